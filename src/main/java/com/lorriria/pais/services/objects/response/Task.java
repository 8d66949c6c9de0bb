/*
 * Holds one task record that Jackson reads from JSON keys such as TaskId, Status and StatusName,
 * and lets it pass between Android components as a Parcelable. Jackson creates it through the
 * public no-argument constructor and fills the private fields through their @JsonProperty names.
 * writeToParcel and the Parcel constructor copy the same eight fields in one fixed order: an int,
 * two strings, an int, then four strings. CREATOR is the hook the platform calls to rebuild
 * instances from a Parcel.
 */
package com.lorriria.pais.services.objects.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Task implements Parcelable {

    /**
     * Mapped from the JSON key TaskId; a missing key leaves it at 0, as for every int field here,
     * and missing string keys leave null.
     */
    @JsonProperty("TaskId")
    private int mTaskId;
    @JsonProperty("Comment")
    private String mComment;
    @JsonProperty("Status")
    private String mStatus;
    @JsonProperty("Id")
    private int mId;
    @JsonProperty("Name")
    private String mName;
    @JsonProperty("UpdateUserName")
    private String mUpdateUserName;
    /**
     * Kept as the raw string from JSON and never parsed into a date.
     */
    @JsonProperty("UpdateDate")
    private String mUpdateDate;
    @JsonProperty("StatusName")
    private String mStatusName;

    public int getmTaskId() {
        return mTaskId;
    }

    public void setmTaskId(int mTaskId) {
        this.mTaskId = mTaskId;
    }

    public String getmComment() {
        return mComment;
    }

    public void setmComment(String mComment) {
        this.mComment = mComment;
    }

    public String getmStatus() {
        return mStatus;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }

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

    public String getmUpdateUserName() {
        return mUpdateUserName;
    }

    public void setmUpdateUserName(String mUpdateUserName) {
        this.mUpdateUserName = mUpdateUserName;
    }

    public String getmUpdateDate() {
        return mUpdateDate;
    }

    public void setmUpdateDate(String mUpdateDate) {
        this.mUpdateDate = mUpdateDate;
    }

    public String getmStatusName() {
        return mStatusName;
    }

    public void setmStatusName(String mStatusName) {
        this.mStatusName = mStatusName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mTaskId);
        dest.writeString(this.mComment);
        dest.writeString(this.mStatus);
        dest.writeInt(this.mId);
        dest.writeString(this.mName);
        dest.writeString(this.mUpdateUserName);
        dest.writeString(this.mUpdateDate);
        dest.writeString(this.mStatusName);
    }

    /**
     * Declared explicitly because the Parcel constructor would otherwise remove the implicit
     * no-argument constructor that Jackson uses to create instances.
     */
    public Task() {
    }

    protected Task(Parcel in) {
        this.mTaskId = in.readInt();
        this.mComment = in.readString();
        this.mStatus = in.readString();
        this.mId = in.readInt();
        this.mName = in.readString();
        this.mUpdateUserName = in.readString();
        this.mUpdateDate = in.readString();
        this.mStatusName = in.readString();
    }

    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}
