package com.lorriria.pais.services.objects.request;

import android.graphics.Bitmap;

import com.lorriria.pais.utils.BaseApplication;

public class RequestUserPhotos {

	private long mUserNo;

	private String mEventId;

	private Bitmap pic;

	private int   documentId;

	private String fileName;

	private String mCookie;


	private String mUdid;

	private String mImageTitle;
	
	/**
	 * Filled only by the seven-argument constructor; the other two leave it null.
	 */
	private String mStoreId;

	public RequestUserPhotos(long mUserNo, String mEventId, Bitmap pic, int documentId, String fname, String iTitle, String mStoreId) {
		this.mUserNo = mUserNo;
		this.mEventId = mEventId;
		this.pic = pic;
		this.documentId = documentId;
		this.fileName = fname;
		this.mCookie = BaseApplication.getmLocalCookie();
		this.mUdid = "";
		this.mImageTitle = iTitle;
		this.mStoreId = mStoreId;
	}

	public RequestUserPhotos(long mUserNo, String mEventId, Bitmap pic, int documentId, String fname, String iTitle) {
		super();
		this.mUserNo = mUserNo;
		this.mEventId = mEventId;
		this.pic = pic;
		this.documentId = documentId;
		this.fileName = fname;
		this.mCookie = BaseApplication.getmLocalCookie();
		this.mUdid = "";
		this.mImageTitle = iTitle;
	}

	/**
	 * Minimal form for a picture with no event: event id, title and store id stay null and
	 * document id stays 0. The udid is null rather than the empty string the other constructors
	 * use.
	 */
	public RequestUserPhotos(long mUserNo,Bitmap pic, String fname) {
		super();
		this.mUserNo = mUserNo;
		this.pic = pic;
		this.fileName = fname;
		this.mCookie = BaseApplication.getmLocalCookie();
		this.mUdid = null;
	}

	public String getImageTitle() {
		return mImageTitle;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fname) {
		this.fileName = fname;
	}

	public int getDocumentId() {
		return documentId;
	}

	public void setDocumentId(int documentId) {
		this.documentId = documentId;
	}

	public Bitmap getPic() {
		return pic;
	}

	public void setPic(Bitmap pic) {
		this.pic = pic;
	}

    public long getmUserNo() {
        return mUserNo;
    }

    public void setmUserNo(long mUserNo) {
        this.mUserNo = mUserNo;
    }

    public String getmEventId() {
        return mEventId;
    }

    public void setmEventId(String mEventId) {
        this.mEventId = mEventId;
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
