/*
 * Holds one status-history entry from JSON (event id, entry id, name, updating user, update date,
 * status and status name) with no getters or setters. Its only behavior is Parcelable support,
 * which lets ResponseVisit carry a list of these entries in its own parcel.
 */
package com.lorriria.pais.services.objects.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StatusHistory implements Parcelable {

    @JsonProperty("EventId")
    private String mEventId;
    @JsonProperty("Id")
    private int mId;
    @JsonProperty("Name")
    private String mName;
    @JsonProperty("UpdateUserName")
    private String mUpdateUserName;
    @JsonProperty("UpdateDate")
    private String mUpdateDate;
    /**
     * Stored as a String here, unlike the int status in ResponseVisit, so it is parceled with
     * writeString.
     */
    @JsonProperty("Status")
    private String mStatus;
    @JsonProperty("StatusName")
    private String mStatusName;


    /**
     * Six strings and one int, in declaration order; the Parcel constructor must read them in
     * exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mEventId);
        dest.writeInt(this.mId);
        dest.writeString(this.mName);
        dest.writeString(this.mUpdateUserName);
        dest.writeString(this.mUpdateDate);
        dest.writeString(this.mStatus);
        dest.writeString(this.mStatusName);
    }

    public StatusHistory() {
    }

    /**
     * Mirrors writeToParcel field by field; mId is the only int read, and it comes second.
     */
    protected StatusHistory(Parcel in) {
        this.mEventId = in.readString();
        this.mId = in.readInt();
        this.mName = in.readString();
        this.mUpdateUserName = in.readString();
        this.mUpdateDate = in.readString();
        this.mStatus = in.readString();
        this.mStatusName = in.readString();
    }

    /**
     * ResponseVisit's readList reaches this creator through StatusHistory's class loader to
     * rebuild each history entry.
     */
    public static final Creator<StatusHistory> CREATOR = new Creator<StatusHistory>() {
        @Override
        public StatusHistory createFromParcel(Parcel source) {
            return new StatusHistory(source);
        }

        @Override
        public StatusHistory[] newArray(int size) {
            return new StatusHistory[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only strings and an int.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
