/*
 * Read-only cell queries that the planners combine; the two defaults give a standing height equal
 * to the feet y and check whether a two-cell-tall body fits at the feet cell.
 */
package com.elvario.wxyzclient.builder;

/** Block queries used by placement, feet-position and route planning logic. */
public interface BuildGrid {
    boolean loaded(Cell cell); boolean clear(Cell cell); boolean solid(Cell cell); boolean replaceable(Cell cell);
    boolean allowedSupport(Cell cell); boolean hazardous(Cell cell);
    default double standingHeight(Cell feet) { return feet.y(); }
    default boolean bodyClear(Cell feet) {
        return loaded(feet) && loaded(feet.above()) && clear(feet) && clear(feet.above()) && !hazardous(feet) && !hazardous(feet.below());
    }
}
