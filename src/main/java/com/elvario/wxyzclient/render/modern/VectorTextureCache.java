/*
 * Uploads rasters from RasterImages into 2048×2048 atlas textures registered with the texture
 * manager, places them with a shelf packer, and draws them with a textured GUI blit. The sprite
 * map and page list are shared static state: on a miss, a draw renders the raster, finds room,
 * writes the padded pixels and records a Sprite that later draws reuse. When every allowed page is
 * full, a draw returns false and sets purge, and maintenance then calls close, which releases all
 * pages, forgets all sprites and increments generation so new page ids differ from released ones.
 */
package com.elvario.wxyzclient.render.modern;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * Packs raster images into shared atlas textures and remembers each sprite's location, so later
 * draws of the same key reuse the uploaded pixels.
 */
public final class VectorTextureCache {
    public static final int SIZE = 2048;
    public static final class SmoothTexture extends DynamicTexture {
        public SmoothTexture(NativeImage image) {
            super(() -> "WXYZ smooth vector atlas", image);
            sampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR, false);
        }
    }
    private static final class Page {
        final SmoothTexture texture = new SmoothTexture(new NativeImage(SIZE, SIZE, true));
        /**
         * The id uses the current generation and pages.size() at construction, which equals this
         * page's index because draw adds it right afterward.
         */
        final Identifier id = Identifier.fromNamespaceAndPath("wxyzclient", "vector/" + generation + "/" + pages.size());
        /**
         * x and y are the current shelf's free cursor, and row is the height of the tallest sprite
         * on that shelf.
         */
        int x, y, row;
        Page() { Minecraft.getInstance().getTextureManager().register(id, texture); }
    }
    private record Sprite(Page page, int x, int y) {}

    private static final Map<RasterKey, Sprite> sprites = new HashMap<>();
    private static final List<Page> pages = new ArrayList<>();
    private static long generation, hits, misses;
    private static boolean purge;
    private static long nextStats;
    private static String stats = "0 MiB / 0 sprites";

    public static boolean draw(GuiGraphicsExtractor graphics, RasterKey key, int x, int y, int width, int height, int sourceX, int sourceY, int sourceWidth, int sourceHeight, int argb) {
        if (width <= 0 || height <= 0 || (argb >>> 24) == 0) return true;
        Sprite sprite = sprites.get(key);
        if (sprite == null) {
            misses++;
            BufferedImage image = RasterImages.image(key);
            int imageWidth = image.getWidth(), imageHeight = image.getHeight();
            if (imageWidth + 4 > SIZE || imageHeight + 4 > SIZE) return false;
            Page page = null;
            for (Page candidate : pages) {
                int px = candidate.x, py = candidate.y, row = candidate.row;
                // When the width overflows, the sprite tries a new shelf below the current one; a
                // candidate's cursor changes only if the sprite also fits vertically.
                if (px + imageWidth + 4 > SIZE) { px = 0; py += row; row = 0; }
                if (py + imageHeight + 4 <= SIZE) { page = candidate; page.x = px; page.y = py; page.row = row; break; }
            }
            if (page == null) {
                // At the page limit, nothing is evicted here; the draw fails and purge asks
                // maintenance to reset everything.
                if (pages.size() >= AppearanceModule.maxPages()) { purge = true; return false; }
                page = new Page(); pages.add(page);
            }
            // A transparent 2-pixel border around each sprite keeps linear filtering from sampling
            // neighbors, and sprite coordinates point inside that border.
            int spriteX = page.x + 2, spriteY = page.y + 2;
            try (NativeImage write = new NativeImage(imageWidth + 4, imageHeight + 4, true)) {
                // Fills with transparent white, the same RGB that RasterImages gives every pixel.
                write.fillRect(0, 0, imageWidth + 4, imageHeight + 4, 0x00ffffff);
                for (int row = 0; row < imageHeight; row++)
                    for (int column = 0; column < imageWidth; column++) write.setPixel(column + 2, row + 2, image.getRGB(column, row));
                RenderSystem.getDevice().createCommandEncoder().writeToTexture(page.texture.getTexture(), write, 0, 0, page.x, page.y);
            }
            sprite = new Sprite(page, spriteX, spriteY);
            sprites.put(key, sprite);
            page.x += imageWidth + 4;
            page.row = Math.max(page.row, imageHeight + 4);
        } else hits++;
        int scale = key.scale();
        graphics.blit(RenderPipelines.GUI_TEXTURED, sprite.page.id, x, y,
                sprite.x + sourceX * scale, sprite.y + sourceY * scale, width, height, sourceWidth * scale, sourceHeight * scale, SIZE, SIZE, argb);
        return true;
    }

    public static void maintenance() { if (purge || pages.size() > AppearanceModule.maxPages()) close(); }

    public static void close() {
        for (Page page : pages) Minecraft.getInstance().getTextureManager().release(page.id);
        pages.clear(); sprites.clear(); purge = false; generation++;
    }

    public static String statistics() {
        long now = System.nanoTime();
        if (now > nextStats) {
            // Estimates 16 MiB per page (2048 × 2048 × 4 bytes) and rebuilds the text at most once
            // per second.
            stats = (pages.size() * 16) + " MiB / " + sprites.size() + " sprites / " + hits + " reuses";
            nextStats = now + 1_000_000_000L;
        }
        return stats;
    }
}
