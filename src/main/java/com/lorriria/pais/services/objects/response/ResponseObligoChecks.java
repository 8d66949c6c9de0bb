package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Field names match the JSON keys exactly.
 */
public class ResponseObligoChecks {
    @JsonProperty("ResultData")
    private ArrayList<ResultDataChecks> ResultData;

    /**
     * Returns the stored list itself, or null when the key was absent.
     */
    public ArrayList<ResultDataChecks> getResultDataChecks() {
        return ResultData;
    }
}
