package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class RequestVisitResults {
    /*("retailerNo": <RETAILER_NO>,
    ("eventId": <EVENT_ID>,
    ("checklist": <TASK_CHECKLIST_LIST>,
    ("tasks": <TASK_CHECKLIST_LIST>,
    ("File": <FILES>,
    ("cookie": “<COOKIE>”, 
    "udid": "" */

	@JsonProperty("retailerNo")
	private long mRetailerNo;

	@JsonProperty("eventId")
	private long mEventId;

	@JsonProperty("checklist")
	private ArrayList<RequestTaskChecklistData> mChecklist;

	@JsonProperty("tasks")
	private ArrayList<RequestTaskChecklistData> mTasks;

	/**
	 * Jackson writes each byte[] as a Base64 string by default, so the body grows by about a third
	 * over the raw file size.
	 */
	@JsonProperty("File")
	private ArrayList<byte[]> mFile;

	@JsonProperty("udid")
	private String mUdid;

	@JsonProperty("cookie")
	private String mCookie;

	/**
	 * Starts as an empty list, so getmFileNames never returns null unless setmFileNames is given
	 * null.
	 */
	@JsonIgnore
	private ArrayList<String> mFileNames;

	public RequestVisitResults(long rId, long evId,
							   ArrayList<RequestTaskChecklistData> cl,
							   ArrayList<RequestTaskChecklistData> t,
							   ArrayList<byte[]> f) {
		super();
		this.mRetailerNo = rId;
		this.mEventId = evId;
		this.mChecklist = cl;
		this.mTasks = t;
		this.mFile = f;
		this.mUdid = mUdid;
		this.mCookie = BaseApplication.getmLocalCookie();
		this.mFileNames = new ArrayList<>();
	}

	public ArrayList<String> getmFileNames() {
		return mFileNames;
	}

	public void setmFileNames(ArrayList<String> mFileNames) {
		this.mFileNames = mFileNames;
	}

	public long getmRetailerNo() {
		return mRetailerNo;
	}

	public void setmRetailerNo(long mRetailerNo) {
		this.mRetailerNo = mRetailerNo;
	}

	public long getmEventId() {
		return mEventId;
	}

	public void setmEventId(long mEventId) {
		this.mEventId = mEventId;
	}

	public ArrayList<RequestTaskChecklistData> getmChecklist() {
		return mChecklist;
	}

	public void setmChecklist(ArrayList<RequestTaskChecklistData> mChecklist) {
		this.mChecklist = mChecklist;
	}

	public ArrayList<RequestTaskChecklistData> getmTasks() {
		return mTasks;
	}

	public void setmTasks(ArrayList<RequestTaskChecklistData> mTasks) {
		this.mTasks = mTasks;
	}

	public ArrayList<byte[]> getmFile() {
		return mFile;
	}

	public void setmFile(ArrayList<byte[]> mFile) {
		this.mFile = mFile;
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
