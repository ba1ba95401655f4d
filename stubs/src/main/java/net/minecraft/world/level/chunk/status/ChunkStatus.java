// Stand-in for Minecraft 26.3: chunk load stages; the client holds only full chunks.
package net.minecraft.world.level.chunk.status;

/**
 * Only two stages; the game's generation steps between them are absent.
 */
public enum ChunkStatus { EMPTY, FULL }
