// Stand-in for Minecraft 26.3: the client's loaded chunks.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ClientChunkCache {
    private final Level level;

    public ClientChunkCache(Level level) { this.level = level; }

    /** Never loads: an absent chunk is null. */
    public LevelChunk getChunk(int x, int z, ChunkStatus status, boolean load) { return level.chunk(x, z); }
}
