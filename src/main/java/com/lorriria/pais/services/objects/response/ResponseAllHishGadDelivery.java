/*
 * Holds one delivery summary parsed from JSON: a date string, an order sum, a package total, a
 * week number and a list of ResponseAllHishGadDeliveryHishgadSales lines, each with a getter and
 * setter. It has the same fields as ResponseAllHishGadDeliveries except the retailer name, and it
 * is not an expandable list parent.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ResponseAllHishGadDelivery {

    @JsonProperty("Date")
    private String Date;
    @JsonProperty("totalOrderSum")
    private int totalOrderSum;
    @JsonProperty("totalPackagesAmount")
    private int totalPackagesAmount;
    @JsonProperty("WeekNumber")
    private int WeekNumber;
    @JsonProperty("HishgadSales")
    private ArrayList<ResponseAllHishGadDeliveryHishgadSales> HishgadSales;

    /**
     * Returns the stored list itself, so callers share any changes made to it. It is null if the
     * JSON had no HishgadSales key and no setter has run.
     */
    public ArrayList<ResponseAllHishGadDeliveryHishgadSales> getHishgadSales() {
        return HishgadSales;
    }

    public void setHishgadSales(ArrayList<ResponseAllHishGadDeliveryHishgadSales> hishgadSales) {
        HishgadSales = hishgadSales;
    }

    public int getTotalOrderSum() {
        return totalOrderSum;
    }

    public void setTotalOrderSum(int totalOrderSum) {
        this.totalOrderSum = totalOrderSum;
    }

    public int getTotalPackagesAmount() {
        return totalPackagesAmount;
    }

    public void setTotalPackagesAmount(int totalPackagesAmount) {
        this.totalPackagesAmount = totalPackagesAmount;
    }

    public int getWeekNumber() {
        return WeekNumber;
    }

    public void setWeekNumber(int weekNumber) {
        WeekNumber = weekNumber;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
