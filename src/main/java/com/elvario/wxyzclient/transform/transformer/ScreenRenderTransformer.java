package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class ScreenRenderTransformer extends HookTransformer {
    /**
     * Slot 0 is the screen being drawn, passed to onScreenRender after its render state.
     */
    public ScreenRenderTransformer(){ super(new TransformationTarget("net/minecraft/client/gui/screens/Screen","extractRenderState","(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V","onScreenRender","(Lnet/minecraft/client/gui/screens/Screen;)V",new int[]{Opcodes.ALOAD,0},true,false)); }
}
