// Stand-in for Minecraft 26.3: a translation key as chat contents.
package net.minecraft.network.chat.contents;

public record TranslatableContents(String getKey) {}
