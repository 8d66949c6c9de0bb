/*
 * Request body holding only the session cookie, read from BaseApplication when the object is
 * built, and an empty udid; it carries no other parameters.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestMessageTemplate {

    @JsonProperty("cookie")
    private String mCookie;

    @JsonProperty("udid")
    private String mUdid;

    public RequestMessageTemplate() {
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }
}
