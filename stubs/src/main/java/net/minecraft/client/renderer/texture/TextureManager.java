// Stand-in for Minecraft 26.3: textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) { textures.put(id, texture); }
    public void release(Identifier id) { AbstractTexture texture = textures.remove(id); if (texture != null) texture.close(); }
    /**
     * An unknown id gives null here, where the game loads that texture from resources.
     */
    public AbstractTexture getTexture(Identifier id) { return textures.get(id); }
}
