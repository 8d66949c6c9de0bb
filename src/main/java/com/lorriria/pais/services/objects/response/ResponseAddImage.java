/*
 * Holds a response of five values read from JSON: response and status texts, a ready state, a
 * responseJSON value kept as a string, and a numeric status. It has getters only and no setters.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseAddImage {

    @JsonProperty("responseText")
    private String responseText;
    @JsonProperty("statusText")
    private String statusText;
    @JsonProperty("readyState")
    private int readyState;
    @JsonProperty("responseJSON")
    private String responseJSON;
    @JsonProperty("status")
    private int status;

    public String getResponseText() {
        return responseText;
    }

    public String getStatusText() {
        return statusText;
    }

    public int getReadyState() {
        return readyState;
    }

    public String getResponseJSON() {
        return responseJSON;
    }

    public int getStatus() {
        return status;
    }
}
