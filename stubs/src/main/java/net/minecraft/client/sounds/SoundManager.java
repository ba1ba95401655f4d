// Stand-in for Minecraft 26.3: sounds are counted, not played.
package net.minecraft.client.sounds;

public class SoundManager {
    private int played;

    /**
     * This only counts the call, where the game plays a sound instance.
     */
    public void play(String sound) { played++; }
    public int played() { return played; }
}
