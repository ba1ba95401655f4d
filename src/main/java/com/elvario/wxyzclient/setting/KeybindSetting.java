/*
 * Integer key-code setting that rejects null and loads from a JSON number; no range check is made,
 * so any int is stored.
 */
package com.elvario.wxyzclient.setting;

import com.google.gson.JsonElement;

import java.util.Objects;

public final class KeybindSetting extends Setting<Integer> {

    public KeybindSetting(String name, int value) {
        super(name, value);
    }

    @Override
    protected Integer validate(Integer key) { return Objects.requireNonNull(key); }

    @Override
    public void read(JsonElement value) { set(value.getAsInt()); }
}
