// Stand-in for Minecraft 26.3: the world as the client holds it; block changes go to the level extractor
// and predicted block changes are acknowledged by sequence.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.ClientClockManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.prediction.BlockStatePredictionHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);
    private final ClientClockManager clocks = new ClientClockManager();
    private final BlockStatePredictionHandler prediction = new BlockStatePredictionHandler();
    private int acknowledged;

    public ClientLevel(Minecraft minecraft, String dimension) { super(dimension); this.minecraft = minecraft; }

    public ClientChunkCache getChunkSource() { return chunkSource; }
    public ClientClockManager clockManager() { return clocks; }
    public BlockStatePredictionHandler getBlockStatePredictionHandler() { return prediction; }
    public List<Entity> entitiesForRendering() { return List.copyOf(entities); }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!super.setBlock(pos, state, flags)) return false;
        minecraft.levelExtractor.blockChanged(pos, flags);
        return true;
    }

    /** The server confirmed every predicted change up to this sequence. */
    public void handleBlockChangedAck(int sequence) {
        // Only the highest sequence is kept here; Minecraft's client instead ends predictions up
        // to it through the prediction handler and restores the server states it was sent.
        acknowledged = Math.max(acknowledged, sequence);
    }

    public int acknowledged() { return acknowledged; }

    public void tickEntities() {
        clocks.getInstance(registryAccess().lookupOrThrow(Registries.WORLD_CLOCK).getOrThrow(net.minecraft.world.clock.WorldClocks.OVERWORLD));
        clocks.tick();
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved() && !(entity instanceof net.minecraft.world.entity.player.Player)) { entities.remove(entity); continue; }
            entity.tick();
        }
    }
}
