/*
 * Holds one shift's start and end, both as raw strings from JSON, and parcels them as two strings
 * in that order. SalePoints carries lists of these through writeList and readList.
 */
package com.lorriria.pais.services.objects.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Shift implements Parcelable {

    @JsonProperty("ShiftStart")
    private String mShiftStart;
    @JsonProperty("ShiftEnd")
    private String mShiftEnd;

    /**
     * Reads start and then end, the same order writeToParcel writes them; swapping them would
     * exchange the two values.
     */
    protected Shift(Parcel in) {
        mShiftStart = in.readString();
        mShiftEnd = in.readString();
    }

    public String getShiftStart() {
        return mShiftStart;
    }

    public String getShiftEnd() {
        return mShiftEnd;
    }

    public Shift() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mShiftStart);
        dest.writeString(mShiftEnd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * When SalePoints reads its shift list, the parcel finds this CREATOR by reflection through
     * Shift's class loader.
     */
    public static final Creator<Shift> CREATOR = new Creator<Shift>() {
        @Override
        public Shift createFromParcel(Parcel in) {
            return new Shift(in);
        }

        @Override
        public Shift[] newArray(int size) {
            return new Shift[size];
        }
    };

}
