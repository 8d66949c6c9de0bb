/*
 * MPAndroidChart calls getFormattedValue for entry labels and getAxisLabel for axis ticks. Entry
 * labels here ignore the number, and axis labels depend only on the integer part of the tick
 * position.
 */
package com.lorriria.pais.activity;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Chart formatter: every value is shown as the fixed suffix, and even axis positions
 * are labelled with month names.
 */
public class MyValueDateFormatter extends ValueFormatter {

    private final DecimalFormat mFormat;
    private String suffix;

    public MyValueDateFormatter(String suffix) {
        mFormat = new DecimalFormat("###,###,###,##0.0");
        this.suffix = suffix;

    }

    /**
     * Every entry shows the suffix passed to the constructor, whatever its value, so all entry
     * labels read the same.
     */
    @Override
    public String getFormattedValue(float value) {
        return suffix;
    }


        /**
         * The cast truncates the float, so 4.7 gives case 4. Odd positions, 0, negatives and
         * anything past 24 return an empty string, so only every second tick gets text: positions
         * 2 through 24, twelve labels in all.
         */
        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            String finalString = "";
            switch ((int)value){
                case 2:
                    finalString = "ינואר";
                    break;
                case 4:
                    finalString = "פבואר";
                    break;
                case 6:
                    finalString = "מרץ";
                    break;
                case 8:
                    finalString = "אפריל";
                    break;
                case 10:
                    finalString = "מאי";
                    break;
                case 12:
                    finalString = "יוני";
                    break;
                case 14:
                    finalString = "יולי";
                    break;
                case 16:
                    finalString = "אוגוסט";
                    break;
                case 18:
                    finalString = "ספטמבר";
                    break;
                case 20:
                    finalString = "אוקטובר";
                    break;
                case 22:
                    finalString = "נובמבר";
                    break;
                case 24:
                    finalString = "דצמבר";
                    break;
            }
            return finalString;
        }


}
