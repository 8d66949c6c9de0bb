/*
 * Criteria, info and id are fixed at construction; note, status and the three picture slots
 * change. Both constructors send the note and the pictures through the setters, so the
 * null-to-empty rule holds from the start. The short constructor gives empty info and three free
 * picture slots.
 */
package com.lorriria.pais.object;

/**
 * One row of the checklist or task screen. Note and picture strings are never null; an empty
 * picture string means the slot is free. The byte arrays hold the photos still to be uploaded.
 */
public class CheckList {

    private final String mCriteria;
    /**
     * Unlike the note, info is stored as passed, so the long constructor can leave it null.
     */
    private final String mInfo;
    private final int mId;
    private String mNote;
    private int mStatus;
    private String mPicture1;
    private String mPicture2;
    private String mPicture3;
    /**
     * The photo byte arrays start null because no constructor sets them. Their setters store null
     * as given, unlike the string setters.
     */
    private byte[] bytePic1;
    private byte[] bytePic2;
    private byte[] bytePic3;

    public CheckList(String mCriteria, String mInfo, String mNote, int mStatus, int mId,
                     String mPicture1, String mPicture2, String mPicture3) {
        this.mCriteria = mCriteria;
        this.mInfo = mInfo;
        this.mId = mId;
        this.mStatus = mStatus;
        setmNote(mNote);
        setmPicture1(mPicture1);
        setmPicture2(mPicture2);
        setmPicture3(mPicture3);
    }

    public CheckList(String mCriteria, String mNote, int mStatus, int mId) {
        // Passes empty info and three empty picture strings to the long constructor.
        this(mCriteria, "", mNote, mStatus, mId, "", "", "");
    }

    public String getmCriteria() {
        return mCriteria;
    }

    public String getmInfo() {
        return mInfo;
    }

    public int getmId() {
        return mId;
    }

    public String getmNote() {
        return mNote;
    }

    public void setmNote(String mNote) {
        // Null becomes empty text, so a caller can test the note with isEmpty() without a null
        // check.
        this.mNote = mNote == null ? "" : mNote;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public String getmPicture1() {
        return mPicture1;
    }

    public void setmPicture1(String mPicture1) {
        this.mPicture1 = mPicture1 == null ? "" : mPicture1;
    }

    public String getmPicture2() {
        return mPicture2;
    }

    public void setmPicture2(String mPicture2) {
        this.mPicture2 = mPicture2 == null ? "" : mPicture2;
    }

    public String getmPicture3() {
        return mPicture3;
    }

    public void setmPicture3(String mPicture3) {
        this.mPicture3 = mPicture3 == null ? "" : mPicture3;
    }

    public byte[] getBytePic1() {
        return bytePic1;
    }

    public void setBytePic1(byte[] bytePic1) {
        // The array reference is kept, not copied, so later changes the caller makes to it show
        // here.
        this.bytePic1 = bytePic1;
    }

    public byte[] getBytePic2() {
        return bytePic2;
    }

    public void setBytePic2(byte[] bytePic2) {
        this.bytePic2 = bytePic2;
    }

    public byte[] getBytePic3() {
        return bytePic3;
    }

    public void setBytePic3(byte[] bytePic3) {
        this.bytePic3 = bytePic3;
    }
}
