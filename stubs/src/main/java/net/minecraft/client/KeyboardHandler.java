// Stand-in for Minecraft 26.3: keyboard input goes to the open screen, otherwise to the key bindings and the
// hotbar number keys (HID 30-38).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    /** action 1 press, 0 release, 2 repeat. */
    public void keyPress(long window, int action, KeyEvent event) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            if (action != 0) screen.keyPressed(event);
            return;
        }
        InputConstants.Key key = InputConstants.Type.KEYBOARD.getOrCreate(event.key());
        KeyMapping.set(key, action != 0);
        if (action == 1) {
            KeyMapping.click(key);
            if (event.key() >= 30 && event.key() <= 38 && minecraft.player != null) minecraft.player.getInventory().setSelectedSlot(event.key() - 30);
        }
    }

    public void charTyped(long window, CharacterEvent event) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.charTyped(event);
    }
}
