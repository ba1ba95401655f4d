package com.elvario.wxyzclient.menu;

import net.minecraft.client.gui.components.AbstractWidget;

/** Accessors that MainMenuTransformer adds to TitleScreen. */
public interface MenuAccess {
    /** Clears vanilla widgets before WXYZ installs its replacements. */
    void wxyz$clearMenu();

    /** Adds one replacement widget to the vanilla widget hierarchy. */
    void wxyz$addMenuWidget(AbstractWidget widget);
}
