/*
 * Drives the home screen. It greets the user, shows the next approved visit from the stored
 * calendar, totals per-brand net sales into a WebView pie chart, and links to other screens
 * through a drawer, a bottom bar and a navigation-app button. onCreate builds the views and calls
 * checkHierarchy, which for users above promoter level selects a default promoter before setupUI
 * and startServices run. startServices fires three requests whose handlers share responseCounter,
 * and a five-minute timestamp gate stops repeated reloads. Shared data lives in BaseApplication
 * statics, and the chart page reads the sum fields through ChartWebInterface.
 */
package com.lorriria.pais.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.TimeoutError;
import com.lorriria.pais.R;
import com.lorriria.pais.adapter.DrawerAdapter;
import com.lorriria.pais.dialogs.AddAssignmentDialog;
import com.lorriria.pais.dialogs.SelectPromoterDialog;
import com.lorriria.pais.object.ComplexPreferences;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestCalendar;
import com.lorriria.pais.services.objects.request.RequestGlobalTaskList;
import com.lorriria.pais.services.objects.request.RequestPlanReminder;
import com.lorriria.pais.services.objects.request.RequestRetailers;
import com.lorriria.pais.services.objects.request.RequestTotalSales;
import com.lorriria.pais.services.objects.request.RequestUserDetails;
import com.lorriria.pais.services.objects.response.ResponseCalendar;
import com.lorriria.pais.services.objects.response.ResponseDistributor;
import com.lorriria.pais.services.objects.response.ResponsePromoter;
import com.lorriria.pais.services.objects.response.ResponseRetailerData;
import com.lorriria.pais.services.objects.response.ResponseVisit;
import com.lorriria.pais.services.objects.response.TotalSalesNewResponseRetailerSales;
import com.lorriria.pais.services.objects.response.TotalSalesNewResponseRetailerSalesUserSales;
import com.lorriria.pais.services.objects.response.UserDetails;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.DateUtil;
import com.lorriria.pais.utils.GeneralMethods;
import com.lorriria.pais.utils.PreferencesHelper;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabClickListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = MainActivity.class.getSimpleName(), WAZE_ID = "market://details?id=com.waze", GOOGLE_MAPS_ID = "com.google.android.apps.maps";
    private static final int CAM_REQUEST = 0, GENERAL_TYPE = 0;
    /**
     * Window in milliseconds (2,000) during which a second back press asks to log out;
     * startExitTimer clears the flag when it ends.
     */
    private static final long EXIT_TIME = 2 * 1000;
    /**
     * startServices skips its requests while the last round is younger than this, that is 300,000
     * ms; setting mLastServiceCallTimeStamp to 0 lifts the gate.
     */
    private static final int SERVER_REQUEST_INTERVAL = 60 * 5 * 1000; //5 minutes
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.listDrawerMain)
    ListView drawerList;
    @BindView(R.id.btnStartVisitMain)
    FrameLayout btnStartVisit;
    @BindView(R.id.tvMainSalesTotalSalesSum)
    TextView txtSalesSum;
    @BindView(R.id.tvMainSalesDateRange)
    TextView txtSalesRange;
    /**
     * Week status ids for today and for the same weekday a week later, read by checkWeeklyStatus;
     * mNextWeekStatus keeps its old value when the calendar ends before that day.
     */
    private int mCurrentWeekStatus, mNextWeekStatus;
    private DrawerAdapter drawerAdapter;
    /**
     * Kept in step by the drawer toggle callbacks in setupDrawer; the back press and
     * closeDrawerIfOpen read it instead of querying the layout.
     */
    private boolean isDrawerOpen = false;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Per-brand net sales, zeroed and summed again on each calculateSalesInfo call; setupChart
     * shows their total and the chart page reads each one through ChartWebInterface.
     */
    private double sum_777 = 0, sum_loto = 0, sum_keno = 0, sum_hishgad = 0, sum_eil = 0, sum_123 = 0, sum_chance = 0;
    /**
     * Subscriber counts summed from the subscribers brand rows; mVisitId is the id of the visit
     * checkWeeklyStatus picked, and it is sent to VisitActivity.
     */
    private int annual_subscribers = 0, regular_subscribers = 0, mVisitId;
    private WebView webViewPie;
    private UserDetails userDetails;
    private ArrayList<ResponseVisit> userEvents;
    /**
     * Holds the result of the latest isEventNext call; once checkWeeklyStatus finds a visit it
     * stays true and lets the start-visit button open VisitActivity.
     */
    private boolean isEventNext;
    private TextView txtToolbarTitle, txtToolbarSubTitle, txtNextVisit, txtNextVisitName, txtFranchiseNum, txtFranchisePhoneNum,
            txtFranchiseAddress, txtFranchiseLastVisit, txtSubscribersAnnual, txtSubscribersRegular;
    /**
     * True for EXIT_TIME after a first back press; a second press inside that window asks to log
     * out.
     */
    private boolean isReadyToExit = false;
    /**
     * Number of events on the day of the chosen visit, passed to VisitActivity as
     * total_day_visits.
     */
    private int mTotalDayVisits;
    private File outputFile;
    private Bitmap picture;
    private ProgressBar mProgressBar;
    private ImageView mIvNavigationIcon;
    private BottomBar mBottomBar;
    private ArrayList<TotalSalesNewResponseRetailerSalesUserSales> mUserSales;
    /**
     * Retailer sales from the latest total-sales response; calculateSalesInfo iterates it and
     * setupChart reads its first entry for the date range.
     */
    private TotalSalesNewResponseRetailerSales[] mTotalSales;
    /**
     * Report type of the pending total-sales request: 1 first, then 2 once if type 1 gave no
     * positive sales.
     */
    private int mRequestSalesType;
    /**
     * Set when a request was skipped because no service was bound; it pushes startServices past
     * its time gate and lets onServiceConnected retry.
     */
    private boolean mWaitingConnection = false;
    private NestedScrollView sv;
    private Dialog dialogVisits;
    /**
     * Counts finished responses among the three startServices requests; several handlers hide the
     * progress dialog when it reaches 3.
     */
    private int responseCounter;
    /**
     * Wall-clock time of the last startServices round; 0 forces the next round to send requests.
     */
    private long mLastServiceCallTimeStamp;

    @Override
    protected void showAddAssignmentDialog() {
        new AddAssignmentDialog(MainActivity.this, null).show();
    }

    /**
     * Order matters: ButterKnife binds before the toolbar and list are used. checkHierarchy runs
     * last because it writes the toolbar label and may call setupUI and startServices, which need
     * the views in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Shown at once; startServices or the request handlers hide it.
        setProgressDialog(true, false);

        drawerAdapter = new DrawerAdapter(MainActivity.this, getResources().getStringArray(R.array.mainDrawer), drawerItemIcons);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(this);

        btnStartVisit.setOnClickListener(this);
        setupBottomBar(savedInstanceState);
        setupDrawer();

        // true picks the default promoter for higher roles instead of opening the picker.
        checkHierarchy(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when the stored promoter name is no longer in the toolbar label, for example
        // after the selection changed while this screen was hidden. Zeroing the timestamp makes
        // the next startServices round reload instead of waiting out the five-minute gate.
        if (BaseApplication.getIsAbovePromoter() && isPromoterChanged()) {
            mLastServiceCallTimeStamp = 0L;
            TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_selected_promoter);
            textView.setVisibility(View.VISIBLE);
            textView.setText(getString(R.string.display_info_for) + " ");
            SpannableString spanString = new SpannableString(BaseApplication.getmSelectedPromoter().getName());
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
            textView.append(spanString);
            textView.setOnClickListener(this);
            // Rebuilds the greeting and re-reads the stored calendar for the next visit; it sends
            // no requests itself.
            setupUI();
        }
    }

    private boolean isPromoterChanged() {
        // Compares by substring of the toolbar text. A selected name contained in the shown label
        // counts as unchanged, and so does no selected promoter.
        return BaseApplication.getmSelectedPromoter() != null && !((TextView) toolbar.findViewById(R.id.toolbar_selected_promoter)).getText().toString().contains(BaseApplication.getmSelectedPromoter().getName());
    }

    @Override
    protected void onServiceConnected() {
        if (getService() != null) {
            // Users above promoter level load their data from checkHierarchy or the promoter
            // picker. A service connection starts loading for them only when an earlier attempt
            // was postponed, the selected promoter's calendar with it.
            if (!BaseApplication.getIsAbovePromoter() || mWaitingConnection) {
                if (BaseApplication.getIsAbovePromoter() && BaseApplication.getmSelectedPromoter() != null) {
                    // For a higher role, the calendar is fetched again for the selected promoter
                    // before the data round.
                    getUserCalendar(BaseApplication.getmSelectedPromoter().getUserNo());
                }
                // startServices itself decides, from the time gate and mWaitingConnection, whether
                // any request is sent.
                startServices();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the drawer so the screen does not come back with it open.
        closeDrawerIfOpen();
        if (dialogVisits != null) {
            dialogVisits.dismiss();
        }
    }

    private void closeDrawerIfOpen() {
        if (isDrawerOpen) {
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Total sales go to the selected promoter's number when a higher-role user has one, else to
     * the user's own number. Example: a round at time T stamps T. A call at T + 200,000 ms fails
     * the gate, because T + 300,000 is not below it, and only hides the progress dialog. A call at
     * T + 301,000 ms, or any call after the stamp was zeroed, sends the requests.
     */
    private void startServices() {
        setProgressDialog(true, false);
        // Reset before the three requests so their handlers count from zero.
        responseCounter = 0;
        String userNo;
        if (BaseApplication.getIsAbovePromoter() && BaseApplication.getmSelectedPromoter() != null) {
            userNo = BaseApplication.getmSelectedPromoter().getUserNo();
        } else {
            userNo = BaseApplication.getUserDetails().getmUserNo();
        }
        if ((mLastServiceCallTimeStamp + SERVER_REQUEST_INTERVAL < System.currentTimeMillis()) || mWaitingConnection) {
            // Enough time has passed since last server request, or we are waiting for a connection, so we need to make the requests
            mLastServiceCallTimeStamp = System.currentTimeMillis();
            // The stamp is taken just above, before any service check, so a round with no service
            // still arms the gate; mWaitingConnection set below is what lets the retry from
            // onServiceConnected pass.
            try {
                RequestGlobalTaskList globalTaskListRequest = new RequestGlobalTaskList();
                if (getService() != null) {
                    mWaitingConnection = false;
                    // Success only stores the list and counts the response; the error handlers
                    // hide the progress dialog once three responses are counted.
                    getService().getController(VolleyController.class).getGlobalTaskList(globalTaskListRequest, globalTaskList -> {
                        BaseApplication.setmGlobalTaskList(globalTaskList);
                        responseCounter++;
                    }, error -> {
                        // A timeout or the session error status logs the user out; any other error
                        // just counts as a finished response. The other request handlers in this
                        // screen follow the same pattern.
                        if (error != null && error instanceof TimeoutError) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            doLogout();
                        } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(MainActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            doLogout();
                        } else {
                            responseCounter++;
                            if (responseCounter == 3) {
                                setProgressDialog(false, false);
                            }
                        }
                    });
                } else {
                    // No bound service: this is remembered so that onServiceConnected repeats the
                    // round.
                    mWaitingConnection = true;
                }
                // First try uses report type 1; calculateSalesInfo may fall back to type 2.
                mRequestSalesType = 1;
                RequestTotalSales request = new RequestTotalSales(userNo, 1, 0);
                if (getService() != null) {
                    mWaitingConnection = false;
                    // On success the sums are rebuilt from the new retailer sales and the chart is
                    // drawn again.
                    getService().getController(VolleyController.class).getTotalSales(request, totalSales -> {
                        responseCounter++;
                        BaseApplication.setTotalSales(totalSales.getRetailerSales());
                        BaseApplication.setTotalPromoterSales(totalSales);
                        mTotalSales = totalSales.getRetailerSales();
                        calculateSalesInfo(userNo);
                        setupChart();
                    }, error -> {
                        if (error != null && error instanceof TimeoutError) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            doLogout();
                        } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(MainActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            doLogout();
                        } else {
                            responseCounter++;
                            if (responseCounter == 3) {
                                setProgressDialog(false, false);
                            }
                        }
                    });
                } else {
                    mWaitingConnection = true;
                }
                // Retailers are requested with the logged-in user's number even when another
                // promoter is selected.
                getRetailersList(BaseApplication.getUserDetails().getmUserNo());
            } catch (Exception e) {
                e.printStackTrace();
                setProgressDialog(false, false);
            }
        } else {
            // Requested recently and not waiting for a connection, nothing to load
            setProgressDialog(false, false);
        }

        checkWeeklyStatus();
    }

    /**
     * Second retailer request, used only for higher roles after getRetailersList. It fills the
     * general, non-promoter retailer lists, keeping the raw list as well as the one passed through
     * filterRetailers.
     */
    private void getCompleteRetailersList(String userNo) {
        setProgressDialog(true, false);
        RequestRetailers request = new RequestRetailers(
                Long.valueOf(userNo),
                BaseApplication.getUserDetails().getmTZ()
        );
        try {
            if (getService() != null) {
                mWaitingConnection = false;
                getService().getController(VolleyController.class).getRetailers(request, retailers -> {
                    BaseApplication.setmRetailersListUnfiltered(retailers.getmRetailerList());
                    ArrayList<ResponseRetailerData> responseRetailer = filterRetailers(retailers);
                    BaseApplication.setmRetailersList(responseRetailer);
                    responseCounter++;
                    if (responseCounter == 3) {
                        setProgressDialog(false, false);
                    }
                    setProgressDialog(false, false);
                }, error -> {
                    if (error != null && error instanceof TimeoutError) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        doLogout();
                    } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                        Toast.makeText(MainActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                        doLogout();
                    } else {
                        responseCounter++;
                        if (responseCounter == 3) {
                            setProgressDialog(false, false);
                        }
                    }
                });
            } else {
                mWaitingConnection = true;
            }
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches retailers for userNo into the promoter lists. For a plain promoter the same data
     * also becomes the general lists and the dialog is hidden at once. For a higher role it chains
     * getCompleteRetailersList with the same number, so the general lists come from that second
     * call.
     */
    private void getRetailersList(String userNo) {
        Log.e(TAG, "getRetailersList:  ASD " );
        setProgressDialog(true, false);
        RequestRetailers request = new RequestRetailers(
                Long.valueOf(userNo),
                BaseApplication.getUserDetails().getmTZ()
        );
        try {
            if (getService() != null) {
                mWaitingConnection = false;
                getService().getController(VolleyController.class).getRetailers(request, retailers -> {
                    BaseApplication.setmPromoterRetailersListUnfiltered(retailers.getmRetailerList());
                    ArrayList<ResponseRetailerData> responseRetailer = filterRetailers(retailers);
                    Log.e(TAG, "getRetailersList: " + responseRetailer.size());
                    for (ResponseRetailerData responseRetailerData : responseRetailer) {
                        if (responseRetailerData.getmUserNo() == 400239) {
                            Log.e(TAG, "getRetailersList: exist ASD " );
                        } else {
                            Log.e(TAG, "getRetailersList: nope ASD " );
                        }
                    }
                    BaseApplication.setmPromoterRetailersList(responseRetailer);
                    Log.e(TAG, "getRetailersList: " + responseRetailer.size());
                    if (!BaseApplication.getIsAbovePromoter()) {
                        setProgressDialog(false, false);
                        BaseApplication.setmRetailersListUnfiltered(retailers.getmRetailerList());
                        BaseApplication.setmRetailersList(responseRetailer);
                    }

                    responseCounter++;
                    if (BaseApplication.getIsAbovePromoter()) {
                        getCompleteRetailersList(userNo);
                    }
                }, error -> {
                    if (error != null && error instanceof TimeoutError) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "getRetailersList: a" + getString(R.string.connect_again));
                        doLogout();
                    } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                        Toast.makeText(MainActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                        Log.e(TAG, "getRetailersList: b" + getString(R.string.error_session));
                        doLogout();
                    } else {
                        responseCounter++;
                        if (responseCounter == 3) {
                            setProgressDialog(false, false);
                            Log.e(TAG, "getRetailersList: c" + error.getMessage());
                            Log.e(TAG, "getRetailersList: cc" + error.getCause());
                            Log.e(TAG, "getRetailersList: ccc" + error.getLocalizedMessage());
                            Log.e(TAG, "getRetailersList: ccccc" + error.getLocalizedMessage());
                        }
                    }
                });
            } else {
                mWaitingConnection = true;
            }
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the sums from mTotalSales, which must be non-null. When no game has positive sales
     * and this was the type 1 report, it asks once for type 2 and runs again on that response.
     * Example: the type 1 sums are all 0, so type 2 is requested; its sums are 1,500 for one game
     * and 0 elsewhere, the total 1,500 > 0, so setupChart runs. Because mRequestSalesType is
     * already 2 by then, a second empty result stops there.
     */
    private void calculateSalesInfo(String userNo) {
        sum_keno = 0;
        sum_loto = 0;
        sum_chance = 0;
        sum_777 = 0;
        sum_hishgad = 0;
        sum_123 = 0;
        sum_eil = 0;
        annual_subscribers = 0;
        regular_subscribers = 0;
        // Each retailer entry holds per-brand rows. Subscriber rows add card counts instead of net
        // sales, and unknown brand ids are ignored.
        for (TotalSalesNewResponseRetailerSales retailerSale : mTotalSales) {
            for (TotalSalesNewResponseRetailerSalesUserSales userSale : retailerSale.getmUserSales()) {
                // Brand ids as sent by the server
                switch (userSale.getmBrandId()) {
                    case Consts.GAME_777:
                        sum_777 += userSale.getmNetSales();
                        break;
                    case Consts.GAME_LOTO:
                        sum_loto += userSale.getmNetSales();
                        break;
                    case Consts.GAME_KENO:
                        sum_keno += userSale.getmNetSales();
                        break;
                    case Consts.GAME_HISHGAD:
                        sum_hishgad += userSale.getmNetSales();
                        break;
                    case Consts.GAME_123:
                        sum_123 += userSale.getmNetSales();
                        break;
                    case Consts.GAME_CHANCE:
                        sum_chance += userSale.getmNetSales();
                        break;
                    case Consts.GAME_EIL:
                        sum_eil += userSale.getmNetSales();
                        break;
                    case Consts.GAME_SUBSCRIBERS:
                        annual_subscribers += userSale.getmCardFixed();
                        regular_subscribers += userSale.getmCardRenewal();
                        break;
                    default:
                        break;
                }
            }
        }

        // Subscribers are left out of this test, so a report with only subscriber counts still
        // triggers the fallback.
        if ((sum_loto + sum_keno + sum_777 + sum_123 + sum_hishgad + sum_chance + sum_eil) > 0) {
            setupChart();
        } else {
            if (mRequestSalesType == 1) {
                mRequestSalesType = 2;
                RequestTotalSales request = new RequestTotalSales(userNo, 2, 0);
                setProgressDialog(true, false);
                try {
                    // This response hides the progress dialog itself, since it is not counted in
                    // responseCounter.
                    getService().getController(VolleyController.class).getTotalSales(request, totalSales -> {
                        BaseApplication.setTotalSales(totalSales.getRetailerSales());
                        BaseApplication.setTotalPromoterSales(totalSales);
                        mTotalSales = totalSales.getRetailerSales();
                        calculateSalesInfo(userNo);
                        setupChart();
                        setProgressDialog(false, false);
                    }, error -> {
                        if (error != null && error instanceof TimeoutError) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            doLogout();
                        } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(MainActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            doLogout();
                        }
                        setProgressDialog(false, false);
                    });
                } catch (IllegalAccessException | InstantiationException e) {
                    setProgressDialog(false, false);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * isDefault true is the startup path. false comes from tapping the promoter label and opens
     * the picker, which only happens once a promoter is already selected. A plain promoter without
     * user details or events is sent back to LoginActivity, and this activity finishes.
     */
    private void checkHierarchy(boolean isDefault) {
        if (BaseApplication.getIsAbovePromoter()) {
            if (isDefault) {
                setDefaultDistributor();
                setupUI();
                startServices();
            } else {
                if (BaseApplication.getmSelectedPromoter() != null) {
                    // On pick, this stores the promoter, fetches its calendar and zeroes the stamp
                    // so startServices really reloads. It also writes the label the same way
                    // onResume does, which keeps isPromoterChanged false for that promoter.
                    SelectPromoterDialog dialog = new SelectPromoterDialog(MainActivity.this, promoter -> {
                        BaseApplication.setmSelectedPromoter(promoter);
                        getUserCalendar(promoter.getUserNo());
                        mLastServiceCallTimeStamp = 0L;
                        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_selected_promoter);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(getString(R.string.display_info_for) + " ");
                        SpannableString spanString = new SpannableString(promoter.getName());
                        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                        textView.append(spanString);
                        textView.setOnClickListener(MainActivity.this);
                        // startServices runs before setupUI here, so checkWeeklyStatus reads the
                        // older calendar until getUserCalendar's response calls setupUI again.
                        startServices();
                        setupUI();
                    });
                    if (BaseApplication.getmSelectedPromoter() == null) {
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                    } else {
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                    }
                    dialog.show();
                }
            }
        } else {
            if (BaseApplication.getUserDetails() != null && BaseApplication.getUserDetails().getmEvents() != null) {
                setupUI();
            } else {
                closeDrawerIfOpen();
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Does nothing when no distributor or promoter is stored, leaving any earlier selection in
     * place.
     */
    private void setDefaultDistributor() {
        ResponsePromoter promoter = getDefaultDistributor();
        if (promoter != null) {
            BaseApplication.setmSelectedPromoter(promoter);
            getUserCalendar(promoter.getUserNo());
            mLastServiceCallTimeStamp = 0L;

            TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_selected_promoter);
            textView.setVisibility(View.VISIBLE);
            textView.setText(getString(R.string.display_info_for) + " ");
            SpannableString spanString = new SpannableString(promoter.getName());
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
            textView.append(spanString);
            textView.setOnClickListener(this);
        }
    }

    /**
     * Takes the first promoter of the first distributor. The result is null when either list is
     * missing or empty, or when the first distributor is null.
     */
    private ResponsePromoter getDefaultDistributor() {
        ResponsePromoter promoter = null;
        ResponseDistributor[] distributorToCheck = BaseApplication.getDistributors();
        if (distributorToCheck != null && distributorToCheck.length > 0) {
            ResponseDistributor dist = distributorToCheck[0];
            if (dist != null) {
                ArrayList<ResponsePromoter> promoterList = dist.getPromoters();
                if (promoterList != null && promoterList.size() > 0) {
                    promoter = promoterList.get(0);
                }
            }
        }
        return promoter;
    }


    /**
     * Tabs by position in bottom_bar_menu: 0 retailers, 1 calendar, 2 free visit through
     * RetailerActivity with caller CALLER_DRAWER_FREE_VISIT, 3 supportive info. A tab tapped again
     * goes through onTabReSelected to the same screens.
     */
    private void setupBottomBar(Bundle savedInstanceState) {
        // savedInstanceState lets the bar restore the tab state written in onSaveInstanceState.
        mBottomBar = BottomBar.attachShy((CoordinatorLayout) findViewById(R.id.coordinatorLayoutMain), sv, savedInstanceState);
        mBottomBar.noNavBarGoodness();
        mBottomBar.noTabletGoodness();
        mBottomBar.useFixedMode();
        mBottomBar.setOverScrollMode(0);

        mBottomBar.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabSelected(int position) {
                closeDrawerIfOpen();
                Intent intent;
                switch (position) {
                    case 0:
                        startRetailerActivity();
                        break;
                    case 1:
                        startCalendarActivity();
                        break;
                    case 2:
                        // Free visits are refused for higher roles with a toast.
                        if (!BaseApplication.getIsAbovePromoter()) {
                            intent = new Intent(getBaseContext(), RetailerActivity.class);
                            intent.putExtra("caller", Consts.CALLER_DRAWER_FREE_VISIT);
                            startActivity(intent);
                        } else {
                            Toast.makeText(MainActivity.this, getString(R.string.operation_not_supported), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        intent = new Intent(getBaseContext(), SupportiveInfoActivity.class);
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public void onTabReSelected(int position) {
                closeDrawerIfOpen();
                Intent intent;
                switch (position) {
                    case 0:
                        startRetailerActivity();
                        break;
                    case 1:
                        intent = new Intent(MainActivity.this, CalendarActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getBaseContext(), RetailerActivity.class);
                        intent.putExtra("caller", Consts.CALLER_DRAWER_FREE_VISIT);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(getBaseContext(), SupportiveInfoActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        mBottomBar.setItems(R.menu.bottom_bar_menu);
    }

    private void startCalendarActivity() {
        Intent intent = new Intent(MainActivity.this, CalendarActivity.class);
        startActivity(intent);
    }

    private void startRetailerActivity() {
        Intent intent = new Intent(MainActivity.this, RetailerActivity.class);
        startActivity(intent);
    }

    /**
     * Each call loads chart.html from assets again, with JavaScript on and the Android bridge; the
     * page pulls the sums through ChartWebInterface. The total adds the seven games, drops the
     * fraction through the long cast and groups the digits: 1234567.8 gives 1,234,567 in a locale
     * that groups with commas.
     */
    private void setupChart() {
        webViewPie = (WebView) findViewById(R.id.webViewMain);
        webViewPie.addJavascriptInterface(new ChartWebInterface(), "Android");
        WebSettings webSettings = webViewPie.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webViewPie.loadUrl("file:///android_asset/chart.html");
        webViewPie.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        // These fields are bound in setupUI, which must have run first.
        txtSubscribersAnnual.setText(String.valueOf(annual_subscribers));
        txtSubscribersRegular.setText(String.valueOf(regular_subscribers));
        String range = getString(R.string.no_sales_available);
        // The range comes from the first sales row of the first retailer; otherwise the no-sales
        // text stays.
        if (mTotalSales.length > 0 && mTotalSales[0].getmUserSales().size() > 0) {
            Date from = mTotalSales[0].getmUserSales().get(0).getmSalesDateStart();
            Date to = mTotalSales[0].getmUserSales().get(0).getmSalesDateEnd();
            range = String.format("%s - %s", DateUtil.getShortDateObjectFromDate(from), DateUtil.getShortDateObjectFromDate(to));
        }
        txtSalesRange.setText(range);
        long total = (long) (sum_123 + sum_777 + sum_chance + sum_eil + sum_hishgad + sum_keno + sum_loto);
        DecimalFormat formatter = new DecimalFormat("###,###,###,###");
        txtSalesSum.setText(String.valueOf(formatter.format(total)));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Uses mVisitId and mTotalDayVisits from the last checkWeeklyStatus pass.
            case R.id.btnStartVisitMain:
                if (isEventNext) {
                    closeDrawerIfOpen();
                    intent = new Intent(MainActivity.this, VisitActivity.class);
                    intent.putExtra("visit_id", mVisitId);
                    intent.putExtra("total_day_visits", mTotalDayVisits);
                    startActivity(intent);
                    break;
                }
                // Without a next visit the click falls through to navigation
            case R.id.iv_mainActivity_navigationIcon:
                setNavigationClick();
                break;
            // Tapping the promoter label reopens the picker.
            case R.id.toolbar_selected_promoter:
                checkHierarchy(false);
                break;
            // The no-data text only gets this listener when the plan awaits approval, in
            // checkWeeklyStatus.
            case R.id.tvMainNoData:
                showSendReminderDialog();
                break;
        }
    }

    /**
     * The dialog cannot be closed by back or an outside tap; only abort or approve close it, and
     * approve sends the reminder first.
     */
    private void showSendReminderDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        alertDialogBuilder.setMessage(R.string.resend_plan_for_approval);
        alertDialogBuilder.setCancelable(false);

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.abort), (dialogInterface, i) -> {
            alertDialog.dismiss();
        });

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.aprove), (dialogInterface, i) -> {
            sendPlanReminder();
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    /**
     * Does nothing without a connected service. On error it shows the server's response body
     * decoded as UTF-8, or a generic message when there is no body or decoding fails; a timeout
     * logs out. The request always carries the logged-in user's number.
     */
    private void sendPlanReminder() {
        if (getService() != null && isServiceConnected()) {
            try {
                getService().getController(VolleyController.class).postPlanReminder(new RequestPlanReminder(BaseApplication.getUserDetails().getmUserNo()), sendPlanReminderResponse -> {
                    Toast.makeText(MainActivity.this, getString(R.string.reminder_sent_seccessfuly), Toast.LENGTH_SHORT).show();
                }, error -> {
                    if (error != null && error instanceof TimeoutError) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        doLogout();
                    } else if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            Toast.makeText(this, new String(error.networkResponse.data, "UTF-8"), Toast.LENGTH_SHORT).show();
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                            Toast.makeText(this, getString(R.string.data_loading_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.data_loading_error), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The shown address text is appended to the URI. When Waze is not installed, the store page
     * from WAZE_ID opens instead. For Google Maps the geo intent goes through a chooser, so any
     * map app can take it. Preference values other than 0 and 1 do nothing.
     */
    private void setNavigationClick() {
        int appToUse = PreferencesHelper.getPreferencesNavigation(MainActivity.this);
        // 0 = Waze, 1 = Google Maps
        switch (appToUse) {
            case 0:
                try {
                    if (txtFranchiseAddress != null && txtFranchiseAddress.getText().toString() != null) {
                        String url = "waze://?q=" + txtFranchiseAddress.getText().toString();
                        closeDrawerIfOpen();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        Toast.makeText(MainActivity.this, getString(R.string.no_address), Toast.LENGTH_LONG).show();
                    }
                } catch (ActivityNotFoundException ex) {
                    closeDrawerIfOpen();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WAZE_ID)));
                }
                break;
            case 1:
                try {
                    if (txtFranchiseAddress != null && txtFranchiseAddress.getText().toString() != null) {
                        String url = "geo:0,0?q=" + txtFranchiseAddress.getText().toString();
                        closeDrawerIfOpen();
                        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), null));
                    } else {
                        Toast.makeText(MainActivity.this, getString(R.string.no_address), Toast.LENGTH_LONG).show();
                    }
                } catch (ActivityNotFoundException ex) {
                    closeDrawerIfOpen();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_MAPS_ID)));
                }
                break;
        }
    }

    /**
     * The toggle callbacks are the only writers of isDrawerOpen; syncState draws the indicator for
     * the current drawer state.
     */
    private void setupDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.cal_drawer_open, R.string.cal_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                isDrawerOpen = true;
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                isDrawerOpen = false;
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    private void getUserDetails() {
        if (getService() != null && isServiceConnected()) {
            try {
                RequestUserDetails userDetails = new RequestUserDetails("", "",
                        "", "");

                getService().getController(VolleyController.class).getUserDetails(userDetails, userDetailsResponse -> {
                    mProgressBar.setVisibility(View.GONE);
                    BaseApplication.setUserDetails(userDetailsResponse);
                    getUserCalendar(userDetailsResponse.getmUserNo());
                }, error -> {
                    if (error != null && error instanceof TimeoutError) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        doLogout();
                    } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                        Toast.makeText(MainActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                        doLogout();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
            }
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the calendar for userNo, spanning the month counts from Consts, and calls setupUI,
     * which runs checkWeeklyStatus again on the new data. Errors hide mProgressBar and log out on
     * a timeout or session error.
     */
    private void getUserCalendar(String userNo) {
        try {
            setProgressDialog(true, false);
            if (getService() != null) {
                RequestCalendar requestCalendar = new RequestCalendar("", Consts.GET_CALENDAR_PREVIOUS_MONTHS_NUM,
                        Consts.GET_CALENDAR_NEXT_MONTHS_NUM, userNo);
                getService().getController(VolleyController.class).getCalendar(requestCalendar, calendarResponse -> {
                    BaseApplication.setUserCalendar(calendarResponse);
                    setupUI();
                }, error -> {
                    if (error != null && error instanceof TimeoutError) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        doLogout();
                    } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                        Toast.makeText(MainActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                        doLogout();
                    }
                    mProgressBar.setVisibility(View.GONE);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views are looked up on every call. checkWeeklyStatus, setupChart and setNavigationClick use
     * the fields set here, so this must run before them. BaseApplication.getUserDetails() must be
     * non-null here.
     */
    private void setupUI() {
        txtToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        txtToolbarSubTitle = (TextView) toolbar.findViewById(R.id.toolbar_sub_title);
        txtNextVisit = (TextView) findViewById(R.id.txtNextVisitMain);
        txtNextVisitName = (TextView) findViewById(R.id.txtNextVisitNameMain);
        txtFranchiseNum = (TextView) findViewById(R.id.txtFranchiseNumMain);
        txtFranchisePhoneNum = (TextView) findViewById(R.id.txtFranchisePhoneNumMain);
        txtFranchiseAddress = (TextView) findViewById(R.id.txtFranchiseAddressMain);
        txtFranchiseLastVisit = (TextView) findViewById(R.id.txtFranchiseLastVisitMain);
        txtSubscribersAnnual = (TextView) findViewById(R.id.txtMainSubscribersAnnual);
        txtSubscribersRegular = (TextView) findViewById(R.id.txtMainSubscribersRegular);
        mProgressBar = (ProgressBar) findViewById(R.id.mainProgressBar);
        mIvNavigationIcon = (ImageView) findViewById(R.id.iv_mainActivity_navigationIcon);
        sv = (NestedScrollView) findViewById(R.id.scrollViewMain);


        // Same label format as in onResume, so isPromoterChanged keeps matching.
        if (BaseApplication.getIsAbovePromoter() && BaseApplication.getmSelectedPromoter() != null) {
            TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_selected_promoter);
            tv.setVisibility(View.VISIBLE);
            tv.setText(getString(R.string.display_info_for) + " ");
            SpannableString spanString = new SpannableString(BaseApplication.getmSelectedPromoter().getName());
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
            tv.append(spanString);
            tv.setOnClickListener(this);
        }
        // Navigation app icon: 0 = Waze, 1 = Google Maps
        int appToUse = PreferencesHelper.getPreferencesNavigation(MainActivity.this);
        switch (appToUse) {
            case 0:
                mIvNavigationIcon.setImageDrawable(getDrawable(R.drawable.waze));
                break;
            case 1:
                mIvNavigationIcon.setImageDrawable(getDrawable(R.drawable.google_maps));
                break;
            default:
                break;
        }
        mIvNavigationIcon.setOnClickListener(this);

        userDetails = BaseApplication.getUserDetails();
        userEvents = userDetails.getmEvents();
        // Greeting by hour: 5 to 11 morning, 12 to 13 afternoon, 14 to 16 late afternoon, 17 to 20
        // evening, 21 to 4 night. For example, 13:40 has hour 13 and gets the afternoon string.
        Calendar today = Calendar.getInstance();
        int currentHour = today.get(Calendar.HOUR_OF_DAY);
        String greeting;
        if (currentHour < 12 && currentHour >= 5) {
            greeting = getResources().getString(R.string.good_morning);
        } else if (currentHour < 14 && currentHour >= 12) {
            greeting = getResources().getString(R.string.good_aternoon);
        } else if (currentHour < 17 && currentHour >= 14) {
            greeting = getResources().getString(R.string.good_after_aternoon);
        } else if (currentHour < 21 && currentHour >= 17) {
            greeting = getResources().getString(R.string.good_evening);
        } else if (currentHour >= 5 && currentHour < 21) {
            greeting = "";
        } else {
            greeting = getResources().getString(R.string.good_night);
        }

        // blank_space formats the greeting and the first name into one title. The subtitle shows
        // the time this ran, not a live clock.
        txtToolbarTitle.setText(getString(R.string.blank_space, greeting, userDetails.getmFirstname()));
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        String formattedDate = format.format(today.getTime());
        txtToolbarSubTitle.setText(formattedDate);

        checkWeeklyStatus();
    }

    /**
     * Finds today's entry by looking for yyyy-MM-dd inside each day's date string. With an
     * approved week, it shows the first visit whose status isEventNext accepts. Otherwise it hides
     * the data block and shows the not-approved text to plain promoters.
     */
    private void checkWeeklyStatus() {
        ResponseCalendar[] calendars = BaseApplication.getmUserCalendar();
        Calendar today = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String formattedDate = format.format(today.getTime());
        int position = -1;
        if (calendars != null && calendars.length > 0) {
            for (int i = 0; i < calendars.length; i++) {
                if (calendars[i].getmDate().contains(formattedDate)) {
                    position = i;
                    break;
                }
            }
            // Nothing to show when today is not in the calendar
            if (position < 0) {
                return;
            }

            mCurrentWeekStatus = calendars[position].getmWeekStatusId();
            // position + 7 is the same weekday a week later when the array holds one entry per
            // day.
            if (calendars.length > (position + 7)) {
                mNextWeekStatus = calendars[position + 7].getmWeekStatusId();
            }
            // Week status 3 means the weekly plan is approved
            if (mCurrentWeekStatus == Consts.STATUS_WEEKLY_APPROVED) {
                boolean nextVisitFound = false;
                // On a Tuesday, DAY_OF_WEEK is 3 and weekEndDay is 11, so entries position to
                // position + 10 are scanned. With one entry per day, that runs from Tuesday
                // through the next week's Friday.
                int weekEndDay = 2 * 7 - today.get(Calendar.DAY_OF_WEEK);
                int endPosition = position + weekEndDay;
                for (int i = position; i < endPosition; i++) {
                    ResponseCalendar day = calendars[i];
                    java.util.List<ResponseVisit> dayEvents = day.getmEvents();
                    // j is the event's index within its day and feeds the next-visit text: the
                    // third of five events reads 3 and 5.
                    for (int j = 0; j < dayEvents.size(); j++) {
                        ResponseVisit event = dayEvents.get(j);
                        // isEventNext also updates the field that onClick checks, so the last
                        // status checked decides whether the button opens a visit.
                        if (!isEventNext(event.getmStatus())) {
                            continue;
                        }
                        nextVisitFound = true;
                        btnStartVisit.setVisibility(View.VISIBLE);
                        mTotalDayVisits = calendars[i].getmEvents().size();
                        String nextVisitStr = getResources().getString(R.string.next_visit)
                                + " " + (j + 1) + " " + getResources().getString(R.string.from) + " "
                                + day.getmEvents().size();
                        txtNextVisit.setText(nextVisitStr);
                        txtNextVisitName.setText(event.getmRetailerName());
                        txtFranchiseNum.setText(String.valueOf(event.getmRetailerNo()));
                        txtFranchisePhoneNum.setText(event.getmRetailerPhone());
                        txtFranchiseAddress.setText(event.getmAddress());
                        if (event.getmLastVisitDate() != null) {
                            txtFranchiseLastVisit.setText(DateUtil.getDateFromStr(event.getmLastVisitDate()));
                        }
                        mVisitId = event.getmId();

                        break;
                    }
                    if (nextVisitFound) {
                        break;
                    }
                }
                // Clears the panel so a visit shown earlier does not linger.
                if (!nextVisitFound) {
                    txtNextVisit.setText(getString(R.string.no_aproved_visits_next_two_weeks));
                    btnStartVisit.setVisibility(View.INVISIBLE);
                    txtNextVisitName.setText("");
                    txtFranchiseNum.setText("");
                    txtFranchisePhoneNum.setText("");
                    txtFranchiseAddress.setText("");
                    txtFranchiseLastVisit.setText("");
                }
            } else {
                // Any status other than approved lands here and hides the main data block.
                TextView tv = (TextView) findViewById(R.id.tvMainNoData);
                LinearLayout lilMainData = (LinearLayout) findViewById(R.id.lilMainData);
                lilMainData.setVisibility(View.GONE);
                if (!BaseApplication.getIsAbovePromoter()) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(getString(R.string.weekly_plan_is_not_approved));
                }
                // For a plan sent for approval, the part after the newline is underlined and
                // tapping the text opens showSendReminderDialog. The underline starts at the
                // length of the first string, which is where the newline sits.
                if (mCurrentWeekStatus == Consts.STATUS_WEEKLY_SEND_FOR_APPROVAL) {
                    SpannableString str = new SpannableString(getString(R.string.weekly_plan_is_not_approved) + "\n" + getString(R.string.send_reminder));
                    str.setSpan(new UnderlineSpan(), getString(R.string.weekly_plan_is_not_approved).length(), str.length(), 0);
                    tv.setText(str);
                    tv.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Statuses 1, 3, 5 and 9 count as a visit still to do; 2, 4, 6 to 12 and any other value do
     * not. The result is also stored in the isEventNext field.
     */
    private boolean isEventNext(int eventStatus) {
        isEventNext = false;
        switch (eventStatus) {
            case 1:
                isEventNext = true;
                break;
            case 2:
                isEventNext = false;
                break;
            case 3:
                isEventNext = true;
                break;
            case 4:
                isEventNext = false;
                break;
            case 5:
                isEventNext = true;
                break;
            case 6:
                isEventNext = false;
                break;
            case 7:
                isEventNext = false;
                break;
            case 8:
                isEventNext = false;
                break;
            case 9:
                isEventNext = true;
                break;
            case 10:
                isEventNext = false;
                break;
            case 11:
                isEventNext = false;
                break;
            case 12:
                isEventNext = false;
                break;
        }
        return isEventNext;
    }

    /**
     * The first back press, with the drawer closed and no fragments stacked, shows a toast and
     * arms isReadyToExit for 2 s. A second press within that time asks for confirmation, and yes
     * logs out and exits. An open drawer is closed first, and stacked fragments pop as usual.
     */
    @Override
    public void onBackPressed() {
        if (isDrawerOpen) {
            mDrawerLayout.closeDrawers();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (isReadyToExit) {
                GeneralMethods.createSimpleMessageDialog(MainActivity.this,
                        getString(R.string.r_u_sure),
                        getString(R.string.yes),
                        (dialogInterface, which) -> {
                            doLogoutAndExit();
                            dialogInterface.dismiss();
                        },
                        getString(R.string.no),
                        (dialogInterface, which) -> dialogInterface.dismiss()).show();
            } else {
                startExitTimer();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clears the role, selection and retailer lists at once, before the server answers. finish
     * runs in both logout callbacks, and cookies are cleared in either case. Saved preferences are
     * cleared right after the request is sent, without waiting for it.
     */
    private void doLogoutAndExit() {
        BaseApplication.setAcc(false);
        BaseApplication.setIsAbovePromoter(false);
        BaseApplication.setmSelectedPromoter(null);
        BaseApplication.clearRetailersLists();
        if (mServiceConnected) {
            try {
                getService().getController(VolleyController.class).postLogout(postLogoutResponse -> {
                    finish();
                    BaseApplication.clearAllCookies();
                }, error -> {
                    BaseApplication.clearAllCookies();
                    finish();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(MainActivity.this, "complex_prefs", Context.MODE_PRIVATE);
        complexPreferences.logoutPrefs();
    }


    private void startExitTimer() {
        Toast.makeText(getApplicationContext(), getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
        isReadyToExit = true;
        // The Handler posts to the main thread's looper and resets the flag after EXIT_TIME, so a
        // press 2.5 s later starts over with the toast.
        new Handler().postDelayed(() -> isReadyToExit = false, EXIT_TIME);
    }

    /**
     * Stores the bottom bar's tab state in outState so setupBottomBar can hand it back to
     * attachShy.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mBottomBar.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle take the home button first, so that button opens or closes the
        // drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initScreen() {

    }

    /**
     * Bridge exposed to chart.html as the global object Android. JavaScript calls these methods on
     * a WebView background thread, not the UI thread. The getters return the sums as
     * calculateSalesInfo last left them.
     */
    public class ChartWebInterface {
        @JavascriptInterface
        public double get777() {
            return sum_777;
        }

        @JavascriptInterface
        public double get123() {
            return sum_123;
        }

        @JavascriptInterface
        public double getLoto() {
            return sum_loto;
        }

        @JavascriptInterface
        public double getHishGad() {
            return sum_hishgad;
        }

        @JavascriptInterface
        public double getKeno() {
            return sum_keno;
        }

        @JavascriptInterface
        public double getChance() {
            return sum_chance;
        }

        /**
         * Returns sum_eil, so the casino slice shows the brand counted under GAME_EIL.
         */
        @JavascriptInterface
        public double getCasino() {
            return sum_eil;
        }

        /**
         * Labels come from string resources, so they follow the app's current locale.
         */
        @JavascriptInterface
        public String getLotoTitle() {
            return getString(R.string.loto);
        }

        @JavascriptInterface
        public String getHishGadTitle() {
            return getString(R.string.hishgad);
        }

        @JavascriptInterface
        public String getChanceTitle() {
            return getString(R.string.chance);
        }

        @JavascriptInterface
        public String getCasinoTitle() {
            return getString(R.string.casino);
        }

        @JavascriptInterface
        public String getKenoTitle() {
            return getString(R.string.keno);
        }

        /**
         * An empty string, so the page gets no chart title from here.
         */
        @JavascriptInterface
        public String getTitle() {
            return "";
        }

        /**
         * A third of the WebView's current size in pixels, so a view 1,080 pixels wide gives 360.
         * Both values are 0 if asked before layout.
         */
        @JavascriptInterface
        public int getScreenWidth() {
            return webViewPie.getWidth() / 3;
        }

        @JavascriptInterface
        public int getScreenHeight() {
            return webViewPie.getHeight() / 3;
        }
    }

}
