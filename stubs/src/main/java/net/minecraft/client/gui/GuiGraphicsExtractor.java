// Stand-in for Minecraft 26.3: GUI drawing for one frame, painted straight into an ARGB image with the pose
// matrix and scissor stack applied. Vanilla text drawn through it is recorded for the frame report.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private final BufferedImage image;
    private final Graphics2D canvas;
    private final int width, height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<String> texts = new ArrayList<>();
    private int blits;

    public GuiGraphicsExtractor(BufferedImage image, int width, int height) {
        this.image = image;
        this.width = width;
        this.height = height;
        canvas = image.createGraphics();
        canvas.setComposite(AlphaComposite.SrcOver);
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public Matrix3x2fStack pose() { return pose; }
    public BufferedImage image() { return image; }
    public List<String> texts() { return texts; }
    public int blits() { return blits; }

    private Graphics2D prepared() {
        Matrix3x2f m = pose;
        canvas.setTransform(new AffineTransform(m.m00, m.m01, m.m10, m.m11, m.m20, m.m21));
        Rectangle clip = scissors.peek();
        if (clip == null) canvas.setClip(null);
        else {
            canvas.setTransform(new AffineTransform());
            canvas.setClip(clip);
            canvas.setTransform(new AffineTransform(m.m00, m.m01, m.m10, m.m11, m.m20, m.m21));
        }
        return canvas;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        Graphics2D g = prepared();
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        Graphics2D g = prepared();
        g.setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** The scissor rectangle is given in the current pose and stored in image pixels. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        Matrix3x2f m = pose;
        int left = Math.round(m.m00 * x1 + m.m20), top = Math.round(m.m11 * y1 + m.m21);
        int right = Math.round(m.m00 * x2 + m.m20), bottom = Math.round(m.m11 * y2 + m.m21);
        Rectangle next = new Rectangle(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
        Rectangle outer = scissors.peek();
        scissors.push(outer == null ? next : next.intersection(outer));
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    /** Draws a region of a registered texture stretched to the target size and multiplied by the tint. */
    public void blit(RenderPipeline pipeline, Identifier id, int x, int y, float u, float v, int w, int h, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int tint) {
        // The pipeline argument is ignored here, unlike vanilla, which draws with the blending of
        // the pipeline it is given.
        AbstractTexture texture = Minecraft.getInstance().getTextureManager().getTexture(id);
        if (texture == null || w <= 0 || h <= 0 || regionWidth <= 0 || regionHeight <= 0) return;
        blits++;
        NativeImage pixels = texture.getTexture().pixels();
        BufferedImage region = new BufferedImage(regionWidth, regionHeight, BufferedImage.TYPE_INT_ARGB);
        int a = tint >>> 24, r = tint >> 16 & 255, gr = tint >> 8 & 255, b = tint & 255;
        for (int row = 0; row < regionHeight; row++)
            for (int column = 0; column < regionWidth; column++) {
                // u and v are cut to whole texels and textureWidth and textureHeight are ignored,
                // whereas vanilla divides u and v by them to sample.
                int sx = (int) u + column, sy = (int) v + row;
                if (sx < 0 || sy < 0 || sx >= pixels.getWidth() || sy >= pixels.getHeight()) continue;
                int p = pixels.getPixel(sx, sy);
                region.setRGB(column, row, (p >>> 24) * a / 255 << 24 | (p >> 16 & 255) * r / 255 << 16 | (p >> 8 & 255) * gr / 255 << 8 | (p & 255) * b / 255);
            }
        prepared().drawImage(region, x, y, w, h, null);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        Graphics2D g = prepared();
        g.setFont(font.awt);
        if (shadow) { g.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true)); g.drawString(text, x + 1, y + 8); }
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + 7);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    /** Items are drawn as plain 16x16 squares in a colour taken from the item id. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        fill(x, y, x + 16, y + 16, 0xFF000000 | BuiltInRegistries.ITEM.getKey(stack.getItem()).hashCode() & 0xFFFFFF);
    }

    /** Background blur is not drawn; the frame is darkened a little instead. */
    public void blurBeforeThisStratum() { fill(0, 0, width, height, 0x40000000); }
}
