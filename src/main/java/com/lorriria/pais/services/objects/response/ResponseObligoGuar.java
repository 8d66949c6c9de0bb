package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Field names match the JSON keys exactly.
 */
public class ResponseObligoGuar {
    @JsonProperty("ResultData")
    private ArrayList<ResultDataGuar> ResultData;

    /**
     * Returns the stored list itself, or null when the key was absent.
     */
    public ArrayList<ResultDataGuar> getResultDataGuar() {
        return ResultData;
    }
}
