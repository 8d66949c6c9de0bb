/*
 * An image record with an id, file name, URL and guid, filled by Jackson and passed between
 * Android components as a Parcelable. Only mURL can change after creation, through setmURL.
 */
package com.lorriria.pais.services.objects.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserImage implements Parcelable {

    @JsonProperty("Id")
    private int mId;

    @JsonProperty("FileName")
    private String mFileName;

    @JsonProperty("URL")
    private String mURL;

    @JsonProperty("Guid")
    private String mGuid;

    public int getmId() {
        return mId;
    }

    public String getmFileName() {
        return mFileName;
    }

    public String getmURL() {
        return mURL;
    }

    public String getmGuid() {
        return mGuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        dest.writeString(this.mFileName);
        dest.writeString(this.mURL);
        dest.writeString(this.mGuid);
    }

    /**
     * Used by Jackson, and declared explicitly because the Parcel constructor exists.
     */
    public UserImage() {
    }

    protected UserImage(Parcel in) {
        this.mId = in.readInt();
        this.mFileName = in.readString();
        this.mURL = in.readString();
        this.mGuid = in.readString();
    }

    public static final Parcelable.Creator<UserImage> CREATOR = new Parcelable.Creator<UserImage>() {
        @Override
        public UserImage createFromParcel(Parcel source) {
            return new UserImage(source);
        }

        @Override
        public UserImage[] newArray(int size) {
            return new UserImage[size];
        }
    };

    /**
     * The only setter; lets a caller replace the URL after deserialization or after rebuilding
     * from a Parcel.
     */
    public void setmURL(String url) {
        this.mURL = url;
    }
}
