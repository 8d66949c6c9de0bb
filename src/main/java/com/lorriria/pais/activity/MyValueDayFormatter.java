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
 * are labelled with weekday names.
 */
public class MyValueDayFormatter extends ValueFormatter {

    private final DecimalFormat mFormat;
    private String suffix;

    public MyValueDayFormatter(String suffix) {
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
         * The cast truncates, so 3.9 gives case 3. Position 0, negatives and anything above 7
         * return an empty string.
         */
        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            String finalString = "";
            switch ((int)value){
                case 1:
                    finalString = "ראשון";
                    break;
                case 2:
                    finalString = "שני";
                    break;
                case 3:
                    finalString = "שלישי";
                    break;
                case 4:
                    finalString = "רביעי";
                    break;
                case 5:
                    finalString = "חמישי";
                    break;
                case 6:
                    finalString = "שישי";
                    break;
                case 7:
                    finalString = "שבת";
                    break;

            }
            return finalString;
        }


}
