// Stand-in for MPAndroidChart's BarDataSet: a labelled list of bars and their colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    /**
     * Transparent here, while MPAndroidChart defaults to black but draws no border until a border
     * width is set.
     */
    private int barBorderColor = Color.TRANSPARENT;
    private List<GradientColor> gradientColors = new ArrayList<>();

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** This chart draws no icons. */
    public void setDrawIcons(boolean enabled) {
    }

    public void setBarBorderColor(int color) {
        barBorderColor = color;
    }

    /** Bar i takes gradient i modulo the list's size. */
    public void setGradientColors(List<GradientColor> gradientColors) {
        this.gradientColors = gradientColors == null ? new ArrayList<>() : gradientColors;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public GradientColor getGradientColor(int index) {
        if (gradientColors.isEmpty()) {
            return null;
        }
        return gradientColors.get(index % gradientColors.size());
    }

    @Override
    public int getBarBorderColor() {
        return barBorderColor;
    }
}
