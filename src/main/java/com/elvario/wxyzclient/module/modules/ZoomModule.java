package com.elvario.wxyzclient.module.modules;

import com.mojang.blaze3d.platform.InputConstants;
import com.elvario.wxyzclient.module.ModuleCategory;
import com.elvario.wxyzclient.render.animation.AnimatedFloat;
import com.elvario.wxyzclient.render.animation.Easing;
import com.elvario.wxyzclient.setting.BooleanSetting;
import com.elvario.wxyzclient.setting.KeybindSetting;
import com.elvario.wxyzclient.setting.NumberSetting;

import java.util.List;

import net.minecraft.client.Minecraft;

public final class ZoomModule extends com.elvario.wxyzclient.module.Module {
    public final NumberSetting factor = new NumberSetting("Zoom factor", 4, 2, 12, 0.25);
    public final KeybindSetting hold = new KeybindSetting("Hold key", 6);
    public final BooleanSetting smooth = new BooleanSetting("Smooth transition", true);
    public final BooleanSetting scroll = new BooleanSetting("Scroll to zoom", true);
    private final AnimatedFloat progress = new AnimatedFloat(0, 160, Easing.CUBIC);
    private boolean held;

    public ZoomModule() {
        super("Zoom", "Hold a key for smooth camera zoom; scroll changes magnification.", ModuleCategory.RENDER);
        settings.addAll(List.of(factor, hold, smooth, scroll));
    }

    @Override
    protected void onEnable() {
        held = false;
        progress.snap(0);
    }

    @Override
    protected void onDisable() {
        held = false;
        progress.snap(0);
    }

    @Override
    public void onTick() {
        Minecraft minecraft = Minecraft.getInstance();
        held = minecraft.player != null
                && minecraft.gui.screen() == null
                && hold.get() != 0
                && InputConstants.isKeyDown(hold.get());
        progress.to(held ? 1 : 0);
    }

    public float modify(float fov) {
        if (!enabled() || !Float.isFinite(fov) || fov <= 0) return fov;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.gui.screen() != null || minecraft.player == null) return fov;
        double amount = smooth.get() ? progress.get() : (held ? 1 : 0);
        return (float) Math.clamp(fov / (1 + (factor.get() - 1) * amount), 1, 179);
    }

    public boolean scroll(double amount) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!enabled() || !held || !scroll.get() || minecraft.gui.screen() != null || amount == 0) return false;
        factor.set(factor.get() + amount * 0.5);
        return true;
    }
}
