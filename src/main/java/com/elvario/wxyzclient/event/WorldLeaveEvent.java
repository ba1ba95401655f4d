/*
 * Immutable event carrying one String identifier; it is dispatched separately from WorldJoinEvent.
 */
package com.elvario.wxyzclient.event;

public record WorldLeaveEvent(String identifier) {
}
