/*
 * Base for named settings whose subclasses validate each value passed to set. The constructor
 * stores the initial value and the default without validation. reset restores the default
 * directly, also unchecked. json serialises the value with Gson, and each subclass's read parses
 * it back through set, so an invalid stored value throws.
 */
package com.elvario.wxyzclient.setting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.function.BooleanSupplier;

public abstract class Setting<T> {

    public final String name;
    private final T defaultValue;
    protected T value;
    private BooleanSupplier visible = () -> true;

    protected Setting(String name, T value) {
        this.name = name;
        defaultValue = value;
        this.value = value;
    }

    public T get() { return value; }

    public void set(T value) { this.value = validate(value); }

    protected abstract T validate(T value);

    /**
     * Returns this for chaining; the condition is evaluated anew on every visible() call.
     */
    public Setting<T> visibleWhen(BooleanSupplier condition) {
        visible = condition;
        return this;
    }

    public boolean visible() { return visible.getAsBoolean(); }

    public void reset() { value = defaultValue; }

    public JsonElement json() { return new Gson().toJsonTree(value); }

    public abstract void read(JsonElement value);
}
