// Stand-in for Minecraft 26.3: an input event with modifier keys.
package net.minecraft.client.input;

public interface InputWithModifiers {
    int modifiers();

    default boolean hasControlDown() { return (modifiers() & 2) != 0; }
    default boolean hasShiftDown() { return (modifiers() & 1) != 0; }
}
