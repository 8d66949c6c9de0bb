package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestVisitStart {
    /*
    ("eventId" : <EVENT_ID>
    ("cookie" : "<COOKIE>",
    "udid": ""*/

    @JsonProperty("eventId")
    private Long mEventId;

    @JsonProperty("cookie")
    private String mCookie;

    @JsonProperty("udid")
    private String mUdid;

    /**
     * eventId is a boxed Long and may be null. The cookie is read once, at construction.
     */
    public RequestVisitStart(Long mEventId) {
        this.mEventId = mEventId;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }

}
