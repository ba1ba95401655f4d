// Stand-in for Minecraft 26.3: a mouse button (1 left, 2 middle, 3 right) with modifiers.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) implements InputWithModifiers {}
