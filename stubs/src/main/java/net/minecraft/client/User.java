// Stand-in for Minecraft 26.3: the signed-in user's name.
package net.minecraft.client;

public record User(String getName) {}
