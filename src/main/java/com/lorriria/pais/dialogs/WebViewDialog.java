/*
 * Shows a full-screen dialog with a transparent background that hosts a JavaScript-enabled WebView
 * for a given URL. onCreate registers a download-complete receiver, which onStop unregisters. It
 * then installs a WebViewClient that keeps navigation inside the view, dismisses the dialog on one
 * special URL, and hands downloads from marked URLs to DownloadManager. With a positive retailer
 * id and user details present, the first load adds identifying headers, a query parameter and
 * stored session cookies. mExtraHeaders then goes along with each later in-view navigation, and
 * downloadID links an enqueued download to its completion broadcast.
 */
package com.lorriria.pais.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lorriria.pais.R;
import com.lorriria.pais.services.RequestStringBuilder;
import com.lorriria.pais.utils.BaseApplication;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WebViewDialog extends Dialog {

    private WebView wb;
    private String url;
    private WebView wbForDownloading;
    Context context;
    /**
     * Built in onCreate and passed to unregisterReceiver in onStop, so onStop expects onCreate to
     * have run and registered it.
     */
    private BroadcastReceiver onComplete;
    /**
     * Holds the id from the most recent enqueue in the main download listener and stays 0 until
     * then; the receiver shows a toast only for a broadcast carrying this id.
     */
    private long downloadID;
    /**
     * Stays 0 unless the three-argument constructor is used; any value of 0 or less sends onCreate
     * down the plain-load branch.
     */
    private long mRetailerId = 0L;
    /**
     * Starts empty, so loads go out without headers; onCreate's authenticated branch replaces it
     * with a map of retailer, user and time headers.
     */
    private Map<String, String> mExtraHeaders = new HashMap<>();

    /**
     * Leaves mRetailerId at 0, so onCreate loads the URL without headers or cookie setup.
     */
    public WebViewDialog(Context context, String url) {
        super(context);
        this.context = context;
        this.url = url;
    }

    /**
     * A positive retailerId, together with non-null user details, selects the header-and-cookie
     * branch in onCreate.
     */
    public WebViewDialog(Context context, String url, long retailerId) {
        super(context);
        this.context = context;
        this.url = url;
        this.mRetailerId = retailerId;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Android throws IllegalArgumentException for a receiver that is not registered, so this
        // relies on the registration made in onCreate.
        getContext().unregisterReceiver(onComplete);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                // -1 is the fallback when the broadcast carries no id; it cannot match an id
                // returned by enqueue.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                if (downloadID == id) {
                    Toast.makeText(ctxt, getContext().getString(R.string.data_is_downloaded_to_device), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Registered before any download can be enqueued, so the first completion broadcast is not
        // missed.
        getContext().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_view_dialog_layout);

        wb = (WebView) findViewById(R.id.dialog_web_view);
        wb.getSettings().setJavaScriptEnabled(true);

        wb.setWebChromeClient(new WebChromeClient() {
            // Not a WebChromeClient callback; the framework never invokes it.
            boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mExtraHeaders == null || mExtraHeaders.isEmpty()) {
                    view.loadUrl(url);
                } else {
                    System.out.println("All HEADERS (headers exist)" + mExtraHeaders);
                    view.loadUrl(url, mExtraHeaders);
                }
                return true;
            }
        });


        // Handles every link navigation in wb, so pages open inside the dialog and not in an
        // external browser.
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Once attached, the listener stays on wb and handles every later download too,
                // not only those from these URLs.
                if (url.contains("GetPDF") || url.contains("GetFileBO")) {
                    wb.setDownloadListener(new DownloadListener() {
                        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                            request.setMimeType(mimetype);
                            // Copies the WebView's cookies and user agent into the request, so
                            // DownloadManager fetches the file within the same session.
                            String cookies = CookieManager.getInstance().getCookie(url);
                            request.addRequestHeader("cookie", cookies);
                            request.addRequestHeader("User-Agent", userAgent);
                            request.setDescription("Downloading file...");
                            // The same guessed name, built from the URL, Content-Disposition and
                            // MIME type, is used for the notification title and the saved file.
                            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                            DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                            // Each enqueue overwrites downloadID, so only the latest download's
                            // completion produces the toast.
                            downloadID = dm.enqueue(request);
                            Toast.makeText(getContext(), "Downloading File", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // The close URL dismisses the dialog and is never loaded.
                if (url.equals(RequestStringBuilder.postCloseWebView())) {
                    WebViewDialog.this.dismiss();
                } else {
                    if (mExtraHeaders == null || mExtraHeaders.isEmpty()) {
                        view.loadUrl(url);
                    } else {
                        System.out.println("All HEADERS (headers exist)" + mExtraHeaders);
                        view.loadUrl(url, mExtraHeaders);
                    }
                }
                // Returning true tells WebView the app has handled the navigation itself through
                // the loadUrl calls above.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        // Applied after setContentView so the window fills the screen; the transparent background
        // lets the layout define the visible edges.
        WebViewDialog.this.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        WebViewDialog.this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Takes the plain path when there is no retailer id or no logged-in user, sending whatever
        // mExtraHeaders holds, which is empty at this point.
        if (mRetailerId <= 0 || BaseApplication.getUserDetails() == null) {
            if (mExtraHeaders == null || mExtraHeaders.isEmpty()) {
                wb.loadUrl(url);
            } else {
                System.out.println("FIRST LOAD HEADERS (headers exist)" + mExtraHeaders);
                wb.loadUrl(url, mExtraHeaders);
            }
        } else {
            mExtraHeaders = new HashMap<>();
            String retailerId = mRetailerId + "";
            String userNo = BaseApplication.getUserDetails().getmUserNo();
            mExtraHeaders.put("retailerid", retailerId);
            mExtraHeaders.put("userid", userNo);
            // The timestamp is taken once here; later navigations reuse this map, so they all send
            // the same value.
            mExtraHeaders.put("dateInMillis", new Date().getTime() + "");
            // Appends the retailer id, not userNo; for example a url ending in "page" with
            // retailer id 42 becomes "page?userid=42".
            url += "?userid" + "=" + retailerId;
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Existing cookies are removed first, so only the stored ones set below are sent to
            // the base URL.
            cookieManager.removeAllCookie();
            // The first stored cookie must also be non-empty; the other two need only be non-null.
            if (BaseApplication.getmCookie() != null && !BaseApplication.getmCookie().isEmpty()) {
                cookieManager.setCookie(RequestStringBuilder.getTamrizimBaseUrl(), BaseApplication.getmCookie());
            }
            if (BaseApplication.getF5SessionCookie() != null) {
                cookieManager.setCookie(RequestStringBuilder.getTamrizimBaseUrl(), BaseApplication.getF5SessionCookie());
            }
            if (BaseApplication.getF5LastSessionCookie() != null) {
                cookieManager.setCookie(RequestStringBuilder.getTamrizimBaseUrl(), BaseApplication.getF5LastSessionCookie());
            }
            System.out.println("All HEADERS (headers exist): " + mExtraHeaders);

            wb.getSettings().setSaveFormData(false);
            wb.loadUrl(url, mExtraHeaders);
        }
    }

    /**
     * Loads url into a second WebView from the layout and routes its downloads to a fixed file,
     * Downloads/downloadedFile.pdf. The enqueue result is not stored in downloadID, so no
     * completion toast follows.
     */
    private void downloadPdfFIle(String url) {
        wbForDownloading = (WebView) findViewById(R.id.wvForDownloading);
        wbForDownloading.getSettings().setJavaScriptEnabled(true);
        wbForDownloading.getSettings().setAllowFileAccess(true);
        wbForDownloading.loadUrl(url);
        wbForDownloading.getSettings().setLoadWithOverviewMode(true);
        wbForDownloading.getSettings().setUseWideViewPort(true);
        wbForDownloading.getSettings().setBuiltInZoomControls(true);
        // This client is set on wb, not on wbForDownloading, and replaces the one from onCreate,
        // so wb then loses the close-URL and header handling.
        wb.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        wbForDownloading.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "downloadedFile.pdf");
                DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);
                Toast.makeText(getContext(), "Downloading File", Toast.LENGTH_LONG).show();
            }
        });
    }
}
