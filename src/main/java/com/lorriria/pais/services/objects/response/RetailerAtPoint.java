/*
 * Holds one retailer entry from JSON (id, name, retailer number, phone, availability) and can be
 * moved across Android components as a Parcelable. writeToParcel and the Parcel constructor form a
 * matched pair, and SalePoints rebuilds arrays of this type through CREATOR.
 */
package com.lorriria.pais.services.objects.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RetailerAtPoint implements Parcelable {

    /**
     * Has no setter; it is filled only by Jackson or by the Parcel constructor.
     */
    @JsonProperty("IsAvailable")
    private boolean mIsAvailable;

    public boolean getIsAvailable() {
        return mIsAvailable;
    }

    @JsonProperty("Id")
    private int mId;

    @JsonProperty("Name")
    private String mName;

    /**
     * A long, so the parcel writes and reads it with writeLong and readLong instead of the int
     * methods.
     */
    @JsonProperty("RetailerNo")
    private long mRetailerNo;

    @JsonProperty("Phone")
    private String mPhone;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public long getmRetailerNo() {
        return mRetailerNo;
    }

    public void setmRetailerNo(long mRetailerNo) {
        this.mRetailerNo = mRetailerNo;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    /**
     * Fields go out as int, string, long, string, byte. The Parcel constructor must read the same
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        dest.writeString(this.mName);
        dest.writeLong(this.mRetailerNo);
        dest.writeString(this.mPhone);
        dest.writeByte(this.mIsAvailable ? (byte) 1 : (byte) 0);
    }

    public RetailerAtPoint() {
    }

    /**
     * Mirrors the write order: int, string, long, string, then a byte where any nonzero value
     * means available.
     */
    protected RetailerAtPoint(Parcel in) {
        this.mId = in.readInt();
        this.mName = in.readString();
        this.mRetailerNo = in.readLong();
        this.mPhone = in.readString();
        this.mIsAvailable = in.readByte() != 0;
    }

    /**
     * SalePoints passes this to createTypedArray, which calls createFromParcel once for each array
     * slot.
     */
    public static final Creator<RetailerAtPoint> CREATOR = new Creator<RetailerAtPoint>() {
        @Override
        public RetailerAtPoint createFromParcel(Parcel source) {
            return new RetailerAtPoint(source);
        }

        @Override
        public RetailerAtPoint[] newArray(int size) {
            return new RetailerAtPoint[size];
        }
    };

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
