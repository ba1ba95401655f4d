/*
 * Fades between two packed 32-bit colors: one AnimatedFloat runs from 0 to 1, and get() blends
 * each 8-bit channel, alpha included, by that fraction.
 */
package com.elvario.wxyzclient.render.animation;

public final class AnimatedColor {
    private final AnimatedFloat progress;
    private int start, target;

    public AnimatedColor(int initial) {
        // Progress starts at 1, so get() returns the initial color until the first to().
        progress = new AnimatedFloat(1, 180, Easing.CUBIC);
        start = target = initial;
    }

    public void to(int next) {
        if (next == target) return;
        // Restarting from the color shown now, not the old target, keeps a mid-fade change from
        // jumping.
        start = get();
        target = next;
        progress.snap(0);
        progress.to(1);
    }

    public int get() {
        double t = progress.get();
        int out = 0;
        for (int shift : new int[] {24, 16, 8, 0}) {
            int a = start >>> shift & 255, b = target >>> shift & 255;
            // For a = 0, b = 255 and t = 0.5, a + (b - a) * t is 127.5, which rounds to 128.
            out |= ((int) Math.round(a + (b - a) * t) & 255) << shift;
        }
        return out;
    }
}
