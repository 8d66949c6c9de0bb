/*
 * A list of ResponseHishGadInventory entries that Jackson can target with a whole JSON array. It
 * also declares the same seven annotated fields and getters as a single entry. Those fields belong
 * to the list object itself, and the getters return them rather than any element's values.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Subclassing ArrayList with a concrete element type keeps that type available at runtime, so the
 * deserializer knows to build ResponseHishGadInventory elements without a TypeReference.
 */
public class ResponseHishGadInventoryArray extends ArrayList<ResponseHishGadInventory>{
    @JsonProperty("Id")
    private long mId;

    @JsonProperty("Name")
    private String mName;

    @JsonProperty("Price")
    private int mPrice;

    @JsonProperty("DistAmount")
    private int mDistAmount;

    @JsonProperty("PromoterAmount")
    private int mPromoterAmount;

    @JsonProperty("PromoterName")
    private String mPromoterName;

    @JsonProperty("PromoterNo")
    private long mPromoterNo;

    public long getmPromoterNo() {
        return mPromoterNo;
    }

    public String getmPromoterName() {
        return mPromoterName;
    }

    public int getmDistAmount() {
        return mDistAmount;
    }

    public int getmPromoterAmount() {
        return mPromoterAmount;
    }

    public long getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public int getmPrice() {
        return mPrice;
    }
}
