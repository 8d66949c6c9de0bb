/*
 * A list of ResponseAllHishGadDeliveries that also declares annotated order fields of its own,
 * with its items typed as the request-side HishgadOrder. None of these fields has a getter or
 * setter in this class.
 */
package com.lorriria.pais.services.objects.response;

import com.lorriria.pais.services.objects.request.HishgadOrder;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Extending ArrayList with a fixed element type lets Jackson deserialize a JSON array straight
 * into this class without a TypeReference.
 */
public class ResponseHishgadDeliveriesArray extends ArrayList<ResponseAllHishGadDeliveries>{

    @JsonProperty("Id")
    private int mId;
    @JsonProperty("RetailerNo")
    private int mRetailerNo;
    @JsonProperty("PromoterNo")
    private int mPromoterNo;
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

}
