/*
 * Holds a sales total for a hierarchy of distributor, promoter, regional manager and retailer
 * numbers, bound from JSON by Jackson, with a list of ResponseGameSales rows. The four number
 * fields start as empty strings and the list starts empty. When a key is missing, the getters
 * therefore return "" or an empty list instead of null. An explicit JSON null still overwrites
 * these defaults.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ResponseTotalSales {
    @JsonProperty("DistNo")
    private String mDistNo = "";
    @JsonProperty("PromoterNo")
    private String mPromoterNo = "";
    @JsonProperty("RegManagerNo")
    private String mRegManagerNo = "";
    @JsonProperty("RetailerNo")
    private String mRetailerNo = "";

    /**
     * Starts as an empty ArrayList so callers can iterate without a null check when UserSales is
     * absent; setmUserSales can still put null here.
     */
    @JsonProperty("UserSales")
    private List<ResponseGameSales> mUserSales = new ArrayList<ResponseGameSales>();

    /**
     * Unlike the other keys, this one is lower-camel-case and has no default, so it is null when
     * absent.
     */
    @JsonProperty("totalSalesByType")
    private String mTotalSalesByType;

    public List<ResponseGameSales> getmUserSales() {
        return mUserSales;
    }

    public String getTotalSalesByType() {
        return mTotalSalesByType;
    }

    public void setmUserSales(List<ResponseGameSales> mUserSales) {
        this.mUserSales = mUserSales;
    }

    public String getmRetailerNo() {
        return mRetailerNo;
    }

    public void setmRetailerNo(String mRetailerNo) {
        this.mRetailerNo = mRetailerNo;
    }

    public String getmPromoterNo() {
        return mPromoterNo;
    }

    public void setmPromoterNo(String mPromoterNo) {
        this.mPromoterNo = mPromoterNo;
    }

    public String getmDistNo() {
        return mDistNo;
    }

    public void setmDistNo(String mDistNo) {
        this.mDistNo = mDistNo;
    }

    public String getmRegManagerNo() {
        return mRegManagerNo;
    }

    public void setmRegManagerNo(String mRegManagerNo) {
        this.mRegManagerNo = mRegManagerNo;
    }
}
