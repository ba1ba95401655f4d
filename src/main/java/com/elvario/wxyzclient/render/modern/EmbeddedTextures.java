/*
 * Loads PNG images bundled under the mod's assets on the classpath, registers each as a texture on
 * its first draw, and blits it stretched to the requested box. Loaded textures and failed paths
 * are remembered in two static collections, so each path is read at most once until close()
 * releases the registered textures and clears both.
 */
package com.elvario.wxyzclient.render.modern;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import org.slf4j.LoggerFactory;

public final class EmbeddedTextures {
  private record Loaded(Identifier id, int width, int height) {}
  private static final Map<String, Loaded> loaded = new HashMap<>();
  private static final Set<String> failed = new HashSet<>();

  public static NativeImage readImage(String path) throws IOException {
    // Rejects absolute paths, any "..", and non-PNG names before the path is appended to the asset
    // root.
    if (path.startsWith("/") || path.contains("..") || !path.endsWith(".png")) {
      throw new IOException("Invalid embedded image path");
    }
    try (InputStream input = EmbeddedTextures.class.getResourceAsStream("/assets/wxyzclient/" + path)) {
      if (input == null) throw new FileNotFoundException(path);
      return NativeImage.read(input);
    }
  }

  public static boolean draw(GuiGraphicsExtractor graphics, String path, int x, int y, int width, int height) {
    // An empty box counts as drawn without loading anything.
    if (width <= 0 || height <= 0) return true;
    if (failed.contains(path)) return false;
    Loaded image = loaded.get(path);
    if (image == null) {
      // At most 8 distinct images stay loaded; further new paths return false without being marked
      // failed, so they can load after close().
      if (loaded.size() >= 8) return false;
      NativeImage pixels = null;
      VectorTextureCache.SmoothTexture texture = null;
      try {
        pixels = readImage(path);
        int imageWidth = pixels.getWidth();
        int imageHeight = pixels.getHeight();
        if (imageWidth > 4096 || imageHeight > 4096) throw new IOException("Embedded image too large");
        texture = new VectorTextureCache.SmoothTexture(pixels);
        Identifier identifier = Identifier.fromNamespaceAndPath("wxyzclient", "embedded/" + path);
        Minecraft.getInstance().getTextureManager().register(identifier, texture);
        image = new Loaded(identifier, imageWidth, imageHeight);
        loaded.put(path, image);
      } catch (IOException | RuntimeException exception) {
        // Once the texture exists only it is closed; otherwise the raw pixels are. The path is
        // then marked failed so it is not read again.
        if (texture != null) texture.close(); else if (pixels != null) pixels.close();
        failed.add(path);
        LoggerFactory.getLogger("WXYZ Images").warn("Cannot load embedded image {}; using vector fallback", path, exception);
        return false;
      }
    }
    graphics.blit(RenderPipelines.GUI_TEXTURED, image.id(), x, y, 0.0F, 0.0F, width, height,
      image.width(), image.height(), image.width(), image.height(), -1);
    return true;
  }

  public static void close() {
    for (Loaded image : loaded.values()) Minecraft.getInstance().getTextureManager().release(image.id());
    loaded.clear();
    failed.clear();
  }
}
