package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class HudRenderTransformer extends HookTransformer {
    /**
     * Tail hook, so the client HUD draws over the vanilla HUD. Only the graphics in slot 1 is
     * passed; the DeltaTracker in slot 2 is not.
     */
    public HudRenderTransformer(){ super(new TransformationTarget("net/minecraft/client/gui/Hud","extractRenderState","(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/DeltaTracker;)V","onHudRender","(Lnet/minecraft/client/gui/GuiGraphicsExtractor;)V",new int[]{Opcodes.ALOAD,1},true,false)); }
}
