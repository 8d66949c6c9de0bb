/*
 * Holds the promoter, retailer and pos numbers for a JSON request, which Jackson writes from the
 * private fields under the annotated keys.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestHishgad {

    @JsonProperty("promoterNo")
    private long mPromoterNo;

    @JsonProperty("retailerNo")
    private long mRetailerNo;

    @JsonProperty("posNo")
    private long mPosNo;

    @JsonProperty("cookie")
    private String  mCookie;

    @JsonProperty("udid")
    private String mUdid;

    public RequestHishgad(long mPromoterNo, long mRetailerNo, long mPosNo) {
        this.mPromoterNo = mPromoterNo;
        this.mRetailerNo = mRetailerNo;
        this.mPosNo = mPosNo;
        // The cookie is read once from BaseApplication at construction, and udid is always sent as
        // an empty string.
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }
}
