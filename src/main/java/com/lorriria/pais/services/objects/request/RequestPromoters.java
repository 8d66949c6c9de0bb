/*
 * Request body keyed by a distNo value, sent with the session cookie read from BaseApplication at
 * construction and an empty udid.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestPromoters {

    @JsonProperty("distNo")
    private long mDistNo;

    @JsonProperty("cookie")
    private String  mCookie;

    @JsonProperty("udid")
    private String mUdid;

    public RequestPromoters(long mDistNo) {
        this.mDistNo = mDistNo;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }
}
