package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestTransferVisit {
   /* ("eventId" : <EVENT_ID>
    ("eventDate" : “<EVENT_DATE>”,
    ("dayOrder": <DAY_ORDER>,
    ("cookie" : “<COOKIE>”,
    "udid": "" */

    @JsonProperty("eventId")
    private int mEventId;

    @JsonProperty("eventDate")
    private String mDate;

    @JsonProperty("dayOrder")
    private int mDayOrder;

    @JsonProperty("cookie")
    private String mCookie;

    @JsonProperty("udid")
    private String mUdid;

    /**
     * Sent as "isAll"; only the constructor sets it and getIsForAllSeries reads it.
     */
    @JsonProperty("isAll")
    private boolean mIsForAllSeries;

    public RequestTransferVisit(int mEventId, String mDate, int mDayOrder, boolean mIsForAllSeries) {
        this.mEventId = mEventId;
        this.mDate = mDate;
        this.mDayOrder = mDayOrder;
        // The cookie is captured once here, so a later change in BaseApplication does not reach
        // this object unless setmCookie is called.
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
        this.mIsForAllSeries = mIsForAllSeries;
    }

    public boolean getIsForAllSeries(){
        return mIsForAllSeries;
    }

    public int getmEventId() {
        return mEventId;
    }

    public void setmEventId(int mEventId) {
        this.mEventId = mEventId;
    }

    public String getmDate() {
        return mDate;
    }


    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public int getmDayOrder() {
        return mDayOrder;
    }

    public void setmDayOrder(int mDayOrder) {
        this.mDayOrder = mDayOrder;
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
