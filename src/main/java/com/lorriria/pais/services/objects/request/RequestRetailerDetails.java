/*
 * Request body keyed by one retailer number, with the session cookie read at construction and udid
 * fixed to an empty string.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestRetailerDetails {

    @JsonProperty("retailerNo")
    private long mRetailerNo;

    @JsonProperty("cookie")
    private String  mCookie;

    @JsonProperty("udid")
    private String mUdid;

    public RequestRetailerDetails(long mRetailerNo) {
        this.mRetailerNo = mRetailerNo;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }
}
