/*
 * Wraps a JSON reply made of an error code, an error description and a list of result rows, each
 * mapped to ResponseHigResultData. Only getters exist, so Jackson fills the fields directly
 * through their annotations.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ResponseHig {
    @JsonProperty("ErrorCode")
    private String ErrorCode;
    @JsonProperty("ErrorDesc")
    private String ErrorDesc;
    @JsonProperty("ResultData")
    private ArrayList<ResponseHigResultData> ResultData;

    public ArrayList<ResponseHigResultData> getResultData() {
        return ResultData;
    }

    public String getErrorDesc() {
        return ErrorDesc;
    }

    public String getErrorCode() {
        return ErrorCode;
    }
}
