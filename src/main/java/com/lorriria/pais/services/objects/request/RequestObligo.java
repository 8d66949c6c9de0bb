/*
 * Request body keyed by retailer number, with the session cookie read from BaseApplication at
 * construction and udid fixed to an empty string.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestObligo {

    @JsonProperty("retailerNo")
    private long mRetailerNo;

    @JsonProperty("cookie")
    private String  mCookie;

    @JsonProperty("udid")
    private String mUdid;

    public RequestObligo(long mRetailerNo) {
        this.mRetailerNo = mRetailerNo;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }
}
