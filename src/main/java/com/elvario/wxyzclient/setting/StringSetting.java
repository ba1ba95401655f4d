/*
 * String setting that rejects null or values over 1024 characters with IllegalArgumentException,
 * and loads from a JSON string.
 */
package com.elvario.wxyzclient.setting;

import com.google.gson.JsonElement;

public class StringSetting extends Setting<String> {

    public StringSetting(String name, String value) {
        super(name, value);
    }

    @Override
    protected String validate(String value) {
        if (value == null || value.length() > 1024) throw new IllegalArgumentException(name);
        return value;
    }

    @Override
    public void read(JsonElement value) { set(value.getAsString()); }
}
