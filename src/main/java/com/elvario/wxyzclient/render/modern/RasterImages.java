/*
 * Renders white, anti-aliased shape, icon and text rasters with Java2D and keeps them in two
 * least-recently-used caches: finished images limited by a byte budget, and text measurements
 * limited by entry count. Text callers first get a RasterKey from metrics, which sizes it with a
 * TextLayout, and later pass that key to image, which calls create only on a cache miss. Every
 * rendered pixel has its RGB forced to white so that only alpha carries the shape and a draw can
 * tint it. The methods image, metrics and clear synchronize on the class, and clear empties both
 * caches and resets the byte count.
 */
package com.elvario.wxyzclient.render.modern;

import com.elvario.wxyzclient.render.font.WxyzFontManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class RasterImages {
    private record TextIdentity(String text, int size, String weight) {}
    private record TextMetrics(RasterKey raster, double advance) {}

    /**
     * Access order is on, so iteration starts at the least recently used entry, and removing the
     * first entry evicts it.
     */
    private static final LinkedHashMap<TextIdentity, TextMetrics> LAYOUTS = new LinkedHashMap<>(64, 0.75f, true);
    private static final LinkedHashMap<RasterKey, BufferedImage> IMAGES = new LinkedHashMap<>(64, 0.75f, true);
    /**
     * Running total of width × height × 4 over every cached image, updated on insert, on eviction
     * and on clear.
     */
    private static long bytes;
    private static final long LIMIT = 12L * 1024 * 1024;

    public static synchronized BufferedImage image(RasterKey key) {
        BufferedImage cached = IMAGES.get(key);
        if (cached != null) return cached;
        BufferedImage image = create(key);
        // Four bytes per ARGB pixel at the scaled size, e.g. a 100×40 key at scale 2 gives a
        // 200×80 image, 200 × 80 × 4 = 64000 bytes.
        long size = (long) image.getWidth() * image.getHeight() * 4L;
        // An image larger than the whole limit is returned without caching, so every request for
        // it renders it again.
        if (size <= LIMIT) {
            // Drops least recently used images until the new one fits in the budget.
            while (bytes + size > LIMIT && !IMAGES.isEmpty()) {
                Iterator<Map.Entry<RasterKey, BufferedImage>> iterator = IMAGES.entrySet().iterator();
                Map.Entry<RasterKey, BufferedImage> next = iterator.next();
                bytes -= (long) next.getValue().getWidth() * next.getValue().getHeight() * 4L;
                iterator.remove();
            }
            IMAGES.put(key, image);
            bytes += size;
        }
        return image;
    }

    public static void hints(Graphics2D graphics) {
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    }

    private static synchronized TextMetrics metrics(String value, int size, String fontName) {
        TextIdentity identity = new TextIdentity(value, size, fontName);
        TextMetrics cached = LAYOUTS.get(identity);
        if (cached != null) return cached;
        Font font = WxyzFontManager.font(fontName, size).deriveFont(Map.of(TextAttribute.KERNING, TextAttribute.KERNING_ON, TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON));
        TextLayout layout = new TextLayout(value, font, new FontRenderContext(null, true, true));
        Rectangle2D bounds = layout.getBounds();
        // Takes the larger of the advance and the ink's right edge, plus 4 for the 2-pixel margin
        // on each side that create uses when it draws at (2, 2 + ascent); e.g. advance 30.2 and
        // maxX 31.5 give ceil(31.5) + 4 = 36.
        int width = (int) Math.ceil(Math.max(layout.getAdvance(), bounds.getMaxX())) + 4;
        int height = (int) Math.ceil(layout.getAscent() + layout.getDescent() + layout.getLeading()) + 4;
        // The font size goes in the radius slot, scale is fixed at 2, and the payload joins font
        // name and text with a NUL character, which create splits at the first NUL; each dimension
        // is at least 1.
        TextMetrics metrics = new TextMetrics(new RasterKey("text", Math.max(1, width), Math.max(1, height), size, 2, fontName + "\0" + value), layout.getAdvance());
        // Once 4096 entries exist, the least recently used one is dropped before the new one goes
        // in.
        if (LAYOUTS.size() >= 4096) {
            Iterator<Map.Entry<TextIdentity, TextMetrics>> iterator = LAYOUTS.entrySet().iterator();
            iterator.next();
            iterator.remove();
        }
        LAYOUTS.put(identity, metrics);
        return metrics;
    }

    public static RasterKey text(String value, int size, String fontName) {
        return metrics(value, size, fontName).raster();
    }

    public static double advance(String value, int size, String fontName) {
        // Empty text returns 0 without measuring or caching anything.
        return value.isEmpty() ? 0.0d : metrics(value, size, fontName).advance();
    }

    private static BufferedImage create(RasterKey key) {
        int scale = key.scale();
        int width = key.width();
        int height = key.height();
        // Checks the logical size (1 to 4096 on each axis) before allocating; the image itself is
        // that size times scale.
        if (width <= 0 || height <= 0 || width > 4096 || height > 4096) throw new IllegalArgumentException("Invalid raster bounds");
        BufferedImage image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        hints(graphics);
        // After scaling, every shape below is drawn in the key's logical units.
        graphics.scale(scale, scale);
        graphics.setColor(Color.WHITE);
        double radius = key.radius();
        switch (key.type()) {
            case "round" -> graphics.fill(new RoundRectangle2D.Double(0, 0, width, height, radius * 2.0d, radius * 2.0d));
            case "outline" -> {
                graphics.setStroke(new BasicStroke(1.0f));
                // The 0.5 offset centers the 1-pixel stroke on pixel rows, and the arc is reduced
                // by 1 so the curve follows the filled round shape.
                graphics.draw(new RoundRectangle2D.Double(0.5d, 0.5d, width - 1, height - 1, Math.max(0.0d, radius * 2.0d - 1.0d), Math.max(0.0d, radius * 2.0d - 1.0d)));
            }
            case "ellipse" -> graphics.fill(new Ellipse2D.Double(0, 0, width, height));
            case "icon" -> IconShapes.paint(graphics, key.payload(), width, height);
            case "line" -> {
                // The payload is "dx,dy", and coordinates are offset by 1 so negative deltas stay
                // inside; e.g. dx = -5, dy = 3 draws from (6,1) to (1,4).
                String[] values = key.payload().split(",");
                int x = Integer.parseInt(values[0]);
                int y = Integer.parseInt(values[1]);
                graphics.setStroke(new BasicStroke(1.2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                graphics.draw(new Line2D.Double(1 - Math.min(0, x), 1 - Math.min(0, y), 1 + Math.max(0, x), 1 + Math.max(0, y)));
            }
            case "polygon" -> {
                // The payload alternates x and y values, so an odd count fails at index + 1.
                String[] values = key.payload().split(",");
                Path2D path = new Path2D.Double();
                for (int index = 0; index < values.length; index += 2) {
                    double x = Double.parseDouble(values[index]);
                    double y = Double.parseDouble(values[index + 1]);
                    if (index == 0) path.moveTo(x, y);
                    else path.lineTo(x, y);
                }
                path.closePath();
                graphics.fill(path);
            }
            case "arc" -> {
                String[] values = key.payload().split(",");
                double start = Double.parseDouble(values[0]);
                double end = Double.parseDouble(values[1]);
                graphics.setStroke(new BasicStroke(1.3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                // Arc2D counts angles counter-clockwise, so negating start and extent makes
                // payload angles run clockwise.
                graphics.draw(new Arc2D.Double(1.0d, 1.0d, width - 2, height - 2, -start, -(end - start), Arc2D.OPEN));
            }
            case "shadow" -> {
                int blur = Integer.parseInt(key.payload());
                // Draws inset round rectangles from the outermost in, each one a step smaller and
                // more opaque, and their overlap builds the falloff; with blur 3 the alphas are 3,
                // 6 and 9.
                for (int index = blur; index >= 1; index--) {
                    double progress = 1.0d - (double) index / (blur + 1);
                    graphics.setColor(new Color(255, 255, 255, Math.max(1, (int) (12.0d * progress))));
                    graphics.fill(new RoundRectangle2D.Double(blur - index, blur - index, width - (blur - index) * 2.0d, height - (blur - index) * 2.0d, (radius + index) * 2.0d, (radius + index) * 2.0d));
                }
            }
            case "text" -> {
                int separator = key.payload().indexOf('\0');
                String fontName = key.payload().substring(0, separator);
                String value = key.payload().substring(separator + 1);
                // Font size comes from the radius slot, and the render context comes from the
                // scaled graphics, so glyphs are laid out at the higher resolution.
                Font font = WxyzFontManager.font(fontName, key.radius()).deriveFont(Map.of(TextAttribute.KERNING, TextAttribute.KERNING_ON, TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON));
                TextLayout layout = new TextLayout(value, font, graphics.getFontRenderContext());
                // The baseline sits at 2 + ascent to match the 2-pixel margin added in metrics.
                layout.draw(graphics, 2.0f, 2.0f + layout.getAscent());
            }
            default -> throw new IllegalArgumentException(key.type());
        }
        graphics.dispose();
        int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        // ORing in 0x00ffffff sets every pixel's RGB to white and keeps its alpha, so the image
        // works as an alpha mask.
        for (int index = 0; index < pixels.length; index++) pixels[index] |= 0x00ffffff;
        return image;
    }

    public static int alphaLevels(BufferedImage image) {
        Set<Integer> values = new HashSet<>();
        int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        // Counts distinct alpha values; an image with only transparent and opaque pixels returns
        // 2.
        for (int pixel : pixels) values.add(pixel >>> 24);
        return values.size();
    }

    public static synchronized void clear() { IMAGES.clear(); LAYOUTS.clear(); bytes = 0L; }
}
