/*
 * JSON body asking for inventory. The current user's number is sent as promoterNo and the parent
 * number as distNo, both read from BaseApplication's user details at construction. Each falls back
 * to an empty string when absent.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestHishGadInventory {

    @JsonProperty("promoterNo")
    private String mPromoterNo;
    @JsonProperty("cookie")
    private String mCookie;
    @JsonProperty("udid")
    private String mUdid;
    @JsonProperty("distNo")
    private String mDistNo;

    public RequestHishGadInventory(){
        // If getUserDetails returns null, this throws, because it is called before the null check
        // on the number.
        this.mPromoterNo = BaseApplication.getUserDetails().getmUserNo() != null ? BaseApplication.getUserDetails().getmUserNo() : "";
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
        // distNo is taken from the user details' parent number, with the same empty fallback as
        // promoterNo, and setmDistNo can override it.
        this.mDistNo = BaseApplication.getUserDetails().getmParentNo() != null ? BaseApplication.getUserDetails().getmParentNo():"";
    }

    public String getmPromoterNo() {
        return mPromoterNo;
    }

    public void setmPromoterNo(String mPromoterNo) {
        this.mPromoterNo = mPromoterNo;
    }

    public void setmDistNo(String mDistNo) {
        this.mDistNo = mDistNo;
    }

    public String getmCookie() {
        return mCookie;
    }

    public void setmCookie(String mCookie) {
        this.mCookie = mCookie;
    }

    public String getmUdid() {
        return mUdid;
    }

    public void setmUdid(String mUdid) {
        this.mUdid = mUdid;
    }
}
