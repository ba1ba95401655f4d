package com.elvario.wxyzclient.module.modules;

import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.module.ModuleCategory;
import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.MinecraftSurface;
import com.elvario.wxyzclient.setting.BooleanSetting;
import com.elvario.wxyzclient.setting.ColorSetting;
import com.elvario.wxyzclient.setting.ModeSetting;
import com.elvario.wxyzclient.setting.NumberSetting;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class CrosshairModule extends com.elvario.wxyzclient.module.Module {
    public final NumberSetting size = new NumberSetting("Arm length", 6, 1, 20, 1);
    public final NumberSetting gap = new NumberSetting("Center gap", 3, 0, 15, 1);
    public final NumberSetting thickness = new NumberSetting("Thickness", 1, 1, 5, 1);
    public final BooleanSetting dot = new BooleanSetting("Center dot", false);
    public final BooleanSetting outline = new BooleanSetting("Outline", true);
    public final ColorSetting color = new ColorSetting("Color", 0xffeaf8ff);
    public final ModeSetting shape = new ModeSetting("Shape", "Cross", "Cross", "Dot", "Circle");
    private boolean ready;

    public CrosshairModule() {
        super("Custom Crosshair", "A configurable cross, dot or circle with optional outline.", ModuleCategory.RENDER);
        settings.addAll(List.of(shape, size, gap, thickness, dot, outline, color));
    }

    @Override
    protected void onEnable() {
        System.out.println("[Wxyz] Custom crosshair enabled");
    }

    @Override
    protected void onDisable() {
        System.out.println("[Wxyz] Vanilla crosshair restored");
    }

    @Override
    public void onTick() {
        Minecraft minecraft = Minecraft.getInstance();
        ready = minecraft.player != null && !minecraft.player.isSpectator()
                && minecraft.options.getCameraType().isFirstPerson() && minecraft.gui.screen() == null;
    }

    public boolean draw(GuiGraphicsExtractor graphics) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!enabled() || !ready || minecraft.player == null || minecraft.player.isSpectator()
                || !minecraft.options.getCameraType().isFirstPerson() || minecraft.gui.screen() != null) return false;
        render(new MinecraftSurface(graphics, WxyzClient.get().fonts), graphics.guiWidth() / 2, graphics.guiHeight() / 2);
        return true;
    }

    public void render(DrawSurface surface, int centerX, int centerY) {
        int length = size.integer();
        int centerGap = gap.integer();
        int width = thickness.integer();
        int value = color.get();
        if (shape.get().equals("Circle")) {
            if (outline.get()) surface.arc(centerX, centerY, length + 1, 0, 360, 0xff000000);
            for (int i = 0; i < width; i++) surface.arc(centerX, centerY, Math.max(1, length - i), 0, 360, value);
        } else if (shape.get().equals("Dot")) {
            if (outline.get()) surface.circle(centerX, centerY, width + 1, 0xff000000);
            surface.circle(centerX, centerY, width, value);
        } else {
            int half = width / 2;
            int[][] arms = {
                    {centerX - centerGap - length, centerY - half, length, width},
                    {centerX + centerGap + 1, centerY - half, length, width},
                    {centerX - half, centerY - centerGap - length, width, length},
                    {centerX - half, centerY + centerGap + 1, width, length}
            };
            for (int[] arm : arms) {
                if (outline.get()) surface.rect(arm[0] - 1, arm[1] - 1, arm[2] + 2, arm[3] + 2, 0xff000000);
                surface.rect(arm[0], arm[1], arm[2], arm[3], value);
            }
            if (dot.get()) {
                if (outline.get()) surface.rect(centerX - half - 1, centerY - half - 1, width + 2, width + 2, 0xff000000);
                surface.rect(centerX - half, centerY - half, width, width, value);
            }
        }
    }
}
