// Stand-in for Mojang's texture filter mode.
package com.mojang.renderpearl.api.textures;

public enum FilterMode { NEAREST, LINEAR }
