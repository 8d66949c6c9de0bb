/*
 * A Jackson-mapped pair of a double TotalAmount and a ValueDate string; the date is stored as text
 * with no parsing, and the getters and setters pass values through unchanged.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResultDataChecks {

    @JsonProperty("TotalAmount")
    private double TotalAmount;
    @JsonProperty("ValueDate")
    private String ValueDate;

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getValueDate() {
        return ValueDate;
    }

    public void setValueDate(String valueDate) {
        ValueDate = valueDate;
    }
}
