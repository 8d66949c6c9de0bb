/*
 * Shows per-game sales figures for a promoter's retailers, or for one retailer and its sale
 * points, as a table, bar charts, a comparison list and a WebView pie. onCreateView binds the
 * views, then setCurrentWeek, the spinners and setData send total-sales and sales-compare requests
 * through VolleyController. Each total-sales response goes to calculateSales, which refills the
 * shared sum_* and avg_* fields that setTableRow, the summary views and ChartWebInterface then
 * read. Compare responses are padded to six games and drawn by initChart and initRecycler, and
 * yearly ones by initYearChart. Spinner and button listeners change mCurrentPeriodNewOrder,
 * mCompareType, mSalesType and mSalesId and resend the requests.
 */
package com.lorriria.pais.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lorriria.pais.R;
import com.lorriria.pais.activity.BaseActivity;
import com.lorriria.pais.activity.MyValueDateFormatter;
import com.lorriria.pais.activity.MyValueDayFormatter;
import com.lorriria.pais.activity.MyValueFormatter;
import com.lorriria.pais.activity.MyValueMonthFormatter;
import com.lorriria.pais.activity.MyValueWeekFormatter;
import com.lorriria.pais.activity.RetailerActivity;
import com.lorriria.pais.activity.SupportiveInfoActivity;
import com.lorriria.pais.activity.VisitActivity;
import com.lorriria.pais.adapter.SaleCompareAdapter;
import com.lorriria.pais.interfaces.IGlobalPromoterSelectedListener;
import com.lorriria.pais.object.MultiSelectionSpinner;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestSalesCompare;
import com.lorriria.pais.services.objects.request.RequestSalesCompareYear;
import com.lorriria.pais.services.objects.request.RequestTotalSales;
import com.lorriria.pais.services.objects.response.ResponseRetailerData;
import com.lorriria.pais.services.objects.response.ResponseSalesCompare;
import com.lorriria.pais.services.objects.response.ResponseSalesCompareSaleCompare;
import com.lorriria.pais.services.objects.response.ResponseSalesCompareYear;
import com.lorriria.pais.services.objects.response.ResponseSalesCompareYearSaleCompareYear;
import com.lorriria.pais.services.objects.response.SalePoints;
import com.lorriria.pais.services.objects.response.TotalSalesNewResponse;
import com.lorriria.pais.services.objects.response.TotalSalesNewResponsePromoterSales;
import com.lorriria.pais.services.objects.response.TotalSalesNewResponseRetailerSales;
import com.lorriria.pais.services.objects.response.TotalSalesNewResponseRetailerSalesUserSales;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.DateUtil;
import com.lorriria.pais.utils.GeneralMethods;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.model.GradientColor;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.ColumnChartData;

/**
 * Acts as OnChartValueSelectedListener for chart, mGameChart and mYearChart, with both callbacks
 * left empty. It is also an IGlobalPromoterSelectedListener, whose callback reruns most of the
 * setup steps that onCreateView uses. Construction goes through newInstance, which writes several
 * static fields, so what a view shows depends on the most recent newInstance call as well as on
 * this instance.
 */
public class SupportiveInfoSalesFragment extends Fragment implements IGlobalPromoterSelectedListener, OnChartValueSelectedListener {
    /**
     * Passed to SupportiveInfoActivity.setmLastFragment each time the view is created inside that
     * activity.
     */
    public static String TAG = "SupportiveInfoSalesFragment";

    /**
     * Arguments are not stored in a Bundle. An instance that the framework rebuilds through this
     * constructor keeps mRetailerNumber at 0 and mIsFromRetailer at false, while the static fields
     * keep whatever the last newInstance call wrote.
     */
    public SupportiveInfoSalesFragment() {
        // Required empty public constructor
    }

    /**
     * mRetailerNumber belongs to each instance. The fields after it are static and written by
     * newInstance, so every instance reads the arguments of the most recent newInstance call.
     */
    private long mRetailerNumber;
    /**
     * Null after the no-argument newInstance. In that case the period, week and filter paths send
     * salePointNum ALL instead of mSalesId, and initRetialerName skips the sale point icon setup.
     */
    private static ArrayList<SalePoints> mSalesList;
    private static SalePoints[] mSalesPoints;
    /**
     * Null until the six-argument newInstance receives a non-null array.
     * setSpinnerSalePointAdapter hands it straight to an ArrayAdapter, so the spinner rows follow
     * its order.
     */
    private static ArrayList mSalesPointsNames;
    /**
     * Text of the all-sale-points row. onCreateView compares the selected row's toString with this
     * constant to choose the allsalespoints icon, so the row text and this value must match
     * exactly.
     */
    private static final String GENERAL = "כל נק' המכירה";
    /**
     * Written into mTempCurrent and mCurrentSalePoint after their spinner's first selection
     * callback; until then those fields hold -1.
     */
    private static final int DEFAULT_DATA = 0;
    private static final int GENERAL_TYPE = 0;
    private static final int SUBCOLUMNS_DATA = 1;
    private static final int STACKED_DATA = 2;
    private static final int NEGATIVE_SUBCOLUMNS_DATA = 3;
    private static final int NEGATIVE_STACKED_DATA = 4;
    /**
     * Sale point type codes as returned by SalePoints.getmType. The tv_bitan, tv_moked and
     * tv_store buttons send them to getSales unchanged. The sale point spinner and onCreateView
     * exchange STORE and MOKDAN before sending. initRetialerName maps MOKDAN to icon_dalpak and
     * STORE to icon_store.
     */
    private static final int BITAN = 1;
    private static final int MOKDAN = 3;
    private static final int STORE = 2;
    /**
     * DAY, WEEK and MONTH are the period codes that initGameChart checks to choose the x-axis
     * formatter and label count; any other code keeps MyValueDateFormatter. ALL is 0 and is sent
     * both as the sale point type and as salePointNum when no single sale point applies.
     */
    private static final int WEEK = 2;
    private static final int DAY = 1;
    private static final int MONTH = 3;
    private static final int ALL = 0;
    /**
     * Brand ids matched against getBrandId and getmBrandId of the response rows. The compare
     * callbacks pad a response to the six ids LOTO, HISHGAD, SUBSCRIBE, CHANCE, SEVEN and
     * ONE_TWO_THREE. initChart orders the five of them other than SUBSCRIBE, and setTableRow
     * always hides a SUBSCRIBE row.
     */
    private static final int HISHGAD = 64;
    private static final int LOTO = 21;
    private static final int SUBSCRIBE = 65;
    private static final int CHANCE = 15;
    private static final int SEVEN = 23;
    private static final int ONE_TWO_THREE = 25;
    /**
     * Brand ids of the two card-count rows that initRecycler appends after the game rows for
     * SaleCompareAdapter.
     */
    private static final int CARD_FIX_ID = 99;
    private static final int CARD_RENEW_ID = 98;
    /**
     * Period values sent as the RequestTotalSales period and kept in mCurrentPeriodNewOrder. The
     * period listener maps position (row plus one) to them: 1 LAST_DAY_ORDER, 2 DAY_ORDER, 3
     * LAST_WEEK_ORDER, 4 WEEK_ORDER, 5 LAST_MONTH_ORDER, 6 MONTH_ORDER, 7 LAST_YEAR_ORDER, 8
     * YEAR_ORDER. calculateSales treats DAY_ORDER alone as a single-day range.
     */
    private static final int WEEK_ORDER = 1;
    private static final int LAST_WEEK_ORDER = 2;
    /**
     * Values for the RequestSalesCompare compareType. The code sends the underscored ones: week
     * periods go with COMPARE_TYPE_DAY_, day periods with COMPARE_TYPE_WEEK_, month periods with
     * COMPARE_TYPE_MONTH_ and year periods with COMPARE_TYPE_YEAR_.
     */
    private static final int COMPARE_TYPE_WEEK = 4;
    private static final int COMPARE_TYPE_WEEK_ = 3;
    private static final int DAY_ORDER = 3;
    private static final int LAST_DAY_ORDER = 4;
    private static final int COMPARE_TYPE_MONTH = 6;
    private static final int COMPARE_TYPE_MONTH_ = 5;
    private static final int MONTH_ORDER = 5;
    private static final int COMPARE_TYPE_DAY_ = 1;
    private static final int COMPARE_TYPE_DAY = 2;
    private static final int TODAYS_DATE = 3;
    private static final int LAST_MONTH_ORDER = 6;
    private static final int COMPARE_TYPE_YEAR = 8;
    private static final int COMPARE_TYPE_YEAR_ = 7;
    private static final int LAST_YEAR_ORDER = 8;
    private static final int YEAR_ORDER = 7;
    private static final int TYPE_DAY = 3;
    private static final int TYPE_WEEK = 1;
    private static final int TYPE_MONTH = 5;
    private static final int TYPE_YEAR = 7;

    private ImageView mIv_upDown;
    private LinearLayout ll_select_type,llAnnualRegular, mLlChart, mLlRvTitle, mLlYearChartColors, ll_sales_type, ll_sinun, mLlChartColors, mLlChartTItle, mLl_salesBar, dates, mLl_supportInfo, mLl_retailerName, mLl_yearChartTitle;
    private TextView mTvRetailerName, mTvRange, soryByTv, dateRange, totalSalesSum, regionalAvgSumTable, totalSalesSumTable;
    private TextView subscribersAnnual, subscribersRegular;
    private RecyclerView mRvSaleCompare;
    private ImageView btnVisitSalesHome, btnBack, dropDownImg, ivSalePointType, mIvGameIcon;
    private SaleCompareAdapter mSaleCompareAdapter;
    private TextView mTvRetailerNumber, mTvChartTitleDateOld, mTvSalesTotalSalesAvrg, mTvChartSalesDateOld,mTvTitlePeiod, mTvChartSalesDate, mTvSaleTypeTxt, mTvSumType, mTvSumMekadem, mTvSumMekademArea;
    private BarChart chart, mGameChart, mYearChart;
    /**
     * Container for the game rows. It is not bound in initializeComponents; setTablelayout looks
     * it up on first use and clears its children on every later rebuild.
     */
    private LinearLayout tableDataLayout, filtersMenu, filtersCell;
    /**
     * True when the fragment shows one retailer. setData then fills the retailer spinner through
     * getRetailer, and calculateSales takes its sums from that retailer's row only. For
     * above-promoter users, getSales asks with the retailer's parent number.
     */
    private Boolean mIsFromRetailer = false;
    /**
     * Static: written by the six-argument newInstance and reset to false in onDetach, so it
     * reflects the last created instance. It controls the retailer name row and which update date
     * calculateSales shows for day periods.
     */
    private static Boolean mShowRetailerName = false;
    private View periodLayout, retailerLayout;
    private MultiSelectionSpinner retailerSpinner;
    private WebView webViewPie;
    private Spinner periodSpinner, salePointSpinner, mGamePickSpinner;
    /**
     * Selection flags from retailerSpinner. calculateSales uses index q both for the spinner item
     * and for totalSales[q], so the flags line up with retailers only when both lists share their
     * order.
     */
    private boolean[] selectedRetailers;
    private TextView mTvFutureVisit, mTxvLoadingDataErr, mTvChartTitle, mTvChartTitleDate, mTvPolicy;
    private NestedScrollView mSalesScrollView;
    private View line;

    /**
     * Per-game totals, rebuilt from zero by each calculateSales call. setTableRow and the summary
     * views read the sum_* values, and ChartWebInterface exposes them to the pie page. The avg_*
     * values add up every retailer's sales per game; calculateSales then divides their combined
     * total by the retailer count.
     */
    private double sum_777, sum_123, sum_keno, sum_loto, sum_chance, sum_eil,
            annual_subscribers, regular_subscribers, avg_keno, avg_loto, avg_chance, avg_777, avg_hishgad, avg_123, avg_eil,
            sum_hishgad ;
    private ColumnChartData data;
    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLabels = false;
    private boolean hasLabelForSelected = false;
    private int dataType = DEFAULT_DATA;
    /**
     * The promoter's unfiltered retailers, copied from BaseApplication whenever getRetailer or
     * getRetailers runs.
     */
    private ResponseRetailerData[] retailersList;
    /**
     * Retailer rows of the latest total-sales response, or the BaseApplication cache that setData
     * loads before any response arrives. setTablelayout builds one row per game entry of
     * totalSales[0].
     */
    private TotalSalesNewResponseRetailerSales[] totalSales;
    /**
     * mCurrentPeriod holds the last handled period position (row plus one). It starts at 0, so the
     * first real change always passes the comparison. mCurrentPeriodNewOrder is the period sent
     * with getSales, and mSelectedGame is the last game row requested. mCurrentSalePoint is -1
     * until the sale point spinner's first callback. mSalesType and mSalesId are the type and id
     * of the chosen sale point, 0 for all.
     */
    private int mCurrentPeriod = 0, mCurrentPeriodNewOrder = LAST_DAY_ORDER, mSelectedGame = -1, mCurrentSalePoint = -1, mSalesType = 0, mSalesId = 0;
    private ArrayList<TotalSalesNewResponseRetailerSalesUserSales> mUserSales;
    private boolean mIsYear = false;
    private VolleyController volley;
    private static String mRetailerName, mRetailerCode;
    /**
     * mSelectedRetailersIds is the comma-prefixed list of selected retailer numbers sent with
     * promoter compare requests; it stays null until getRetailers or calculateSales builds it.
     */
    private String mSelectedRetailersIds, userNum;
    /**
     * mCompareType follows the period spinner and is reused by calculateSales for its own compare
     * request. mRequestSalesType becomes 1 once getSales has tried to dispatch a request, and
     * calculateSales checks it when the summed total is zero.
     */
    private int mCompareType = COMPARE_TYPE_WEEK_, mRequestSalesType;
    /**
     * -1 until the period spinner's first callback, which only sets it to DEFAULT_DATA and sends
     * nothing.
     */
    private int mTempCurrent = -1;
    /**
     * Parent number of the shown retailer, as text. getSales sets it for above-promoter users who
     * open a retailer, and the retailer compare requests then use it instead of the user's own
     * number. It is null on first creation, so the first retailer compare request uses the user's
     * number.
     */
    private String mRetailerParent = null;
    /**
     * Chance net sales of each retailer in the selection range, in totalSales order, rebuilt by
     * calculateSales for the promoter view.
     */
    private ArrayList mSumChance = new ArrayList();
    /**
     * Spinner row of the main sale point, counted with GENERAL at row 0. It is static: the
     * no-argument newInstance resets it, but a six-argument call whose list has no main point
     * leaves it unchanged.
     */
    private static int mPosition = 0;

    /**
     * Promoter-wide instance. It clears the static sale point list and main row, so the view shows
     * all sale points and requests salePointNum ALL. The other static fields, such as the names
     * list and the retailer name, stay as the last six-argument call left them.
     */
    public static SupportiveInfoSalesFragment newInstance() {
        SupportiveInfoSalesFragment fragment = new SupportiveInfoSalesFragment();
        fragment.mIsFromRetailer = false;
        mSalesList = null;
        mPosition = 0;
        return fragment;
    }

    /**
     * Stores the retailer number and isFromRetailer in the new fragment, the other arguments in the
     * static fields, and builds the sale point spinner names. With one
     * sale point the list holds just its address, so spinner row equals list index. With several,
     * GENERAL comes first and every address moves down one row. When salesPoints is null the lists
     * are not touched.
     */
    public static SupportiveInfoSalesFragment newInstance(long retailerNumber, Boolean isFromRetailer, Boolean showRetailerName, String retailerName, String retailerCode, SalePoints[] salesPoints) {
        SupportiveInfoSalesFragment fragment = new SupportiveInfoSalesFragment();
        fragment.mRetailerNumber = retailerNumber;
        fragment.mIsFromRetailer = isFromRetailer;
        mShowRetailerName = showRetailerName;
        mRetailerName = retailerName;
        mRetailerCode = retailerCode;
        mSalesPoints = salesPoints;
        // A null array sets mSalesPoints to null but leaves mSalesList and mSalesPointsNames from
        // an earlier call in place.
        if (mSalesPoints != null) {
            mSalesList = new ArrayList<>(Arrays.asList(mSalesPoints));
            mSalesPointsNames = new ArrayList();
            // With a single sale point, its address is row 0 and mPosition is not touched. With
            // several, for example three with the second marked main, the names become GENERAL,
            // address0, address1, address2 and mPosition becomes 2.
            if (mSalesList.size() == 1){
                for (int i = 0; i < mSalesList.size(); i++) {
                    mSalesPointsNames.add(mSalesList.get(i).getmFullAddress());
                }
            }else {
                mSalesPointsNames.add(GENERAL);
                for (int i = 0; i < mSalesList.size(); i++) {
                    mSalesPointsNames.add(mSalesList.get(i).getmFullAddress());
                    // If more than one point is marked main, the last one in list order sets
                    // mPosition.
                    if (mSalesList.get(i).isMain()){
                        mPosition = i + 1;
                    }
                }
            }
        }
        return fragment;
    }

    /**
     * Builds the view in a fixed order. initializeComponents binds every view and sends the first
     * compare request, so it must come before any step that touches a view. setCurrentWeek then
     * sends the default period requests, and the sale point adapter is installed before mPosition
     * is selected on it. setData runs last and attaches the filtersCell toggle and the retailer
     * spinner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supportive_info_sales, container, false);
        if (getActivity() != null && getActivity() instanceof SupportiveInfoActivity){
            ((SupportiveInfoActivity) getActivity()).setmLastFragment(TAG);
        }
        initializeComponents(view);
        initRetialerName();
        setSpinnerAdapter();
        setCurrentWeek();
        setSpinnerSalePointAdapter();
        // A non-zero mPosition selects the main sale point row and requests its sales. A value of
        // 0 means the GENERAL row or a single point, which setCurrentWeek has already requested.
        if (mPosition != 0){
            salePointSpinner.setSelection(mPosition);
            if (mSalesList != null){
                boolean hasMainSalePoint = false;
                // mPosition is static and can remain from an earlier newInstance call, so the
                // current list is checked for a main point before mPosition is used.
                for (int i = 0 ; i < mSalesList.size(); i++){
                    if (mSalesList.get(i).isMain()){
                        hasMainSalePoint = true;
                    }
                }
                if (hasMainSalePoint){
                    // mainIndex is the list index of spinner row mPosition. mPosition itself
                    // stays a spinner row.
                    int mainIndex = mPosition - 1;
                    // If mainIndex is out of range, the loop finds nothing and mSalesId and
                    // mSalesType keep their previous values.
                    for (int i = 0; i < mSalesList.size(); i++) {
                        // Worked case: mPosition 2 gives mainIndex 1, so the id and type are taken
                        // from mSalesList.get(1).
                        if (i == mainIndex) {
                            mSalesId = (int) mSalesList.get(i).getmId();
                            mSalesType = mSalesList.get(i).getmType();
                            break;
                        }
                    }
                    // The allsalespoints icon stays when the type is none of BITAN, STORE or
                    // MOKDAN.
                    Drawable icon = getResources().getDrawable(R.drawable.allsalespoints);
                    // the sale point types for store and mokdan are swapped for the request
                    switch (mSalesType) {
                        case BITAN:
                            icon = getResources().getDrawable(R.drawable.icon_bitan);
                            break;
                        case STORE:
                            mSalesType = MOKDAN;
                            icon = getResources().getDrawable(R.drawable.icon_store);
                            break;
                        case MOKDAN:
                            mSalesType = STORE;
                            icon = getResources().getDrawable(R.drawable.icon_dalpak);
                            break;
                    }
                    // Requests the main point's sales, with the exchanged type, for the period
                    // that setCurrentWeek just chose. This is a second total-sales request after
                    // the one setCurrentWeek sent.
                    getSales(mCurrentPeriodNewOrder, mSalesType, mSalesId);
                    // callOnClick runs whatever click listener filtersCell has at this point; the
                    // listener installed in setData toggles filtersMenu and the drop-down arrow.
                    filtersCell.callOnClick();
                    // When the selected row reads GENERAL, the all-points icon replaces the type
                    // icon.
                    if (salePointSpinner != null && salePointSpinner.getSelectedItem() != null && salePointSpinner.getSelectedItem().toString().equals(GENERAL)) {
                        icon = getResources().getDrawable(R.drawable.allsalespoints);
                        ivSalePointType.setImageDrawable(icon);
                    }else {
                        ivSalePointType.setImageDrawable(icon);
                    }
                } else {
                    // No point in the current list is marked main, so the spinner falls back to
                    // row 0 and no sale point request is sent from here.
                    salePointSpinner.setSelection(0);
                    if (salePointSpinner != null && salePointSpinner.getSelectedItem() != null && salePointSpinner.getSelectedItem().toString().equals(GENERAL)) {
                        Drawable icon = getResources().getDrawable(R.drawable.allsalespoints);
                        ivSalePointType.setImageDrawable(icon);
                    }
                }
            }
        }else if (mPosition == 0){
            if (salePointSpinner != null && salePointSpinner.getSelectedItem() != null && salePointSpinner.getSelectedItem().toString().equals(GENERAL)){
                Drawable icon = getResources().getDrawable(R.drawable.allsalespoints);
                ivSalePointType.setImageDrawable(icon);
            }
        }
        // setCurrentWeek hides the year chart in both of its branches. At creation, the game
        // spinner is therefore wired by the period listener once a year period is picked.
        if (mYearChart.getVisibility() == View.VISIBLE){
            setSpinnerGamePickAdapter();
        }
        setOnButtonClicks();
        isFromRetailer();
        // setData runs after setCurrentWeek and overwrites mCurrentPeriodNewOrder with
        // LAST_DAY_ORDER. The week value returns when the week request's response arrives, because
        // getSales's callback writes its own period into that field.
        setData();
        return view;
    }

    /**
     * Picks the default period from the device's weekday: last week on Sunday, this week on any
     * other day. Either way it hides the year chart views and requests total sales with type ALL.
     * It then sends a compare request, routed to getSalesCompare inside SupportiveInfoActivity and
     * to getSalesCompareForRetailers in any other host.
     */
    private void setCurrentWeek() {
        Calendar c = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone and locale, so the weekday is the one on
        // the device's clock.
        int day = c.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                mTvTitlePeiod.setText(getString(R.string.last_week));
                mTvChartTitle.setText(getString(R.string.last_week));
                mCurrentPeriodNewOrder = LAST_WEEK_ORDER;
                mRvSaleCompare.setVisibility(View.VISIBLE);
                mCompareType = COMPARE_TYPE_DAY_;
                mYearChart.setVisibility(View.GONE);
                mLl_yearChartTitle.setVisibility(View.GONE);
                mIvGameIcon.setVisibility(View.GONE);
                mLlYearChartColors.setVisibility(View.GONE);
                // With sale points, the current mSalesId is sent (0 until a point is chosen);
                // without them, salePointNum is ALL.
                if (mSalesList != null){
                    getSales(mCurrentPeriodNewOrder, ALL, mSalesId);
                }else {
                    getSales(mCurrentPeriodNewOrder, ALL, ALL);
                }
                String userNo = "";
                // Above-promoter users act for the selected promoter, so that promoter's number
                // replaces the user's own in the compare request.
                if (BaseApplication.getIsAbovePromoter()) {
                    userNo = BaseApplication.getmSelectedPromoter().getUserNo();
                } else {
                    userNo = BaseApplication.getUserDetails().getmUserNo();
                }
                if (getActivity() != null && getActivity() instanceof SupportiveInfoActivity){
                    // mSelectedRetailersIds is still null on the first call from onCreateView,
                    // because getRetailers builds it only later, in setData.
                    getSalesCompare(new RequestSalesCompare(Long.valueOf(userNo), mCompareType, mSelectedRetailersIds));
                }else {
                    long number = Long.valueOf(userNo);
                    // On Sunday the parent number is used only for above-promoter users. The
                    // weekday branch below uses it whenever it is set.
                    if(BaseApplication.getIsAbovePromoter() && mRetailerParent != null){
                        number = Long.valueOf(mRetailerParent);
                    }
                    getSalesCompareForRetailers(new RequestSalesCompare(number, mCompareType, String.valueOf(mRetailerNumber)));
                }
                break;
            default:
                mRvSaleCompare.setVisibility(View.VISIBLE);
                // Row 3 becomes position 4 in the period listener, the this-week case, which
                // matches the WEEK_ORDER sent here.
                periodSpinner.setSelection(3);
                mCompareType = COMPARE_TYPE_DAY_;
                mCurrentPeriodNewOrder = WEEK_ORDER;
                mYearChart.setVisibility(View.GONE);
                mLl_yearChartTitle.setVisibility(View.GONE);
                mIvGameIcon.setVisibility(View.GONE);
                mLlYearChartColors.setVisibility(View.GONE);
                if (mSalesList != null){
                    // A retailer with exactly one sale point sends that point's id instead of 0.
                    if (mIsFromRetailer && mSalesList != null && mSalesList.size() == 1){
                        mSalesId = (int) mSalesList.get(0).getmId();
                    }
                    getSales(mCurrentPeriodNewOrder, ALL, mSalesId);
                }else {
                    getSales(mCurrentPeriodNewOrder, ALL, ALL);
                }
                String userNo2 = "";
                if (BaseApplication.getIsAbovePromoter()) {
                    userNo2 = BaseApplication.getmSelectedPromoter().getUserNo();
                } else {
                    userNo2 = BaseApplication.getUserDetails().getmUserNo();
                }
                if (getActivity() != null && getActivity() instanceof SupportiveInfoActivity){
                    getSalesCompare(new RequestSalesCompare(Long.valueOf(userNo2), mCompareType, mSelectedRetailersIds));
                }else {
                    long number = Long.valueOf(userNo2);
                    if(mRetailerParent != null){
                        number = Long.valueOf(mRetailerParent);
                    }
                    getSalesCompareForRetailers(new RequestSalesCompare(number, mCompareType, String.valueOf(mRetailerNumber)));
                }
                mTvTitlePeiod.setText(getString(R.string.this_week));
                mTvChartTitle.setText(getString(R.string.this_week));
                break;
        }
    }

    /**
     * Shows the retailer name row only outside SupportiveInfoActivity and only when
     * mShowRetailerName is set. It then takes the sale point icon from the first point's type.
     * Here MOKDAN maps to icon_dalpak and STORE to icon_store, without the type exchange that the
     * request paths use.
     */
    private void initRetialerName() {
        if (getActivity() instanceof SupportiveInfoActivity){
            mLl_retailerName.setVisibility(View.GONE);
        }else {
            if (mShowRetailerName) {
                mLl_retailerName.setVisibility(View.VISIBLE);
                mTvRetailerName.setText(mRetailerName);
                mTvRetailerNumber.setText(mRetailerCode);
            } else {
                mLl_retailerName.setVisibility(View.GONE);
            }
        }
        if (mSalesList != null){
            Drawable icon = getResources().getDrawable(R.drawable.icon_bitan);
            switch (mSalesList.get(0).getmType()) {
                case BITAN:
                    icon = getResources().getDrawable(R.drawable.icon_bitan);
                    break;
                case STORE:
                    icon = getResources().getDrawable(R.drawable.icon_store);
                    break;
                case MOKDAN:
                    icon = getResources().getDrawable(R.drawable.icon_dalpak);
                    break;
            }
            ivSalePointType.setImageDrawable(icon);
        }
    }

    /**
     * Loads R.array.salesPeriods into the period spinner. It preselects row 2 on Sunday and row 3
     * otherwise; these rows map to last week and this week, matching setCurrentWeek. The listener
     * turns each later change into new total-sales and compare requests.
     */
    private void setSpinnerAdapter() {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.salesPeriods));
        periodSpinner.setAdapter(adapter);

        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                periodSpinner.setSelection(2);
                break;
            default:
                periodSpinner.setSelection(3);
                break;
        }
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rows are shifted by one, so position runs from 1 to 8 and the initial 0 in
                // mCurrentPeriod can never match a real row.
                position = position + 1;
                // the first callback only marks the spinner as initialized
                if (mTempCurrent == -1) {
                    mTempCurrent = DEFAULT_DATA;
                } else if (position != mCurrentPeriod) {
                    switch (position) {
                        // Position 4, this week: WEEK_ORDER with COMPARE_TYPE_DAY_, and the year
                        // views hidden. The other non-year cases differ only in their texts,
                        // period and compare type.
                        case 4:
                            mTvTitlePeiod.setText(getString(R.string.this_week));
                            mTvChartTitle.setText(getString(R.string.week_));
                            mCompareType = COMPARE_TYPE_DAY_;
                            mCurrentPeriodNewOrder = WEEK_ORDER;
                            mYearChart.setVisibility(View.GONE);
                            mLl_yearChartTitle.setVisibility(View.GONE);
                            mIvGameIcon.setVisibility(View.GONE);
                            mLlYearChartColors.setVisibility(View.GONE);
                            break;
                        // Position 2, this day: DAY_ORDER paired with COMPARE_TYPE_WEEK_. Position
                        // 1 further down is the same for the last day, with LAST_DAY_ORDER.
                        case 2:
                            mTvTitlePeiod.setText(getString(R.string.this_day));
                            mTvChartTitle.setText(getString(R.string.day));
                            mCompareType = COMPARE_TYPE_WEEK_;
                            mCurrentPeriodNewOrder = DAY_ORDER;
                            mYearChart.setVisibility(View.GONE);
                            mLl_yearChartTitle.setVisibility(View.GONE);
                            mIvGameIcon.setVisibility(View.GONE);
                            mLlYearChartColors.setVisibility(View.GONE);
                            break;
                        case 6:
                            mTvTitlePeiod.setText(getString(R.string.this_month));
                            mTvChartTitle.setText(getString(R.string.month));
                            mCompareType = COMPARE_TYPE_MONTH_;
                            mCurrentPeriodNewOrder = MONTH_ORDER;
                            mYearChart.setVisibility(View.GONE);
                            mLl_yearChartTitle.setVisibility(View.GONE);
                            mIvGameIcon.setVisibility(View.GONE);
                            mLlYearChartColors.setVisibility(View.GONE);
                            break;
                        case 3:
                            mTvTitlePeiod.setText(getString(R.string.last_week));
                            mTvChartTitle.setText(getString(R.string.week_));
                            mCurrentPeriodNewOrder = LAST_WEEK_ORDER;
                            mCompareType = COMPARE_TYPE_DAY_;
                            mYearChart.setVisibility(View.GONE);
                            mLl_yearChartTitle.setVisibility(View.GONE);
                            mIvGameIcon.setVisibility(View.GONE);
                            mLlYearChartColors.setVisibility(View.GONE);
                            break;
                        case 1:
                            mTvTitlePeiod.setText(getString(R.string.last_day));
                            mTvChartTitle.setText(getString(R.string.day));
                            mCurrentPeriodNewOrder = LAST_DAY_ORDER;
                            mCompareType = COMPARE_TYPE_WEEK_;
                            mYearChart.setVisibility(View.GONE);
                            mLl_yearChartTitle.setVisibility(View.GONE);
                            mIvGameIcon.setVisibility(View.GONE);
                            mLlYearChartColors.setVisibility(View.GONE);
                            break;
                        case 5:
                            mTvTitlePeiod.setText(getString(R.string.last_month));
                            mTvChartTitle.setText(getString(R.string.month));
                            mCurrentPeriodNewOrder = LAST_MONTH_ORDER;
                            mCompareType = COMPARE_TYPE_MONTH_;
                            mYearChart.setVisibility(View.GONE);
                            mLl_yearChartTitle.setVisibility(View.GONE);
                            mIvGameIcon.setVisibility(View.GONE);
                            mLlYearChartColors.setVisibility(View.GONE);
                            break;
                        // Year periods also show the year chart and first request the yearly
                        // comparison for LOTO. setSpinnerGamePickAdapter then lets the user switch
                        // games. The total-sales and compare requests after the switch are still
                        // sent.
                        case 8:
                            mTvTitlePeiod.setText(getString(R.string.this_year));
                            mTvChartTitle.setText(getString(R.string.year));
                            mCurrentPeriodNewOrder = YEAR_ORDER;
                            mCompareType = COMPARE_TYPE_YEAR_;
                            mIsYear = true;
                            String userNo3 = "";
                            if (BaseApplication.getIsAbovePromoter()) {
                                userNo3 = BaseApplication.getmSelectedPromoter().getUserNo();
                            } else {
                                userNo3 = BaseApplication.getUserDetails().getmUserNo();
                            }
                            // Inside SupportiveInfoActivity the yearly request carries no retailer
                            // number; in other hosts it carries mRetailerNumber.
                            if (getActivity() != null && getActivity() instanceof SupportiveInfoActivity){
                                mYearChart.setVisibility(View.VISIBLE);
                                mLl_yearChartTitle.setVisibility(View.VISIBLE);
                                mIvGameIcon.setVisibility(View.VISIBLE);
                                mLlYearChartColors.setVisibility(View.VISIBLE);
                                getSalesYearCompare(new RequestSalesCompareYear(Long.valueOf(userNo3), LOTO));
                                setSpinnerGamePickAdapter();
                            }else {
                                mYearChart.setVisibility(View.VISIBLE);
                                mLl_yearChartTitle.setVisibility(View.VISIBLE);
                                mIvGameIcon.setVisibility(View.VISIBLE);
                                mLlYearChartColors.setVisibility(View.VISIBLE);
                                getSalesYearCompare(new RequestSalesCompareYear(Long.valueOf(userNo3), LOTO, String.valueOf(mRetailerNumber)));
                                setSpinnerGamePickAdapter();
                            }
                            break;
                        // Position 7 behaves like position 8 but sends LAST_YEAR_ORDER and uses
                        // the _period title.
                        case 7:
                            mTvTitlePeiod.setText(getString(R.string._period));
                            mTvChartTitle.setText(getString(R.string.year));
                            mCurrentPeriodNewOrder = LAST_YEAR_ORDER;
                            mCompareType = COMPARE_TYPE_YEAR_;
                            mIsYear = true;
                            String userNo4 = "";
                            if (BaseApplication.getIsAbovePromoter()){
                                userNo4 = BaseApplication.getmSelectedPromoter().getUserNo();
                            }else {
                                userNo4 = BaseApplication.getUserDetails().getmUserNo();
                            }
                            if (getActivity() != null && getActivity() instanceof SupportiveInfoActivity){
                                mYearChart.setVisibility(View.VISIBLE);
                                mLl_yearChartTitle.setVisibility(View.VISIBLE);
                                mIvGameIcon.setVisibility(View.VISIBLE);
                                mLlYearChartColors.setVisibility(View.VISIBLE);
                                getSalesYearCompare(new RequestSalesCompareYear(Long.valueOf(userNo4), LOTO));
                                setSpinnerGamePickAdapter();
                            }else {
                                mYearChart.setVisibility(View.VISIBLE);
                                mLl_yearChartTitle.setVisibility(View.VISIBLE);
                                mIvGameIcon.setVisibility(View.VISIBLE);
                                mLlYearChartColors.setVisibility(View.VISIBLE);
                                getSalesYearCompare(new RequestSalesCompareYear(Long.valueOf(userNo4), LOTO, String.valueOf(mRetailerNumber)));
                                setSpinnerGamePickAdapter();
                            }
                            break;
                        // Any position outside 1 to 8 hides the chart section, the compare list
                        // and the year chart. mCurrentPeriodNewOrder keeps its previous value, and
                        // the requests below send it again.
                        default:
                            mLlChartColors.setVisibility(View.GONE);
                            mTvChartTitle.setVisibility(View.GONE);
                            mTvChartTitleDate.setVisibility(View.GONE);
                            mTvChartTitleDateOld.setVisibility(View.GONE);
                            chart.setVisibility(View.GONE);
                            mTvPolicy.setVisibility(View.GONE);
                            mLlChartTItle.setVisibility(View.GONE);
                            mRvSaleCompare.setVisibility(View.GONE);
                            mYearChart.setVisibility(View.GONE);
                            mLl_yearChartTitle.setVisibility(View.GONE);
                            mIvGameIcon.setVisibility(View.GONE);
                            mLlYearChartColors.setVisibility(View.GONE);
                            break;
                    }
                    // Every handled change resends total sales with type ALL, so a BITAN, STORE or
                    // MOKDAN filter chosen earlier is dropped while mSalesId is kept.
                    if (mSalesList != null){
                        getSales(mCurrentPeriodNewOrder, ALL, mSalesId);
                    }else {
                        getSales(mCurrentPeriodNewOrder, ALL, ALL);
                    }
                    String userNo2 = "";
                    if (BaseApplication.getIsAbovePromoter()) {
                        userNo2 = BaseApplication.getmSelectedPromoter().getUserNo();
                    } else {
                        userNo2 = BaseApplication.getUserDetails().getmUserNo();
                    }
                    if (getActivity() != null && getActivity() instanceof SupportiveInfoActivity){
                        getSalesCompare(new RequestSalesCompare(Long.valueOf(userNo2), mCompareType, mSelectedRetailersIds));
                    }else {
                        long number = Long.valueOf(userNo2);
                        if(BaseApplication.getIsAbovePromoter() && mRetailerParent != null){
                            number = Long.valueOf(mRetailerParent);
                        }
                        getSalesCompareForRetailers(new RequestSalesCompare(number, mCompareType, String.valueOf(mRetailerNumber)));
                    }
                    // The position is recorded only after the requests are sent. The filter menu
                    // toggle then closes the menu if it was open when the choice was made.
                    mCurrentPeriod = position;
                    filtersCell.callOnClick();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initGameChart(ResponseSalesCompareYear body, int period) {
        mGameChart.setOnChartValueSelectedListener(this);

        mGameChart.setDrawBarShadow(false);
        mGameChart.setDrawValueAboveBar(true);

        // fitScreen resets any zoom and pan left over from previous data.
        mGameChart.fitScreen();

        mGameChart.getDescription().setEnabled(false);

        // The library draws value labels only while fewer than this many entries are visible.
        mGameChart.setMaxVisibleValueCount(60);
        mGameChart.setPinchZoom(false);
        mGameChart.setDrawGridBackground(false);


        ValueFormatter xAxisFormatter = new MyValueDateFormatter("");
        if (period == DAY) {
            xAxisFormatter = new MyValueDayFormatter("");

        } else if (period == WEEK) {
            xAxisFormatter = new MyValueWeekFormatter("");

        } else if (period == MONTH) {
            xAxisFormatter = new MyValueMonthFormatter("");
        }

        XAxis xAxis = mGameChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(xAxisFormatter);
        // Granularity 1 keeps axis labels on whole x values, which is where every bar entry sits.
        xAxis.setGranularity(1f);

        if (period == DAY) {
            xAxis.setLabelCount(7);
        } else if (period == WEEK) {
            xAxis.setLabelCount(7);

        } else if (period == MONTH) {
            xAxis.setLabelCount(12);
        }

        xAxis.setTextSize(11f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTextColor(getResources().getColor(R.color.solid_black));

        YAxis leftAxis = mGameChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mYearChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);

        rightAxis.setTextColor(getResources().getColor(R.color.color_transparent));
        rightAxis.setDrawLabels(false);

        Legend l = mGameChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(5f);
        l.setTextSize(11f);
        l.setXEntrySpace(6f);


        // When rows are present, the chart is shown and setGameData fills it; a null response or
        // an empty list hides the chart.
        if (body != null && (body.getSaleCompareYear() != null && body.getSaleCompareYear().size() > 0)) {
            mGameChart.setVisibility(View.VISIBLE);
            setGameData(10, 1000, body.getSaleCompareYear());
        } else {
            mGameChart.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one data set with an orange gradient for mGameChart, based on the month read from the
     * device clock. In January it places months 1, 11 and 12 as pairs: net sales at x 1, 21 and
     * 23, and previous net sales at x 2, 22 and 24.
     */
    private void setGameData(int count, float range, ArrayList<ResponseSalesCompareYearSaleCompareYear> data) {

        ArrayList<BarEntry> yVals1 = new ArrayList<>();

        // The pattern "MM" yields a two-digit month such as 03, which Integer.valueOf turns into
        // 3.
        SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.getDefault());
        Date d = new Date();
        Log.d("Month", sdf.format(d));
        switch (Integer.valueOf(sdf.format(d))) {
            case 1:
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getMonth() == 1) {
                        yVals1.add(new BarEntry(1, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(2, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 12) {
                        yVals1.add(new BarEntry(23, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(24, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 11) {
                        yVals1.add(new BarEntry(21, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(22, data.get(i).getNetSalesPrev()));
                    }
                }
                break;
            case 2:
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getMonth() == 2) {
                        yVals1.add(new BarEntry(3, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(4, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 1) {
                        yVals1.add(new BarEntry(1, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(2, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 12) {
                        yVals1.add(new BarEntry(24, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(23, data.get(i).getNetSalesPrev()));
                    }
                }
                break;
        }


        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "");
        set1.setColor(getResources().getColor(R.color.white));
        set1.setDrawIcons(false);
        int startColor1 = ContextCompat.getColor(getActivity(), R.color.orange);
        set1.setBarBorderColor(startColor1);
        // Three identical gradient entries, so every bar draws in the same orange whatever its
        // index.
        List<GradientColor> gradientColors = new ArrayList<>();
        gradientColors.add(new GradientColor(startColor1, startColor1));
        gradientColors.add(new GradientColor(startColor1, startColor1));
        gradientColors.add(new GradientColor(startColor1, startColor1));
        set1.setGradientColors(gradientColors);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData dataPlus = new BarData(dataSets);
        dataPlus.setValueTextSize(9f);
        dataPlus.setBarWidth(0.70f);

        mGameChart.setData(dataPlus);

    }

    /**
     * Shows the year chart views, configures mYearChart's axes and legend, and hands the response
     * rows to setYearData. With no rows only the chart itself is hidden; its title, game icon and
     * colour views stay visible.
     */
    private void initYearChart(ResponseSalesCompareYear body) {
        mLlRvTitle.setVisibility(View.VISIBLE);
        mYearChart.setVisibility(View.VISIBLE);
        mLl_yearChartTitle.setVisibility(View.VISIBLE);
        mIvGameIcon.setVisibility(View.VISIBLE);
        mLlYearChartColors.setVisibility(View.VISIBLE);
        mYearChart.setOnChartValueSelectedListener(this);

        mYearChart.setDrawBarShadow(false);
        mYearChart.setDrawValueAboveBar(true);

        mYearChart.fitScreen();

        mYearChart.getDescription().setEnabled(false);

        mYearChart.setMaxVisibleValueCount(60);
        mYearChart.setPinchZoom(false);
        mYearChart.setDrawGridBackground(false);


        // Bars sit at x positions 1 to 24, and those positions are the values this formatter
        // receives for its labels.
        MyValueDateFormatter xAxisFormatter = new MyValueDateFormatter("");

        XAxis xAxis = mYearChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setGranularity(1f);

        xAxis.setLabelCount(7);


        xAxis.setTextSize(8f);
        xAxis.setAvoidFirstLastClipping(true);

        xAxis.setTextColor(getResources().getColor(R.color.solid_black));

        YAxis leftAxis = mYearChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mYearChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);

        rightAxis.setTextColor(getResources().getColor(R.color.color_transparent));
        rightAxis.setDrawLabels(false);

        Legend l = mYearChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(5f);
        l.setTextSize(8f);
        l.setXEntrySpace(6f);


        if (body != null && (body.getSaleCompareYear() != null && body.getSaleCompareYear().size() > 0)) {
            mYearChart.setVisibility(View.VISIBLE);
            setYearData(10, 1000, body.getSaleCompareYear());
        } else {
            mYearChart.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the yearly compare rows into bars for months of the current calendar year, using the
     * month read from the device clock. Worked case for March: rows for months 1, 2 and 3 become
     * bars at x 1 to 6, and rows for any other month are skipped. In August, months 3 to 8 give x
     * 5 to 16.
     */
    private void setYearData(int count, float range, ArrayList<ResponseSalesCompareYearSaleCompareYear> data) {

        ArrayList<BarEntry> yVals1 = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.getDefault());
        Date d = new Date();

        // month m up to five months back gets a pair of bars at x = 2m - 1 (net sales) and x = 2m (previous net sales)
        switch (Integer.valueOf(sdf.format(d))) {
            // In January only month 1 is drawn; no rows from months of the previous year are
            // placed.
            case 1:
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getMonth() == 1) {
                        yVals1.add(new BarEntry(1, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(2, data.get(i).getNetSalesPrev()));
                    }
                }
                break;
            case 2:
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getMonth() == 2) {
                        yVals1.add(new BarEntry(3, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(4, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 1) {
                        yVals1.add(new BarEntry(1, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(2, data.get(i).getNetSalesPrev()));
                    }
                }
                break;
            case 3:
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getMonth() == 3) {
                        yVals1.add(new BarEntry(5, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(6, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 2) {
                        yVals1.add(new BarEntry(3, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(4, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 1) {
                        yVals1.add(new BarEntry(1, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(2, data.get(i).getNetSalesPrev()));
                    }
                }
                break;
            case 4:
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getMonth() == 4) {
                        yVals1.add(new BarEntry(7, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(8, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 3) {
                        yVals1.add(new BarEntry(5, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(6, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 2) {
                        yVals1.add(new BarEntry(3, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(4, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 1) {
                        yVals1.add(new BarEntry(1, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(2, data.get(i).getNetSalesPrev()));
                    }
                }
                break;
            case 5:
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getMonth() == 5) {
                        yVals1.add(new BarEntry(9, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(10, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 4) {
                        yVals1.add(new BarEntry(7, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(8, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 3) {
                        yVals1.add(new BarEntry(5, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(6, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 2) {
                        yVals1.add(new BarEntry(3, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(4, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 1) {
                        yVals1.add(new BarEntry(1, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(2, data.get(i).getNetSalesPrev()));
                    }
                }
                break;
            case 6:
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getMonth() == 6) {
                        yVals1.add(new BarEntry(11, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(12, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 5) {
                        yVals1.add(new BarEntry(9, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(10, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 4) {
                        yVals1.add(new BarEntry(7, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(8, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 3) {
                        yVals1.add(new BarEntry(5, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(6, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 2) {
                        yVals1.add(new BarEntry(3, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(4, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 1) {
                        yVals1.add(new BarEntry(1, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(2, data.get(i).getNetSalesPrev()));
                    }
                }
                break;
            case 7:
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getMonth() == 7) {
                        yVals1.add(new BarEntry(13, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(14, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 6) {
                        yVals1.add(new BarEntry(11, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(12, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 5) {
                        yVals1.add(new BarEntry(9, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(10, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 4) {
                        yVals1.add(new BarEntry(7, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(8, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 3) {
                        yVals1.add(new BarEntry(5, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(6, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 2) {
                        yVals1.add(new BarEntry(3, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(4, data.get(i).getNetSalesPrev()));
                    }
                }
                break;
            case 8:
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getMonth() == 8) {
                        yVals1.add(new BarEntry(15, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(16, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 7) {
                        yVals1.add(new BarEntry(13, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(14, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 6) {
                        yVals1.add(new BarEntry(11, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(12, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 5) {
                        yVals1.add(new BarEntry(9, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(10, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 4) {
                        yVals1.add(new BarEntry(7, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(8, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 3) {
                        yVals1.add(new BarEntry(5, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(6, data.get(i).getNetSalesPrev()));
                    }
                }
                break;
            case 9:
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getMonth() == 9) {
                        yVals1.add(new BarEntry(17, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(18, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 8) {
                        yVals1.add(new BarEntry(15, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(16, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 7) {
                        yVals1.add(new BarEntry(13, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(14, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 6) {
                        yVals1.add(new BarEntry(11, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(12, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 5) {
                        yVals1.add(new BarEntry(9, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(10, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 4) {
                        yVals1.add(new BarEntry(7, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(8, data.get(i).getNetSalesPrev()));
                    }
                }
                break;
            case 10:
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getMonth() == 10) {
                        yVals1.add(new BarEntry(19, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(20, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 9) {
                        yVals1.add(new BarEntry(17, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(18, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 8) {
                        yVals1.add(new BarEntry(15, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(16, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 7) {
                        yVals1.add(new BarEntry(13, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(14, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 6) {
                        yVals1.add(new BarEntry(11, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(12, data.get(i).getNetSalesPrev()));

                    }
                    if (data.get(i).getMonth() == 5) {
                        yVals1.add(new BarEntry(9, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(10, data.get(i).getNetSalesPrev()));
                    }
                }
                break;
            case 11:
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getMonth() == 11) {
                        yVals1.add(new BarEntry(21, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(22, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 10) {
                        yVals1.add(new BarEntry(19, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(20, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 9) {
                        yVals1.add(new BarEntry(17, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(18, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 8) {
                        yVals1.add(new BarEntry(15, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(16, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 7) {
                        yVals1.add(new BarEntry(13, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(14, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 6) {
                        yVals1.add(new BarEntry(11, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(12, data.get(i).getNetSalesPrev()));
                    }
                }
                break;
            case 12:
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getMonth() == 12) {
                        yVals1.add(new BarEntry(23, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(24, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 11) {
                        yVals1.add(new BarEntry(21, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(22, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 10) {
                        yVals1.add(new BarEntry(19, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(20, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 9) {
                        yVals1.add(new BarEntry(17, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(18, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 8) {
                        yVals1.add(new BarEntry(15, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(16, data.get(i).getNetSalesPrev()));
                    }
                    if (data.get(i).getMonth() == 7) {
                        yVals1.add(new BarEntry(13, data.get(i).getNetSales()));
                        yVals1.add(new BarEntry(14, data.get(i).getNetSalesPrev()));
                    }
                }
                break;

        }

        // Both data sets wrap the same entry list, so they hold the same bars; only their border
        // colours differ.
        BarDataSet set1, set2;
        set1 = new BarDataSet(yVals1, "");
        set2 = new BarDataSet(yVals1, "");
        set1.setColor(getResources().getColor(R.color.white));
        set2.setColor(getResources().getColor(R.color.white));
        set1.setDrawIcons(false);
        set2.setDrawIcons(false);
        int startColor1 = ContextCompat.getColor(getActivity(), R.color.blue_save_cancel);
        int startColor2 = ContextCompat.getColor(getActivity(), R.color.orange);
        set1.setBarBorderColor(startColor1);
        set2.setBarBorderColor(startColor2);
        // Bar i takes gradient entry i modulo 6. Entries are always added as a net-sales bar
        // followed by its previous bar, so even indexes are blue and odd ones orange. For example,
        // the first pair's net-sales bar is blue and its previous bar orange.
        List<GradientColor> gradientColors = new ArrayList<>();
        gradientColors.add(new GradientColor(startColor1, startColor1));
        gradientColors.add(new GradientColor(startColor2, startColor2));
        gradientColors.add(new GradientColor(startColor1, startColor1));
        gradientColors.add(new GradientColor(startColor2, startColor2));
        gradientColors.add(new GradientColor(startColor1, startColor1));
        gradientColors.add(new GradientColor(startColor2, startColor2));
        set1.setGradientColors(gradientColors);
        set2.setGradientColors(gradientColors);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);

        BarData dataPlus = new BarData(dataSets);
        dataPlus.setValueTextSize(5f);
        // Bars are 0.6 wide on a one-unit spacing, which leaves a 0.4 gap between neighbouring
        // bars.
        dataPlus.setBarWidth(0.60f);

        mYearChart.setData(dataPlus);

    }

    /**
     * Shows the current-period chart when the compare response has rows. If either date is
     * missing, the bar chart, its title row, colours and policy text are hidden, while the compare
     * list stays visible. The rows are then reordered into a fixed game order and handed to
     * setData.
     */
    private void initChart(ResponseSalesCompare body) {

        if (body != null && body.getSaleCompare() != null && body.getSaleCompare().size() > 0) {
            mLlChart.setVisibility(View.VISIBLE);
            mLlChartColors.setVisibility(View.VISIBLE);
            mTvChartTitle.setVisibility(View.VISIBLE);
            mTvChartTitleDate.setVisibility(View.VISIBLE);
            mTvChartTitleDateOld.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            mTvPolicy.setVisibility(View.VISIBLE);
            mLlChartTItle.setVisibility(View.VISIBLE);
            mRvSaleCompare.setVisibility(View.VISIBLE);

            // A missing previous date hides the chart block; the check below does the same for a
            // missing current date.
            if (body.getDatePrev() != null) {
                mTvChartTitleDateOld.setVisibility(View.VISIBLE);
                mTvChartTitleDateOld.setText(body.getDatePrev());
            } else {
                mTvChartTitleDateOld.setVisibility(View.GONE);
                chart.setVisibility(View.GONE);
                mLlChartTItle.setVisibility(View.GONE);
                mLlChartColors.setVisibility(View.GONE);
                mTvPolicy.setVisibility(View.GONE);

            }
            if (body.getDate() != null) {
                mTvChartTitleDate.setVisibility(View.VISIBLE);
                mTvChartTitleDate.setText(body.getDate());
            } else {
                mTvChartTitleDate.setVisibility(View.GONE);
                chart.setVisibility(View.GONE);
                mLlChartTItle.setVisibility(View.GONE);
                mLlChartColors.setVisibility(View.GONE);
                mTvPolicy.setVisibility(View.GONE);
            }

            // The listener, axes and legend are reapplied on every response, after fitScreen
            // clears the previous zoom.
            chart.setOnChartValueSelectedListener(this);

            chart.setDrawBarShadow(false);
            chart.setDrawValueAboveBar(true);

            chart.fitScreen();

            chart.getDescription().setEnabled(false);

            chart.setMaxVisibleValueCount(60);
            chart.setPinchZoom(false);
            chart.setDrawGridBackground(false);


            MyValueFormatter xAxisFormatter = new MyValueFormatter("");

            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setValueFormatter(xAxisFormatter);
            xAxis.setGranularity(1f);

            xAxis.setLabelCount(7);


            xAxis.setTextSize(11f);
            xAxis.setAvoidFirstLastClipping(true);

            xAxis.setTextColor(getResources().getColor(R.color.solid_black));

            // The left axis starts at 0 and leaves 15 percent of the range above the tallest bar,
            // so the value labels drawn above bars stay inside the chart.
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setLabelCount(8, false);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setSpaceTop(15f);
            leftAxis.setAxisMinimum(0f);

            // The right axis keeps the same range but draws no labels or grid lines.
            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawLabels(false);
            rightAxis.setLabelCount(8, false);
            rightAxis.setSpaceTop(15f);
            rightAxis.setAxisMinimum(0f);

            Legend l = chart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            l.setForm(Legend.LegendForm.SQUARE);
            l.setFormSize(5f);
            l.setTextSize(11f);
            l.setXEntrySpace(6f);
            // collect the games in chart order: 123, 777, chance, hishgad, loto
            ArrayList<ResponseSalesCompareSaleCompare> saleCompares = new ArrayList<>();
            // Each pass of the outer loop adds the brand for the current stage, chosen by how many
            // rows are already collected: 0 looks for ONE_TWO_THREE, 1 for SEVEN, 2 for CHANCE, 3
            // for HISHGAD and 4 for LOTO. If a stage finds nothing, the size stays the same and
            // later stages never run. The outer loop makes one pass per response row, so at least
            // five rows are needed to reach LOTO. The request callbacks pad missing brands
            // beforehand.
            for (int j = 0; j < body.getSaleCompare().size(); j++) {
                if (saleCompares.size() == 0){
                    for (int i = 0; i < body.getSaleCompare().size(); i++) {
                        if (body.getSaleCompare().get(i).getBrandId() == ONE_TWO_THREE){
                            if (!saleCompares.contains(body.getSaleCompare().get(i))){
                                saleCompares.add(body.getSaleCompare().get(i));
                            }
                        }
                    }
                }else if (saleCompares.size() == 1){
                    for (int i = 0; i < body.getSaleCompare().size(); i++) {
                        if (body.getSaleCompare().get(i).getBrandId() == SEVEN){
                            if (!saleCompares.contains(body.getSaleCompare().get(i))) {
                                saleCompares.add(body.getSaleCompare().get(i));
                            }
                        }
                    }
                } else if (saleCompares.size() == 2){
                    for (int i = 0; i < body.getSaleCompare().size(); i++) {
                        if (body.getSaleCompare().get(i).getBrandId() == CHANCE){
                            if (!saleCompares.contains(body.getSaleCompare().get(i))) {
                                saleCompares.add(body.getSaleCompare().get(i));
                            }
                        }
                    }
                } else if (saleCompares.size() == 3){
                    for (int i = 0; i < body.getSaleCompare().size(); i++) {
                        if (body.getSaleCompare().get(i).getBrandId() == HISHGAD){
                            if (!saleCompares.contains(body.getSaleCompare().get(i))) {
                                saleCompares.add(body.getSaleCompare().get(i));
                            }
                        }
                    }
                } else if (saleCompares.size() == 4){
                    for (int i = 0; i < body.getSaleCompare().size(); i++) {
                        if (body.getSaleCompare().get(i).getBrandId() == LOTO) {
                            if (!saleCompares.contains(body.getSaleCompare().get(i))) {
                                saleCompares.add(body.getSaleCompare().get(i));
                            }
                        }
                    }
                }
            }
            // setData draws bars only when all five stages found a row.
            setData(10, 1000, saleCompares);
        } else if (body == null || body.getSaleCompare() == null || body.getSaleCompare().size() == 0) {
            mLlChartColors.setVisibility(View.GONE);
            mTvChartTitle.setVisibility(View.GONE);
            mTvChartTitleDate.setVisibility(View.GONE);
            mTvChartTitleDateOld.setVisibility(View.GONE);
            chart.setVisibility(View.GONE);
            mTvPolicy.setVisibility(View.GONE);
            mLlChartTItle.setVisibility(View.GONE);
            mRvSaleCompare.setVisibility(View.GONE);
            mLlChart.setVisibility(View.GONE);
        }

    }

    /**
     * Places the five ordered games as pairs. Game k (0 to 4) gets net sales at x 2k+1 and
     * previous net sales at x 2k+2; for example HISHGAD, the fourth game, sits at x 7 and 8. With
     * fewer than five rows both data sets are empty.
     */
    private void setData(int count, float range, ArrayList<ResponseSalesCompareSaleCompare> body) {

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        if (body != null && body.size() >= 5) {
            yVals1.add(new BarEntry(1, body.get(0).getNetSales()));
            yVals1.add(new BarEntry(2, body.get(0).getNetSalesPrev()));
            yVals1.add(new BarEntry(3, body.get(1).getNetSales()));
            yVals1.add(new BarEntry(4, body.get(1).getNetSalesPrev()));
            yVals1.add(new BarEntry(5, body.get(2).getNetSales()));
            yVals1.add(new BarEntry(6, body.get(2).getNetSalesPrev()));
            yVals1.add(new BarEntry(7, body.get(3).getNetSales()));
            yVals1.add(new BarEntry(8, body.get(3).getNetSalesPrev()));
            yVals1.add(new BarEntry(9, body.get(4).getNetSales()));
            yVals1.add(new BarEntry(10, body.get(4).getNetSalesPrev()));
        }

        BarDataSet set1, set2;
        set1 = new BarDataSet(yVals1, "");
        set2 = new BarDataSet(yVals1, "");
        set1.setColor(getResources().getColor(R.color.white));
        set2.setColor(getResources().getColor(R.color.white));
        set1.setDrawIcons(false);
        set2.setDrawIcons(false);
        int startColor1 = ContextCompat.getColor(getActivity(), R.color.blue_save_cancel);
        int startColor2 = ContextCompat.getColor(getActivity(), R.color.orange);
        set1.setBarBorderColor(startColor1);
        set2.setBarBorderColor(startColor2);
        // Same alternating colours as setYearData: each bar takes gradient entry i modulo 6, so
        // net-sales bars are blue and previous ones orange.
        List<GradientColor> gradientColors = new ArrayList<>();
        gradientColors.add(new GradientColor(startColor1, startColor1));
        gradientColors.add(new GradientColor(startColor2, startColor2));
        gradientColors.add(new GradientColor(startColor1, startColor1));
        gradientColors.add(new GradientColor(startColor2, startColor2));
        gradientColors.add(new GradientColor(startColor1, startColor1));
        gradientColors.add(new GradientColor(startColor2, startColor2));
        set1.setGradientColors(gradientColors);
        set2.setGradientColors(gradientColors);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);

        BarData dataPlus = new BarData(dataSets);
        dataPlus.setValueTextSize(7);
        dataPlus.setBarWidth(0.70f);

        chart.setData(dataPlus);

    }

    /**
     * Fills the game spinner from R.array.games and requests the yearly comparison for the chosen
     * game. Rows map to brand ids as follows: row 0 to 0, 1 to LOTO, 2 to HISHGAD, 3 to CHANCE, 4
     * to SEVEN, 5 to ONE_TWO_THREE, and any other row to LOTO. Without an activity, only the year
     * views are hidden.
     */
    private void setSpinnerGamePickAdapter() {
        if (getActivity() != null){
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.games));
            mGamePickSpinner.setAdapter(adapter);
            mGamePickSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Every selection shows the year views, including reselecting the row already
                    // requested.
                    mYearChart.setVisibility(View.VISIBLE);
                    mLl_yearChartTitle.setVisibility(View.VISIBLE);
                    mIvGameIcon.setVisibility(View.VISIBLE);
                    mLlYearChartColors.setVisibility(View.VISIBLE);
                    // mSelectedGame survives a reinstall of the adapter, so selecting the row that
                    // was requested last sends no new request.
                    if (mSelectedGame != position) {
                        int chosenType = LOTO;
                        switch (position) {
                            case 0:
                                chosenType = 0;
                                break;
                            case 1:
                                chosenType = LOTO;
                                break;
                            case 2:
                                chosenType = HISHGAD;
                                break;
                            case 3:
                                chosenType = CHANCE;
                                break;
                            case 4:
                                chosenType = SEVEN;
                                break;
                            case 5:
                                chosenType = ONE_TWO_THREE;
                                break;
                            default:
                                chosenType = LOTO;
                                break;
                        }

                        mSelectedGame = position;
                        String userNo = "";
                        if (BaseApplication.getIsAbovePromoter()) {
                            userNo = BaseApplication.getmSelectedPromoter().getUserNo();
                        } else {
                            userNo = BaseApplication.getUserDetails().getmUserNo();
                        }
                        // Inside SupportiveInfoActivity the request is promoter-wide; in other
                        // hosts it names mRetailerNumber.
                        if (getActivity() instanceof SupportiveInfoActivity) {
                            getSalesYearCompare(new RequestSalesCompareYear(Long.valueOf(userNo), chosenType));
                        } else {
                            getSalesYearCompare(new RequestSalesCompareYear(Long.valueOf(userNo), chosenType, String.valueOf(mRetailerNumber)));
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }else {
            mYearChart.setVisibility(View.GONE);
            mLl_yearChartTitle.setVisibility(View.GONE);
            mIvGameIcon.setVisibility(View.GONE);
            mLlYearChartColors.setVisibility(View.GONE);
        }

    }

    /**
     * Shows and wires the sale point spinner only inside RetailerActivity or VisitActivity; in
     * other hosts the spinner and its label are hidden. Each later selection requests totals for
     * that sale point and updates the type icon.
     */
    private void setSpinnerSalePointAdapter(){
        // Because && binds tighter than ||, the condition groups as (activity not null and
        // RetailerActivity) or VisitActivity.
        if ( getActivity() != null && getActivity() instanceof RetailerActivity || getActivity() instanceof VisitActivity){
            mTvSaleTypeTxt.setVisibility(View.VISIBLE);
            salePointSpinner.setVisibility(View.VISIBLE);
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, mSalesPointsNames);
            salePointSpinner.setAdapter(adapter);
            salePointSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mSalesList != null){
                        // onCreateView and setCurrentWeek have already requested the initial row,
                        // so the first callback only marks the spinner as started.
                        if (mCurrentSalePoint == -1) {
                            mCurrentSalePoint = DEFAULT_DATA;
                        } else {
                            // Row 0 means all sale points, which is the GENERAL row when there are
                            // several. A higher row maps to list index row minus 1, so row 2
                            // selects mSalesList.get(1).
                            if (position != 0){
                                position -= 1;
                                for (int i = 0; i < mSalesList.size(); i++) {
                                    if (i == position) {
                                        mSalesId = (int) mSalesList.get(i).getmId();
                                        mSalesType = mSalesList.get(i).getmType();
                                        break;
                                    }
                                }
                                Drawable icon = getResources().getDrawable(R.drawable.allsalespoints);
                                // Same STORE and MOKDAN exchange as in onCreateView: the request
                                // type differs from the list's type, while the icon follows the
                                // list's type.
                                switch ( mSalesType) {
                                    case BITAN:
                                        icon = getResources().getDrawable(R.drawable.icon_bitan);
                                        break;
                                    case STORE:
                                        mSalesType = MOKDAN;
                                        icon = getResources().getDrawable(R.drawable.icon_store);
                                        break;
                                    case MOKDAN:
                                        mSalesType = STORE;
                                        icon = getResources().getDrawable(R.drawable.icon_dalpak);
                                        break;
                                }
                                getSales(mCurrentPeriodNewOrder, mSalesType, mSalesId);
                                mCurrentSalePoint = position;
                                filtersCell.callOnClick();
                                ivSalePointType.setImageDrawable(icon);
                            }
                            else {
                                // Row 0 resets the type and id to 0 and requests all points for
                                // the current period.
                                ivSalePointType.setImageDrawable(getResources().getDrawable(R.drawable.allsalespoints));
                                mSalesId = 0;
                                mSalesType = 0;
                                getSales(mCurrentPeriodNewOrder, mSalesType, mSalesId);
                                mCurrentSalePoint = position;
                                filtersCell.callOnClick();
                            }
                        }
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }else {
            mTvSaleTypeTxt.setVisibility(View.GONE);
            salePointSpinner.setVisibility(View.GONE);

        }
    }

    /**
     * Chart taps change nothing; the bar values are already drawn above the bars.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Second setup stage, run from onCreateView and onGlobalPromoterChanged. It closes the filter
     * menu, loads cached totals from BaseApplication, and builds the retailer spinner through
     * getRetailer or getRetailers, which also run calculateSales on the cache. It then installs
     * the toggle on filtersCell.
     */
    private void setData() {
        filtersMenu.setVisibility(View.GONE);

        // The cached array lets calculateSales fill in figures before any new response arrives;
        // getSales later replaces both this field and the cache.
        totalSales = BaseApplication.getmTotalSales();
        if (mIsFromRetailer) {
            getRetailer();
        } else {
            getRetailers();
        }

        // Toggles filtersMenu. Opening brings it to the front and dims the arrow and sort label to
        // half alpha; closing restores full alpha. Other code closes the menu after a choice by
        // calling callOnClick on filtersCell.
        filtersCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filtersMenu.getVisibility() != View.VISIBLE) {
                    filtersMenu.setVisibility(View.VISIBLE);
                    filtersMenu.bringToFront();
                    dropDownImg.setAlpha(0.5f);
                    soryByTv.setAlpha(0.5f);
                    dropDownImg.setImageResource(R.drawable.drop_up);

                } else {
                    filtersMenu.setVisibility(View.GONE);
                    dropDownImg.setAlpha(1f);
                    soryByTv.setAlpha(1f);
                    dropDownImg.setImageResource(R.drawable.drop);
                }
            }
        });

        mUserSales = BaseApplication.getmUserSales();

        // Runs after setCurrentWeek, so a filter button pressed before the first response sends
        // LAST_DAY_ORDER. Each getSales response then writes its own period back into this field.
        mCurrentPeriodNewOrder = LAST_DAY_ORDER;

        Calendar c = Calendar.getInstance();
    }


    /**
     * Linear search by user number. It returns the first match, or null for a null or empty list
     * or when nothing matches.
     */
    private ResponseRetailerData getRetailerFromList(ArrayList<ResponseRetailerData> responseRetailerDataArrayList, long retailerNumber) {
        if (responseRetailerDataArrayList == null || responseRetailerDataArrayList.isEmpty()) {
            return null;
        }
        for (ResponseRetailerData responseRetailerData : responseRetailerDataArrayList) {
            if (responseRetailerData.getmUserNo() == retailerNumber) {
                return responseRetailerData;
            }
        }
        return null;
    }

    /**
     * Fills the retailer spinner with the single retailer whose user number equals
     * mRetailerNumber, then computes sums from the current totals. When the cached list is empty,
     * the error text is shown and the scroll view hidden instead.
     */
    private void getRetailer() {
        retailersList = BaseApplication.getmPromoterRetailersListUnfiltered();
        if (retailersList != null && retailersList.length > 0) {
            mTxvLoadingDataErr.setVisibility(View.GONE);
            mSalesScrollView.setVisibility(View.VISIBLE);
            ArrayList names = new ArrayList();
            ArrayList ids = new ArrayList();
            for (int i = 0; i < retailersList.length; i++) {
                // The loop stops at the first match, so the spinner holds at most one name, or
                // none when nothing matches.
                if (retailersList[i].getmUserNo() == mRetailerNumber) {
                    names.add(retailersList[i].getmName());
                    ids.add(Integer.valueOf(retailersList[i].getmId()));
                    break;
                }
            }
            // A changed selection recomputes the sums and rebuilds the table. The guard keeps a
            // callback that arrives after detach from touching any views.
            retailerSpinner.setItems(names, new MultiSelectionSpinner.OnMultipleItemsSelectedListener() {
                @Override
                public void selectedIndices(boolean[] selections) {
                    if (getActivity() != null && isAdded()) {
                        selectedRetailers = selections;
                        calculateSales();
                        setTablelayout(getView());
                    }
                }
            });

            // Takes the spinner's initial selection before the first calculation. setTablelayout
            // is not called here, so the table waits for a selection change or a getSales
            // response.
            if (getActivity() != null && isAdded()) {
                selectedRetailers = retailerSpinner.getSelectedItemsAsBoolean();
                calculateSales();
            }
        } else {
            mTxvLoadingDataErr.setVisibility(View.VISIBLE);
            mSalesScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * In the retailer view, shows the retailer sales bar and hides the promoter title, the
     * retailer picker and llAnnualRegular. In the promoter view, only the retailer picker is made
     * visible.
     */
    private void isFromRetailer() {
        if (mIsFromRetailer) {
            mLl_salesBar.setVisibility(View.VISIBLE);
            mLl_supportInfo.setVisibility(View.GONE);
            retailerLayout.setVisibility(View.GONE);
            llAnnualRegular.setVisibility(View.GONE);
        } else {
            retailerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the game table with one row per user-sales entry of totalSales[0], each inflated
     * from item_sales_data and filled by setTableRow. Only the first retailer's rows decide which
     * games get a row; the values come from the sums over the selection.
     */
    private void setTablelayout(View view) {
        if (tableDataLayout != null) {
            tableDataLayout.removeAllViews();

        }else {
            if (view.findViewById(R.id.FragmentSalesInflateDataLayout) != null){
                tableDataLayout = view.findViewById(R.id.FragmentSalesInflateDataLayout);
            }
        }

        if (totalSales != null && totalSales.length > 0 && totalSales[0].getmUserSales() != null) {
            for (int i = 0; i < totalSales[0].getmUserSales().size(); i++) {
                // Rows are inflated without a parent and get explicit match-parent and
                // wrap-content params before they are added.
                LinearLayout tableRow = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.item_sales_data, null, false);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 5 top margin is in pixels, because setMargins takes pixel values.
                params.setMargins(0, 5, 0, 0);
                tableRow.setLayoutParams(params);

                tableDataLayout.addView(tableRow);
                // The row is added before it is filled, and setTableRow may then hide it.
                setTableRow(i, tableRow);
            }
        }
    }

    /**
     * Fills one table row for the brand of totalSales[0]'s entry at index: the share of the total,
     * the formatted sum, the two averages and a colour. The sum text is red when the sum is below
     * both averages, green when it is above both, and black otherwise. A game whose sum is 0 or
     * less is hidden; brand ids outside the switch leave the row as inflated.
     */
    private LinearLayout setTableRow(int index, LinearLayout tableRow) {
        if (totalSales != null && totalSales.length > 0) {
            // The row's brand comes from the first retailer's list, while the figures come from
            // the sums that calculateSales built for the whole selection.
            TotalSalesNewResponseRetailerSalesUserSales sales = totalSales[0].getmUserSales().get(index);
            TotalSalesNewResponsePromoterSales promoterSales = null;

            // Inside SupportiveInfoActivity the averages come from the promoter sales entry read
            // at the same index as the game row.
            if ( getActivity() != null && getActivity() instanceof SupportiveInfoActivity) {
                promoterSales = BaseApplication.getTotalPromoterSales().getPromoterSales().get(index);
            }

            TextView piece = (TextView) tableRow.findViewById(R.id.ItemSalesDataPiece);
            TextView salesSum = (TextView) tableRow.findViewById(R.id.ItemSalesDataSales);
            TextView averageArea = (TextView) tableRow.findViewById(R.id.ItemSalesDataAverageArea);
            TextView averageTotal = (TextView) tableRow.findViewById(R.id.ItemSalesDataTotalAverage);
            View color = tableRow.findViewById(R.id.ItemSalesDataColor);
            ImageView formImage = (ImageView) tableRow.findViewById(R.id.ItemSalesDataFormImage);
            // df rounds to whole numbers with grouping, so 1234567.6 becomes 1,234,568. df2 keeps
            // one decimal, so 33.333 becomes 33.3. Separators follow the default locale.
            DecimalFormat df = new DecimalFormat("###,###,###");
            DecimalFormat df2 = new DecimalFormat("###,###,###.#");

            // Sum of the seven game totals, without subscriptions. Each row's share is its sum
            // times 100 divided by this value; for example, sum_loto 250 out of a total of 1000
            // gives 25.
            double totalForPeros = sum_123 + sum_777 + sum_chance + sum_eil + sum_hishgad + sum_loto + sum_keno;


            switch (sales.getmBrandId()) {
                case LOTO:
                    if (sum_loto > 0) {
                        piece.setText(df2.format(((sum_loto * 100) / totalForPeros)));
                        salesSum.setText(df.format(sum_loto));
                        if ( getActivity() != null && getActivity() instanceof SupportiveInfoActivity) {
                            if (promoterSales != null) {
                                averageArea.setText(String.valueOf(df.format(promoterSales.getPromoterRegionAvg())));
                                averageTotal.setText(String.valueOf(df.format(promoterSales.getPromoterCountryAvg())));
                                // Promoter mode compares the sum with the country and region
                                // averages. The retailer branch below compares it with the region
                                // and promoter averages taken from the row itself. Example: a sum
                                // of 800 with averages 900 and 700 is shown in black, because it
                                // is above one and below the other.
                                if (sum_loto < promoterSales.getPromoterCountryAvg() && sum_loto < promoterSales.getPromoterRegionAvg()) {
                                    salesSum.setTextColor(Color.RED);
                                } else if (sum_loto > promoterSales.getPromoterCountryAvg() && sum_loto > promoterSales.getPromoterRegionAvg()) {
                                    salesSum.setTextColor(getResources().getColor(R.color.status_green));
                                } else {
                                    salesSum.setTextColor(getResources().getColor(R.color.solid_black));
                                }
                            }
                        } else {
                            averageArea.setText(String.valueOf(df.format(sales.getRegionAvg())));
                            averageTotal.setText(String.valueOf(df.format(sales.getPromoterAvg())));
                            if (sum_loto < sales.getRegionAvg() && sum_loto < sales.getPromoterAvg()) {
                                salesSum.setTextColor(Color.RED);
                            } else if (sum_loto > sales.getRegionAvg() && sum_loto > sales.getPromoterAvg()) {
                                salesSum.setTextColor(getResources().getColor(R.color.status_green));
                            } else {
                                salesSum.setTextColor(getResources().getColor(R.color.solid_black));
                            }
                        }
                        color.setBackgroundColor(getResources().getColor(R.color.sales_data_red));
                        formImage.setImageDrawable(getResources().getDrawable(R.drawable.lotto_logo, null));
                    } else {
                        // A zero or negative total hides the row, and every game case below
                        // applies the same rule.
                        tableRow.setVisibility(View.GONE);
                    }
                    break;
                case Consts.GAME_KENO:
                    if (sum_keno > 0) {
                        piece.setText(df2.format((sum_keno * 100) / (totalForPeros)));
                        salesSum.setText(df.format(sum_keno));
                        if ( getActivity() != null && getActivity() instanceof SupportiveInfoActivity) {
                            if (promoterSales != null) {
                                averageArea.setText(String.valueOf(df.format(promoterSales.getPromoterRegionAvg())));
                                averageTotal.setText(String.valueOf(df.format(promoterSales.getPromoterCountryAvg())));
                                if (sum_keno < promoterSales.getPromoterCountryAvg() && sum_keno < promoterSales.getPromoterRegionAvg()) {
                                    salesSum.setTextColor(Color.RED);
                                } else if (sum_keno > promoterSales.getPromoterCountryAvg() && sum_keno > promoterSales.getPromoterRegionAvg()) {
                                    salesSum.setTextColor(getResources().getColor(R.color.status_green));
                                } else {
                                    salesSum.setTextColor(getResources().getColor(R.color.solid_black));
                                }
                            }
                        } else {
                            averageArea.setText(String.valueOf(df.format(sales.getRegionAvg())));
                            averageTotal.setText(String.valueOf(df.format(sales.getPromoterAvg())));
                            if (sum_keno < sales.getRegionAvg() && sum_keno < sales.getPromoterAvg()) {
                                salesSum.setTextColor(Color.RED);
                            } else if (sum_keno > sales.getRegionAvg() && sum_keno > sales.getPromoterAvg()) {
                                salesSum.setTextColor(getResources().getColor(R.color.status_green));
                            } else {
                                salesSum.setTextColor(getResources().getColor(R.color.solid_black));
                            }
                        }

                        color.setBackgroundColor(getResources().getColor(R.color.sales_data_dark_yellow));
                        formImage.setImageDrawable(getResources().getDrawable(R.drawable.keno_logo, null));
                    } else {
                        tableRow.setVisibility(View.GONE);
                    }
                    break;
                case CHANCE:
                    if (sum_chance > 0) {
                        piece.setText(df2.format((sum_chance * 100) / (totalForPeros)));
                        salesSum.setText(df.format(sum_chance));
                        if ( getActivity() != null && getActivity() instanceof SupportiveInfoActivity) {
                            if (promoterSales != null) {
                                averageArea.setText(String.valueOf(df.format(promoterSales.getPromoterRegionAvg())));
                                averageTotal.setText(String.valueOf(df.format(promoterSales.getPromoterCountryAvg())));
                                if (sum_chance < promoterSales.getPromoterCountryAvg() && sum_chance < promoterSales.getPromoterRegionAvg()) {
                                    salesSum.setTextColor(Color.RED);
                                } else if (sum_chance > promoterSales.getPromoterCountryAvg() && sum_chance > promoterSales.getPromoterRegionAvg()) {
                                    salesSum.setTextColor(getResources().getColor(R.color.status_green));
                                } else {
                                    salesSum.setTextColor(getResources().getColor(R.color.solid_black));
                                }
                            }
                        } else {
                            averageArea.setText(String.valueOf(df.format(sales.getRegionAvg())));
                            averageTotal.setText(String.valueOf(df.format(sales.getPromoterAvg())));
                            if (sum_chance < sales.getRegionAvg() && sum_chance < sales.getPromoterAvg()) {
                                salesSum.setTextColor(Color.RED);
                            } else if (sum_chance > sales.getRegionAvg() && sum_chance > sales.getPromoterAvg()) {
                                salesSum.setTextColor(getResources().getColor(R.color.status_green));
                            } else {
                                salesSum.setTextColor(getResources().getColor(R.color.solid_black));
                            }
                        }

                        color.setBackgroundColor(getResources().getColor(R.color.sales_data_green));
                        formImage.setImageDrawable(getResources().getDrawable(R.drawable.chance_logo, null));
                    } else {
                        tableRow.setVisibility(View.GONE);
                    }
                    break;
                case SEVEN:
                    if (sum_777 > 0) {
                        piece.setText(df2.format((sum_777 * 100) / (totalForPeros)));
                        salesSum.setText(df.format(sum_777));
                        if ( getActivity() != null && getActivity() instanceof SupportiveInfoActivity) {
                            if (promoterSales != null) {
                                averageArea.setText(String.valueOf(df.format(promoterSales.getPromoterRegionAvg())));
                                averageTotal.setText(String.valueOf(df.format(promoterSales.getPromoterCountryAvg())));
                                if (sum_777 < promoterSales.getPromoterRegionAvg() && sum_777 < promoterSales.getPromoterCountryAvg()) {
                                    salesSum.setTextColor(Color.RED);
                                } else if (sum_777 > promoterSales.getPromoterRegionAvg() && sum_777 > promoterSales.getPromoterCountryAvg()) {
                                    salesSum.setTextColor(getResources().getColor(R.color.status_green));
                                } else {
                                    salesSum.setTextColor(getResources().getColor(R.color.solid_black));
                                }
                            }
                        } else {
                            averageArea.setText(String.valueOf(df.format(sales.getRegionAvg())));
                            averageTotal.setText(String.valueOf(df.format(sales.getPromoterAvg())));
                            if (sum_777 < sales.getRegionAvg() && sum_777 < sales.getPromoterAvg()) {
                                salesSum.setTextColor(Color.RED);
                            } else if (sum_777 > sales.getRegionAvg() && sum_777 > sales.getPromoterAvg()) {
                                salesSum.setTextColor(getResources().getColor(R.color.status_green));
                            } else {
                                salesSum.setTextColor(getResources().getColor(R.color.solid_black));
                            }
                        }

                        color.setBackgroundColor(getResources().getColor(R.color.sales_data_pink));
                        formImage.setImageDrawable(getResources().getDrawable(R.drawable.logo_777, null));
                    } else {
                        tableRow.setVisibility(View.GONE);
                    }
                    break;
                case HISHGAD:
                    if (sum_hishgad > 0) {
                        piece.setText(df2.format((sum_hishgad * 100) / (totalForPeros)));
                        salesSum.setText(df.format(sum_hishgad));
                        if ( getActivity() != null && getActivity() instanceof SupportiveInfoActivity) {
                            if (promoterSales != null) {
                                averageArea.setText(String.valueOf(df.format(promoterSales.getPromoterRegionAvg())));
                                averageTotal.setText(String.valueOf(df.format(promoterSales.getPromoterCountryAvg())));
                                if (sum_hishgad < promoterSales.getPromoterCountryAvg() && sum_hishgad < promoterSales.getPromoterRegionAvg()) {
                                    salesSum.setTextColor(Color.RED);
                                } else if (sum_hishgad > promoterSales.getPromoterCountryAvg() && sum_hishgad > promoterSales.getPromoterRegionAvg()) {
                                    salesSum.setTextColor(getResources().getColor(R.color.status_green));
                                } else {
                                    salesSum.setTextColor(getResources().getColor(R.color.solid_black));
                                }
                            }
                        } else {
                            averageArea.setText(String.valueOf(df.format(sales.getRegionAvg())));
                            averageTotal.setText(String.valueOf(df.format(sales.getPromoterAvg())));
                            if (sum_hishgad < sales.getRegionAvg() && sum_hishgad < sales.getPromoterAvg()) {
                                salesSum.setTextColor(Color.RED);
                            } else if (sum_hishgad > sales.getRegionAvg() && sum_hishgad > sales.getPromoterAvg()) {
                                salesSum.setTextColor(getResources().getColor(R.color.status_green));
                            } else {
                                salesSum.setTextColor(getResources().getColor(R.color.solid_black));
                            }
                        }

                        color.setBackgroundColor(getResources().getColor(R.color.sales_data_yellow));
                        formImage.setImageDrawable(getResources().getDrawable(R.drawable.chishgad_logo, null));
                    } else {
                        tableRow.setVisibility(View.GONE);
                    }
                    break;
                case ONE_TWO_THREE:
                    if (sum_123 > 0) {
                        piece.setText(df2.format((sum_123 * 100) / (totalForPeros)));
                        salesSum.setText(df.format(sum_123));
                        if ( getActivity() != null && getActivity() instanceof SupportiveInfoActivity) {
                            if (promoterSales != null) {
                                averageArea.setText(String.valueOf(df.format(promoterSales.getPromoterRegionAvg())));
                                averageTotal.setText(df.format(promoterSales.getPromoterCountryAvg()));
                                if (sum_123 < promoterSales.getPromoterRegionAvg() && sum_123 < promoterSales.getPromoterCountryAvg()) {
                                    salesSum.setTextColor(Color.RED);
                                } else if (sum_123 > promoterSales.getPromoterRegionAvg() && sum_123 > promoterSales.getPromoterCountryAvg()) {
                                    salesSum.setTextColor(getResources().getColor(R.color.status_green));
                                } else {
                                    salesSum.setTextColor(getResources().getColor(R.color.solid_black));
                                }
                            }
                        } else {
                            averageArea.setText(String.valueOf(df.format(sales.getRegionAvg())));
                            averageTotal.setText(String.valueOf(df.format(sales.getPromoterAvg())));
                            if (sum_123 < sales.getRegionAvg() && sum_123 < sales.getPromoterAvg()) {
                                salesSum.setTextColor(Color.RED);
                            } else if (sum_123 > sales.getRegionAvg() && sum_123 > sales.getPromoterAvg()) {
                                salesSum.setTextColor(getResources().getColor(R.color.status_green));
                            } else {
                                salesSum.setTextColor(getResources().getColor(R.color.solid_black));
                            }
                        }

                        color.setBackgroundColor(getResources().getColor(R.color.sales_data_blue));
                        formImage.setImageDrawable(getResources().getDrawable(R.drawable.logo_123, null));
                    } else {
                        tableRow.setVisibility(View.GONE);
                    }
                    break;
                case Consts.GAME_EIL:
                    if (sum_eil > 0) {
                        piece.setText(df2.format((sum_eil * 100) / (totalForPeros)));
                        salesSum.setText(df.format(sum_eil));
                        if ( getActivity() != null && getActivity() instanceof SupportiveInfoActivity) {
                            if (promoterSales != null) {
                                averageArea.setText(String.valueOf(df.format(promoterSales.getPromoterRegionAvg())));
                                averageTotal.setText(String.valueOf(df.format(promoterSales.getPromoterCountryAvg())));
                                if (sum_eil < promoterSales.getPromoterCountryAvg() && sum_eil < promoterSales.getPromoterRegionAvg()) {
                                    salesSum.setTextColor(Color.RED);
                                } else if (sum_eil > promoterSales.getPromoterCountryAvg() && sum_eil > promoterSales.getPromoterRegionAvg()) {
                                    salesSum.setTextColor(getResources().getColor(R.color.status_green));
                                } else {
                                    salesSum.setTextColor(getResources().getColor(R.color.solid_black));
                                }
                            }
                        } else {
                            averageArea.setText(String.valueOf(df.format(sales.getRegionAvg())));
                            averageTotal.setText(String.valueOf(df.format(sales.getPromoterAvg())));
                            if (sum_eil < sales.getRegionAvg() && sum_eil < sales.getPromoterAvg()) {
                                salesSum.setTextColor(Color.RED);
                            } else if (sum_eil > sales.getRegionAvg() && sum_eil > sales.getPromoterAvg()) {
                                salesSum.setTextColor(getResources().getColor(R.color.status_green));
                            } else {
                                salesSum.setTextColor(getResources().getColor(R.color.solid_black));
                            }
                        }

                        color.setBackgroundColor(getResources().getColor(R.color.sales_data_dark_yellow));
                        formImage.setImageDrawable(getResources().getDrawable(R.drawable.eil_logo, null));
                    } else {
                        tableRow.setVisibility(View.GONE);
                    }
                    break;
                // A SUBSCRIBE row is hidden regardless of its values; calculateSales shows the
                // subscriber counts in their own views.
                case SUBSCRIBE:
                    tableRow.setVisibility(View.GONE);
                    break;
            }
        }
        return tableRow;
    }

    /**
     * Binds every view, then branches on the host. Inside SupportiveInfoActivity the labels name
     * sums and the first compare request is promoter-wide with COMPARE_TYPE_DAY_. In other hosts
     * the labels name averages, the year views are hidden, and the first request is for
     * mRetailerNumber with COMPARE_TYPE_WEEK_. Finally it installs the four sale type buttons and
     * hides the chart block until a response arrives.
     */
    private void initializeComponents(View view) {


        btnVisitSalesHome = (ImageView)view.findViewById(R.id.btnVisitSalesHome);

        ivSalePointType = (ImageView)view.findViewById(R.id.iv_salePointType);
        webViewPie = (WebView) view.findViewById(R.id.FragmentSalesWebView);
        soryByTv = (TextView) view.findViewById(R.id.FragmentSalesSoryBy);
        dateRange = (TextView) view.findViewById(R.id.FragmentSalesDateRange);
        mTvRange = (TextView) view.findViewById(R.id.tv_supportInfoSales_range);
        totalSalesSum = (TextView) view.findViewById(R.id.FragmentSalesTotalSalesSum);
        mTvTitlePeiod = (TextView) view.findViewById(R.id.tv_period_title);
        totalSalesSumTable = (TextView) view.findViewById(R.id.FragmentSalesTotalSalesSumTable);
        regionalAvgSumTable = (TextView) view.findViewById(R.id.FragmentSalesRegionalAvgSumTable);
        mTvSalesTotalSalesAvrg = (TextView) view.findViewById(R.id.TvSalesTotalSalesAvrg);
        subscribersAnnual = (TextView) view.findViewById(R.id.FragmentSalesSubscribersAnnual);
        subscribersRegular= (TextView) view.findViewById(R.id.FragmentSalesSubscribersRegular);
        dropDownImg = (ImageView) view.findViewById(R.id.FragmentSalesDropDownImg);
        btnBack = view.findViewById(R.id.imgVisitSalesBack);
        mIv_upDown = view.findViewById(R.id.iv_upDown);
        filtersMenu = (LinearLayout) view.findViewById(R.id.FragmentSalesFilterMenu);
        dates = (LinearLayout) view.findViewById(R.id.ll_dates);
        ll_sales_type = (LinearLayout) view.findViewById(R.id.ll_support_sales_avrage);
        ll_sinun = (LinearLayout) view.findViewById(R.id.ll_sinun);
        ll_select_type = (LinearLayout) view.findViewById(R.id.ll_spiner);
        filtersCell = (LinearLayout) view.findViewById(R.id.FragmentSalesFilersCell);

        retailerLayout = (View) view.findViewById(R.id.FragmentSalesRetailerLayout);
        periodLayout = (View) view.findViewById(R.id.FragmentSalesPeriodLayout);

        retailerSpinner = (MultiSelectionSpinner) view.findViewById(R.id.FragmentSalesRetailerSpinner);
        periodSpinner = (Spinner) view.findViewById(R.id.FragmentSalesPeriodSpinner);
        salePointSpinner = (Spinner) view.findViewById(R.id.spinnerSalesPoint);
        mGamePickSpinner = (Spinner) view.findViewById(R.id.gamePickSpinner);

        mLl_salesBar = (LinearLayout) view.findViewById(R.id.ll_sales_info_retailer_bar);
        mLl_supportInfo = (LinearLayout) view.findViewById(R.id.FragmentSalesTitleLayout);
        line = view.findViewById(R.id.FragmentSalesLine_line);

        mLl_retailerName = (LinearLayout) view.findViewById(R.id.ll_supportiveInfo_retailerName);
        mTvFutureVisit = (TextView) view.findViewById(R.id.tv_supportiveRetailerFutureVisitDateAndSellPointDetails);
        mTvRetailerName = (TextView) view.findViewById(R.id.tv_supportiveRetailerName);
        mTvRetailerNumber = (TextView) view.findViewById(R.id.tv_supportiveRetailerUserNo);
        mTvSaleTypeTxt = (TextView)view.findViewById(R.id.tv_saleType);

        mTxvLoadingDataErr = (TextView)view.findViewById(R.id.txv_tryAgainLater_err);
        mSalesScrollView = (NestedScrollView)view.findViewById(R.id.nsv_ScrollHolder);

        chart = (BarChart) view.findViewById(R.id.chartChart);
        mTvChartTitle = (TextView) view.findViewById(R.id.tv_chart_title);
        mTvPolicy = (TextView) view.findViewById(R.id.tv_policy);
        mTvChartTitleDate = (TextView) view.findViewById(R.id.tv_chart_title_date);
        mTvChartTitleDateOld = (TextView) view.findViewById(R.id.tv_chart_title_date_old);
        mTvChartSalesDate = (TextView) view.findViewById(R.id.tv_chart_todays_date_sales);
        mTvChartSalesDateOld = (TextView) view.findViewById(R.id.tv_chart_old_date_sales);
        mLlChartColors = (LinearLayout) view.findViewById(R.id.ll_chart_colors);
        mLlChart = view.findViewById(R.id.ll_chart);
        mRvSaleCompare = view.findViewById(R.id.rv_saleCompare);
        mLlChartTItle = view.findViewById(R.id.ll_gameChart);

        mLlRvTitle = view.findViewById(R.id.ll_rv_title);

        mGameChart = view.findViewById(R.id.gameChart);

        mYearChart = view.findViewById(R.id.yearChart);
        mLl_yearChartTitle = view.findViewById(R.id.ll_yearChartTitle);
        mIvGameIcon = view.findViewById(R.id.iv_gameIcon);
        mLlYearChartColors = view.findViewById(R.id.ll_yearChart_colors);

        mTvSumType = view.findViewById(R.id.tv_sum_type);

        mTvSumMekadem = view.findViewById(R.id.tv_sum_mekadem);
        mTvSumMekademArea = view.findViewById(R.id.tv_sum_area);

        if (getActivity() != null && getActivity() instanceof SupportiveInfoActivity){
            mTvSumMekademArea.setText(getString(R.string.sum__kedadem_area));
            mTvSumMekadem.setText(getString(R.string.sum_area));
            mRvSaleCompare.setVisibility(View.VISIBLE);
            mLlChartTItle.setVisibility(View.VISIBLE);
            mRvSaleCompare.setLayoutManager (new LinearLayoutManager( getContext()));
            mRvSaleCompare.setNestedScrollingEnabled(false);
            String userNo = "";
            if (BaseApplication.getIsAbovePromoter()) {
                userNo = BaseApplication.getmSelectedPromoter().getUserNo();
            } else {
                userNo = BaseApplication.getUserDetails().getmUserNo();
            }
            // mSelectedRetailersIds is still null on creation, so this first request passes a null
            // retailer id string.
            getSalesCompare(new RequestSalesCompare(Long.valueOf(userNo), COMPARE_TYPE_DAY_, mSelectedRetailersIds));

        }else {
            mTvSumMekademArea.setText(getString(R.string.average_area_without_ils_sign_));
            mTvSumMekadem.setText(getString(R.string.average_sign_mekadem_));
            mRvSaleCompare.setVisibility(View.VISIBLE);
            mLlChartTItle.setVisibility(View.VISIBLE);
            mRvSaleCompare.setLayoutManager (new LinearLayoutManager( getContext()));
            mRvSaleCompare.setNestedScrollingEnabled(false);
            mYearChart.setVisibility(View.GONE);
            mLl_yearChartTitle.setVisibility(View.GONE);
            mIvGameIcon.setVisibility(View.GONE);
            mLlYearChartColors.setVisibility(View.GONE);

            // mRetailerParent is still null here on creation, so the request carries the user's
            // own number.
            if (getActivity() != null && isAdded()) {
                long number = Long.valueOf(BaseApplication.getUserDetails().getmUserNo());
                if (BaseApplication.getIsAbovePromoter() && mRetailerParent != null) {
                    number = Long.valueOf(mRetailerParent);
                }
                getSalesCompareForRetailers(new RequestSalesCompare(number, COMPARE_TYPE_WEEK_, String.valueOf(mRetailerNumber)));
            }
        }


        mSalesScrollView = (NestedScrollView)view.findViewById(R.id.nsv_ScrollHolder);
        // Sale type buttons. Each sets the label and icon, closes ll_select_type and requests
        // totals for its type with the stored sale point id. They send BITAN, MOKDAN and STORE
        // unchanged, without the exchange that the spinner paths apply.
        view.findViewById(R.id.tv_general).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvSumType.setText(getString(R.string.general));
                mIv_upDown.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
                ll_select_type.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                Drawable icon = getResources().getDrawable(R.drawable.allsalespoints);
                ivSalePointType.setImageDrawable(icon);
                if (mSalesList != null){
                    getSales(mCurrentPeriodNewOrder, ALL, mSalesId);
                }else {
                    getSales(mCurrentPeriodNewOrder, ALL, ALL);
                }
            }
        });
        view.findViewById(R.id.tv_bitan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvSumType.setText(getString(R.string.bitan_));
                ll_select_type.setVisibility(View.GONE);
                mIv_upDown.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
                line.setVisibility(View.GONE);
                Drawable icon = getResources().getDrawable(R.drawable.icon_bitan);
                ivSalePointType.setImageDrawable(icon);
                if (mSalesList != null){
                    getSales(mCurrentPeriodNewOrder, BITAN, mSalesId);
                }else {
                    getSales(mCurrentPeriodNewOrder, BITAN, ALL);
                }
            }
        });
        // MOKDAN sends type MOKDAN and shows icon_dalpak, which matches the icon mapping in
        // initRetialerName.
        view.findViewById(R.id.tv_moked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable icon = getResources().getDrawable(R.drawable.icon_dalpak);
                mTvSumType.setText(getString(R.string.mokdan_));
                ivSalePointType.setImageDrawable(icon);
                mIv_upDown.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
                ll_select_type.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                if (mSalesList != null){
                    getSales(mCurrentPeriodNewOrder, MOKDAN, mSalesId);
                }else {
                    getSales(mCurrentPeriodNewOrder, MOKDAN, ALL);
                }
            }
        });
        view.findViewById(R.id.tv_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable icon = getResources().getDrawable(R.drawable.icon_store);
                mTvSumType.setText(getString(R.string.store_));
                ivSalePointType.setImageDrawable(icon);
                mIv_upDown.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
                ll_select_type.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                if (mSalesList != null){
                    getSales(mCurrentPeriodNewOrder, STORE, mSalesId);
                }else {
                    getSales(mCurrentPeriodNewOrder, STORE, ALL);
                }
            }
        });

        // Hides the chart block and compare list after the first compare request has been sent.
        // That request's callback runs later and shows them again if rows come back.
        mLlChart.setVisibility(View.GONE);
        mLlChartColors.setVisibility(View.GONE);
        mTvChartTitle.setVisibility(View.GONE);
        mTvChartTitleDate.setVisibility(View.GONE);
        mTvChartTitleDateOld.setVisibility(View.GONE);
        chart.setVisibility(View.GONE);
        mTvPolicy.setVisibility(View.GONE);
        mLlChartTItle.setVisibility(View.GONE);
        mRvSaleCompare.setVisibility(View.GONE);
        // Bound last, but isFromRetailer reads it, so initializeComponents must run before
        // isFromRetailer.
        llAnnualRegular = (LinearLayout) view.findViewById(R.id.llAnnualRegular);
    }

    /**
     * Sends a promoter compare request through the activity's VolleyController when the service is
     * connected. A non-empty response is padded to the six known games, then drawn by initChart
     * and listed by initRecycler. A null or empty response hides the chart block, and errors show
     * a short toast. The exceptions that getController declares are only printed.
     */
    private void getSalesCompare(RequestSalesCompare salesCompare){
        // The activity is cast to BaseActivity, so the host must extend it.
        if (getActivity() != null && ((BaseActivity)getActivity()).isServiceConnected()){
            try {
                ((BaseActivity)getActivity()).getService().getController(VolleyController.class).getSalesCompare(salesCompare, new Response.Listener<ResponseSalesCompare>() {
                    @Override
                    public void onResponse(ResponseSalesCompare response) {
                        // Only a non-empty list is padded and drawn.
                        if (response != null && response.getSaleCompare() != null && response.getSaleCompare().size() > 0){
                            mRvSaleCompare.setVisibility(View.VISIBLE);
                            // add empty rows for the games missing from the response
                            if (response.getSaleCompare().size() != 6){
                                // Collects the known brand ids that are present. For example, a
                                // response with LOTO, CHANCE and SEVEN gets zero rows added for
                                // ONE_TWO_THREE, HISHGAD and SUBSCRIBE, giving six rows. Rows with
                                // an unknown brand stay in the list but are not counted.
                                List<Integer> ids = new ArrayList<>();
                                for (int i = 0; i < response.getSaleCompare().size(); i++){
                                    switch (response.getSaleCompare().get(i).getBrandId()){
                                        case LOTO:
                                            ids.add(Integer.valueOf(LOTO));
                                            break;
                                        case HISHGAD:
                                            ids.add(Integer.valueOf(HISHGAD));
                                            break;
                                        case SUBSCRIBE:
                                            ids.add(Integer.valueOf(SUBSCRIBE));
                                            break;
                                        case CHANCE:
                                            ids.add(Integer.valueOf(CHANCE));
                                            break;
                                        case SEVEN:
                                            ids.add(Integer.valueOf(SEVEN));
                                            break;
                                        case ONE_TWO_THREE:
                                            ids.add(Integer.valueOf(ONE_TWO_THREE));
                                            break;
                                    }
                                }
                                if (ids.size() < 6){
                                    if (!ids.contains(CHANCE)){
                                        response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.chance), 0, CHANCE, 0));
                                    }
                                    if (!ids.contains(LOTO)){
                                        response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.loto), 0, LOTO, 0));
                                    }
                                    if (!ids.contains(SEVEN)){
                                        response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.seven), 0, SEVEN, 0));
                                    }
                                    if (!ids.contains(ONE_TWO_THREE)){
                                        response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.one_two_three), 0, ONE_TWO_THREE, 0));
                                    }
                                    if (!ids.contains(HISHGAD)){
                                        response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.hishgad), 0, HISHGAD, 0));
                                    }
                                    if (!ids.contains(SUBSCRIBE)){
                                        response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.subscriptions), 0, SUBSCRIBE, 0));
                                    }
                                }
                            }
                            // initChart reads the list before initRecycler appends the two card
                            // rows to it, so the chart never sees those rows.
                            if ( getActivity() != null && isAdded()) {
                                initChart(response);
                                initRecycler(response);
                            }
                        }
                        // Complement of the first check: a null or empty response hides the chart,
                        // the list and their titles.
                        if (response == null || response.getSaleCompare() == null || response.getSaleCompare().size() == 0){
                            chart.setVisibility(View.GONE);
                            mTvPolicy.setVisibility(View.GONE);
                            mLlChart.setVisibility(View.GONE);
                            mRvSaleCompare.setVisibility(View.GONE);
                            mLlChartColors.setVisibility(View.GONE);
                            mLlRvTitle.setVisibility(View.GONE);
                            mTvChartTitle.setVisibility(View.GONE);
                            mTvChartTitleDate.setVisibility(View.GONE);
                            mTvChartTitleDateOld.setVisibility(View.GONE);
                            mLlChartTItle.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every error, timeouts included, shows the same short toast, and the
                        // views keep their previous state.
                        Toast.makeText(getActivity(), "fail", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Retailer-side variant of getSalesCompare. It runs only in RetailerActivity or VisitActivity,
     * using that activity's service, and sends nothing in any other host. A null response is
     * ignored and an empty list hides the chart block. Any other list is padded unless it already
     * has six rows, and then initChart and initRecycler run.
     */
    private void getSalesCompareForRetailers(RequestSalesCompare salesCompare){
        if (getActivity() != null && getActivity() instanceof RetailerActivity){
            if (((RetailerActivity)getActivity()).isServiceConnected()){
                try {
                    ((RetailerActivity)getActivity()).getService().getController(VolleyController.class).getSalesCompare(salesCompare, new Response.Listener<ResponseSalesCompare>() {
                        @Override
                        public void onResponse(ResponseSalesCompare response) {
                            if (response != null){
                                // Padding is skipped for exactly six rows and for an empty list.
                                if (response.getSaleCompare() != null && response.getSaleCompare().size() != 6 && response.getSaleCompare().size() != 0){
                                    List<Integer> ids = new ArrayList<>();
                                    for (int i = 0; i < response.getSaleCompare().size(); i++){
                                        switch (response.getSaleCompare().get(i).getBrandId()){
                                            case LOTO:
                                                ids.add(Integer.valueOf(LOTO));
                                                break;
                                            case HISHGAD:
                                                ids.add(Integer.valueOf(HISHGAD));
                                                break;
                                            case SUBSCRIBE:
                                                ids.add(Integer.valueOf(SUBSCRIBE));
                                                break;
                                            case CHANCE:
                                                ids.add(Integer.valueOf(CHANCE));
                                                break;
                                            case SEVEN:
                                                ids.add(Integer.valueOf(SEVEN));
                                                break;
                                            case ONE_TWO_THREE:
                                                ids.add(Integer.valueOf(ONE_TWO_THREE));
                                                break;
                                        }
                                    }
                                    if (ids.size() < 6){
                                        if (!ids.contains(CHANCE)){
                                            response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.chance), 0, CHANCE, 0));
                                        }
                                        if (!ids.contains(LOTO)){
                                            response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.loto), 0, LOTO, 0));
                                        }
                                        if (!ids.contains(SEVEN)){
                                            response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.seven), 0, SEVEN, 0));
                                        }
                                        if (!ids.contains(ONE_TWO_THREE)){
                                            response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.one_two_three), 0, ONE_TWO_THREE, 0));
                                        }
                                        if (!ids.contains(HISHGAD)){
                                            response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.hishgad), 0, HISHGAD, 0));
                                        }
                                        if (!ids.contains(SUBSCRIBE)){
                                            response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.subscriptions), 0, SUBSCRIBE, 0));
                                        }
                                    }
                                }
                                if (response == null || response.getSaleCompare() == null || response.getSaleCompare().size() == 0){
                                    mLlChartColors.setVisibility(View.GONE);
                                    mTvChartTitle.setVisibility(View.GONE);
                                    mTvChartTitleDate.setVisibility(View.GONE);
                                    mTvChartTitleDateOld.setVisibility(View.GONE);
                                    chart.setVisibility(View.GONE);
                                    mTvPolicy.setVisibility(View.GONE);
                                    mLlChartTItle.setVisibility(View.GONE);
                                    mRvSaleCompare.setVisibility(View.GONE);
                                    mLlChart.setVisibility(View.GONE);

                                }
                                // Drawing happens only while the fragment is attached and the list
                                // has rows; the emptiness check above has already hidden the views
                                // in the other case.
                                if ( getActivity() != null && isAdded() && response != null && response.getSaleCompare() != null && response.getSaleCompare().size() != 0) {
                                    initChart(response);
                                    initRecycler(response);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getActivity(), "fail", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }else if (getActivity() != null && getActivity() instanceof VisitActivity){
            if (((VisitActivity)getActivity()).isServiceConnected()){
                try {
                    ((VisitActivity)getActivity()).getService().getController(VolleyController.class).getSalesCompare(salesCompare, new Response.Listener<ResponseSalesCompare>() {
                        @Override
                        public void onResponse(ResponseSalesCompare response) {
                            if (response != null) {
                                if (response.getSaleCompare() != null && response.getSaleCompare().size() != 6 && response.getSaleCompare().size() != 0) {
                                    List<Integer> ids = new ArrayList<>();
                                    for (int i = 0; i < response.getSaleCompare().size(); i++) {
                                        switch (response.getSaleCompare().get(i).getBrandId()) {
                                            case LOTO:
                                                ids.add(Integer.valueOf(LOTO));
                                                break;
                                            case HISHGAD:
                                                ids.add(Integer.valueOf(HISHGAD));
                                                break;
                                            case SUBSCRIBE:
                                                ids.add(Integer.valueOf(SUBSCRIBE));
                                                break;
                                            case CHANCE:
                                                ids.add(Integer.valueOf(CHANCE));
                                                break;
                                            case SEVEN:
                                                ids.add(Integer.valueOf(SEVEN));
                                                break;
                                            case ONE_TWO_THREE:
                                                ids.add(Integer.valueOf(ONE_TWO_THREE));
                                                break;
                                        }
                                    }
                                    if (ids.size() < 6) {
                                        if (!ids.contains(CHANCE)) {
                                            response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.chance), 0, CHANCE, 0));
                                        }
                                        if (!ids.contains(LOTO)) {
                                            response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.loto), 0, LOTO, 0));
                                        }
                                        if (!ids.contains(SEVEN)) {
                                            response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.seven), 0, SEVEN, 0));
                                        }
                                        if (!ids.contains(ONE_TWO_THREE)) {
                                            response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.one_two_three), 0, ONE_TWO_THREE, 0));
                                        }
                                        if (!ids.contains(HISHGAD)) {
                                            response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.hishgad), 0, HISHGAD, 0));
                                        }
                                        if (!ids.contains(SUBSCRIBE)) {
                                            response.getSaleCompare().add(new ResponseSalesCompareSaleCompare(getString(R.string.subscriptions), 0, SUBSCRIBE, 0));
                                        }
                                    }
                                }else if (response != null && (response.getSaleCompare() == null || response.getSaleCompare().size() == 0)){
                                    mLlChartColors.setVisibility(View.GONE);
                                    mTvChartTitle.setVisibility(View.GONE);
                                    mTvChartTitleDate.setVisibility(View.GONE);
                                    mTvChartTitleDateOld.setVisibility(View.GONE);
                                    chart.setVisibility(View.GONE);
                                    mTvPolicy.setVisibility(View.GONE);
                                    mLlChartTItle.setVisibility(View.GONE);
                                    mRvSaleCompare.setVisibility(View.GONE);
                                    mLlChart.setVisibility(View.GONE);
                                    mLlChartTItle.setVisibility(View.GONE);
                                    mRvSaleCompare.setVisibility(View.GONE);
                                }
                                if ( getActivity() != null && isAdded() && response != null && response.getSaleCompare() != null && response.getSaleCompare().size() != 0) {
                                    initChart(response);
                                    initRecycler(response);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getActivity(), "fail", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Feeds SaleCompareAdapter the game rows plus two card-count rows, and shows the list and its
     * title row. A null list hides both instead.
     */
    private void initRecycler(ResponseSalesCompare body) {
        if (body.getSaleCompare() != null) {
            mLlChartTItle.setVisibility(View.VISIBLE);
            mRvSaleCompare.setVisibility(View.VISIBLE);
            // The current and previous date labels come straight from the response and may be
            // null.
            mTvChartSalesDate.setText(body.getDate());
            mTvChartSalesDateOld.setText(body.getDatePrev());
            int cardfix = 0;
            int cardfixPrev = 0;
            int cardRenewal = 0;
            int cardRenewalPrev = 0;
            if (body.getSaleCompare() != null) {
                // the card counts of the last non-null row feed the two card rows
                for (int i = 0; i < body.getSaleCompare().size(); i++) {
                    if (body.getSaleCompare().get(i) != null) {
                        cardfix = body.getSaleCompare().get(i).getCardFixed();
                        cardfixPrev = body.getSaleCompare().get(i).getCardFixedPrev();
                        cardRenewal = body.getSaleCompare().get(i).getCardRenewal();
                        cardRenewalPrev = body.getSaleCompare().get(i).getCardRenewalPrev();
                    }
                }
                // The card rows use the same four-argument constructor as the padded game rows.
                // The card-fixed pair goes with CARD_FIX_ID and the renewal pair with
                // CARD_RENEW_ID. The previous count is the second argument and the current count
                // the last.
                ResponseSalesCompareSaleCompare fixed = new ResponseSalesCompareSaleCompare("", cardfixPrev, CARD_FIX_ID, cardfix);
                ResponseSalesCompareSaleCompare fixedRenew = new ResponseSalesCompareSaleCompare("", cardRenewalPrev, CARD_RENEW_ID, cardRenewal);
                body.getSaleCompare().add(fixed);
                body.getSaleCompare().add(fixedRenew);
            }
            // A new adapter is set for each response and replaces the old one.
            mSaleCompareAdapter = new SaleCompareAdapter(getActivity(), body.getSaleCompare());
            mRvSaleCompare.setAdapter(mSaleCompareAdapter);
        } else {
            mLlChartTItle.setVisibility(View.GONE);
            mRvSaleCompare.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the yearly compare request when the fragment is attached and the service is connected.
     * The response goes to initYearChart only if the fragment is still attached, and errors show
     * the same short toast as the other compare calls.
     */
    private void getSalesYearCompare(RequestSalesCompareYear salesCompare){
        if (getActivity() != null && isAdded() && ((BaseActivity)getActivity()).isServiceConnected()){
            try {
                ((BaseActivity)getActivity()).getService().getController(VolleyController.class).GetSalesCompareYear(salesCompare, new Response.Listener<ResponseSalesCompareYear>() {
                    @Override
                    public void onResponse(ResponseSalesCompareYear response) {
                        if ( getActivity() != null && isAdded()) {
                            initYearChart(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "fail", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In SupportiveInfoActivity, shows ll_sinun and hides the sale point icon; ll_sinun and
     * ll_sales_type both toggle the sale type list and divider with the same code. In other hosts
     * ll_sinun is hidden. Both back buttons call the activity's onBackPressed.
     */
    private void setOnButtonClicks() {
        if (getActivity() != null && getActivity() instanceof SupportiveInfoActivity){
            ll_sinun.setVisibility(View.VISIBLE);
            ivSalePointType.setVisibility(View.GONE);
            ll_sinun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ll_select_type.getVisibility() != View.VISIBLE) {
                        mIv_upDown.setImageDrawable(getResources().getDrawable(R.drawable.drop_up));
                        ll_select_type.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    } else {
                        mIv_upDown.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
                        ll_select_type.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    }
                }
            });
            ll_sales_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ll_select_type.getVisibility() != View.VISIBLE) {
                        mIv_upDown.setImageDrawable(getResources().getDrawable(R.drawable.drop_up));
                        ll_select_type.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    } else {
                        mIv_upDown.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
                        ll_select_type.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    }
                }
            });
        }else {
            ll_sinun.setVisibility(View.GONE);

        }

        if (btnVisitSalesHome != null){
            btnVisitSalesHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        }
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Requests total sales for a period, type and sale point. The request starts with the user's
     * own number. Above-promoter users with a selected promoter send the retailer's parent number
     * in the retailer view, or the promoter's number otherwise. A progress dialog shows while the
     * request runs, and the response refreshes the BaseApplication caches, totalSales, the sums
     * and the table.
     */
    private void getSales(int period, int type, int salePointNum) {
        if (((BaseActivity) getActivity()).isServiceConnected()) {
            String userNo = BaseApplication.getUserDetails().getmUserNo();

            RequestTotalSales req = new RequestTotalSales(userNo, period, type);
            req.setSalePointNum(salePointNum);

            if (BaseApplication.getIsAbovePromoter()) {
                if (BaseApplication.getmSelectedPromoter() != null) {

                    // The retailer is looked up by mRetailerNumber in the unfiltered list. If it
                    // is not found, the request keeps the user's own number and mRetailerParent is
                    // left unchanged.
                    if( mIsFromRetailer){
                        // a retailer's sales are requested under its parent number
                        ArrayList<ResponseRetailerData> retailerData = new ArrayList<ResponseRetailerData>(Arrays.asList(BaseApplication.getmRetailersListUnfiltered()));
                        ResponseRetailerData retailerDetails = getRetailerFromList(retailerData, mRetailerNumber);
                        if (retailerDetails != null){
                            mRetailerParent = retailerDetails.getmParentNo() + "";
                            req = new RequestTotalSales(mRetailerParent, period, type);
                            req.setSalePointNum(salePointNum);
                        }
                    }else {
                        req = new RequestTotalSales(BaseApplication.getmSelectedPromoter().getUserNo(), period, type);
                        req.setSalePointNum(salePointNum);
                    }

                } else {
                    ((SupportiveInfoActivity) getActivity()).checkHierarchy();
                    // After checkHierarchy the method calls itself with the same period and type,
                    // passing mSalesId when sale points exist and ALL otherwise.
                    if (mSalesList != null){
                        getSales(period, type, mSalesId);
                    }else {
                        getSales(period, type, ALL);
                    }
                }
            }
            // The dialog opens only when a request is actually sent. While the fragment is
            // attached, the response or error handler closes it.
            try {
                if (getActivity() != null && ((BaseActivity) getActivity()).getService() != null) {
                    ((BaseActivity) getActivity()).setProgressDialog(true, false);

                    ((BaseActivity) getActivity()).getService().getController(VolleyController.class).getTotalSales(req, new Response.Listener<TotalSalesNewResponse>() {
                        @Override
                        public void onResponse(TotalSalesNewResponse response) {
                            // A response that arrives after the fragment has left its activity is
                            // dropped; by then onPause has already closed the dialog.
                            if ( getActivity() != null && isAdded()) {
                                BaseApplication.setTotalPromoterSales(response);
                                BaseApplication.setTotalSales(response.getRetailerSales());
                                // The period of this request becomes the current one, so the last
                                // response to arrive decides which period the filter buttons send
                                // next.
                                mCurrentPeriodNewOrder = period;
                                totalSales = response.getRetailerSales();
                                calculateSales();
                                setTablelayout(getView());
                                ((BaseActivity) getActivity()).setProgressDialog(false, false);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getActivity() == null || !isAdded()) {
                                return;
                            }
                            // A timeout logs the user out with the connect-again message, and HTTP
                            // status 420 logs out with the session message. Any other failure
                            // shows only the time-out message. While attached, the progress dialog
                            // is closed in every case.
                            if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity){
                                Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                                ((BaseActivity)getActivity()).doLogout();
                            }else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION){
                                Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                ((BaseActivity)getActivity()).doLogout();
                            } else {
                                Toast.makeText(getContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                            }
                            ((BaseActivity) getActivity()).setProgressDialog(false, false);
                        }
                    });
                }
                // Marks that a total-sales request was attempted; calculateSales checks this value
                // when the summed total is zero.
                mRequestSalesType = 1;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    public class ChartWebInterface {

        @JavascriptInterface
        public double get777(){
            return sum_777;
        }

        @JavascriptInterface
        public double get123(){
            return sum_123;
        }

        @JavascriptInterface
        public double getLoto(){
            return sum_loto;
        }

        @JavascriptInterface
        public double getKeno(){
            return sum_keno;
        }

        @JavascriptInterface
        public double getHishGad(){
            return sum_hishgad;
        }

        @JavascriptInterface
        public double getChance(){
            return sum_chance;
        }

        /**
         * The page's casino value is sum_eil, the GAME_EIL total.
         */
        @JavascriptInterface
        public double getCasino(){
            return sum_eil;
        }

        /**
         * Titles come from string resources, so the pie labels follow the app's locale.
         */
        @JavascriptInterface
        public String getLotoTitle(){
            return getString(R.string.loto);
        }

        @JavascriptInterface
        public String getHishGadTitle(){
            return getString(R.string.hishgad);
        }

        @JavascriptInterface
        public String getChanceTitle(){
            return getString(R.string.chance);
        }

        @JavascriptInterface
        public String getKenoTitle(){
            return getString(R.string.keno);
        }

        @JavascriptInterface
        public String getCasinoTitle(){
            return getString(R.string.casino);
        }

        @JavascriptInterface
        public String getSubscriptionsTitle(){
            return getString(R.string.subscriptions);
        }

        /**
         * One third of the WebView's pixel size, using integer division: a width of 1000 gives
         * 333. Before layout the size is 0.
         */
        @JavascriptInterface
        public int getScreenWidth(){
            return webViewPie.getWidth()/3;
        }

        @JavascriptInterface
        public int getScreenHeight(){
            return webViewPie.getHeight()/3;
        }

        @JavascriptInterface
        public String getTitle(){
            return "";
        }
    }

    /**
     * Registers the bridge before loading the page, because a WebView exposes an added interface
     * only to pages loaded after the call. JavaScript must be enabled for the page to reach the
     * bridge at all.
     */
    private void setupChart(){
        webViewPie.addJavascriptInterface(new ChartWebInterface(), "Android");
        webViewPie.getSettings().setJavaScriptEnabled(true);
        webViewPie.loadUrl("file:///android_asset/chart.html");
    }

    /**
     * Fills the retailer spinner with the promoter's retailers, one name per distinct user number.
     * It then computes the initial retailer id list and the sums. When the list is empty, an error
     * text replaces the content.
     */
    private void getRetailers() {
        retailersList = BaseApplication.getmPromoterRetailersListUnfiltered();
        ArrayList<Integer> ids = new ArrayList<>();
        if (retailersList != null && retailersList.length > 0) {
            mTxvLoadingDataErr.setVisibility(View.GONE);
            mSalesScrollView.setVisibility(View.VISIBLE);
            ArrayList names = new ArrayList();
            ArrayList dataArrayList = new ArrayList<>(Arrays.asList(retailersList));
            // Example: retailers with user numbers 5, 7 and 5 give two names, those of the first
            // and second entries; the later duplicate is skipped.
            for (int i = 0; i < dataArrayList.size(); i++) {
                if (!ids.contains(((ResponseRetailerData) dataArrayList.get(i)).getmUserNo())) {
                    ids.add(((ResponseRetailerData) dataArrayList.get(i)).getmUserNo());
                    names.add(((ResponseRetailerData) dataArrayList.get(i)).getmName());
                }
            }
            // A changed selection recomputes the sums, rebuilds the table and toggles the filter
            // menu closed.
            retailerSpinner.setItems(names,
                    new MultiSelectionSpinner.OnMultipleItemsSelectedListener() {
                        @Override
                        public void selectedIndices(boolean[] selectedIndices) {
                            if ( getActivity() != null && isAdded()) {
                                selectedRetailers = selectedIndices;
                                calculateSales();
                                setTablelayout(getView());
                                filtersCell.callOnClick();
                            }
                        }
                    });

            // Reads the spinner's initial flags before calculating, so the first totals already
            // follow the default selection.
            if ( getActivity() != null && isAdded()) {
                selectedRetailers = retailerSpinner.getSelectedItemsAsBoolean();
                if (totalSales != null && totalSales.length > 0){
                    mSelectedRetailersIds = "";
                    // Builds the comma-prefixed id list. For example, selections true, false, true
                    // over retailer numbers 11, 12 and 13 give ",11,13". Flags past the end of
                    // totalSales are skipped, and calculateSales rebuilds the same list when the
                    // selection is not empty.
                    for (int i = 0; i < selectedRetailers.length; i++){
                        if (selectedRetailers[i]){
                            if (i < totalSales.length){
                                mSelectedRetailersIds += "," + totalSales[i].getmRetailerNo();
                            }
                        }
                    }
                }
                calculateSales();
            }
        }else {
            // With no retailers, the error text replaces the content and the progress dialog is
            // closed.
            mTxvLoadingDataErr.setVisibility(View.VISIBLE);
            mSalesScrollView.setVisibility(View.GONE);
            ((BaseActivity)getActivity()).setProgressDialog(false, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Closes the progress dialog when the fragment pauses; response handlers that find the
     * fragment detached do not close it.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((BaseActivity)getActivity()).setProgressDialog(false, false);
    }

    /**
     * Recomputes every sum and average from totalSales and updates the summary views. The avg_*
     * values add every retailer's net sales per game. The sum_* values take the shown retailer's
     * row in the retailer view, or add up the selected retailers otherwise; the promoter path also
     * sends a new compare request. The date range, total, subscriber counts and average figures
     * are then set, or cleared when there is no data.
     */
    private void calculateSales() {

        sum_keno = 0;
        sum_loto = 0;
        sum_chance = 0;
        sum_777 = 0;
        sum_hishgad = 0;
        sum_123 = 0;
        sum_eil = 0;
        avg_keno = 0;
        avg_loto = 0;
        avg_chance = 0;
        avg_777 = 0;
        avg_hishgad = 0;
        avg_123 = 0;
        avg_eil = 0;
        annual_subscribers = 0;
        regular_subscribers = 0;

        // Null totals skip all of this and clear the texts at the end.
        if (totalSales != null) {
            for (TotalSalesNewResponseRetailerSales retailerSales : totalSales) {
                ArrayList<TotalSalesNewResponseRetailerSalesUserSales> userSales = retailerSales.getmUserSales();

                // Every brand except SUBSCRIBE is added, whether or not the retailer is selected.
                for (int i = 0; i < userSales.size(); i++) {
                    switch (userSales.get(i).getmBrandId()) {
                        case Consts.GAME_KENO:
                            avg_keno += userSales.get(i).getmNetSales();
                            break;
                        case LOTO:
                            avg_loto += userSales.get(i).getmNetSales();
                            break;
                        case CHANCE:
                            avg_chance += userSales.get(i).getmNetSales();
                            break;
                        case SEVEN:
                            avg_777 += userSales.get(i).getmNetSales();
                            break;
                        case HISHGAD:
                            avg_hishgad += userSales.get(i).getmNetSales();
                            break;
                        case ONE_TWO_THREE:
                            avg_123 += userSales.get(i).getmNetSales();
                            break;
                        case Consts.GAME_EIL:
                            avg_eil += userSales.get(i).getmNetSales();
                            break;
                    }

                }
            }
            if (mIsFromRetailer){
                for (TotalSalesNewResponseRetailerSales retailerSales : totalSales) {
                    // Matches by retailer number as text. Values are assigned rather than added,
                    // so if a brand appears twice in the row its last entry wins.
                    if ( retailerSales.getmRetailerNo().equals(String.valueOf(mRetailerNumber))) {
                        ArrayList<TotalSalesNewResponseRetailerSalesUserSales> userSales = retailerSales.getmUserSales();
                        for (int i = 0; i < userSales.size(); i++) {
                            switch (userSales.get(i).getmBrandId()) {
                                case Consts.GAME_KENO:
                                    sum_keno = userSales.get(i).getmNetSales();
                                    break;
                                case LOTO:
                                    sum_loto = userSales.get(i).getmNetSales();
                                    break;
                                case CHANCE:
                                    sum_chance = userSales.get(i).getmNetSales();
                                    break;
                                case SEVEN:
                                    sum_777 = userSales.get(i).getmNetSales();
                                    break;
                                case HISHGAD:
                                    sum_hishgad = userSales.get(i).getmNetSales();
                                    break;
                                case ONE_TWO_THREE:
                                    sum_123 = userSales.get(i).getmNetSales();
                                    break;
                                case Consts.GAME_EIL:
                                    sum_eil = userSales.get(i).getmNetSales();
                                    break;
                                case SUBSCRIBE:
                                    annual_subscribers = userSales.get(i).getmCardFixed();
                                    regular_subscribers = userSales.get(i).getmCardRenewal();
                                    break;
                            }
                        }
                    }
                }
            }else {
                // Promoter view with a non-empty selection. Without one, all sums stay 0 and no
                // compare request is sent.
                if ( selectedRetailers != null && selectedRetailers.length > 0) {
                    mSumChance = new ArrayList<>();
                    mSelectedRetailersIds = "";
                    for (int q = 0; q < selectedRetailers.length; q++) {
                        // Only indexes present in both the selection and totalSales are read.
                        if (totalSales.length > q) {
                            if (selectedRetailers[q]) {
                                mSelectedRetailersIds += "," + totalSales[q].getmRetailerNo();
                            }
                            // mSumChance gets the chance sales of every retailer in range,
                            // selected or not.
                            ArrayList<TotalSalesNewResponseRetailerSalesUserSales> userSales = totalSales[q].getmUserSales();
                            for (int i = 0; i < userSales.size(); i++) {
                                if (userSales.get(i).getmBrandId() == CHANCE) {
                                    mSumChance.add(userSales.get(i).getmNetSales());
                                }
                            }
                            // Sums add only the selected retailers; SUBSCRIBE rows add card counts
                            // instead of net sales.
                            for (int i = 0; i < userSales.size(); i++) {
                                switch (userSales.get(i).getmBrandId()) {
                                    case Consts.GAME_KENO:
                                        if (selectedRetailers[q]) {
                                            sum_keno += userSales.get(i).getmNetSales();
                                        }
                                        break;
                                    case LOTO:
                                        if (selectedRetailers[q]) {
                                            sum_loto += userSales.get(i).getmNetSales();
                                        }
                                        break;
                                    case CHANCE:
                                        if (selectedRetailers[q]) {
                                            sum_chance += userSales.get(i).getmNetSales();
                                        }
                                        break;
                                    case SEVEN:
                                        if (selectedRetailers[q]) {
                                            sum_777 += userSales.get(i).getmNetSales();
                                        }
                                        break;
                                    case HISHGAD:
                                        if (selectedRetailers[q]) {
                                            sum_hishgad += userSales.get(i).getmNetSales();
                                        }
                                        break;
                                    case ONE_TWO_THREE:
                                        if (selectedRetailers[q]) {
                                            sum_123 += userSales.get(i).getmNetSales();
                                        }
                                        break;
                                    case Consts.GAME_EIL:
                                        if (selectedRetailers[q]) {
                                            sum_eil += userSales.get(i).getmNetSales();
                                        }
                                        break;
                                    case SUBSCRIBE:
                                        if (selectedRetailers[q]) {
                                            annual_subscribers += userSales.get(i).getmCardFixed();
                                            regular_subscribers += userSales.get(i).getmCardRenewal();
                                        }
                                        break;
                                }
                            }
                        }
                    }
                    // Each recalculation for the promoter view sends a compare request for the new
                    // selection with the current mCompareType.
                    if (mSelectedRetailersIds != null){
                        String userNo = "";
                        if (BaseApplication.getIsAbovePromoter()) {
                            userNo = BaseApplication.getmSelectedPromoter().getUserNo();
                        } else {
                            userNo = BaseApplication.getUserDetails().getmUserNo();
                        }
                        getSalesCompare(new RequestSalesCompare(Long.valueOf(userNo), mCompareType, mSelectedRetailersIds));
                    }
                }

            }

            // A positive total loads the pie page, which reads the new sums through
            // ChartWebInterface.
            double sum = sum_123 + sum_777 + sum_chance + sum_eil + sum_hishgad + sum_keno + sum_loto;
            if (sum > 0) {
                setupChart();
            }else if (mRequestSalesType == 1){
                mRequestSalesType = 2;
                String userNo = "";
                if (BaseApplication.getIsAbovePromoter()) {
                    userNo = BaseApplication.getmSelectedPromoter().getUserNo();
                } else {
                    userNo = BaseApplication.getUserDetails().getmUserNo();
                }
                RequestTotalSales totalSales = new RequestTotalSales(userNo, mRequestSalesType, ALL);
            }

            // The date range and totals need the first retailer to have at least one sales row;
            // otherwise the texts are cleared.
            if (totalSales.length > 0 && totalSales[0].getmUserSales().size() > 0) {
                String dateToSet = "";
                // For the day period with the retailer name shown, the date is the last non-null
                // update date among the rows of the retailer numbered mRetailerCode. Otherwise it
                // is the first row's update date. Other periods show the first row's start and end
                // dates.
                if (mCurrentPeriodNewOrder == DAY_ORDER) {
                    if (mShowRetailerName){
                        String date = "";
                        for (int i = 0; i < totalSales.length; i++) {
                            if ( mRetailerCode.equals(totalSales[i].getmRetailerNo())){
                                for (int k = 0; k < totalSales[i].getmUserSales().size(); k++){
                                    if (totalSales[i].getmUserSales().get(k).getUpdateDate() != null){
                                        date = totalSales[i].getmUserSales().get(k).getUpdateDate();
                                    }
                                }
                            }
                        }
                        dateToSet = date;
                    }else {
                        dateToSet = totalSales[0].getmUserSales().get(0).getUpdateDate();
                    }
                    Calendar calendar = Calendar.getInstance();
                    Date currentLocalTime = calendar.getTime();
                    DateFormat date = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    mTvRange.setText(getString(R.string.right_from_time_and_date));
                } else {
                    // The range comes from the first retailer's first row, with DateUtil
                    // formatting each end and " - " between them.
                    Date start = totalSales[0].getmUserSales().get(0).getmSalesDateStart();
                    Date end = totalSales[0].getmUserSales().get(0).getmSalesDateEnd();
                    dateToSet = DateUtil.getDateObjectFromDate(start) + " - " + DateUtil.getDateObjectFromDate(end);
                    mTvRange.setText(getString(R.string.date_range));
                }
                this.dateRange.setTextColor(ContextCompat.getColor(getActivity(), R.color.solid_black));
                this.dateRange.setText(GeneralMethods.nullCheck(dateToSet));
                // sumAvg is the all-retailer total divided by the retailer count. Example: 3000
                // over 3 retailers gives 1000; a shown sum of 1200 turns the total green, 800
                // turns it red, and exactly 1000 leaves it black.
                double sumAvg = avg_123 + avg_777 + avg_chance + avg_eil + avg_hishgad + avg_keno + avg_loto;
                sumAvg = sumAvg / totalSales.length;
                DecimalFormat format = new DecimalFormat("###,###,###,###");
                String formattedSum = format.format(sum);
                String formattedAvg = format.format(sumAvg);

                if ( sum < sumAvg){
                    totalSalesSumTable.setTextColor(Color.RED);
                }else if (sum > sumAvg){
                    totalSalesSumTable.setTextColor(getResources().getColor(R.color.status_green));
                }else {
                    totalSalesSumTable.setTextColor(getResources().getColor(R.color.solid_black));
                }

                // "0" also covers small positive sums: 0.4 formats to 0 under half-even rounding,
                // so the no-data text is shown and the range label hidden.
                if (formattedSum.equalsIgnoreCase("0")){
                    mTvRange.setVisibility(View.INVISIBLE);
                    this.dateRange.setText(getString(R.string.no_data));
                    this.dateRange.setTextColor(ContextCompat.getColor(getActivity(), R.color.delete_red));
                    setupChart();
                }else {
                    mTvRange.setVisibility(View.VISIBLE);
                }
                totalSalesSum.setText(formattedSum);
                totalSalesSumTable.setText(formattedSum);
                // Subscriber counts come from SUBSCRIBE rows: annual_subscribers from
                // getmCardFixed and regular_subscribers from getmCardRenewal.
                subscribersAnnual.setText(format.format(annual_subscribers));
                subscribersRegular.setText(format.format(regular_subscribers));

                // for promoter
                if ( getActivity() != null && getActivity() instanceof SupportiveInfoActivity) {
                    // Promoter view: when the sum lies between the region average and sumAvg, in
                    // either order, the total turns black. Example: with a region average of 900
                    // and a sumAvg of 1000, a sum of 950 gives black, while 1100 stays green.
                    // Because && binds tighter than ||, the test is two complete between-checks.
                    if (sum_123 + sum_777 + sum_chance + sum_eil + sum_hishgad + sum_keno + sum_loto != 0) {
                        TotalSalesNewResponse response = BaseApplication.getTotalPromoterSales();
                        if (sum < response.getTotalPromoterRegionAvg() && sum > sumAvg || sum > response.getTotalPromoterRegionAvg() && sum < sumAvg) {
                            totalSalesSumTable.setTextColor(getResources().getColor(R.color.solid_black));
                        }
                        // The region and country figures come from the promoter response that
                        // getSales cached in BaseApplication.
                        regionalAvgSumTable.setText(String.valueOf(format.format(response.getTotalPromoterRegionAvg())));
                        mTvSalesTotalSalesAvrg.setText(String.valueOf(format.format(response.getTotalPromoterCountryAvg())));
                    } else {
                        regionalAvgSumTable.setText("0");
                        mTvSalesTotalSalesAvrg.setText("0");
                    }
                } else {
                    // Retailer view: the same rule, using totalSales[0]'s region average, with its
                    // promoter average as the second figure.
                    if (sum_123 + sum_777 + sum_chance + sum_eil + sum_hishgad + sum_keno + sum_loto != 0) {
                        if (sum < totalSales[0].getTotalRegionAvg() && sum > sumAvg || sum > totalSales[0].getTotalRegionAvg() && sum < sumAvg) {
                            totalSalesSumTable.setTextColor(getResources().getColor(R.color.solid_black));
                        }
                        regionalAvgSumTable.setText(String.valueOf(format.format(totalSales[0].getTotalRegionAvg())));
                        mTvSalesTotalSalesAvrg.setText(String.valueOf(format.format(totalSales[0].getTotalPromoterAvg())));
                    }else{
                        regionalAvgSumTable.setText("0");
                        mTvSalesTotalSalesAvrg.setText("0");
                    }

                }
            } else {
                // The first retailer has no rows, so the totals and range text are cleared, while
                // the table and subscriber counts keep their last values.
                totalSalesSum.setText("");
                this.dateRange.setText("");
                this.dateRange.setTextColor(ContextCompat.getColor(getActivity(), R.color.solid_black));
                mTvSalesTotalSalesAvrg.setText("");
            }
        } else {
            // With no totals at all, the texts are cleared in the same way as above.
            totalSalesSum.setText("");
            this.dateRange.setTextColor(ContextCompat.getColor(getActivity(), R.color.solid_black));
            this.dateRange.setText("");
            mTvSalesTotalSalesAvrg.setText("");
        }
    }

    /**
     * Reruns setup after the global promoter changes. It sends the default period and its
     * requests, sets the layout for the retailer or promoter view, and installs the period
     * adapter, the single-retailer spinner and the sale point adapter. setData then rebuilds the
     * retailer spinner again for the current view.
     */
    @Override
    public void onGlobalPromoterChanged() {
        setCurrentWeek();
        isFromRetailer();
        setSpinnerAdapter();
        getRetailer();
        setSpinnerSalePointAdapter();
        setData();
    }

    /**
     * Resets the static name flag, so the next instance starts with the name row hidden unless
     * newInstance sets the flag again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mLl_retailerName.setVisibility(View.GONE);
        mShowRetailerName = false;

    }

    /**
     * Whole-number format with grouping: 1234567.6 gives 1,234,568, with the default locale's
     * separator.
     */
    private String numberFormat(double value) {
        DecimalFormat formatter = new DecimalFormat("###,###,###");
        return formatter.format(value);
    }

}
