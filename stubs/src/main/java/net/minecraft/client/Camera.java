// Stand-in for Minecraft 26.3: the camera's field of view and third-person distance.
package net.minecraft.client;

public class Camera {
    private final Minecraft minecraft;

    public Camera(Minecraft minecraft) { this.minecraft = minecraft; }

    public float calculateFov(float partialTick) {
        float fov = minecraft.options.fov().get();
        if (minecraft.player != null && minecraft.player.isSprinting()) fov *= 1.1f;
        return fov;
    }

    /** How far the third-person camera sits behind the player before blocks stop it. */
    public float getMaxZoom(float distance) {
        float free = distance;
        var player = minecraft.player;
        for (float step = 0.1f; step <= distance; step += 0.1f) {
            var back = player.getEyePosition().subtract(player.getLookAngle().scale(step));
            if (!minecraft.level.getBlockState(net.minecraft.core.BlockPos.containing(back)).getCollisionShape(minecraft.level, net.minecraft.core.BlockPos.containing(back)).isEmpty()) {
                free = step - 0.1f;
                break;
            }
        }
        return free;
    }
}
