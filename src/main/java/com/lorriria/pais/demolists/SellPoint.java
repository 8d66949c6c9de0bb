/*
 * Models one sell point: visit text, a visit Date, shift text, an address, a type name and an int
 * type value. It supports deep copies and Parcel round trips. The Date is the only mutable field,
 * so both the copy constructor and the parcel path rebuild it from its millisecond time instead of
 * sharing the object. getDemoSellPointList supplies the two sample entries that DemoRetailerList
 * uses.
 */
package com.lorriria.pais.demolists;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class SellPoint implements Parcelable{

    String lastVisit;
    Date lastVisitDate;
    String lastShift;
    String address;
    String distTypeName;
    int distTypeNameInt;

    public String getLastVisit() {
        return lastVisit;
    }

    public Date getLastVisitDate() {
        return lastVisitDate;
    }

    public String getLastShift() {
        return lastShift;
    }

    public String getAddress() {
        return address;
    }

    public String getDistTypeName() {
        return distTypeName;
    }

    public int getDistTypeNameInt() {
        return distTypeNameInt;
    }

    public SellPoint() {

    }

    public SellPoint(SellPoint sellPoint) {
        lastVisit = sellPoint.getLastVisit();
        // Building a new Date from getTime gives the copy its own object, so calling setTime on
        // one side leaves the other unchanged. A null Date stays null.
        lastVisitDate = sellPoint.getLastVisitDate() != null ? new Date(sellPoint.getLastVisitDate().getTime()) : null;
        lastShift = sellPoint.getLastShift();
        address = sellPoint.getAddress();
        distTypeName = sellPoint.getDistTypeName();
        distTypeNameInt = sellPoint.getDistTypeNameInt();
    }

    public SellPoint(String _lastVisit, Date _lastVisitDate, String _lastShift, String _address, String _distTypeName, int _distTypeNameInt) {
        lastVisit = _lastVisit;
        lastVisitDate = _lastVisitDate;
        lastShift = _lastShift;
        address = _address;
        distTypeName = _distTypeName;
        distTypeNameInt = _distTypeNameInt;
    }

    /**
     * lastVisitDate is set to the moment of the call, while lastVisit and lastShift are fixed
     * text, so the two visit fields are independent in this sample. The entries carry type values
     * 0 and 1.
     */
    public ArrayList<SellPoint> getDemoSellPointList() {
        ArrayList<SellPoint> sellPointList = new ArrayList<>();

        sellPointList.add(new SellPoint("20/08/1995 20:55", new Date(), "20/09/1922 15:30-14:50", "רחוב הדוגמה 10 עיר הדוגמה", "חנות עיתונים", 0));
        sellPointList.add(new SellPoint("17/05/2015 15:34", new Date(), "15/11/2016 12:39-20:45", "שדרות הדוגמה 20 עיר הדוגמה", "ביתן", 1));

        return sellPointList;

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastVisit);
        // A Parcel long cannot hold null, so -1 stands for a missing Date and the reader maps -1
        // back to null. A Date whose time is exactly -1 ms would therefore also read back as null.
        dest.writeLong(lastVisitDate != null ? lastVisitDate.getTime() : -1L);
        dest.writeString(lastShift);
        dest.writeString(address);
        dest.writeString(distTypeName);
        dest.writeInt(distTypeNameInt);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them, including the -1 marker for a
     * null Date.
     */
    protected SellPoint(Parcel in) {
        lastVisit = in.readString();
        long tmpLastVisitDate = in.readLong();
        lastVisitDate = tmpLastVisitDate == -1 ? null : new Date(tmpLastVisitDate);
        lastShift = in.readString();
        address = in.readString();
        distTypeName = in.readString();
        distTypeNameInt = in.readInt();
    }

    public static final Creator<SellPoint> CREATOR = new Creator<SellPoint>() {
        @Override
        public SellPoint createFromParcel(Parcel in) {
            return new SellPoint(in);
        }

        @Override
        public SellPoint[] newArray(int size) {
            return new SellPoint[size];
        }
    };
}
