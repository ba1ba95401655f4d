// Stand-in for Minecraft 26.3: a namespaced id such as minecraft:stone.
package net.minecraft.resources;

public record Identifier(String getNamespace, String getPath) implements Comparable<Identifier> {
    /**
     * Unlike the game's parse, this makes no check for invalid characters.
     */
    public static Identifier parse(String value) {
        int colon = value.indexOf(':');
        return colon < 0 ? new Identifier("minecraft", value) : new Identifier(value.substring(0, colon), value.substring(colon + 1));
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }

    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }

    @Override public int compareTo(Identifier other) { return toString().compareTo(other.toString()); }

    @Override public String toString() { return getNamespace + ":" + getPath; }
}
