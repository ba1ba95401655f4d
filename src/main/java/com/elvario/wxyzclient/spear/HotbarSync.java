/*
 * SpearSlotTransformer adds this interface to the game mode class; calling it re-sends the carried
 * slot.
 */
package com.elvario.wxyzclient.spear;

public interface HotbarSync {
    void wxyz$syncHotbar();
}
