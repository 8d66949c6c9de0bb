/*
 * Describes one card item read from JSON: id, name, price, pieces per unit, inventory counts at
 * retailer, promoter and distributor level, in-transit and approval counts, image, presale and
 * minimum order figures, monthly average and last sales date. It also keeps @JsonIgnore order
 * state that Jackson neither reads nor writes and that callers set through setters: totals,
 * temporary totals, real totals, two supply counts, a source flag and a saved flag. The object is
 * Parcelable, but only the JSON fields and two of the order totals cross a Parcel.
 */
package com.lorriria.pais.services.objects.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class HishgadCards implements Parcelable{

    @JsonProperty("Id")
    private int mId;
    @JsonProperty("Name")
    private String mName;
    @JsonProperty("Price")
    private int mPrice;
    @JsonProperty("PiecesInUnit")
    private int mPiecesInUnit;
    @JsonProperty("RetailerCardInventory")
    private int mRetailerCardInventory;
    @JsonProperty("PromoterCardInventory")
    private int mPromoterCardInventory;
    @JsonProperty("DistributorCardInventory")
    private int mDistributorCardInventory;
    @JsonProperty("InTransit")
    private int mInTransit;
    @JsonProperty("Approved")
    private int mApproved;
    @JsonProperty("NotApproved")
    private int mNotApproved;
    @JsonProperty("ImageFile")
    private String mImageFile;
    @JsonProperty("Presale")
    private int mPresale;
    @JsonProperty("MinimumOrder")
    private int mMinimumOrder;
    @JsonProperty("MonthlyAverage")
    private double mMonthlyAverage;
    @JsonProperty("LastSalesDate")
    private String mLastSalesDate;

    @JsonIgnore
    private int mTotalJustOrder;
    @JsonIgnore
    private int mTotalOrderNow;
    /**
     * The Temp totals are kept apart from mTotalJustOrder and mTotalOrderNow. Nothing in this
     * class copies values between the pairs, so callers decide when they match.
     */
    @JsonIgnore
    private int mTotalJustOrderTemp;
    @JsonIgnore
    private int mTotalOrderNowTemp;
    /**
     * Set only through setFromGirudim. It is not parcelled, so an instance rebuilt from a Parcel
     * reports false.
     */
    @JsonIgnore
    private boolean mIsFromGirudim;
    @JsonIgnore
    private int mRealTotalOrder;
    @JsonIgnore
    private int mRealTotalJustOrder;
    @JsonIgnore
    private int mInOrderSupply;
    @JsonIgnore
    private int mImmediateSupply;
    /**
     * Read and written through getIsSaved and setIsSaved. Like the other local flags, it is lost
     * when the object goes through a Parcel.
     */
    @JsonIgnore
    private boolean mIsSaved;

    public int getImmediateSupply() {
        return mImmediateSupply;
    }

    public void setImmediateSupply(int mImmediateSupply) {
        this.mImmediateSupply = mImmediateSupply;
    }

    public int getInOrderSupply() {
        return mInOrderSupply;
    }

    public void setInOrderSupply(int mInOrderSupply) {
        this.mInOrderSupply = mInOrderSupply;
    }

    public int getRealTotalOrder() {
        return mRealTotalOrder;
    }

    public void setRealTotalOrder(int mRealTotalOrder) {
        this.mRealTotalOrder = mRealTotalOrder;
    }

    public int getRealTotalJustOrder() {
        return mRealTotalJustOrder;
    }

    public void setRealTotalJustOrder(int mRealTotalJustOrder) {
        this.mRealTotalJustOrder = mRealTotalJustOrder;
    }

    public boolean isFromGirudim() {
        return mIsFromGirudim;
    }

    public void setFromGirudim(boolean mIsFromGirudim) {
        this.mIsFromGirudim = mIsFromGirudim;
    }

    public int getTotalOrderNowTemp() {
        return mTotalOrderNowTemp;
    }

    public void setTotalOrderNowTemp(int mTotalOrderNowTemp) {
        this.mTotalOrderNowTemp = mTotalOrderNowTemp;
    }

    public int getTotalJustOrderTemp() {
        return mTotalJustOrderTemp;
    }

    public void setTotalJustOrderTemp(int mTotalJustOrderTemp) {
        this.mTotalJustOrderTemp = mTotalJustOrderTemp;
    }

    public int getTotalOrderNow() {
        return mTotalOrderNow;
    }

    public void setTotalOrderNow(int mTotalOrderNow) {
        this.mTotalOrderNow = mTotalOrderNow;
    }

    public int getTotalJustOrder() {
        return mTotalJustOrder;
    }

    public boolean getIsSaved() {
        return mIsSaved;
    }

    public void setIsSaved(boolean isSaved) {
        this.mIsSaved = isSaved;
    }

    /**
     * Stores the value as given. The class does not compare it with mMinimumOrder or with any
     * inventory count.
     */
    public void setTotalJustOrder(int mTotalJustOrder) {
        this.mTotalJustOrder = mTotalJustOrder;
    }

    public double getmMonthlyAverage() {
        return mMonthlyAverage;
    }

    public int getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public int getmPrice() {
        return mPrice;
    }

    public int getmPiecesInUnit() {
        return mPiecesInUnit;
    }

    public int getmRetailerCardInventory() {
        return mRetailerCardInventory;
    }

    public int getmPromoterCardInventory() {
        return mPromoterCardInventory;
    }

    public int getmDistributorCardInventory() {
        return mDistributorCardInventory;
    }

    public int getmInTransit() {
        return mInTransit;
    }

    public int getmApproved() {
        return mApproved;
    }

    public int getmNotApproved() {
        return mNotApproved;
    }

    public String getmImageFile() {
        return mImageFile;
    }

    public int getmPresale() {
        return mPresale;
    }

    public int getmMinimumOrder() {
        return mMinimumOrder;
    }

    public String getmLastSalesDate() {
        return mLastSalesDate;
    }

    public HishgadCards() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        dest.writeString(this.mName);
        dest.writeInt(this.mPrice);
        dest.writeInt(this.mPiecesInUnit);
        dest.writeInt(this.mRetailerCardInventory);
        dest.writeInt(this.mPromoterCardInventory);
        dest.writeInt(this.mDistributorCardInventory);
        dest.writeInt(this.mInTransit);
        dest.writeInt(this.mApproved);
        dest.writeInt(this.mNotApproved);
        dest.writeString(this.mImageFile);
        dest.writeInt(this.mPresale);
        dest.writeInt(this.mMinimumOrder);
        dest.writeDouble(this.mMonthlyAverage);
        dest.writeString(this.mLastSalesDate);
        dest.writeInt(this.mTotalJustOrder);
        dest.writeInt(this.mTotalOrderNow);
    }

    /**
     * Reads the seventeen values in the exact order writeToParcel wrote them. A change in order or
     * type would shift every later field, for example reading the name string where an int is
     * expected. Fields not in the Parcel keep their defaults of 0 and false.
     */
    protected HishgadCards(Parcel in) {
        this.mId = in.readInt();
        this.mName = in.readString();
        this.mPrice = in.readInt();
        this.mPiecesInUnit = in.readInt();
        this.mRetailerCardInventory = in.readInt();
        this.mPromoterCardInventory = in.readInt();
        this.mDistributorCardInventory = in.readInt();
        this.mInTransit = in.readInt();
        this.mApproved = in.readInt();
        this.mNotApproved = in.readInt();
        this.mImageFile = in.readString();
        this.mPresale = in.readInt();
        this.mMinimumOrder = in.readInt();
        this.mMonthlyAverage = in.readDouble();
        this.mLastSalesDate = in.readString();
        this.mTotalJustOrder = in.readInt();
        this.mTotalOrderNow = in.readInt();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel. newArray returns an array
     * of nulls of the requested size.
     */
    public static final Parcelable.Creator<HishgadCards> CREATOR = new Parcelable.Creator<HishgadCards>() {
        @Override
        public HishgadCards createFromParcel(Parcel source) {
            return new HishgadCards(source);
        }

        @Override
        public HishgadCards[] newArray(int size) {
            return new HishgadCards[size];
        }
    };
}
