/*
 * JSON body for deleting one visit: the event id, the promoter number, a date and two flags,
 * isWeek and isDeleteAll, together with the session cookie and an empty udid. Every value is set
 * in the constructor and can be replaced through setters before serializing.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestDeleteVisit {
    @JsonProperty("eventId")
    private long mEventId;
    @JsonProperty("promoterNo")
    private long mPromoterNo;
    @JsonProperty("date")
    private String mDate;
    @JsonProperty("isWeek")
    private boolean mIsWeek;
    @JsonProperty("isDeleteAll")
    private boolean mIsDeleteAll;
    @JsonProperty("udid")
    private String mUdid;
    @JsonProperty("cookie")
    private String mCookie;


    /**
     * The isWeek and isDeleteAll flags are passed straight through, and no combination of them is
     * checked here.
     */
    public RequestDeleteVisit(long eventId, long userNo, String date, boolean isWeek, boolean isDeleteAll) {
        this.mEventId = eventId;
        // The parameter named userNo is stored in mPromoterNo and serialized as promoterNo.
        this.mPromoterNo = userNo;
        this.mDate = date;
        this.mIsWeek = isWeek;
        this.mIsDeleteAll = isDeleteAll;
        this.mUdid = "";
        this.mCookie = BaseApplication.getmLocalCookie();
    }

    public long getmEventId() {
        return mEventId;
    }

    public void setmEventId(long mEventId) {
        this.mEventId = mEventId;
    }

    public long getmPromoterNo() {
        return mPromoterNo;
    }

    public void setmPromoterNo(long mPromoterNo) {
        this.mPromoterNo = mPromoterNo;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public boolean ismIsWeek() {
        return mIsWeek;
    }

    public void setmIsWeek(boolean mIsWeek) {
        this.mIsWeek = mIsWeek;
    }

    public boolean ismIsDeleteAll() {
        return mIsDeleteAll;
    }

    public void setmIsDeleteAll(boolean mIsDeleteAll) {
        this.mIsDeleteAll = mIsDeleteAll;
    }

    public String getmUdid() {
        return mUdid;
    }

    public void setmUdid(String mUdid) {
        this.mUdid = mUdid;
    }

    public String getmCookie() {
        return mCookie;
    }

    public void setmCookie(String mCookie) {
        this.mCookie = mCookie;
    }
}
