/*
 * Top-level sales totals filled by Jackson: two double averages, a list of per-brand promoter
 * sales and an array of per-retailer sales. There are only getters, so the values come solely from
 * deserialization into the annotated private fields.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class TotalSalesNewResponse {

    @JsonProperty("TotalPromoterRegionAvg")
    private double TotalPromoterRegionAvg;

    public double getTotalPromoterRegionAvg() {
        return TotalPromoterRegionAvg;
    }

    public ArrayList<TotalSalesNewResponsePromoterSales> getPromoterSales() {
        return PromoterSales;
    }

    public TotalSalesNewResponseRetailerSales[] getRetailerSales() {
        return RetailerSales;
    }

    public double getTotalPromoterCountryAvg() {
        return TotalPromoterCountryAvg;
    }

    @JsonProperty("PromoterSales")
    private ArrayList<TotalSalesNewResponsePromoterSales> PromoterSales;
    @JsonProperty("RetailerSales")
    private TotalSalesNewResponseRetailerSales[] RetailerSales;
    @JsonProperty("TotalPromoterCountryAvg")
    private double TotalPromoterCountryAvg;

    public TotalSalesNewResponse() {
    }
}
