/*
 * Easing curves that map a progress fraction, clamped to [0, 1], to an eased fraction. All of them
 * give 0 at t = 0 and 1 at t = 1.
 */
package com.elvario.wxyzclient.render.animation;

public enum Easing {
    LINEAR, EASE_IN, EASE_OUT, EASE_IN_OUT, CUBIC, QUART, BACK;

    public double apply(double value) {
        double t = Math.clamp(value, 0, 1);
        return switch (this) {
            case LINEAR -> t;
            case EASE_IN -> t * t;
            case EASE_OUT -> 1 - (1 - t) * (1 - t);
            case EASE_IN_OUT -> t * t * (3 - 2 * t);
            case CUBIC -> 1 - Math.pow(1 - t, 3);
            case QUART -> 1 - Math.pow(1 - t, 4);
            // BACK overshoots past 1 before settling; at t = 0.8 it gives about 1.046.
            case BACK -> 1 + 2.70158 * Math.pow(t - 1, 3) + 1.70158 * Math.pow(t - 1, 2);
        };
    }
}
