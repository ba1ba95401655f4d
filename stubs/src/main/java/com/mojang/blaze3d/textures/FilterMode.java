// Stand-in for Mojang's texture filter mode.
package com.mojang.blaze3d.textures;

public enum FilterMode { NEAREST, LINEAR }
