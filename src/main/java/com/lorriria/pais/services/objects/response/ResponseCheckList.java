/*
 * Holds one checklist entry from a JSON response, with Jackson mapping each capitalized JSON key
 * onto its m-prefixed field, and lets the entry travel between Android components as a Parcelable.
 * Plain getters and setters expose the eight fields. writeToParcel flattens them in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order, so the
 * two sequences have to be edited together.
 */
package com.lorriria.pais.services.objects.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseCheckList implements Parcelable{

    @JsonProperty("CheckItemId")
    private int mCheckItemId;
    @JsonProperty("Comment")
    private String mComment;
    @JsonProperty("Id")
    private int mId;
    @JsonProperty("Name")
    private String mName;
    @JsonProperty("UpdateUserName")
    private String mUpdateUserName;
    /**
     * Kept as the raw string from the response; no date format is applied, unlike the annotated
     * dates in ResponseGameSales.
     */
    @JsonProperty("UpdateDate")
    private String mUpdateDate;
    /**
     * Status and its display name are both plain strings, so no numeric range is enforced on the
     * status.
     */
    @JsonProperty("Status")
    private String mStatus;
    @JsonProperty("StatusName")
    private String mStatusName;

    public int getmCheckItemId() {
        return mCheckItemId;
    }

    public void setmCheckItemId(int mCheckItemId) {
        this.mCheckItemId = mCheckItemId;
    }

    public String getmComment() {
        return mComment;
    }

    public void setmComment(String mComment) {
        this.mComment = mComment;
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

    public String getmStatus() {
        return mStatus;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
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
        // A Parcel stores no field names, only values in sequence. Any reordering, insertion or
        // removal here must be mirrored in the Parcel constructor, or every later value is read
        // into the wrong field.
        dest.writeInt(this.mCheckItemId);
        dest.writeString(this.mComment);
        dest.writeInt(this.mId);
        dest.writeString(this.mName);
        dest.writeString(this.mUpdateUserName);
        dest.writeString(this.mUpdateDate);
        dest.writeString(this.mStatus);
        dest.writeString(this.mStatusName);
    }

    /**
     * Jackson builds the object through this no-argument constructor and then fills the annotated
     * fields; the only other constructor takes a Parcel.
     */
    public ResponseCheckList() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote: an int, a string, an int, then five strings.
     * A string written as null comes back as null.
     */
    protected ResponseCheckList(Parcel in) {
        this.mCheckItemId = in.readInt();
        this.mComment = in.readString();
        this.mId = in.readInt();
        this.mName = in.readString();
        this.mUpdateUserName = in.readString();
        this.mUpdateDate = in.readString();
        this.mStatus = in.readString();
        this.mStatusName = in.readString();
    }

    /**
     * Android looks up this static field by its exact name CREATOR to rebuild single entries and
     * arrays of entries from a Parcel.
     */
    public static final Parcelable.Creator<ResponseCheckList> CREATOR = new Parcelable.Creator<ResponseCheckList>() {
        @Override
        public ResponseCheckList createFromParcel(Parcel source) {
            return new ResponseCheckList(source);
        }

        @Override
        public ResponseCheckList[] newArray(int size) {
            return new ResponseCheckList[size];
        }
    };
}
