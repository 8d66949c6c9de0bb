/*
 * Holds one month of a year-over-year comparison: the month number and name, plus current and
 * previous net sales as ints. The row is filled only by Jackson through the annotated fields,
 * since it has no setters or explicit constructor.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseSalesCompareYearSaleCompareYear {

    @JsonProperty("MonthName")
    private String MonthName;

    @JsonProperty("Month")
    private int Month;

    public int getMonth() {
        return Month;
    }

    public int getNetSalesPrev() {
        return NetSalesPrev;
    }

    public int getNetSales() {
        return NetSales;
    }

    public String getMonthName() {
        return MonthName;
    }

    @JsonProperty("NetSalesPrev")
    private int NetSalesPrev;

    @JsonProperty("NetSales")
    private int NetSales;
}
