package com.elvario.wxyzclient.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.storage.LevelResource;

public final class WorldIdentity {
    public static String get(Minecraft minecraft){String prefix;String raw;if(minecraft.hasSingleplayerServer()){prefix="singleplayer-";raw=minecraft.getSingleplayerServer().getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize().toString();}else if(minecraft.getCurrentServer()!=null){prefix="server-";raw=minecraft.getCurrentServer().ip.toLowerCase(Locale.ROOT);}else return"offline";try{return prefix+HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(raw.getBytes(StandardCharsets.UTF_8))).substring(0,24);}catch(NoSuchAlgorithmException e){throw new IllegalStateException(e);}}
    private WorldIdentity(){}
}
