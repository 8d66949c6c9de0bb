/*
 * Builds one shared Retrofit client for file uploads and turns a bitmap or a file into a multipart
 * POST. Each upload method calls onRequestStarted, writes or takes the image file, joins the
 * session cookies into one header, wraps the user number and other fields as text parts, then
 * enqueues the call and hands the outcome to the given IRetrofitCallback. Every HTTP response,
 * whatever its status, goes to onSuccess; only transport failures reach onError, so callers must
 * check the status themselves.
 */
package com.lorriria.pais.rest;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.lorriria.pais.services.RequestStringBuilder;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.imageHelper.ImageHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <br> ==========================================
 * <br> Content: Retrofit Manager for generating requests
 */
public class RetrofitManager {
    private static final String TAG = "RetrofitManager";

    /**
     * Created lazily by getInstance; the private constructor refuses to build a second one.
     */
    private static RetrofitManager sSoleInstance;

    private Retrofit restAdapterApp;
    private final Gson gson = new GsonBuilder().setLenient().create();

    private FileUploadService service;

    /**
     * Throws if an instance already exists, so no route other than getInstance can make a second
     * client.
     */
    private RetrofitManager() {
        if (sSoleInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        } else {
            buildRestAdapterApp();
        }
    }

    public static RetrofitManager getInstance() {
        // Checked twice: the outer test skips the lock once the instance exists, and the inner one
        // stops two threads that both passed the outer test from each building a client.
        if (sSoleInstance == null) { //if there is no instance available... create new one
            synchronized (RetrofitManager.class) {
                if (sSoleInstance == null) {
                    sSoleInstance = new RetrofitManager();
                }
            }
        }
        return sSoleInstance;
    }

    private void buildRestAdapterApp() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // headers carry the session cookies, so they are kept out of the log
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // A connection may take up to 60 seconds to open and up to 60 seconds between reads before
        // the call fails into onFailure.
        OkHttpClient okClient = new OkHttpClient().newBuilder()
                .addInterceptor(logging)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        restAdapterApp = new Retrofit.Builder()
                .baseUrl(RequestStringBuilder.getBaseUrl())
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        service = restAdapterApp.create(FileUploadService.class);
    }

    /**
     * Method responsible for sending images to the server
     *
     * @param bitmap   - bitmap representation of image
     * @param userNo   - current user no
     * @param callback - request callback
     */
    public void postUserPhoto(Context context, Bitmap bitmap, long userNo, String imageTitle, String salePoint, final IRetrofitCallback callback) {
        // Called synchronously on the caller's thread, before the bitmap is written to a file.
        callback.onRequestStarted();
        // The current time in milliseconds gives each upload a fresh name: picture_, then the
        // milliseconds, then .jpg.
        String filename = "picture_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
        File file = ImageHelper.convertBitmapToFile(context, filename, bitmap);
        String headerCookie = getCookieHeader();

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/jpg"), file);
        Log.d(TAG, "sendImages: filename-> " + filename);
        // The image travels in the form field named File, with filename as its file name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("File", filename, requestFile);
        RequestBody rbUserNo = createPartFromString(String.valueOf(userNo));
        RequestBody rbImageTitle = null;
        // A null or empty title leaves rbImageTitle null, so no imageTitle part is sent.
        if (!TextUtils.isEmpty(imageTitle)) {
            try {
                // The title is URL-encoded first, so a b is sent as a+b and non-ASCII letters as
                // percent escapes; if UTF-8 were unsupported, the raw title is sent instead.
                rbImageTitle = createPartFromString(URLEncoder.encode(imageTitle, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                rbImageTitle = createPartFromString(imageTitle);
                e.printStackTrace();
            }
        }
        // Unlike the title, the sale point part is always sent, as empty text when salePoint is
        // null.
        RequestBody rbSalePoint = createPartFromString(salePoint == null ? "" : salePoint);

        Call<ResponseBody> postUserPhotosResponseCall = service.postUserPhotos(headerCookie, rbUserNo, rbImageTitle, rbSalePoint, body);
        postUserPhotosResponseCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "onResponse: " + response.message());
                // Called for any HTTP status, including 4xx and 5xx, so the callback must check
                // isSuccessful itself.
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                callback.onError(t);
            }
        });
    }

    public void postUserDocument(Context context, Bitmap bitmap, long userNo, String docType, int signNumber, String salePoint, final IRetrofitCallback callback) {
        callback.onRequestStarted();
        // The name comes from the sign number and the document type, e.g. signNumber 2 and docType
        // id give sign2_id.png, so it repeats for the same pair.
        String filename = "sign" + signNumber + "_" + docType + ".png";
        File file = ImageHelper.convertBitmapToFile(context, filename, bitmap);

        String headerCookie = getCookieHeader();
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/png"), file);
        Log.d(TAG, "sendImages: filename-> " + filename);
        MultipartBody.Part body = MultipartBody.Part.createFormData("File", filename, requestFile);
        RequestBody rbUserNo = createPartFromString(String.valueOf(userNo));
        RequestBody rbSalePoint = createPartFromString(salePoint == null ? "" : salePoint);
        // Uses the PostUserPhotos endpoint with the title part null, so the document goes up
        // without an imageTitle part.
        Call<ResponseBody> postUserPhotosResponseCall = service.postUserPhotos(headerCookie, rbUserNo, null, rbSalePoint, body);
        postUserPhotosResponseCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "onResponse: " + response.message());
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                callback.onError(t);
            }
        });
    }


    /**
     * Method responsible for uploading taken photos to server
     */
    public void addImage(File image, long userNo, final IRetrofitCallback callback) {
        callback.onRequestStarted();
        String headerCookie = getCookieHeader();
        // The file is read only when the request body is written, so it must still exist when the
        // enqueued call runs.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/jpg"), image);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("File", Calendar.getInstance().getTimeInMillis() + ".jpg", requestFile);
        RequestBody rbUserNo = createPartFromString(String.valueOf(userNo));
        // Goes to AddImage with only the user number and the file; no title or sale point is sent.
        Call<ResponseBody> addImageResponseCall = service.addImage(headerCookie, rbUserNo, body);
        addImageResponseCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "onResponse: " + response.message());
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                callback.onError(t);
            }
        });
    }

    /**
     * Auth cookies merged into one string
     */
    private String getCookieHeader() {
        // Joins the three session cookies with semicolons into one Cookie header value, e.g. A; B;
        // C; a null cookie appears as the text null.
        return BaseApplication.getF5LastSessionCookie()
                + "; " + BaseApplication.getF5SessionCookie()
                + "; " + BaseApplication.getTS01e83868Cookie();
    }

    /**
     * Create multipart body string
     *
     * @param descriptionString - body to wrap
     * @return - multipart body string
     */
    private RequestBody createPartFromString(String descriptionString) {
        // Each text field is sent as its own part, whose content type is multipart/form-data.
        return RequestBody.create(
                MediaType.parse("multipart/form-data"), descriptionString);
    }
}
