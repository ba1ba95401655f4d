/*
 * Hooks Hud.extractCrosshair so onCrosshair can draw the client's crosshair and report whether it
 * did.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class CrosshairTransformer extends HookTransformer {
    /**
     * Forwards slot 1, the GuiGraphicsExtractor. The DeltaTracker in slot 2 is not passed, since
     * the hook does not take it.
     */
    public CrosshairTransformer(){ super(new TransformationTarget("net/minecraft/client/gui/Hud","extractCrosshair","(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/DeltaTracker;)V","onCrosshair","(Lnet/minecraft/client/gui/GuiGraphicsExtractor;)Z",new int[]{Opcodes.ALOAD,1},false,true)); }
}
