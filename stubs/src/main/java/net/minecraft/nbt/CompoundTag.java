// Stand-in for Minecraft 26.3: an NBT compound; each put replaces the adventure-nbt compound it holds.
package net.minecraft.nbt;

import java.util.Optional;
import java.util.Set;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ByteArrayBinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.IntArrayBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.LongArrayBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

public final class CompoundTag implements Tag {
    private CompoundBinaryTag tag;

    public CompoundTag() { this(CompoundBinaryTag.empty()); }

    CompoundTag(CompoundBinaryTag tag) { this.tag = tag; }

    @Override public CompoundBinaryTag binary() { return tag; }

    public boolean contains(String key) { return tag.get(key) != null; }
    public Set<String> keySet() { return tag.keySet(); }
    public Tag get(String key) { BinaryTag value = tag.get(key); return value == null ? null : Tag.of(value); }

    /**
     * This returns a fresh wrapper, so puts on it never reach this tag, where the game returns the
     * stored compound, whose changes show in its parent.
     */
    public Optional<CompoundTag> getCompound(String key) { return tag.get(key) instanceof CompoundBinaryTag value ? Optional.of(new CompoundTag(value)) : Optional.empty(); }
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }
    public ListTag getListOrEmpty(String key) { return new ListTag(tag.get(key) instanceof ListBinaryTag value ? value : ListBinaryTag.empty()); }
    public Optional<String> getString(String key) { return tag.get(key) instanceof StringBinaryTag value ? Optional.of(value.value()) : Optional.empty(); }
    public Optional<byte[]> getByteArray(String key) { return tag.get(key) instanceof ByteArrayBinaryTag value ? Optional.of(value.value()) : Optional.empty(); }
    public Optional<int[]> getIntArray(String key) { return tag.get(key) instanceof IntArrayBinaryTag value ? Optional.of(value.value()) : Optional.empty(); }
    public Optional<long[]> getLongArray(String key) { return tag.get(key) instanceof LongArrayBinaryTag value ? Optional.of(value.value()) : Optional.empty(); }

    /**
     * This returns nothing, where the game's put returns the tag it replaced.
     */
    public void put(String key, Tag value) { tag = tag.put(key, value.binary()); }
    public void putInt(String key, int value) { tag = tag.putInt(key, value); }
    public void putShort(String key, short value) { tag = tag.putShort(key, value); }
    public void putByteArray(String key, byte[] value) { tag = tag.putByteArray(key, value); }
    public void putIntArray(String key, int[] value) { tag = tag.putIntArray(key, value); }
}
