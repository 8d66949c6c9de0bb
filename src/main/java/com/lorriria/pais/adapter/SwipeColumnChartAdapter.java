/*
 * Builds seven swipeable pages, one per game type, each showing a game logo above a WebView column
 * chart loaded from a bundled HTML asset. instantiateItem asks the dialog whether day or week mode
 * is active and registers the matching bridge object under the JavaScript name "Android" before
 * loading the page, so the page's script can pull bar values, colors and a title from Java.
 * getItemPosition returns POSITION_NONE, so after notifyDataSetChanged every page is rebuilt and
 * reads the mode again. getCount, the logo array and the color array are all indexed by the same
 * page position and hold seven entries each.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.lorriria.pais.R;
import com.lorriria.pais.dialogs.SalesLandscapeDialog;

public class SwipeColumnChartAdapter extends PagerAdapter {

    /**
     * Compared against salesLandscapeDialog.isDayOrWeek(); any value other than BY_DAY selects the
     * weekly chart.
     */
    public static final int BY_DAY = 0;
    public static final int BY_WEEK = 1;

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Logo for each page, indexed by pager position; it must have at least getCount() entries or
     * instantiateItem throws ArrayIndexOutOfBoundsException. The last two entries are the same
     * drawable.
     */
    private int[] gameTypeImages = new int[]{
            R.drawable.lotto_logo,
            R.drawable.chance_logo,
            R.drawable.logo_777,
            R.drawable.logo_123,
            R.drawable.chishgad_logo,
            R.drawable.keno_logo,
            R.drawable.keno_logo
    };
    /**
     * Chart color for each page, returned by the daily bridge's getColor with the same position
     * index as the logo array.
     */
    private String[] gamesColorsArray = new String[]{
            "#fd000a",
            "#009042",
            "#c00067",
            "#00aee9",
            "#fee014",
            "#efaa35",
            "#efaa35"
    };

    private int position;
    private SalesLandscapeDialog salesLandscapeDialog;

    public SwipeColumnChartAdapter(SalesLandscapeDialog salesLandscapeDialog, Context context) {
        this.salesLandscapeDialog = salesLandscapeDialog;
        this.context = context;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the inflated root view itself as the page key, so an identity
        // comparison is enough; the cast requires that root to be a RelativeLayout.
        return arg0 == ((RelativeLayout) arg1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.swipe_sales_column_chart, container, false);

        ImageView gameTypeImg = (ImageView) itemView.findViewById(R.id.SwipeSalesColumnGameTypeImg);
        gameTypeImg.setImageResource(gameTypeImages[position]);

        // The mode is read only when a page is created, so a page the pager keeps alive shows its
        // old mode until it is rebuilt.
        if(salesLandscapeDialog.isDayOrWeek() == BY_DAY){
            setupChartByDay(itemView, position);
        } else {
            setupChartByWeek(itemView, position);
        }

        // The pager does not attach the view itself, so it must be added here and removed again in
        // destroyItem.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView from instantiateItem; it relies on the same RelativeLayout root.
        container.removeView((RelativeLayout) object);

    }

    @Override
    public int getCount() {
        return 7;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale on notifyDataSetChanged, so the pager
        // destroys and re-instantiates them instead of reusing views built for the other mode.
        return POSITION_NONE;
    }

    private void setupChartByWeek(View view, int position) {
        WebView weekColumnWebView = (WebView) view.findViewById(R.id.SwipeSalesColumnWebView);
        // The bridge is injected only into pages loaded after this call, so it has to come before
        // loadUrl.
        weekColumnWebView.addJavascriptInterface(new ChartWebInterfaceByWeek(position), "Android");

        String URL = "file:///android_asset/column_chart_by_week.html";
        // Without JavaScript enabled, the chart page could not run or call the bridge.
        weekColumnWebView.getSettings().setJavaScriptEnabled(true);


        weekColumnWebView.loadUrl(URL);
    }

    public class ChartWebInterfaceByWeek {

        /**
         * Index of the page this bridge was created for.
         */
        int position;

        public ChartWebInterfaceByWeek(int position){
            this.position = position;
        }

        @JavascriptInterface
        public long getSundayMySalesData() {
            return 142;
        }

        @JavascriptInterface
        public long getSundayAreaData() {
            return 142;
        }

        @JavascriptInterface
        public long getSundayNationalData() {
            return 142;
        }

        @JavascriptInterface
        public long getMondayMySalesData() {
            return 142;
        }

        @JavascriptInterface
        public long getMondayAreaData() {
            return 142;
        }

        @JavascriptInterface
        public long getMondayNationalData() {
            return 142;
        }

        @JavascriptInterface
        public long getThuesdayMySalesData() {
            return 142;
        }

        @JavascriptInterface
        public long getThuesdayAreaData() {
            return 142;
        }

        @JavascriptInterface
        public long getThuesdayNationalData() {
            return 142;
        }

        @JavascriptInterface
        public long getWednesdayMySalesData() {
            return 142;
        }

        @JavascriptInterface
        public long getWednesdayAreaData() {
            return 142;
        }

        @JavascriptInterface
        public long getWednesdayNationalData() {
            return 142;
        }

        @JavascriptInterface
        public long getThursdayMySalesData() {
            return 142;
        }

        @JavascriptInterface
        public long getThursdayAreaData() {
            return 142;
        }

        @JavascriptInterface
        public long getThursdayNationalData() {
            return 142;
        }

        @JavascriptInterface
        public long getFridayMySalesData() {
            return 142;
        }

        @JavascriptInterface
        public long getFridayAreaData() {
            return 142;
        }

        @JavascriptInterface
        public long getFridayNationalData() {
            return 142;
        }

        @JavascriptInterface
        public long getSaturdayMySalesData() {
            return 142;
        }

        @JavascriptInterface
        public long getSaturdayAreaData() {
            return 142;
        }

        @JavascriptInterface
        public long getSaturdayNationalData() {
            return 142;
        }

        /**
         * These series colors are the same on every page, unlike the daily chart, which takes its
         * color from gamesColorsArray by position.
         */
        @JavascriptInterface
        public String getMySalesColor() {
            return "#C00067";
        }

        @JavascriptInterface
        public String getAreaColor() {
            return "#EB5CA9";
        }

        @JavascriptInterface
        public String getNationalColor() {
            return "#7A0041";
        }
    }



    /**
     * Same steps as setupChartByWeek: bridge first, then JavaScript, then load, but with the daily
     * asset and bridge.
     */
    private void setupChartByDay(View view, int position) {
        WebView dayColumnWebView = (WebView) view.findViewById(R.id.SwipeSalesColumnWebView);
        dayColumnWebView.addJavascriptInterface(new ChartWebInterfaceByDay(position), "Android");

        String URL = "file:///android_asset/column_chart_by_day.html";
        dayColumnWebView.getSettings().setJavaScriptEnabled(true);

        dayColumnWebView.loadUrl(URL);
    }

    /**
     * Bridge for the daily chart: one value for each hour from 8 to 19, the game's color, and a
     * title string, all fetched by the page's script.
     */
    public class ChartWebInterfaceByDay{

        int position;

        public ChartWebInterfaceByDay(int position){
            this.position = position;
        }

        @JavascriptInterface
        public long getHour8() {
            return 142;
        }

        @JavascriptInterface
        public long getHour9() {
            return 267;
        }

        @JavascriptInterface
        public long getHour10() {
            return 158;
        }

        @JavascriptInterface
        public long getHour11() {
            return 350;
        }

        @JavascriptInterface
        public long getHour12() {
            return 207;
        }

        @JavascriptInterface
        public long getHour13() {
            return 59;
        }

        @JavascriptInterface
        public long getHour14() {
            return 59;
        }

        @JavascriptInterface
        public long getHour15() {
            return 59;
        }

        @JavascriptInterface
        public long getHour16() {
            return 59;
        }

        @JavascriptInterface
        public long getHour17() {
            return 59;
        }

        @JavascriptInterface
        public long getHour18() {
            return 59;
        }

        @JavascriptInterface
        public long getHour19() {
            return 59;
        }

        @JavascriptInterface
        public String getColor(){
            // Uses the outer adapter's array, so page 0 gets the first color string; any position
            // outside 0–6 would throw.
            return gamesColorsArray[position];
        }

        @JavascriptInterface
        public String getTitle(){
            // Concatenation produces the fixed text "Total Sales: 506", which is returned to the
            // page's script.
            return "Total Sales: " + 506;
        }
    }
}
