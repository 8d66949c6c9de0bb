/*
 * MPAndroidChart calls getFormattedValue for entry labels and getAxisLabel for axis ticks. Entry
 * labels ignore the number, and axis labels use only the integer part of the tick position.
 */
package com.lorriria.pais.activity;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Chart formatter: every value is shown as the fixed suffix, and axis positions 1-12
 * are labelled with month names.
 */
public class MyValueMonthFormatter extends ValueFormatter {

    private final DecimalFormat mFormat;
    private String suffix;

    public MyValueMonthFormatter(String suffix) {
        mFormat = new DecimalFormat("###,###,###,##0.0");
        this.suffix = suffix;

    }

    /**
     * Every entry shows the constructor's suffix, whatever its value, so all entry labels read the
     * same.
     */
    @Override
    public String getFormattedValue(float value) {
        return suffix;
    }


        /**
         * The cast truncates, so 11.6 gives case 11 and 12.99 still gives case 12. Position 0,
         * negatives and anything above 12 return an empty string.
         */
        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            String finalString = "";
            switch ((int)value){
                case 1:
                    finalString = "ינואר";
                    break;
                case 2:
                    finalString = "פבואר";
                    break;
                case 3:
                    finalString = "מרץ";
                    break;
                case 4:
                    finalString = "אפריל";
                    break;
                case 5:
                    finalString = "מאי";
                    break;
                case 6:
                    finalString = "יוני";
                    break;
                case 7:
                    finalString = "יולי";
                    break;
                case 8:
                    finalString = "אוגוסט";
                    break;
                case 9:
                    finalString = "ספטמבר";
                    break;
                case 10:
                    finalString = "אוקטובר";
                    break;
                case 11:
                    finalString = "נובמבר";
                    break;
                case 12:
                    finalString = "דצמבר";
                    break;
            }
            return finalString;
        }


}
