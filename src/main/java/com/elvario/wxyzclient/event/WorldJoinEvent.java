/*
 * Immutable event carrying one String identifier; equality compares that string's contents.
 */
package com.elvario.wxyzclient.event;

public record WorldJoinEvent(String identifier) {
}
