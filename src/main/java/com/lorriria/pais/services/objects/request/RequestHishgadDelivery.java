/*
 * JSON request body that carries either a retailer number or the current user's number as
 * promoterNo, plus the stored cookie and an empty udid.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestHishgadDelivery {

    @JsonProperty("promoterNo")
    private String mPromoterNo;

    @JsonProperty("cookie")
    private String  mCookie;

    @JsonProperty("udid")
    private String mUdid;

    @JsonProperty("retailerNo")
    private long mRetailerNo;

    /**
     * Leaves promoterNo unset, so it stays null.
     */
    public RequestHishgadDelivery(long mRetailerNo) {
        this.mRetailerNo = mRetailerNo;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }

    /**
     * Takes promoterNo from the logged-in user details and falls back to an empty string when that
     * user number is null; retailerNo stays at the long default of 0.
     */
    public RequestHishgadDelivery() {
        this.mPromoterNo = BaseApplication.getUserDetails().getmUserNo() != null ? BaseApplication.getUserDetails().getmUserNo() : "";
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }
}
