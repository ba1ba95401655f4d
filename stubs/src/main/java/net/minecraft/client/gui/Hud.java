// Stand-in for Minecraft 26.3: the in-game HUD: hotbar, crosshair and the last chat lines.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Hud {
    private final Minecraft minecraft;
    private final ChatComponent chat = new ChatComponent();
    private boolean crosshairDrawn;

    public Hud(Minecraft minecraft) { this.minecraft = minecraft; }

    public ChatComponent getChat() { return chat; }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        int width = graphics.guiWidth(), height = graphics.guiHeight();
        int left = width / 2 - 91;
        // A translucent box with item squares stands in for vanilla's hotbar sprites.
        graphics.fill(left, height - 22, left + 182, height, 0x80000000);
        for (int slot = 0; slot < 9; slot++) graphics.item(minecraft.player.getInventory().getItem(slot), left + 3 + slot * 20, height - 19);
        int selected = minecraft.player.getInventory().getSelectedSlot();
        graphics.fill(left + 1 + selected * 20, height - 22, left + 21 + selected * 20, height - 21, 0xFFFFFFFF);
        extractCrosshair(graphics, delta);
        List<Component> lines = chat.messages();
        for (int i = Math.max(0, lines.size() - 5), y = height - 40 - 9 * Math.min(5, lines.size()); i < lines.size(); i++, y += 9)
            graphics.text(minecraft.font, lines.get(i), 4, y, 0xFFFFFFFF, true);
    }

    /**
     * Drawn every time, without vanilla's checks for camera view or spectator mode.
     */
    public void extractCrosshair(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        int x = graphics.guiWidth() / 2, y = graphics.guiHeight() / 2;
        graphics.fill(x - 5, y, x + 6, y + 1, 0xFFFFFFFF);
        graphics.fill(x, y - 5, x + 1, y + 6, 0xFFFFFFFF);
        crosshairDrawn = true;
    }

    /** Whether the vanilla crosshair was drawn since the last call. */
    public boolean takeCrosshairDrawn() {
        boolean drawn = crosshairDrawn;
        crosshairDrawn = false;
        return drawn;
    }
}
