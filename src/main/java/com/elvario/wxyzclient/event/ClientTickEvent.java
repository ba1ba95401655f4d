/*
 * Immutable event carrying one long tick value; EventBus delivers it only to subscribers
 * registered for this exact class.
 */
package com.elvario.wxyzclient.event;

public record ClientTickEvent(long tick) {
}
