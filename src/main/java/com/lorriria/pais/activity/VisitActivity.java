/*
 * Runs one retailer visit. It works out which visit to show from the intent or from the user's
 * cached events, loads that visit and then its retailer over the network, and only after both
 * arrive builds the titles and the first screen. Fragments share state with the activity through
 * mVisit, mRetailer, visitResults and visitInProcess; the last is stored in a preference list
 * under "complex_visit_list". Closing a visit posts the result data, then the files, then removes
 * the saved visit and reloads user details and the calendar before returning to MainActivity, and
 * each step starts only from the previous step's success callback. Most error callbacks log out on
 * a timeout or a session status and otherwise show a toast.
 */
package com.lorriria.pais.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.TimeoutError;
import com.lorriria.pais.R;
import com.lorriria.pais.adapter.DrawerAdapter;
import com.lorriria.pais.dialogs.AddAssignmentDialog;
import com.lorriria.pais.fragment.RetailerFragment;
import com.lorriria.pais.fragment.RetailerSignatureFragment;
import com.lorriria.pais.fragment.SupportiveInfoSalesFragment;
import com.lorriria.pais.fragment.VisitAssignmentFragment;
import com.lorriria.pais.fragment.VisitCheckListFragment;
import com.lorriria.pais.fragment.VisitDebtFragment;
import com.lorriria.pais.fragment.VisitDetailsFragment;
import com.lorriria.pais.fragment.VisitHishgadMainFragment;
import com.lorriria.pais.fragment.VisitMainFragment;
import com.lorriria.pais.fragment.WebViewFragment;
import com.lorriria.pais.object.ComplexPreferences;
import com.lorriria.pais.object.InOrderHishgadCardArrayList;
import com.lorriria.pais.object.ListComplexVisitInProcess;
import com.lorriria.pais.object.TaskChecklistInProcess;
import com.lorriria.pais.object.VisitInProcess;
import com.lorriria.pais.services.RequestStringBuilder;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestCalendar;
import com.lorriria.pais.services.objects.request.RequestEvent;
import com.lorriria.pais.services.objects.request.RequestOrderHishgad;
import com.lorriria.pais.services.objects.request.RequestRetailerDetails;
import com.lorriria.pais.services.objects.request.RequestUserDetails;
import com.lorriria.pais.services.objects.request.RequestVisitResults;
import com.lorriria.pais.services.objects.request.RequestVisitResultsData;
import com.lorriria.pais.services.objects.response.Documents;
import com.lorriria.pais.services.objects.response.ResponseCalendar;
import com.lorriria.pais.services.objects.response.ResponseCheckList;
import com.lorriria.pais.services.objects.response.ResponseHishgadDelivery;
import com.lorriria.pais.services.objects.response.ResponseRetailerDetails;
import com.lorriria.pais.services.objects.response.ResponseVisit;
import com.lorriria.pais.services.objects.response.Task;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.google.firebase.crash.FirebaseCrash;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Fragments call back into the activity through the listener interfaces listed here, to start,
 * update or close a visit, to pick a drawer section, to choose a freelance visit for a retailer
 * and to clear an order.
 */
public class VisitActivity extends BaseActivity implements VisitHishgadMainFragment.OnHishgadMainFragmentListener,
                                                           AdapterView.OnItemClickListener, View.OnClickListener, VisitMainFragment.OnVisitMainFragListener,
                                                           VisitDetailsFragment.OnVisitDetailsFragListener, RetailerFragment.OnRetailerFragmentInterface {

    public static final int VISIT_ACTIVITY = 1;
    /**
     * Activity results with these three codes, or with code 11, go to the fragment tagged
     * lastFragment instead of to the superclass.
     */
    public static final int REQUEST_FOR_ACTIVITY_GALLERY = 1111;
    public static final int REQUEST_FOR_ACTIVITY_CAMERA = 2222;
    public static final int REQUEST_FOR_FRAGMENT_ORDER_SUMMARY = 3333;
    /**
     * Comes from the "visit_id" extra. When that is missing or not positive, it comes from the
     * cached events. While it stays zero or negative, no visit is requested.
     */
    private int mVisitId;
    /**
     * The N in the "i of N" subtitle. It comes from the intent, from the size of the event list,
     * or from the calendar day that contains the visit.
     */
    private int mTotalDayVisits;
    private ProgressBar mProgressBar;
    /**
     * Null until the visit details response arrives; onUpdateVisit and setmVisit replace it
     * afterwards.
     */
    public ResponseVisit mVisit;
    /**
     * Set only by the retailer response, so the files button and the drawer sections that read it
     * need that response first.
     */
    public ResponseRetailerDetails mRetailer;
    private Toolbar toolbar;
    private ListView drawerList;
    private DrawerLayout mDrawerLayout;
    private ImageButton toolbarLogo;
    private ImageButton btnFiles;
    /**
     * Kept in step by the drawer toggle callbacks in setupDrawer, and read by back handling and by
     * onStop.
     */
    private boolean isDrawerOpen = false;
    private ActionBarDrawerToggle drawerToggle;
    private RelativeLayout titleContainer;
    private DrawerAdapter drawerAdapter;
    /**
     * The visit's local progress. initVisitResults restores it from the saved list or creates it,
     * and onUpdateVisit rebuilds it. It is written to preferences only through setVisitInProcess.
     */
    private VisitInProcess visitInProcess;
    /**
     * Assigned only after getVisitDetails passes its connection check, so a null value also tells
     * onServiceConnected that loading has to be retried.
     */
    private ArrayList<ResponseVisit> events;
    /**
     * Tag of the fragment that gets the forwarded activity results. It must name a fragment that
     * is in the manager when such a result arrives.
     */
    public String lastFragment;
    /**
     * Created empty for each loaded visit; fragments fill it or replace it through
     * setVisitResults, and closing the visit sends it.
     */
    public RequestVisitResults visitResults;
    /**
     * Holds a shallow copy of the array last passed to sendResponseHishgadDelivery.
     */
    private ResponseHishgadDelivery[] responseHishgadDelivery;

    /**
     * The dialog is given this activity and null for its second argument.
     */
    @Override
    protected void showAddAssignmentDialog() {
        AddAssignmentDialog addAssignmentDialog = new AddAssignmentDialog(VisitActivity.this, null);
        addAssignmentDialog.show();
    }

    /**
     * getVisitDetails runs here and again from onServiceConnected, because it does nothing while
     * the service is not connected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit);
        drawerList = (ListView) findViewById(R.id.listDrawerMain);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarLogo = (ImageButton) toolbar.findViewById(R.id.toolbar_logo);
        btnFiles = (ImageButton) findViewById(R.id.btnFilesVisit);
        titleContainer = (RelativeLayout) findViewById(R.id.rlVisitMainTitleContainer);
        mProgressBar = (ProgressBar) findViewById(R.id.visitProgressBar);
        btnFiles.setOnClickListener(this);
        // The card list is cleared only on a fresh start, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            // Every preference read and write in this class uses this private "complex_prefs"
            // store.
            ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(this, "complex_prefs", Context.MODE_PRIVATE);
            InOrderHishgadCardArrayList inOrderHishgadCardArrayList = complexPreferences.getObject("InOrderHishgadCardArrayList", InOrderHishgadCardArrayList.class);
            if (inOrderHishgadCardArrayList != null) {
                inOrderHishgadCardArrayList.cleanArrayList();
                complexPreferences.putObject("InOrderHishgadCardArrayList", inOrderHishgadCardArrayList);
                complexPreferences.commit();
            }
        }
        // The toolbar has to be installed as the action bar before getSupportActionBar can return
        // it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerAdapter = new DrawerAdapter(VisitActivity.this, getResources().getStringArray(R.array.mainDrawer), drawerItemIcons);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(this);
        toolbarLogo.setOnClickListener(this);
        // The loading here is asynchronous, so setupDrawer runs before any response callback
        // reaches the UI.
        getVisitDetails();
        setupDrawer();
    }

    @Override
    protected void initScreen() {

    }

    /**
     * A null events field means the first getVisitDetails call was skipped, or user details had no
     * event list, so loading starts again once the service is available.
     */
    @Override
    protected void onServiceConnected() {
        if (events == null) {
            getVisitDetails();
        }
    }

    /**
     * Closing the drawer here means the activity never comes back to the front with the drawer
     * still open.
     */
    @Override
    protected void onStop() {
        super.onStop();
        closeDrawerIfOpen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any code other than these four is handled by the superclass.
        if ((requestCode != REQUEST_FOR_ACTIVITY_CAMERA && requestCode != REQUEST_FOR_ACTIVITY_GALLERY && requestCode != REQUEST_FOR_FRAGMENT_ORDER_SUMMARY && requestCode != 11)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // findFragmentByTag returns null when no fragment carries the lastFragment tag, so a
            // matching result must only arrive while that fragment exists.
            getSupportFragmentManager().findFragmentByTag(lastFragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void closeDrawerIfOpen() {
        if (isDrawerOpen) {
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Resolves the visit id and the day count, then requests the visit. Its success callback
     * chains into getRetailer, which in turn builds the UI.
     */
    private void getVisitDetails() {
        if (isServiceConnected()) {
            setProgressDialog(true, false);
            // The default of -1 makes a missing extra fall into the fallback search below.
            mVisitId = getIntent().getIntExtra("visit_id", -1);
            mTotalDayVisits = getIntent().getIntExtra("total_day_visits", 0);
            events = BaseApplication.getUserDetails().getmEvents();
            // The loop assigns on every match, so the last event with one of the four statuses
            // wins. For example, events with ids 5 (new) and 8 (approved) give mVisitId 8.
            if (mVisitId <= 0 && events != null && !events.isEmpty()) {
                for (ResponseVisit visit : BaseApplication.getUserDetails().getmEvents()) {
                    if (visit.getmStatus() == Consts.STATUS_TYPE_NEW ||
                            visit.getmStatus() == Consts.STATUS_TYPE_APPROVED ||
                            visit.getmStatus() == Consts.STATUS_TYPE_NOT_DONE ||
                            visit.getmStatus() == Consts.STATUS_TYPE_REPORTED_NOT_DONE) {
                        mVisitId = visit.getmId();
                    }
                }
                // In the fallback the day count is the size of the whole event list, including
                // events whose status did not match.
                mTotalDayVisits = BaseApplication.getUserDetails().getmEvents().size();
            }
            if (mVisitId > 0) {
                try {
                    getService().getController(VolleyController.class).getVisitDetails(new RequestEvent(String.valueOf(mVisitId)),
                            response -> {
                                mVisit = response;
                                // A day count of zero or less, such as the -1 that
                                // openVisitTypeDialog sends, is filled from the calendar entry
                                // whose date contains the first ten characters of the visit's
                                // event date. When several entries match, the last one wins.
                                if (mTotalDayVisits <= 0 && mVisitId > 0) {
                                    ResponseCalendar[] userCalendar = BaseApplication.getmUserCalendar();
                                    String dateEvent = mVisit.getmEventDate().substring(0, 10);
                                    for (ResponseCalendar data : userCalendar) {
                                        if (data.getmDate().contains(dateEvent)) {
                                            mTotalDayVisits = data.getmEvents().size();
                                        }
                                    }
                                }
                                // The retailer request needs the retailer number from the visit,
                                // so it can start only from this callback.
                                getRetailer();
                                setProgressDialog(false, false);
                            },
                            error -> {
                                // A timeout or a session status logs the user out. An error whose
                                // text contains the error_volley string shows that message. Any
                                // other error only hides the progress indicator.
                                if (error != null && error instanceof TimeoutError) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                                    doLogout();
                                } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                    Toast.makeText(this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                    doLogout();
                                } else if (error != null && error.toString().contains(getString(R.string.error_volley))) {
                                    Toast.makeText(this, getString(R.string.error_volley), Toast.LENGTH_LONG).show();
                                    setProgressDialog(false, false);
                                } else {
                                    setProgressDialog(false, false);
                                }

                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    setProgressDialog(false, false);
                }
            }
        }
    }

    /**
     * The toggle links the drawer to the toolbar's home button, and syncState draws the indicator
     * to match the drawer's current state.
     */
    private void setupDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(VisitActivity.this, mDrawerLayout, R.string.cal_drawer_open, R.string.cal_drawer_close) {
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

    /**
     * On success the UI is built and then initVisitResults runs, which needs mRetailer to create
     * the details fragment.
     */
    private void getRetailer() {
        if (isServiceConnected()) {
            setProgressDialog(true, false);
            try {
                getService().getController(VolleyController.class).getRetailerDetails(new RequestRetailerDetails(mVisit.getmRetailerNo()),
                        response -> {
                            mRetailer = response;
                            setupUI();
                            initVisitResults();
                            setProgressDialog(false, false);

                        },
                        error -> {
                            if (error != null && error instanceof TimeoutError) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                                doLogout();
                            } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                Toast.makeText(this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                doLogout();
                            } else {
                                Toast.makeText(this, getString(R.string.error_mekadem), Toast.LENGTH_LONG).show();
                                setProgressDialog(false, false);
                                finish();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                setProgressDialog(false, false);
            }
        }
    }

    /**
     * Fills the toolbar with a greeting, the user's first name and the current time. The visit
     * title and its position in the day are set only when cached events exist.
     */
    private void setupUI() {
        if (toolbar != null) {
            TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            TextView toolbarSubTitle = (TextView) toolbar.findViewById(R.id.toolbar_sub_title);
            TextView textVisitMainTitle = (TextView) findViewById(R.id.txtVisitMainTitle);
            TextView textVisitMainSubTitle = (TextView) findViewById(R.id.txtVisitMainSubTitle);
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            String times;
            // Hours 6 to 10 get the morning greeting, 11 to 16 afternoon and 17 to 21 evening.
            // Hours 22 through 5 get the night greeting; for example, hour 21 gives evening and
            // hour 22 gives night.
            if (hour < 11 && hour >= 6) {
                times = getResources().getString(R.string.good_morning);
            } else if (hour < 17 && hour >= 11) {
                times = getResources().getString(R.string.good_aternoon);
            } else if (hour < 22 && hour >= 17) {
                times = getResources().getString(R.string.good_evening);
            } else if (hour >= 6 && hour < 22) {
                times = "";
            } else {
                times = getResources().getString(R.string.good_night);
            }
            toolbarTitle.setText(getString(R.string.blank_space, times, BaseApplication.getUserDetails().getmFirstname()));
            String date = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(c.getTime());
            toolbarSubTitle.setText(date);
            // Every calendar day is searched for this visit's id, and its index plus one gives the
            // position. For example, the third event of a day with mTotalDayVisits 5 shows
            // next_visit 3 from 5 followed by the time. The break ends only the inner loop.
            if (events != null && events.size() > 0) {
                ResponseCalendar[] mData = BaseApplication.getmUserCalendar();
                for (ResponseCalendar data : mData) {
                    List<ResponseVisit> mEvents = data.getmEvents();
                    for (int i = 0; i < mEvents.size(); i++) {
                        if (mEvents.get(i).getmId() == mVisit.getmId()) {
                            textVisitMainSubTitle.setText(getResources().getString(R.string.next_visit) + " " + (i + 1) + " " + getResources().getString(R.string.from) + " " + mTotalDayVisits + ", " + date);
                            break;
                        }
                    }
                }

                textVisitMainTitle.setText(mVisit.getmRetailerName());
            }
        }

    }

    /**
     * Prepares the per-visit state and shows the first fragment. A saved progress entry with this
     * visit id is reused, and the last matching entry wins. Otherwise an empty one is created with
     * the user's incentives flag.
     */
    private void initVisitResults() {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(this, "complex_prefs", Context.MODE_PRIVATE);
        ListComplexVisitInProcess complexVisitInProcesses = complexPreferences.getObject("complex_visit_list", ListComplexVisitInProcess.class);
        if (complexVisitInProcesses != null) {
            for (VisitInProcess visit : complexVisitInProcesses.getVisitsInProcessList()) {
                if (mVisit.getmId() == visit.getmVisitId()) {
                    visitInProcess = visit;
                }
            }
        }
        if (visitInProcess == null) {
            visitInProcess = new VisitInProcess(mVisit.getmId(), mVisit.getmRetailerName(), new ArrayList<>(),
                                                new ArrayList<>(), BaseApplication.getUserDetails().isWithIncentives());
        }
        // The key is the retailer number followed by a fixed suffix; for example, retailer 123
        // gives "123IN_ORDER_HISHGAD". The stored list is emptied instead of removed.
        InOrderHishgadCardArrayList inOrderHishgadCardArrayList = complexPreferences.getObject(mVisit.getmRetailerNo() + "IN_ORDER_HISHGAD", InOrderHishgadCardArrayList.class);
        if (inOrderHishgadCardArrayList != null) {
            inOrderHishgadCardArrayList.cleanArrayList();
            complexPreferences.putObject(mVisit.getmRetailerNo() + "IN_ORDER_HISHGAD", inOrderHishgadCardArrayList);
            complexPreferences.commit();
        }
        // visitResults always starts empty here, even when visitInProcess was restored from
        // preferences.
        visitResults = new RequestVisitResults(mVisit.getmRetailerNo(), mVisit.getmId(), new ArrayList<>(),
                                               new ArrayList<>(), new ArrayList<>());
        FragmentManager fragmentManager = getSupportFragmentManager();
        // When recreated from saved state, the fragment manager has restored the screens already.
        if (fragmentManager.findFragmentById(R.id.visitContainer) != null) {
            return;
        }
        // A freelance visit goes straight to the main visit screen with the title shown. Otherwise
        // the details screen is added and the title is hidden.
        if (getIntent().getBooleanExtra("freelance_visit", false)) {
            VisitMainFragment visitMainFragment = VisitMainFragment.newInstance(visitInProcess, mVisit);
            fragmentManager.beginTransaction().replace(R.id.visitContainer, visitMainFragment, VisitMainFragment.TAG).addToBackStack(VisitMainFragment.TAG).commit();
            setTitleContainerVisible(true);
        } else {
            VisitDetailsFragment visitDetailsFragment = VisitDetailsFragment.newInstance(mVisit, mRetailer, mTotalDayVisits);
            fragmentManager.beginTransaction().add(R.id.visitContainer, visitDetailsFragment, VisitDetailsFragment.TAG).addToBackStack(
                    VisitDetailsFragment.TAG).commit();
            setTitleContainerVisible(false);
        }
    }

    /**
     * GONE also frees the space the title used, so the container below moves up.
     */
    public void setTitleContainerVisible(boolean visible) {
        if (visible) {
            titleContainer.setVisibility(View.VISIBLE);
        } else {
            titleContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button press to open or close the drawer; any other item goes
        // to the superclass.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFilesVisit:
                // Needs mRetailer, which is set only after the retailer response. The array copy
                // is shallow, so the fragment shares the Documents elements.
                Documents[] documents = Arrays.copyOf(mRetailer.getmDocuments(), mRetailer.getmDocuments().length);
                getSupportFragmentManager().beginTransaction().replace(R.id.visitContainer,
                                                                       RetailerSignatureFragment.newInstance(mRetailer.getmUserNo(), documents, mRetailer.getmName()), RetailerSignatureFragment.TAG).addToBackStack(
                        RetailerSignatureFragment.TAG).commit();
                setTitleContainerVisible(false);
                break;
            case R.id.toolbar_logo:
                Intent mainActivityIntent = new Intent(VisitActivity.this, MainActivity.class);
                // CLEAR_TOP brings back an existing MainActivity and removes the activities above
                // it, and finish also closes this activity.
                mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainActivityIntent);
                finish();
                break;
        }
    }

    /**
     * Positions 0 to 5 each replace the container with one section and add it to the back stack
     * under the tag that onBackPressed checks. Each also shows the title and sets that section's
     * seen flag. The flags change only the in-memory visitInProcess and reach preferences only
     * through setVisitInProcess. Any other position commits nothing.
     */
    @Override
    public void onVisitItemSelected(int position) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        closeDrawerIfOpen();
        switch (position) {
            case 0:
                fragmentTransaction.replace(R.id.visitContainer, VisitCheckListFragment.newInstance(), "VisitCheckListFragment").addToBackStack(
                        "VisitCheckListFragment").commit();
                setTitleContainerVisible(true);
                visitInProcess.setChecklistSeen(true);
                break;
            case 1:
                fragmentTransaction.replace(R.id.visitContainer, VisitAssignmentFragment.newInstance(), "VisitAssignmentFragment").addToBackStack(
                        "VisitAssignmentFragment").commit();
                setTitleContainerVisible(true);
                visitInProcess.setTaskSeen(true);
                break;
            case 2:
                fragmentTransaction.replace(R.id.visitContainer,
                                            SupportiveInfoSalesFragment.newInstance(mRetailer.getmUserNo(), true, false, null, null,
                                                                                    mRetailer.getmSalePoints()), "SupportiveInfoSalesFragment").addToBackStack("SupportiveInfoSalesFragment").commit();
                setTitleContainerVisible(true);
                visitInProcess.setSalesSeen(true);
                break;
            case 3:
                fragmentTransaction.replace(R.id.visitContainer, VisitHishgadMainFragment.newInstance(mVisit.getmPromoterNo(), mVisit.getmRetailerNo(), mVisit.getmPosId(),
                                                                                                      false, true, false, null, null), "VisitHishgadMainFragment").addToBackStack(
                        "VisitHishgadMainFragment").commit();
                setTitleContainerVisible(true);
                visitInProcess.setHishgadSeen(true);
                break;
            case 4:
                fragmentTransaction.replace(R.id.visitContainer, VisitDebtFragment.newInstance(mVisit.getmRetailerNo(), false, null, null), VisitDebtFragment.TAG).addToBackStack(
                        VisitDebtFragment.TAG).commit();
                setTitleContainerVisible(true);
                visitInProcess.setDebtSeen(true);
                break;
            case 5:
                fragmentTransaction.replace(R.id.visitContainer, WebViewFragment.newInstance(mVisit.getmRetailerNo(), RequestStringBuilder.getTamrizimUrl(),
                                                                                             getString(R.string.incentive)), WebViewFragment.TAG).addToBackStack(WebViewFragment.TAG).commitAllowingStateLoss();
                setTitleContainerVisible(true);
                visitInProcess.setIncentiveSeen(true);
                break;
        }
    }

    @Override
    public void onBtnCloseVisitPressed() {
        // Closing always asks for confirmation first.
        checkVisitAndSendResults();
    }

    private void checkVisitAndSendResults() {
        // Without a connected service the close request is silently ignored.
        if (isServiceConnected()) {
            showDeleteDialog();
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Only the positive button sends the
     * visit data.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.close_visit_validation);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.abort), (dialog1, which) -> {
            dialog.dismiss();
        });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.aprove), (dialog12, which) -> {
            sendVisitData();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * First step of closing a visit: the data request goes out, and only its success starts the
     * file upload.
     */
    private void sendVisitData() {
        try {
            setProgressDialog(true, false);
            getService().getController(VolleyController.class).getPostVisitResultsData(createDetailsRequest(getVisitResults()),
                    response -> {
                        setProgressDialog(false, false);
                        setVisitFiles();
                    },
                    error -> {
                        if (error != null && error instanceof TimeoutError) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            doLogout();
                        } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            doLogout();
                        } else {
                            // For errors other than a timeout or a session status, the response
                            // body decoded as UTF-8 is preferred over the error's own text. A
                            // message containing the error_volley string is replaced by that
                            // string, and any other message is shown as it is.
                            String errorMessage = error.toString();
                            try {
                                if (error.networkResponse != null && error.networkResponse.data != null) {
                                    errorMessage = new String(error.networkResponse.data, "UTF-8");
                                }
                            } catch (UnsupportedEncodingException e) {
                                FirebaseCrash.report(e);
                                e.printStackTrace();
                            }
                            if (errorMessage != null && errorMessage.contains(getString(R.string.error_volley))) {
                                Toast.makeText(this, getString(R.string.error_volley), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                        setProgressDialog(false, false);
                    });
        } catch (Exception e) {
            FirebaseCrash.report(e);
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            setProgressDialog(false, false);
        }

    }

    /**
     * Only the checklist, tasks, retailer number and event id go into the data request;
     * setVisitFiles posts the whole visitResults object.
     */
    private RequestVisitResultsData createDetailsRequest(RequestVisitResults results) {
        return new RequestVisitResultsData(results.getmChecklist(), results.getmTasks(),
                                           results.getmRetailerNo(), results.getmEventId());
    }

    public RequestVisitResults getVisitResults() {
        return visitResults;
    }

    /**
     * Second step of closing: the visit results are posted again as files. On success the saved
     * progress is removed and the user data is reloaded.
     */
    private void setVisitFiles() {
        try {
            setProgressDialog(true, true);
            getService().getController(VolleyController.class).postVisitResultsFiles(getVisitResults(),
                    response -> {
                        setProgressDialog(false, false);
                        removeComplexVisit();
                        Toast.makeText(this, getString(R.string.visit_was_closed_successfully), Toast.LENGTH_SHORT).show();
                        // Refreshes the cached user details and calendar, and finally returns to
                        // MainActivity.
                        getUserDetails();
                    },
                    error -> {
                        if (error != null && error instanceof TimeoutError) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            doLogout();
                        } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            doLogout();
                        } else {
                            String errorMessage = error.toString();
                            try {
                                if (error.networkResponse != null && error.networkResponse.data != null) {
                                    errorMessage = new String(error.networkResponse.data, "UTF-8");
                                }
                            } catch (UnsupportedEncodingException e) {
                                FirebaseCrash.report(e);
                                e.printStackTrace();
                            }
                            if (errorMessage != null && errorMessage.contains(getString(R.string.error_volley))) {
                                Toast.makeText(this, getString(R.string.error_volley), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                        setProgressDialog(false, false);
                    });
        } catch (Exception e) {
            FirebaseCrash.report(e);
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            setProgressDialog(false, false);
        }
    }

    /**
     * With no saved entry, or one entry with this visit's id, the whole key is removed. Otherwise only
     * the last entry with this visit's id is removed and the list is rewritten. When no entry
     * matches, the preferences are left as they are.
     */
    public void removeComplexVisit() {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(this, "complex_prefs", Context.MODE_PRIVATE);
        ListComplexVisitInProcess complexVisitInProcesses = complexPreferences.getObject("complex_visit_list", ListComplexVisitInProcess.class);
        if (complexVisitInProcesses != null) {
            List<VisitInProcess> savedVisits = complexVisitInProcesses.getVisitsInProcessList();
            // For example, saved ids [7] with visit 7 remove the key, while saved ids [7, 9] with
            // visit 9 leave [7] and write it back. visitInProcess must already be set, which
            // initVisitResults makes sure of.
            if (savedVisits.isEmpty() || (savedVisits.size() == 1 && savedVisits.get(0).getmVisitId() == visitInProcess.getmVisitId())) {
                complexPreferences.removeObject("complex_visit_list");
                complexPreferences.commit();
            } else {
                VisitInProcess matchingVisit = null;
                for (VisitInProcess savedVisit : savedVisits) {
                    if (visitInProcess.getmVisitId() == savedVisit.getmVisitId()) {
                        matchingVisit = savedVisit;
                    }
                }
                if (matchingVisit != null) {
                    // remove(Object) removes the first element that equals matchingVisit.
                    savedVisits.remove(matchingVisit);
                    complexVisitInProcesses.setVisitsInProcessList(savedVisits);
                    complexPreferences.putObject("complex_visit_list", complexVisitInProcesses);
                    complexPreferences.commit();
                }
            }
        }
    }

    /**
     * Uses the username and password stored in preferences to reload user details, then chains
     * into the calendar request with the returned user number. Without a service it only hides the
     * progress indicator and the activity stays open.
     */
    private void getUserDetails() {
        if (getService() != null && isServiceConnected()) {
            setProgressDialog(true, false);
            try {
                ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(this, "complex_prefs", Context.MODE_PRIVATE);
                String pass = complexPreferences.getObject("password", String.class);
                String user = complexPreferences.getObject("username", String.class);
                RequestUserDetails request = new RequestUserDetails(user, pass, "", "");
                getService().getController(VolleyController.class).getUserDetails(request,
                                                                                 response -> {
                                                                                     setProgressDialog(false, false);
                                                                                     // The new details replace the cached copy that
                                                                                     // getVisitDetails and setupUI read.
                                                                                     BaseApplication.setUserDetails(response);
                                                                                     getUserCalendar(response.getmUserNo());

                                                                                 },
                                                                                 error -> {
                                                                                     if (error != null && error instanceof TimeoutError) {
                                                                                         Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                                                                                         doLogout();
                                                                                     } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                                                                         Toast.makeText(this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                                                                         doLogout();
                                                                                     } else {
                                                                                         Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                                                                     }
                                                                                     setProgressDialog(false, false);
                                                                                 });

            } catch (Exception e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
                setProgressDialog(false, false);
            }
        } else {
            setProgressDialog(false, false);
        }
    }

    /**
     * The calendar covers the month range set by the two constants. Only a successful response
     * leaves this activity. Errors other than a timeout or a session status just hide the progress
     * indicator and keep the user on this screen.
     */
    private void getUserCalendar(String userNo) {
        try {
            setProgressDialog(true, false);
            getService().getController(VolleyController.class).getCalendar(new RequestCalendar("", Consts.GET_CALENDAR_PREVIOUS_MONTHS_NUM, Consts.GET_CALENDAR_NEXT_MONTHS_NUM, userNo),
                    response -> {
                        BaseApplication.setUserCalendar(response);
                        // The fresh calendar is stored before MainActivity starts, so it is
                        // already there when that screen opens.
                        Intent mainActivityIntent = new Intent(VisitActivity.this, MainActivity.class);
                        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainActivityIntent);
                        setProgressDialog(false, false);
                        finish();

                    }, (error -> {

                        if (error != null && error instanceof TimeoutError) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            doLogout();
                        } else if (error != null && error.networkResponse != null && error
                                .networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            doLogout();
                        }
                        setProgressDialog(false, false);
                    }));
        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
            setProgressDialog(false, false);
        }
    }

    /**
     * Replaces the object that closing the visit sends.
     */
    public void setVisitResults(RequestVisitResults visitResults) {
        this.visitResults = visitResults;
    }

    public ResponseVisit getmVisit() {
        return mVisit;
    }

    public void setmVisit(ResponseVisit mVisit) {
        this.mVisit = mVisit;
    }

    /**
     * Returns the live object, so changes made through it stay in memory until it is passed back
     * to setVisitInProcess.
     */
    public VisitInProcess getVisitInProcess() {
        return visitInProcess;
    }

    /**
     * Assigns the visit and stores it in preferences at once.
     */
    public void setVisitInProcess(VisitInProcess visitInProcess) {
        this.visitInProcess = visitInProcess;
        saveVisitInProcess();
    }

    /**
     * Inserts or updates by visit id. The last entry with the same id is dropped and the current
     * visit is appended, so an updated visit moves to the end. For example, ids [3, 5, 8] saving 5
     * become [3, 8, 5].
     */
    private boolean saveVisitInProcess() {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(this, "complex_prefs", Context.MODE_PRIVATE);
        ListComplexVisitInProcess complexVisitInProcesses = complexPreferences.getObject("complex_visit_list", ListComplexVisitInProcess.class);
        List<VisitInProcess> savedVisits;
        if (complexVisitInProcesses != null) {
            savedVisits = complexVisitInProcesses.getVisitsInProcessList();
            int oldVisitsIndex = -1;
            for (int i = 0; i < savedVisits.size(); i++) {
                if (visitInProcess.getmVisitId() == savedVisits.get(i).getmVisitId()) {
                    oldVisitsIndex = i;
                }
            }
            if (oldVisitsIndex > -1) {
                savedVisits.remove(oldVisitsIndex);
            }
        } else {
            // With nothing stored yet, a new container starts with an empty list.
            complexVisitInProcesses = new ListComplexVisitInProcess();
            savedVisits = new ArrayList<>();
        }
        savedVisits.add(visitInProcess);
        complexVisitInProcesses.setVisitsInProcessList(savedVisits);
        complexPreferences.putObject("complex_visit_list", complexVisitInProcesses);
        complexPreferences.commit();
        return true;
    }

    public void sendResponseHishgadDelivery(ResponseHishgadDelivery[] responseHishgadDelivery) {
        // Later changes to the caller's array do not reach this copy, but its elements are shared.
        // A null argument throws.
        this.responseHishgadDelivery = Arrays.copyOf(responseHishgadDelivery, responseHishgadDelivery.length);
    }

    /**
     * The title is shown again before every back step. An open drawer is only closed, and nothing
     * is popped.
     */
    @Override
    public void onBackPressed() {
        setTitleContainerVisible(true);
        if (isDrawerOpen) {
            mDrawerLayout.closeDrawers();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Index of the top back stack entry, or -1 when the stack is empty.
            int last = getSupportFragmentManager().getBackStackEntryCount() - 1;
            Fragment fragment = getCurrentFragment(last);
            // With no fragment on top, the default back behaviour runs.
            if (fragment == null) {
                super.onBackPressed();
            } else if (fragmentManager.findFragmentByTag(VisitMainFragment.TAG) != null && fragmentManager.findFragmentByTag(
                    VisitMainFragment.TAG).isVisible()) {
                finish();
            } else if (fragment instanceof VisitDetailsFragment) {
                // When the details screen has no fragment under it, back closes the activity
                // instead of leaving an empty container.
                Fragment mainVisit = getCurrentFragment(last - 1);
                if (mainVisit == null) {
                    finish();
                } else {
                    super.onBackPressed();
                }
            } else if (fragmentManager.findFragmentByTag("VisitCheckListFragment") != null && fragmentManager.findFragmentByTag(
                    "VisitCheckListFragment").isVisible()) {
                ((VisitCheckListFragment) fragmentManager.findFragmentByTag("VisitCheckListFragment")).collectChecklistData();
                getFragmentManager().popBackStack();
            } else if (fragmentManager.findFragmentByTag("VisitAssignmentFragment") != null && fragmentManager.findFragmentByTag(
                    "VisitAssignmentFragment").isVisible()) {
                ((VisitAssignmentFragment) fragmentManager.findFragmentByTag("VisitAssignmentFragment")).collectAssignmentData();
                getFragmentManager().popBackStack();
            } else if (fragmentManager.findFragmentByTag("VisitHishgadMainFragment") != null && fragmentManager.findFragmentByTag(
                    "VisitHishgadMainFragment").isVisible()) {
                ((VisitHishgadMainFragment) fragmentManager.findFragmentByTag("VisitHishgadMainFragment")).onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onStartVisit() {
        // Starting a visit first checks the limit on saved visits.
        checkSavedVisitsNum();
    }

    /**
     * Rebuilds visitInProcess from the server's version of the visit but does not store it. Tasks
     * keep their comment, status and id. Checklist items start with an empty comment and status 1,
     * and server values replace those defaults when present.
     */
    @Override
    public void onUpdateVisit(ResponseVisit visit) {
        mVisit = visit;
        ArrayList<TaskChecklistInProcess> checklist = new ArrayList<>();
        ArrayList<TaskChecklistInProcess> tasks = new ArrayList<>();
        for (Task task : visit.getmTasks()) {
            // Statuses arrive as strings, and Integer.valueOf throws on anything that is not a
            // whole number.
            tasks.add(new TaskChecklistInProcess(task.getmComment(), Integer.valueOf(task.getmStatus()), task.getmTaskId()));
        }
        for (ResponseCheckList list : visit.getmCheckList()) {
            TaskChecklistInProcess taskChecklistInProcess = new TaskChecklistInProcess("", 1, list.getmCheckItemId());

            if (list != null && list.getmComment() != null) {
                taskChecklistInProcess.setmComment(list.getmComment());
            }
            if (list != null && list.getmStatus() != null) {
                taskChecklistInProcess.setmStatus(Integer.valueOf(list.getmStatus()));
            }

            checklist.add(taskChecklistInProcess);
        }
        visitInProcess = new VisitInProcess(visit.getmId(), visit.getmRetailerName(), checklist, tasks, visit
                .isWithIncentives());
    }

    /**
     * When the limit allows it, the start time is posted without waiting for the response, and the
     * main visit screen opens at once with the title shown.
     */
    private void checkSavedVisitsNum() {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(this, "complex_prefs", Context.MODE_PRIVATE);
        ListComplexVisitInProcess complexVisitInProcesses = complexPreferences.getObject("complex_visit_list", ListComplexVisitInProcess.class);
        if (!startSavedVisit(complexVisitInProcesses)) {
            openRemoveSavedVisitDialog();
        } else {
            sendStartVisitTime((long) visitInProcess.getmVisitId());
            getSupportFragmentManager().beginTransaction().replace(R.id.visitContainer, VisitMainFragment.newInstance(visitInProcess, mVisit),
                                                                   VisitMainFragment.TAG).addToBackStack(VisitMainFragment.TAG).commit();
            setTitleContainerVisible(true);
        }
    }

    /**
     * Returns true when nothing is saved yet, when fewer than MAX_SAVED_VISITS entries are saved,
     * or when this visit's id is already among them. For example, with the list full, resuming a
     * saved visit is allowed but starting a new one is refused.
     */
    private boolean startSavedVisit(ListComplexVisitInProcess complexVisitInProcesses) {
        if (complexVisitInProcesses != null && complexVisitInProcesses.getVisitsInProcessList() != null) {
            if (complexVisitInProcesses.getVisitsInProcessList().size() < Consts.MAX_SAVED_VISITS) {
                return true;
            } else {
                for (VisitInProcess visitInProcess : complexVisitInProcesses.getVisitsInProcessList()) {
                    if (visitInProcess.getmVisitId() == mVisitId) {
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Shown when the saved-visit limit blocks a new visit; the negative button opens
     * showVisitsDialog.
     */
    private void openRemoveSavedVisitDialog() {
        String message = getString(R.string.exced_max_saved_visit);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(R.string.visits_in_process);
        final AlertDialog dialog = builder.create();
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.show_saved_visits), (dialog1, which) -> {
            showVisitsDialog();
        });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.cancel), (dialog12, which) -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Only a timeout or a session status takes any action. A volley error shows a toast, and any
     * other failure is silent.
     */
    private void sendStartVisitTime(Long eventId) {
        try {
            getService().getController(VolleyController.class).postVisitStart(eventId,
                    response -> {
                        setProgressDialog(false, false);
                    },
                    error -> {
                        if (error != null && error instanceof TimeoutError) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            doLogout();
                        } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            doLogout();
                        } else if (error != null && error.toString().contains(getString(R.string.error_volley))) {
                            Toast.makeText(this, getString(R.string.error_volley), Toast.LENGTH_LONG).show();
                        }
                        setProgressDialog(false, false);
                    });
        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            setProgressDialog(false, false);
        }
    }

    /**
     * An approved planned visit for this retailer and promoter lets the user choose between it and
     * a freelance visit. Any other result opens the freelance add/update screen directly.
     */
    @Override
    public void onRetailerFragmentFreelanceSelected(int retailerNumber, int promotedNo) {
        ResponseVisit visit = checkPlanedVisit(retailerNumber, promotedNo);
        if (visit != null && visit.getmStatus() == Consts.STATUS_TYPE_APPROVED) {
            openVisitTypeDialog(visit);
        } else {
            showAddUpdateVisitFragment(true);
        }
    }

    private void openVisitTypeDialog(ResponseVisit visit) {
        String message = getString(R.string.freepath_or_planned);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(R.string.free_track);
        final AlertDialog dialog = builder.create();
        // The -1 day count makes the new activity's visit callback look the day count up in the
        // calendar. This activity is not finished.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.choose_planed_visit), (dialog1, which) -> {
            Intent intent = new Intent(this, VisitActivity.class);
            intent.putExtra("visit_id", visit.getmId());
            intent.putExtra("total_day_visits", -1);
            startActivity(intent);
        });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.choose_freelance), (dialog12, which) -> {
            showAddUpdateVisitFragment(true);
            dialog.dismiss();
        });
        dialog.show();
    }

    public int getmVisitId() {
        return mVisitId;
    }

    /**
     * Posts the order. On success both stored entries for the retailer are removed; for example,
     * retailer 123 loses "123IN_ORDER_HISHGAD" and "123RESPONSE_HISHGAD". Errors other than a
     * timeout or a session status only hide the progress indicator, and the stored entries stay.
     */
    @Override
    public void onClearHishgadOrder(RequestOrderHishgad hishgadOrder) {
        try {
            setProgressDialog(true, false);
            getService().getController(VolleyController.class).postOrderHishgad(hishgadOrder,
                                                                                response -> {
                                                                                    setProgressDialog(false, false);
                                                                                    ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(this,
                                                                                            "complex_prefs", Context.MODE_PRIVATE);
                                                                                    complexPreferences.removeObject(hishgadOrder.getmRetailerNo() + "IN_ORDER_HISHGAD");
                                                                                    complexPreferences.removeObject(hishgadOrder.getmRetailerNo() + "RESPONSE_HISHGAD");
                                                                                    complexPreferences.commit();

                                                                                },
                                                                                error -> {
                                                                                    if (error != null && error instanceof TimeoutError) {
                                                                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                                                                                        doLogout();
                                                                                    } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                                                                        Toast.makeText(this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                                                                        doLogout();
                                                                                    }
                                                                                    setProgressDialog(false, false);
                                                                                });
        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
            setProgressDialog(false, false);
        }
    }
}
