// Stand-in for Minecraft 26.3: where a widget writes its narration.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
    void add(String text);
}
