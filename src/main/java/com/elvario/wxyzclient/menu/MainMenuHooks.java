package com.elvario.wxyzclient.menu;

import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.render.MinecraftSurface;
import com.elvario.wxyzclient.render.modern.AppearanceModule;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.contents.TranslatableContents;

/** Main-menu widget replacement and custom backdrop hooks called by injected bytecode. */
public final class MainMenuHooks {
    /** Replaces widgets after the vanilla title screen finishes constructing them. */
    public static void install(TitleScreen screen) {
        // The buttons are collected into a list before the menu is cleared, so the vanilla buttons
        // stay reachable for wrapping.
        List<Button> buttons = screen.children().stream()
                .filter(Button.class::isInstance)
                .map(Button.class::cast)
                .toList();

        MenuLayout layout = new MenuLayout(screen.width, screen.height);
        // Counted first because every dock icon's position depends on the total row width.
        int iconCount = (int) buttons.stream()
                .filter(b -> !placed(key(b)))
                .count();

        MenuAccess access = (MenuAccess) screen;
        // Removes the vanilla widgets. Focus is dropped as well, so a removed widget cannot keep
        // it.
        access.wxyz$clearMenu();
        screen.clearFocus();

        int icon = 0;
        for (Button button : buttons) {
            String key = key(button);
            boolean placed = placed(key);
            // Placed controls get 0 and ignore it. Only dock icons advance icon, so their indices
            // run from 0 to iconCount-1.
            MenuLayout.Box box = layout.button(key, placed ? 0 : icon++, iconCount);
            // Controls without a fixed slot go to the icon dock.
            access.wxyz$addMenuWidget(
                    new MenuButton(button, key, box, layout.scale, !placed));
        }
    }

    /** Returns whether a control has a fixed slot in the layout. */
    private static boolean placed(String key) {
        // Must match the keyed cases in MenuLayout.button. A key listed here but missing there
        // would be counted as placed and still fall through to the dock layout.
        return Set.of(
                "menu.singleplayer",
                "menu.multiplayer",
                "menu.online",
                "menu.playdemo",
                "menu.resetdemo",
                "menu.options",
                "menu.quit",
                "title.credits"
        ).contains(key);
    }

    /** Returns the localization key when available. */
    private static String key(Button button) {
        // Literal labels fall back to their display text, which never matches a fixed slot, so
        // they go to the dock.
        return button.getMessage().getContents() instanceof TranslatableContents contents
                ? contents.getKey()
                : button.getMessage().getString();
    }

    /** Draws WXYZ's custom backdrop in place of the vanilla background. */
    public static void backdrop(TitleScreen screen, GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        WxyzClient client = WxyzClient.get();
        // With no active appearance module, normal motion is used.
        boolean reduced = AppearanceModule.active() != null && AppearanceModule.active().reduced.get();
        MenuPaint.backdrop(
                new MinecraftSurface(extractor, client == null ? null : client.fonts),
                new MenuLayout(screen.width, screen.height),
                mouseX,
                mouseY,
                reduced,
                Minecraft.getInstance().getUser().getName()
        );
    }
}
