/*
 * JSON body carrying only the session cookie, read from BaseApplication when constructed, and an
 * empty udid.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestGlobalTaskList {
    @JsonProperty("cookie")
    private String mCookie;
    @JsonProperty("udid")
    private String mUdid;

    public RequestGlobalTaskList(){
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }
}
