/*
 * Holds one visit record that Jackson fills from the JSON keys named in the @JsonProperty
 * annotations, and that Android passes between components as a Parcelable. Most getters return
 * their field unchanged, but three normalize on read: the event date swaps "T" for a space, and
 * the dist type name and status name return "" instead of null. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. The nested Task, ResponseCheckList
 * and StatusHistory lists travel through writeList and readList. mWithIncentives has no
 * @JsonProperty, starts false, and is still carried through the parcel.
 */
package com.lorriria.pais.services.objects.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ResponseVisit implements Parcelable {

    @JsonProperty("Address")
    private String mAddress;
    /**
     * Stored exactly as received; only the getter rewrites it, so the parcel always carries the
     * raw text.
     */
    @JsonProperty("EventDate")
    private String mEventDate;
    @JsonProperty("Details")
    private String mDetails;
    @JsonProperty("RetailerNo")
    private int mRetailerNo;
    @JsonProperty("Type")
    private int mType;
    @JsonProperty("Status")
    private int mStatus;
    @JsonProperty("EventStatusName")
    private String mEventStatusName;
    @JsonProperty("PromoterNo")
    private int mPromoterNo;
    @JsonProperty("DistNo")
    private int mDistNo;
    @JsonProperty("PosId")
    private int mPosId;
    @JsonProperty("DayOrder")
    private int mDayOrder;
    @JsonProperty("RetailerName")
    private String mRetailerName;
    @JsonProperty("RetailerPhone")
    private String mRetailerPhone;
    @JsonProperty("ActualDate")
    private String mActualDate;
    /**
     * Kept as a String even though mDayOrder is an int, so it is parceled with writeString rather
     * than writeInt.
     */
    @JsonProperty("ActualDayOrder")
    private String mActualDayOrder;
    @JsonProperty("LastVisitDate")
    private String mLastVisitDate;
    @JsonProperty("Longitude")
    private String mLongitude;
    @JsonProperty("Latitude")
    private String mLatitude;
    @JsonProperty("PosPhone")
    private String mPosPhone;
    @JsonProperty("PosTypeName")
    private String mPosTypeName;
    @JsonProperty("DistTypeName")
    private String mDistTypeName;
    /**
     * A plain int flag that is independent of mTasks; nothing here keeps the two consistent.
     */
    @JsonProperty("HasTasks")
    private int mHasTasks;
    @JsonProperty("Comments")
    private String mComments;
    @JsonProperty("Id")
    private int mId;
    @JsonProperty("UserStatus")
    private int mUserStatus;
    @JsonProperty("Name")
    private String mName;
    @JsonProperty("UpdateUserName")
    private String mUpdateUserName;
    @JsonProperty("UpdateDate")
    private String mUpdateDate;
    @JsonProperty("StatusName")
    private String mStatusName;
    @JsonProperty("Tasks")
    private List<Task> mTasks;
    @JsonProperty("CheckList")
    private List<ResponseCheckList> mCheckList;
    /**
     * The JSON key is "HasSeries" while the field is mIsSeries; getIsSeries reads it, and no
     * setter exists.
     */
    @JsonProperty("HasSeries")
    private boolean mIsSeries;
    @JsonProperty("FreePath")
    private boolean mFreePath;
    @JsonProperty("StatusHistory")
    private List<StatusHistory> mStatusHistory;

    private boolean mWithIncentives = false;

    public boolean isWithIncentives() {
        return mWithIncentives;
    }

    public void setWithIncentives(boolean withIncentives) {
        this.mWithIncentives = withIncentives;
    }

    public ResponseVisit() {
    }

    public boolean ismFreePath() {
        return mFreePath;
    }

    public boolean getIsSeries() {
        return mIsSeries;
    }


    public void setmFreePath(boolean mFreePath) {
        this.mFreePath = mFreePath;
    }

    public String getmAddress() {
        return mAddress;
    }

    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    /**
     * Returns null when the field is null; otherwise a value shaped like "yyyy-MM-ddTHH:mm:ss"
     * comes back as "yyyy-MM-dd HH:mm:ss".
     */
    public String getmEventDate() {
        if (mEventDate != null)
            return fixDateTime(mEventDate);
        else
            return mEventDate;
    }

    /**
     * String.replace swaps every "T" in the string, not only the first, and returns a new string,
     * so mEventDate itself is never modified.
     */
    private String fixDateTime(String date) {
        return date.replace("T", " ");
    }

    public void setmEventDate(String mEventDate) {
        this.mEventDate = mEventDate;
    }

    public String getmDetails() {
        return mDetails;
    }

    public int getmRetailerNo() {
        return mRetailerNo;
    }

    public void setmRetailerNo(int mRetailerNo) {
        this.mRetailerNo = mRetailerNo;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public String getmEventStatusName() {
        return mEventStatusName;
    }

    public void setmEventStatusName(String mEventStatusName) {
        this.mEventStatusName = mEventStatusName;
    }

    public int getmPromoterNo() {
        return mPromoterNo;
    }

    public void setmPromoterNo(int mPromoterNo) {
        this.mPromoterNo = mPromoterNo;
    }

    public int getmDistNo() {
        return mDistNo;
    }

    public void setmDistNo(int mDistNo) {
        this.mDistNo = mDistNo;
    }

    public int getmPosId() {
        return mPosId;
    }

    public void setmPosId(int mPosId) {
        this.mPosId = mPosId;
    }

    public int getmDayOrder() {
        return mDayOrder;
    }

    public void setmDayOrder(int mDayOrder) {
        this.mDayOrder = mDayOrder;
    }

    public String getmRetailerName() {
        return mRetailerName;
    }

    public void setmRetailerName(String mRetailerName) {
        this.mRetailerName = mRetailerName;
    }

    public String getmRetailerPhone() {
        return mRetailerPhone;
    }

    public void setmRetailerPhone(String mRetailerPhone) {
        this.mRetailerPhone = mRetailerPhone;
    }

    public String getmActualDate() {
        return mActualDate;
    }

    public void setmActualDate(String mActualDate) {
        this.mActualDate = mActualDate;
    }

    public String getmActualDayOrder() {
        return mActualDayOrder;
    }

    public void setmActualDayOrder(String mActualDayOrder) {
        this.mActualDayOrder = mActualDayOrder;
    }

    public String getmLastVisitDate() {
        return mLastVisitDate;
    }

    public void setmLastVisitDate(String mLastVisitDate) {
        this.mLastVisitDate = mLastVisitDate;
    }

    public String getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(String mLongitude) {
        this.mLongitude = mLongitude;
    }

    public String getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(String mLatitude) {
        this.mLatitude = mLatitude;
    }

    public String getmPosPhone() {
        return mPosPhone;
    }

    public void setmPosPhone(String mPosPhone) {
        this.mPosPhone = mPosPhone;
    }

    public String getmPosTypeName() {
        return mPosTypeName;
    }

    public void setmPosTypeName(String mPosTypeName) {
        this.mPosTypeName = mPosTypeName;
    }

    /**
     * Maps null to "" so callers can use string methods without a null check; writeToParcel still
     * writes the raw field, which may be null.
     */
    public String getmDistTypeName() {
        if (mDistTypeName == null) {
            return "";
        } else {
            return mDistTypeName;
        }
    }

    public void setmDistTypeName(String mDistTypeName) {
        this.mDistTypeName = mDistTypeName;
    }

    public int getmHasTasks() {
        return mHasTasks;
    }

    public void setmHasTasks(int mHasTasks) {
        this.mHasTasks = mHasTasks;
    }

    public String getmComments() {
        return mComments;
    }

    public void setmComments(String mComments) {
        this.mComments = mComments;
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

    /**
     * Same null-to-"" rule as getmDistTypeName; the stored field is left unchanged.
     */
    public String getmStatusName() {
        return mStatusName != null ? mStatusName : "";
    }

    /**
     * Read-only here: mUserStatus is set only by Jackson or by the Parcel constructor.
     */
    public int getUserStatus() {
        return mUserStatus;
    }

    public void setmStatusName(String mStatusName) {
        this.mStatusName = mStatusName;
    }

    /**
     * Returns the field reference itself, so changes to the returned list change this visit's
     * tasks.
     */
    public List<Task> getmTasks() {
        return mTasks;
    }

    public void setmTasks(List<Task> mTasks) {
        this.mTasks = mTasks;
    }

    public List<ResponseCheckList> getmCheckList() {
        return mCheckList;
    }

    public void setmCheckList(List<ResponseCheckList> mCheckList) {
        this.mCheckList = mCheckList;
    }

    public List<StatusHistory> getmStatusHistory() {
        return mStatusHistory;
    }

    public void setmStatusHistory(List<StatusHistory> mStatusHistory) {
        this.mStatusHistory = mStatusHistory;
    }

    /**
     * The write order is a contract with the Parcel constructor: strings and ints in declaration
     * order, then the three lists, then three boolean bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw event date, not the "T"-replaced value that getmEventDate returns.
        dest.writeString(this.mAddress);
        dest.writeString(this.mEventDate);
        dest.writeString(this.mDetails);
        dest.writeInt(this.mRetailerNo);
        dest.writeInt(this.mType);
        dest.writeInt(this.mStatus);
        dest.writeString(this.mEventStatusName);
        dest.writeInt(this.mPromoterNo);
        dest.writeInt(this.mDistNo);
        dest.writeInt(this.mPosId);
        dest.writeInt(this.mDayOrder);
        dest.writeString(this.mRetailerName);
        dest.writeString(this.mRetailerPhone);
        dest.writeString(this.mActualDate);
        dest.writeString(this.mActualDayOrder);
        dest.writeString(this.mLastVisitDate);
        dest.writeString(this.mLongitude);
        dest.writeString(this.mLatitude);
        dest.writeString(this.mPosPhone);
        dest.writeString(this.mPosTypeName);
        dest.writeString(this.mDistTypeName);
        dest.writeInt(this.mHasTasks);
        dest.writeString(this.mComments);
        dest.writeInt(this.mId);
        dest.writeInt(this.mUserStatus);
        dest.writeString(this.mName);
        dest.writeString(this.mUpdateUserName);
        dest.writeString(this.mUpdateDate);
        dest.writeString(this.mStatusName);
        // writeList writes each element together with its type, so every Task, checklist and
        // history entry must itself be parcelable.
        dest.writeList(this.mTasks);
        dest.writeList(this.mCheckList);
        dest.writeList(this.mStatusHistory);
        // Booleans go out as one byte each, 1 for true and 0 for false, because Parcel has no
        // boolean write here.
        dest.writeByte(this.mIsSeries ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mFreePath ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mWithIncentives ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. One swapped or missing read shifts
     * every later field and gives wrong values.
     */
    protected ResponseVisit(Parcel in) {
        this.mAddress = in.readString();
        this.mEventDate = in.readString();
        this.mDetails = in.readString();
        this.mRetailerNo = in.readInt();
        this.mType = in.readInt();
        this.mStatus = in.readInt();
        this.mEventStatusName = in.readString();
        this.mPromoterNo = in.readInt();
        this.mDistNo = in.readInt();
        this.mPosId = in.readInt();
        this.mDayOrder = in.readInt();
        this.mRetailerName = in.readString();
        this.mRetailerPhone = in.readString();
        this.mActualDate = in.readString();
        this.mActualDayOrder = in.readString();
        this.mLastVisitDate = in.readString();
        this.mLongitude = in.readString();
        this.mLatitude = in.readString();
        this.mPosPhone = in.readString();
        this.mPosTypeName = in.readString();
        this.mDistTypeName = in.readString();
        this.mHasTasks = in.readInt();
        this.mComments = in.readString();
        this.mId = in.readInt();
        this.mUserStatus = in.readInt();
        this.mName = in.readString();
        this.mUpdateUserName = in.readString();
        this.mUpdateDate = in.readString();
        this.mStatusName = in.readString();
        // readList appends into an existing list, so an empty one is created first; after
        // unparceling, this field is never null.
        this.mTasks = new ArrayList<Task>();
        // Passing Task's class loader lets the parcel find and build the element class when it
        // reads each entry.
        in.readList(this.mTasks, Task.class.getClassLoader());
        this.mCheckList = new ArrayList<>();
        in.readList(this.mCheckList, ResponseCheckList.class.getClassLoader());
        this.mStatusHistory = new ArrayList<>();
        in.readList(this.mStatusHistory, StatusHistory.class.getClassLoader());
        // Any nonzero byte counts as true, matching the 1 or 0 that writeToParcel writes.
        this.mIsSeries = in.readByte() != 0;
        this.mFreePath = in.readByte() != 0;
        this.mWithIncentives = in.readByte() != 0;
    }

    /**
     * The Parcelable mechanism looks up this static CREATOR to rebuild a ResponseVisit and to make
     * typed arrays of it.
     */
    public static final Creator<ResponseVisit> CREATOR = new Creator<ResponseVisit>() {
        @Override
        public ResponseVisit createFromParcel(Parcel source) {
            return new ResponseVisit(source);
        }

        @Override
        public ResponseVisit[] newArray(int size) {
            return new ResponseVisit[size];
        }
    };

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
