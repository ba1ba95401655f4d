// Stand-in for Minecraft 26.3: numbers block interactions so the server can acknowledge them.
package net.minecraft.client.multiplayer.prediction;

public class BlockStatePredictionHandler {
    private int sequence;

    public int currentSequence() { return sequence; }

    public int startPredicting() { return ++sequence; }
}
