/*
 * Holds one entry with a commission rate, a numeric id and a name, filled by Jackson from the JSON
 * keys Commission, Id and Name and passed between Android components as a Parcelable. The fields
 * have getters only, so the shown code does not change an instance after it is parsed or
 * unparcelled.
 */
package com.lorriria.pais.services.objects.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DistTypes implements Parcelable{

    @JsonProperty("Commission")
    private double mCommission;
    @JsonProperty("Id")
    private int mId;
    @JsonProperty("Name")
    private String mName;

    public double getmCommission() {
        return mCommission;
    }

    public int getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.mCommission);
        dest.writeInt(this.mId);
        dest.writeString(this.mName);
    }

    public DistTypes() {
    }

    protected DistTypes(Parcel in) {
        this.mCommission = in.readDouble();
        this.mId = in.readInt();
        this.mName = in.readString();
    }

    public static final Parcelable.Creator<DistTypes> CREATOR = new Parcelable.Creator<DistTypes>() {
        @Override
        public DistTypes createFromParcel(Parcel source) {
            return new DistTypes(source);
        }

        @Override
        public DistTypes[] newArray(int size) {
            return new DistTypes[size];
        }
    };
}
