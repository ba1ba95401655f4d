/*
 * Immutable event holding one MouseButtonInfo value, delivered to subscribers of this class.
 */
package com.elvario.wxyzclient.event;

import net.minecraft.client.input.MouseButtonInfo;

public record MouseInputEvent(MouseButtonInfo button) {

}
