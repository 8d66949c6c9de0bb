/*
 * Request body that sends a promoter number under the userNo key, along with the cookie captured
 * at construction and an empty udid.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestMessages {

    @JsonProperty("userNo")
    private long mPromoterNo;

    @JsonProperty("cookie")
    private String  mCookie;

    @JsonProperty("udid")
    private String mUdid;

    public RequestMessages(long mPromoterNo) {
        this.mPromoterNo = mPromoterNo;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }
}
