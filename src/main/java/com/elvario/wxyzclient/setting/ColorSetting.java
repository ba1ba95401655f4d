/*
 * Integer colour setting that rejects null with a NullPointerException and loads from a JSON
 * number; any int is accepted.
 */
package com.elvario.wxyzclient.setting;

import com.google.gson.JsonElement;

import java.util.Objects;

public final class ColorSetting extends Setting<Integer> {

    public ColorSetting(String name, int value) {
        super(name, value);
    }

    @Override
    protected Integer validate(Integer value) {
        return Objects.requireNonNull(value);
    }

    @Override
    public void read(JsonElement value) { set(value.getAsInt()); }
}
