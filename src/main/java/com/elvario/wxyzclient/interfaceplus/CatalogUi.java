/*
 * Draws the module catalog: a header with counts plus sort and layout buttons, then a scrolling
 * grid or list of module cards, or an empty-state message when nothing matches. Each render call
 * rebuilds the frame from scratch. It draws components and appends the clickable ones to the
 * caller's hits list. Per-view State kept across frames remembers the last query, the cards drawn
 * and each module's toggle animation. secondary later reads those remembered cards to open a
 * module's settings at a click point, so it only sees what the most recent render drew.
 */
package com.elvario.wxyzclient.interfaceplus;

import com.elvario.wxyzclient.module.Module;
import com.elvario.wxyzclient.module.ModuleManager;
import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.animation.AnimatedFloat;
import com.elvario.wxyzclient.render.animation.Easing;
import com.elvario.wxyzclient.render.component.WxyzButton;
import com.elvario.wxyzclient.render.component.WxyzComponent;
import com.elvario.wxyzclient.render.component.WxyzToggle;
import com.elvario.wxyzclient.render.gui.ClientUi;
import com.elvario.wxyzclient.render.gui.ClientViewState;
import com.elvario.wxyzclient.render.gui.GuiIcons;
import com.elvario.wxyzclient.render.modern.IconShapes;
import com.elvario.wxyzclient.render.modern.VectorDraw;
import com.elvario.wxyzclient.util.KeyNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class CatalogUi {
    /**
     * The map holds its keys weakly, so a view's catalog data is dropped once the view state is no
     * longer referenced anywhere else.
     */
    private static final Map<ClientViewState, State> states = new WeakHashMap<>();

    private static final class State {
        /**
         * Holds the card rectangles from the most recent render only. It is cleared at the start
         * of each render and read by secondary.
         */
        final List<Card> cards = new ArrayList<>();
        /**
         * Holds one toggle animation per module name, so a switch keeps easing across frames
         * instead of being recreated each frame.
         */
        final Map<String, AnimatedFloat> toggles = new HashMap<>();
        /**
         * Holds the filter, search, sort and layout combination that was last drawn, so a change
         * can be detected and scroll reset.
         */
        String query = "";
    }

    // Shortens the text code point by code point and appends an ellipsis until it fits the width.
    public static String fit(String text, int width, int size) {
        // A zero or negative width returns an empty string. This happens in list mode when
        // cardWidth - 320 leaves no room for the name.
        if (width <= 0) return "";
        if (VectorDraw.width(text, size, "Regular") <= width) return text;
        int end = text.length();
        while (end > 0 && VectorDraw.width(text.substring(0, end) + "…", size, "Regular") > width) {
            // Stepping back by code points keeps surrogate pairs whole. If even one character plus
            // the ellipsis is too wide, the loop stops at 0 and only the ellipsis is returned.
            end = text.offsetByCodePoints(end, -1);
        }
        return text.substring(0, end) + "…";
    }

    public static void add(
        WxyzComponent component,
        DrawSurface surface,
        List<WxyzComponent> hits,
        int top,
        int bottom,
        int accent,
        double mouseX,
        double mouseY
    ) {
        // The component is always drawn, but it is registered for clicks only when it lies wholly
        // between top and bottom. A button partly scrolled out of the card area therefore cannot
        // be clicked.
        component.render(surface, accent, mouseX, mouseY);
        if (component.y >= top && component.y + component.height <= bottom) hits.add(component);
    }

    public static int render(
        DrawSurface surface,
        ClientViewState state,
        ModuleManager manager,
        List<WxyzComponent> hits,
        ClientUi.Actions actions,
        int x,
        int y,
        int width,
        int bottom,
        int accent,
        double mouseX,
        double mouseY
    ) {
        State catalog = states.computeIfAbsent(state, ignored -> new State());
        GuiPreferences preferences = GuiPreferences.INSTANCE;
        // Changing the filter, search, sort or layout sends the list back to the top, because the
        // old offset would point into different content.
        String query = state.moduleFilter + ":" + state.search + ":" +
            preferences.sort + ":" + preferences.list;
        if (!catalog.query.equals(query)) {
            state.scroll = 0;
            catalog.query = query;
        }
        catalog.cards.clear();
        List<Module> modules = CatalogModel.select(
            manager, state.moduleFilter, state.search, preferences
        );
        // This counts all modules, not only the matches, so the subtitle reports global totals
        // while the title reports the filtered count.
        long enabled = manager.all().stream().filter(Module::enabled).count();

        surface.text(modules.size() + " modules", x + 2, y + 3, 14, 0xffedf2fb, "Semibold");
        surface.text(
            enabled + " enabled  /  " + manager.all().size() + " total",
            x + 2,
            y + 26,
            10,
            0xff99a8c1,
            "Regular"
        );
        // The header buttons are tested against y, not the card area's top, because they sit above
        // that area.
        add(
            new WxyzButton(preferences.sort, x + width - 273, y + 3, 145, 31, false, () -> {
                // nextSort saves the preferences itself, while the layout button below has to call
                // save explicitly after flipping list.
                preferences.nextSort();
                state.scroll = 0;
            }, "layers"),
            surface,
            hits,
            y,
            bottom,
            accent,
            mouseX,
            mouseY
        );
        add(
            new WxyzButton(preferences.list ? "List" : "Cards", x + width - 118, y + 3, 118, 31, false, () -> {
                preferences.list = !preferences.list;
                preferences.save();
                state.scroll = 0;
            }, preferences.list ? "layers" : "grid"),
            surface,
            hits,
            y,
            bottom,
            accent,
            mouseX,
            mouseY
        );

        int top = y + 60;
        int gap = 12;
        // Each column needs about 252 pixels including its gap. For example, a width of 760 gives
        // (760 + 12) / 252 = 3 columns of (760 - 24) / 3 = 245 pixels. A width below 240 still
        // gets one column.
        int columns = preferences.list ? 1 : Math.max(1, (width + gap) / 252);
        int cardWidth = (width - gap * (columns - 1)) / columns;
        int cardHeight = preferences.list ? 70 : 128;
        // This is ceiling division: 7 modules in 3 columns need (7 + 2) / 3 = 3 rows.
        int rows = (modules.size() + columns - 1) / columns;
        // Each row counts one trailing gap, so 3 grid rows come to 3 * (128 + 12) = 420.
        int contentHeight = rows * (cardHeight + gap);
        // Scroll may not go past the point where the last row meets the bottom. With 420 of
        // content and a 300-pixel area it is held to 0..120, and to 0 when everything fits.
        state.scroll = Math.clamp(state.scroll, 0, Math.max(0, contentHeight - (bottom - top)));
        surface.clip(x, top, width, bottom - top);

        for (int index = 0; index < modules.size(); index++) {
            Module module = modules.get(index);
            int cardX = x + (index % columns) * (cardWidth + gap);
            int cardY = top + (index / columns) * (cardHeight + gap) - (int)state.scroll;
            // Cards wholly above or below the area are skipped, so they get no hit area, no
            // animation entry and no entry in cards.
            if (cardY + cardHeight <= top || cardY >= bottom) continue;
            // Hover is tested only against the visible slice of the card, so a pointer over the
            // header cannot highlight a card scrolled partly under it.
            boolean hovered = mouseX >= cardX && mouseX < cardX + cardWidth &&
                mouseY >= Math.max(top, cardY) && mouseY < Math.min(bottom, cardY + cardHeight);
            boolean enabledModule = module.enabled();
            boolean favorite = preferences.favorites.contains(module.name);

            surface.round(
                cardX,
                cardY,
                cardWidth,
                cardHeight,
                12,
                enabledModule ? 0xd8223043 : hovered ? 0xee293246 : 0xd51c2636
            );
            // Masking with 0x00ffffff keeps the accent's colour and replaces its alpha with 0x68.
            // The icon background below does the same with 0x24.
            surface.outline(
                cardX,
                cardY,
                cardWidth,
                cardHeight,
                enabledModule ? (0x68000000 | (accent & 0x00ffffff)) : 0x263b4e6d
            );
            // A thin accent bar along the left edge marks enabled modules.
            if (enabledModule) surface.round(
                cardX + 1,
                cardY + 17,
                3,
                cardHeight - 34,
                1,
                accent
            );
            surface.round(
                cardX + 13,
                cardY + 13,
                29,
                29,
                8,
                enabledModule ? (0x24000000 | (accent & 0x00ffffff)) : 0xff2b384d
            );
            GuiIcons.draw(
                surface,
                IconShapes.forModule(module.name),
                cardX + 18,
                cardY + 18,
                19,
                enabledModule ? accent : 0xffb5c4de
            );
            String group = CatalogModel.group(module);
            // The list layout reserves a wide strip on the right for the key label, star, edit
            // button and toggle, which are all placed by offsets from the card's right edge.
            int nameWidth = preferences.list ? cardWidth - 320 : cardWidth - 105;
            surface.text(
                fit(module.name, nameWidth, 14),
                cardX + 51,
                cardY + 14,
                14,
                0xffeef3fc,
                "Semibold"
            );
            surface.text(
                group + (CatalogModel.fresh(module) ? "  ·  NEW" : ""),
                cardX + 51,
                cardY + 36,
                10,
                CatalogModel.fresh(module) ? 0xff82d9bc : 0xff95a5c0,
                "Medium"
            );
            catalog.cards.add(new Card(
                module, cardX, cardY, cardWidth, cardHeight, top, bottom
            ));
            // The whole-card click area covers only the visible slice. Unlike the buttons, it is
            // added even when the card is partly scrolled out.
            int clippedTop = Math.max(cardY, top);
            int clippedBottom = Math.min(cardY + cardHeight, bottom);
            // This area is added before the card's star, edit and toggle components, so those
            // smaller areas share the hits list with this larger one beneath them.
            hits.add(new Hit(
                cardX, clippedTop, cardWidth, clippedBottom - clippedTop, () -> {
                    module.toggle();
                    actions.save();
                }
            ));

            if (preferences.list) {
                surface.text(
                    fit(module.description, cardWidth - 312, 10),
                    cardX + 51,
                    cardY + 53,
                    10,
                    0xffb2bed2
                );
                surface.text(
                    fit(KeyNames.label(module.keybind.get()), 65, 10),
                    cardX + cardWidth - 239,
                    cardY + 28,
                    10,
                    0xff94a6c2
                );
                add(
                    new WxyzButton(
                        "",
                        cardX + cardWidth - 169,
                        cardY + 19,
                        29,
                        30,
                        favorite,
                        () -> preferences.favorite(module.name),
                        "star"
                    ),
                    surface,
                    hits,
                    top,
                    bottom,
                    accent,
                    mouseX,
                    mouseY
                );
                add(
                    new WxyzButton(
                        "Edit",
                        cardX + cardWidth - 134,
                        cardY + 19,
                        78,
                        30,
                        false,
                        () -> inspect(state, module),
                        "settings"
                    ),
                    surface,
                    hits,
                    top,
                    bottom,
                    accent,
                    mouseX,
                    mouseY
                );
            } else {
                surface.text(
                    fit(module.description, cardWidth - 28, 11),
                    cardX + 14,
                    cardY + 58,
                    11,
                    0xffabbad1
                );
                surface.line(
                    cardX + 14,
                    cardY + 87,
                    cardX + cardWidth - 14,
                    cardY + 87,
                    0x263d4e6b
                );
                surface.text(
                    fit(KeyNames.label(module.keybind.get()), cardWidth - 145, 10),
                    cardX + 14,
                    cardY + 105,
                    10,
                    0xff93a7c6,
                    "Medium"
                );
                add(
                    new WxyzButton(
                        "",
                        cardX + cardWidth - 121,
                        cardY + 96,
                        27,
                        24,
                        favorite,
                        () -> preferences.favorite(module.name),
                        "star"
                    ),
                    surface,
                    hits,
                    top,
                    bottom,
                    accent,
                    mouseX,
                    mouseY
                );
                add(
                    new WxyzButton(
                        "Edit",
                        cardX + cardWidth - 87,
                        cardY + 96,
                        74,
                        24,
                        false,
                        () -> inspect(state, module),
                        "settings"
                    ),
                    surface,
                    hits,
                    top,
                    bottom,
                    accent,
                    mouseX,
                    mouseY
                );
            }

            // The animation is created the first time a module's card is visible. It starts at the
            // module's current state so it does not animate in from off, and later frames reuse it
            // by name.
            AnimatedFloat animation = catalog.toggles.computeIfAbsent(
                module.name,
                ignored -> new AnimatedFloat(
                    enabledModule ? 1.0 : 0.0, 170, Easing.CUBIC, System::nanoTime
                )
            );
            add(
                new WxyzToggle(
                    cardX + cardWidth - 47,
                    cardY + (preferences.list ? 25 : 18),
                    module::enabled,
                    () -> {
                        module.toggle();
                        actions.save();
                    },
                    animation
                ),
                surface,
                hits,
                top,
                bottom,
                accent,
                mouseX,
                mouseY
            );
        }

        // The empty-state message is drawn inside the clip area. The Favorites filter gets its own
        // icon and wording.
        if (modules.isEmpty()) {
            GuiIcons.draw(
                surface,
                state.moduleFilter.equals("Favorites") ? "star" : "search",
                x + width / 2 - 18,
                top + 65,
                36,
                0xff7187a9
            );
            String title = state.moduleFilter.equals("Favorites")
                ? "No favorites yet" : "No matching modules";
            // Text is centred by measuring it at the same size and weight used to draw it.
            surface.text(
                title,
                x + (width - (int)VectorDraw.width(title, 18, "Semibold")) / 2,
                top + 120,
                18,
                0xffdbe5f6,
                "Semibold"
            );
            String hint = state.moduleFilter.equals("Favorites")
                ? "Pin a module with the star button."
                : "Search by name, description or category.";
            surface.text(
                hint,
                x + (width - (int)VectorDraw.width(hint, 12, "Regular")) / 2,
                top + 151,
                12,
                0xff99abc7
            );
            add(
                new WxyzButton(
                    "Show all",
                    x + width / 2 - 65,
                    top + 188,
                    130,
                    30,
                    false,
                    () -> {
                        // Clearing search and filter also changes the query key, but scroll is
                        // reset here so the change takes effect at once.
                        state.search = "";
                        state.moduleFilter = "All";
                        state.scroll = 0;
                    },
                    "reset"
                ),
                surface,
                hits,
                top,
                bottom,
                accent,
                mouseX,
                mouseY
            );
        }
        surface.unclip();
        // Returns the height of all rows, including each row's trailing gap, whether or not they
        // were visible. It is 0 when no module matches.
        return contentHeight;
    }

    /**
     * Stores the screen rectangle of one drawn card together with the card area's top and bottom,
     * so hit tests ignore any part clipped away.
     */
    private record Card(
        Module module,
        int x,
        int y,
        int width,
        int height,
        int top,
        int bottom
    ) {
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width &&
                mouseY >= Math.max(y, top) && mouseY < Math.min(y + height, bottom);
        }
    }

    /**
     * Clears any focus and records which module to show. Base Finder opens its own page on the
     * Settings tab, and every other module opens the shared settings page.
     */
    private static void inspect(
        ClientViewState state,
        Module module
    ) {
        state.focus = "";
        state.inspectedModule = module.name;
        if (module.name.equals("Base Finder")) {
            state.page("Base Finder");
            state.tab = "Settings";
        } else state.page("Module Settings");
    }

    /**
     * Works only on the Modules or Dashboard page, and only after render has run for this view
     * state. It opens settings for the first remembered card under the point and returns whether
     * one was found.
     */
    public static boolean secondary(
        ClientViewState state,
        double mouseX,
        double mouseY
    ) {
        if (!state.page.equals("Modules") && !state.page.equals("Dashboard")) return false;
        State catalog = states.get(state);
        if (catalog == null) return false;
        for (Card card : catalog.cards) {
            if (card.contains(mouseX, mouseY)) {
                inspect(state, card.module);
                return true;
            }
        }
        return false;
    }

    // Invisible click area over the visible part of a card.
    private static final class Hit extends WxyzComponent {
        /**
         * Runs when a click lands inside the bounds. render draws nothing, so the card drawn
         * underneath is what the user sees.
         */
        final Runnable action;

        Hit(int x, int y, int width, int height, Runnable action) {
            super(x, y, width, height);
            this.action = action;
        }

        @Override public void render(
            DrawSurface surface,
            int accent,
            double mouseX,
            double mouseY
        ) {}

        @Override public boolean click(double mouseX, double mouseY) {
            // Returning false for clicks outside the bounds tells the caller this area did not
            // handle them.
            if (!contains(mouseX, mouseY)) return false;
            action.run();
            return true;
        }
    }
}
