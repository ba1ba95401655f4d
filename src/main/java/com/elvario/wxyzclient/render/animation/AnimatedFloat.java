/*
 * Animates one double from a start value toward a target over a fixed time, using an Easing curve.
 * The clock is a nanosecond LongSupplier, System::nanoTime by default. snap() jumps to a value at
 * once, and to() begins a new run from whatever get() returns at that moment.
 */
package com.elvario.wxyzclient.render.animation;

import com.elvario.wxyzclient.render.modern.AppearanceModule;

import java.util.function.LongSupplier;

public final class AnimatedFloat {
    private final long duration;
    private final Easing easing;
    private final LongSupplier clock;
    private double start;
    private double target;
    private long began;

    public AnimatedFloat(double initial, long millis, Easing easing) {
        this(initial, millis, easing, System::nanoTime);
    }

    /**
     * The millisecond length first goes through AppearanceModule.duration; a result of zero or
     * less throws. It is then stored in nanoseconds to match the clock.
     */
    public AnimatedFloat(double initial, long millis, Easing easing, LongSupplier clock) {
        long effective = AppearanceModule.duration(millis);
        if (effective <= 0) throw new IllegalArgumentException("Animation duration");
        this.clock = clock;
        target = start = initial;
        duration = effective * 1_000_000;
        this.easing = easing;
    }

    /**
     * Setting start and target to the same value makes get() return that value whatever the
     * elapsed time.
     */
    public void snap(double value) {
        target = start = value;
        began = clock.getAsLong();
    }

    public void to(double value) {
        // Returning early on an unchanged target lets callers call to() every frame without
        // restarting the run.
        if (value == target) return;
        start = get();
        target = value;
        began = clock.getAsLong();
    }

    public double get() {
        // t is negative before the start and above 1 after the end; Easing.apply clamps it, so the
        // result settles on target.
        double t = (double) (clock.getAsLong() - began) / duration;
        return start + (target - start) * easing.apply(t);
    }
}
