/*
 * Week flag and date for a delete. With no constructor or setters, the fields keep false and null.
 */
package com.lorriria.pais.services.objects.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestDeleteDayOrWeek {
    @JsonProperty("week")
    private boolean mDeleteWeek;
    @JsonProperty("date")
    private String date;
}
