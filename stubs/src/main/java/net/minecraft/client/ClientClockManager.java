// Stand-in for Minecraft 26.3: the client's copies of the world clocks.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.clock.WorldClock;

public class ClientClockManager {
    /** One clock's tick count as the client renders it. */
    public static class ClientClockInstance {
        private long ticks;

        public long totalTicks() { return ticks; }

        public void advance() { ticks++; }

        public void set(long value) { ticks = value; }
    }

    private final Map<WorldClock, ClientClockInstance> instances = new HashMap<>();

    public ClientClockInstance getInstance(WorldClock clock) { return instances.computeIfAbsent(clock, ignored -> new ClientClockInstance()); }

    public void tick() { instances.values().forEach(ClientClockInstance::advance); }
}
