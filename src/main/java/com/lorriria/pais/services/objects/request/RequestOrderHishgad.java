/*
 * Request body for an order on a retailer: promoter and retailer numbers, order and status codes,
 * an event id string and the item array, plus cookie and udid. The constructor fills every field,
 * and the getters and setters let a caller adjust any of them before Jackson serializes the object
 * under the annotated keys.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

public class RequestOrderHishgad {

    @JsonProperty("promoterNo")
    private long mPromoterNo;

    @JsonProperty("retailerNo")
    private long mRetailerNo;

    @JsonProperty("order")
    private int mOrder;

    @JsonProperty("status")
    private int mStatus;

    @JsonProperty("eventId")
    private String mEventId;

    @JsonProperty("items")
    private HishgadOrder[] mHishgadOrder;

    @JsonProperty("cookie")
    private String  mCookie;

    @JsonProperty("udid")
    private String mUdid;

    public RequestOrderHishgad(long mPromoterNo, long mRetailerNo, int mOrder, int mStatus, HishgadOrder[] hishgadOrder, String eventId) {
        this.mPromoterNo = mPromoterNo;
        this.mRetailerNo = mRetailerNo;
        this.mOrder = mOrder;
        this.mStatus = mStatus;
        this.mEventId = eventId;
        // Takes a shallow copy, so resizing or swapping entries in the caller's array later
        // doesn't change the request, but the HishgadOrder objects themselves are shared; a null
        // array throws NullPointerException here.
        this.mHishgadOrder = Arrays.copyOf(hishgadOrder,hishgadOrder.length);
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }

    public long getmPromoterNo() {
        return mPromoterNo;
    }

    public void setmPromoterNo(long mPromoterNo) {
        this.mPromoterNo = mPromoterNo;
    }

    public long getmRetailerNo() {
        return mRetailerNo;
    }

    public void setmRetailerNo(long mRetailerNo) {
        this.mRetailerNo = mRetailerNo;
    }

    public int getmOrder() {
        return mOrder;
    }

    public void setmOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to it changes what gets
     * serialized.
     */
    public HishgadOrder[] getmHishgadOrder() {
        return mHishgadOrder;
    }

    /**
     * Stores the given array as it is, without the copy that the constructor makes.
     */
    public void setmHishgadOrder(HishgadOrder[] mHishgadOrder) {
        this.mHishgadOrder = mHishgadOrder;
    }

    public String getmEventId() {
        return mEventId;
    }

    public void setmEventId(String mEventId) {
        this.mEventId = mEventId;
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
