/*
 * Holds the game-independent spear logic. choose ranks hotbar candidates, execute switches,
 * attacks and optionally switches back through a Port, and Gate limits how often a key may
 * trigger.
 */
package com.elvario.wxyzclient.spear;

import java.util.Comparator;
import java.util.List;

public final class SpearCycle {

    public record Candidate(int slot, int lunge, double durability, int material, boolean cooldown) { }

    public interface Port {
        int selected();
        void select(int slot);
        boolean allowed();
        void attack();
    }

    /**
     * Returns -1 when nothing passes the filter. Otherwise the winner has the highest lunge level,
     * then the best material, then the most durability, and on a full tie the lowest slot, because
     * slot is negated. A preferred slot of -1 allows any slot.
     */
    public static int choose(List<Candidate> candidates, boolean lungeRequired, double minimumDurability, int preferredSlot) {
        return candidates.stream()
                .filter(candidate -> !candidate.cooldown
                        && candidate.durability >= minimumDurability
                        && (!lungeRequired || candidate.lunge > 0)
                        && (preferredSlot < 0 || candidate.slot == preferredSlot))
                .max(Comparator.comparingInt(Candidate::lunge)
                        .thenComparingInt(Candidate::material)
                        .thenComparingDouble(Candidate::durability)
                        .thenComparingInt(candidate -> -candidate.slot))
                .map(Candidate::slot)
                .orElse(-1);
    }

    /**
     * Returns false, and attacks nothing, when allowed() rejects the newly selected slot.
     */
    public static boolean execute(Port port, int slot, boolean restore) {
        int original = port.selected();
        try {
            port.select(slot);
            if (!port.allowed()) return false;
            port.attack();
            return true;
        } finally {
            // Runs even if allowed() fails or attack() throws. It switches back only if the slot
            // is still the one chosen, leaving any other change alone.
            if (restore && port.selected() == slot) port.select(original);
        }
    }

    public static final class Gate {

        private boolean previouslyDown;
        private long nextTick;

        /**
         * Only press-to-release edges trigger unless hold is set, and never before nextTick.
         * Example: holding with interval 2 fires at tick 10, then not again until 12.
         * previouslyDown is updated before any return, so edges are tracked on every call.
         */
        public boolean trigger(long tick, boolean down, boolean hold, int interval) {
            boolean rising = down && !previouslyDown;
            previouslyDown = down;
            if (!down || tick < nextTick || !hold && !rising) return false;
            nextTick = tick + Math.max(1, interval);
            return true;
        }

        public void clear() {
            previouslyDown = false;
            nextTick = 0;
        }
    }
}
