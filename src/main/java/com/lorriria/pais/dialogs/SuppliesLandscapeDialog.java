/*
 * Shows a full-screen, untitled dialog whose WebView loads a local HTML column chart from the app
 * assets. The chart pulls its data from the ResponseHishgadDelivery array given to the
 * constructor. A ChartWebInterface object, exposed to the page's JavaScript as Android, hands out
 * the array length and then one date or one order total per call. Each of those two getters moves
 * its own cursor forward. A progress bar stays on top until the page finishes loading, and
 * pressing back while showing dismisses the dialog and removes the VisitHishgadSuppliesFragment
 * screen.
 */
package com.lorriria.pais.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.ResponseHishgadDelivery;
import com.lorriria.pais.utils.DateUtil;

import java.util.Objects;

public class SuppliesLandscapeDialog extends Dialog {
    private Context context;
    private WebView webView;
    private ResponseHishgadDelivery[] responseHishgadDeliveries;
    private ProgressBar mProgressBar;

    public SuppliesLandscapeDialog(Context context, ResponseHishgadDelivery[] deliveries) {
        super(context);
        this.context = context;
        this.responseHishgadDeliveries = deliveries;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_supplies_landscape);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mProgressBar = findViewById(R.id.DialogSuppliesLandScapeProgressBar);
        // bringToFront keeps the progress bar drawn above the WebView while the page loads.
        mProgressBar.bringToFront();
        setupChart();
    }

    @Override
    public void onBackPressed() {

        if (isShowing()) {
            dismiss();
            // The context must be a FragmentActivity or this cast throws ClassCastException.
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            fragmentManager.popBackStack();
            // requireNonNull throws NullPointerException if no fragment carries this tag.
            fragmentManager.beginTransaction().remove(Objects.requireNonNull(fragmentManager.findFragmentByTag("VisitHishgadSuppliesFragment"))).commit();
        } else {
            super.onBackPressed();
        }
    }

    private void setupChart() {
        WebView webView = findViewById(R.id.DialogLandscapeSuppliesWebView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the progress bar once the chart page has loaded.
                mProgressBar.setVisibility(View.GONE);
            }
        });
        // The page reaches the getters below as Android.getDate() and so on; only the methods
        // marked @JavascriptInterface are exposed. JavaScript is enabled so the page's script can
        // run.
        webView.addJavascriptInterface(new ChartWebInterface(), "Android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/supplies_column_chart.html");
    }

    /**
     * Each getter keeps its own cursor starting at 0, so the page may call getDate and getSupplies
     * at most getSize() times each. One more call reads past the end and throws
     * ArrayIndexOutOfBoundsException. With 3 deliveries, the third getDate call returns the date
     * at index 2.
     */
    public class ChartWebInterface {
        int datePosition = 0;
        int suppliesPosition = 0;

        @JavascriptInterface
        public String getDate() {

            String date;

            // DateUtil.getDateFromStr turns the raw mDate text into the string sent to the page.
            date = DateUtil.getDateFromStr(responseHishgadDeliveries[datePosition].getmDate());
            datePosition++;
            return date;
        }

        @JavascriptInterface
        public long getSupplies() {
            long sum =0;
            // Long.valueOf parses the total text, so "1500" gives 1500, and text that is not a
            // number throws NumberFormatException.
            sum = Long.valueOf(responseHishgadDeliveries[suppliesPosition].getmTotalOrderSum());
            suppliesPosition++;
            return sum;
        }

        @JavascriptInterface
        public long getSize() {
            // Gives the page the number of date and total pairs it can request.
            return responseHishgadDeliveries.length;
        }
    }
}
