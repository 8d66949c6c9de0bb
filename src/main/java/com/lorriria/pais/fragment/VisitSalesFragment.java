/*
 * Shows a per-game sales breakdown for the retailer of the current visit. onCreateView picks the
 * matching entry from the application-wide total-sales array, comparing retailer numbers with the
 * visit held by VisitActivity, and stores it in mRetailerSales. Only after that does it load a
 * local HTML chart whose script reads figures through ChartWebInterface, exposed under the name
 * "Android". It also inflates one colored table row per game icon, then moves the separator line
 * and the totals row to the end of the table.
 */
package com.lorriria.pais.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorriria.pais.R;
import com.lorriria.pais.activity.VisitActivity;
import com.lorriria.pais.services.objects.response.TotalSalesNewResponseRetailerSales;
import com.lorriria.pais.services.objects.response.TotalSalesNewResponseRetailerSalesUserSales;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;

import java.util.ArrayList;
import java.util.Objects;

public class VisitSalesFragment extends Fragment {

    /**
     * Static, so one value is shared by every instance; it is only written by newInstance(long).
     */
    private static long mRetailerNumber;
    /**
     * Parallel to formsColors: row i gets icon i and color i, and the row loop runs
     * formsIcons.length (7) times, so formsColors must be at least as long.
     */
    private int[] formsIcons = {R.drawable.lotto_logo, R.drawable.chance_logo, R.drawable.logo_777, R.drawable.logo_123, R.drawable.chishgad_logo, R.drawable.keno_logo, R.drawable.keno_logo};
    private int[] formsColors = {R.color.sales_data_red, R.color.sales_data_green, R.color.sales_data_pink, R.color.sales_data_blue, R.color.sales_data_yellow, R.color.sales_data_dark_yellow, R.color.sales_data_dark_yellow};
    private TotalSalesNewResponseRetailerSales mRetailerSales;
    private ArrayList<TotalSalesNewResponseRetailerSalesUserSales> mUserSales;
    private LinearLayout tableDataLayout;
    private ImageView btnHome;

    public VisitSalesFragment() {
        // Required empty public constructor
    }

    public static VisitSalesFragment newInstance(long number) {
        VisitSalesFragment fragment = new VisitSalesFragment();
        mRetailerNumber = number;
        return fragment;
    }

    public static VisitSalesFragment newInstance() {
        VisitSalesFragment fragment = new VisitSalesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_visit_sales, container, false);

        // getRetailerSales keeps only the entry whose retailer number matches the current visit.
        TotalSalesNewResponseRetailerSales[] response = BaseApplication.getmTotalSales();
        mRetailerSales = getRetailerSales(response);
        mUserSales = mRetailerSales.getmUserSales();

        setupChart(view);
        tableDataLayout = view.findViewById(R.id.FragmentVisitSalesDataLayout);
        btnHome = view.findViewById(R.id.btnVisitSalesHome);
        // The home button behaves like the system back button.
        btnHome.setOnClickListener(v -> {
            ((FragmentActivity) Objects.requireNonNull(getActivity())).onBackPressed();
        });
        LinearLayout totalLayout = view.findViewById(R.id.FragmentVisitSalesTotalLayout);
        View line = view.findViewById(R.id.FragmentVisitSalesLine);

        for (int i = 0; i < formsIcons.length; i++) {
            // Inflated with a null parent, so the row has no layout params until they are set
            // explicitly below.
            LinearLayout tableData = (LinearLayout) inflater.inflate(R.layout.item_sales_data, null, false);
            TextView textPiece = tableData.findViewById(R.id.ItemSalesDataPiece);
            TextView textSales = tableData.findViewById(R.id.ItemSalesDataSales);
            TextView textAverageArea = tableData.findViewById(R.id.ItemSalesDataAverageArea);
            View color = tableData.findViewById(R.id.ItemSalesDataColor);
            ImageView image = tableData.findViewById(R.id.ItemSalesDataFormImage);
            color.setBackgroundColor(((FragmentActivity) Objects.requireNonNull(getActivity())).getResources().getColor(formsColors[i]));
            image.setImageResource(formsIcons[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so this is a 5 px top gap between rows.
            params.setMargins(0, 5, 0, 0);
            tableData.setLayoutParams(params);
            tableDataLayout.addView(tableData);

        }

        // Removing and re-adding the line and totals row moves them after the rows just added, so
        // the table ends with line, then totals. This assumes both are direct children of
        // tableDataLayout.
        tableDataLayout.removeView(totalLayout);
        tableDataLayout.removeView(line);
        tableDataLayout.addView(line);
        tableDataLayout.addView(totalLayout);

        return view;
    }

    /**
     * Each game getter scans the retailer's user sales and returns the net sales of the first
     * entry whose brand id matches, or 0 when none matches. The list is read again on every call.
     */
    public class ChartWebInterface {

        @JavascriptInterface
        public double getLoto() {
            for (TotalSalesNewResponseRetailerSalesUserSales data : mRetailerSales.getmUserSales()) {
                if (data.getmBrandId() == Consts.GAME_LOTO) {
                    return data.getmNetSales();
                }
            }
            return 0;
        }

        @JavascriptInterface
        public double getChance() {
            for (TotalSalesNewResponseRetailerSalesUserSales data : mRetailerSales.getmUserSales()) {
                if (data.getmBrandId() == Consts.GAME_CHANCE) {
                    return data.getmNetSales();
                }
            }
            return 0;
        }

        @JavascriptInterface
        public double get777() {
            for (TotalSalesNewResponseRetailerSalesUserSales data : mRetailerSales.getmUserSales()) {
                if (data.getmBrandId() == Consts.GAME_777) {
                    return data.getmNetSales();
                }
            }
            return 0;
        }

        @JavascriptInterface
        public double get123() {
            for (TotalSalesNewResponseRetailerSalesUserSales data : mRetailerSales.getmUserSales()) {
                if (data.getmBrandId() == Consts.GAME_123) {
                    return data.getmNetSales();
                }
            }
            return 0;
        }

        @JavascriptInterface
        public double getHishGad() {
            for (TotalSalesNewResponseRetailerSalesUserSales data : mRetailerSales.getmUserSales()) {
                if (data.getmBrandId() == Consts.GAME_HISHGAD) {
                    return data.getmNetSales();
                }
            }
            return 0;
        }

        /**
         * Returns a fixed 0 and reads no sales data.
         */
        @JavascriptInterface
        public long getSundayMySalesData() {
            return 0;
        }

        @JavascriptInterface
        public double getCasino() {
            for (TotalSalesNewResponseRetailerSalesUserSales data : mRetailerSales.getmUserSales()) {
                if (data.getmBrandId() == Consts.GAME_EIL) {
                    return data.getmNetSales();
                }
            }
            return 0;
        }

        @JavascriptInterface
        public double getSubscriptions() {
            for (TotalSalesNewResponseRetailerSalesUserSales data : mRetailerSales.getmUserSales()) {
                if (data.getmBrandId() == Consts.GAME_SUBSCRIBERS) {
                    return data.getmNetSales();
                }
            }
            return 0;
        }

        /**
         * Sums net sales over all entries and appends the double as Java prints it, so entries of
         * 120.5 and 79.5 give "Total Sales: 200.0", and an empty list gives "Total Sales: 0.0".
         */
        @JavascriptInterface
        public String getTitle() {
            double total = 0;
            for (TotalSalesNewResponseRetailerSalesUserSales data : mRetailerSales.getmUserSales()) {
                total += data.getmNetSales();
            }
            return "Total Sales: " + total;
        }
    }

    /**
     * Linear scan comparing retailer numbers with equals. The host activity must be a
     * VisitActivity, or the cast throws. With no match it returns a new object from the
     * no-argument constructor instead of null.
     */
    private TotalSalesNewResponseRetailerSales getRetailerSales(TotalSalesNewResponseRetailerSales[] response) {
        for (TotalSalesNewResponseRetailerSales responseData : response) {
            if (responseData.getmRetailerNo().equals(((VisitActivity) Objects.requireNonNull(getActivity())).mVisit.getmRetailerNo())) {
                return responseData;
            }
        }
        return new TotalSalesNewResponseRetailerSales();
    }

    /**
     * The bridge is added before loadUrl so the chart page's script can already call "Android"
     * while it loads.
     */
    private void setupChart(View view) {
        WebView webView = view.findViewById(R.id.FragmentVisitSalesWebView);
        webView.addJavascriptInterface(new ChartWebInterface(), "Android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/chart.html");
    }
}
