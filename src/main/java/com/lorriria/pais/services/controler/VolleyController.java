/*
 * Sends the app's server calls through Volley: each public method queues at most one POST request
 * on the request queue inherited from AController. Most methods build a JacksonRequest from a
 * request object, a URL from RequestStringBuilder and the class the reply should be parsed into,
 * then attach a timeout and retry policy. The three anonymous multipart requests instead supply
 * file parts and text fields through overrides, and postAddImageODED uses MultipartRequest with a
 * cookie header. No public method returns a value, so the outcome reaches the caller only through
 * the success or error listener it passed in. Two calls share the LOGIN_REQUESTS tag so they can
 * be cancelled together, and getRetailers also raises a flag in BaseApplication.
 */
package com.lorriria.pais.services.controler;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.lorriria.pais.services.JacksonRequest;
import com.lorriria.pais.services.JacksonRequestLogin;
import com.lorriria.pais.services.RequestStringBuilder;
import com.lorriria.pais.services.objects.request.DeleteMessageRequest;
import com.lorriria.pais.services.objects.request.RequestAddImage;
import com.lorriria.pais.services.objects.request.RequestAddMessage;
import com.lorriria.pais.services.objects.request.RequestAddReminder;
import com.lorriria.pais.services.objects.request.RequestAllHishGadDeliveries;
import com.lorriria.pais.services.objects.request.RequestCalendar;
import com.lorriria.pais.services.objects.request.RequestDeleteArrayVisits;
import com.lorriria.pais.services.objects.request.RequestDeleteVisit;
import com.lorriria.pais.services.objects.request.RequestDistributors;
import com.lorriria.pais.services.objects.request.RequestEditWeeklyPlan;
import com.lorriria.pais.services.objects.request.RequestEvent;
import com.lorriria.pais.services.objects.request.RequestGlobalTaskList;
import com.lorriria.pais.services.objects.request.RequestHishGadInventory;
import com.lorriria.pais.services.objects.request.RequestHishgad;
import com.lorriria.pais.services.objects.request.RequestHishgadDelivery;
import com.lorriria.pais.services.objects.request.RequestMessageTemplate;
import com.lorriria.pais.services.objects.request.RequestMessages;
import com.lorriria.pais.services.objects.request.RequestObligo;
import com.lorriria.pais.services.objects.request.RequestOrderHishgad;
import com.lorriria.pais.services.objects.request.RequestPlanForApproval;
import com.lorriria.pais.services.objects.request.RequestPlanReminder;
import com.lorriria.pais.services.objects.request.RequestPostponeCancelCause;
import com.lorriria.pais.services.objects.request.RequestPostponeVisit;
import com.lorriria.pais.services.objects.request.RequestRespondToPlanApproval;
import com.lorriria.pais.services.objects.request.RequestRetailerDetails;
import com.lorriria.pais.services.objects.request.RequestRetailerTaskDetails;
import com.lorriria.pais.services.objects.request.RequestRetailers;
import com.lorriria.pais.services.objects.request.RequestSalesCompare;
import com.lorriria.pais.services.objects.request.RequestSalesCompareYear;
import com.lorriria.pais.services.objects.request.RequestSaveVisit;
import com.lorriria.pais.services.objects.request.RequestSendEventOrder;
import com.lorriria.pais.services.objects.request.RequestTotalSales;
import com.lorriria.pais.services.objects.request.RequestTransferVisit;
import com.lorriria.pais.services.objects.request.RequestUserDetails;
import com.lorriria.pais.services.objects.request.RequestUserPhotos;
import com.lorriria.pais.services.objects.request.RequestVisitResults;
import com.lorriria.pais.services.objects.request.RequestVisitResultsData;
import com.lorriria.pais.services.objects.request.RequestVisitStart;
import com.lorriria.pais.services.objects.response.ResponseCalendar;
import com.lorriria.pais.services.objects.response.ResponseDistributor;
import com.lorriria.pais.services.objects.response.ResponseGlobalTaskList;
import com.lorriria.pais.services.objects.response.ResponseHig;
import com.lorriria.pais.services.objects.response.ResponseHishGadInventoryArray;
import com.lorriria.pais.services.objects.response.ResponseHishgad;
import com.lorriria.pais.services.objects.response.ResponseHishgadDeliveriesArray;
import com.lorriria.pais.services.objects.response.ResponseHishgadDelivery;
import com.lorriria.pais.services.objects.response.ResponseHishgadOrdersArray;
import com.lorriria.pais.services.objects.response.ResponseLogin;
import com.lorriria.pais.services.objects.response.ResponseMessageTemplate;
import com.lorriria.pais.services.objects.response.ResponseMessages;
import com.lorriria.pais.services.objects.response.ResponseObligo;
import com.lorriria.pais.services.objects.response.ResponseObligoChecks;
import com.lorriria.pais.services.objects.response.ResponseObligoGuar;
import com.lorriria.pais.services.objects.response.ResponsePostponeCancelCause;
import com.lorriria.pais.services.objects.response.ResponseRetailerDetails;
import com.lorriria.pais.services.objects.response.ResponseRetailers;
import com.lorriria.pais.services.objects.response.ResponseSalesCompare;
import com.lorriria.pais.services.objects.response.ResponseSalesCompareYear;
import com.lorriria.pais.services.objects.response.ResponseVisit;
import com.lorriria.pais.services.objects.response.TotalSalesNewResponse;
import com.lorriria.pais.services.objects.response.UserDetails;
import com.lorriria.pais.services.objects.response.UserDocumentCategory;
import com.lorriria.pais.utils.BaseApplication;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only static constants. The queue comes from AController and the session values from
 * BaseApplication, so any number of instances behave the same and no call depends on an earlier
 * one.
 */
public class VolleyController extends AController {
    /**
     * Passed as the second DefaultRetryPolicy argument, which is the maximum number of retries,
     * not a timeout. Zero means a request that times out is reported to the error listener and is
     * never resent.
     */
    private static final int DEFAULT_RETRY_TIMEOUT_VOLLEY = 0;
    /**
     * 1000 * 60 * 1 = 60,000 ms, one minute per attempt. Used for quick calls such as messages,
     * tasks, visit edits, the obligo family and all three anonymous multipart uploads.
     */
    private static final int TIMEOUT_VOLLEY_SHORT = 1000 * 60 * 1;
    /**
     * 240,000 ms, four minutes. Used for the hishgad calls and for postAddImageODED.
     */
    private static final int TIMEOUT_VOLLEY_LONG_4_MINUTES = 1000 * 60 * 4;
    /**
     * 120,000 ms, two minutes. Used for visit details, the calendar, retailers, retailer details
     * and posting visit result data.
     */
    private static final int TIMEOUT_VOLLEY_CANCEL_AND_RETRY = 1000 * 60 * 2;
    /**
     * 480,000 ms, eight minutes, the longest wait here. Used only by the three sales-report calls.
     */
    private static final int TIMEOUT_VOLLEY_CANCEL_AND_RETRY_long = 1000 * 60 * 8;
    /**
     * Tag set on the requests from getUserDetailsOnLogin and getCalendar. Volley's
     * RequestQueue.cancelAll with this tag drops every queued or running request that carries it,
     * so both can be cancelled in one step. The constant is public so code outside the class can
     * pass the same tag.
     */
    public static final String LOGIN_REQUESTS = "login_requests";

    /**
     * Posts a null body to the test-login URL. It is the only call here that sets no retry policy,
     * so whatever policy the request already carries from its constructor or from Volley's default
     * applies.
     */
    public void login(Response.Listener<ResponseLogin> listener, Response.ErrorListener error) {
        // If the queue or either listener is missing, the method returns without queuing anything.
        // Neither listener then fires and the caller gets no error. Every public method below
        // opens with the same guard.
        if (isRequestQueueNull() || listener == null || error == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseLogin>(Request.Method.POST, RequestStringBuilder.getUserTestLoginUrl(), null,
                ResponseLogin.class, listener, error);
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts to the same URL and parses the same UserDetails as getUserDetailsOnLogin, but as a
     * plain JacksonRequest without the login tag. A cancelAll on LOGIN_REQUESTS therefore leaves
     * this request running.
     */
    public void getUserDetails(RequestUserDetails request, Response.Listener<UserDetails> listener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || listener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<UserDetails>(Request.Method.POST, RequestStringBuilder.getUserDetails(), request,
                UserDetails.class, listener, errorListener);
        // One-minute timeout and zero retries. The backoff multiplier only grows the timeout
        // between retries, so with no retries it has no effect.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Differs from getUserDetails only in the request class, JacksonRequestLogin, and in the tag.
     * The body, the URL and the parsed type are the same.
     */
    public void getUserDetailsOnLogin(RequestUserDetails request, Response.Listener<UserDetails> listener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || listener == null || errorListener == null) {
            return;
        }
        JacksonRequestLogin customRequest = new JacksonRequestLogin<UserDetails>(Request.Method.POST, RequestStringBuilder.getUserDetails(), request,
                UserDetails.class, listener, errorListener);
        // Joins the cancellable login group together with the calendar request.
        customRequest.setTag(LOGIN_REQUESTS);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts a RequestEvent to the event URL and parses a single ResponseVisit. The reply may take
     * up to two minutes before the error listener gets a timeout.
     */
    public void getVisitDetails(RequestEvent request, Response.Listener<ResponseVisit> listener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || listener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseVisit>(Request.Method.POST, RequestStringBuilder.getEventUrl(), request,
                ResponseVisit.class, listener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_CANCEL_AND_RETRY, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    public void getCalendar(RequestCalendar request, Response.Listener<ResponseCalendar[]> listener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || listener == null || errorListener == null) {
            return;
        }
        // ResponseCalendar[].class asks JacksonRequest for an array result, which matches the
        // listener's element type. Any change to one must be made to the other.
        JacksonRequest customRequest = new JacksonRequest<ResponseCalendar[]>(Request.Method.POST, RequestStringBuilder.getCalendarUrl(), request,
                ResponseCalendar[].class, listener, errorListener);
        // Carries the login tag although it is built as a plain JacksonRequest. Cancelling
        // LOGIN_REQUESTS therefore also drops a pending calendar fetch.
        customRequest.setTag(LOGIN_REQUESTS);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_CANCEL_AND_RETRY, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts RequestTotalSales and parses TotalSalesNewResponse. It is one of the three report
     * calls allowed eight minutes.
     */
    public void getTotalSales(RequestTotalSales request, Response.Listener<TotalSalesNewResponse> listener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || listener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<TotalSalesNewResponse>(Request.Method.POST, RequestStringBuilder.getTotalSales(), request,
                TotalSalesNewResponse.class, listener, errorListener);
        // With zero retries, an eight-minute timeout means the error listener can be called up to
        // eight minutes after the request is queued.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_CANCEL_AND_RETRY_long, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts the sales-comparison request and parses ResponseSalesCompare, using the same
     * eight-minute, no-retry policy as getTotalSales.
     */
    public void getSalesCompare(RequestSalesCompare request, Response.Listener<ResponseSalesCompare> listener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || listener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseSalesCompare>(Request.Method.POST, RequestStringBuilder.getSaleCompare(), request,
                ResponseSalesCompare.class, listener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_CANCEL_AND_RETRY_long, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);

    }

    /**
     * Yearly variant of getSalesCompare. It has its own request, URL and response class but the
     * same eight-minute, no-retry policy.
     */
    public void GetSalesCompareYear(RequestSalesCompareYear request, Response.Listener<ResponseSalesCompareYear> listener,
                                    Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || listener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseSalesCompareYear>(Request.Method.POST, RequestStringBuilder.getSaleCompareYear(), request,
                ResponseSalesCompareYear.class, listener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_CANCEL_AND_RETRY_long, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts RequestRetailers and parses ResponseRetailers with a two-minute timeout.
     */
    public void getRetailers(RequestRetailers request, Response.Listener<ResponseRetailers> listener, Response.ErrorListener errorListener) {
        // The flag is raised before the guard, so it is set even when the guard returns and
        // nothing is queued. Nothing in this class clears it.
        BaseApplication.setWaitingToGetRetailers(true);
        if (isRequestQueueNull() || listener == null || errorListener == null) {

            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseRetailers>(Request.Method.POST, RequestStringBuilder.getRetailers(), request,
                ResponseRetailers.class, listener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_CANCEL_AND_RETRY, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);

    }

    /**
     * Posts a RequestRetailerDetails and parses ResponseRetailerDetails with a two-minute timeout.
     */
    public void getRetailerDetails(RequestRetailerDetails request, Response.Listener<ResponseRetailerDetails> responseListener,
                                   Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseRetailerDetails>(Request.Method.POST, RequestStringBuilder.getRetailerDetails(), request,
                ResponseRetailerDetails.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_CANCEL_AND_RETRY, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts a RequestMessages, the same request type getMessages sends, but to the user-documents
     * URL. The reply is parsed into UserDocumentCategory[].
     */
    public void getUserDocumentsByCat(RequestMessages request, Response.Listener<UserDocumentCategory[]> responseListener,
                                      Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<UserDocumentCategory[]>(Request.Method.POST, RequestStringBuilder.getUserDocs(), request,
                UserDocumentCategory[].class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * The reply is parsed with String.class, so the listener receives it as text rather than as a
     * mapped object.
     */
    public void postAddRetailerTask(RequestRetailerTaskDetails request, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<String>(Request.Method.POST, RequestStringBuilder.addRetailerTask(), request,
                String.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts a RequestAddReminder with a one-minute timeout and no retries, and hands the reply to
     * the listener as a String.
     */
    public void addReminder(RequestAddReminder request, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<String>(Request.Method.POST, RequestStringBuilder.getAddReminder(), request,
                String.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Sends the visit's result data as one JSON request with a two-minute timeout. Visit files go
     * through postVisitResultsFiles, a separate multipart call.
     */
    public void getPostVisitResultsData(RequestVisitResultsData request, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<String>(Request.Method.POST, RequestStringBuilder.getPostVisitResultsData(), request,
                String.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_CANCEL_AND_RETRY, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * visitResults is final so the anonymous overrides below can capture it and read it when the
     * request asks for its parts and fields.
     */
    public void postVisitResultsFiles(final RequestVisitResults visitResults, Response.Listener<NetworkResponse> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        // The anonymous subclass supplies the file parts and text fields. The listener receives
        // Volley's raw NetworkResponse, not a parsed object.
        VolleyMultipartArrayRequest multipartRequest = new VolleyMultipartArrayRequest(Request.Method.POST, RequestStringBuilder.getPostVisitResultsFiles(), responseListener, errorListener) {
            @Override
            protected ArrayList<DataPart> getByteData() {
                // Holds one part for each file that copied without error. Failed files are left
                // out, so the list can be shorter than getmFile() or empty.
                ArrayList<DataPart> arrayList = new ArrayList<>();

                // Walks getmFile() by index and reads getmFileNames() with the same index.
                for (int i = 0; i < visitResults.getmFile().size(); i++) {

                    byte[] dataFile = null;
                    // The name is the matching name entry, an underscore, the index and .png, so
                    // "shelf" at index 2 gives "shelf_2.png". Adding the index keeps names
                    // distinct when entries repeat. This lookup runs outside the try, so
                    // getmFileNames() must have at least as many entries as getmFile().
                    String nameFile = visitResults.getmFileNames().get(i) + "_" + i + ".png";

                    try {
                        // Copies the file bytes through a ByteArrayOutputStream. write(byte[]) is
                        // declared to throw IOException, and a null entry throws
                        // NullPointerException. Both are caught below and turn into a skipped
                        // file.
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byteArrayOutputStream.write(visitResults.getmFile().get(i));
                        dataFile = byteArrayOutputStream.toByteArray();
                        // toByteArray returns a new copy, so the flush, reset and close after it
                        // leave dataFile intact.
                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.reset();
                        byteArrayOutputStream.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Nulling both values marks this file as failed for the check below.
                        dataFile = null;
                        nameFile = null;
                    }

                    // Concatenation never yields null or empty, and toByteArray never returns
                    // null, so only the catch path fails this check. Exactly the failed files are
                    // dropped.
                    if (!TextUtils.isEmpty(nameFile) && dataFile != null) {
                        // Every part is labelled image/png, whatever the bytes actually contain.
                        arrayList.add(new DataPart(nameFile, dataFile, "image/png", "File"));

                    }
                }


                return arrayList;
            }

            @Override
            protected Map<String, String> getParams() {

                // Text fields sent alongside the file parts.
                Map<String, String> params = new HashMap<String, String>();

                Gson gson = new Gson();
                gson.toJson(visitResults.getmChecklist());
                gson.toJson(visitResults.getmTasks());

                // Values are turned into text with + "", so retailer number 1042 becomes "1042"
                // and a null object becomes the text "null".
                params.put("retailerNo", visitResults.getmRetailerNo() + "");
                params.put("eventId", visitResults.getmEventId() + "");
                // The cookie and udid are put in as they are, even when empty or null.
                // postAddImage and postUserPhotos instead leave out an empty udid.
                params.put("cookie", visitResults.getmCookie());
                params.put("udid", visitResults.getmUdid());

                return params;
            }
        };

        // One-minute timeout. Volley retries only while the number of retries made so far, counted
        // after each increment, is at most the maximum, so -1, like zero, allows no resend. The
        // multiplier 1f would double the timeout on a retry but never applies.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, -1, 1f));
        getRequestQueue().add(multipartRequest);
    }


    /**
     * Posts a RequestMessages and parses the reply as an array of ResponseMessages, with a
     * one-minute timeout.
     */
    public void getMessages(RequestMessages request, Response.Listener<ResponseMessages[]> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseMessages[]>(Request.Method.POST, RequestStringBuilder.getMessages(), request,
                ResponseMessages[].class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts a DeleteMessageRequest and hands the reply to the listener as a String.
     */
    public void deleteMessage(DeleteMessageRequest request, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<String>(Request.Method.POST, RequestStringBuilder.deleteMessage(), request,
                String.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts a RequestAddMessage and hands the reply to the listener as a String, with no automatic
     * resend.
     */
    public void addMessage(RequestAddMessage request, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<String>(Request.Method.POST, RequestStringBuilder.addMessage(), request,
                String.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts a RequestMessageTemplate and parses the reply as an array of ResponseMessageTemplate.
     */
    public void getMessagesTemplate(RequestMessageTemplate request, Response.Listener<ResponseMessageTemplate[]> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseMessageTemplate[]>(Request.Method.POST, RequestStringBuilder.getMessageTemplates(), request,
                ResponseMessageTemplate[].class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Uploads to the same addProfileImage URL as postAddImage, but through MultipartRequest, which
     * takes the whole RequestAddImage and a String listener. It is the only call here that sets
     * headers. Four-minute timeout, no retries.
     */
    public void postAddImageODED(RequestAddImage request, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        MultipartRequest multipart = new MultipartRequest(RequestStringBuilder.addProfileImage(), request, responseListener, errorListener);
        // The session cookies are attached here because this request builds its parts from the
        // request object rather than from the overrides used by the other uploads.
        multipart.setHeaders(getDefaultHeader());
        multipart.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_LONG_4_MINUTES, -1, 1f));
        getRequestQueue().add(multipart);

    }

    /**
     * Builds one Cookie header from three values stored in BaseApplication, in name=value pairs
     * joined by "; ". Values a, b and c give "LastMRH_Session=a; MRHSession=b; TS01e83868=c". A
     * missing value is written as the text null. The values are read on every call, so the header
     * reflects the latest stored cookies.
     */
    private HashMap<String, String> getDefaultHeader() {
        HashMap<String, String> header = new HashMap<>();
        String f5last = BaseApplication.getF5LastSessionCookie();
        String f5 = BaseApplication.getF5SessionCookie();
        String ts = BaseApplication.getTS01e83868Cookie();
        header.put("Cookie", "LastMRH_Session=" + f5last + "; MRHSession=" + f5 + "; TS01e83868=" + ts);
        return header;
    }


    /**
     * iRequestAddImage is final so the anonymous overrides can read it when the request builds its
     * body.
     */
    public void postAddImage(final RequestAddImage iRequestAddImage, Response.Listener<NetworkResponse> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(
                Request.Method.POST, RequestStringBuilder.addProfileImage(), responseListener, errorListener) {
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> arrayList = new HashMap<>();// converting bitmap into byte array

                // The file name must be non-null and at least three characters long. Otherwise the
                // substring below throws.
                String nameFile = iRequestAddImage.getFileName();

                // Takes the last three characters as the image subtype, so "avatar.png" gives
                // "png" and the type "image/png". A four-letter extension contributes only its
                // last three letters.
                String suffix = nameFile.substring(nameFile.length() - 3, nameFile.length());

                // A map keyed by "File", so the request carries exactly one file part.
                arrayList.put("File", new DataPart(iRequestAddImage.getFileName(), AppHelper.getFileDataFromBitmap(iRequestAddImage.getPic()), "image/" + suffix));
                return arrayList;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // userNo is turned into text with + "". The cookie is always added, even when
                // null.
                params.put("userNo", iRequestAddImage.getmUserNo() + "");
                params.put("cookie", iRequestAddImage.getmCookie());
                // The udid field is sent only when it is non-empty.
                if (!TextUtils.isEmpty(iRequestAddImage.getmUdid())) {
                    params.put("udid", iRequestAddImage.getmUdid());
                }

                return params;
            }


        };

        // One-minute timeout with no resend, the same policy as the visit-file upload.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, -1, 1f));
        getRequestQueue().add(multipartRequest);
    }

    /**
     * Both the request and iSalePoint are final so the anonymous overrides can capture them.
     */
    public void postUserPhotos(final RequestUserPhotos requestUserPhotos, final String iSalePoint, Response.Listener<NetworkResponse> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(
                Request.Method.POST, RequestStringBuilder.getPostUserPhotos(), responseListener, errorListener) {
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> arrayList = new HashMap<>();// converting bitmap into byte array

                // The same suffix rule as postAddImage applies here: the last three characters of
                // the name become the image subtype.
                String nameFile = requestUserPhotos.getFileName();
                String suffix = nameFile.substring(nameFile.length()-3);

                // A document id of -1 means no document. Any other id prefixes the name, so id 7
                // and "a.jpg" give "sign7_a.jpg" while the type stays "image/jpg".
                if (requestUserPhotos.getDocumentId() != -1) {
                    arrayList.put("File", new DataPart("sign" + requestUserPhotos.getDocumentId() + "_" + requestUserPhotos.getFileName(), AppHelper.getFileDataFromBitmap(requestUserPhotos.getPic()), "image/" + suffix));
                } else {
                    arrayList.put("File", new DataPart(requestUserPhotos.getFileName(), AppHelper.getFileDataFromBitmap(requestUserPhotos.getPic()), "image/" + suffix));
                }

                return arrayList;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // The user number is always sent. eventId and udid are added only when non-empty.
                params.put("userNo", requestUserPhotos.getmUserNo() + "");
                if (!TextUtils.isEmpty(requestUserPhotos.getmEventId())) {
                    params.put("eventId", requestUserPhotos.getmEventId());
                }
                params.put("cookie", requestUserPhotos.getmCookie());
                if (!TextUtils.isEmpty(requestUserPhotos.getmUdid())) {
                    params.put("udid", requestUserPhotos.getmUdid());
                }
                if (requestUserPhotos.getImageTitle() != null) {
                    try {
                        // The title is URL-encoded as UTF-8, so "my photo" is sent as "my+photo"
                        // and non-ASCII letters as %XX byte sequences. A null title leaves the
                        // field out.
                        params.put("imageTitle", URLEncoder.encode(requestUserPhotos.getImageTitle(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this raw-title
                        // fallback does not run for "utf-8".
                        params.put("imageTitle", requestUserPhotos.getImageTitle());
                        e.printStackTrace();
                    }
                }
                // salePoint is always present; a null sale point is sent as an empty value.
                params.put("salePoint", iSalePoint == null ? "" : iSalePoint);

                return params;
            }


        };
        // One-minute timeout, no resend.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, -1, 1f));
        getRequestQueue().add(multipartRequest);
    }

    /**
     * Posts a RequestGlobalTaskList and parses the reply as an array of ResponseGlobalTaskList.
     */
    public void getGlobalTaskList(RequestGlobalTaskList request, Response.Listener<ResponseGlobalTaskList[]> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseGlobalTaskList[]>(Request.Method.POST, RequestStringBuilder.getGlobalTastList(), request,
                ResponseGlobalTaskList[].class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts a RequestHishgad and parses one ResponseHishgad. It begins the group of hishgad calls
     * allowed four minutes.
     */
    public void getHishgad(RequestHishgad request, Response.Listener<ResponseHishgad> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseHishgad>(Request.Method.POST, RequestStringBuilder.getHishgad(), request,
                ResponseHishgad.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_LONG_4_MINUTES, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts a RequestHishgadDelivery and parses an array of ResponseHishgadDelivery.
     */
    public void getHishgadDelivery(RequestHishgadDelivery request, Response.Listener<ResponseHishgadDelivery[]> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseHishgadDelivery[]>(Request.Method.POST, RequestStringBuilder.getHishgadDelivery(), request,
                ResponseHishgadDelivery[].class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_LONG_4_MINUTES, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Uses the same getHishgadDelivery URL as the previous method but a different body and
     * response class. The reply shape is decided only by the class passed here.
     */
    public void getAllHishgadDelivery(RequestAllHishGadDeliveries request, Response.Listener<ResponseHishgadDeliveriesArray> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseHishgadDeliveriesArray>(Request.Method.POST, RequestStringBuilder.getHishgadDelivery(), request,
                ResponseHishgadDeliveriesArray.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_LONG_4_MINUTES, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * With zero retries, a timed-out order is not resent by Volley; the error listener receives
     * the timeout instead.
     */
    public void postOrderHishgad(RequestOrderHishgad request, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<String>(Request.Method.POST, RequestStringBuilder.getPostOrderHishgad(), request,
                String.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_LONG_4_MINUTES, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts a RequestSendEventOrder with a one-minute timeout, unlike the four minutes given to
     * postOrderHishgad.
     */
    public void sendEventOrder(RequestSendEventOrder request, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<String>(Request.Method.POST, RequestStringBuilder.getSendEventOrder(), request,
                String.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Reuses RequestAllHishGadDeliveries as the body, but posts to the orders URL and parses
     * ResponseHishgadOrdersArray.
     */
    public void getHishgadOrders(RequestAllHishGadDeliveries request, Response.Listener<ResponseHishgadOrdersArray> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseHishgadOrdersArray>(Request.Method.POST, RequestStringBuilder.getHishgadOrders(), request,
                ResponseHishgadOrdersArray.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_LONG_4_MINUTES, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts a RequestHishGadInventory and parses ResponseHishGadInventoryArray with the
     * four-minute hishgad timeout.
     */
    public void getHishgadInventory(RequestHishGadInventory request, Response.Listener<ResponseHishGadInventoryArray> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseHishGadInventoryArray>(Request.Method.POST, RequestStringBuilder.getHishgadInventory(), request,
                ResponseHishGadInventoryArray.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_LONG_4_MINUTES, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * The reply is parsed as an Integer array, so the listener receives a list of numbers rather
     * than text.
     */
    public void postSaveVisit(RequestSaveVisit request, Response.Listener<Integer[]> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }

        JacksonRequest customRequest = new JacksonRequest<Integer[]>(Request.Method.POST, RequestStringBuilder.getPostSaveVisit(), request,
                Integer[].class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts a RequestPostponeCancelCause and parses an array of ResponsePostponeCancelCause.
     */
    public void getPostponeCancelCause(RequestPostponeCancelCause request, Response.Listener<ResponsePostponeCancelCause[]> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponsePostponeCancelCause[]>(Request.Method.POST, RequestStringBuilder.getPostponeCancelCause(), request,
                ResponsePostponeCancelCause[].class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Deletes a single visit. postDeleteArrayVisits below posts a list request to its own URL.
     */
    public void postDeleteVisit(RequestDeleteVisit request, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<String>(Request.Method.POST, RequestStringBuilder.getDeleteVisit(), request,
                String.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts a RequestDeleteArrayVisits to the delete-array URL and hands the reply to the listener
     * as a String.
     */
    public void postDeleteArrayVisits(RequestDeleteArrayVisits request, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<String>(Request.Method.POST, RequestStringBuilder.getDeleteArrayVisits(), request,
                String.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts a RequestPostponeVisit with a one-minute timeout and no retries.
     */
    public void postPostponeVisit(RequestPostponeVisit request, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<String>(Request.Method.POST, RequestStringBuilder.getPostponeVisit(), request,
                String.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts a RequestPlanForApproval and hands the reply to the listener as a String.
     */
    public void postPlanForApproval(RequestPlanForApproval request, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<String>(Request.Method.POST, RequestStringBuilder.getPostPlanForApproval(), request,
                String.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts a RequestTransferVisit with a one-minute timeout and no retries.
     */
    public void postTransferVisit(RequestTransferVisit request, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<String>(Request.Method.POST, RequestStringBuilder.getPostTransferVisit(), request,
                String.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Wraps the user number in a new RequestObligo. getObligoGuar, getObligoChecks and
     * getObligoHig build the same body and differ only in URL and response class.
     */
    public void getObligo(int iUserNo, Response.Listener<ResponseObligo> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseObligo>(Request.Method.POST, RequestStringBuilder.getObligo(), new RequestObligo(iUserNo),
                ResponseObligo.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);

    }

    /**
     * Same RequestObligo body as getObligo, posted to the guarantee URL and parsed as
     * ResponseObligoGuar.
     */
    public void getObligoGuar(int iUserNo, Response.Listener<ResponseObligoGuar> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseObligoGuar>(Request.Method.POST, RequestStringBuilder.getObligoGuar(), new RequestObligo(iUserNo),
                ResponseObligoGuar.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);

    }

    /**
     * Same RequestObligo body, posted to the checks URL and parsed as ResponseObligoChecks.
     */
    public void getObligoChecks(int iUserNo, Response.Listener<ResponseObligoChecks> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseObligoChecks>(Request.Method.POST, RequestStringBuilder.getObligoChecks(), new RequestObligo(iUserNo),
                ResponseObligoChecks.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);

    }

    /**
     * Same RequestObligo body, posted to the getGetObligoHig URL and parsed as ResponseHig.
     */
    public void getObligoHig(int iUserNo, Response.Listener<ResponseHig> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseHig>(Request.Method.POST, RequestStringBuilder.getGetObligoHig(), new RequestObligo(iUserNo),
                ResponseHig.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);

    }

    /**
     * Takes only the event id and wraps it in a RequestVisitStart, so the caller needs no request
     * object.
     */
    public void postVisitStart(Long eventId, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }

        RequestVisitStart requestVisitStart = new RequestVisitStart(eventId);
        JacksonRequest customRequest = new JacksonRequest<String>(Request.Method.POST, RequestStringBuilder.postVisitStart(), requestVisitStart,
                String.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);

    }

    /**
     * Posts a RequestDistributors and parses an array of ResponseDistributor with a one-minute
     * timeout.
     */
    public void getDistributorList(RequestDistributors request, Response.Listener<ResponseDistributor[]> responseListener,
                                   Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<ResponseDistributor[]>(Request.Method.POST, RequestStringBuilder.postGetDistributorList(),
                request, ResponseDistributor[].class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts a RequestRespondToPlanApproval and hands the reply to the listener as a String.
     */
    public void postResponseForPlanApproval(RequestRespondToPlanApproval request, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<String>(Request.Method.POST, RequestStringBuilder.postRespondToPlanApproval(),
                request, String.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }


    /**
     * Posts a RequestEditWeeklyPlan to the edit-plan URL and hands the reply to the listener as a
     * String.
     */
    public void postResponseForEditPlan(RequestEditWeeklyPlan request, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<String>(Request.Method.POST, RequestStringBuilder.postRespondToEditPlan(),
                request, String.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Needs no input beyond the two listeners. It is the only JacksonRequest here sent with a
     * retry count of -1, which, like zero, allows no resend.
     */
    public void postLogout(Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<String>(Request.Method.POST, RequestStringBuilder.postLogout(),
                "", String.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

    /**
     * Posts a RequestPlanReminder with a one-minute timeout and no retries.
     */
    public void postPlanReminder(RequestPlanReminder request, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (isRequestQueueNull() || responseListener == null || errorListener == null) {
            return;
        }
        JacksonRequest customRequest = new JacksonRequest<String>(Request.Method.POST, RequestStringBuilder.postPlanReminder(),
                request, String.class, responseListener, errorListener);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_VOLLEY_SHORT, DEFAULT_RETRY_TIMEOUT_VOLLEY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);
    }

}
