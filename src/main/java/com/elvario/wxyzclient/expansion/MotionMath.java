/*
 * Pure math helpers that turn key states and settings into per-tick velocities, with blocks per
 * second divided by 20 ticks.
 */
package com.elvario.wxyzclient.expansion;

public final class MotionMath {
    public record Horizontal(double x, double z) { public double length() { return Math.hypot(x, z); } }

    /**
     * Keys become ±1 on two axes, normalised so diagonals are not faster (forward and right gives
     * 0.707 each), then rotated by yaw: at yaw 0 forward is +z, at yaw 90 forward is -x. Opposite
     * keys cancel to a zero vector.
     */
    public static Horizontal direction(float yaw, boolean forward, boolean backward,
            boolean left, boolean right, double blocksPerSecond) {
        double relativeZ = (forward ? 1 : 0) - (backward ? 1 : 0);
        double relativeX = (right ? 1 : 0) - (left ? 1 : 0);
        double length = Math.hypot(relativeZ, relativeX);
        if (length == 0) return new Horizontal(0, 0);
        relativeZ /= length;
        relativeX /= length;
        double radians = Math.toRadians(yaw);
        double velocity = blocksPerSecond / 20.0;
        double x = (-Math.sin(radians) * relativeZ - Math.cos(radians) * relativeX) * velocity;
        double z = (Math.cos(radians) * relativeZ - Math.sin(radians) * relativeX) * velocity;
        return new Horizontal(x, z);
    }

    public static double approach(double current, double target, double maximumChange) {
        double difference = target - current;
        // Snaps to target when within reach, otherwise steps by maximumChange, e.g. current 0.2,
        // target 0.5, maximum 0.1 gives 0.3.
        return Math.abs(difference) <= maximumChange ? target : current + Math.copySign(maximumChange, difference);
    }

    // Binary search for the upward velocity whose summed per-tick rise (gravity 0.08, drag 0.98) reaches the height.
    public static double jumpVelocity(double blocks) {
        // Heights below 0.1 are raised to 0.1, the search spans 0 to 3 blocks per tick, and 26
        // halvings narrow it to about 4.5e-8.
        double desired = Math.max(0.1, blocks);
        double lower = 0.0;
        double upper = 3.0;
        for (int i = 0; i < 26; i++) {
            double middle = (lower + upper) / 2.0;
            double total = 0.0;
            double velocity = middle;
            while (velocity > 0.0) {
                total += velocity;
                velocity = (velocity - 0.08) * 0.98;
            }
            if (total < desired) lower = middle; else upper = middle;
        }
        return (lower + upper) / 2.0;
    }

    public static double vertical(boolean up, boolean down, double blocksPerSecond) {
        // e.g. up with 10 b/s gives 0.5; both keys cancel to zero.
        return ((up ? 1 : 0) - (down ? 1 : 0)) * blocksPerSecond / 20.0;
    }

    public static boolean overlaps(double minimumX, double minimumY, double minimumZ,
            double maximumX, double maximumY, double maximumZ, double x, double y, double z) {
        // Strict comparisons, so a point lying on a face of the box does not count as inside.
        return x > minimumX && x < maximumX
            && y > minimumY && y < maximumY
            && z > minimumZ && z < maximumZ;
    }
}
