/*
 * JSON body naming one event by its id, sent as a string, together with the session cookie and an
 * empty udid.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestEvent {

    @JsonProperty("id")
    private String mEventId;
    @JsonProperty("cookie")
    private String mCookie;
    @JsonProperty("udid")
    private String mUdid;


    public RequestEvent(String eventId) {
        this.mEventId = eventId;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }
}
