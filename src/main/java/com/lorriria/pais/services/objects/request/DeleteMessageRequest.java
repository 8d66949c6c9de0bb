/*
 * JSON body naming one message id to delete for a numeric user number. The constructor copies the
 * session cookie from BaseApplication and leaves udid empty.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DeleteMessageRequest {

    @JsonProperty("userNo")
    private long mPromoterNo;
    @JsonProperty("id")
    private int mMessageId;
    @JsonProperty("cookie")
    private String mCookie;
    @JsonProperty("udid")
    private String mUdid;


    public DeleteMessageRequest(long promoterNo, int messageId) {
        this.mPromoterNo = promoterNo;
        this.mMessageId = messageId;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }
}
