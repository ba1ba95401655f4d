// Stand-in for Minecraft 26.3: a screen showing a menu; closing it closes the menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;

    public AbstractContainerScreen(T menu, Component title) { super(title); this.menu = menu; }

    public T getMenu() { return menu; }

    @Override public void removed() { if (minecraft.player != null) minecraft.player.closeContainer(); }

    @Override public boolean isPauseScreen() { return false; }
}
