package com.elvario.wxyzclient.world.snapshot;

/** Dimension plus chunk coordinates identify one sampled chunk. */
public record ChunkKey(String dimension, int x, int z) {}
