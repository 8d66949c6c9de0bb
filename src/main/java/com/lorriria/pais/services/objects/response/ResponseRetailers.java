/*
 * Wraps the RetailerData array from JSON; if the key is absent, getmRetailerList returns null
 * rather than an empty array.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseRetailers {
    @JsonProperty("RetailerData")
    private ResponseRetailerData[] mRetailerList;


    public void setmRetailerList(ResponseRetailerData[] mRetailerList) {
        this.mRetailerList = mRetailerList;
    }

    public ResponseRetailerData[] getmRetailerList() {
        return mRetailerList;
    }
}
