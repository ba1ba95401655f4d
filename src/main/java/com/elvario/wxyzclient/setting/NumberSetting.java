/*
 * Numeric setting that snaps each value to the nearest step counted from min, then clamps it to
 * [min, max]; NaN and infinities are rejected.
 */
package com.elvario.wxyzclient.setting;

import com.google.gson.JsonElement;

public final class NumberSetting extends Setting<Double> {

    public final double min;
    public final double max;
    public final double step;

    public NumberSetting(String name, double value, double min, double max, double step) {
        super(name, value);
        // The negated form also rejects NaN bounds or step, and guarantees min <= max for the
        // clamp below.
        if (!(max >= min && step > 0)) throw new IllegalArgumentException(name);
        this.min = min;
        this.max = max;
        this.step = step;
        set(value);
    }

    @Override
    protected Double validate(Double value) {
        if (value == null || !Double.isFinite(value)) throw new IllegalArgumentException(name);
        // Example: min 0, step 5 and value 72 give round(14.4) = 14, which is 70; 130 with max 100
        // clamps to 100.
        return Math.clamp(min + Math.round((value - min) / step) * step, min, max);
    }

    @Override
    public void read(JsonElement value) { set(value.getAsDouble()); }

    /**
     * intValue truncates toward zero, so 2.9 reads as 2.
     */
    public int integer() { return get().intValue(); }
}
