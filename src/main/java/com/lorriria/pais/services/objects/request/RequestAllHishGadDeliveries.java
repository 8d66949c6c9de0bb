/*
 * JSON body asking for the deliveries of the current user. The no-argument constructor fills every
 * field from BaseApplication or with empty strings, and setters can replace any of them, including
 * the retailer.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestAllHishGadDeliveries {

    @JsonProperty("promoterNo")
    private String mPromoterNo;
    @JsonProperty("cookie")
    private String mCookie;
    @JsonProperty("udid")
    private String mUdid;
    @JsonProperty("retailerNo")
    private String mRetailerNo;

    public RequestAllHishGadDeliveries(){
        // Falls back to an empty string when the stored user has no number. If getUserDetails
        // returns null, this line throws.
        this.mPromoterNo = BaseApplication.getUserDetails().getmUserNo() != null ? BaseApplication.getUserDetails().getmUserNo() : "";
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
        // The retailer starts empty, and setmRetailerNo can replace it before sending.
        this.mRetailerNo = "";
    }

    public String getmPromoterNo() {
        return mPromoterNo;
    }

    public void setmPromoterNo(String mPromoterNo) {
        this.mPromoterNo = mPromoterNo;
    }

    public String getmRetailerNo() {
        return mRetailerNo;
    }

    public void setmRetailerNo(String mRetailerNo) {
        this.mRetailerNo = mRetailerNo;
    }

    public String getmCookie() {
        return mCookie;
    }

    public void setmCookie(String mCookie) {
        this.mCookie = mCookie;
    }

    public String getmUdid() {
        return mUdid;
    }

    public void setmUdid(String mUdid) {
        this.mUdid = mUdid;
    }
}
