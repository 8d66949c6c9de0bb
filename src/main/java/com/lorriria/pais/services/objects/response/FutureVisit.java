/*
 * Holds a visit id and a visit date read from the JSON keys VisitId and VisitDate, and extends
 * Pojo. It can be passed through an Android Parcel as an int followed by the raw date string.
 */
package com.lorriria.pais.services.objects.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorriria.pais.utils.DateUtil;
import com.fasterxml.jackson.annotation.JsonProperty;

public class FutureVisit extends Pojo implements Parcelable {

    @JsonProperty("VisitId")
    private int mVisitId;
    @JsonProperty("VisitDate")
    private String mVisitDate;

    public int getmVisitId() {
        return mVisitId;
    }

    public void setmVisitId(int mVisitId) {
        this.mVisitId = mVisitId;
    }

    /**
     * Returns the date as converted by DateUtil.getDateFromStr rather than the stored text, and an
     * empty string when no date was set. setmVisitDate stores its argument as given, so passing
     * this getter's output back to the setter replaces the raw value with the converted one.
     */
    public String getmVisitDate() {
        if(mVisitDate != null){
            return DateUtil.getDateFromStr(mVisitDate);
        }
        return "";
    }

    public void setmVisitDate(String mVisitDate) {
        this.mVisitDate = mVisitDate;
    }

    public FutureVisit() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mVisitId);
        dest.writeString(this.mVisitDate);
    }

    protected FutureVisit(Parcel in) {
        this.mVisitId = in.readInt();
        this.mVisitDate = in.readString();
    }

    public static final Parcelable.Creator<FutureVisit> CREATOR = new Parcelable.Creator<FutureVisit>() {
        @Override
        public FutureVisit createFromParcel(Parcel source) {
            return new FutureVisit(source);
        }

        @Override
        public FutureVisit[] newArray(int size) {
            return new FutureVisit[size];
        }
    };
}
