// Stand-in for Minecraft 26.3: the vanilla font, drawn with a plain AWT font 9 pixels high.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);

    /**
     * Every character is 6 wide here, while Minecraft measures each glyph.
     */
    public int width(String text) { return text.length() * 6; }
}
