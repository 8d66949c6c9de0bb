// Stand-in for MPAndroidChart's YAxis: a value axis at one side of the bars.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private float spaceTop = 10f;

    /** OUTSIDE_CHART is the only place this chart puts y labels. */
    public void setPosition(YAxisLabelPosition position) {
    }

    /** Room above the highest bar, in percent of the value range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }
}
