// Stand-in for Minecraft 26.3: an NBT list.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;

public record ListTag(ListBinaryTag binary) implements Tag {
    public int size() { return binary.size(); }
    public boolean isEmpty() { return binary.size() == 0; }
    public CompoundTag getCompoundOrEmpty(int index) { return new CompoundTag(index < size() && binary.get(index) instanceof CompoundBinaryTag tag ? tag : CompoundBinaryTag.empty()); }
    public int getIntOr(int index, int fallback) { return index < size() && binary.get(index) instanceof NumberBinaryTag number ? number.intValue() : fallback; }
}
