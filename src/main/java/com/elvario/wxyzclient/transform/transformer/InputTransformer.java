/*
 * Hooks KeyboardHandler.keyPress so key events reach onKeyInput, which can report them as
 * consumed.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class InputTransformer extends HookTransformer {
    /**
     * The long window handle fills slots 1 and 2, so the int action is in slot 3 and the KeyEvent
     * in slot 4.
     */
    public InputTransformer(){ super(new TransformationTarget("net/minecraft/client/KeyboardHandler","keyPress","(JILnet/minecraft/client/input/KeyEvent;)V","onKeyInput","(ILnet/minecraft/client/input/KeyEvent;)Z",new int[]{Opcodes.ILOAD,3,Opcodes.ALOAD,4},false,true)); }
}
