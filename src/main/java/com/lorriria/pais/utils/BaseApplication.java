/*
 * Holds process-wide session state in static fields: cookies, the logged-in user and role flags,
 * retailer lists, sales totals, calendar, task data and an image waiting to be cropped. onCreate
 * stores the application context and instance and installs a Picasso singleton, so appContext and
 * getInstance return null until the platform has created the Application. Other code reads and
 * writes the state through static getters and setters, with no synchronization and no persistence,
 * so everything resets when the process ends. Getters return the stored references themselves, so
 * changes a caller makes to a returned list or array alter the shared state.
 */
package com.lorriria.pais.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.lorriria.pais.services.objects.response.ResponseCalendar;
import com.lorriria.pais.services.objects.response.ResponseDistributor;
import com.lorriria.pais.services.objects.response.ResponseGlobalTaskList;
import com.lorriria.pais.services.objects.response.ResponsePromoter;
import com.lorriria.pais.services.objects.response.ResponseRetailerData;
import com.lorriria.pais.services.objects.response.TotalSalesNewResponse;
import com.lorriria.pais.services.objects.response.TotalSalesNewResponseRetailerSales;
import com.lorriria.pais.services.objects.response.TotalSalesNewResponseRetailerSalesUserSales;
import com.lorriria.pais.services.objects.response.UserDetails;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BaseApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Defaults to false and only changes through setWaitingToGetRetailers.
     */
    private static boolean mWaitingToGetRetailers;
    private static UserDetails mUserDetails;
    private static ResponseCalendar[] mUserCalendar;
    private static ArrayList<TotalSalesNewResponseRetailerSalesUserSales> mUserSales;
    private static ResponseGlobalTaskList[] mGlobalTaskList;
    private static TotalSalesNewResponse mTotalPromoterSales;
    public static Context appContext;
    private static BaseApplication mInstance;
    /**
     * The Bitmap stays reachable from here until it is replaced or set to null.
     */
    private static Bitmap imageForCroping;
    private static String mCookie = "";
    private static String mF5LastSessionCookie = "";
    private static String mF5SessionCookie = "";
    /**
     * clearAllCookies does not reset this cookie or mLocalCookie, so both survive a cookie clear.
     */
    private static String tS01e83868Cookie = "";
    private static String PMobileSessionId;
    private static String f5St;
    /**
     * Filled by addCookieToList. The clear methods swap in a new list, so a reference obtained
     * earlier keeps its old entries.
     */
    private static ArrayList<String> mMultipleCookiesList = new ArrayList<>();
    private static String mLocalCookie = Consts.COOKIE;
    /**
     * Stored as set by callers, unlike getIsAboveDistributor, which derives its answer from the
     * user type on each call.
     */
    private static boolean isAbovePromoter = false;
    private static boolean isAcc = false;
    /**
     * The filtered lists and the unfiltered arrays are kept separately, and clearRetailersLists
     * nulls all four together.
     */
    private static ArrayList<ResponseRetailerData> mRetailersList;
    private static ResponseRetailerData mRetailersListUnfiltered[];
    private static TotalSalesNewResponseRetailerSales mTotalSales[];
    private static ArrayList<ResponseRetailerData> mPromoterRetailersList;
    private static ResponseRetailerData mPromoterRetailersListUnfiltered[];
    private static ResponseDistributor[] distributors;
    private static ResponsePromoter mSelectedPromoter;


    public static Bitmap getImageForCroping() {
        return imageForCroping;
    }

    public static void setImageForCroping(Bitmap imageForCroping) {
        BaseApplication.imageForCroping = imageForCroping;
    }

    // getters and setters

    public static BaseApplication getInstance() {
        return mInstance;
    }

    public static String getmCookie() {
        return mCookie;
    }

    public static void setmCookie(String mCookie) {
        BaseApplication.mCookie = mCookie;
    }

    public static void setF5SessionCookie(String cookie) {
        BaseApplication.mF5SessionCookie = cookie;
    }

    public static String getF5SessionCookie() {
        return BaseApplication.mF5SessionCookie;
    }

    public static void setF5LastSessionCookie(String cookie) {
        BaseApplication.mF5LastSessionCookie = cookie;
    }

    public static String getF5LastSessionCookie() {
        return mF5LastSessionCookie;
    }

    public static void setTS01e83868Cookie(String cookie) {
        BaseApplication.tS01e83868Cookie = cookie;
    }

    public static String getTS01e83868Cookie() {
        return BaseApplication.tS01e83868Cookie;
    }

    /**
     * Builds a new list instead of calling clear() on the old one, so lists already handed out by
     * getmMultipleCookiesList are not emptied.
     */
    public static void clearAllCookies () {
        mCookie = "";
        mF5LastSessionCookie = "";
        mF5SessionCookie = "";
        f5St = "";
        PMobileSessionId = "";
        mMultipleCookiesList = new ArrayList<>();
    }

    public static void addCookieToList(String cookie) {
        mMultipleCookiesList.add(cookie);
    }

    public static ArrayList<String> getmMultipleCookiesList() {
        return mMultipleCookiesList;
    }

    public static void clearCookieList() {
        mMultipleCookiesList = new ArrayList<>();
    }

    public static String getmLocalCookie() {
        return mLocalCookie;
    }

    public static void setmLocalCookie(String mLocalCookie) {
        BaseApplication.mLocalCookie = mLocalCookie;
    }

    public static boolean getIsAbovePromoter() {
        return isAbovePromoter;
    }


    /**
     * Returns true only when user details exist and their type is 1 or 2 in Consts. For example,
     * type 3 gives false, and no stored user gives false.
     */
    public static boolean getIsAboveDistributor() {
        boolean result = false;
        UserDetails userDetails = BaseApplication.getUserDetails();
        if (userDetails != null) {
            int type = userDetails.getmType();
            result = type == Consts.USER_TYPE_SYSTEM_MANAGER || type == Consts.USER_TYPE_REGION_MANAGER;
        }
        return result;
    }

    public static void setIsAbovePromoter(boolean isAbovePromoter) {
        BaseApplication.isAbovePromoter = isAbovePromoter;
    }

    public static void setAcc(boolean isAcc) {
        BaseApplication.isAcc = isAcc;
    }

    public static boolean isIsAcc() {

        return isAcc;
    }

    public static ResponseDistributor[] getDistributors() {
        return distributors;
    }

    public static void setDistributors(ResponseDistributor[] distributors) {
        BaseApplication.distributors = distributors;
    }

    public static ResponsePromoter getmSelectedPromoter() {
        return mSelectedPromoter;
    }

    public static void setmSelectedPromoter(ResponsePromoter mSelectedPromoter) {
        BaseApplication.mSelectedPromoter = mSelectedPromoter;
    }


    public static ResponseRetailerData[] getmRetailersListUnfiltered() {
        return mRetailersListUnfiltered;
    }

    public static void setmRetailersListUnfiltered(ResponseRetailerData[] mRetailersListUnfiltered) {
        BaseApplication.mRetailersListUnfiltered = mRetailersListUnfiltered;
    }

    public static TotalSalesNewResponseRetailerSales[] getmTotalSales() {
        return mTotalSales;
    }

    public static void setTotalSales(TotalSalesNewResponseRetailerSales[] totalSales) {
        BaseApplication.mTotalSales = totalSales;
    }

    public static ArrayList<ResponseRetailerData> getmRetailersList() {
        return mRetailersList;
    }

    public static void setmRetailersList(ArrayList<ResponseRetailerData> mRetailersList) {
        BaseApplication.mRetailersList = mRetailersList;
    }

    public static boolean isWaitingToGetRetailers() {
        return mWaitingToGetRetailers;
    }

    public static void setWaitingToGetRetailers(boolean mWaitingToGetRetailers) {
        BaseApplication.mWaitingToGetRetailers = mWaitingToGetRetailers;
    }

    /**
     * Builds a new list on every call, keeping the original order. It returns an empty list, never
     * null, when no retailers are stored.
     */
    public static ArrayList<ResponseRetailerData> getmAssignRetailersList() {
        ArrayList<ResponseRetailerData> list = new ArrayList<>();
        if (mRetailersList != null) {
            for (ResponseRetailerData retailersListUnfiltered : mRetailersList) {
                if (retailersListUnfiltered.isToAssign()) {
                    list.add(retailersListUnfiltered);
                }
            }
        }
        return list;
    }


    /**
     * Keeps the first retailer seen for each user number. For example, user numbers 5, 7, 5 give a
     * list with 5 and 7. The repeated scans in existInList make this quadratic in list size.
     */
    public static ArrayList<ResponseRetailerData> getUniqueRetailersList() {
        ArrayList<ResponseRetailerData> list = new ArrayList<>();
        if (mRetailersList != null && mRetailersList.size() > 0) {
            for (ResponseRetailerData retailer : mRetailersList) {
                if (!existInList(list, retailer)) {
                    list.add(retailer);
                }
            }
        }
        return list;
    }

    /**
     * Linear scan that compares getmUserNo of each entry with that of the candidate.
     */
    private static boolean existInList(ArrayList<ResponseRetailerData> list, ResponseRetailerData retailer) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getmUserNo() == retailer.getmUserNo()) {
                return true;
            }
        }
        return false;
    }

    public static UserDetails getUserDetails() {
        return mUserDetails;
    }

    public static void setUserDetails(UserDetails mUserDetails) {
        BaseApplication.mUserDetails = mUserDetails;
    }

    public static void setUserCalendar(ResponseCalendar[] userDetails) {
        BaseApplication.mUserCalendar = userDetails;
    }

    public static ResponseCalendar[] getmUserCalendar() {
        return mUserCalendar;
    }

    public static void setUserSales(ArrayList<TotalSalesNewResponseRetailerSalesUserSales> userSales) {
        BaseApplication.mUserSales = userSales;
    }

    public static ArrayList<TotalSalesNewResponseRetailerSalesUserSales> getmUserSales() {
        return mUserSales;
    }

    public static ResponseGlobalTaskList[] getmGlobalTaskList() {
        return mGlobalTaskList;
    }

    public static void setmGlobalTaskList(ResponseGlobalTaskList[] mGlobalTaskList) {
        BaseApplication.mGlobalTaskList = mGlobalTaskList;
    }

    public static TotalSalesNewResponse getTotalPromoterSales() {
        return BaseApplication.mTotalPromoterSales;
    }

    public static void setTotalPromoterSales(TotalSalesNewResponse totalPromoterSales) {
        BaseApplication.mTotalPromoterSales = totalPromoterSales;
    }

    /**
     * The context and instance are set before anything else, so code that runs during Picasso
     * setup can already reach them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        mInstance = this;
        Picasso picasso = new Picasso.Builder(this).build();
        // Picasso's setSingletonInstance throws if a singleton already exists, so this must run
        // before any other code obtains the default Picasso instance.
        Picasso.setSingletonInstance(picasso);
    }

    public static ArrayList<ResponseRetailerData> getmPromoterRetailersList() {
        return mPromoterRetailersList;
    }


    public static void setmPromoterRetailersList(ArrayList<ResponseRetailerData> mPromoterRetailersList) {
        BaseApplication.mPromoterRetailersList = mPromoterRetailersList;
    }


    public static ResponseRetailerData[] getmPromoterRetailersListUnfiltered() {
        return mPromoterRetailersListUnfiltered;
    }

    public static void setmPromoterRetailersListUnfiltered(ResponseRetailerData mPromoterRetailersListUnfiltered[]) {
        BaseApplication.mPromoterRetailersListUnfiltered = mPromoterRetailersListUnfiltered;
    }

    /**
     * After this the plain getters return null, while getmAssignRetailersList and
     * getUniqueRetailersList return empty lists.
     */
    public static void clearRetailersLists() {
        mPromoterRetailersList = null;
        mRetailersList = null;
        mRetailersListUnfiltered = null;
        mPromoterRetailersListUnfiltered = null;
    }

    /**
     * Boxed Boolean, so a null passed to the setter is stored and returned as null.
     */
    private static Boolean isGoingBackFromWebViewDocFragment = false;

    public static Boolean getIsGoingBackFromWebViewDocFragment() {
        return isGoingBackFromWebViewDocFragment;
    }

    public static void setIsGoingBackFromWebViewDocFragment(Boolean isGoingBackFromWebViewDocFragment) {
        BaseApplication.isGoingBackFromWebViewDocFragment = isGoingBackFromWebViewDocFragment;

    }

    /**
     * The body is empty, so preference changes delivered here have no effect.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}
