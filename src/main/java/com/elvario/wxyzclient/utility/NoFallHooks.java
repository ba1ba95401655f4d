package com.elvario.wxyzclient.utility;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;

public final class NoFallHooks {
    public static Packet<?> outgoing(Packet<?> packet, boolean wxyzInternal) { if (wxyzInternal || !(packet instanceof ServerboundMovePlayerPacket)) return packet; Minecraft client=Minecraft.getInstance(); if(!UtilityPack.active("NoFall")||!UtilityPack.world(client)||!client.player.isAlive()||client.player.isSpectator()||client.player.isPassenger()||client.player.isInWater()||client.player.isInLava()||client.player.isFallFlying())return packet; UtilityModule module=UtilityPack.get("NoFall"); if(client.player.fallDistance<module.number("Fall distance"))return packet; module.status="Ground packet sent"; return UtilityNetwork.withGround((ServerboundMovePlayerPacket)packet,true); }
}
