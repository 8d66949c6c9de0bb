/*
 * JSON body for editing one promoter's weekly plan at a given date string. With no getters or
 * setters, the values are fixed at construction: the cookie comes from BaseApplication and udid is
 * empty.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestEditWeeklyPlan {

    @JsonProperty("promoterNo")
    private String mPromoterNo;
    @JsonProperty("date")
    private String mDate;
    @JsonProperty("cookie")
    private String mCookie;
    @JsonProperty("udid")
    private String mUdid;


    public RequestEditWeeklyPlan(String promoterNo, String date) {
        this.mPromoterNo = promoterNo;
        this.mDate = date;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }
}
