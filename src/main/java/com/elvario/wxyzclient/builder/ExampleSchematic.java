/*
 * Writes a compressed NBT file in the version 2 Sponge schematic layout: a 4 by 1 by 4 area, one
 * palette entry at index 0, and 16 zero block bytes, so every cell uses that entry.
 */
package com.elvario.wxyzclient.builder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public final class ExampleSchematic {
    public static void write(Path path) throws Exception {
        var root = new CompoundTag();
        root.putInt("Version", 2); root.putShort("Width", (short) 4); root.putShort("Height", (short) 1);
        root.putShort("Length", (short) 4); root.putIntArray("Offset", new int[]{0, 0, 0});
        var palette = new CompoundTag(); palette.putInt("minecraft:stone", 0); root.put("Palette", palette);
        root.putByteArray("BlockData", new byte[16]);
        // Parent folders are created first so the write has a directory to go into.
        Files.createDirectories(path.getParent()); NbtIo.writeCompressed(root, path);
    }
    private ExampleSchematic() {}
}
