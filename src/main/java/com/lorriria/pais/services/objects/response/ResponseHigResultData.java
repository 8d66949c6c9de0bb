/*
 * One result row holding a value date and a total amount, both kept as the raw strings sent in the
 * JSON.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseHigResultData {

    @JsonProperty("ValueDate")
    private String ValueDate;
    @JsonProperty("TotalAmount")
    private String TotalAmount;

    public String getValueDate() {
        return ValueDate;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }
}
