// Stand-in for Minecraft 26.3: tells the platform whether a text field has focus.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class TextInputManager {
    private boolean active;

    public void onTextInputFocusChange(Screen screen, boolean focused) { active = focused; }
    public boolean active() { return active; }
}
