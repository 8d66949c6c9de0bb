/*
 * JSON body for a calendar query for one user: a date plus prev and next values, all strings, with
 * a cookie and udid. The two constructors take their string parameters in different orders. The
 * five-argument form takes userNum first and an explicit udid, and the four-argument form takes
 * userNum last and sets udid empty.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestCalendar {

    @JsonProperty("date")
    private String mDate;
    @JsonProperty("prev")
    private String mPrev;
    @JsonProperty("next")
    private String mNext;
    @JsonProperty("userNo")
    private String mUserNum;
    @JsonProperty("cookie")
    private String mCookie;
    @JsonProperty("udid")
    private String mUdid;


    public RequestCalendar(String userNum, String date, String prev, String next, String udid) {
        this.mUserNum = userNum;
        this.mDate = date;
        this.mPrev = prev;
        this.mNext = next;
        // The cookie is read from BaseApplication at construction in both forms.
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = udid;
    }


    /**
     * Uses the same date, prev and next order as the other constructor, but userNum comes last.
     * Mixing up the two forms puts the date under userNo without any error.
     */
    public RequestCalendar(String date, String prev, String next, String userNum) {
        this.mDate = date;
        this.mPrev = prev;
        this.mNext = next;
        this.mUserNum = userNum;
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

    public String getmPrev() {
        return mPrev;
    }

    public void setmPrev(String mPrev) {
        this.mPrev = mPrev;
    }

    public String getmNext() {
        return mNext;
    }

    public void setmNext(String mNext) {
        this.mNext = mNext;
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
