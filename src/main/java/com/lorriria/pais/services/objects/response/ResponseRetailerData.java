/*
 * Carries one retailer or user record bound by Jackson from JSON, with each annotated private
 * field filled from the key it names. Almost every value can only be read through a getter. The
 * exceptions are FutureVisits and the selection flag, which can also be replaced. Through
 * IRolesResponse the record exposes getName, which returns the same value as getmName, so code
 * that works with that interface sees the Name key. Missing keys leave numbers at 0, booleans at
 * false and objects at null.
 */
package com.lorriria.pais.services.objects.response;

import com.lorriria.pais.interfaces.IRolesResponse;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ResponseRetailerData implements IRolesResponse{
    @JsonProperty("Address")
    private String mAddress;

    @JsonProperty("City")
    private String mCity;

    @JsonProperty("CityCode")
    private int mCityCode;

    /**
     * Assigned and Assign are two different JSON keys: the string goes to mAssigned, while the
     * boolean goes to mAssign and is read through isToAssign.
     */
    @JsonProperty("Assigned")
    private String mAssigned;

    @JsonProperty("Assign")
    private boolean mAssign;

    @JsonProperty("DistTypeName")
    private String mDistTypeName;

    @JsonProperty("PosTypeName")
    private String mPosTypeName;

    @JsonProperty("PrevDate")
    private String mPrevDate;

    @JsonProperty("NextDate")
    private String mNextDate;

    @JsonProperty("Firstname")
    private String mFirstname;

    @JsonProperty("Lastname")
    private String mLastname;

    @JsonProperty("UpdateUserName")
    private String mUpdateUserName;

    @JsonProperty("UpdateDate")
    private String mUpdateDate;

    /**
     * StoreName and IsAvailable keep capitalised field names, so their getters are getStoreName
     * and isAvailable rather than the m-prefixed pattern.
     */
    @JsonProperty("StoreName")
    private String StoreName;

    @JsonProperty("IsAvailable")
    private boolean IsAvailable;

    /**
     * Events binds to a List, while FutureVisits below binds to an ArrayList; a caller replacing
     * FutureVisits must pass an ArrayList.
     */
    @JsonProperty("Events")
    private List<ResponseVisit> mEvents;

    @JsonProperty("UserNo")
    private int mUserNo;

    @JsonProperty("ParentNo")
    private int mParentNo;

    @JsonProperty("TZ")
    private String mTZ;

    @JsonProperty("Mobile")
    private String mMobile;

    @JsonProperty("Phone")
    private String mPhone;

    @JsonProperty("Type")
    private int mType;

    @JsonProperty("Status")
    private int mStatus;

    @JsonProperty("BirthDate")
    private String mBirthDate;

    @JsonProperty("LastLogin")
    private String mLastLogin;

    /**
     * The UserGuid key lands in mLastGuid, so getmLastGuid returns the user GUID and not a login
     * value.
     */
    @JsonProperty("UserGuid")
    private String mLastGuid;

    @JsonProperty("StatusName")
    private String mStatusName;

    @JsonProperty("UserTypeName")
    private String mUserTypeName;

    @JsonProperty("Id")
    private int mId;

    @JsonProperty("Name")
    private String mName;

    @JsonProperty("FullAddress")
    private String mFullAddress;

    @JsonProperty("PosId")
    private int mPosId;

    private boolean isSelected;

    @JsonProperty("FutureVisits")
    private ArrayList<FutureVisit> mFutureVisits;

    public ArrayList<FutureVisit> getmFutureVisits() {
        return mFutureVisits;
    }

    public void setmFutureVisits(ArrayList<FutureVisit> mFutureVisits) {
        this.mFutureVisits = mFutureVisits;
    }

    public int getmPosId() {
        return mPosId;
    }

    public String getmFullAddress() {
        return mFullAddress;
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

    public String getmAssigned() {
        return mAssigned;
    }

    public boolean isToAssign() {
        return mAssign;
    }

    public String getmDistTypeName() {
        return mDistTypeName;
    }

    public String getmPosTypeName() {
        return mPosTypeName;
    }

    public String getmPrevDate() {
        return mPrevDate;
    }

    public String getmNextDate() {
        return mNextDate;
    }

    public String getmFirstname() {
        return mFirstname;
    }

    public String getmLastname() {
        return mLastname;
    }

    public String getmUpdateUserName() {
        return mUpdateUserName;
    }

    public String getmUpdateDate() {
        return mUpdateDate;
    }

    public String getStoreName() {
        return StoreName;
    }

    public boolean isAvailable() {
        return IsAvailable;
    }

    public List<ResponseVisit> getmEvents() {
        return mEvents;
    }

    public int getmUserNo() {
        return mUserNo;
    }

    public int getmParentNo() {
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

    public int getmType() {
        return mType;
    }

    public int getmStatus() {
        return mStatus;
    }

    public String getmBirthDate() {
        return mBirthDate;
    }

    public String getmLastLogin() {
        return mLastLogin;
    }

    public String getmLastGuid() {
        return mLastGuid;
    }

    public String getmStatusName() {
        return mStatusName;
    }

    public String getmUserTypeName() {
        return mUserTypeName;
    }

    public int getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    /**
     * Satisfies IRolesResponse by delegating to getmName, so both getters always return the same
     * value.
     */
    @Override
    public String getName() {
        return getmName();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
