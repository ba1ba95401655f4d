/*
 * String setting limited to a fixed list of choices. The constructor re-sets its value once the
 * choices exist, so an unknown default throws there.
 */
package com.elvario.wxyzclient.setting;

import com.google.gson.JsonElement;

import java.util.List;

public final class ModeSetting extends Setting<String> {

    public final List<String> choices;

    public ModeSetting(String name, String value, String... choices) {
        super(name, value);
        this.choices = List.of(choices);
        set(value);
    }

    @Override
    protected String validate(String value) {
        if (!choices.contains(value)) throw new IllegalArgumentException(name + ": " + value);
        return value;
    }

    @Override
    public void read(JsonElement value) { set(value.getAsString()); }

    /**
     * With choices a, b, c and current c, the index (2 + 1) % 3 gives 0, wrapping back to a.
     */
    public void next() { set(choices.get((choices.indexOf(get()) + 1) % choices.size())); }
}
