/*
 * Breadth-first search outward from an unsupported cell, through cells that may hold a placed
 * block, to the first loaded solid neighbour that is not hazardous. It returns the cells to fill,
 * ordered from the one touching solid ground back to the anchor. It returns an empty list when the
 * anchor is already solid, and null when no chain of at most maxBlocks cells turns up within the
 * search budget.
 */
package com.elvario.wxyzclient.builder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Plans a short chain of placeable support cells linking an unsupported cell to a solid neighbour. */
public final class AttachmentPlanner {
    public static List<Cell> plan(BuildGrid grid, Cell anchor, int maxBlocks) {
        if (grid.solid(anchor)) return List.of();
        if (maxBlocks <= 0 || !grid.loaded(anchor) || !grid.replaceable(anchor) || !grid.allowedSupport(anchor)
                || grid.hazardous(anchor)) return null;
        record Node(Cell cell, List<Cell> path) {}
        ArrayDeque<Node> queue = new ArrayDeque<>(); HashSet<Cell> seen = new HashSet<>();
        // The budget of 160 counts dequeued nodes, not enqueued ones, so a wide open area ends
        // with null rather than a long search.
        queue.add(new Node(anchor, List.of(anchor))); seen.add(anchor); int budget = 160;
        while (!queue.isEmpty() && budget-- > 0) {
            Node node = queue.removeFirst();
            // Neighbours are tried downward first, so among chains of equal length the ones
            // reached through the cell below enter the queue earlier.
            for (int[] delta : List.of(new int[]{0, -1, 0}, new int[]{1, 0, 0}, new int[]{-1, 0, 0},
                    new int[]{0, 0, 1}, new int[]{0, 0, -1}, new int[]{0, 1, 0})) {
                Cell next = node.cell.add(delta[0], delta[1], delta[2]);
                if (!grid.loaded(next) || grid.hazardous(next)) continue;
                if (grid.solid(next)) {
                    // The path is reversed so placement starts at the cell touching solid ground;
                    // for example [anchor, a1] becomes [a1, anchor], and a1 goes in first against
                    // the solid block.
                    ArrayList<Cell> result = new ArrayList<>(node.path); Collections.reverse(result);
                    return List.copyOf(result);
                }
                // The path size includes the anchor, so maxBlocks 1 accepts only a solid direct
                // neighbour of the anchor. seen.add comes last so that a cell is marked only when
                // it is actually enqueued.
                if (node.path.size() < maxBlocks && grid.replaceable(next) && grid.allowedSupport(next) && seen.add(next)) {
                    ArrayList<Cell> path = new ArrayList<>(node.path); path.add(next);
                    queue.addLast(new Node(next, List.copyOf(path)));
                }
            }
        }
        return null;
    }
    private AttachmentPlanner() {}
}
