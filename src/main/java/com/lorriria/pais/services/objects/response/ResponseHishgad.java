/*
 * Holds card and distribution data from a JSON reply: arrays of HishgadCards and DistTypes, plus
 * retailer minimum inventory, order, commission, series total and retailer balance values. Jackson
 * fills the fields, which are exposed through getters only. It is Parcelable so it can pass
 * between Android components. writeToParcel and the Parcel constructor walk the fields in the same
 * order, and the two arrays depend on the CREATOR fields of HishgadCards and DistTypes.
 */
package com.lorriria.pais.services.objects.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseHishgad implements Parcelable {

    @JsonProperty("HishgadCards")
    private HishgadCards[] mHishgadCards;

    @JsonProperty("DistTypes")
    private DistTypes[] mDistTypes;

    @JsonProperty("RetailerMinInventory")
    private int mRetailerMinInventory;

    @JsonProperty("Order")
    private int mOrder;

    @JsonProperty("Commission")
    private double mCommission;

    @JsonProperty("SeriesTotalNum")
    private int mSeriesTotalNum;

    @JsonProperty("RetailerBalance")
    private int mRetailerBalance;


    public DistTypes[] getmDistTypes() {
        return mDistTypes;
    }

    public HishgadCards[] getmHishgadCards() {
        return mHishgadCards;
    }

    public int getmRetailerMinInventory() {
        return mRetailerMinInventory;
    }

    public int getmOrder() {
        return mOrder;
    }

    public double getmCommission() {
        return mCommission;
    }

    public int getmSeriesTotalNum() {
        return mSeriesTotalNum;
    }

    public int getmRetailerBalance() {
        return mRetailerBalance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedArray writes a length before the elements, or -1 for a null array.
        // createTypedArray turns that -1 back into null, so a missing array survives the round
        // trip.
        dest.writeTypedArray(this.mHishgadCards, flags);
        dest.writeTypedArray(this.mDistTypes, flags);
        // The scalars follow the arrays as int, int, double, int, int, and the constructor must
        // read the same types in the same order.
        dest.writeInt(this.mRetailerMinInventory);
        dest.writeInt(this.mOrder);
        dest.writeDouble(this.mCommission);
        dest.writeInt(this.mSeriesTotalNum);
        dest.writeInt(this.mRetailerBalance);
    }

    /**
     * Jackson needs this no-argument constructor because the only other one takes a Parcel.
     */
    public ResponseHishgad() {
    }

    protected ResponseHishgad(Parcel in) {
        // Each element is rebuilt through the given CREATOR, so both element classes must
        // implement Parcelable and expose that field.
        this.mHishgadCards = in.createTypedArray(HishgadCards.CREATOR);
        this.mDistTypes = in.createTypedArray(DistTypes.CREATOR);
        this.mRetailerMinInventory = in.readInt();
        this.mOrder = in.readInt();
        this.mCommission = in.readDouble();
        this.mSeriesTotalNum = in.readInt();
        this.mRetailerBalance = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR when rebuilding this object from a Parcel.
     */
    public static final Parcelable.Creator<ResponseHishgad> CREATOR = new Parcelable.Creator<ResponseHishgad>() {
        @Override
        public ResponseHishgad createFromParcel(Parcel source) {
            return new ResponseHishgad(source);
        }

        @Override
        public ResponseHishgad[] newArray(int size) {
            return new ResponseHishgad[size];
        }
    };
}
