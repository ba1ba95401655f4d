// Stand-in for Minecraft 26.3: mouse buttons and scrolling go to the open screen, otherwise to the key
// bindings and the hotbar.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

public class MouseHandler {
    private final Minecraft minecraft;
    private double x, y;
    private boolean grabbed;
    private int dragging = -1;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public double xpos() { return x; }
    public double ypos() { return y; }
    public double getScaledXPos(Window window) { return x * window.getGuiScaledWidth() / window.getWidth(); }
    public double getScaledYPos(Window window) { return y * window.getGuiScaledHeight() / window.getHeight(); }
    /**
     * The left button is 1, middle 2 and right 3 in this stub, while GLFW and Minecraft number
     * them 0, 2 and 1.
     */
    public boolean isLeftPressed() { return minecraft.getWindow().isButtonDown(1); }
    public boolean isMiddlePressed() { return minecraft.getWindow().isButtonDown(2); }
    public boolean isRightPressed() { return minecraft.getWindow().isButtonDown(3); }
    public boolean isMouseGrabbed() { return grabbed; }
    public void grabMouse() { grabbed = true; }
    public void releaseMouse() { grabbed = false; }

    /** action 1 press, 0 release. */
    public void onButton(long window, MouseButtonInfo info, int action) {
        Screen screen = minecraft.gui.screen();
        MouseButtonEvent event = new MouseButtonEvent(getScaledXPos(minecraft.getWindow()), getScaledYPos(minecraft.getWindow()), info);
        if (screen != null) {
            // Screens always get false for the double-click flag in this stub, while Minecraft's
            // mouse handler sets it from the timing of repeated clicks.
            if (action == 1) { dragging = info.button(); screen.mouseClicked(event, false); }
            else { dragging = -1; screen.mouseReleased(event); }
            return;
        }
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(info.button());
        KeyMapping.set(key, action == 1);
        if (action == 1) KeyMapping.click(key);
    }

    public void onMove(long window, double newX, double newY) {
        double dx = newX - x, dy = newY - y;
        x = newX;
        y = newY;
        Screen screen = minecraft.gui.screen();
        if (screen != null && dragging >= 0)
            screen.mouseDragged(new MouseButtonEvent(getScaledXPos(minecraft.getWindow()), getScaledYPos(minecraft.getWindow()), new MouseButtonInfo(dragging, 0)), dx, dy);
    }

    public void onScroll(long window, double horizontal, double vertical) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.mouseScrolled(getScaledXPos(minecraft.getWindow()), getScaledYPos(minecraft.getWindow()), horizontal, vertical);
            return;
        }
        if (minecraft.player != null && vertical != 0)
            minecraft.player.getInventory().setSelectedSlot(Math.floorMod(minecraft.player.getInventory().getSelectedSlot() - (int) Math.signum(vertical), 9));
    }
}
