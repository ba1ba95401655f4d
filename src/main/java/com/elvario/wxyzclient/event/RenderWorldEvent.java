/*
 * Immutable event carrying one long frame value, compared by value in equals.
 */
package com.elvario.wxyzclient.event;

public record RenderWorldEvent(long frame) {
}
