/*
 * JSON body for adding a reminder for a list of retailers, with a comment and a from/to date
 * range. Unlike most requests in this package, the caller supplies udid, while the cookie comes
 * from BaseApplication.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.services.objects.response.Pojo;
import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class RequestAddReminder extends Pojo{

    /**
     * The caller's list is stored by reference, so changes made to it before serializing appear in
     * the body.
     */
    @JsonProperty("retailerInfo")
    private ArrayList<RetailerInfo> mRetailerInfo;
    @JsonProperty("comment")
    private String mComment;
    @JsonProperty("datefrom")
    private String mDateFrom;
    @JsonProperty("dateto")
    private String mDateTo;
    @JsonProperty("cookie")
    private String mCookie;
    @JsonProperty("udid")
    private String mUdid;


    public RequestAddReminder(ArrayList<RetailerInfo> retailerInfo, String comment, String dateFrom, String dateTo, String udid) {
        this.mRetailerInfo = retailerInfo;
        this.mComment = comment;
        this.mDateFrom = dateFrom;
        this.mDateTo = dateTo;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = udid;
    }
}
