package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestUserSales {

    /*
     * ("userNo": <USER_NUMBER>,
     * "posNo": <POS_NO> ,
     * ("cookie": “<COOKIE>”,
     * "udid": ""
     */

	@JsonProperty("userNo")
	private long mUserNo;

	@JsonProperty("posNo")
	private long mPosNo;

	@JsonProperty("cookie")
	private String mCookie;

	@JsonProperty("udid")
	private String mUdid;

	/**
	 * One-argument form for when no point of sale is chosen, so posNo is written as 0.
	 */
	public RequestUserSales(long userNo) {
		this.mUserNo = userNo;
		this.mPosNo = 0;
		this.mCookie = BaseApplication.getmLocalCookie();
		this.mUdid = "";
	}
	
    /**
     * Same as above, but posNo comes from the caller and any long, including 0, is sent as given.
     */
    public RequestUserSales(long userNo, long posNo) {
        this.mUserNo = userNo;
        this.mPosNo = posNo;
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }

	public long getmUserNo() {
		return mUserNo;
	}

	public void setmUserNo(long mUserNo) {
		this.mUserNo = mUserNo;
	}

	public long getmPosNo() {
		return mPosNo;
	}

	public void setmPosNo(long mPosNo) {
		this.mPosNo = mPosNo;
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
