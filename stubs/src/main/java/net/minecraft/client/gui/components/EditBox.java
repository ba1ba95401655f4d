// Stand-in for Minecraft 26.3: a one-line text field.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";

    public EditBox(int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public String getValue() { return value; }

    /**
     * Appends every character with no focus check, filter, length cap or cursor, unlike Minecraft.
     */
    @Override public boolean charTyped(CharacterEvent event) { value += event.codepointAsString(); return true; }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
    }

    @Override protected void updateWidgetNarration(NarrationElementOutput narration) { narration.add(value); }
}
