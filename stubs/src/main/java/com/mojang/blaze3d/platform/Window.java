// Stand-in for Mojang's window: a fixed 1280x720 window at GUI scale 1 that knows which keys and buttons
// are physically held.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class Window {
    private final Set<Integer> keys = new HashSet<>(), buttons = new HashSet<>();
    private boolean fullscreen, closing;

    /**
     * Always 1 here; Mojang's Window returns the native window handle.
     */
    public long handle() { return 1L; }
    public int getWidth() { return 1280; }
    public int getHeight() { return 720; }
    public int getGuiScaledWidth() { return 1280; }
    public int getGuiScaledHeight() { return 720; }
    public double getGuiScale() { return 1; }

    public boolean isKeyDown(int key) { return keys.contains(key); }
    public void setKey(int key, boolean down) { if (down) keys.add(key); else keys.remove(key); }
    public boolean isButtonDown(int button) { return buttons.contains(button); }
    public void setButton(int button, boolean down) { if (down) buttons.add(button); else buttons.remove(button); }

    public boolean isFullscreen() { return fullscreen; }
    public void setFullscreen(boolean value) { fullscreen = value; }
    public boolean shouldClose() { return closing; }
    public void setShouldClose(boolean value) { closing = value; }
}
