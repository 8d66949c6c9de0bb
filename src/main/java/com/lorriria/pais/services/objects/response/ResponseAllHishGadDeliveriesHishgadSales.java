/*
 * Holds one sales line under a ResponseAllHishGadDeliveries group, read from JSON: brand id and
 * name, value, amount, sales date text and retailer name. It matches
 * ResponseAllHishGadDeliveryHishgadSales apart from the extra RetailerName field, which has a
 * getter but, unlike the other fields, no setter.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseAllHishGadDeliveriesHishgadSales{

    @JsonProperty("Value")
    private int Value;
    /**
     * BrandId is an int here, while HishgadSales holds the same JSON key as a long.
     */
    @JsonProperty("BrandId")
    private int BrandId;
    @JsonProperty("Amount")
    private int Amount;
    @JsonProperty("SalesDate")
    private String SalesDate;
    @JsonProperty("BrandName")
    private String BrandName;
    @JsonProperty("RetailerName")
    private String mRetailerName;

    public String getmRetailerName() {
        return mRetailerName;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    public int getValue() {
        return Value;
    }

    public void setValue(int value) {
        Value = value;
    }

    public String getSalesDate() {
        return SalesDate;
    }

    public void setSalesDate(String salesDate) {
        SalesDate = salesDate;
    }

    public int getBrandId() {
        return BrandId;
    }

    public void setBrandId(int brandId) {
        BrandId = brandId;
    }
}
