/*
 * Holds one brand sales record parsed from JSON: brand id and name, value, amount, and the sales
 * date kept as the raw string. The fields are private with getters only, so Jackson fills them
 * through the field annotations.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HishgadSales{

    @JsonProperty("BrandId")
    private long mBrandId;
    @JsonProperty("BrandName")
    private String mBrandName;
    @JsonProperty("Value")
    private int mValue;
    @JsonProperty("Amount")
    private int mAmount;
    @JsonProperty("SalesDate")
    private String mSalesDate;

    public long getmBrandId() {
        return mBrandId;
    }

    public int getmAmount() {
        return mAmount;
    }

    public int getmValue() {
        return mValue;
    }

    public String getmBrandName() {
        return mBrandName;
    }

    public String getmSalesDate() {
        return mSalesDate;
    }
}
