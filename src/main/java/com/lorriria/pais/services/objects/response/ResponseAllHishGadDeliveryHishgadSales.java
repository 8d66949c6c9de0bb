/*
 * Holds one brand sales line inside a ResponseAllHishGadDelivery: value, brand id, amount, sales
 * date text and brand name, read from JSON keys of the same names. Every field has a getter and
 * setter, so callers can adjust lines after parsing, and nothing here checks the numbers.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseAllHishGadDeliveryHishgadSales {

    @JsonProperty("Value")
    private int Value;
    @JsonProperty("BrandId")
    private int BrandId;
    @JsonProperty("Amount")
    private int Amount;
    @JsonProperty("SalesDate")
    private String SalesDate;
    @JsonProperty("BrandName")
    private String BrandName;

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
