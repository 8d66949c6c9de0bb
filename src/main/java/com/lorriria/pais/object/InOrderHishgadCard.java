/*
 * Keeps one card's fixed data (id, price, name and cards per package) together with two supply
 * quantities in packages that the list changes by index. orderTemp and immediateTemp hold typed
 * values apart from those quantities and start at 0. priceOf turns either quantity into a price.
 */
package com.lorriria.pais.object;

/**
 * One card line of a retailer's Hishgad order: quantities in packages for immediate supply and
 * for supply on order, plus the last values typed in the order list.
 */
public class InOrderHishgadCard {

    private long mId;
    private int mPrice;
    private String mName;
    /**
     * Cards per package; it multiplies the price in priceOf.
     */
    private int mPiecesInUnit;
    private int mImmediateSupply;
    private int mInOrderSupply;
    /**
     * Changed only through its setter, which addNewCardAnd calls.
     */
    private int orderTemp;
    private int immediateTemp;

    public InOrderHishgadCard(long mId, int mPrice, String mName, int mPiecesInUnit, int mImmediateSupply, int mInOrderSupply) {
        this.mId = mId;
        this.mPrice = mPrice;
        this.mName = mName;
        this.mPiecesInUnit = mPiecesInUnit;
        this.mImmediateSupply = mImmediateSupply;
        this.mInOrderSupply = mInOrderSupply;
    }

    public long getmId() {
        return mId;
    }

    public int getmPrice() {
        return mPrice;
    }

    public String getmName() {
        return mName;
    }

    public int getmPiecesInUnit() {
        return mPiecesInUnit;
    }

    public int getmImmediateSupply() {
        return mImmediateSupply;
    }

    public void setmImmediateSupply(int mImmediateSupply) {
        this.mImmediateSupply = mImmediateSupply;
    }

    public int getmInOrderSupply() {
        return mInOrderSupply;
    }

    public void setmInOrderSupply(int mInOrderSupply) {
        this.mInOrderSupply = mInOrderSupply;
    }

    public int getOrderTemp() {
        return orderTemp;
    }

    public void setOrderTemp(int orderTemp) {
        this.orderTemp = orderTemp;
    }

    public void setImmediateTemp(int immediateTemp) {
        this.immediateTemp = immediateTemp;
    }

    /**
     * Price of a quantity of packages: price per card times cards per package times packages.
     */
    int priceOf(int packages) {
        // A price of 5 with 20 cards per package and 3 packages gives 5 * 20 * 3 = 300. Zero
        // packages give 0.
        return mPrice * mPiecesInUnit * packages;
    }
}
