/*
 * Wraps the SaleCompareYear list of monthly rows; if the key is absent, the getter returns null.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ResponseSalesCompareYear {

    public ArrayList<ResponseSalesCompareYearSaleCompareYear> getSaleCompareYear() {
        return SaleCompareYear;
    }

    @JsonProperty("SaleCompareYear")
    private ArrayList<ResponseSalesCompareYearSaleCompareYear> SaleCompareYear;
}
