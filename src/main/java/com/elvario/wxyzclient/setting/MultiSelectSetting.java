/*
 * Set-of-strings setting whose value must be a subset of a fixed set of choices. Each accepted
 * value is stored as an immutable copy, and the constructor re-sets its value once the choices
 * exist, so a bad default throws.
 */
package com.elvario.wxyzclient.setting;

import com.google.gson.JsonElement;

import java.util.HashSet;
import java.util.Set;

public final class MultiSelectSetting extends Setting<Set<String>> {

    public final Set<String> choices;

    public MultiSelectSetting(String name, Set<String> value, Set<String> choices) {
        super(name, Set.copyOf(value));
        this.choices = Set.copyOf(choices);
        set(value);
    }

    @Override
    protected Set<String> validate(Set<String> value) {
        if (!choices.containsAll(value)) throw new IllegalArgumentException(name);
        return Set.copyOf(value);
    }

    @Override
    public void read(JsonElement value) {
        Set<String> loaded = new HashSet<>();
        // Entries are collected into a HashSet, so duplicate JSON strings collapse before
        // validation.
        value.getAsJsonArray().forEach(item -> loaded.add(item.getAsString()));
        set(loaded);
    }
}
