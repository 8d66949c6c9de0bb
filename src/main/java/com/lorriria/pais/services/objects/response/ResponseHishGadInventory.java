/*
 * One inventory line read from JSON: an item id, name and price, with a distributor amount and a
 * promoter's amount, name and number. Every field has only a getter and is filled by Jackson
 * through the field annotations.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseHishGadInventory {
    /**
     * Id and PromoterNo are long while the amounts and price are int, so ids beyond the int range
     * still fit.
     */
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
