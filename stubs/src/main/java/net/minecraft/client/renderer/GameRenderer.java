// Stand-in for Minecraft 26.3: one frame: the world pass (gizmos, entities, camera, lightmap, overlays), then
// the HUD and the open screen. What the world pass computed is kept for the frame report.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.entity.Entity;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera camera;
    private final EntityRenderer entityRenderer = new EntityRenderer();
    private final LightmapRenderStateExtractor lightmapExtractor = new LightmapRenderStateExtractor();
    public final ScreenEffectRenderer screenEffects = new ScreenEffectRenderer();
    public final LightmapRenderState lightmap = new LightmapRenderState();
    public float fov, rain, thunder, cameraDistance, swing;
    public long dayTime;
    public int glowing;
    public boolean hurtShake, viewBob;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; camera = new Camera(minecraft); }

    public Camera getMainCamera() { return camera; }

    /**
     * This shifts the pose by a fixed amount and records a flag. The game rotates the view by an
     * angle drawn from the hurt time.
     */
    public void bobHurt(CameraRenderState state, PoseStack pose) {
        if (minecraft.player.hurtTime > 0 || !minecraft.player.isAlive()) {
            hurtShake = true;
            pose.translate(0, 0, -0.1f);
        }
    }

    public void bobView(CameraRenderState state, PoseStack pose) {
        if (minecraft.player.onGround() && minecraft.player.getDeltaMovement().horizontalDistanceSqr() > 1e-4) {
            viewBob = true;
            pose.translate(0, -0.05f, 0);
        }
    }

    public void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        float partial = delta.getGameTimeDeltaPartialTick();
        hurtShake = viewBob = false;
        glowing = 0;
        if (minecraft.level != null && minecraft.player != null) {
            minecraft.pick();
            minecraft.levelExtractor.extractGizmos();
            for (Entity entity : minecraft.level.entitiesForRendering()) {
                EntityRenderState state = new EntityRenderState();
                entityRenderer.extractRenderState(entity, state, partial);
                if (state.appearsGlowing) glowing++;
            }
            CameraRenderState cameraState = new CameraRenderState();
            fov = cameraState.fov = camera.calculateFov(partial);
            cameraDistance = minecraft.options.getCameraType().isFirstPerson() ? 0 : camera.getMaxZoom(4f);
            PoseStack pose = new PoseStack();
            bobHurt(cameraState, pose);
            // This is called every frame, while the game calls bobView only when the view-bobbing
            // option is on.
            bobView(cameraState, pose);
            lightmapExtractor.extract(lightmap, partial);
            dayTime = minecraft.level.clockManager().getInstance(minecraft.level.registryAccess().lookupOrThrow(Registries.WORLD_CLOCK).getOrThrow(WorldClocks.OVERWORLD)).totalTicks();
            rain = minecraft.level.getRainLevel(partial);
            thunder = minecraft.level.getThunderLevel(partial);
            swing = minecraft.player.getSwingAnimation(partial);
            // This draws the fire overlay in any camera mode, where the game draws screen overlays
            // only in first person.
            if (minecraft.player.isOnFire()) screenEffects.renderFire(pose);
            minecraft.gui.hud.extractRenderState(graphics, delta);
        }
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            int mouseX = (int) minecraft.mouseHandler.getScaledXPos(minecraft.getWindow()), mouseY = (int) minecraft.mouseHandler.getScaledYPos(minecraft.getWindow());
            screen.extractBackground(graphics, mouseX, mouseY, partial);
            screen.extractRenderState(graphics, mouseX, mouseY, partial);
        }
    }
}
