/*
 * Boolean setting whose validation turns null into false; it loads from a JSON boolean and can
 * toggle in place.
 */
package com.elvario.wxyzclient.setting;

import com.google.gson.JsonElement;

public final class BooleanSetting extends Setting<Boolean> {

    public BooleanSetting(String name, boolean value) {
        super(name, value);
    }

    @Override
    protected Boolean validate(Boolean value) { return Boolean.TRUE.equals(value); }

    @Override
    public void read(JsonElement value) { set(value.getAsBoolean()); }

    public void toggle() { set(!get()); }
}
