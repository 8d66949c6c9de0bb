/*
 * Models a retailer as seven text fields plus a list of SellPoint entries. It can be built from
 * values, deep-copied, or passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because a Parcel returns values by
 * position and not by name. getDemoList builds a one-retailer sample whose sell points come from
 * SellPoint.getDemoSellPointList.
 */
package com.lorriria.pais.demolists;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DemoRetailerList implements Parcelable{
    String name;
    String address;
    String code;
    String id;
    String lastVisitDate;
    String phoneNumber;
    String phoneNumber2;

    /**
     * Each value constructor gives this field its own new list, while the no-argument constructor
     * leaves it null.
     */
    ArrayList<SellPoint> sellPointList;

    public String getPhoneNumber2() {
        return phoneNumber2;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLastVisitDate() {
        return lastVisitDate;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public ArrayList<SellPoint> getSellPointList() {
        return sellPointList;
    }

    public DemoRetailerList() {

    }

    /**
     * The strings are shared, which is harmless because strings are immutable. Each sell point is
     * cloned through SellPoint's copy constructor, so editing the copy's points leaves the source
     * untouched. The source must have a non-null sell point list, or the loop throws
     * NullPointerException; a retailer made with the no-argument constructor has a null list.
     */
    public DemoRetailerList(DemoRetailerList retailer) {
        name = retailer.getName();
        address = retailer.getAddress();
        code = retailer.getCode();
        id = retailer.getId();
        lastVisitDate = retailer.getLastVisitDate();
        phoneNumber = retailer.getPhoneNumber();
        phoneNumber2 = retailer.getPhoneNumber2();

        sellPointList = new ArrayList<>();
        for (int i = 0; i < retailer.getSellPointList().size(); i++) {
            sellPointList.add(new SellPoint(retailer.getSellPointList().get(i)));
        }
    }

    /**
     * The parameters put id before code, while the fields and the parcel order put code first. The
     * given list is copied into a new list, so adding to or removing from the caller's list later
     * has no effect here, but the SellPoint objects themselves are shared.
     */
    public DemoRetailerList(String _name, String _address, String _id, String _code, String _lastVisitDate, String _phoneNumber, String _phoneNumber2, ArrayList<SellPoint> _sellPointList) {
        name = _name;
        address = _address;
        id = _id;
        code = _code;
        lastVisitDate = _lastVisitDate;
        phoneNumber = _phoneNumber;
        phoneNumber2 = _phoneNumber2;

        sellPointList = new ArrayList<>();
        sellPointList.addAll(_sellPointList);
    }



    /**
     * Returns a new one-element list on each call without reading this instance. Its sell points
     * are a fresh demo list from a throwaway SellPoint.
     */
    public ArrayList<DemoRetailerList> getDemoList() {
        ArrayList<DemoRetailerList> demoRetailerList = new ArrayList<>();

        demoRetailerList.add(new DemoRetailerList("ישראל ישראלי", "רחוב הדוגמה 1 עיר הדוגמה", "000000018","1111","20/08/1995", "0500000000", "03-0000000", new SellPoint().getDemoSellPointList()));


        return demoRetailerList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor exactly: name, address, code, id,
        // date, both phones, then the typed list. Changing one side alone shifts every later field
        // into the wrong member.
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(code);
        dest.writeString(id);
        dest.writeString(lastVisitDate);
        dest.writeString(phoneNumber);
        dest.writeString(phoneNumber2);
        // writeTypedList also accepts a null list, and createTypedArrayList then reads it back as
        // null, so a retailer made with the no-argument constructor still round-trips.
        dest.writeTypedList(sellPointList);
    }


    protected DemoRetailerList(Parcel in) {
        name = in.readString();
        address = in.readString();
        code = in.readString();
        id = in.readString();
        lastVisitDate = in.readString();
        phoneNumber = in.readString();
        phoneNumber2 = in.readString();
        sellPointList = in.createTypedArrayList(SellPoint.CREATOR);
    }

    public static final Creator<DemoRetailerList> CREATOR = new Creator<DemoRetailerList>() {
        @Override
        public DemoRetailerList createFromParcel(Parcel in) {
            return new DemoRetailerList(in);
        }

        @Override
        public DemoRetailerList[] newArray(int size) {
            return new DemoRetailerList[size];
        }
    };



}
