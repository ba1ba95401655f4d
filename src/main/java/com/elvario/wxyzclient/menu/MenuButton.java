package com.elvario.wxyzclient.menu;

import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.render.MinecraftSurface;
import com.elvario.wxyzclient.render.modern.AppearanceModule;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/** Keeps vanilla semantics while rendering one button through the shared menu paint path. */
public final class MenuButton extends AbstractWidget {
    private final Button original;
    private final String key;
    private final double scale;
    private final boolean dock;
    private final boolean quiet;
    private double hover;
    private long lastFrame = System.nanoTime();

    /** Creates one shared-style button around a vanilla button. */
    public MenuButton(Button original, String key, MenuLayout.Box box, double scale, boolean dock) {
        super(box.x(), box.y(), box.width(), box.height(), original.getMessage());
        this.original = original;
        this.key = key;
        this.scale = scale;
        this.dock = dock;
        // Only the credits control is drawn in the quiet style.
        this.quiet = key.equals("title.credits");
        // Copied once here and refreshed every frame in extractWidgetRenderState.
        this.active = original.active;
        // Dock icons and inactive buttons get the label as a tooltip.
        if (dock || !active) {
            setTooltip(Tooltip.create(original.getMessage()));
        }
    }

    /** Reflects activity changes of the wrapped button. */
    @Override
    public boolean isActive() {
        // Both flags are needed because the wrapped button may be disabled after the last frame
        // synced active.
        return active && original.isActive();
    }

    /** Draws the button through MenuPaint instead of vanilla's button art. */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        active = original.active;
        long now = System.nanoTime();
        // Elapsed time is clamped to 0..0.1 s so a stall or the first frame cannot overshoot. At
        // 60 fps, dt is about 0.0167 and 1-exp(-0.25) is about 0.22, so hover closes about 22% of
        // the remaining gap per frame.
        double dt = Math.clamp((now - lastFrame) / 1_000_000_000.0, 0, 0.1);
        lastFrame = now;
        double target = isActive() && isHoveredOrFocused() ? 1 : 0;
        AppearanceModule module = AppearanceModule.active();
        boolean reduced = module != null && module.reduced.get();
        // Reduced motion snaps to the target; otherwise ease towards it.
        hover = reduced ? target : hover + (target - hover) * (1 - Math.exp(-dt * 15));
        WxyzClient client = WxyzClient.get();
        MenuPaint.button(new MinecraftSurface(graphics, client == null ? null : client.fonts),
                new MenuLayout.Box(getX(), getY(), getWidth(), getHeight()),
                getMessage().getString(), MenuPaint.iconFor(key), hover, isActive(),
                dock, quiet, scale);
    }

    /** Runs the wrapped button's action while active. */
    private void press(InputWithModifiers input) {
        // Guards every input path, so a disabled wrapped button never fires.
        if (isActive()) {
            original.onPress(input);
        }
    }

    /** Routes mouse input to the vanilla callback. */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        press(event);
    }

    /** Supports keyboard activation with Enter, Space and keypad Enter. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        // && binds tighter than ||. The key is ignored when the button is inactive or the key is
        // none of the three HID codes: Enter 40, Space 44, keypad Enter 88.
        if (!isActive() || event.key() != 40
                && event.key() != 44
                && event.key() != 88) {
            return false;
        }
        // The click sound plays only on the accepted path, just before the action runs.
        playDownSound(Minecraft.getInstance().getSoundManager());
        press(event);
        return true;
    }

    /** Delegates narration to vanilla's button implementation. */
    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
        // Narrates as a standard button, using the label copied from the wrapped button.
        defaultButtonNarrationText(narration);
    }
}
