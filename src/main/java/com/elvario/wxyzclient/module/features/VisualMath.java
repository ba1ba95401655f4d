package com.elvario.wxyzclient.module.features;

import net.minecraft.world.phys.Vec3;

public final class VisualMath {
    public static int healthColor(float health, float maxHealth) {
        double ratio = Math.clamp(health / Math.max(1, maxHealth), 0, 1);
        return 0xff000000 | ((int) (236 * (1 - ratio) + 75 * ratio) << 16) | ((int) (75 * (1 - ratio) + 220 * ratio) << 8) | 0x5a;
    }

    public static Vec3 nextVelocity(Vec3 velocity) {
        return velocity.scale(0.99).add(0, -0.03, 0);
    }

    public static int region(double coordinate) {
        return (int) Math.floor(coordinate / 512);
    }

    public static long timeOfDay(long dayTime, long offsetTicks) {
        return Math.floorDiv(dayTime, 24000) * 24000 + Math.floorMod(offsetTicks, 24000);
    }

    private VisualMath() {
    }
}
