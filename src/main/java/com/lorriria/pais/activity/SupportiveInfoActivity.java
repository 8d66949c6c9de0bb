/*
 * Hosts the supportive-info screens in a fragment container, with a toolbar greeting and a
 * navigation drawer. Once the base service connects, it shows either the menu fragment or the
 * HishGad fragment, depending on an intent extra. Users above promoter level pick a promoter in a
 * dialog. That choice is stored in BaseApplication, clears the cached retailer lists, loads that
 * promoter's calendar and starts a total-sales request and a retailers request. The two answers
 * are counted in mResponseCounter. After both arrive, the fragment whose tag is held in
 * mLastFragment is told to reload, or the default fragment is shown again. mWaitingConnection
 * records that requests were attempted before the service existed, so onServiceConnected can start
 * them again.
 */
package com.lorriria.pais.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.TimeoutError;
import com.lorriria.pais.R;
import com.lorriria.pais.adapter.DrawerAdapter;
import com.lorriria.pais.dialogs.AddAssignmentDialog;
import com.lorriria.pais.dialogs.SalesLandscapeDialog;
import com.lorriria.pais.dialogs.SelectPromoterDialog;
import com.lorriria.pais.fragment.HishGadSupportInfoFragment;
import com.lorriria.pais.fragment.SupportiveInfoMenuFragment;
import com.lorriria.pais.interfaces.IGlobalPromoterSelectedListener;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestCalendar;
import com.lorriria.pais.services.objects.request.RequestRetailers;
import com.lorriria.pais.services.objects.request.RequestTotalSales;
import com.lorriria.pais.services.objects.response.ResponseRetailerData;
import com.lorriria.pais.services.objects.response.TotalSalesNewResponseRetailerSalesUserSales;
import com.lorriria.pais.services.objects.response.UserDetails;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

/**
 * Activity that owns the drawer, the toolbar and the fragment container, and handles clicks on
 * drawer items and on the toolbar's selected-promoter label.
 */
public class SupportiveInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final int SUPPORTIVE_INFO_ACTIVITY = 0;
    private static final String TAG = "SupportiveInfoActivity";
    private static final int SERVER_REQUEST_INTERVAL = 5 * 60 * 1000;
    private static final int GENERAL_TYPE = 0;
    private ListView drawerList;
    private DrawerLayout mDrawerLayout;
    private FrameLayout fragmentContainer;
    private Toolbar toolbar;
    private DrawerAdapter drawerAdapter;
    private NestedScrollView sv;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Set to true when a request found no service; onServiceConnected then calls startServices
     * again. Cleared as soon as a request is actually sent.
     */
    private boolean mWaitingConnection = false;
    /**
     * Tag of the fragment to notify after a data reload; fragments set it through
     * setmLastFragment, and it is null until then.
     */
    private String mLastFragment;
    private long mLastServiceCallTimeStamp;
    private ImageButton toolbarLogo;
    /**
     * Kept in step by the drawer toggle's open and close callbacks so onBackPressed can close the
     * drawer first.
     */
    private boolean isDrawerOpen = false;
    private SalesLandscapeDialog salesLandscapeDialog;
    private View progress;

    /**
     * Counts answers (success or counted error) from the two requests started by startServices;
     * reset to 0 before each pair.
     */
    private int mResponseCounter;

    private ArrayList<TotalSalesNewResponseRetailerSalesUserSales> mUserSales;

    @Override
    protected void showAddAssignmentDialog() {
        new AddAssignmentDialog(this, null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supportive_info);

        // Until the service is bound, a blocking progress dialog is shown; onServiceConnected
        // hides it.
        if (!isServiceConnected()) {
            setProgressDialog(true, false);
        }

        fragmentContainer = (FrameLayout) findViewById(R.id.SupportiveInfoActivityFragmentContainer);
        drawerList = (ListView) findViewById(R.id.SupportiveInfoListDrawer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarLogo = (ImageButton) toolbar.findViewById(R.id.toolbar_logo);
        progress = findViewById(R.id.SupportiveInfoActivityProgressBar);

        // Raises the progress bar above the fragment container so fragment content cannot cover
        // it.
        progress.bringToFront();


        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The logo returns to MainActivity. CLEAR_TOP removes activities stacked above an existing
        // MainActivity, and finish closes this screen too.
        toolbarLogo.setOnClickListener(v -> {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        });


        drawerAdapter = new DrawerAdapter(this, getResources().getStringArray(R.array.mainDrawer), drawerItemIcons);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(this);


        setupDrawer();
        setUpUi();

        // On recreation the fragment manager restores the fragments itself, so the promoter prompt
        // is not shown again.
        if (savedInstanceState != null) {
            return;
        }

        // Above-promoter users must choose whose data to view before any sales or retailer data
        // can be requested.
        if (BaseApplication.getIsAbovePromoter() && BaseApplication.getmSelectedPromoter() == null) {
            checkHierarchy();
        }
    }

    @Override
    protected void initScreen() {
    }

    @Override
    protected void onServiceConnected() {
        setProgressDialog(false, false);
        // Only a fresh start installs the first fragment; after recreation the restored fragment
        // stays.
        if (mSavedInstanceState == null) {
            setFragmentView();
        }

        // Resumes requests that were skipped because the service was not yet available.
        if (getService() != null && mWaitingConnection) {
            startServices();
        } else {
            setProgressDialog(false, false);
        }
    }

    private void setFragmentView() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The "is_from_hishgad" extra picks the starting fragment. Either fragment is added to the
        // back stack under its own tag, which onBackPressed later looks up.
        Boolean isHishgadFragment = getIntent().getBooleanExtra("is_from_hishgad", false);

        if (isHishgadFragment) {
            transaction.replace(R.id.SupportiveInfoActivityFragmentContainer, HishGadSupportInfoFragment.newInstance(), HishGadSupportInfoFragment.TAG)
                    .addToBackStack(HishGadSupportInfoFragment.TAG).commit();
        } else {
            transaction.replace(R.id.SupportiveInfoActivityFragmentContainer, SupportiveInfoMenuFragment.newInstance(), SupportiveInfoMenuFragment.TAG)
                    .addToBackStack(SupportiveInfoMenuFragment.TAG).commit();
        }
        setProgressDialog(false, false);

    }

    /**
     * Shows the promoter picker. On selection the order is: store the promoter, fetch its
     * calendar, rebuild the toolbar label, drop the cached retailer lists, then reload sales and
     * retailers and redraw the toolbar.
     */
    public void checkHierarchy() {
        SelectPromoterDialog d = new SelectPromoterDialog(this, promoter -> {
            BaseApplication.setmSelectedPromoter(promoter);
            getUserCalendar(promoter.getUserNo());

            TextView selectedPromoter = toolbar.findViewById(R.id.toolbar_selected_promoter);
            selectedPromoter.setVisibility(View.VISIBLE);
            selectedPromoter.setText(getString(R.string.display_info_for));

            SpannableString underlinedName = new SpannableString(promoter.getName());
            underlinedName.setSpan(new UnderlineSpan(), 0, underlinedName.length(), 0);
            selectedPromoter.append(underlinedName);

            // Clears the previous promoter's retailers so they are not shown while the new
            // retailers request is pending.
            BaseApplication.setmPromoterRetailersList(null);
            BaseApplication.setmPromoterRetailersListUnfiltered(null);
            // Routes clicks on the label to onClick, which reopens this dialog.
            selectedPromoter.setOnClickListener(this);

            startServices();
            setUpUi();

        });
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        d.show();
    }

    /**
     * Starts the total-sales and retailers requests for the current subject. When the user is
     * above promoter, a promoter must already be selected: the dialog callback sets it first, and
     * the retry path is reached only through an earlier call here.
     */
    private void startServices() {

        setProgressDialog(true, false);

        String userNo;
        // Reset so updateResponseCounter refreshes after exactly these two answers.
        mResponseCounter = 0;

        if (BaseApplication.getIsAbovePromoter()) {
            userNo = BaseApplication.getmSelectedPromoter().getUserNo();
        } else {
            userNo = BaseApplication.getUserDetails().getmUserNo();
        }


        getTotalSalesWs(userNo);
        getRetailersList(userNo);
    }

    private void getTotalSalesWs(String UserNoForTotalSales) {


        RequestTotalSales totalSales = new RequestTotalSales(UserNoForTotalSales, 1, 0);
        if (getService() != null) {
            // A request is being sent now, so there is nothing left to resume on service
            // connection.
            mWaitingConnection = false;
            try {

                getService().getController(VolleyController.class).getTotalSales(totalSales,
                        response -> {
                            // Keeps both the per-retailer sales and the whole response globally
                            // for the fragments to read.
                            BaseApplication.setTotalSales(response.getRetailerSales());
                            BaseApplication.setTotalPromoterSales(response);

                            updateResponseCounter();

                            // Hides progress on this answer alone, even if the retailers request
                            // is still pending.
                            setProgressDialog(false, false);
                        },
                        error -> {
                            // Timeouts and session errors log the user out and do not count toward
                            // the refresh; any other error still counts, so the refresh can
                            // happen.
                            if (error != null && error instanceof TimeoutError) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                                doLogout();
                                setProgressDialog(false, false);

                            } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {

                                Toast.makeText(this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                doLogout();
                                setProgressDialog(false, false);
                            } else {
                                updateResponseCounter();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                // If the request could not even be issued, the visible fragment is refreshed at
                // once with whatever data is cached.
                refreshDataInVisibleFragment();
                setProgressDialog(false, false);
            }
        } else {
            // No service yet: onServiceConnected sees this flag and calls startServices again.
            mWaitingConnection = true;
            setProgressDialog(false, false);
        }
    }

    private void updateResponseCounter() {

        // Refresh only once both the total sales and the retailers requests have answered
        mResponseCounter++;
        // Example: sales succeeds (count 1), retailers fails with a non-session error (count 2),
        // and the refresh runs once. A single answer, count 1, never refreshes.
        if (mResponseCounter == 2)
            refreshDataInVisibleFragment();
    }

    /**
     * Asks the fragment tagged mLastFragment to reload through IGlobalPromoterSelectedListener. If
     * there is no tag, or that fragment does not implement the listener, the default fragment is
     * installed again through setFragmentView.
     */
    private void refreshDataInVisibleFragment() {
        setProgressDialog(false, false);
        if (mLastFragment != null) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(mLastFragment);
            if (f instanceof IGlobalPromoterSelectedListener) {
                IGlobalPromoterSelectedListener fragment = (IGlobalPromoterSelectedListener) f;
                fragment.onGlobalPromoterChanged();
                setProgressDialog(false, false);
            } else {
                setFragmentView();
            }
        } else {
            setFragmentView();
        }
    }

    private void getRetailersList(String UserNoForTotalSales) {
        // Long.valueOf throws NumberFormatException for a non-numeric user number. The catch below
        // handles it by refreshing without retailer data.
        RequestRetailers retailer = new RequestRetailers(Long.valueOf(UserNoForTotalSales));
        try {
            if (getService() != null) {
                mWaitingConnection = false;
                getService().getController(VolleyController.class).getRetailers(retailer,
                        response -> {
                            // The promoter lists hold the raw list and the filtered list side by
                            // side.
                            BaseApplication.setmPromoterRetailersListUnfiltered(response.getmRetailerList());
                            ArrayList<ResponseRetailerData> filteredRetailers = filterRetailers(response);
                            BaseApplication.setmPromoterRetailersList(filteredRetailers);
                            // When the user is the promoter, the same lists also become the user's
                            // own retailer lists.
                            if (!BaseApplication.getIsAbovePromoter()) {
                                BaseApplication.setmRetailersListUnfiltered(response.getmRetailerList());
                                BaseApplication.setmRetailersList(filteredRetailers);
                            }
                            updateResponseCounter();
                        },
                        error -> {
                            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                Toast.makeText(this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                doLogout();
                            }
                            // Counted even after a session logout, unlike the timeout branch of
                            // the sales request.
                            updateResponseCounter();
                        });
            } else {
                mWaitingConnection = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            refreshDataInVisibleFragment();
        }
    }

    /**
     * Builds the toolbar title (greeting plus first name), the subtitle (current time) and, for
     * above-promoter users with a selection, the underlined promoter label.
     */
    private void setUpUi() {
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        TextView sub = toolbar.findViewById(R.id.toolbar_sub_title);

        UserDetails details = BaseApplication.getUserDetails();
        details.getmEvents();


        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        String timeZone;

        // Hour bands: 6–10 morning, 11–16 afternoon, 17–21 evening, 22–5 night. For example, hour
        // 17 falls in evening and hour 5 in night.
        if (hour < 11 && hour >= 6)
            timeZone = getResources().getString(R.string.good_morning);
        else if (hour < 17 && hour >= 11)
            timeZone = getResources().getString(R.string.good_aternoon);
        else if (hour < 22 && hour >= 17)
            timeZone = getResources().getString(R.string.good_evening);
        else if (hour < 6 || hour >= 22)
            timeZone = getResources().getString(R.string.good_night);
        else
            timeZone = "";

        String titleString = getString(R.string.blank_space, timeZone, details.getmFirstname());
        title.setText(titleString);

        // Day/month/year with 24-hour time, in the device locale.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        String currentTime = format.format(c.getTime());
        sub.setText(currentTime);

        if (BaseApplication.getIsAbovePromoter() && BaseApplication.getmSelectedPromoter() != null) {
            TextView selectedPromoter = toolbar.findViewById(R.id.toolbar_selected_promoter);
            // Here the label reopens the picker through a lambda; the dialog callback uses onClick
            // instead, and both call checkHierarchy.
            selectedPromoter.setOnClickListener(v -> checkHierarchy());
            selectedPromoter.setVisibility(View.VISIBLE);
            selectedPromoter.setText(getString(R.string.display_info_for));

            SpannableString underlinedName = new SpannableString(BaseApplication.getmSelectedPromoter().getName());
            underlinedName.setSpan(new UnderlineSpan(), 0, underlinedName.length(), 0);
            selectedPromoter.append(underlinedName);
        }
    }

    /**
     * Fetches the calendar for the given user over a fixed window of previous and next months, and
     * stores it globally on success. Any exception while issuing the request, including a missing
     * service, is caught and hides the progress.
     */
    private void getUserCalendar(String UserNoForTotalSales) {
        try {
            setProgressDialog(true, false);
            getService().getController(VolleyController.class).getCalendar(
                    new RequestCalendar("", Consts.GET_CALENDAR_PREVIOUS_MONTHS_NUM, Consts.GET_CALENDAR_NEXT_MONTHS_NUM, UserNoForTotalSales),
                    response -> {
                        BaseApplication.setUserCalendar(response);
                        setProgressDialog(false, false);
                    },
                    error -> {

                        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            doLogout();
                            setProgressDialog(false, false);

                        }

                    });
        } catch (Exception e) {
            setProgressDialog(false, false);
            e.printStackTrace();
        }
    }

    /**
     * The drawer toggle links the drawer to the action bar's home button and mirrors the open
     * state into isDrawerOpen.
     */
    private void setupDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.SupportiveInfoDrawerLayout);

        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.cal_drawer_open, R.string.cal_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                isDrawerOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                isDrawerOpen = false;
            }
        };

        drawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.addDrawerListener(drawerToggle);
        // Aligns the toolbar indicator with the drawer's current open state.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back order: close an open drawer first. Then, if the screen was launched for HishGad and
     * that fragment is visible, swap in the menu fragment and clear the extra, so the next back
     * press takes the menu branch. If the menu fragment fills the container, finish instead of
     * popping it off the back stack. Otherwise pop the back stack normally.
     */
    @Override
    public void onBackPressed() {
        if (isDrawerOpen) {
            mDrawerLayout.closeDrawers();
        } else {
            Boolean hishgadBackStack = getIntent().getBooleanExtra("is_from_hishgad", false);
            // requireNonNull throws if no fragment carries the HishGad tag while the extra is
            // still true.
            if (hishgadBackStack && Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag("HishGadSupportInfoFragment")).isVisible()) {
                // This replace is not added to the back stack, so back from the menu reaches the
                // finish branch.
                getSupportFragmentManager().beginTransaction().replace(R.id.SupportiveInfoActivityFragmentContainer, SupportiveInfoMenuFragment.newInstance(), SupportiveInfoMenuFragment.TAG).commit();
                getIntent().putExtra("is_from_hishgad", false);
            } else if (getSupportFragmentManager().findFragmentByTag("SupportiveInfoMenuFragment") == getSupportFragmentManager().findFragmentById(R.id.SupportiveInfoActivityFragmentContainer)) {
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Tag read by refreshDataInVisibleFragment to find the fragment to reload.
     */
    public String getmLastFragment() {
        return mLastFragment;
    }

    /**
     * Registered on the selected-promoter label after a promoter is chosen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_selected_promoter)
            checkHierarchy();
    }

    public void setmLastFragment(String mLastFragment) {
        this.mLastFragment = mLastFragment;
    }
}
