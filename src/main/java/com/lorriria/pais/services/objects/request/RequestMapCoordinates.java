/*
 * JSON body with date and user keys; nothing here assigns them, so both start null.
 */
package com.lorriria.pais.services.objects.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestMapCoordinates {

    @JsonProperty("date")
    private String date;

    @JsonProperty("user")
    private String mUserNumber;
}
