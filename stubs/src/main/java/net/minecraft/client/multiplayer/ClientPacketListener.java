// Stand-in for Minecraft 26.3: the game connection; chat goes out as a packet and position corrections come in.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ServerboundGamePacket;
import net.minecraft.world.entity.Entity;

public class ClientPacketListener extends ClientCommonPacketListenerImpl {
    private final Minecraft minecraft;
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    public ClientPacketListener(Minecraft minecraft) { this.minecraft = minecraft; }

    /** Starting to glide takes effect at once when an elytra is worn. */
    @Override
    public void send(net.minecraft.network.protocol.Packet<?> packet) {
        super.send(packet);
        if (packet instanceof net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket command
                && command.getAction() == net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket.Action.START_FALL_FLYING
                && minecraft.player.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.CHEST).has(net.minecraft.core.component.DataComponents.GLIDER))
            minecraft.player.setFallFlying(true);
    }

    public void sendChat(String message) {
        send(new ServerboundGamePacket("Chat", message));
    }

    public PlayerInfo getPlayerInfo(UUID id) { return players.get(id); }
    public void addPlayerInfo(UUID id, PlayerInfo info) { players.put(id, info); }
    public java.util.Collection<PlayerInfo> getOnlinePlayers() { return players.values(); }

    public void handleMovePlayer(ClientboundPlayerPositionPacket packet) {
        // Relative flags and the teleport id are not used, and no teleport confirmation is sent
        // back as Minecraft's client does.
        minecraft.player.setPos(packet.x(), packet.y(), packet.z());
        minecraft.player.setDeltaMovement(0, 0, 0);
    }

    public void handleMoveVehicle(ClientboundMoveVehiclePacket packet) {
        Entity vehicle = minecraft.player.getVehicle();
        if (vehicle != null) vehicle.setPos(packet.x(), packet.y(), packet.z());
    }
}
