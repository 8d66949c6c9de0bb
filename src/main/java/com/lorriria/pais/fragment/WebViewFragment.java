/*
 * Shows a titled web page and closes itself when the home button is tapped or the page navigates
 * to the close URL from RequestStringBuilder. onCreateView reads the title, URL and retailer id
 * from the arguments, finds the views and then sets up the WebView. With a positive retailer id
 * and user details present, it builds retailer, user and timestamp headers, replaces the WebView
 * cookies with the session cookies and loads the URL with those headers. Otherwise it loads the
 * URL plainly. The WebViewClient reuses the same header map for later navigations to the starting
 * URL's host.
 */
package com.lorriria.pais.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorriria.pais.R;
import com.lorriria.pais.services.RequestStringBuilder;
import com.lorriria.pais.utils.BaseApplication;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows html pages in a WebView. When a retailer is given, the page is loaded
 * with the retailer and user headers and the session cookies.
 */
public class WebViewFragment extends Fragment {

    public static final String TAG = "WebViewFragment";

    private ImageButton mBtnVisitHome;
    private TextView mTxtWebViewTitle;

    private WebView wb;

    /**
     * The title, URL and retailer id belong to each instance. They are read from the fragment
     * arguments, so a recreated fragment gets back its own values.
     */
    private String mUrl;

    private int mRetailerId;

    private String mTitle;


    /**
     * Starts empty and is replaced only in setWebView's retailer branch. The WebViewClient reads
     * this field on each navigation, so it sees the map built after the client was set. The field
     * belongs to the fragment instance, so it keeps its entries if the view is created again.
     */
    private Map<String, String> mExtraHeaders = new HashMap<>();

    public WebViewFragment() {
        // Required empty constructor
    }

    public static WebViewFragment newInstance(long retailerId, String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        // Stored as an int because onCreateView reads it back with getInt. A missing argument
        // reads as 0, which skips the header branch.
        args.putInt("retailerId", (int) retailerId);
        args.putString("title", title);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mRetailerId = getArguments().getInt("retailerId");
            mTitle = getArguments().getString("title");
            mUrl = getArguments().getString("url");
        }
        View root = inflater.inflate(R.layout.fragment_web_view, container, false);
        // The views must be found before setGeneralData and setWebView use them. setGeneralData
        // sets the title without a null check.
        initReference(root);
        setGeneralData();
        setWebView();
        setButtonClicks();
        return root;
    }

    private void setButtonClicks() {
        if (mBtnVisitHome != null) {
            // Popping the back stack removes this fragment, the same action the close URL
            // triggers.
            mBtnVisitHome.setOnClickListener(view ->
                    getFragmentManager().popBackStack());
        }
    }

    private void initReference(View view) {
        mTxtWebViewTitle = view.findViewById(R.id.txtWebViewTitle);
        mBtnVisitHome = view.findViewById(R.id.btnVisitHome);
        wb = view.findViewById(R.id.dialog_web_view);
    }

    private void setGeneralData() {
        mTxtWebViewTitle.setText(mTitle);
    }

    private void setWebView() {
        if (wb != null) {
            wb.getSettings().setJavaScriptEnabled(true);
            wb.setWebViewClient(new WebViewClient() {
                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlToLoad) {
                    // The close URL is never loaded. It closes this page as the home button does.
                    if (urlToLoad.equals(RequestStringBuilder.postCloseWebView())) {
                        getFragmentManager().popBackStack();
                    } else {

                        // Headers go only to the same host as mUrl. Other hosts get a plain load,
                        // so the retailer and user ids stay on that host.
                        if (mExtraHeaders != null && !mExtraHeaders.isEmpty() && isSameHost(urlToLoad, mUrl)) {
                            System.out.println("All HEADERS (headers exist)" + mExtraHeaders);
                            view.loadUrl(urlToLoad, mExtraHeaders);
                        } else {
                            view.loadUrl(urlToLoad);
                        }
                    }


                    // Returning true stops the WebView from loading the URL itself. Each
                    // navigation that reaches here is either loaded by the calls above or dropped,
                    // as the close URL is.
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {
                    // Load errors are ignored.
                }
            });


            // Both a positive retailer id and user details are needed. For example, retailer 0
            // falls through to the else branch.
            if (mRetailerId > 0 && (BaseApplication.getUserDetails() != null)) {

                mExtraHeaders = new HashMap<>();
                String userId = mRetailerId + "";
                String userNo = BaseApplication.getUserDetails().getmUserNo();
                mExtraHeaders.put("retailerid", userId);
                mExtraHeaders.put("userid", userNo);
                // The timestamp is taken once here, so later navigations through the client send
                // this same value rather than a fresh one.
                mExtraHeaders.put("dateInMillis", new Date().getTime() + "");

                /** Attach the session cookies so the WebView calls are made with the session. */
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // All stored cookies are cleared first, so only the cookies set below remain for
                // the WebView.
                cookieManager.removeAllCookie();
                if (BaseApplication.getmCookie() != null && !BaseApplication.getmCookie().isEmpty()) {
                    cookieManager.setCookie(RequestStringBuilder.getTamrizimBaseUrl(), BaseApplication.getmCookie());
                }

                /** Attach the F5 session cookies for the tamrizim base url. */
                if (BaseApplication.getF5SessionCookie() != null && BaseApplication.getF5LastSessionCookie() != null) {
                    cookieManager.setCookie(RequestStringBuilder.getTamrizimBaseUrl(),
                            BaseApplication.getF5SessionCookie());
                    cookieManager.setCookie(RequestStringBuilder.getTamrizimBaseUrl(),
                            BaseApplication.getF5LastSessionCookie());
                }
                System.out.println("All HEADERS (headers exist): " + mExtraHeaders);

                wb.getSettings().setSaveFormData(false);

                // The query parameter carries the retailer id held in userId. For example, mUrl
                // ending in /page with retailer 42 loads /page?userid=42.
                wb.loadUrl(mUrl + "?userid=" + userId, mExtraHeaders);
            } else {
                // This branch has headers only if an earlier view creation of this same instance
                // filled the map, since the field starts empty.
                if (mExtraHeaders != null && !mExtraHeaders.isEmpty()) {
                    System.out.println("FIRST LOAD HEADERS (headers exist)" + mExtraHeaders);
                    wb.loadUrl(mUrl, mExtraHeaders);
                } else {
                    wb.loadUrl(mUrl);
                }


            }
        }

    }

    private static boolean isSameHost(String url, String baseUrl) {
        if (url == null || baseUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

}
