/*
 * Immutable integer block coordinate with overflow-checked offsets, squared distance, quarter-turn
 * rotation about the vertical axis, and an ordering by layer.
 */
package com.elvario.wxyzclient.builder;

public record Cell(int x, int y, int z) implements Comparable<Cell> {
    /**
     * addExact throws ArithmeticException instead of silently wrapping at the int range.
     */
    public Cell add(int x, int y, int z) { return new Cell(Math.addExact(this.x, x), Math.addExact(this.y, y), Math.addExact(this.z, z)); }
    public Cell below() { return add(0, -1, 0); } public Cell above() { return add(0, 1, 0); }
    public double distanceSquared(Cell other) {
        double dx = (double) x - other.x, dy = (double) y - other.y, dz = (double) z - other.z; return dx * dx + dy * dy + dz * dz;
    }
    /**
     * Rotates about the y axis through the origin; for example (1,5,0) with one turn becomes
     * (0,5,1), and -1 turns equals 3 turns through floorMod.
     */
    public Cell rotate(int quarterTurns) {
        return switch (Math.floorMod(quarterTurns, 4)) {
            case 1 -> new Cell(-z, y, x);
            case 2 -> new Cell(-x, y, -z);
            case 3 -> new Cell(z, y, -x);
            default -> this;
        };
    }
    /**
     * Orders by y, then z, then x, so sorted cells run from the bottom layer upward.
     */
    @Override public int compareTo(Cell other) {
        int result = Integer.compare(y, other.y);
        if (result == 0) result = Integer.compare(z, other.z);
        return result == 0 ? Integer.compare(x, other.x) : result;
    }
}
