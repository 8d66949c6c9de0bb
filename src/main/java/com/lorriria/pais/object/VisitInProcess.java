/*
 * Carries the progress of one visit between Android components: its id, the retailer name, a
 * checklist list and a task list of TaskChecklistInProcess items, six flags marking which sections
 * were seen, and whether incentives apply. Callers set the seen flags through the setters as
 * sections are viewed. The whole object travels through a Parcel, where writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same order.
 */
package com.lorriria.pais.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VisitInProcess implements Parcelable {

    private int mVisitId;
    private ArrayList<TaskChecklistInProcess> mChecklistInProcess;
    private ArrayList<TaskChecklistInProcess> mTaskInProcess;
    private String retailerName;
    /**
     * The six seen flags start false and change only through their setters or a Parcel read.
     */
    private boolean isDebtSeen = false;
    private boolean isHishgadSeen = false;
    private boolean isSalesSeen = false;
    private boolean isChecklistSeen = false;
    private boolean isTaskSeen = false;
    private boolean isIncentiveSeen = false;
    /**
     * Fixed by the constructor or a Parcel read; unlike the other flags it has no setter.
     */
    private boolean isWithIncentives = false;

    /**
     * Stores both lists by reference, so later changes a caller makes to them show up in this
     * visit; the seen flags keep their false defaults.
     */
    public VisitInProcess(int mVisitId, String retailerName, ArrayList<TaskChecklistInProcess> mChecklistInProcess,
                          ArrayList<TaskChecklistInProcess> mTaskInProcess, boolean isWithIncentives) {
        this.mVisitId = mVisitId;
        this.mChecklistInProcess = mChecklistInProcess;
        this.mTaskInProcess = mTaskInProcess;
        this.retailerName = retailerName;
        this.isWithIncentives = isWithIncentives;
    }

    public boolean isChecklistSeen() {
        return isChecklistSeen;
    }

    public void setChecklistSeen(boolean checklistSeen) {
        isChecklistSeen = checklistSeen;
    }

    public boolean isTaskSeen() {
        return isTaskSeen;
    }

    public void setTaskSeen(boolean taskSeen) {
        isTaskSeen = taskSeen;
    }

    public boolean isDebtSeen() {
        return isDebtSeen;
    }

    public void setDebtSeen(boolean debtSeen) {
        isDebtSeen = debtSeen;
    }

    public boolean isIncentiveSeen() {
        return isIncentiveSeen;
    }

    public void setIncentiveSeen(boolean incentiveSeen) {
        isIncentiveSeen = incentiveSeen;
    }

    public boolean isHishgadSeen() {
        return isHishgadSeen;
    }

    public void setHishgadSeen(boolean hishgadSeen) {
        isHishgadSeen = hishgadSeen;
    }

    public boolean isSalesSeen() {
        return isSalesSeen;
    }

    public void setSalesSeen(boolean salesSeen) {
        isSalesSeen = salesSeen;
    }

    public int getmVisitId() {
        return mVisitId;
    }

    public void setmVisitId(int mVisitId) {
        this.mVisitId = mVisitId;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this visit.
     */
    public ArrayList<TaskChecklistInProcess> getmChecklistInProcess() {
        return mChecklistInProcess;
    }

    public void setmChecklistInProcess(ArrayList<TaskChecklistInProcess> mChecklistInProcess) {
        this.mChecklistInProcess = mChecklistInProcess;
    }

    public ArrayList<TaskChecklistInProcess> getmTaskInProcess() {
        return mTaskInProcess;
    }

    public void setmTaskInProcess(ArrayList<TaskChecklistInProcess> mTaskInProcess) {
        this.mTaskInProcess = mTaskInProcess;
    }

    public boolean isWithIncentives() {
        return isWithIncentives;
    }

    public String getRetailerName() {
        return retailerName;
    }

    public void setRetailerName(String retailerName) {
        this.retailerName = retailerName;
    }

    /**
     * Rebuilds a visit in the order writeToParcel wrote it: int, string, two lists, then seven
     * flag bytes. Moving, adding or removing a field on one side only shifts every later read and
     * mixes up the values.
     */
    protected VisitInProcess(Parcel in) {
        mVisitId = in.readInt();
        retailerName = in.readString();
        // A fresh list is needed because readList appends into the list it is given; a list
        // written as null therefore comes back empty, not null.
        mChecklistInProcess = new ArrayList<TaskChecklistInProcess>();
        in.readList(mChecklistInProcess, TaskChecklistInProcess.class.getClassLoader());
        mTaskInProcess = new ArrayList<TaskChecklistInProcess>();
        in.readList(mTaskInProcess, TaskChecklistInProcess.class.getClassLoader());
        // A flag byte counts as true for any non-zero value; writeToParcel only writes 1 or 0.
        isDebtSeen = in.readByte() != 0;
        isHishgadSeen = in.readByte() != 0;
        isSalesSeen = in.readByte() != 0;
        isChecklistSeen = in.readByte() != 0;
        isTaskSeen = in.readByte() != 0;
        isIncentiveSeen = in.readByte() != 0;
        isWithIncentives = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mVisitId);
        dest.writeString(retailerName);
        // writeList stores each element through Parcel.writeValue, so every TaskChecklistInProcess
        // item must be a type Parcel can write, or this call throws.
        dest.writeList(mChecklistInProcess);
        dest.writeList(mTaskInProcess);
        dest.writeByte((byte) (isDebtSeen ? 1 : 0));
        dest.writeByte((byte) (isHishgadSeen ? 1 : 0));
        dest.writeByte((byte) (isSalesSeen ? 1 : 0));
        dest.writeByte((byte) (isChecklistSeen ? 1 : 0));
        dest.writeByte((byte) (isTaskSeen ? 1 : 0));
        dest.writeByte((byte) (isIncentiveSeen ? 1 : 0));
        dest.writeByte((byte) (isWithIncentives ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single visits and arrays of visits from a
     * Parcel.
     */
    public static final Creator<VisitInProcess> CREATOR = new Creator<VisitInProcess>() {
        @Override
        public VisitInProcess createFromParcel(Parcel in) {
            return new VisitInProcess(in);
        }

        @Override
        public VisitInProcess[] newArray(int size) {
            return new VisitInProcess[size];
        }
    };
}
