// Stand-in for Minecraft 26.3: a key press; key is the USB-HID/SDL scancode.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {}
