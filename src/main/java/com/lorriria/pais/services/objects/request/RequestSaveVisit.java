/*
 * Request body describing one visit: its id, the promoter, the event date, whether and how often
 * it recurs, the retailer and pos, its task list and a free-path flag, plus cookie and udid. The
 * constructor sets all of them and captures the cookie from BaseApplication. Setters exist for
 * every field except the free-path flag, which can only be read after construction.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RequestSaveVisit {

    @JsonProperty("id")
    private long mVisitId;

    @JsonProperty("promoterNo")
    private long mPromoterNo;

    @JsonProperty("eventDate")
    private String mEventDate;

    @JsonProperty("recurrent")
    private boolean mRecurrent;

    /**
     * The number of weeks between visits is stored as given whether or not recurrent is true;
     * nothing here ties the two together.
     */
    @JsonProperty("weeksBetweenVisits")
    private int mWeeksBetweenVisits;

    @JsonProperty("retailerNo")
    private long mRetailerNo;

    @JsonProperty("posId")
    private long mPosId;

    @JsonProperty("tasks")
    private List<EventId> mTasks;

    @JsonProperty("cookie")
    private String  mCookie;

    @JsonProperty("udid")
    private String mUdid;

    /**
     * Serialized under the isFreepath key, whose spelling differs from the constructor parameter
     * and the getter name.
     */
    @JsonProperty("isFreepath")
    private boolean mIsFreePath;


    /**
     * Takes nine positional arguments, several of them long, so swapping two ids compiles without
     * error; the task list is kept by reference, so later edits to the caller's list show up in
     * the request.
     */
    public RequestSaveVisit(long mVisitId, long mPromoterNo, String mEventDate, boolean mRecurrent, int mWeeksBetweenVisits, long mRetailerNo, long mPosId, List<EventId> mTasks, boolean isFreepath) {
        this.mVisitId = mVisitId;
        this.mPromoterNo = mPromoterNo;
        this.mEventDate = mEventDate;
        this.mRecurrent = mRecurrent;
        this.mWeeksBetweenVisits = mWeeksBetweenVisits;
        this.mRetailerNo = mRetailerNo;
        this.mPosId = mPosId;
        this.mTasks = mTasks;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
        this.mIsFreePath = isFreepath;
    }

    public long getmVisitId() {
        return mVisitId;
    }

    public void setmVisitId(long mVisitId) {
        this.mVisitId = mVisitId;
    }

    public long getmPromoterNo() {
        return mPromoterNo;
    }

    public void setmPromoterNo(long mPromoterNo) {
        this.mPromoterNo = mPromoterNo;
    }

    public String getmEventDate() {
        return mEventDate;
    }

    public void setmEventDate(String mEventDate) {
        this.mEventDate = mEventDate;
    }

    public boolean ismRecurrent() {
        return mRecurrent;
    }

    public void setmRecurrent(boolean mRecurrent) {
        this.mRecurrent = mRecurrent;
    }

    public int getmWeeksBetweenVisits() {
        return mWeeksBetweenVisits;
    }

    public void setmWeeksBetweenVisits(int mWeeksBetweenVisits) {
        this.mWeeksBetweenVisits = mWeeksBetweenVisits;
    }

    public long getmRetailerNo() {
        return mRetailerNo;
    }

    public void setmRetailerNo(long mRetailerNo) {
        this.mRetailerNo = mRetailerNo;
    }

    public long getmPosId() {
        return mPosId;
    }

    public void setmPosId(long mPosId) {
        this.mPosId = mPosId;
    }

    /**
     * Returns the same list that was passed in, not a copy.
     */
    public List<EventId> getmTasks() {
        return mTasks;
    }

    public void setmTasks(List<EventId> mTasks) {
        this.mTasks = mTasks;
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

    public boolean ismIsFreePath() {
        return mIsFreePath;
    }
}
