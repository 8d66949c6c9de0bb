/*
 * Holds an order row parsed from JSON: a long id, a name, a double price, presale and vansale
 * counts, and pieces per unit. Only the price and pieces per unit have setters, and the class is
 * not Parcelable.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HishgadOrderBig{

    @JsonProperty("Id")
    private long mId;
    @JsonProperty("Name")
    private String mName;
    @JsonProperty("Price")
    private double mPrice;

    @JsonProperty("Presale")
    private int mPresale;
    @JsonProperty("Vansale")
    private int mVansale;
    /**
     * Mapped from PiecesInUnit even though it lacks the m prefix the other fields use.
     */
    @JsonProperty("PiecesInUnit")
    private int piecesInUnit;

    public long getmId() {
        return mId;
    }

    public int getmPresale() {
        return mPresale;
    }

    public int getmVansale() {
        return mVansale;
    }

    public double getmPrice() {
        return mPrice;
    }

    public void setmPrice(double mPrice) {
        this.mPrice = mPrice;
    }

    public String getmName() {
        return mName;
    }

    public int getPiecesInUnit() {
        return piecesInUnit;
    }

    public void setPiecesInUnit(int piecesInUnit) {
        this.piecesInUnit = piecesInUnit;
    }
}
