/*
 * Turns a compressed NBT schematic file into a Schematic: a map of non-air block states keyed by
 * cell, plus warnings about content it cannot place. read bounds the file size and the
 * decompressed size, and wraps any runtime failure in an IOException. decode picks the Litematica,
 * Sponge or vanilla structure reader by which tags are present. Every reader passes its blocks
 * through put, which enforces the shared coordinate, overlap and non-air count limits. The
 * palette-based readers use volume, varints or packed to bound and unpack their index arrays.
 */
package com.elvario.wxyzclient.builder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NumericTag;

/** Reads and validates Sponge, Litematica and vanilla structure schematics. */
public final class SchematicReader {
    /**
     * Caps the cell count of a Sponge schematic, the summed cells of all Litematica regions, and
     * the entry count of a structure list.
     */
    public static final int MAX_VOLUME = 2_000_000;
    /**
     * Upper bound on distinct non-air cells kept across a whole schematic, checked in put after
     * each insert.
     */
    public static final int MAX_BLOCKS = 500_000;
    /**
     * Decompressed NBT budget, 64 MiB, handed to NbtAccounter so that a small compressed file
     * cannot expand without bound.
     */
    private static final long MAX_NBT = 64L << 20;

    public static Schematic read(Path path) throws IOException {
        // Rejects files over 32 MiB on disk before any decompression starts.
        if (Files.size(path) > 32L << 20) throw new IOException("Compressed schematic exceeds 32 MiB");
        try {
            return decode(NbtIo.readCompressed(path, NbtAccounter.create(MAX_NBT)), path.getFileName().toString());
        } catch (RuntimeException error) {
            // Parse and validation errors from the NBT library and from decode all reach callers
            // as one checked exception type, with the cause kept.
            throw new IOException("Invalid schematic: " + error.getMessage(), error);
        }
    }

    public static Schematic decode(CompoundTag root, String name) {
        // Order matters. A Regions tag selects Litematica first. Otherwise content nested under a
        // Schematic compound is unwrapped, and an upper-case Palette or Blocks tag selects Sponge
        // before the lower-case palette and blocks pair of a vanilla structure is tried.
        if (root.contains("Regions")) return litematic(root, name);
        CompoundTag sponge = root.getCompound("Schematic").orElse(root);
        if (sponge.contains("Palette") || sponge.contains("Blocks")) return sponge(sponge, name);
        if (root.contains("palette") && root.contains("blocks")) return structure(root, name);
        throw new IllegalArgumentException("Supported: Sponge .schem v2/v3, .litematic, vanilla structure .nbt");
    }

    private static int number(CompoundTag tag, String key) {
        // Accepts any numeric tag type and truncates it to int; a missing or non-numeric tag
        // fails.
        if (tag.get(key) instanceof NumericTag number) return number.intValue();
        throw new IllegalArgumentException("Missing numeric field " + key);
    }

    private static int dimension(CompoundTag tag, String key) {
        int value = number(tag, key);
        // Negative values are reread as unsigned 16-bit, so a dimension stored as -1 becomes
        // 65535.
        return value < 0 ? value & 0xffff : value;
    }

    private static int volume(int width, int height, int length) {
        // The product is taken in long so that oversized sides cannot wrap to a small or negative
        // int; once it is under MAX_VOLUME, the int product below is exact.
        if (width <= 0 || height <= 0 || length <= 0 || (long) width * height * length > MAX_VOLUME) {
            throw new IllegalArgumentException("Invalid or too large dimensions");
        }
        return width * height * length;
    }

    private static Cell vector(CompoundTag tag) {
        return new Cell(number(tag, "x"), number(tag, "y"), number(tag, "z"));
    }

    private static StateSpec state(CompoundTag tag) {
        CompoundTag props = tag.getCompoundOrEmpty("Properties");
        TreeMap<String, String> values = new TreeMap<>();
        for (String key : props.keySet()) values.put(key, props.getString(key).orElseThrow());
        return new StateSpec(tag.getString("Name").orElseThrow(), values);
    }

    private static void put(Map<Cell, StateSpec> blocks, Cell cell, StateSpec spec) {
        // Every cell, air included, must lie within 4096 of the origin on each axis. The check
        // uses long so that Math.abs of Integer.MIN_VALUE cannot stay negative.
        if (Math.abs((long) cell.x()) > 4096 || Math.abs((long) cell.y()) > 4096 || Math.abs((long) cell.z()) > 4096) {
            throw new IllegalArgumentException("Schematic offset exceeds 4096 blocks");
        }
        // Air is dropped after the bound check, so it never enters the map or counts toward
        // MAX_BLOCKS.
        if (spec.air()) return;
        // A repeated cell is accepted only with an equal state, so overlapping regions may share
        // cells; the first state written is kept.
        StateSpec previous = blocks.putIfAbsent(cell, spec);
        if (previous != null && !previous.equals(spec)) throw new IllegalArgumentException("Overlapping regions disagree at " + cell);
        if (blocks.size() > MAX_BLOCKS) throw new IllegalArgumentException("More than " + MAX_BLOCKS + " non-air blocks");
    }

    private static Schematic sponge(CompoundTag root, String name) {
        int version = number(root, "Version");
        if (version != 2 && version != 3) throw new IllegalArgumentException("Sponge version " + version + " is unsupported");
        int width = dimension(root, "Width"), height = dimension(root, "Height"), length = dimension(root, "Length");
        int volume = volume(width, height, length);
        // Version 3 keeps palette and data in a nested Blocks compound and names the array Data.
        // Version 2 keeps them at top level as BlockData.
        CompoundTag blockData = version == 3 ? root.getCompoundOrEmpty("Blocks") : root;
        CompoundTag paletteTag = blockData.getCompoundOrEmpty("Palette");
        Map<Integer, StateSpec> palette = new HashMap<>();
        for (String state : paletteTag.keySet()) {
            int index = number(paletteTag, state);
            // Palette keys are state strings mapped to ids; a negative id, or two states sharing
            // one id, aborts the load.
            if (index < 0 || palette.putIfAbsent(index, StateSpec.parse(state)) != null) {
                throw new IllegalArgumentException("Duplicate palette id");
            }
        }
        // An empty palette could resolve no cell, and more than 65536 entries is refused.
        if (palette.isEmpty() || palette.size() > 65_536) throw new IllegalArgumentException("Invalid palette size");
        // Palette indices are stored as varints in x, z, y order.
        int[] indices = varints(blockData.getByteArray(version == 3 ? "Data" : "BlockData").orElseThrow(), volume);
        // A missing Offset places the blocks starting at the origin.
        int[] offset = root.getIntArray("Offset").orElse(new int[] {0, 0, 0});
        if (offset.length != 3) throw new IllegalArgumentException("Offset must have three coordinates");
        LinkedHashMap<Cell, StateSpec> blocks = new LinkedHashMap<>();
        // Index i walks x fastest, then z, then y. With width 3 and length 2, i = 7 gives x = 1, z
        // = (7 / 3) % 2 = 0 and y = 7 / 6 = 1, each shifted by the offset.
        for (int i = 0; i < volume; ++i) {
            StateSpec spec = palette.get(indices[i]);
            if (spec == null) throw new IllegalArgumentException("Unknown palette index " + indices[i]);
            put(blocks, new Cell(offset[0] + i % width, offset[1] + i / (width * length),
                    offset[2] + (i / width) % length), spec);
        }
        ArrayList<String> warnings = new ArrayList<>();
        // Block entities are looked for in both the version 3 and the version 2 locations; their
        // contents are not read here, only reported as a warning.
        if (!blockData.getListOrEmpty("BlockEntities").isEmpty() || !root.getListOrEmpty("TileEntities").isEmpty()) {
            warnings.add("Block-entity contents require manual setup");
        }
        if (!root.getListOrEmpty("Entities").isEmpty()) warnings.add("Entities are not spawned by Builder");
        return new Schematic(name, blocks, warnings);
    }

    /** Decodes exactly {@code count} unsigned varints that must consume the whole array. */
    public static int[] varints(byte[] bytes, int count) {
        int[] result = new int[count];
        int at = 0;
        // Each value takes 7 bits per byte, low bits first, and the high bit flags a following
        // byte: bytes 0x96 0x01 give 0x16 + (1 << 7) = 150.
        for (int i = 0; i < count; ++i) {
            int value = 0, shift = 0;
            while (true) {
                if (at >= bytes.length || shift >= 35) throw new IllegalArgumentException("Truncated or overflowing block-data varint");
                int next = bytes[at++] & 0xff;
                // A fifth byte, at shift 28, may carry only its low four bits, so values fit in 32
                // bits and no sixth byte is read.
                if (shift == 28 && (next & 0xf0) != 0) throw new IllegalArgumentException("Varint overflow");
                value |= (next & 0x7f) << shift;
                if ((next & 0x80) == 0) break;
                shift += 7;
            }
            // A fifth byte with bit 3 set lands in the sign bit and yields a negative value, which
            // is refused.
            if (value < 0) throw new IllegalArgumentException("Negative palette index");
            result[i] = value;
        }
        // Leftover bytes mean the array holds more than count values, and it is treated as
        // corrupt.
        if (at != bytes.length) throw new IllegalArgumentException("Trailing block data");
        return result;
    }

    /** Reads entry {@code index} of {@code bits} bits from a tightly packed long array, entries may span two longs. */
    public static int packed(long[] data, int index, int bits) {
        // Bit position of the entry, computed in long so that index times bits cannot overflow
        // before it is split into a word and a bit offset.
        long bit = (long) index * bits;
        int word = (int) (bit >>> 6), shift = (int) (bit & 63);
        // Widths below 2 are refused, matching the minimum width that litematic computes.
        if (bits < 2 || bits > Integer.SIZE || word >= data.length) {
            throw new IllegalArgumentException("Invalid packed block array");
        }
        long value = data[word] >>> shift;
        // An entry that crosses a word boundary takes its high bits from the next long. With bits
        // 5 and index 12, the entry starts at bit 60 of word 0, takes four bits there and one bit
        // from word 1, shifted left by 4.
        if (shift + bits > Long.SIZE) {
            if (word + 1 >= data.length) throw new IllegalArgumentException("Truncated packed block array");
            value |= data[word + 1] << (Long.SIZE - shift);
        }
        // Masks off the higher bits, including those shifted in from the next long.
        return (int) (value & ((1L << bits) - 1));
    }

    private static Schematic litematic(CompoundTag root, String name) {
        CompoundTag regions = root.getCompoundOrEmpty("Regions");
        LinkedHashMap<Cell, StateSpec> blocks = new LinkedHashMap<>();
        long total = 0;
        ArrayList<String> warnings = new ArrayList<>();
        // All regions are read in tag key order into one shared map, so put catches disagreeing
        // overlaps and total caps their combined volume.
        for (String regionName : regions.keySet()) {
            CompoundTag region = regions.getCompoundOrEmpty(regionName);
            Cell position = vector(region.getCompoundOrEmpty("Position"));
            Cell size = vector(region.getCompoundOrEmpty("Size"));
            // Integer.MIN_VALUE has no positive absolute value, so it is refused before Math.abs.
            if (size.x() == Integer.MIN_VALUE || size.y() == Integer.MIN_VALUE || size.z() == Integer.MIN_VALUE) {
                throw new IllegalArgumentException("Region size overflow");
            }
            int sx = Math.abs(size.x()), sy = Math.abs(size.y()), sz = Math.abs(size.z());
            int volume = volume(sx, sy, sz);
            total += volume;
            if (total > MAX_VOLUME) throw new IllegalArgumentException("Combined regions exceed volume limit");
            ListTag paletteTag = region.getListOrEmpty("BlockStatePalette");
            if (paletteTag.isEmpty() || paletteTag.size() > 65_536) throw new IllegalArgumentException("Invalid region palette");
            ArrayList<StateSpec> palette = new ArrayList<>();
            for (int i = 0; i < paletteTag.size(); ++i) palette.add(state(paletteTag.getCompoundOrEmpty(i)));
            // Bits per entry must hold the largest index, with a minimum of 2. A palette of 5
            // needs 32 - numberOfLeadingZeros(4) = 3 bits, while 1 or 2 entries still use 2.
            int bits = Math.max(2, Integer.SIZE - Integer.numberOfLeadingZeros(palette.size() - 1));
            long[] data = region.getLongArray("BlockStates").orElseThrow();
            // A negative size extends from the stored position toward lower coordinates, so the
            // origin moves to the far corner: position x 10 with size x -3 gives origin x 8,
            // covering 8 to 10.
            Cell origin = position.add(size.x() < 0 ? size.x() + 1 : 0, size.y() < 0 ? size.y() + 1 : 0,
                    size.z() < 0 ? size.z() + 1 : 0);
            for (int i = 0; i < volume; ++i) {
                int paletteIndex = packed(data, i, bits);
                if (paletteIndex >= palette.size()) throw new IllegalArgumentException("Unknown litematic palette index");
                // Uses the same x, then z, then y walk as the Sponge reader, over the absolute
                // sizes.
                put(blocks, origin.add(i % sx, i / (sx * sz), (i / sx) % sz), palette.get(paletteIndex));
            }
            if (!region.getListOrEmpty("TileEntities").isEmpty()) warnings.add("Block-entity contents require manual setup");
            if (!region.getListOrEmpty("Entities").isEmpty()) warnings.add("Entities are not spawned by Builder");
        }
        // Several regions can each add the same warning, so duplicates are dropped.
        return new Schematic(name, blocks, warnings.stream().distinct().toList());
    }

    private static Schematic structure(CompoundTag root, String name) {
        ListTag palette = root.getListOrEmpty("palette"), structureBlocks = root.getListOrEmpty("blocks");
        // Each entry lists its own position, so the entry count is bounded here instead of a
        // computed volume.
        if (structureBlocks.size() > MAX_VOLUME || palette.size() > 65_536) throw new IllegalArgumentException("Structure too large");
        LinkedHashMap<Cell, StateSpec> blocks = new LinkedHashMap<>();
        ArrayList<String> warnings = new ArrayList<>();
        for (int i = 0; i < structureBlocks.size(); ++i) {
            CompoundTag block = structureBlocks.getCompoundOrEmpty(i);
            ListTag pos = block.getListOrEmpty("pos");
            if (pos.size() != 3) throw new IllegalArgumentException("Invalid structure position");
            int state = number(block, "state");
            if (state < 0 || state >= palette.size()) throw new IllegalArgumentException("Unknown structure palette id");
            // Missing coordinates default to 0, and each entry's palette compound is parsed again
            // through state.
            put(blocks, new Cell(pos.getIntOr(0, 0), pos.getIntOr(1, 0), pos.getIntOr(2, 0)), state(palette.getCompoundOrEmpty(state)));
            // A block with an nbt tag carries block-entity data, which is reported but not read.
            if (block.contains("nbt")) warnings.add("Block-entity contents require manual setup");
        }
        if (!root.getListOrEmpty("entities").isEmpty()) warnings.add("Entities are not spawned by Builder");
        return new Schematic(name, blocks, warnings.stream().distinct().toList());
    }

    private SchematicReader() {}
}
