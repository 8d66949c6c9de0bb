/*
 * Request body with a user number, a type code and, optionally, a retailers string, plus the
 * session cookie and an empty udid.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestSalesCompare {

    /**
     * This is a boxed Long, so a null user number is accepted and stored.
     */
    @JsonProperty("userNo")
    private Long mUserNo;

    @JsonProperty("type")
    private int mType;

    @JsonProperty("cookie")
    private String  mCookie;

    @JsonProperty("udid")
    private String mUdid;

    @JsonProperty("retailers")
    private String mCompareRetailersIdArray;



    /**
     * Leaves the retailers string null.
     */
    public RequestSalesCompare(Long mUserNo, int mType) {
        this.mUserNo = mUserNo;
        this.mType = mType;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";

    }

    /**
     * The retailers value is a single String passed through unchanged; nothing here builds or
     * checks it.
     */
    public RequestSalesCompare(Long mUserNo, int mType, String compareRetailersIdArray) {
        this.mUserNo = mUserNo;
        this.mType = mType;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
        this.mCompareRetailersIdArray = compareRetailersIdArray;

    }
}
