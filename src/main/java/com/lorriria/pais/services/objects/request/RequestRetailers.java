/*
 * Request body with a user number and a TZ string, plus the session cookie and an empty udid;
 * three constructors choose which of the two values to fill.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestRetailers {

    @JsonProperty("userNo")
    private long mUserNo;

    @JsonProperty("cookie")
    private String  mCookie;

    @JsonProperty("udid")
    private String mUdid;

    @JsonProperty("TZ")
    private String mTz;

    /**
     * TZ defaults to an empty string here rather than null.
     */
    public RequestRetailers(long mUserNo) {
        this.mUserNo = mUserNo;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
        this.mTz ="";
    }

    /**
     * Leaves userNo at the long default of 0.
     */
    public RequestRetailers(String mTz) {
        this.mTz = mTz;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }

    public RequestRetailers(long mUserNo, String mTz) {
        this.mUserNo = mUserNo;
        this.mTz = mTz;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }
}
