/*
 * Yaw and pitch helpers: a rate-limited turn toward a target angle, the look angles for a
 * direction vector, and the absolute wrapped difference between two angles.
 */
package com.elvario.wxyzclient.builder;

/** Angular helpers that wrap differences into the range [-180, 180). */
public final class MotionMath {
    public static float turn(float current, float target, double maxDegrees) {
        // Adding 540 and taking the modulus twice maps any difference into [-180, 180); for
        // example current 350 and target 10 give 200 % 360 = 200, minus 180 = 20, a 20 degree turn
        // instead of -340.
        float difference = (((target - current + 540f) % 360f) + 360f) % 360f - 180f;
        return (float) (current + Math.clamp(difference, -maxDegrees, maxDegrees));
    }
    public static Look look(double dx, double dy, double dz) {
        // Yaw 0 faces +z and a vector toward -x gives yaw 90; pitch is positive when dy is
        // negative, that is, when looking down.
        return new Look((float) Math.toDegrees(Math.atan2(-dx, dz)), (float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz))));
    }
    public static double angle(float current, float target) { return Math.abs((((current - target + 540f) % 360f) + 360f) % 360f - 180f); }
    public record Look(float yaw, float pitch) {}
    private MotionMath() {}
}
