/*
 * A switch that shows a boolean from a supplier and runs an action when clicked. Each frame moves
 * an AnimatedFloat toward 1 or 0 to match the value, and that progress drives the track color and
 * the knob position.
 */
package com.elvario.wxyzclient.render.component;

import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.GlassPaint;
import com.elvario.wxyzclient.render.animation.AnimatedFloat;
import com.elvario.wxyzclient.render.animation.Easing;
import com.elvario.wxyzclient.render.modern.AppearanceModule;

import java.util.function.BooleanSupplier;

public final class WxyzToggle extends WxyzComponent {
    private final AnimatedFloat animation;
    private final BooleanSupplier value;
    private final Runnable action;

    public WxyzToggle(int x, int y, BooleanSupplier value, Runnable action) {
        this(x, y, value, action, new AnimatedFloat(value.getAsBoolean() ? 1 : 0, 180, Easing.CUBIC, System::nanoTime));
    }

    /**
     * Lets the caller supply the animation, for example one with a different clock.
     */
    public WxyzToggle(int x, int y, BooleanSupplier value, Runnable action, AnimatedFloat animation) {
        super(x, y, 36, 20);
        this.value = value;
        this.action = action;
        this.animation = animation;
    }

    @Override
    public void render(DrawSurface gui, int accent, double mx, double my) {
        double target = value.getAsBoolean() ? 1 : 0;
        // With reduced motion the value snaps each frame; otherwise to() begins a new run only
        // when the target changes.
        if (AppearanceModule.reduced()) animation.snap(target);
        else animation.to(target);
        double progress = animation.get();
        gui.round(x, y, 36, 20, 10, GlassPaint.mix(0xff393c49, accent, progress));
        // The knob moves 16 px; at progress 0.5 it sits at x + 11.
        gui.round(x + 3 + (int) Math.round(progress * 16), y + 3, 14, 14, 7, 0xfff5f7ff);
    }

    @Override
    public boolean click(double mx, double my) {
        if (!contains(mx, my)) return false;
        action.run();
        return true;
    }
}
