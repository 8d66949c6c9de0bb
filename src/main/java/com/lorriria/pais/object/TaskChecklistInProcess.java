/*
 * Holds an id, a status and four strings, and moves them three ways: through Gson by the private
 * no-arg constructor, across Android components as a Parcelable, and into request rows through
 * convertToCheckList. The constructors, the setters and the parcel reader all map null to empty
 * text. writeToParcel and the Parcel constructor must keep the same field order, one for one.
 */
package com.lorriria.pais.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorriria.pais.services.objects.request.RequestTaskChecklistData;

import java.util.ArrayList;

/**
 * Progress of one checklist item or task during a visit: comment, status and up to three photo
 * URIs. The strings are never null, so an empty string means "not set".
 */
public class TaskChecklistInProcess implements Parcelable {

    private int mId;
    private int mStatus;
    private String mComment = "";
    private String mPhotoUrl1 = "";
    private String mPhotoUrl2 = "";
    private String mPhotoUrl3 = "";

    /**
     * Lets Gson create an instance, so missing JSON fields keep the defaults above.
     */
    private TaskChecklistInProcess() {
    }

    public TaskChecklistInProcess(String mComment, int mStatus, int mId) {
        // Null becomes empty text here as in the setters.
        this.mComment = mComment == null ? "" : mComment;
        this.mStatus = mStatus;
        this.mId = mId;
    }

    /**
     * Builds the request rows, one per entry and in the same order. The status is sent as text.
     */
    public static ArrayList<RequestTaskChecklistData> convertToCheckList(ArrayList<TaskChecklistInProcess> list) {
        ArrayList<RequestTaskChecklistData> result = new ArrayList<>();
        // A null list gives an empty result rather than null.
        if (list != null) {
            for (TaskChecklistInProcess item : list) {
                // The photo fields are not part of the request row. A status of 2 is sent as "2".
                result.add(new RequestTaskChecklistData(item.mId, String.valueOf(item.mStatus), item.mComment));
            }
        }
        return result;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public String getmComment() {
        return mComment;
    }

    public void setmComment(String mComment) {
        this.mComment = mComment == null ? "" : mComment;
    }

    public String getmPhotoUrl1() {
        return mPhotoUrl1;
    }

    public void setmPhotoUrl1(String mPhotoUrl1) {
        this.mPhotoUrl1 = mPhotoUrl1 == null ? "" : mPhotoUrl1;
    }

    public String getmPhotoUrl2() {
        return mPhotoUrl2;
    }

    public void setmPhotoUrl2(String mPhotoUrl2) {
        this.mPhotoUrl2 = mPhotoUrl2 == null ? "" : mPhotoUrl2;
    }

    public String getmPhotoUrl3() {
        return mPhotoUrl3;
    }

    public void setmPhotoUrl3(String mPhotoUrl3) {
        this.mPhotoUrl3 = mPhotoUrl3 == null ? "" : mPhotoUrl3;
    }

    protected TaskChecklistInProcess(Parcel in) {
        // Reads in the exact order writeToParcel wrote: id, status, comment, then the three
        // photos. Swapping any two would shift every later value.
        mId = in.readInt();
        mStatus = in.readInt();
        // readString can return null, and the setter turns that into empty text.
        setmComment(in.readString());
        setmPhotoUrl1(in.readString());
        setmPhotoUrl2(in.readString());
        setmPhotoUrl3(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mStatus);
        dest.writeString(mComment);
        dest.writeString(mPhotoUrl1);
        dest.writeString(mPhotoUrl2);
        dest.writeString(mPhotoUrl3);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<TaskChecklistInProcess> CREATOR = new Creator<TaskChecklistInProcess>() {
        @Override
        public TaskChecklistInProcess createFromParcel(Parcel in) {
            return new TaskChecklistInProcess(in);
        }

        @Override
        public TaskChecklistInProcess[] newArray(int size) {
            // The slots of the new array are null until they are filled.
            return new TaskChecklistInProcess[size];
        }
    };
}
