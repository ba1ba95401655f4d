package com.elvario.wxyzclient;

import static com.elvario.wxyzclient.Host.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.elvario.wxyzclient.builder.Schematic;
import com.elvario.wxyzclient.builder.SchematicReader;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

import org.junit.jupiter.api.Test;

/** Job 14: Builder reads its four formats from the schematics folder and builds to Complete. */
class BuilderTest {
    static void write(Path file, CompoundBinaryTag root) throws IOException {
        Files.createDirectories(file.getParent());
        BinaryTagIO.writer().write(root, file, BinaryTagIO.Compression.GZIP);
    }

    /** A Sponge v2 line of stone along x. */
    static CompoundBinaryTag spongeLine(int width) {
        return CompoundBinaryTag.builder().putInt("Version", 2).putShort("Width", (short) width).putShort("Height", (short) 1).putShort("Length", (short) 1)
                .put("Palette", CompoundBinaryTag.builder().putInt("minecraft:stone", 0).build()).putByteArray("BlockData", new byte[width]).build();
    }

    private static CompoundBinaryTag named(String id) { return CompoundBinaryTag.builder().putString("Name", id).build(); }

    private static Schematic read(Path dir, String name, CompoundBinaryTag root) throws IOException {
        write(dir.resolve(name), root);
        return SchematicReader.read(dir.resolve(name));
    }

    @Test
    void readsSpongeV2V3LitematicAndStructureFiles() throws Exception {
        Path dir = Files.createTempDirectory("schematics");
        assertEquals(Map.of("minecraft:stone", 3), read(dir, "line.schem", spongeLine(3)).materials());
        CompoundBinaryTag v3 = CompoundBinaryTag.builder().putInt("Version", 3).putShort("Width", (short) 2).putShort("Height", (short) 1).putShort("Length", (short) 1)
                .put("Blocks", CompoundBinaryTag.builder().put("Palette", CompoundBinaryTag.builder().putInt("minecraft:oak_planks", 0).putInt("minecraft:air", 1).build())
                        .putByteArray("Data", new byte[] {0, 1}).build()).build();
        assertEquals(Map.of("minecraft:oak_planks", 1), read(dir, "v3.schem", CompoundBinaryTag.builder().put("Schematic", v3).build()).materials());
        CompoundBinaryTag region = CompoundBinaryTag.builder()
                .put("Position", CompoundBinaryTag.builder().putInt("x", 0).putInt("y", 0).putInt("z", 0).build())
                .put("Size", CompoundBinaryTag.builder().putInt("x", 3).putInt("y", 1).putInt("z", 1).build())
                .put("BlockStatePalette", ListBinaryTag.from(List.of(named("minecraft:air"), named("minecraft:glass"))))
                .putLongArray("BlockStates", new long[] {1 | 1 << 4}).build();
        Schematic litematic = read(dir, "room.litematic", CompoundBinaryTag.builder().put("Regions", CompoundBinaryTag.builder().put("main", region).build()).build());
        assertEquals(Map.of("minecraft:glass", 2), litematic.materials());
        BinaryTag pos0 = ListBinaryTag.from(List.of(IntBinaryTag.intBinaryTag(0), IntBinaryTag.intBinaryTag(0), IntBinaryTag.intBinaryTag(0)));
        BinaryTag pos1 = ListBinaryTag.from(List.of(IntBinaryTag.intBinaryTag(0), IntBinaryTag.intBinaryTag(1), IntBinaryTag.intBinaryTag(0)));
        CompoundBinaryTag structure = CompoundBinaryTag.builder().put("palette", ListBinaryTag.from(List.of(named("minecraft:oak_log"))))
                .put("blocks", ListBinaryTag.from(List.of(CompoundBinaryTag.builder().put("pos", pos0).putInt("state", 0).build(),
                        CompoundBinaryTag.builder().put("pos", pos1).putInt("state", 0).build()))).build();
        assertEquals(2, read(dir, "tower.nbt", structure).blocks().size());
    }

    @Test
    void malformedFilesAreReportedWithTheReadersMessages() throws Exception {
        Path dir = Files.createTempDirectory("schematics");
        Files.writeString(dir.resolve("text.schem"), "not nbt");
        assertThrows(IOException.class, () -> SchematicReader.read(dir.resolve("text.schem")));
        CompoundBinaryTag v5 = spongeLine(2).putInt("Version", 5);
        assertEquals("Invalid schematic: Sponge version 5 is unsupported", assertThrows(IOException.class, () -> read(dir, "v5.schem", v5)).getMessage());
        assertEquals("Invalid schematic: Trailing block data", assertThrows(IOException.class, () -> read(dir, "long.schem", spongeLine(2).putByteArray("BlockData", new byte[3]))).getMessage());
        assertEquals("Invalid schematic: Supported: Sponge .schem v2/v3, .litematic, vanilla structure .nbt",
                assertThrows(IOException.class, () -> read(dir, "other.nbt", CompoundBinaryTag.builder().putInt("x", 1).build())).getMessage());
    }

    /** Opens the Builder page from the module catalog: search, then right-click the card. */
    static final String BUILDER_PAGE = "tap 229\nclick 975 67\ntype Builder\nclick 460 215 3";

    @Test
    void buildsALoadedSchematicToCompleteAndPausesOnManualInput() throws Exception {
        Host host = Host.world();
        // Two logs along x in front of two stones that they hide from the player.
        write(host.dir.resolve("wxyzclient/schematics/hidden.schem"), CompoundBinaryTag.builder().putInt("Version", 2).putShort("Width", (short) 2).putShort("Height", (short) 1)
                .putShort("Length", (short) 2).put("Palette", CompoundBinaryTag.builder().putInt("minecraft:oak_log[axis=x]", 0).putInt("minecraft:stone", 1).build())
                .putByteArray("BlockData", new byte[] {0, 0, 1, 1}).build());
        host.run("item 0 stone 64", "item 1 oak_log 64", "item 2 dirt 64", BUILDER_PAGE, "click 1065 379");
        assertEquals("Ready: Origin set to 2 64 2", host.status("Builder"));
        host.run("click 985 258", "click 1097 258", "sleep 300", "tick");
        assertEquals("Ready: 4 blocks · 2 material types", host.status("Builder"));
        host.run("click 597 425", "tap 229", "play 10", "mouse press 1", "mouse release 1");
        assertFalse(host.status("Builder").startsWith("Paused"), host.status("Builder"));
        host.run("mouse press 3", "mouse release 3");
        assertEquals("Paused: Manual mouse input detected", host.status("Builder"));
        host.run(BUILDER_PAGE, "click 845 425", "tap 229");
        String out = host.run("play 300");
        has(out, "block: 2, 64, 2 -> minecraft:oak_log[axis=x]", "block: 3, 64, 3 -> minecraft:stone");
        assertTrue(host.status("Builder").startsWith("Complete: All 4 blocks match"), host.status("Builder"));
    }
}
