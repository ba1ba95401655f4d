// Stand-in for Minecraft 26.3: the most bytes an NBT read may take.
package net.minecraft.nbt;

public record NbtAccounter(long limit) {
    public static NbtAccounter create(long limit) { return new NbtAccounter(limit); }
}
