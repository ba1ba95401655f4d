/*
 * A row of text tabs. The current tab comes from a supplier, and clicking a tab passes its name to
 * a consumer. Tab widths are estimated from character count, and render and click compute the same
 * layout, so the two must change together.
 */
package com.elvario.wxyzclient.render.component;

import com.elvario.wxyzclient.render.DrawSurface;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class WxyzTabView extends WxyzComponent {
    private final List<String> tabs;
    private final Supplier<String> selected;
    private final Consumer<String> select;

    public WxyzTabView(int x, int y, int width, List<String> tabs, Supplier<String> selected, Consumer<String> select) {
        super(x, y, width, 32);
        this.tabs = List.copyOf(tabs);
        this.selected = selected;
        this.select = select;
    }

    @Override
    public void render(DrawSurface gui, int accent, double mx, double my) {
        int itemX = x;
        for (String tab : tabs) {
            // For "General", 7 * 7 + 22 = 71 px, and the next tab starts 76 px to the right.
            int tabWidth = tab.length() * 7 + 22;
            if (tab.equals(selected.get())) gui.round(itemX, y, tabWidth, 31, 5, 0xff172c37);
            gui.text(tab, itemX + 10, y + 6, 13, tab.equals(selected.get()) ? accent : 0xff8996a8, "Medium");
            itemX += tabWidth + 5;
        }
    }

    @Override
    public boolean click(double mx, double my) {
        // Only the area inside the component's width can be clicked, so tabs laid out past it
        // never receive clicks.
        if (!contains(mx, my)) return false;
        int itemX = x;
        for (String tab : tabs) {
            int tabWidth = tab.length() * 7 + 22;
            if (mx >= itemX && mx < itemX + tabWidth) {
                select.accept(tab);
                return true;
            }
            itemX += tabWidth + 5;
        }
        return false;
    }
}
