/*
 * Gathers shared constants: keys for preferences and extras, cookie names, numeric codes for user
 * types and statuses, sales periods, game types and settings choices, plus one formatting helper.
 * Other code compares stored or received values against these numbers. For example,
 * BaseApplication.getIsAboveDistributor tests the user type against USER_TYPE_SYSTEM_MANAGER and
 * USER_TYPE_REGION_MANAGER, so changing a number changes behaviour. Changing a key string means
 * values written under the old string are no longer found.
 */
package com.lorriria.pais.utils;

public class Consts {
    /**
     * Prefixed to amounts by getStringWithIlsSign. This literal and the Hebrew ones below need the
     * source compiled as UTF-8, or they come out garbled.
     */
    public static final String ILS_SIGN  = "₪";
    public static final String FILE_NAME_TASK = "task";
    public static final String FILE_NAME_SIGN_TASK = "signtask";
    public static final String FILE_NAME_CHECK = "check";
    public static final String FILE_NAME_SIGN_CHECK = "signcheck";
    public static final String RETAILER = "retailer";
    public static final String FREELANCE_VISIT = "freelance_visit";
    // complex prefs
    public static final String COMPLEX_PREFS = "complex_prefs";
    public static final String COMPLEX_PREFS_USERNAME = "username";
    public static final String COMPLEX_PREFS_PASSWORD = "password";
    public static final String ME_ = "meoe";
    public static final String F5_HEADER_KEY = "X-UID";
    public static final String F5_ST = "F5_ST";

    public static final String TOTAL_DAY_VISITS = "total_day_visits";

    /**
     * Matching against these strings depends on the exact characters, so a changed letter or added
     * space stops a match.
     */
    public final static String RETAILER_HANUT = "חנות";
    public final static String RETAILER_BITAN = "ביתן";
    public final static String RETAILER_DALPAK = "דלפק";


    // retailer data
    public static final String PREFERENCES_KEY_RETAILER_NAME = "retailer_name";
    public static final String PREFERENCES_KEY_RETAILER_NUM = "retailer_num";
    public static final String PREFERENCES_KEY_DOCUMENTS = "retailer_documents";
    public static final String PREFERENCES_KEY_RETAILER_PHOTOS = "retailer_photos";
    public static final String PREFERENCES_KEY_CALLER = "caller";
    public static final String PREFERENCES_KEY_VISIT_ID = "event_id";
    /**
     * IS_FROM_VISIT_ and IS_FROM_VISIT differ only by the trailing underscore in their names but
     * hold different strings, so swapping them reads a different key.
     */
    public static final String IS_FROM_VISIT_ = "mIsFromVisit";
    public static final String IS_FROM_VISIT = "isFromVisit";
    public static final String IS_FROM_BUSINESS_INFO = "isFromNew";

    // cookie string
    public static final String COOKIE = "SESSION_COOKIE_PLACEHOLDER";

    /**
     * Cookie names kept as constants so every lookup uses the same spelling. TS01e83868 below
     * pairs with BaseApplication's tS01e83868Cookie field.
     */
    public static final String APP_COOKIE_Last_MRHSession = "LastMRH_Session";
    public static final String APP_COOKIE_MRHSession = "MRHSession";
    public static final String APP_COOKIE_TS01ffcf4a = "TS01ffcf4a";
    public static final String APP_COOKIE__GA = "_ga";
    public static final String COMPLEX_VISIT_LIST = "complex_visit_list";
    public static final String TS01e83868 = "TS01e83868";
    public static final String PMobile_SessionId = "PMobile_SessionId";
    public static final String R_POS = "retaiPos";
    public static final String R_FROMDATE = "fromDter";
    public static final String RETAILER_ID = "mPosId";

    public static final String VISIT_ID = "visit_id";


    public static final String R_NO = "adda";
    public static final String R_NEXT_D = "nextDarte";
    public static final String VISIT_From = "fromwevbg";

    public static final String VISIT_CHECK_ALL = "checkAllVisit";

    public static final String REFRESH_CALENDAR = "refresh_calendar";

    public static final String POP_FRAGMENT_LISTENER = "popfragmentListener";

    public static final String PARKING_PREF = "parkingPref";
    public static final String NAVIGATION_PREF = "navigationPref";

    /**
     * Android package names of external apps, which must match the installed package name exactly.
     */
    public static final String PACKAGE_NAME_PANGO = "com.unicell.pangoandroid";
    public static final String PACKAGE_NAME_CELLOPARK = "air.com.cellogroup.Cellopark";

    public static final String SETTINGS_CHANGE_PASSWORD = "settings_change_password";
    public static final String SETTINGS_PARKING = "settings_parking";
    public static final String SETTINGS_NAVIGATION = "settings_navigation";
    public static final String SETTINGS_DATA = "settings_data";

    /**
     * Parking and navigation choices are separate groups, so 0 and 1 are reused in each and only
     * mean something together with their settings key.
     */
    public static final int SETTINGS_PARKING_PANGO = 0;
    public static final int SETTINGS_PARKING_CELLO = 1;
    public static final int SETTINGS_NAVIGATION_WAZE = 0;
    public static final int SETTINGS_NAVIGATION_GOOGLE = 1;

    // Months range for the get calendar request
    public static final String GET_CALENDAR_PREVIOUS_MONTHS_NUM = "0";
    public static final String GET_CALENDAR_NEXT_MONTHS_NUM = "1";

    // Sales period type
    public static final int SALES_CURRENT_WEEK = 1;
    public static final int SALES_PREVIOUS_WEEK = 2;
    public static final int SALES_CURRENT_DAY = 3;
    public static final int SALES_PREVIOUS_DAY = 4;
    public static final int SALES_CURRENT_MONTH = 5;
    public static final int SALES_PREVIOUS_MONTH = 6;
    public static final int SALES_CURRENT_YEAR = 7;
    public static final int SALES_SAME_PERIOD_PREVIOUS_YEAR = 8;

    // User Status Type
    public static final int USER_STATUS_NEW = 0;
    public static final int USER_STATUS_ACTIVE = 1;
    public static final int USER_STATUS_NOT_ACTIVE = 2;
    public static final int USER_STATUS_RETAILER_APPLICANT = 4;
    public static final int USER_STATUS_CANCELED = 10;
    public static final int USER_STATUS_ERROR = 99;
    public static final int USER_STATUS_UNKNOWN = -1;

    // User Types
    public static final int USER_TYPE_SYSTEM_MANAGER = 1;
    public static final int USER_TYPE_REGION_MANAGER = 2;
    public static final int USER_TYPE_DISTRIBUTOR = 3;
    public static final int USER_TYPE_PROMOTER = 4;
    public static final int USER_TYPE_RETAILER = 5;
    public static final int USER_TYPE_SALES_MANAGER = 6;
    public static final int USER_TYPE_DISTRIBUTOR_EMPLOYE = 7;


    // status for new visit or task
    public static final int STATUS_TYPE_NEW = 1;
    public static final int STATUS_TYPE_SENT_FOR_APPROVAL = 2;
    public static final int STATUS_TYPE_APPROVED = 3;
    public static final int STATUS_TYPE_DONE_NOT_ON_TIME= 4;
    public static final int STATUS_TYPE_NOT_DONE = 5;
    public static final int STATUS_TYPE_DONE_ON_TIME = 6;
    public static final int STATUS_TYPE_DONE_ON_TIME_NOT_BY_ORDER = 7;
    public static final int STATUS_TYPE_ASSIGNED_TO_DIFFERENT_PROMOTER = 8;
    public static final int STATUS_TYPE_REPORTED_NOT_DONE = 9;
    public static final int STATUS_TYPE_POSTPONED = 10;
    public static final int STATUS_TYPE_FREELANCE = 11;
    public static final int STATUS_TYPE_DIFFERENT_FRANCHISE_SAME_PLACE = 12;

    // status for WEEKLY SYISTEM
    public static final int STATUS_WEEKLY_NO_STATUS = -1;
    public static final int STATUS_WEEKLY_BUILDING_PLAN = 1;
    public static final int STATUS_WEEKLY_SEND_FOR_APPROVAL = 2;
    public static final int STATUS_WEEKLY_APPROVED = 3;
    public static final int STATUS_WEEKLY_NOT_APPROVED = 4;

    // Events type, Visit/Task
    public static final int EVENT_TYPE_VISIT = 1;
    public static final int EVENT_TYPE_EVENT = 2;

    public static final int CHECKLIST_ITEM_STATUS_DEFAULT = 1;
    public static final int CHECKLIST_ITEM_STATUS_APPROVED = 2;
    public static final int CHECKLIST_ITEM_STATUS_DELETED = 3;
    public static final int CHECKLIST_ITEM_STATUS_NOT_APPROVED = 4;


    // add new visit caller
    public static final int CALLER_NEW_TASK = 20;
    public static final int CALLER_DRAWER_FREE_VISIT= 21;
    public static final int CALLER_DRAWER_HISHGAD = 22;

    public static final int DAILY_SELECTED = 1;
    public static final int WEEKLY_SELECTED = 2;

    // constants for managing runtime permissions
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    // Game type
    public static final int GAME_CHANCE = 15;
    public static final int GAME_LOTO = 21;
    public static final int GAME_KENO = 22;
    public static final int GAME_777 = 23;
    public static final int GAME_EIL  = 80;
    public static final int GAME_HISHGAD = 64;
    public static final int GAME_SUBSCRIBERS = 65;
    public static final int GAME_123 = 25;
    
    public static final String IN_ORDER_HISHGAD = "IN_ORDER_HISHGAD";
    public static final String RESPONSE_HISHGAD = "RESPONSE_HISHGAD";

    /**
     * A map zoom level, where higher values zoom in closer.
     */
    public static final int GOOGLE_MAP_ZOOM_LEVEL = 13;

    public static final int MAX_SAVED_VISITS = 3;

    /**
     * Three consecutive status codes used to tell login failure, password reset and session errors
     * apart.
     */
    public static final int ERROR_STATUS_LOGIN_FAIL = 418;
    public static final int ERROR_STATUS_PASS_RESET = 419;
    public static final int ERROR_STATUS_SESSION = 420;

    public static final String IS_FROM_VISIT_ACTIVITY = "visiActiviyt";


    /**
     * For example, "12.50" becomes "₪ 12.50", and a null argument becomes "₪ null" through string
     * concatenation.
     */
    public static final String getStringWithIlsSign(String str) {
        return ILS_SIGN + " " + str;
    }
}
