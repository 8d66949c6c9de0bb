/*
 * Wraps a list of RequestEventOrder entries under eventsOrder, with the session cookie and an
 * empty udid.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class RequestSendEventOrder   {

    @JsonProperty("eventsOrder")
    private ArrayList<RequestEventOrder> mRequestEventOrders;

    @JsonProperty("cookie")
    private String  mCookie;

    @JsonProperty("udid")
    private String mUdid;

    /**
     * Keeps the caller's list by reference, so entries added afterwards are also sent.
     */
    public RequestSendEventOrder(ArrayList<RequestEventOrder> requestEventOrders) {
        this.mRequestEventOrders = requestEventOrders;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }
}
