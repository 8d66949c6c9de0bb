/*
 * Request body carrying a promoter number as a String, together with the session cookie read when
 * the object is built and an empty udid; the setters let each value be replaced before
 * serialization.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestPlanReminder {
    @JsonProperty("promoterNo")
    private String mPromoterNo;
    @JsonProperty("cookie")
    private String mCookie;
    @JsonProperty("udid")
    private String mUdid;

    public RequestPlanReminder(String promoterNo) {
        // The promoter number is stored unchecked, so a null or empty value is sent exactly as
        // given.
        this.mPromoterNo = promoterNo;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }

    public String getmPromoterNo() {
        return mPromoterNo;
    }

    public void setmPromoterNo(String mPromoterNo) {
        this.mPromoterNo = mPromoterNo;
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
