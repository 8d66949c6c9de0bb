package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestUserDetails {

    /* ("username": “<USERNAME>”,
       ("password": “<PASSWORD>”,
       ("cookie": “<COOKIE>”,
       "udid": "" */

    @JsonProperty("username")
    private String mUsername;

    /**
     * Set only by the constructor, yet still written to the JSON because Jackson reads annotated
     * private fields directly.
     */
    @JsonProperty("password")
    private String mPassword;

    @JsonProperty("cookie")
    private String mCookie;

    @JsonProperty("udid")
    private String mUdid;

    public RequestUserDetails(String mUsername, String password, String mCookie, String mUdid) {
        this.mUsername = mUsername;
        this.mPassword = password;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = mUdid;
    }


    public String getmUsername() {
        return mUsername;
    }

    public void setmUsername(String mUsername) {
        this.mUsername = mUsername;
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
