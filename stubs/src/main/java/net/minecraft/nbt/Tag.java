// Stand-in for Minecraft 26.3: an NBT tag, here a view of an adventure-nbt tag.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;

public interface Tag {
    BinaryTag binary();

    static Tag of(BinaryTag tag) {
        if (tag instanceof NumberBinaryTag number) return new NumericTag(number);
        if (tag instanceof CompoundBinaryTag compound) return new CompoundTag(compound);
        if (tag instanceof ListBinaryTag list) return new ListTag(list);
        // Other tags get a bare view here, not the game's own class for each tag type.
        return () -> tag;
    }
}
