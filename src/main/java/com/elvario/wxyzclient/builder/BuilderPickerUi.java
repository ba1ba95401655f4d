/*
 * Draws the schematic file chooser button, placed relative to the panel's right edge, whose label
 * shows whether a pick is already running and whose click opens the picker for the module.
 */
package com.elvario.wxyzclient.builder;

import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.component.WxyzButton;
import com.elvario.wxyzclient.render.component.WxyzComponent;
import com.elvario.wxyzclient.render.gui.ClientViewState;

import java.util.List;

public final class BuilderPickerUi {
    public static void render(DrawSurface surface, ClientViewState view, List<WxyzComponent> components,
            BuilderModule module, int left, int top, int width, int clipTop, int clipBottom, int accent,
            double mouseX, double mouseY) {
        var button = new WxyzButton(SchematicFilePicker.busy() ? "Selecting…" : "Choose file",
                left + width - 286, top + 66, 148, 30, false, () -> SchematicFilePicker.open(module), "load");
        button.render(surface, accent, mouseX, mouseY);
        // The button joins the clickable component list only when it lies fully inside the clip
        // range, so a half-scrolled-out button is drawn but cannot be clicked.
        if (button.y >= clipTop && button.y + button.height <= clipBottom) components.add(button);
    }
}
