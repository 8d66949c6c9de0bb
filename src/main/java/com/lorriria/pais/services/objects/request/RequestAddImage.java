/*
 * Carries what an image upload needs: the user number, a bitmap, a file name and the File that
 * MultipartRequest reads and sends as its one body part. The constructor copies the current
 * session cookie from BaseApplication and sets udid to an empty string. MultipartRequest takes
 * only the File from this object, and the other values are kept for callers through getters and
 * setters.
 */
package com.lorriria.pais.services.objects.request;

import android.graphics.Bitmap;

import com.lorriria.pais.utils.BaseApplication;

import java.io.File;

public class RequestAddImage {

    private Bitmap pic;
    private long mUserNo;
    private String mCookie;
    private String mUdid;
    private String fileName;
    private File fileToUpload;

    private String mStoreId; //Currently not in use

    public RequestAddImage(long userNo, Bitmap pic, String fn, File fileToUpload) {
        this.mUserNo = userNo;
        this.pic = pic;
        this.fileName = fn;
        // The cookie is read once here, so a later change in BaseApplication is not seen unless
        // setmCookie is called.
        this.mCookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
        this.fileToUpload = fileToUpload;
    }

    public File getFileToUpload() {
        return fileToUpload;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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
