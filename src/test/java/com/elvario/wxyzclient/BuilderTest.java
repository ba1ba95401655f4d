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

    /** A Sponge v2 box of stone. */
    static CompoundBinaryTag spongeStone(int width, int height, int length) {
        return CompoundBinaryTag.builder().putInt("Version", 2).putShort("Width", (short) width).putShort("Height", (short) height).putShort("Length", (short) length)
                .put("Palette", CompoundBinaryTag.builder().putInt("minecraft:stone", 0).build()).putByteArray("BlockData", new byte[width * height * length]).build();
    }

    private static CompoundBinaryTag named(String id) { return CompoundBinaryTag.builder().putString("Name", id).build(); }

    /** A block of a vanilla structure at x y 0 with the given palette index. */
    private static CompoundBinaryTag structureBlock(int x, int y, int state) {
        return CompoundBinaryTag.builder().put("pos", ListBinaryTag.from(List.of(IntBinaryTag.intBinaryTag(x), IntBinaryTag.intBinaryTag(y), IntBinaryTag.intBinaryTag(0))))
                .putInt("state", state).build();
    }

    private static Schematic read(Path dir, String name, CompoundBinaryTag root) throws IOException {
        write(dir.resolve(name), root);
        return SchematicReader.read(dir.resolve(name));
    }

    @Test
    void readsSpongeV2V3LitematicAndStructureFiles() throws Exception {
        Path dir = Files.createTempDirectory("schematics");
        assertEquals(Map.of("minecraft:stone", 3), read(dir, "line.schem", spongeStone(3, 1, 1)).materials());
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
        CompoundBinaryTag structure = CompoundBinaryTag.builder().put("palette", ListBinaryTag.from(List.of(named("minecraft:oak_log"))))
                .put("blocks", ListBinaryTag.from(List.of(structureBlock(0, 0, 0), structureBlock(0, 1, 0)))).build();
        assertEquals(2, read(dir, "tower.nbt", structure).blocks().size());
    }

    @Test
    void malformedFilesAreReportedWithTheReadersMessages() throws Exception {
        Path dir = Files.createTempDirectory("schematics");
        Files.writeString(dir.resolve("text.schem"), "not nbt");
        assertThrows(IOException.class, () -> SchematicReader.read(dir.resolve("text.schem")));
        CompoundBinaryTag v5 = spongeStone(2, 1, 1).putInt("Version", 5);
        assertEquals("Invalid schematic: Sponge version 5 is unsupported", assertThrows(IOException.class, () -> read(dir, "v5.schem", v5)).getMessage());
        assertEquals("Invalid schematic: Trailing block data", assertThrows(IOException.class, () -> read(dir, "long.schem", spongeStone(2, 1, 1).putByteArray("BlockData", new byte[3]))).getMessage());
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

    @Test
    void buildsARotatedStructureWithItsLastClickMadeCrouchingOnTheSupports() throws Exception {
        // Stone and an x-axis log in a vanilla structure, at rotation 90 and started from the south:
        // the stone is placed last, from the supports that carried the log.
        Host host = Host.world("'modules':{'Builder':{'settings':{'Schematic file':'pair.nbt','Origin':'-3 64 -3','Rotation':'90','Blueprint preview':false}}}");
        CompoundBinaryTag log = named("minecraft:oak_log").put("Properties", CompoundBinaryTag.builder().putString("axis", "x").build());
        write(host.dir.resolve("wxyzclient/schematics/pair.nbt"), CompoundBinaryTag.builder().put("palette", ListBinaryTag.from(List.of(named("minecraft:stone"), log)))
                .put("blocks", ListBinaryTag.from(List.of(structureBlock(0, 0, 0), structureBlock(1, 0, 1)))).build());
        host.run("item 0 stone 64", "item 1 oak_log 64", "item 2 dirt 64", "pos -2.5 64 1.5", BUILDER_PAGE, "click 1097 258", "sleep 300", "tick");
        assertEquals("Ready: 2 blocks · 2 material types", host.status("Builder"));
        has(host.run("click 597 425", "tap 229", "play 400"), "block: -3, 64, -2 -> minecraft:oak_log[axis=z]", "block: -3, 64, -3 -> minecraft:stone");
        assertTrue(host.status("Builder").startsWith("Complete: All 2 blocks match"), host.status("Builder"));
    }

    @Test
    void buildsAFloatingBlockOnSupportsClickedOverTheEdgeOfAnotherSupport() throws Exception {
        // Glass three blocks above the floor: a support column carries it, and the player steps up
        // on supports of its own to reach the column's top.
        Host host = Host.world("'modules':{'Builder':{'settings':{'Schematic file':'float.schem','Origin':'2 64 2','Blueprint preview':false}}}");
        write(host.dir.resolve("wxyzclient/schematics/float.schem"), CompoundBinaryTag.builder().putInt("Version", 2).putShort("Width", (short) 1).putShort("Height", (short) 4)
                .putShort("Length", (short) 1).put("Palette", CompoundBinaryTag.builder().putInt("minecraft:air", 0).putInt("minecraft:glass", 1).build())
                .putByteArray("BlockData", new byte[] {0, 0, 0, 1}).build());
        host.run("item 0 stone 64", "item 2 dirt 64", "item 3 oak_planks 64", "item 4 glass 64", BUILDER_PAGE, "click 1097 258", "sleep 300", "tick");
        has(host.run("click 597 425", "tap 229", "play 500"), "block: 2, 67, 2 -> minecraft:glass");
        assertTrue(host.status("Builder").startsWith("Complete: All 1 blocks match"), host.status("Builder"));
    }

    @Test
    void buildsASquareWhoseLastCellsAreClickedOnlyAfterAJumpedRouteStepLands() throws Exception {
        // The route step climbs onto a placed cell with a jump; from the top of that jump the
        // floor beside the last cells can be seen, from the ground it cannot.
        Host host = Host.world("'modules':{'Builder':{'settings':{'Schematic file':'square.schem','Origin':'-6 64 3','Blueprint preview':false}}}");
        write(host.dir.resolve("wxyzclient/schematics/square.schem"), spongeStone(2, 1, 2));
        host.run("item 0 stone 64", "item 2 dirt 64", "pos -4.5 64 7.5", BUILDER_PAGE, "click 1097 258", "sleep 300", "tick");
        has(host.run("click 597 425", "tap 229", "play 400"), "block: -5, 64, 3 -> minecraft:stone", "block: -6, 64, 3 -> minecraft:stone");
        assertTrue(host.status("Builder").startsWith("Complete: All 4 blocks match"), host.status("Builder"));
    }

    @Test
    void buildsAPillarEndingAnUnsupportableRouteWithTheSupportTower() throws Exception {
        // The first route's support would rest on a side face that cannot be seen from the player's block.
        Host host = Host.world("'modules':{'Builder':{'settings':{'Schematic file':'pillar.schem','Origin':'2 64 2','Blueprint preview':false}}}");
        write(host.dir.resolve("wxyzclient/schematics/pillar.schem"), spongeStone(1, 6, 1));
        host.run("item 0 stone 64", "item 2 dirt 64", "pos 0.5 64 0.5", BUILDER_PAGE, "click 1097 258", "sleep 300", "tick");
        has(host.run("click 597 425", "tap 229", "play 500"), "block: 2, 69, 2 -> minecraft:stone");
        assertTrue(host.status("Builder").startsWith("Complete: All 6 blocks match"), host.status("Builder"));
    }
}
