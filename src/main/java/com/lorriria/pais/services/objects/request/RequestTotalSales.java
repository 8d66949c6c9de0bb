/*
 * Holds the JSON body for a total-sales request: user number, info type, sale-point number and
 * type, the session cookie taken from BaseApplication at construction, and an empty udid. The
 * constructor sets the sale-point type and setSalePointNum sets the sale-point number. Both turn
 * the int 0 into null instead of the text "0".
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestTotalSales {

    /*
      ("userNo": “<USER_NUMBER>”,
      ("type": <TYPE>,
      ("cookie": “<COOKIE>”,
      "salePointNum" : <SalePointNum>, - Will not  allow sending empty string
      "salePointType" : <SalePointType>, - Will not  allow sending empty string
      ("udid":""
     */

    @JsonProperty("userNo")
    private String mUserNumber;

    @JsonProperty("type")
    private int mInfoType;

    @JsonProperty("cookie")
    private String mCookie;

    @JsonProperty("salePointNum")
    private String mSalePointNum;

    @JsonProperty("salePointType")
    private String mSalePointType;

    @JsonProperty("udid")
    private String mUdid;

    public RequestTotalSales(String userNo, int type, int salePointType) {
        this.mUserNumber = userNo;
        this.mInfoType = type;
        this.mCookie = BaseApplication.getmLocalCookie();
        // A type of 0 means none was given, so the field stays null and the request never carries
        // the string "0" or an empty string; 3 becomes "3".
        if(salePointType == 0){
            mSalePointType = null;
        }else {
            this.mSalePointType = String.valueOf(salePointType);
        }
        this.mUdid = "";
    }

    /**
     * Follows the same rule as the type: 0 gives null and any other value gives its decimal text,
     * e.g. 12 becomes "12". Until this is called the field is null.
     */
    public void setSalePointNum(int mSalePointNum) {
        if(mSalePointNum == 0){
            this.mSalePointNum = null;
        }else{
            this.mSalePointNum = String.valueOf(mSalePointNum);
        }
    }

    public String getmUserNumber() {
        return mUserNumber;
    }

    public void setmUserNumber(String mUserNumber) {
        this.mUserNumber = mUserNumber;
    }

    public int getmInfoType() {
        return mInfoType;
    }

    public void setmInfoType(int mInfoType) {
        this.mInfoType = mInfoType;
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
