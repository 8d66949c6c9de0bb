/*
 * Builds the full URLs for the program's backend calls by joining fixed endpoint paths to the base
 * URL of one environment, which is chosen when the class loads. The nested enum holds three things
 * for each environment: an API base, a display name and a second base used for two report links.
 * The ENVIRONMENT constant picks one environment, and BASE_URL caches its API base. Most public
 * methods return BASE_URL joined to a single path, while a few expose the environment, its name or
 * its report links. Nothing here sends a request or holds state that changes after initialisation.
 */
package com.lorriria.pais.services;

public class RequestStringBuilder {
    /**
     * Endpoint paths relative to the API base. They are joined by plain string concatenation, so
     * their leading and trailing slashes pass into the final URL unchanged: a path that ends in a
     * slash gives a URL that ends in a slash.
     */
    private static final String LOGIN_PATH = "/api/User/Login/";
    private static final String GET_USER = "/api/User/GetUser/";
    private static final String GET_EVENT = "/rest/api/Event/GetEvent/";
    private static final String GET_CALENDAR = "/rest/api/Event/GetCalendar/";
    private static final String GET_USER_DETAILS = "/rest/api/User/GetUserDetails/";
    private static final String GET_USER_SALES = "/rest/api/Sales/GetUserSales/";
    private static final String GET_RETAILERS = "/rest/api/RetailerData/GetRetailers/";
    private static final String POST_VISIT_RESULTS = "/rest/api/File/PostVisitResults";
    private static final String POST_VISIT_RESULTS_DATA = "/rest/api/Event/PostVisitResultsData"; //save visit data
    private static final String POST_VISIT_RESULTS_FILES = "/rest/api/File/PostVisitResultsFiles";
    private static final String POST_ADD_TASKS = "/rest/api/Event/PostAddRetailerTask";
    private static final String POST_ADD_IMAGE = "/rest/api/File/AddImage";
    private static final String GET_RETAILER_DETAILS = "/rest/api/RetailerData/GetRetailerDetails";
    private static final String POST_RETAILER_PHOTOS = "/rest/api/File/PostUserPhotos";
    private static final String GET_MESSAGES = "/rest/api/Message/GetMessages";
    private static final String GET_MESSAGES_TEMPLATES = "/rest/api/MessageTemplate/GetMessageTemplate";
    private static final String DELETE_MESSAGE = "/rest/api/Message/DeleteMessage";
    private static final String ADD_MESSAGE = "/rest/api/Message/AddMessage";
    private static final String GET_PROMOTERS = "/rest/api/User/GetPromoters";
    private static final String GET_GLOBAL_TASKL_LIST = "/rest/api/Task/GetGlobalTasks";
    private static final String GET_HISHGAD = "/rest/api/Hishgad/GetHishgad";
    private static final String GET_HISHGAD_DELIVERY = "/rest/api/Hishgad/GetHishgadDelivery";
    private static final String POST_ORDER_HISHGAD = "/rest/api/Hishgad/PostOrderHishgad";
    private static final String SEND_EVENT_ORDER = "/rest/api/Event/SendEventOrder";
    private static final String GET_OBLIGO_HIG = "/rest/api/RetailerData/GetObligoHig";
    private static final String POST_SAVE_VISIT = "/rest/api/Event/SaveVisit";
    private static final String GET_POSTPONE_CANCEL_CAUSE = "/rest/api/PostponeCancelCause/GetPostponeCancelCause";
    private static final String GET_POSTPONE_VISIT = "/rest/api/Event/PostPostponeVisit";
    private static final String GET_DELETE_VISIT = "/rest/api/Event/DelEvent";
    private static final String GET_DELETE_ARRAY_VISITS = "/rest/api/Event/DelEvents";
    private static final String POST_PLAN_FOR_APPROVAL = "/rest/api/Week/ApproveWeeklyPlanRequest";
    private static final String GET_TOTAL_SALES = "/rest/api/Sales/GetTotalSalesInfo";
    private static final String GET_TRANSFER_VISIT = "/rest/api/Event/SaveEventDate";
    private static final String GET_OBLIGO = "/rest/api/RetailerData/GetObligo";
    private static final String GET_OBLIGO_GUAR = "/rest/api/RetailerData/GetObligoGuar";
    private static final String GET_OBLIGO_CHECKS = "/rest/api/RetailerData/GetObligoChecks";
    private static final String POST_VISIT_START = "/rest/api/Event/PostVisitStart";
    private static final String POST_USER_DOCS = "/rest/api/User/GetDocumentsByCat";
    private static final String GET_HISHGAD_ORDERS = "/rest/api/Hishgad/GetHishgadOrders";
    private static final String GET_HISHGAD_INVENTORY = "/rest/api/Hishgad/GetHishgadInventory";
    private static final String GET_DISTRIBUTOR_LIST = "/rest/api/User/GetDistributorsWithPromoters";
    private static final String POST_RESPOND_TO_PLAN_APPROVAL = "/rest/api/Week/ApproveWeeklyPlanResponse";
    private static final String POST_RESPOND_TO_EDIT_PLAN = "/rest/api/Week/EditWeeklyPlan";
    /**
     * This path and the three below sit outside the rest/api and api trees, yet their methods
     * still join them to the API base, not the report base.
     */
    private static final String LOGOUT_SESSION = "/logoff.lgf/";
    private static final String PLAN_REMINDER =  "/rest/api/User/SendNotification";
    private static final String FORGOT_PASSWORD =  "/forgotpassword";
    private static final String CLOSE_FORGOT_PASSWORD =  "/closeWebView";

    /**
     * An absolute URL, not built on BASE_URL, so neither the chosen environment nor the
     * pais.base.url property changes what getCookieTestUrl returns.
     */
    private static final String GET_COOKIE_TEST = "https://mobile-api-qa.example/api/User/Login/<COOKIE_TEST_USER>/<COOKIE_TEST_PASSWORD>";
    /**
     * Report bases, each of which an environment constant may take as its second base. The enum
     * can read them during its own initialisation because static final String literals are
     * compile-time constants and are inlined.
     */
    private static final String TAMRIZIM_PROD_BASE = "https://reports.example";

    private static final String TAMRIZIM_PAIS_TEST_BASE = "http://reports-test.example";
    private static final String TAMRIZIM_LORRIRIA_TEST_BASE = "http://reports-dev.example";
    private static final String TAMRIZIM_F5_BASE ="https://reports-staging.example";

    private static final String BASE_URL_IMAGES_OF_F5_TEST = "http://mobile-api-staging.example";

    /**
     * A percent-encoded path that getTamrizimUrl appends to the environment's report base;
     * HITCHASHBENOT_LINK below is used the same way by getHitchashbenotUrl.
     */
    private static final String TAMRIZIM_LINK = "/%D7%AA%D7%95%D7%9B%D7%A0%D7%99%D7%AA-%D7%94%D7%AA%D7%9E%D7%A8%D7%99%D7%A6%D7%99%D7%9D/%D7%9E%D7%A6%D7%91-%D7%9E%D7%9B%D7%99%D7%A8%D7%95%D7%AA-%D7%9B%D7%9C%D7%9C%D7%99/";

    private static final String HITCHASHBENOT_LINK = "/%D7%93%D7%95%D7%97%D7%95%D7%AA-%D7%94%D7%AA%D7%97%D7%A9%D7%91%D7%A0%D7%95%D7%AA/%D7%A8%D7%99%D7%9B%D7%95%D7%96-%D7%94%D7%9B%D7%A0%D7%A1%D7%95%D7%AA%D7%94%D7%95%D7%A6%D7%90%D7%95%D7%AA-%D7%A9%D7%A0%D7%AA%D7%99/";
    /**
     * getUserTestLoginUrl appends this value directly after LOGIN_PATH, adding nothing between
     * them.
     */
    private static final String USER_TEST_LOGIN = "/<TEST_USER>/<TEST_PASSWORD>";
    private static final String ADD_REMINDER = "/rest/api/Event/AddReminder";

    //change password.
    public static String postChangePassword() {
        // Reads BASE_URL when called, so it sees the environment base even though that field is
        // declared further down. A static method body runs only after the class has finished
        // initialising.
        return BASE_URL + "/changepassword";
    }

    /**
     * Returns a URL computed once during class initialisation rather than on each call. The result
     * is the same as concatenating on each call, because BASE_URL never changes.
     */
    public static String getSaleCompareYear() {
        return SALE_COMPARE_YEAR;
    }
    public static String getSaleCompare() {
        return SALE_COMPARE;
    }
    // Active environment; every endpoint URL is built on its base URL
    private static final eEnvironment ENVIRONMENT = eEnvironment.PROD;
    /**
     * Static fields are initialised in textual order, so ENVIRONMENT must be set before BASE_URL
     * reads it, and BASE_URL before the two sales URLs that concatenate it. The compiler rejects
     * an initializer that names, by simple name, a field declared later.
     */
    private static final String BASE_URL = ENVIRONMENT.getBaseUrl();
    private static final String SALE_COMPARE = BASE_URL + "/rest/api/Sales/GetSalesCompare";
    private static final String SALE_COMPARE_YEAR = BASE_URL + "/rest/api/Sales/GetSalesCompareYear";

    /**
     * Each constant carries an API base, a display name and a report base, and PAIS_TEST and
     * F5_TEST share the same report base. The constants are built when the enum is first used,
     * which happens while the outer class initialises ENVIRONMENT.
     */
    private enum eEnvironment {

        PROD("https://mobile-api.example", "Prod", TAMRIZIM_PROD_BASE),
        TEST("http://mobile-api-dev.example", "Lorriria Test", TAMRIZIM_LORRIRIA_TEST_BASE),
        PAIS_TEST("http://mobile-api-staging.example", "Pais Test", TAMRIZIM_F5_BASE),
        F5_TEST("https://mobile-api-test.example", "F5 Test", TAMRIZIM_F5_BASE);

        /**
         * Assigned only in the constructor and never changed afterwards.
         */
        private String mBaseUrl;
        private String mEnvironmentName;
        private String mTamrizimBaseUrl;

        eEnvironment(String baseUrl, String environmentName, String tamrizimBaseUrl) {
            // The system property pais.base.url, when set, replaces both bases (tests and local runs
            // point them at the backend stand-in).
            mBaseUrl = System.getProperty("pais.base.url", baseUrl);
            mEnvironmentName = environmentName;
            mTamrizimBaseUrl = System.getProperty("pais.base.url", tamrizimBaseUrl);
        }

        public String getBaseUrl() {
            return mBaseUrl;
        }

        public String getTamrizimBaseUrl() {
            return mTamrizimBaseUrl;
        }

        /**
         * The report base followed by the encoded path, with no separator added, because
         * TAMRIZIM_LINK supplies the leading slash. With pais.base.url set, the result is the
         * property value followed by TAMRIZIM_LINK.
         */
        public String getTamrizimUrl() {
            return mTamrizimBaseUrl + TAMRIZIM_LINK;
        }

        public String getHitchashbenotUrl() {
            return mTamrizimBaseUrl + HITCHASHBENOT_LINK;
        }

        public String getEnvironmentName() {
            return mEnvironmentName;
        }
    }

    /**
     * Returns the value cached from ENVIRONMENT.getBaseUrl() during class initialisation.
     */
    public static String getBaseUrl(){
        return BASE_URL;
    }

    public static eEnvironment getEnvironment(){
        return ENVIRONMENT;
    }

    /**
     * The display name of the active environment, for example "Prod" for PROD. pais.base.url never
     * affects it.
     */
    public static String getEnvironmentName(){
        return ENVIRONMENT.getEnvironmentName();
    }

    public static String getTamrizimUrl(){
        return ENVIRONMENT.getTamrizimUrl();
    }

    public static String getHitchashbenotUrl(){
        return ENVIRONMENT.getHitchashbenotUrl();
    }

    public static String getTamrizimBaseUrl(){
        return ENVIRONMENT.getTamrizimBaseUrl();
    }

    public static String getAddReminder(){
        return BASE_URL + ADD_REMINDER;
    }

    public static String getUserUrl() {
        return BASE_URL + GET_USER;
    }

    /**
     * The result is BASE_URL, then LOGIN_PATH, then USER_TEST_LOGIN, concatenated exactly as they
     * are.
     */
    public static String getUserTestLoginUrl() {
        return BASE_URL + LOGIN_PATH + USER_TEST_LOGIN;
    }

    public static String getLoginUrl() {
        return BASE_URL + LOGIN_PATH;
    }

    public static String getMonthVisitsUrl() {
        return BASE_URL + "";
    }

    public static String postDeleteDayOrWeekUrl() {
        return BASE_URL + "";
    }

    public static String getSubUsersListUrl() {
        return BASE_URL + "";
    }

    public static String getMapCoordinatesListUrl() {
        return BASE_URL + "";
    }

    public static String getSubUsersCalendarUrl() {
        return BASE_URL + "";
    }

    /**
     * Worked example: under PROD with pais.base.url unset, the result is the PROD API base
     * followed by GET_USER_DETAILS. With the property set, it is the property value followed by
     * that same path.
     */
    public static String getUserDetails() {
        return BASE_URL + GET_USER_DETAILS;
    }

    public static String getEventUrl() {
        return BASE_URL + GET_EVENT;
    }

    public static String getCalendarUrl() {
        return BASE_URL + GET_CALENDAR;
    }

    public static String getUserSales() {
        return BASE_URL + GET_USER_SALES;
    }

    public static String getRetailers() {
        return BASE_URL + GET_RETAILERS;
    }

    public static String getPostVisitResults() {
        return BASE_URL + POST_VISIT_RESULTS;
    }

    public static String getPostVisitResultsData() {
        return BASE_URL + POST_VISIT_RESULTS_DATA;
    }

    public static String getPostVisitResultsFiles() {
        return BASE_URL + POST_VISIT_RESULTS_FILES;
    }

    public static String addRetailerTask() {
        return BASE_URL + POST_ADD_TASKS;
    }

    public static String addProfileImage() {
        return BASE_URL + POST_ADD_IMAGE;
    }

    public static String getRetailerDetails() {
        return BASE_URL + GET_RETAILER_DETAILS;
    }

    public static String getPostUserPhotos() {
        return BASE_URL + POST_RETAILER_PHOTOS;
    }

    public static String getMessages() {
        return BASE_URL + GET_MESSAGES;
    }

    public static String getMessageTemplates() {
        return BASE_URL + GET_MESSAGES_TEMPLATES;
    }

    public static String deleteMessage() {
        return BASE_URL + DELETE_MESSAGE;
    }

    public static String addMessage() {
        return BASE_URL + ADD_MESSAGE;
    }

    public static String getPromoters() {
        return BASE_URL + GET_PROMOTERS;
    }

    /**
     * Like its neighbours, this builds the string anew on each call from the fixed BASE_URL and
     * one path constant, so repeated calls return equal strings.
     */
    public static String getGlobalTastList() {
        return BASE_URL + GET_GLOBAL_TASKL_LIST;
    }

    public static String getHishgad() {
        return BASE_URL + GET_HISHGAD;
    }

    public static String getHishgadDelivery() {
        return BASE_URL + GET_HISHGAD_DELIVERY;
    }

    public static String getPostOrderHishgad() {
        return BASE_URL + POST_ORDER_HISHGAD;
    }

    public static String getSendEventOrder() {
        return BASE_URL + SEND_EVENT_ORDER;
    }

    public static String getGetObligoHig() {
        return BASE_URL + GET_OBLIGO_HIG;
    }

    public static String getPostSaveVisit() {
        return BASE_URL + POST_SAVE_VISIT;
    }

    public static String getPostponeCancelCause() {
        return BASE_URL + GET_POSTPONE_CANCEL_CAUSE;
    }

    public static String getPostponeVisit() {
        return BASE_URL + GET_POSTPONE_VISIT;
    }

    public static String getDeleteVisit() {
        return BASE_URL + GET_DELETE_VISIT;
    }

    public static String getDeleteArrayVisits() {
        return BASE_URL + GET_DELETE_ARRAY_VISITS;
    }

    public static String getPostPlanForApproval() {
        return BASE_URL + POST_PLAN_FOR_APPROVAL;
    }

    public static String getTotalSales() {
        return BASE_URL + GET_TOTAL_SALES;
    }

    public static String getPostTransferVisit() {
        return BASE_URL + GET_TRANSFER_VISIT;
    }

    public static String getObligo() {
        return BASE_URL + GET_OBLIGO;
    }

    public static String getObligoGuar() {
        return BASE_URL + GET_OBLIGO_GUAR;
    }

    public static String getObligoChecks() {
        return BASE_URL + GET_OBLIGO_CHECKS;
    }

    public static String postVisitStart() {
        return BASE_URL + POST_VISIT_START;
    }

    public static String getUserDocs() {
        return BASE_URL + POST_USER_DOCS;
    }

    public static String getHishgadOrders() {
        return BASE_URL + GET_HISHGAD_ORDERS;
    }

    public static String getHishgadInventory() {
        return BASE_URL + GET_HISHGAD_INVENTORY;
    }

    public static String postGetDistributorList() {
        return BASE_URL + GET_DISTRIBUTOR_LIST;
    }

    /**
     * The one-line methods below follow the same pattern: BASE_URL plus a single path constant.
     */
    public static String postRespondToPlanApproval() { return BASE_URL + POST_RESPOND_TO_PLAN_APPROVAL;}

    public static String postRespondToEditPlan() { return BASE_URL + POST_RESPOND_TO_EDIT_PLAN;}

    public static String postLogout() { return BASE_URL + LOGOUT_SESSION;}

    public static String postPlanReminder() { return BASE_URL + PLAN_REMINDER;}

    /**
     * FORGOT_PASSWORD and CLOSE_FORGOT_PASSWORD have no trailing slash, so these URLs end at the
     * path name.
     */
    public static String postForgotPassword() {
        return BASE_URL + FORGOT_PASSWORD;
    }

    public static String postCloseWebView() {
        return  BASE_URL + CLOSE_FORGOT_PASSWORD;
    }

    /**
     * Returns the absolute constant unchanged, which makes this the only URL method here whose
     * result does not depend on the active environment.
     */
    public static String getCookieTestUrl() {
        return GET_COOKIE_TEST;
    }
}
