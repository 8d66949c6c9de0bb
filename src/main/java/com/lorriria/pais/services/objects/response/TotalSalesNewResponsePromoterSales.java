/*
 * Per-brand promoter averages read from JSON: a brand id and name next to a country average and a
 * region average, each with a getter and setter.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TotalSalesNewResponsePromoterSales {
    @JsonProperty("BrandName")
    private String BrandName;
    @JsonProperty("PromoterCountryAvg")
    private double PromoterCountryAvg;
    /**
     * Declared int while the country average is double; with Jackson's default settings a
     * fractional JSON value is truncated, so 4.7 arrives as 4.
     */
    @JsonProperty("PromoterRegionAvg")
    private int PromoterRegionAvg;

    public TotalSalesNewResponsePromoterSales() {
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String BrandName) {
        this.BrandName = BrandName;
    }

    public double getPromoterCountryAvg() {
        return PromoterCountryAvg;
    }

    public void setPromoterCountryAvg(double PromoterCountryAvg) {
        this.PromoterCountryAvg = PromoterCountryAvg;
    }

    public int getPromoterRegionAvg() {
        return PromoterRegionAvg;
    }

    public void setPromoterRegionAvg(int PromoterRegionAvg) {
        this.PromoterRegionAvg = PromoterRegionAvg;
    }

    @JsonProperty("BrandId")
    private int BrandId;

    public int getBrandId() {
        return BrandId;
    }

    public void setBrandId(int BrandId) {
        this.BrandId = BrandId;
    }

}
