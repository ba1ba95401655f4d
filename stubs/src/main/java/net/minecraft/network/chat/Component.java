// Stand-in for Minecraft 26.3: chat text, either literal or a translation key.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    String getString();

    Object getContents();

    static Component literal(String text) { return new Literal(text); }

    static Component translatable(String key) { return new Translated(new TranslatableContents(key)); }

    record Literal(String getString) implements Component {
        @Override public Object getContents() { return getString; }
    }

    /** Shows the key's last word in title case, as there are no language files here. */
    record Translated(TranslatableContents getContents) implements Component {
        @Override public String getString() {
            String key = getContents.getKey(), word = key.substring(key.lastIndexOf('.') + 1);
            return word.substring(0, 1).toUpperCase(java.util.Locale.ROOT) + word.substring(1);
        }
    }
}
