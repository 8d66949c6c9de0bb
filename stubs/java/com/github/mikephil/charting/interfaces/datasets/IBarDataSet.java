// Stand-in for MPAndroidChart's IBarDataSet: what a bar chart reads from one set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.model.GradientColor;

public interface IBarDataSet {

    String getLabel();

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor();

    /** The fill of the bar at this index, or null for the plain colour. */
    GradientColor getGradientColor(int index);

    int getBarBorderColor();
}
