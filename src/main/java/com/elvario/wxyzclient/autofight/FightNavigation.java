package com.elvario.wxyzclient.autofight;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class FightNavigation {
    private final Minecraft mc; private final int margin; private final boolean water; private final Map<FightLogic.Point,Boolean> cache=new HashMap<>();
    private static final Set<String> HAZARDS=Set.of("lava","fire","soul_fire","magma_block","cactus","sweet_berry_bush","powder_snow","campfire","soul_campfire","wither_rose");
    FightNavigation(Minecraft mc,int margin,boolean water){this.mc=mc;this.margin=margin;this.water=water;}
    static FightLogic.Point point(Vec3 position){return new FightLogic.Point((int)Math.floor(position.x),(int)Math.floor(position.y),(int)Math.floor(position.z));}
    boolean safe(FightLogic.Point point){return cache.computeIfAbsent(point,this::check);}
    private boolean check(FightLogic.Point point){
        BlockPos p=new BlockPos(point.x(),point.y(),point.z()); if(!mc.level.hasChunkAt(p)||!mc.level.getWorldBorder().isWithinBounds(p))return false;
        if(!mc.level.getBlockState(p.below()).isFaceSturdy(mc.level,p.below(),Direction.UP)) return false;
        AABB body=new AABB(point.x()+.19,point.y()+.02,point.z()+.19,point.x()+.81,point.y()+1.8,point.z()+.81); if(!mc.level.noCollision(mc.player,body)) return false;
        for(int x=-margin;x<=margin;x++)for(int z=-margin;z<=margin;z++)for(int y=-1;y<=1;y++){BlockPos checked=p.offset(x,y,z); if(!mc.level.hasChunkAt(checked))return false; BlockState state=mc.level.getBlockState(checked); String name=BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath(); if(HAZARDS.contains(name)||(water&&!state.getFluidState().isEmpty())||(!state.getFluidState().isEmpty()&&state.getFluidState().is(FluidTags.LAVA)))return false;}
        return true;
    }
    boolean sweep(Vec3 from,Vec3 to){for(int i=1;i<=4;i++)if(!safe(point(from.lerp(to,i/4D))))return false; return true;}
    Vec3 landing(Vec3 position,int maxDrop){FightLogic.Point start=point(position); for(int drop=0;drop<=maxDrop;drop++){FightLogic.Point p=new FightLogic.Point(start.x(),start.y()-drop,start.z()); if(safe(p))return new Vec3(p.x()+.5,p.y(),p.z()+.5);} return null;}
}
