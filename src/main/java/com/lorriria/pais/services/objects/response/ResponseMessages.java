/*
 * One message read from JSON, carrying a send time, body, id, name and sender, with a getter and a
 * setter for each field. The send time is kept as the raw string rather than parsed into a date.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseMessages {

    @JsonProperty("SendTime")
    private String mSendTime;
    @JsonProperty("Body")
    private String mBody;
    /**
     * The id is an int here, unlike the long ids of the inventory entries.
     */
    @JsonProperty("Id")
    private int mId;
    @JsonProperty("Name")
    private String mName;
    @JsonProperty("Sender")
    private String mSender;

    public String getmSendTime() {
        return mSendTime;
    }

    public String getmBody() {
        return mBody;
    }

    public int getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public void setmSendTime(String mSendTime) {
        this.mSendTime = mSendTime;
    }

    public void setmBody(String mBody) {
        this.mBody = mBody;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmSender() {
        return mSender;
    }

    public void setmSender(String mSender) {
        this.mSender = mSender;
    }
}
