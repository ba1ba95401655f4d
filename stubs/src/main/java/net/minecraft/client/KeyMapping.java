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
    public Component getTranslatedKeyMessage() { return Component.literal(key.getType() == InputConstants.Type.MOUSE ? "Mouse " + key.getValue() : "Key " + key.getValue()); }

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
