/*
 * Request body naming a promoter and a date, with the session cookie and an empty udid; the
 * promoter number is held as a String under the promoterNo key, even though the field is called
 * mUserNum.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestPlanForApproval {
    @JsonProperty("promoterNo")
    private String mUserNum;
    @JsonProperty("date")
    private String mDate;
    @JsonProperty("cookie")
    private String mCookie;
    @JsonProperty("udid")
    private String mUdid;

    /**
     * The date is passed through as given; nothing here checks its format.
     */
    public RequestPlanForApproval(String promoterNo, String date) {
        this.mUserNum = promoterNo;
        this.mDate = date;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }

    public String getmUserNum() {
        return mUserNum;
    }

    public void setmUserNum(String mUserNum) {
        this.mUserNum = mUserNum;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    /**
     * Returns the cookie captured at construction; nothing refreshes it automatically, and only
     * setmCookie replaces it.
     */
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
