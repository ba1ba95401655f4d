// Stand-in for Minecraft 26.3: the chat lines shown to the player.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    /**
     * The list grows without limit here, while Minecraft trims chat history to 100 lines.
     */
    private final List<Component> messages = new ArrayList<>();

    public void addClientSystemMessage(Component message) { messages.add(message); }

    public void addMessage(Component message) { messages.add(message); }

    public List<Component> messages() { return messages; }
}
