// Stand-in for MPAndroidChart's ValueFormatter: turns chart values and axis positions into text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public class ValueFormatter {

    /** Rounded to one decimal; whole numbers without a fraction. */
    public String getFormattedValue(float value) {
        // MPAndroidChart's base formatter returns String.valueOf(value) unrounded, unlike this
        // one.
        double rounded = Math.round(value * 10d) / 10d;
        if (rounded == (long) rounded) {
            return String.valueOf((long) rounded);
        }
        return String.valueOf(rounded);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
