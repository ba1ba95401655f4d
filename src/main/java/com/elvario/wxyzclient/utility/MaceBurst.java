package com.elvario.wxyzclient.utility;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundClientTickEndPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;

public final class MaceBurst {
    public static List<Packet<?>> plan(double x,double y,double z,double height,int ticks,boolean onGround){if(!Double.isFinite(x)||!Double.isFinite(y)||!Double.isFinite(z)||!Double.isFinite(height)||height<2||height>22||ticks<0||ticks>6)throw new IllegalArgumentException("Invalid mace burst parameters");List<Packet<?>> packets=new ArrayList<>();packets.add(ServerboundClientTickEndPacket.INSTANCE);for(int i=0;i<ticks;i++)packets.add(new ServerboundMovePlayerPacket.StatusOnly(false,onGround));packets.add(new ServerboundMovePlayerPacket.Pos(x,y+height,z,false,onGround));packets.add(ServerboundClientTickEndPacket.INSTANCE);packets.add(new ServerboundMovePlayerPacket.Pos(x,y,z,false,onGround));packets.add(ServerboundClientTickEndPacket.INSTANCE);return List.copyOf(packets);}
}
