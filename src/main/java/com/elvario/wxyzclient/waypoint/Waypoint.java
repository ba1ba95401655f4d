/*
 * Immutable record of a named point in a dimension with a color and timestamp.
 */
package com.elvario.wxyzclient.waypoint;

public record Waypoint(String name, String dimension, double x, double y, double z, int color, long createdAt) {}
