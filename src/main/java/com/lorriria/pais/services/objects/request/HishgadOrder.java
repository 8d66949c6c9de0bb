/*
 * JSON line of an order: an id, presale and vansale quantities, a unit price and the number of
 * pieces in a unit, each with a getter and a setter.
 */
package com.lorriria.pais.services.objects.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HishgadOrder {

    @JsonProperty("id")
    private long mId;
    @JsonProperty("presale")
    private int mPresale;
    @JsonProperty("vansale")
    private int mVansale;
    /**
     * Held as a double, so it serializes as a JSON number that keeps any fractional part.
     */
    @JsonProperty("price")
    private double mPrice;
    @JsonProperty("piecesInUnit")
    private int mPiecesInUnit;


    /**
     * Every number starts at zero and is filled through the setters.
     */
    public HishgadOrder(){}

    public HishgadOrder(long mId, int mPresale, int mVansale, double mPrice, int mPiecesInUnit) {
        this.mId = mId;
        this.mPresale = mPresale;
        this.mVansale = mVansale;
        this.mPrice = mPrice;
        this.mPiecesInUnit = mPiecesInUnit;
    }

    /**
     * Gives the same object as the five-argument constructor when passed the same id, quantities,
     * price and pieces in unit.
     */
    public HishgadOrder(long mId, int mPresale, int mVansale, double mPrice, int dmg, int cm, int pdv, int pf, int mPiecesInUnit) {
        this.mId = mId;
        this.mPresale = mPresale;
        this.mVansale = mVansale;
        this.mPrice = mPrice;
        this.mPiecesInUnit = mPiecesInUnit;
    }

    public long getmId() {
        return mId;
    }

    public void setmId(long mId) {
        this.mId = mId;
    }

    public int getmPresale() {
        return mPresale;
    }

    public void setmPresale(int mPresale) {
        this.mPresale = mPresale;
    }

    public int getmVansale() {
        return mVansale;
    }

    public void setmVansale(int mVansale) {
        this.mVansale = mVansale;
    }

    public double getmPrice() {
        return mPrice;
    }

    public void setmPrice(double mPrice) {
        this.mPrice = mPrice;
    }

    public void setmPiecesInUnit(int mPiecesInUnit) {
        this.mPiecesInUnit = mPiecesInUnit;
    }

    public int getmPiecesInUnit() {
        return mPiecesInUnit;
    }
}
