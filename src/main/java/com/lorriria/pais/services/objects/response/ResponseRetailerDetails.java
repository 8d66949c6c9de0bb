/*
 * Holds a retailer's detailed profile, bound by Jackson from JSON through the annotated fields,
 * and can be sent between Android components as a Parcelable. writeToParcel flattens a fixed list
 * of fields in one order. The protected Parcel constructor, reached through CREATOR, reads them
 * back in exactly that order. The nested SalePoints, Documents and UserImage values travel through
 * their own CREATOR objects. Only the fields named in those two methods survive a parcel round
 * trip. IsAvailable, the icon and picture, WithIncentives, DistName and FutureVisits come back
 * with their Java defaults.
 */
package com.lorriria.pais.services.objects.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ResponseRetailerDetails implements Parcelable {


    @JsonProperty("IsAvailable")
    private boolean IsAvailable;

    @JsonProperty("userIcon")
    private String mUserIcon;

    @JsonProperty("UserPic")
    private String mUserPic;

    @JsonProperty("WithIncentives")
    private boolean mWithIncentives;

    @JsonProperty("UserImages")
    private ArrayList<UserImage> mUserImages;

    @JsonProperty("DistName")
    private String mDistName;

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel; createFromParcel
     * hands the parcel to the protected constructor.
     */
    public static final Parcelable.Creator<ResponseRetailerDetails> CREATOR = new Parcelable.Creator<ResponseRetailerDetails>() {
        @Override
        public ResponseRetailerDetails createFromParcel(Parcel parcel) {
            return new ResponseRetailerDetails(parcel);
        }

        @Override
        public ResponseRetailerDetails[] newArray(int size) {
            return new ResponseRetailerDetails[size];
        }
    };

    @JsonProperty("UpdateDate")
    private String mUpdateDate;

    @JsonProperty("Type")
    private int mType;

    @JsonProperty("SalePointsTotal")
    private int mSalePointsTotal;

    /**
     * SalePoints and Documents are arrays, while UserImages is an ArrayList; each is written and
     * read with the matching typed-array or typed-list Parcel call.
     */
    @JsonProperty("SalePoints")
    private SalePoints[] mSalePoints;

    @JsonProperty("Documents")
    private Documents[] mDocuments;

    /**
     * UserNo and ParentNo are long here, while ResponseRetailerData binds the same keys to int.
     */
    @JsonProperty("UserNo")
    private long mUserNo;

    @JsonProperty("ParentNo")
    private long mParentNo;

    @JsonProperty("TZ")
    private String mTZ;

    @JsonProperty("Mobile")
    private String mMobile;

    @JsonProperty("Phone")
    private String mPhone;

    @JsonProperty("Status")
    private int mStatus;

    @JsonProperty("BirthDate")
    private String mBirthDate;

    @JsonProperty("UserGuid")
    private String mUserGuid;

    @JsonProperty("StatusName")
    private String mStatusName;

    @JsonProperty("UserTypeName")
    private String mUserTypeName;

    @JsonProperty("ParentName")
    private String mParentName;

    @JsonProperty("Id")
    private int mId;

    @JsonProperty("Name")
    private String mName;

    @JsonProperty("FutureVisits")
    private ArrayList<FutureVisit> mFutureVisits;



    public boolean isAvailable() {
        return IsAvailable;
    }

    public String getUserPic() {
        return mUserPic;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public boolean isWithIncentives() {
        return mWithIncentives;
    }

    public ArrayList<UserImage> getmUserImages() {
        return mUserImages;
    }

    public void setmUserImages(ArrayList<UserImage> mUserImages) {
        this.mUserImages = mUserImages;
    }

    public String getmUpdateDate() {
        return mUpdateDate;
    }

    public int getmType() {
        return mType;
    }

    public int getmSalePointsTotal() {
        return mSalePointsTotal;
    }

    public SalePoints[] getmSalePoints() {
        return mSalePoints;
    }

    public Documents[] getmDocuments() {
        return mDocuments;
    }

    public long getmUserNo() {
        return mUserNo;
    }

    public long getmParentNo() {
        return mParentNo;
    }

    public String getmTZ() {
        return mTZ;
    }

    public String getmMobile() {
        return mMobile;
    }

    public String getmPhone() {
        return mPhone;
    }

    public int getmStatus() {
        return mStatus;
    }

    public String getmBirthDate() {
        return mBirthDate;
    }

    public String getmUserGuid() {
        return mUserGuid;
    }

    public String getmStatusName() {
        return mStatusName;
    }

    public String getmUserTypeName() {
        return mUserTypeName;
    }

    public String getmParentName() {
        return mParentName;
    }

    public int getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public String getDistName() {
        return mDistName;
    }

    /**
     * DistName and FutureVisits can also be set after binding, but neither value is written to the
     * parcel.
     */
    public void setDistName(String distName) {
        this.mDistName = distName;
    }

    public ArrayList<FutureVisit> getmFutureVisits() {
        return mFutureVisits;
    }

    public void setmFutureVisits(ArrayList<FutureVisit> mFutureVisits) {
        this.mFutureVisits = mFutureVisits;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes is a contract with the Parcel constructor. Adding, removing or moving a
     * field here without making the same change there shifts every later read onto the wrong
     * bytes. The flags value is passed on to the nested typed arrays.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mUpdateDate);
        parcel.writeInt(mType);
        parcel.writeInt(mSalePointsTotal);
        // A null array is written as a length of -1, and createTypedArray turns that back into
        // null, so a missing SalePoints or Documents array stays null after the round trip.
        parcel.writeTypedArray(mSalePoints, i);
        parcel.writeTypedArray(mDocuments, i);
        parcel.writeTypedList(mUserImages);
        parcel.writeLong(mUserNo);
        parcel.writeLong(mParentNo);
        parcel.writeString(mTZ);
        parcel.writeString(mMobile);
        parcel.writeString(mPhone);
        parcel.writeInt(mStatus);
        parcel.writeString(mBirthDate);
        parcel.writeString(mUserGuid);
        parcel.writeString(mStatusName);
        parcel.writeString(mUserTypeName);
        parcel.writeString(mParentName);
        parcel.writeInt(mId);
        parcel.writeString(mName);
    }

    /**
     * Jackson needs this no-argument constructor, because the Parcel constructor would otherwise
     * remove the implicit one.
     */
    public ResponseRetailerDetails() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. For example, mType comes second
     * because writeInt(mType) was the second write, after the mUpdateDate string.
     */
    protected ResponseRetailerDetails(Parcel parcel) {
        mUpdateDate = parcel.readString();
        mType = parcel.readInt();
        mSalePointsTotal = parcel.readInt();
        mSalePoints = parcel.createTypedArray(SalePoints.CREATOR);
        mDocuments = parcel.createTypedArray(Documents.CREATOR);
        mUserImages = parcel.createTypedArrayList(UserImage.CREATOR);
        mUserNo = parcel.readLong();
        mParentNo = parcel.readLong();
        mTZ = parcel.readString();
        mMobile = parcel.readString();
        mPhone = parcel.readString();
        mStatus = parcel.readInt();
        mBirthDate = parcel.readString();
        mUserGuid = parcel.readString();
        mStatusName = parcel.readString();
        mUserTypeName = parcel.readString();
        mParentName = parcel.readString();
        mId = parcel.readInt();
        mName = parcel.readString();
    }
}
