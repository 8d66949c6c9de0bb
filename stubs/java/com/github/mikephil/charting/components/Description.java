// Stand-in for MPAndroidChart's Description: the chart's caption, which the app only switches off.
package com.github.mikephil.charting.components;

public class Description {

    /** This chart draws no caption, so it is off either way. */
    public void setEnabled(boolean enabled) {
    }
}
