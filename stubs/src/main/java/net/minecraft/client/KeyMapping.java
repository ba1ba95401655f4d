// Stand-in for Minecraft 26.3: a named binding with a logical down state and pending clicks.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final InputConstants.Key key;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int code) {
        this.name = name;
        key = type.getOrCreate(code);
        ALL.add(this);
    }

    public String getName() { return name; }
    public boolean isDown() { return down; }
    public void setDown(boolean value) { down = value; }
    public String saveString() { return key.getName(); }
    public boolean matches(KeyEvent event) { return key.getType() == InputConstants.Type.KEYBOARD && key.getValue() == event.key(); }
    public boolean matches(InputConstants.Key other) { return key.equals(other); }
    /** Letters, digits and a few named keys by their HID code; other keys and mouse buttons by number. */
    public Component getTranslatedKeyMessage() {
        int code = key.getValue();
        if (key.getType() == InputConstants.Type.MOUSE) return Component.literal(code == 1 ? "Left Button" : code == 3 ? "Right Button" : "Button " + code);
        String name = code >= 4 && code <= 29 ? String.valueOf((char) ('A' + code - 4)) : code >= 30 && code <= 38 ? String.valueOf(code - 29)
                : switch (code) { case 39 -> "0"; case 44 -> "Space"; case 224 -> "Left Control"; case 225 -> "Left Shift"; default -> "Key " + code; };
        return Component.literal(name);
    }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** A physical press or release of this key reaches every binding on it. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL) if (mapping.key.equals(key)) mapping.down = down;
    }

    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) if (mapping.key.equals(key)) mapping.clicks++;
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL) { mapping.down = false; mapping.clicks = 0; }
    }
}
