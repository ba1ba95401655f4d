/*
 * Small render-time hooks: request a background blur when AppearanceModule.blur() is on, snap both
 * animations to 1 when AppearanceModule.reduced() is on, and swing the player's hand with the
 * default swing animation.
 */
package com.elvario.wxyzclient.render.modern;

import com.elvario.wxyzclient.render.animation.AnimatedFloat;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.component.SwingAnimation;

public final class RenderControls {
    public static void blur(GuiGraphicsExtractor graphics) { if (AppearanceModule.blur()) graphics.blurBeforeThisStratum(); }

    public static void reduced(AnimatedFloat open, AnimatedFloat transition) {
        if (AppearanceModule.reduced()) { open.snap(1.0d); transition.snap(1.0d); }
    }

    public static void swing(LocalPlayer player, InteractionHand hand) { player.swing(hand, SwingAnimation.DEFAULT, true); }
}
