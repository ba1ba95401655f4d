/*
 * Hooks MouseHandler.onButton so button events reach onMouseInput, which can report them as
 * consumed.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class MouseInputTransformer extends HookTransformer {
    /**
     * The long in slots 1 and 2 shifts MouseButtonInfo to slot 3 and the int action to slot 4.
     * They are loaded in the hook's parameter order.
     */
    public MouseInputTransformer(){ super(new TransformationTarget("net/minecraft/client/MouseHandler","onButton","(JLnet/minecraft/client/input/MouseButtonInfo;I)V","onMouseInput","(Lnet/minecraft/client/input/MouseButtonInfo;I)Z",new int[]{Opcodes.ALOAD,3,Opcodes.ILOAD,4},false,true)); }
}
