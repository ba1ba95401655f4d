// Stand-in for Minecraft 26.3: owns the HUD and the open screen.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;
    public final Hud hud;
    private Screen screen;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; hud = new Hud(minecraft); }

    public Screen screen() { return screen; }

    /**
     * A null screen with no level stays null here, whereas vanilla opens the title screen instead.
     */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null) old.removed();
        if (next != null) {
            minecraft.mouseHandler.releaseMouse();
            net.minecraft.client.KeyMapping.releaseAll();
            next.init(minecraft, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        } else if (minecraft.level != null) minecraft.mouseHandler.grabMouse();
    }
}
