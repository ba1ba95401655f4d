// Stand-in for Minecraft 26.3: the death screen with its respawn button.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    /**
     * The cause and hardcore flag are ignored here; Minecraft shows the cause and changes the
     * button in hardcore.
     */
    public DeathScreen(Component cause, boolean hardcore) { super(Component.translatable("deathScreen.title")); }

    @Override
    protected void init() {
        addRenderableWidget(new Button(width / 2 - 100, height / 4 + 72, 200, 20, Component.translatable("deathScreen.respawn"), button -> {
            minecraft.player.respawn();
            minecraft.gui.setScreen(null);
        }));
    }

    @Override public boolean isPauseScreen() { return false; }
}
