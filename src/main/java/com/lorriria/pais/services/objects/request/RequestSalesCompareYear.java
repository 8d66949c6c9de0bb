/*
 * Request body with a user number, a brand id and, optionally, a retailer number string, plus the
 * session cookie.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestSalesCompareYear {

    @JsonProperty("userNo")
    private Long mUserNo;

    @JsonProperty("brandId")
    private int mBrandId;

   @JsonProperty("cookie")
   private String  mCookie;

    @JsonProperty("udid")
    private String mUdid;

    @JsonProperty("retailerNum")
    private String mRetailerNum;


    /**
     * Sets the retailer number and the cookie but leaves udid at its default of null.
     */
    public RequestSalesCompareYear(Long mUserNo, int mBrandId,String mRetailerNum) {
        this.mUserNo = mUserNo;
        this.mBrandId = mBrandId;
        this.mBrandId = mBrandId;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mRetailerNum = mRetailerNum;
    }
    /**
     * Leaves retailerNum null and sends udid as an empty string.
     */
    public RequestSalesCompareYear(Long mUserNo, int mBrandId) {
        this.mUserNo = mUserNo;
        this.mBrandId = mBrandId;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }


}
