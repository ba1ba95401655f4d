/*
 * Holds chunk-local x and z with absolute y; distanceSquared skips the square root.
 */
package com.elvario.wxyzclient.world.snapshot;

public record Position(int x, int y, int z) {
    public int distanceSquared(Position other) {
        int dx = x - other.x;
        int dy = y - other.y;
        int dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
