/*
 * Request body that carries a plan-approval answer: the user number, the promoter number, the plan
 * date and an approved flag, plus cookie and udid. All four values come from the constructor,
 * which also captures the current cookie, and the setters can change any field before Jackson
 * serializes it under the annotated keys.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestRespondToPlanApproval {

    /**
     * userNo and promoterNo are separate keys, and the constructor takes the user number first, so
     * swapping the two String arguments compiles and sends them reversed.
     */
    @JsonProperty("userNo")
    private String mUserNumber;
    @JsonProperty("promoterNo")
    private String mPromoterNumber;
    @JsonProperty("date")
    private String mDate;
    @JsonProperty("isApproved")
    private boolean mIsApproved;
    @JsonProperty("cookie")
    private String mCookie;
    @JsonProperty("udid")
    private String mUdid;

    public RequestRespondToPlanApproval(String userNumber, String promoterNumber, String date, boolean isApproved) {
        this.mUserNumber = userNumber;
        this.mPromoterNumber = promoterNumber;
        this.mDate = date;
        this.mIsApproved = isApproved;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }

    public String getmUserNumber() {
        return mUserNumber;
    }

    public void setmUserNumber(String mUserNumber) {
        this.mUserNumber = mUserNumber;
    }

    public String getmPromoterNumber() {
        return mPromoterNumber;
    }

    public void setmPromoterNumber(String mPromoterNumber) {
        this.mPromoterNumber = mPromoterNumber;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public boolean ismIsApproved() {
        return mIsApproved;
    }

    public void setmIsApproved(boolean mIsApproved) {
        this.mIsApproved = mIsApproved;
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
