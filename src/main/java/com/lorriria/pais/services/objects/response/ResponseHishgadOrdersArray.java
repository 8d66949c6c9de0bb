/*
 * A list of ResponseHishGadOrder entries that Jackson can fill from a JSON array, with the three
 * standard ArrayList constructors passed through. It also carries its own order-shaped fields with
 * getters and setters. These describe the list object and are independent of the orders it holds.
 * Its Items field uses the request-side HishgadOrder type, while each contained order uses
 * HishgadOrderBig.
 */
package com.lorriria.pais.services.objects.response;

import com.lorriria.pais.services.objects.request.HishgadOrder;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The concrete subtype keeps the element type available at runtime, so no TypeReference is needed
 * to deserialize into it.
 */
public class ResponseHishgadOrdersArray extends ArrayList<ResponseHishGadOrder>{

    @JsonProperty("Id")
    private int mId;

    @JsonProperty("RetailerNo")
    private int mRetailerNo;

    @JsonProperty("RetailerName")
    private String mRetailerName;

    @JsonProperty("PromoterNo")
    private int mPromoterNo;

    /**
     * OrderNumber is long, so numbers beyond the int range still fit, while the other ids are int.
     */
    @JsonProperty("OrderNumber")
    private long mOrderNumber;

    @JsonProperty("Items")
    private ArrayList<HishgadOrder> mItems;

    @JsonProperty("EventId")
    private int mEventId;

    @JsonProperty("TotalPrice")
    private int mTotalPrice;

    @JsonProperty("Amount")
    private int mAmount;

    @JsonProperty("Status")
    private int mStatus;

    @JsonProperty("CreateDate")
    private String mCreateDate;

    /**
     * Preallocates room for initialCapacity orders. ArrayList throws IllegalArgumentException for
     * a negative value.
     */
    public ResponseHishgadOrdersArray(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Creates an empty list; Jackson uses this constructor and then adds each decoded order.
     */
    public ResponseHishgadOrdersArray() {
    }

    /**
     * Copies the given orders in the collection's iteration order. A null collection throws
     * NullPointerException.
     */
    public ResponseHishgadOrdersArray(Collection<? extends ResponseHishGadOrder> collection) {
        super(collection);
    }

    public String getmRetailerName() {
        return mRetailerName;
    }

    public void setmRetailerName(String mRetailerName) {
        this.mRetailerName = mRetailerName;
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
     * Returns the field as it is, possibly null. This differs from ResponseHishGadOrder.getItems,
     * which substitutes an empty list.
     */
    public ArrayList<HishgadOrder> getmItems() {
        return mItems;
    }

    public void setmItems(ArrayList<HishgadOrder> mItems) {
        this.mItems = mItems;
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
}
