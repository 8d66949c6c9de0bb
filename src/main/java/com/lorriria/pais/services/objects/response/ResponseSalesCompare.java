/*
 * Holds a sales comparison between a current date and a previous date, with one row per item in
 * the SaleCompare list. Jackson fills it through the annotated fields. The three-argument
 * constructor builds the same state directly, for example new ResponseSalesCompare(rows, "d1",
 * "d0").
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ResponseSalesCompare {

    @JsonProperty("Date")
    private String mDate;

    public String getDate() {
        return mDate;
    }

    public String getDatePrev() {
        return mDatePrev;
    }

    public ResponseSalesCompare(ArrayList<ResponseSalesCompareSaleCompare> saleCompare, String mDate, String mDatePrev) {
        SaleCompare = saleCompare;
        this.mDate = mDate;
        this.mDatePrev = mDatePrev;
    }

    /**
     * Jackson needs this no-argument constructor, because the three-argument one removes the
     * implicit default.
     */
    public ResponseSalesCompare() {
    }

    public ArrayList<ResponseSalesCompareSaleCompare> getSaleCompare() {
        return SaleCompare;
    }

    @JsonProperty("DatePrev")
    private String mDatePrev;


    @JsonProperty("SaleCompare")
    private ArrayList<ResponseSalesCompareSaleCompare> SaleCompare;


}
