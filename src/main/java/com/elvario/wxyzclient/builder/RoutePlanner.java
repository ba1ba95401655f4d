/*
 * A* search from a start feet position toward any of a set of goal cells, moving one cell sideways
 * per step with an optional one-cell rise or drop. Each candidate must fit a body and rise no more
 * than 1.15 in standing height. It must also stand on solid ground, or on a support chain from
 * AttachmentPlanner when placing is allowed, and every support block raises the step cost. If no
 * goal is reached within expandLimit, the route to the closest expanded node is returned as
 * incomplete, but only when it got nearer than the start.
 */
package com.elvario.wxyzclient.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

/** A* search over standing positions that prices any needed support blocks into each step. */
public final class RoutePlanner {
    public record Step(Cell feet, List<Cell> supports) {}
    public record Route(List<Step> steps, int expanded, boolean complete) {
        public Route { steps = List.copyOf(steps); }
    }
    private record Node(Cell cell, double cost, double estimate, Node parent, List<Cell> supports) {}

    public static Route find(BuildGrid grid, Cell start, Set<Cell> goals, boolean canPlace, int maxDistance, int expandLimit) {
        if (goals.isEmpty()) return new Route(List.of(), 0, false);
        PriorityQueue<Node> open = new PriorityQueue<>(Comparator.comparingDouble(Node::estimate));
        HashMap<Cell, Double> best = new HashMap<>();
        open.add(new Node(start, 0, heuristic(start, goals), null, List.of())); best.put(start, 0D);
        // closest starts at the start node, whose trace is empty.
        Node closest = open.peek(); double closestScore = heuristic(start, goals); int expanded = 0;
        while (!open.isEmpty() && expanded < expandLimit) {
            // A cell may be queued several times as cheaper costs turn up; entries costlier than
            // the recorded best are skipped, with a small tolerance for floating-point rounding.
            Node current = open.poll(); if (current.cost > best.getOrDefault(current.cell, Double.MAX_VALUE) + .0001D) continue;
            expanded++; if (heuristic(current.cell, goals) < heuristic(closest.cell, goals)) closest = current;
            if (goals.contains(current.cell)) return trace(current, expanded, true);
            for (int[] move : List.of(new int[]{1, 0}, new int[]{-1, 0}, new int[]{0, 1}, new int[]{0, -1})) {
                for (int dy : new int[]{0, 1, -1}) {
                    Cell candidate = current.cell.add(move[0], dy, move[1]);
                    // Bounds are measured from start, not from the current node: a square of
                    // maxDistance horizontally and six cells up or down.
                    if (Math.abs(candidate.x() - start.x()) > maxDistance || Math.abs(candidate.z() - start.z()) > maxDistance || Math.abs(candidate.y() - start.y()) > 6) continue;
                    if (!grid.bodyClear(candidate)) continue;
                    if (grid.standingHeight(candidate) - grid.standingHeight(current.cell) > 1.15D) continue;
                    // Stepping up also needs the cell two above the current feet clear for head
                    // room.
                    if (dy > 0 && !grid.clear(current.cell.add(0, 2, 0))) continue;
                    // Support chains may be two cells long when stepping up and one otherwise;
                    // without canPlace only solid ground under the candidate is accepted.
                    List<Cell> supports = grid.solid(candidate.below()) ? List.of() : (canPlace ? AttachmentPlanner.plan(grid, candidate.below(), dy > 0 ? 2 : 1) : null);
                    if (supports == null) continue;
                    // Example: a flat step needing one support costs 1 + 5 = 6, while an
                    // unsupported rise costs 1.8.
                    double cost = current.cost + 1 + Math.abs(dy) * .80D + supports.size() * 5D;
                    if (cost >= best.getOrDefault(candidate, Double.MAX_VALUE)) continue;
                    best.put(candidate, cost); open.add(new Node(candidate, cost, cost + heuristic(candidate, goals), current, supports));
                }
            }
        }
        return heuristic(closest.cell, goals) < closestScore ? trace(closest, expanded, false) : new Route(List.of(), expanded, false);
    }
    private static Route trace(Node end, int expanded, boolean complete) {
        ArrayList<Step> steps = new ArrayList<>(); Node node = end;
        // The start node has no parent and is left out, so the steps begin with the first move.
        while (node.parent != null) { steps.add(new Step(node.cell, node.supports)); node = node.parent; }
        Collections.reverse(steps); return new Route(steps, expanded, complete);
    }
    private static double heuristic(Cell cell, Set<Cell> goals) {
        double best = Double.MAX_VALUE;
        // Vertical distance counts half; for example from (0,0,0) to goal (3,2,1) the estimate is
        // 3 + 1 + 1 = 5.
        for (Cell goal : goals) best = Math.min(best, Math.abs(cell.x()-goal.x()) + Math.abs(cell.z()-goal.z()) + Math.abs(cell.y()-goal.y()) * .5D);
        return best;
    }
    private RoutePlanner() {}
}
