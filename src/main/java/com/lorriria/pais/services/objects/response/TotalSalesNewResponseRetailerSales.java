/*
 * One retailer's sales summary from JSON: distributor, promoter, retailer and manager identifiers,
 * totals and averages, plus a list of per-brand user sales rows. Only getters are exposed, so the
 * values come solely from Jackson deserialization.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class TotalSalesNewResponseRetailerSales {

    @JsonProperty("DistNo")
    private int DistNo;

    /**
     * PromoterNo and RetailerNo are strings, while DistNo and RegManagerNo are ints, so each must
     * be compared using its own type.
     */
    @JsonProperty("PromoterNo")
    private String PromoterNo;

    @JsonProperty("TotalRegionAvg")
    private double TotalRegionAvg;
    @JsonProperty("NetSalesSum")
    private int NetSalesSum;
    @JsonProperty("TotalPromoterAvg")
    private double TotalPromoterAvg;
    @JsonProperty("RetailerNo")
    private String RetailerNo;

    /**
     * Null when UserSales is absent from the JSON, so iterate only after a null check.
     */
    @JsonProperty("UserSales")
    private ArrayList<TotalSalesNewResponseRetailerSalesUserSales> UserSales;

    public int getDistNo() {
        return DistNo;
    }

    public String getPromoterNo() {
        return PromoterNo;
    }

    public double getTotalRegionAvg() {
        return TotalRegionAvg;
    }

    public int getNetSalesSum() {
        return NetSalesSum;
    }

    public double getTotalPromoterAvg() {
        return TotalPromoterAvg;
    }

    public String getmRetailerNo() {
        return RetailerNo;
    }

    public ArrayList<TotalSalesNewResponseRetailerSalesUserSales> getmUserSales() {
        return UserSales;
    }

    public int getRegManagerNo() {
        return RegManagerNo;
    }

    @JsonProperty("RegManagerNo")
    private int RegManagerNo;

    public TotalSalesNewResponseRetailerSales() {
    }
}
