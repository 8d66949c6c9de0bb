/*
 * Describes one document entry parsed from JSON: its URL, file and category names, creator,
 * creation date text, signature flags, id and name. It can be passed through an Android Parcel.
 * compareDateTo orders entries by creation date, parsing the stored date string through DateUtil
 * on every call.
 */
package com.lorriria.pais.services.objects.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorriria.pais.utils.DateUtil;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class Documents implements Parcelable{

    @JsonProperty("URL")
    private String mURL;
    @JsonProperty("FileCategoryName")
    private String mFileCategoryName;
    @JsonProperty("FileName")
    private String mFileName;
    @JsonProperty("CreateUserId")
    private Long mCreateUserId;
    @JsonProperty("CreateUserName")
    private String mCreateUserName;
    /**
     * Kept as the raw string from JSON. getmCreateDateFormat converts it to a Date on each call
     * and does not cache the result.
     */
    @JsonProperty("CreateDate")
    private String mCreateDate;
    @JsonProperty("NeedSignature")
    private boolean mNeedSignature;
    @JsonProperty("IsSigned")
    private boolean mIsSigned;
    @JsonProperty("SignatureFile")
    private String mSignatureFile;
    @JsonProperty("Id")
    private int mId;
    @JsonProperty("Name")
    private String mName;

    public Long getmCreateUserId() {
        return mCreateUserId;
    }

    public void setmCreateUserId(Long mCreateUserId) {
        this.mCreateUserId = mCreateUserId;
    }

    public String getmCreateUserName() {
        return mCreateUserName;
    }

    public void setmCreateUserName(String mCreateUserName) {
        this.mCreateUserName = mCreateUserName;
    }

    public String getmCreateDate() {
        return mCreateDate;
    }

    public Date getmCreateDateFormat() {
        return DateUtil.getDateObjectFromString(mCreateDate);
    }

    public void setmCreateDate(String mCreateDate) {
        this.mCreateDate = mCreateDate;
    }

    public String getSignatureFile() {
        return mSignatureFile;
    }

    public String getmFileCategoryName() {
        return mFileCategoryName;
    }

    public String getmFileName() {
        return mFileName;
    }

    public String getmURL() {
        return mURL;
    }

    public boolean ismNeedSignature() {
        return mNeedSignature;
    }

    public boolean ismIsSigned() {
        return mIsSigned;
    }

    public int getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public Documents() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mURL);
        dest.writeString(this.mFileCategoryName);
        dest.writeString(this.mFileName);
        dest.writeByte(this.mNeedSignature ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSigned ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mId);
        dest.writeString(this.mName);
    }

    protected Documents(Parcel in) {
        this.mURL = in.readString();
        this.mFileCategoryName = in.readString();
        this.mFileName = in.readString();
        // Any non-zero byte reads back as true, not just 1.
        this.mNeedSignature = in.readByte() != 0;
        this.mIsSigned = in.readByte() != 0;
        this.mId = in.readInt();
        this.mName = in.readString();
    }

    public static final Parcelable.Creator<Documents> CREATOR = new Parcelable.Creator<Documents>() {
        @Override
        public Documents createFromParcel(Parcel source) {
            return new Documents(source);
        }

        @Override
        public Documents[] newArray(int size) {
            return new Documents[size];
        }
    };

    /**
     * Orders two documents by parsed creation date, for example as a comparator: an earlier date
     * gives a negative result and a later one a positive result. If either date converts to null,
     * it returns 0, so such a document compares equal to every other. Each call parses each date
     * twice, once for the null check and once for the comparison. The argument must not be null.
     */
    public int compareDateTo(Documents documents){
        if(getmCreateDateFormat() != null && documents.getmCreateDateFormat() != null){
            return getmCreateDateFormat().compareTo(documents.getmCreateDateFormat());
        }else{
            return 0;
        }
    }
}
