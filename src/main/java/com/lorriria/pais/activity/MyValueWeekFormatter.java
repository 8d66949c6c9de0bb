/*
 * MPAndroidChart calls getFormattedValue for entry labels and getAxisLabel for axis ticks. Entry
 * labels ignore the number, and axis labels use only the integer part of the tick position.
 */
package com.lorriria.pais.activity;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Chart formatter: every value is shown as the fixed suffix, and axis positions 1-7
 * are labelled as numbered weeks.
 */
public class MyValueWeekFormatter extends ValueFormatter {

    private final DecimalFormat mFormat;
    private String suffix;

    public MyValueWeekFormatter(String suffix) {
        mFormat = new DecimalFormat("###,###,###,##0.0");
        this.suffix = suffix;

    }

    /**
     * Every entry shows the constructor's suffix, whatever its value.
     */
    @Override
    public String getFormattedValue(float value) {
        return suffix;
    }


        /**
         * The cast truncates, so 5.5 gives case 5. Position 0, negatives and anything above 7
         * return an empty string.
         */
        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            String finalString = "";
            switch ((int)value){
                case 1:
                    finalString = "שבוע-1";
                    break;
                case 2:
                    finalString = "שבוע-2";
                    break;
                case 3:
                    finalString = "שבוע-3";
                    break;
                case 4:
                    finalString = "שבוע-4";
                    break;
                case 5:
                    finalString = "שבוע-5";
                    break;
                case 6:
                    finalString = "שבוע-6";
                    break;
                case 7:
                    finalString = "שבוע-7";
                    break;

            }
            return finalString;
        }


}
