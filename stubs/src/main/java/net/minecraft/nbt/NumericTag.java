// Stand-in for Minecraft 26.3: a numeric NBT tag of any width.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.NumberBinaryTag;

public record NumericTag(NumberBinaryTag binary) implements Tag {
    public int intValue() { return binary.intValue(); }
    public long longValue() { return binary.longValue(); }
}
