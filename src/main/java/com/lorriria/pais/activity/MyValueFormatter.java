/*
 * MPAndroidChart calls getFormattedValue for entry labels and getAxisLabel for axis ticks. Entry
 * labels ignore the number, and axis labels use only the integer part of the tick position.
 */
package com.lorriria.pais.activity;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Chart formatter: every value is shown as the fixed suffix, and even axis positions
 * are labelled with game names.
 */
public class MyValueFormatter extends ValueFormatter {

    private final DecimalFormat mFormat;
    private String suffix;

    public MyValueFormatter(String suffix) {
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
         * Only the even positions 2 to 10 get text; odd and other positions fall to default and
         * return an empty string. The labels for 2, 4, 6 and 8 contain line breaks and padding, so
         * the chart draws them over several lines.
         */
        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            String finalString = "";
            switch ((int)value){
                case 2:
                    finalString = "   123  \n     \n";
                    break;
                case 4:
                    finalString ="  777   \n   \n   \n   ";
                    break;
                case 6:
                    finalString = "  צ'אנס\n" +
                            " \n" +
                            "  \n";

                        break;
                case 8:
                    finalString = "חישגד\n"+" \n"+
                    "    \n"
                    +"\n"
                    + " \n"
                    +"    \n"
                    +"\n"
                    + " \n"
                    +"    \n"
                    +"\n"
                    + " \n"
                    +"    \n";
                    break;
                case 10:
                    finalString = "לוטו";
                    break;
                    default:
                        break;
            }
            return finalString;
        }


}
