/*
 * One delivery summary read from JSON: a date string, a week number, a total order sum, a total
 * package amount, a series total and an array of HishgadSales entries, all exposed through getters
 * only.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseHishgadDelivery {

    @JsonProperty("Date")
    private String mDate;
    @JsonProperty("WeekNumber")
    private int mWeekNumber;
    /**
     * These two JSON keys begin with a lowercase letter, unlike the others, and the annotation
     * names must match that casing exactly for the values to bind.
     */
    @JsonProperty("totalOrderSum")
    private int mTotalOrderSum;
    /**
     * The package total is a double, while the order sum is an int.
     */
    @JsonProperty("totalPackagesAmount")
    private double mTotalPackagesAmount;
    @JsonProperty("SeriesTotalNum")
    private int mSeriesTotalNum;
    @JsonProperty("HishgadSales")
    private HishgadSales[] mHishgadSales;



    public String getmDate() {
        return mDate;
    }

    public int getmWeekNumber() {
        return mWeekNumber;
    }

    public int getmTotalOrderSum() {
        return mTotalOrderSum;
    }

    public double getmTotalPackagesAmount() {
        return mTotalPackagesAmount;
    }

    public int getmSeriesTotalNum() {
        return mSeriesTotalNum;
    }

    public HishgadSales[] getmHishgadSales() {
        return mHishgadSales;
    }
}
