/*
 * Drives the client menu through taps, clicks at screen coordinates and typed text, then checks
 * its state through Probe.menu, the saved JSON under wxyzclient/config and pixels of written
 * frames. Each test builds on the earlier lines of the same host, so the order of run calls is the
 * order of navigation through the pages. The preview test calls the preview programs directly and
 * only counts or samples the images they write.
 */
package com.elvario.wxyzclient;

import static com.elvario.wxyzclient.Host.has;
import static com.elvario.wxyzclient.Host.pixel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.elvario.wxyzclient.render.gui.AnimationPreviewMain;
import com.elvario.wxyzclient.render.gui.PreviewMain;

/** Jobs 5 to 9: the menu screen and its pages, the preview programs and the title screen. */
class MenuTest {
    /**
     * Reads one file the client saved under the host's config directory; Files.readString throws
     * if it was never written.
     */
    private static String config(Host host, String file) throws Exception {
        return Files.readString(host.dir.resolve("wxyzclient/config/" + file));
    }

    @Test
    void catalogSearchesFiltersFavoritesTogglesSortsAndOpensSettings() throws Exception {
        Host host = Host.world();
        host.run("tap 229", "click 975 67", "type spr");
        // Probe.menu joins page, tab, filter, search and inspected module with " | ", then gives
        // the card count and the first three names, so 2 [Keep Sprint, Sprint] means the search
        // left two cards.
        has(host.menu(), "Modules | Overview | All | spr | Zoom | 2 [Keep Sprint, Sprint]");
        host.run("tap 41", "click 170 254");
        has(host.menu(), "| Combat |  | Zoom | 23 [Aim Assist, Anchor Macro, Auto Armor]");
        host.run("click 488 298", "click 563 218", "click 170 176");
        has(host.menu(), "| Favorites |  | Zoom | 1 [Aim Assist]");
        host.run("click 460 215 3");
        has(host.menu(), "Module Settings | Overview | Favorites |  | Aim Assist |");
        host.run("click 170 150", "click 955 148", "click 1097 148");
        has(host.menu(), "| All |  | Aim Assist | 128 [Aim Assist, Interface Studio, Show HUD]");
        // Favourites, the sort order and the list layout are saved to interface.json, not
        // client.json.
        has(config(host, "interface.json"), "\"Aim Assist\"", "\"sort\": \"Enabled first\"", "\"list\": true");
        has(host.run("tap 229", "chat .wxyz modules"), "Aim Assist: on");
    }

    @Test
    void moduleSettingsPagesCaptureKeysAndChangeSettings() throws Exception {
        Host host = Host.world();
        host.run("tap 229", "click 975 67", "type custom cross", "click 460 215 3", "click 1085 223", "tap 10", "click 1061 278",
                "click 740 357", "click 1131 557", "scroll -5", "click 1127 502", "sleep 300", "frame menu.png");
        // Masking drops alpha before comparing; 0xFF7D8D is the colour saved below as -33395,
        // which as a 32-bit int is 0xFFFF7D8D.
        assertEquals(0xFF7D8D, pixel(host.dir.resolve("menu.png"), 740, 610) & 0xFFFFFF);
        host.run("click 170 150", "click 975 67", "tap 41", "type auto eat", "click 460 215 3", "click 718 360", "click 1073 159",
                "click 170 494", "click 844 315", "tap 229");
        String saved = config(host, "client.json");
        // Whitespace is stripped so the check ignores JSON formatting; setting names lose their
        // spaces too, hence Armlength and Hungerthreshold.
        has(saved.replaceAll("\\s+", ""), "\"keybind\":10,\"settings\":{\"Shape\":\"Dot\",\"Armlength\":11.0,\"Centergap\":3.0,\"Thickness\":1.0,\"Centerdot\":true,\"Outline\":true,\"Color\":-33395}",
                "\"AutoEat\":{\"enabled\":true,\"keybind\":0,\"settings\":{\"Hungerthreshold\":19.0");
        // Matched on the unstripped text, so the space after the colon is expected, and Iron must
        // appear inside the Target blocks array before its closing bracket.
        assertTrue(saved.matches("(?s).*\"Target blocks\": \\[[^\\]]*\"Iron\".*"));
        // The key captured for the crosshair module, saved as keybind 10, now toggles it from the
        // world.
        has(host.run("tap 10", "tick 2", "frame f.png"), "crosshair=replaced");
    }

    @Test
    void baseFinderPagesSaveACandidateAsAWaypointAndClearTheHistory() throws Exception {
        Host host = Host.world(BaseFinderTest.CONFIG);
        // The ticks and sleeps give the setup from BaseFinderTest time to produce a candidate
        // before the menu is opened.
        host.run(BaseFinderTest.BASE, "tick 150", "sleep 400", "tick 150", "sleep 400", "tick 5", "tap 229", "click 170 519", "click 463 145", "click 603 303");
        host.run("click 495 303");
        has(host.menu(), "Base Finder | Detector Details |");
        host.run("click 702 145", "click 455 192", "click 789 145", "click 1133 192", "tap 229");
        // After the history is cleared the command reports no candidate regions.
        has(host.run("chat .wxyz basefinder candidates"), "chat: [WXYZ] 0 candidate regions");
        String saved = config(host, "client.json").replaceAll("\\s+", "");
        // The candidate at 24, 64, 24 is saved as a waypoint named Candidate1 once spaces are
        // stripped, and Base Finder is saved disabled.
        has(saved, "\"waypoints\":[{\"name\":\"Candidate1\",\"dimension\":\"minecraft:overworld\",\"x\":24.0,\"y\":64.0,\"z\":24.0", "\"BaseFinder\":{\"enabled\":false");
    }

    @Test
    void waypointsHudAppearanceAndSettingsPagesActAndSave() throws Exception {
        Host host = Host.world();
        host.run("pos 5.5 64 7.5", "tick", "tap 229", "click 170 544", "click 1082 144", "click 170 444", "click 1132 232", "click 170 569",
                "click 740 216", "click 951 264", "click 170 594", "click 787 476", "type .wxyz basefinder");
        // The command typed into the chat field runs on tap 40, as the expected chat reply shows.
        has(host.run("tap 40"), "chat: [WXYZ] Base Finder enabled");
        host.run("tap 229");
        String saved = config(host, "client.json").replaceAll("\\s+", "");
        // The waypoint takes the position set at the start, 5.5 64 7.5.
        has(saved, "\"theme\":\"Ember\",\"hud\":false", "\"Bodyfontweight\":\"Semibold\"", "\"name\":\"Waypoint1\",\"dimension\":\"minecraft:overworld\",\"x\":5.5,\"y\":64.0,\"z\":7.5");
    }

    @Test
    void previewProgramsWriteThePagesAndTheOpeningAnimation() throws Exception {
        Path pages = Files.createTempDirectory("wxyz-preview"), frames = Files.createTempDirectory("wxyz-animation");
        // The animation clicks the layout button, which saves interface.json; keep it beside the frames.
        System.setProperty("wxyz.ui.preferences", frames.resolve("interface.json").toString());
        try {
            PreviewMain.main(new String[] {pages.toString()});
            AnimationPreviewMain.main(new String[] {frames.toString(), pages.resolve("themes.png").toString()});
        } finally {
            // Cleared in finally so a failing program does not leave the path set for later tests
            // in the same JVM.
            System.clearProperty("wxyz.ui.preferences");
        }
        try (var files = Files.list(pages)) {
            assertEquals(14, files.filter(file -> file.toString().endsWith(".png")).count());
        }
        // A corner pixel differing from the centre shows the page is not a single flat fill.
        assertTrue(pixel(pages.resolve("modules.png"), 10, 10) != pixel(pages.resolve("modules.png"), 640, 360));
        try (var files = Files.list(frames)) {
            // 66 frames are expected, numbered frame-000 to frame-065 as the next check assumes.
            assertEquals(66, files.filter(file -> file.toString().endsWith(".png")).count());
        }
        // The first and last frames must differ at the centre, so the animation changed the image.
        assertTrue(pixel(frames.resolve("frame-000.png"), 640, 360) != pixel(frames.resolve("frame-065.png"), 640, 360));
    }

    @Test
    void titleScreenShowsTheClientMenuAndItsButtonsPressTheVanillaOnes() throws Exception {
        Host host = Host.start();
        host.run("sleep 300", "frame title.png");
        // The low byte of the ARGB value is the blue channel, which must be under 0x60 at that
        // point.
        assertTrue((pixel(host.dir.resolve("title.png"), 640, 150) & 0xFF) < 0x60);
        // Each of the five clicks must press one vanilla title button, giving the expected events
        // in this order.
        has(host.run("click 476 450", "click 804 450", "click 476 538", "click 804 538", "click 1210 690"), "event: title button menu.singleplayer",
                "event: title button menu.multiplayer", "event: title button menu.online", "event: title button menu.options", "event: title button title.credits");
    }
}
