/*
 * Request body with no parameters of its own, only the session cookie taken from BaseApplication
 * at construction and an empty udid.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestPostponeCancelCause {

    @JsonProperty("cookie")
    private String mCookie;

    @JsonProperty("udid")
    private String mUdid;

    /**
     * Build this after the cookie has been set in BaseApplication, because the value is copied
     * only once, here.
     */
    public RequestPostponeCancelCause() {
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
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
