/*
 * Holds one point-of-sale record from JSON, with address and status text, the retailers at that
 * point, future visits and recent shifts. It travels as a Parcelable: retailers go as a typed
 * array through RetailerAtPoint.CREATOR, and visits and shifts go as generic lists. writeToParcel
 * and the Parcel constructor must keep the same sequence. Apart from mAssign, which has a setter,
 * fields are filled only by Jackson or by parceling.
 */
package com.lorriria.pais.services.objects.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class SalePoints implements Parcelable {

    @JsonProperty("Address")
    private String mAddress;
    @JsonProperty("City")
    private String mCity;
    @JsonProperty("CityCode")
    private int mCityCode;
    @JsonProperty("Phone")
    private String mPhone;
    @JsonProperty("Type")
    private int mType;
    @JsonProperty("Status")
    private int mStatus;
    @JsonProperty("PosStatusName")
    private String mPosStatusName;
    @JsonProperty("PosTypeName")
    private String mPosTypeName;
    @JsonProperty("DistTypeName")
    private String mDistTypeName;
    @JsonProperty("LastVisit")
    private String mLastVisit;
    @JsonProperty("LastShiftStart")
    private String mLastShiftStart;
    @JsonProperty("LastShiftEnd")
    private String mLastShiftEnd;
    @JsonProperty("FullAddress")
    private String mFullAddress;
    /**
     * An array rather than a list, so it is parceled with writeTypedArray and createTypedArray
     * instead of writeList.
     */
    @JsonProperty("RetailersAtPoint")
    private RetailerAtPoint[] mRetailersAtPoint;
    @JsonProperty("FutureVisits")
    private ArrayList<FutureVisit> mFutureVisits;
    @JsonProperty("Main")
    private boolean mMain;
    /**
     * The JSON key is "LastShifts", but the field and getter are named for Shift; each element is
     * a Shift with start and end strings.
     */
    @JsonProperty("LastShifts")
    private ArrayList<Shift> mShift;
    /**
     * A long id, written and read with writeLong and readLong.
     */
    @JsonProperty("Id")
    private long mId;
    @JsonProperty("Name")
    private String mName;
    @JsonProperty("Assign")
    private boolean mAssign;

    public boolean isMain() {
        return mMain;
    }

    /**
     * Returns the live list, so callers that change it change this sale point.
     */
    public ArrayList<Shift> getShift() {
        return mShift;
    }

    public boolean ismAssign() {
        return mAssign;
    }

    public void setmAssign(boolean mAssign) {
        this.mAssign = mAssign;
    }

    public ArrayList<FutureVisit> getFutureVisits() {
        return mFutureVisits;
    }

    public String getmAddress() {
        return mAddress;
    }

    public String getmCity() {
        return mCity;
    }

    public int getmCityCode() {
        return mCityCode;
    }

    public String getmPhone() {
        return mPhone;
    }

    public int getmType() {
        return mType;
    }

    public int getmStatus() {
        return mStatus;
    }

    public String getmPosStatusName() {
        return mPosStatusName;
    }

    public String getmPosTypeName() {
        return mPosTypeName;
    }

    public String getmDistTypeName() {
        return mDistTypeName;
    }

    public String getmLastVisit() {
        return mLastVisit;
    }

    public String getmLastShiftStart() {
        return mLastShiftStart;
    }

    public String getmLastShiftEnd() {
        return mLastShiftEnd;
    }

    public String getmFullAddress() {
        return mFullAddress;
    }

    public RetailerAtPoint[] getmRetailersAtPoint() {
        return mRetailersAtPoint;
    }

    public long getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public SalePoints() {
    }

    /**
     * Order: thirteen scalar fields, the retailer array, the two lists, the id and name, then
     * mAssign followed by mMain. The Parcel constructor reads the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mAddress);
        dest.writeString(this.mCity);
        dest.writeInt(this.mCityCode);
        dest.writeString(this.mPhone);
        dest.writeInt(this.mType);
        dest.writeInt(this.mStatus);
        dest.writeString(this.mPosStatusName);
        dest.writeString(this.mPosTypeName);
        dest.writeString(this.mDistTypeName);
        dest.writeString(this.mLastVisit);
        dest.writeString(this.mLastShiftStart);
        dest.writeString(this.mLastShiftEnd);
        dest.writeString(this.mFullAddress);
        // Writes a length followed by each element's own writeToParcel; a null array is written as
        // -1 and reads back as null.
        dest.writeTypedArray(this.mRetailersAtPoint, flags);
        // writeList records each element's type, so FutureVisit and Shift elements must be
        // parcelable.
        dest.writeList(this.mFutureVisits);
        dest.writeList(this.mShift);
        dest.writeLong(this.mId);
        dest.writeString(this.mName);
        // mAssign is written before mMain even though the fields are declared the other way round;
        // the reader follows this write order.
        dest.writeByte(this.mAssign ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mMain ? (byte) 1 : (byte) 0);
    }

    /**
     * Each read must match the write sequence in writeToParcel; one mismatch misaligns every field
     * after it.
     */
    protected SalePoints(Parcel in) {
        this.mAddress = in.readString();
        this.mCity = in.readString();
        this.mCityCode = in.readInt();
        this.mPhone = in.readString();
        this.mType = in.readInt();
        this.mStatus = in.readInt();
        this.mPosStatusName = in.readString();
        this.mPosTypeName = in.readString();
        this.mDistTypeName = in.readString();
        this.mLastVisit = in.readString();
        this.mLastShiftStart = in.readString();
        this.mLastShiftEnd = in.readString();
        this.mFullAddress = in.readString();
        // createTypedArray uses the creator directly, so no class loader is needed here, unlike
        // the readList calls below.
        this.mRetailersAtPoint = in.createTypedArray(RetailerAtPoint.CREATOR);
        // readList fills a list that already exists, so both lists are never null after
        // unparceling, even if they were null before.
        this.mFutureVisits = new ArrayList<FutureVisit>();
        in.readList(this.mFutureVisits, FutureVisit.class.getClassLoader());
        this.mShift = new ArrayList<Shift>();
        in.readList(this.mShift, Shift.class.getClassLoader());
        this.mId = in.readLong();
        this.mName = in.readString();
        // A nonzero byte means true; mAssign is read first to match the write order.
        this.mAssign = in.readByte() != 0;
        this.mMain = in.readByte() != 0;
    }

    public static final Creator<SalePoints> CREATOR = new Creator<SalePoints>() {
        @Override
        public SalePoints createFromParcel(Parcel source) {
            return new SalePoints(source);
        }

        @Override
        public SalePoints[] newArray(int size) {
            return new SalePoints[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
