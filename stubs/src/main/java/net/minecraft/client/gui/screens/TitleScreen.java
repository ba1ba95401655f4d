// Stand-in for Minecraft 26.3: the title screen with its vanilla buttons; a press is logged by the game.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.translatable("narrator.screen.title")); }

    @Override
    protected void init() {
        int left = width / 2 - 100, top = height / 4 + 48;
        String[] keys = {"menu.singleplayer", "menu.multiplayer", "menu.online", "menu.options", "menu.quit", "narrator.button.language", "narrator.button.accessibility", "title.credits"};
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            addRenderableWidget(new Button(left, top + i * 24, 200, 20, Component.translatable(key), button -> minecraft.log("title button " + key)));
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A flat gradient stands in for vanilla's rotating panorama.
        graphics.fillGradient(0, 0, width, height, 0xFF3A6EA5, 0xFF7FB3D5);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A grey box marks where vanilla draws the logo.
        graphics.fill(width / 2 - 137, 30, width / 2 + 137, 74, 0xFF606060);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return super.mouseClicked(event, doubleClick);
    }

    @Override public boolean isPauseScreen() { return false; }
}
