/*
 * JSON body for sending a message. Recipients go out under the key users, together with a name, a
 * body text and a send time, all as strings. The cookie is copied from BaseApplication at
 * construction and udid starts empty. Getters and setters let any field be replaced before the
 * object is serialized.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestAddMessage {

    /**
     * A single String is serialized under users. The constructor takes it as promoterNo, and its
     * getter and setter keep that name.
     */
    @JsonProperty("users")
    private String mPromoterNo;
    @JsonProperty("cookie")
    private String mCookie;
    @JsonProperty("udid")
    private String mUdid;
    @JsonProperty("name")
    private String mName;
    @JsonProperty("body")
    private String mBody;
    /**
     * The send time is passed through as the given text, and no format is checked here.
     */
    @JsonProperty("sendtime")
    private String mSendtime;

    public RequestAddMessage(String promoterNo, String name, String body, String sendtime) {
        this.mPromoterNo = promoterNo;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
        this.mName = name;
        this.mBody = body;
        this.mSendtime = sendtime;
    }

    public String getmPromoterNo() {
        return mPromoterNo;
    }

    public void setmPromoterNo(String mPromoterNo) {
        this.mPromoterNo = mPromoterNo;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmBody() {
        return mBody;
    }

    public void setmBody(String mBody) {
        this.mBody = mBody;
    }

    public String getmSendtime() {
        return mSendtime;
    }

    public void setmSendtime(String mSendtime) {
        this.mSendtime = mSendtime;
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
