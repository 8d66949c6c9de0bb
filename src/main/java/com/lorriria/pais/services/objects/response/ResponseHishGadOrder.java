/*
 * One order read from JSON: retailer, promoter, event, totals, status and creation date, with its
 * line items held as HishgadOrderBig objects. It also serves as a parent row for the expandable
 * RecyclerView library. getChildList hands the items over as child rows, and every order starts
 * collapsed. Because getItems substitutes an empty list when Items is absent, the adapter never
 * receives null children.
 */
package com.lorriria.pais.services.objects.response;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The Parent contract needs getChildList and isInitiallyExpanded, which are implemented at the end
 * of the class.
 */
public class ResponseHishGadOrder implements Parent<HishgadOrderBig>{
    @JsonProperty("Id")
    private int mId;

    @JsonProperty("RetailerNo")
    private int mRetailerNo;

    @JsonProperty("RetailerName")
    private String mRetailerName;

    @JsonProperty("PromoterNo")
    private int mPromoterNo;

    @JsonProperty("OrderNumber")
    private long mOrderNumber;

    @JsonProperty("Items")
    private ArrayList<HishgadOrderBig> mItems;

    @JsonProperty("EventId")
    private int mEventId;

    @JsonProperty("TotalPrice")
    private int mTotalPrice;

    @JsonProperty("Amount")
    private int mAmount;

    @JsonProperty("Status")
    private int mStatus;

    /**
     * Kept as the raw string from the response; no date parsing is applied.
     */
    @JsonProperty("CreateDate")
    private String mCreateDate;

    public String getmRetailerName() {
        return mRetailerName;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public int getmRetailerNo() {
        return mRetailerNo;
    }

    public void setmRetailerNo(int mRetailerNo) {
        this.mRetailerNo = mRetailerNo;
    }

    public int getmPromoterNo() {
        return mPromoterNo;
    }

    public void setmPromoterNo(int mPromoterNo) {
        this.mPromoterNo = mPromoterNo;
    }

    public long getmOrderNumber() {
        return mOrderNumber;
    }

    public void setmOrderNumber(long mOrderNumber) {
        this.mOrderNumber = mOrderNumber;
    }

    /**
     * When Items is absent or null, each call returns a new empty list, so anything added to that
     * returned list is not kept on the order. A non-null list is returned by reference, so changes
     * to it do change the order.
     */
    public ArrayList<HishgadOrderBig> getItems() {
        if (mItems != null) {
            return mItems;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Passing null makes later getItems calls fall back to a new empty list again.
     */
    public void setItems(ArrayList<HishgadOrderBig> items) {
        this.mItems = items;
    }

    public int getmEventId() {
        return mEventId;
    }

    public void setmEventId(int mEventId) {
        this.mEventId = mEventId;
    }

    public int getmTotalPrice() {
        return mTotalPrice;
    }

    public void setmTotalPrice(int mTotalPrice) {
        this.mTotalPrice = mTotalPrice;
    }

    public int getmAmount() {
        return mAmount;
    }

    public void setmAmount(int mAmount) {
        this.mAmount = mAmount;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public String getmCreateDate() {
        return mCreateDate;
    }

    public void setmCreateDate(String mCreateDate) {
        this.mCreateDate = mCreateDate;
    }

    /**
     * The child rows are whatever getItems returns, so an order with no items appears as a parent
     * with no children.
     */
    @Override
    public List<HishgadOrderBig> getChildList() {
        return getItems();
    }

    /**
     * Returns false, so every order is shown collapsed until it is expanded.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
