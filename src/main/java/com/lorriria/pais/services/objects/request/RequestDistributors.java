/*
 * JSON body listing the distributors for a user number, with a getAll flag. The cookie is captured
 * from BaseApplication and udid starts empty.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestDistributors {

    @JsonProperty("userNo")
    private String mUserNo;
    @JsonProperty("getAll")
    private boolean mGetAll;
    @JsonProperty("cookie")
    private String mCookie;
    @JsonProperty("udid")
    private String mUdid;


    /**
     * The user number is kept as a String here, while DeleteMessageRequest and RequestDeleteVisit
     * send theirs as a long.
     */
    public RequestDistributors(String userNo, boolean getAll) {
        this.mUserNo = userNo;
        this.mGetAll = getAll;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }

    public String getmUserNo() {
        return mUserNo;
    }

    public void setmUserNo(String mUserNo) {
        this.mUserNo = mUserNo;
    }

    public boolean ismGetAll() {
        return mGetAll;
    }

    public void setmGetAll(boolean mGetAll) {
        this.mGetAll = mGetAll;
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
