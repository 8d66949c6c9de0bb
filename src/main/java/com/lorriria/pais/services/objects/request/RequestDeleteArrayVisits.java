/*
 * JSON body that deletes several calendar events at once. It sends each EventId, with its own
 * recurring flag, under events, plus the session cookie and an empty udid.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestDeleteArrayVisits {

    @JsonProperty("events")
    private EventId[] mEventIdArray;
    @JsonProperty("udid")
    private String mUdid;
    @JsonProperty("cookie")
    private String mCookie;


    public RequestDeleteArrayVisits(EventId[] eventIdArray) {
        // The array is stored as given, so edits to its elements before serializing show up in the
        // request.
        this.mEventIdArray = eventIdArray;
        this.mUdid = "";
        this.mCookie = BaseApplication.getmLocalCookie();
    }

    public EventId[] getmEventIdArray() {
        return mEventIdArray;
    }

    public void setmEventIdArray(EventId[] mEventIdArray) {
        this.mEventIdArray = mEventIdArray;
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
