package com.elvario.wxyzclient.module;

public enum ModuleCategory { WORLD, RENDER, PLAYER, UTILITY, MISC, COMBAT, MOVEMENT }
