/*
 * Displays one document chosen by URL and lets the user sign it. Arguments come in through
 * newInstance and are restored in onCreate. onViewCreated then runs initReference first, because
 * the later steps use the views it finds. setWebView picks a display path from the file name:
 * office formats are handed from the WebView's download listener to DownloadManager, PDFs are
 * streamed over HttpURLConnection into PDFView by an AsyncTask, and anything else is loaded as an
 * image with Picasso. The signature pad uploads the drawing as a PNG through VolleyController and
 * pops the back stack on success. A download-complete receiver is registered in onCreateView and
 * unregistered in onDestroy.
 */
package com.lorriria.pais.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorriria.pais.R;
import com.lorriria.pais.activity.BaseActivity;
import com.lorriria.pais.object.DrawingView;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestUserPhotos;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.PreferencesHelper;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WebViewDocFragment extends Fragment {

    public static final String TAG = "WebViewDocFragment";

    /**
     * Every argument is written by newInstance into the arguments Bundle and read back in
     * onCreate. Each instance keeps its own values, and they survive process recreation.
     */
    private String mUrl, mTitle, mFileName;
    private int mPosition, mId;
    private long mRetailerNum;
    private boolean mIsSigned, mNoSignature;
    private TextView mTxtWebViewTitle, mTvSaveBtnIv;
    private ImageButton mBtnVisitHome;
    /**
     * Shows a toast when the download whose id is in downloadID finishes.
     */
    private BroadcastReceiver onComplete;
    /**
     * Set from DownloadManager.enqueue in downloadDoc; the receiver compares completed-download
     * ids against it.
     */
    private long downloadID;
    private WebView wb;
    private LinearLayout mLLSignatureContainer, mLlSignature;
    private PDFView mPdfView;
    private ImageView ivImage;
    private static final String PDF = ".pdf";
    private static final String GOOGLE_DOCS = "docs.google.com";
    /**
     * Prefix that isPdfFormat puts in front of a link so the PDF opens through the hosted viewer
     * page.
     */
    private static final String PDF_VIEWER_URL = "http://docs.google.com/gview?embedded=true&url=";
    private Map<String, String> mExtraHeaders = new HashMap<>();

    public static WebViewDocFragment newInstance(String pdfUrl, String title, String fileName, int id, long retailerNum, int position, boolean isSigned, boolean noSignature) {
        WebViewDocFragment fragment = new WebViewDocFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("fileName", fileName);
        args.putString("title", title);
        args.putString("url", pdfUrl);
        args.putInt("position", position);
        args.putLong("retailerNum", retailerNum);
        args.putBoolean("isSigned", isSigned);
        args.putBoolean("noSignature", noSignature);
        fragment.setArguments(args);
        return fragment;
    }

    public WebViewDocFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mId = args.getInt("id");
            mFileName = args.getString("fileName");
            mTitle = args.getString("title");
            mUrl = args.getString("url");
            mPosition = args.getInt("position");
            mRetailerNum = args.getLong("retailerNum");
            mIsSigned = args.getBoolean("isSigned");
            mNoSignature = args.getBoolean("noSignature");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_web_view_doc, container, false);
        // The default of -1 is used when the broadcast carries no id; only a completion for our
        // own enqueued id shows the toast.
        onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadID == referenceId) {
                    Toast.makeText(context, getString(R.string.data_is_downloaded_to_device), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Paired with the unregisterReceiver call in onDestroy.
        getContext().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initReference(view);
        setGeneralData();
        setWebView();
        setSignature();
        setButtonClicks();
    }

    /**
     * Builds a black, anti-aliased, round-capped stroke of 7 px for the DrawingView, wires the
     * save button to upload its drawing, and then adds the pad to the signature container.
     */
    private void setSignature() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(getResources().getColor(R.color.solid_black));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(7f);

        final DrawingView dv = new DrawingView(getActivity(), paint);
        dv.setBackgroundColor(Color.WHITE);
        mTvSaveBtnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the drawing into an immutable ARGB_8888 bitmap, which is what gets
                // uploaded.
                Bitmap bmp = dv.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                ((BaseActivity) getActivity()).setProgressDialog(true, false);
                // The progress dialog shown just above is hidden on success, on a generic error
                // and in the catch block; the session-expired branch calls doLogout instead.
                try {
                    // The name is cut at the first occurrence of its extension (the R.string.jpg
                    // text or PDF), which split treats as a regex. This keeps the old extension
                    // out of the uploaded name, since ".png" is appended below.
                    if (mFileName.contains(".jpg")) {
                        String[] arrImageJpg = mFileName.split(getString(R.string.jpg));
                        mFileName = arrImageJpg[0];
                    }
                    if (mFileName.contains(PDF)) {
                        String[] arrImageJpg = mFileName.split(PDF);
                        mFileName = arrImageJpg[0];
                    }

                    // The upload name always ends in ".png". For example, "contract.pdf" is cut to
                    // "contract" and sent as "contract.png".
                    RequestUserPhotos request = new RequestUserPhotos(mRetailerNum, "", bmp, mId, mFileName + ".png", null);
                    ((BaseActivity) getActivity()).getService()
                            .getController(VolleyController.class)
                            .postUserPhotos(request, null,
                                    new Response.Listener<NetworkResponse>() {
                                        @Override
                                        public void onResponse(NetworkResponse response) {
                                            // On success the fragment pops itself and sets both
                                            // the preference flag and the BaseApplication flag,
                                            // which mark the return as coming back from signing.
                                            Toast.makeText(getActivity(), getString(R.string.successfully_saved), Toast.LENGTH_SHORT).show();
                                            String responseString = new String(response.data);
                                            Log.e(TAG, "onResponse: " + responseString);
                                            getFragmentManager().popBackStack();
                                            PreferencesHelper.setFromSign(getActivity(), true);
                                            BaseApplication.setIsGoingBackFromWebViewDocFragment(true);
                                            ((BaseActivity) getActivity()).setProgressDialog(false, false);
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.e("ASD", "signDoc error: " + new Gson().toJson(error));
                                            // The null checks cover errors that carry no
                                            // networkResponse; only the session status code logs
                                            // the user out.
                                            if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                                Toast.makeText(getActivity(), getActivity().getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                                ((BaseActivity) getActivity()).doLogout();
                                            } else {
                                                ((BaseActivity) getActivity()).setProgressDialog(false, false);
                                                // Any other failure shows a dialog with hard-coded
                                                // text and a neutral button that only dismisses it.
                                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                                alertDialog.setTitle("טעות..");
                                                alertDialog.setMessage("משהו השתבש, נסה שנית.");
                                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "אוקי",
                                                        (dialog, which) -> dialog.dismiss());
                                                alertDialog.show();
                                            }
                                        }
                                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    ((BaseActivity) getActivity()).setProgressDialog(false, false);
                }
            }
        });

        mLLSignatureContainer.addView(dv);
    }

    private void setButtonClicks() {
        // The home button may be absent from the layout, so the listener is attached only when it
        // was found.
        if (mBtnVisitHome != null) {
            mBtnVisitHome.setOnClickListener(view -> {
                getFragmentManager().popBackStack();
                BaseApplication.setIsGoingBackFromWebViewDocFragment(true);
            });
        }
    }

    private void initReference(View view) {
        mTxtWebViewTitle = view.findViewById(R.id.txtWebDocViewTitle);
        mBtnVisitHome = view.findViewById(R.id.btnDocVisitHome);
        wb = view.findViewById(R.id.dialogDoc_web_view);
        mPdfView = view.findViewById(R.id.pdfView);
        ivImage = view.findViewById(R.id.ivWebViewDoc);
        // signature
        mLlSignature = view.findViewById(R.id.ll_signature);
        // The signature area is VISIBLE only when the document is not signed and mNoSignature is
        // true. For example, isSigned=false with noSignature=true shows it, while isSigned=true
        // hides it whatever noSignature is.
        if (mIsSigned) {
            mLlSignature.setVisibility(View.GONE);
        } else if (mNoSignature) {
            mLlSignature.setVisibility(View.VISIBLE);
        } else {
            mLlSignature.setVisibility(View.GONE);
        }
        mLLSignatureContainer = view.findViewById(R.id.LlSignDocumentSignatureContainer);
        mTvSaveBtnIv = view.findViewById(R.id.TvSignDocumentSaveBtn);
        // The root view must be focusable and focused to get key events. The listener then
        // consumes BACK, sets the return flag and pops this fragment; other keys return false and
        // pass on.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((view12, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                BaseApplication.setIsGoingBackFromWebViewDocFragment(true);
                getFragmentManager().popBackStack();
                return true;
            }
            return false;
        });
    }

    private void setGeneralData() {
        mTxtWebViewTitle.setText(mTitle);
    }

    /**
     * Every step runs only when the WebView was found in the layout.
     */
    private void setWebView() {

        if (wb != null) {
            WebSettings ws = wb.getSettings();
            wb.setWebChromeClient(new WebChromeClient());
            ws.setJavaScriptEnabled(true);

            // zoom web View
            ws.setLoadWithOverviewMode(true);
            ws.setUseWideViewPort(true);
            ws.setBuiltInZoomControls(true);

            wb.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                // Links containing ".pdf" are rewritten by isPdfFormat; every other link loads in
                // this same WebView. Returning true stops the WebView's own handling, since the
                // load has already been started here.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.contains(PDF)) {
                        view.loadUrl(isPdfFormat(url));
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }
            });

            // check pdf, docs and img type
            if (mFileName.contains(".docx") || mFileName.contains(".doc") || mFileName.contains(".xlsx") || mFileName.contains(".xls") ||
                    mFileName.contains(".csv") || mFileName.contains(".ppt") || mFileName.contains(".pptx")) {
                wb.setVisibility(View.GONE);
                mPdfView.setVisibility(View.GONE);
                // The document itself is not shown in the app; downloadDoc lets the WebView
                // request the URL and hands the download to DownloadManager.
                downloadDoc(mUrl);
            } else if (mFileName.contains(PDF)) {
                wb.setVisibility(View.GONE);
                mPdfView.setVisibility(View.VISIBLE);
                // The network read must happen off the main thread, so the AsyncTask fetches the
                // stream before PDFView loads it.
                new LoadPdfFromUrlAsyncTask().execute(mUrl);
            } else {
                mPdfView.setVisibility(View.GONE);
                wb.setVisibility(View.VISIBLE);
                wb.loadUrl(mUrl);
                wb.setVisibility(View.GONE);
                ivImage.setVisibility(View.VISIBLE);
                // Logging is switched on for the shared Picasso instance, and the URL is then
                // loaded into ivImage.
                Picasso.get().setLoggingEnabled(true);
                Picasso.get().load(mUrl).into(ivImage);
            }
        }

    }

    /**
     * doInBackground returns a buffered response stream only for HTTP 200; any other status or an
     * IOException yields null. onPostExecute runs on the main thread and passes the result to
     * PDFView, which reads the stream.
     */
    class LoadPdfFromUrlAsyncTask extends AsyncTask<String, Void, InputStream> {
        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                if (urlConnection.getResponseCode() == 200) {
                    inputStream = new BufferedInputStream((urlConnection.getInputStream()));
                }
            } catch (IOException e) {
                return null;
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream result) {
            mPdfView.setVisibility(View.VISIBLE);
            mPdfView.fromStream(result).load();
        }
    }

    /**
     * Wraps the path in an iframe pointing at the hosted viewer and loads it as inline HTML data.
     */
    public void openDocument(String path) {
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setAllowFileAccess(true);
        String add = "<iframe src='http://docs.google.com/gview?embedded=true&url=" + path + "' width='100%' height='100%' style='border: none;'></iframe>";
        wb.loadData(add, "text/html", "UTF-8");
    }

    /**
     * The WebView requests the URL; when it treats the response as a download, the listener builds
     * a DownloadManager request. Because loadUrl is asynchronous, the listener set right after it
     * is already in place when the response arrives.
     */
    private void downloadDoc(String url) {
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setAllowFileAccess(true);
        wb.loadUrl(url);
        wb.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimetype);
                // Passing the WebView's cookies and user agent lets the download go out with the
                // same session as the page.
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading file...");
                // The file name is guessed from the URL, content-disposition and MIME type. It
                // serves as both the notification title and the file name in the public Downloads
                // directory.
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                DownloadManager dManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                // The enqueue id is kept so onComplete can recognise this download's completion
                // broadcast.
                downloadID = dManager.enqueue(request);
                Toast.makeText(getContext(), "Downloading File", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null URL is returned unchanged, and so is any URL already containing the docs.google.com
     * host. Any other URL u becomes PDF_VIEWER_URL followed by u, with no encoding.
     */
    private String isPdfFormat(String url) {
        if (url != null) {
            if (!url.contains(GOOGLE_DOCS)) {
                url = PDF_VIEWER_URL + url;
            }
        }
        return url;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreateView.
        getContext().unregisterReceiver(onComplete);
    }
}
