/*
 * Immutable record of one rasterized glyph: its atlas page, pixel rectangle in that page,
 * horizontal advance and ascent.
 */
package com.elvario.wxyzclient.render.font;

public record Glyph(int page, int x, int y, int width, int height, double advance, int ascent) {}
