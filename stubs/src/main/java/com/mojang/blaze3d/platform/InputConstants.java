// Stand-in for Mojang's input constants: keys by USB-HID/SDL scancode and mouse buttons 1 left, 2 middle,
// 3 right; isKeyDown asks the window for the physical state.
package com.mojang.blaze3d.platform;

import net.minecraft.client.Minecraft;

public final class InputConstants {
    public enum Type {
        KEYBOARD, MOUSE;

        public Key getOrCreate(int value) { return new Key(this, value); }
    }

    public record Key(Type getType, int getValue) {
        public String getName() { return "key." + (getType == Type.MOUSE ? "mouse" : "keyboard") + "." + getValue; }
    }

    public static final Key UNKNOWN = new Key(Type.KEYBOARD, -1);

    private InputConstants() {}

    /** Reads a key back from its saved name, such as key.keyboard.26 or key.mouse.3. */
    public static Key getKey(String name) {
        String[] parts = name.split("\\.");
        if (parts.length != 3 || !parts[0].equals("key")) return UNKNOWN;
        return new Key(parts[1].equals("mouse") ? Type.MOUSE : Type.KEYBOARD, Integer.parseInt(parts[2]));
    }

    public static boolean isKeyDown(int key) {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft != null && minecraft.getWindow().isKeyDown(key);
    }
}
