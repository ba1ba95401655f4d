/*
 * Immutable event pairing an int action value with the game's KeyEvent.
 */
package com.elvario.wxyzclient.event;

import net.minecraft.client.input.KeyEvent;

public record KeyInputEvent(int action, KeyEvent key) {
}
