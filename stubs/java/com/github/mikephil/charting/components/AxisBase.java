// Stand-in for MPAndroidChart's AxisBase: the settings both chart axes share.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase {

    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private ValueFormatter valueFormatter = new ValueFormatter();
    private float granularity = 1f;
    private int labelCount = 6;
    private float textSize = 10f;
    /**
     * Dark grey here, while MPAndroidChart's default text colour is black.
     */
    private int textColor = Color.DKGRAY;
    private float axisMinimum = Float.NaN;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter == null ? new ValueFormatter() : formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** The step between two labels on the x axis; values of 0 or less are ignored. */
    public void setGranularity(float granularity) {
        if (granularity > 0) {
            this.granularity = granularity;
        }
    }

    public float getGranularity() {
        return granularity;
    }

    public void setLabelCount(int count) {
        // Clamped only from below, while MPAndroidChart also caps the count at 25.
        labelCount = Math.max(2, count);
    }

    /** This chart always spreads the labels evenly from the minimum to the top, so force changes nothing. */
    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** In dp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** NaN until set: the chart then starts at 0 or the lowest value. */
    public float getAxisMinimum() {
        return axisMinimum;
    }
}
