/*
 * Request body for one event with a numeric cause code, plus the session cookie and an empty udid;
 * the event id is a long here, unlike the String event id in RequestOrderHishgad.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestPostponeVisit {

    @JsonProperty("eventId")
    private long mEventId;

    @JsonProperty("cause")
    private int mCause;

    @JsonProperty("udid")
    private String mUdid;

    @JsonProperty("cookie")
    private String mCookie;

    /**
     * Neither value is validated; the cause int goes out exactly as passed.
     */
    public RequestPostponeVisit(long mEventId, int mCause) {
        this.mEventId = mEventId;
        this.mCause = mCause;
        this.mUdid = "";
        // The cookie is captured once here; setmCookie replaces it later.
        this.mCookie = BaseApplication.getmLocalCookie();
    }

    public long getmEventId() {
        return mEventId;
    }

    public void setmEventId(long mEventId) {
        this.mEventId = mEventId;
    }

    public int getmCause() {
        return mCause;
    }

    public void setmCause(int mCause) {
        this.mCause = mCause;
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
