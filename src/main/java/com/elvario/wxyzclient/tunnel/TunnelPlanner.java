/*
 * Finds a least-cost route over a flat x/z grid with A* and provides yaw helpers for turning. path
 * orders a priority queue by cost so far plus Manhattan distance to the goal. It records the best
 * known cost and the predecessor of each point, and caches grid costs so each cell is queried at
 * most once per call. angle and difference work on wrapped degrees.
 */
package com.elvario.wxyzclient.tunnel;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public final class TunnelPlanner {
  public record Point(int x, int z) {
    /**
     * Direction is taken mod 4, so negatives wrap: 0 is z-1, 1 is x+1, 2 is z+1, 3 is x-1, and -1
     * behaves as 3.
     */
    public Point move(int direction) { return switch (Math.floorMod(direction, 4)) { case 0 -> new Point(x, z - 1); case 1 -> new Point(x + 1, z); case 2 -> new Point(x, z + 1); default -> new Point(x - 1, z); }; }

    /**
     * Manhattan distance never overestimates the remaining cost, because each accepted step costs
     * at least 1.
     */
    public int distance(Point o) { return Math.abs(x - o.x) + Math.abs(z - o.z); }
  }

  public interface Grid { double cost(Point p); }

  private record Entry(Point point, double score, double cost) {}

  /**
   * Returns the points after start up to and including goal, or an empty list when start equals
   * goal, the queue runs dry or maxNodes polls are spent; limit caps the Manhattan distance from
   * start.
   */
  public static List<Point> path(Grid grid, Point start, Point goal, int limit, int maxNodes) {
    if (start.equals(goal)) return List.of();
    PriorityQueue<Entry> queue = new PriorityQueue<>(Comparator.comparingDouble(Entry::score));
    Map<Point, Double> best = new HashMap<>();
    Map<Point, Point> previous = new HashMap<>();
    Map<Point, Double> costs = new HashMap<>();
    queue.add(new Entry(start, start.distance(goal), 0D));
    best.put(start, 0D);
    for (int explored = 0; !queue.isEmpty() && explored++ < maxNodes;) {
      Entry current = queue.poll();
      // Skips entries made stale by a cheaper path to the same point found later.
      if (current.cost > best.getOrDefault(current.point, Double.POSITIVE_INFINITY)) continue;
      if (current.point.equals(goal)) {
        LinkedList<Point> result = new LinkedList<>();
        Point cursor = goal;
        while (!cursor.equals(start)) { result.addFirst(cursor); cursor = previous.get(cursor); }
        return result;
      }
      for (int d = 0; d < 4; d++) {
        Point next = current.point.move(d);
        if (start.distance(next) > limit) continue;
        double moveCost = costs.computeIfAbsent(next, grid::cost);
        // Infinite, NaN or below-1 costs mark a cell impassable; the minimum of 1 keeps the
        // distance heuristic admissible.
        if (!Double.isFinite(moveCost) || moveCost < 1D) continue;
        double candidate = current.cost + moveCost;
        if (candidate < best.getOrDefault(next, Double.POSITIVE_INFINITY)) {
          best.put(next, candidate);
          previous.put(next, current.point);
          queue.add(new Entry(next, candidate + next.distance(goal), candidate));
        }
      }
    }
    return List.of();
  }

  public static float angle(float current, float target, float limit) {
    // Java % keeps the sign, so delta is folded into [-180,180); current 350 and target 10 give
    // -340, then 20, and the result is 350 + 7 unless limit is lower.
    float delta = (target - current) % 360F;
    if (delta >= 180F) delta -= 360F;
    if (delta < -180F) delta += 360F;
    return current + Math.max(-limit, Math.min(limit, delta * 0.35F));
  }

  /**
   * Smallest absolute angle in [0,180]; 10 and 350 give 20.
   */
  public static float difference(float a, float b) {
    float delta = (a - b) % 360F;
    if (delta > 180F) delta -= 360F;
    if (delta < -180F) delta += 360F;
    return Math.abs(delta);
  }
}
