/*
 * Groups the sales lines of one delivery entry parsed from JSON: a date, a week number, order and
 * package totals, a retailer name and a list of ResponseAllHishGadDeliveriesHishgadSales. It
 * serves as a parent row for the expandable recycler view library, which gets the children through
 * getChildList.
 */
package com.lorriria.pais.services.objects.response;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ResponseAllHishGadDeliveries implements Parent<ResponseAllHishGadDeliveriesHishgadSales>{

    @JsonProperty("Date")
    private String Date;
    @JsonProperty("totalOrderSum")
    private int totalOrderSum;
    @JsonProperty("totalPackagesAmount")
    private int totalPackagesAmount;
    @JsonProperty("WeekNumber")
    private int WeekNumber;
    @JsonProperty("HishgadSales")
    private ArrayList<ResponseAllHishGadDeliveriesHishgadSales> HishgadSales;
    @JsonProperty("RetailerName")
    private String mRetailerName;

    public String getmRetailerName() {
        return mRetailerName;
    }

    public ArrayList<ResponseAllHishGadDeliveriesHishgadSales> getHishgadSales() {
        return HishgadSales;
    }

    public void setHishgadSales(ArrayList<ResponseAllHishGadDeliveriesHishgadSales> hishgadSales) {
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

    /**
     * Returns the list object held in the field, not a copy, so edits to that list or a later
     * setHishgadSales call change what the library sees. The list is null when the JSON had no
     * HishgadSales key and no setter has run.
     */
    @Override
    public List<ResponseAllHishGadDeliveriesHishgadSales> getChildList() {
        return getHishgadSales();
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Always false, so every group starts collapsed.
        return false;
    }
}
