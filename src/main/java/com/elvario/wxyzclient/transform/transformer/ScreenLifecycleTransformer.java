/*
 * Hooks Gui.setScreen so each screen change posts a ScreenOpenEvent through onScreenOpened.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class ScreenLifecycleTransformer extends HookTransformer {
    /**
     * Slot 1 holds the new Screen, which can be null when a screen is closed. The hook forwards it
     * without checking.
     */
    public ScreenLifecycleTransformer(){ super(new TransformationTarget("net/minecraft/client/gui/Gui","setScreen","(Lnet/minecraft/client/gui/screens/Screen;)V","onScreenOpened","(Lnet/minecraft/client/gui/screens/Screen;)V",new int[]{Opcodes.ALOAD,1},true,false)); }
}
