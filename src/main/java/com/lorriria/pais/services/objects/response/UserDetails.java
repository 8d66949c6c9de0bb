/*
 * User profile filled by Jackson from one JSON object: identifiers, names, contact numbers,
 * numeric type and status codes with separate name strings, two dates, an incentives flag, and
 * lists of documents, images and events. Every field has a getter. Every field except
 * mWithIncentives also has a setter, so the object can be edited after deserialization.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;

public class UserDetails {

    /**
     * Id is held as a string here, whereas Task and UserImage map their Id keys to int.
     */
    @JsonProperty("Id")
    private String mId;

    @JsonProperty("UserNo")
    private String mUserNo;

    @JsonProperty("ParentNo")
    private String mParentNo;

    @JsonProperty("Firstname")
    private String mFirstname;

    @JsonProperty("Lastname")
    private String mLastname;

    @JsonProperty("TZ")
    private String mTZ;

    @JsonProperty("Mobile")
    private String mMobile;

    @JsonProperty("Phone")
    private String mPhone;

    /**
     * Nothing here derives mUserTypeName from this number; both are read from JSON independently,
     * and a missing key leaves 0.
     */
    @JsonProperty("Type")
    private int mType;

    /**
     * Read independently of mUserStatusName, in the same way as mType and mUserTypeName.
     */
    @JsonProperty("Status")
    private int mStatus;

    @JsonProperty("BirthDate")
    private Date mBirthDate;

    @JsonProperty("LastLogin")
    private Date mLastLogin;

    @JsonProperty("UserGuid")
    private String mUserGuid;

    /**
     * FullName comes from its own JSON key; nothing in this class joins mFirstname and mLastname.
     */
    @JsonProperty("FullName")
    private String mFullName;

    @JsonProperty("UserStatusName")
    private String mUserStatusName;

    @JsonProperty("UserTypeName")
    private String mUserTypeName;

    /**
     * A missing key leaves false; its getter is isWithIncentives rather than the getm form, and it
     * has no setter.
     */
    @JsonProperty("WithIncentives")
    private boolean mWithIncentives;

    public boolean isWithIncentives() {
        return mWithIncentives;
    }

    /**
     * The three list fields stay null when their keys are absent, so callers must check before
     * iterating.
     */
    @JsonProperty("Documents")
    private ArrayList<Documents> mDocuments;

    @JsonProperty("UserImages")
    private ArrayList<UserImage> mUserImages;

    public ArrayList<Documents> getmDocuments() {
        return mDocuments;
    }

    public void setmDocuments(ArrayList<Documents> mDocuments) {
        this.mDocuments = mDocuments;
    }

    public ArrayList<UserImage> getmUserImages() {
        return mUserImages;
    }

    public void setmUserImages(ArrayList<UserImage> mUserImages) {
        this.mUserImages = mUserImages;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmUserNo() {
        return mUserNo;
    }

    public void setmUserNo(String mUserNo) {
        this.mUserNo = mUserNo;
    }

    public String getmParentNo() {
        return mParentNo;
    }

    public void setmParentNo(String mParentNo) {
        this.mParentNo = mParentNo;
    }

    public String getmFirstname() {
        return mFirstname;
    }

    public void setmFirstname(String mFirstname) {
        this.mFirstname = mFirstname;
    }

    public String getmLastname() {
        return mLastname;
    }

    public void setmLastname(String mLastname) {
        this.mLastname = mLastname;
    }

    public String getmTZ() {
        return mTZ;
    }

    public void setmTZ(String mTZ) {
        this.mTZ = mTZ;
    }

    public String getmMobile() {
        return mMobile;
    }

    public void setmMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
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

    public Date getmBirthDate() {
        return mBirthDate;
    }

    public void setmBirthDate(Date mBirthDate) {
        this.mBirthDate = mBirthDate;
    }

    public Date getmLastLogin() {
        return mLastLogin;
    }

    public void setmLastLogin(Date mLastLogin) {
        this.mLastLogin = mLastLogin;
    }

    public String getmUserGuid() {
        return mUserGuid;
    }

    public void setmUserGuid(String mUserGuid) {
        this.mUserGuid = mUserGuid;
    }

    public String getmFullName() {
        return mFullName;
    }

    public void setmFullName(String mFullName) {
        this.mFullName = mFullName;
    }

    public String getmUserStatusName() {
        return mUserStatusName;
    }

    public void setmUserStatusName(String mUserStatusName) {
        this.mUserStatusName = mUserStatusName;
    }

    public String getmUserTypeName() {
        return mUserTypeName;
    }

    public void setmUserTypeName(String mUserTypeName) {
        this.mUserTypeName = mUserTypeName;
    }

    /**
     * Events entries are deserialized into ResponseVisit objects; null when the key is absent.
     */
    @JsonProperty("Events")
    private ArrayList<ResponseVisit> mEvents;

    public ArrayList<ResponseVisit> getmEvents() {
        return mEvents;
    }

    public void setmEvents(ArrayList<ResponseVisit> mEvents) {
        this.mEvents = mEvents;
    }
}
