/*
 * Runs a three-step wizard that assigns tasks to retailers for a chosen week: step one picks
 * retailers, step two picks a week and step three picks tasks, each in a fragment shown in the
 * same content container. The Abort and Next text views are rebound to one pair of listeners per
 * step, so moving forward or back means swapping which pair is attached. Hosted fragments report
 * their choices back through the public add/remove and setter methods, which fill the activity's
 * selection fields. The final Next posts the selections to the server, then reloads the user's
 * calendar and returns to MainActivity. onDestroy clears the selection flags on the
 * application-wide retailer and task lists.
 */
package com.lorriria.pais.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.TimeoutError;
import com.lorriria.pais.R;
import com.lorriria.pais.adapter.DrawerAdapter;
import com.lorriria.pais.fragment.RetailerSearchFragment;
import com.lorriria.pais.fragment.SelectTasksFragment;
import com.lorriria.pais.fragment.SelectWeekFragment;
import com.lorriria.pais.object.Week;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestCalendar;
import com.lorriria.pais.services.objects.request.RequestRetailerTaskDetails;
import com.lorriria.pais.services.objects.response.ResponseGlobalTaskList;
import com.lorriria.pais.services.objects.response.ResponseRetailerData;
import com.lorriria.pais.services.objects.response.UserDetails;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Activity for adding assignments to retailers, week and tasks.
 */
public class AddTaskActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static String TAG = "AddTaskActivity";
    /**
     * Retailers chosen in step one; addOrRemoveSelectedRetailer fills and empties it, and it must
     * be non-empty before step two opens.
     */
    private ArrayList<ResponseRetailerData> mSelectedRetailers = new ArrayList<>();
    /**
     * Week chosen in step two; -1 means none is chosen, and any value of 0 or above lets the
     * wizard move on.
     */
    private int mSelectedWeek = -1;
    /**
     * Tasks chosen in step three; it must hold at least one entry before saving starts.
     */
    private ArrayList<ResponseGlobalTaskList> mSelectedTasks = new ArrayList<>();
    private DrawerLayout drawerLayout;
    private DrawerAdapter drawerAdapter;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    private ImageButton toolbarLogo;
    private FrameLayout mContainer;
    private ProgressBar mAddTaskProgressBar;

    private TextView mTxvAbort, mTxvNext;
    /**
     * Start and end of the chosen week, set together by setSelectedWeekStartEndDate and null until
     * a non-null week arrives.
     */
    private Date mSelectedStartDate = null;

    private Date mSelectedEndDate = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);
        // Every launch starts with empty selections and the week sentinel.
        resetSavedLocalParams();
        setTitleAndDrawerLayout();
        // initUI must run before showFirstStep, because the listener setters skip binding without
        // error while the Abort and Next views are still null.
        initUI();
        showFirstStep();
        // Starts with the progress indicator turned off so the first step can be used.
        setProgressDialog(false, false);
    }

    private void resetSavedLocalParams() {
        mSelectedRetailers = new ArrayList<>();
        mSelectedWeek = -1;
        mSelectedTasks = new ArrayList<>();
    }

    private void setTitleAndDrawerLayout() {
        drawerList = (ListView) findViewById(R.id.listDrawerMain);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarLogo = (ImageButton) toolbar.findViewById(R.id.toolbar_logo);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tapping the logo returns to MainActivity; FLAG_ACTIVITY_CLEAR_TOP pops activities above
        // an existing instance instead of stacking a new copy, and finish drops this wizard.
        toolbarLogo.setOnClickListener(view -> {
            Intent intent = new Intent(AddTaskActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });

        // Drawer entries pair the mainDrawer string array with drawerItemIcons, and this activity
        // is registered as the list's item click listener.
        drawerAdapter = new DrawerAdapter(this, getResources().getStringArray(R.array.mainDrawer), drawerItemIcons);

        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(this);
        setupDrawer();
        setUpTitle();
    }

    private void setUpTitle() {
        TextView textTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        TextView textTitleSub = (TextView) toolbar.findViewById(R.id.toolbar_sub_title);
        UserDetails userDetails = BaseApplication.getUserDetails();
        Calendar calendar = Calendar.getInstance();

        // Select greeting based on time of day
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        String goodString;

        // Hours come from a 24-hour clock: 6 to 10 gives morning, 11 to 16 afternoon, 17 to 21
        // evening, and 22 through 5 reach the night greeting, so 23:30 gives hour 23 and the last
        // branch.
        if (currentHour < 11 && currentHour >= 6) // Morning time
        {
            goodString = getResources().getString(R.string.good_morning);
        } else if (currentHour < 17 && currentHour >= 11) // Aternoon
        {
            goodString = getResources().getString(R.string.good_aternoon);
        } else if (currentHour < 22 && currentHour >= 17) // Evening
        {
            goodString = getResources().getString(R.string.good_evening);
        } else if (currentHour >= 6 && currentHour < 22)
        {
            goodString = "";
        } else // Night
        {
            goodString = getResources().getString(R.string.good_night);
        }

        // blank_space is a format string taking the greeting and the first name; a null result
        // from getUserDetails would throw a NullPointerException here.
        String greeting = getString(R.string.blank_space, goodString, userDetails.getmFirstname());
        textTitle.setText(greeting);
        // The subtitle shows the same moment the greeting was chosen from, as day/month/year and
        // 24-hour time in the device locale.
        String dateString = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(
                calendar.getTime());
        textTitleSub.setText(dateString);
    }

    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.cal_drawer_open,
                R.string.cal_drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(true);

        drawerLayout.addDrawerListener(drawerToggle);
        // syncState matches the drawer icon to the drawer's current open or closed state once the
        // listener is attached.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button so it opens or closes the drawer; other menu items
        // fall through to the base handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Step-one gate: with no retailer selected a toast explains why and the wizard stays on the
     * retailer search.
     */
    View.OnClickListener firstNextClick = view -> {
        if (mSelectedRetailers != null && mSelectedRetailers.size() > 0) {
            showSecondStep();
        } else {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.err_must_select_retailer),
                    Toast.LENGTH_LONG).show();
        }
    };

    View.OnClickListener secondNextClick = view -> {
        // Week 0 passes this check; only the -1 sentinel blocks the move to step three.
        if (mSelectedWeek >= 0) {
            showThirdStep();
        } else {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.err_must_select_week),
                    Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Final gate: with tasks chosen, the progress indicator is shown before saveTasks, and
     * saveTasks' callbacks hide it again.
     */
    View.OnClickListener thirdNextClick = view -> {
        if (mSelectedTasks != null && mSelectedTasks.size() > 0) {
            setProgressDialog(true, false);
            saveTasks();
        } else {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.err_must_select_task),
                    Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Objects that performs operations for aborting the first step of the process - selection of retailers.
     */
    View.OnClickListener firstAbortClick = view -> finish();

    /**
     * Objects that performs operations for aborting the second step of the process - selection of week.
     */
    View.OnClickListener secondAbortClick = view -> {
        // Going back from step two removes the week fragment found by its tag and rebinds the
        // step-one listeners, so Next re-checks the retailer selection.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragmentInstance = getSupportFragmentManager().findFragmentByTag(SelectWeekFragment.TAG);
        // Throws a NullPointerException if no fragment carries that tag, so this listener depends
        // on showSelectWeek having added it.
        Objects.requireNonNull(fragmentInstance);
        fragmentTransaction.remove(fragmentInstance).commit();
        setFirstAbortClick();
        setFirstNextClick();
    };

    /**
     * Objects that performs operations for aborting the third step of the process - selection of tasks.
     */
    View.OnClickListener thirdAbortClick = view -> {
        // Going back from step three removes the tasks fragment and binds the step-two listeners
        // again, so Next re-checks the week before tasks are shown again.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragmentInstance = getSupportFragmentManager().findFragmentByTag(SelectTasksFragment.TAG);
        Objects.requireNonNull(fragmentInstance);
        fragmentTransaction.remove(fragmentInstance).commit();
        setSecondAbortClick();
        setSecondNextClick();
    };

    /**
     * Each show step binds that step's Next and Abort listeners and displays its fragment in
     * content_add_task.
     */
    private void showFirstStep() {
        setFirstNextClick();
        setFirstAbortClick();
        showSelectRetailer();
    }

    private void showSecondStep() {
        setSecondNextClick();
        setSecondAbortClick();
        showSelectWeek();
    }

    private void showThirdStep() {
        showSelectTasks();
        setThirdNextClick();
        setThirdAbortClick();
    }

    private void setThirdAbortClick() {
        if (mTxvAbort != null) mTxvAbort.setOnClickListener(thirdAbortClick);
    }

    private void setFirstAbortClick() {
        if (mTxvAbort != null) {
            mTxvAbort.setOnClickListener(firstAbortClick);
        }
    }

    private void setFirstNextClick() {
        if (mTxvNext != null) {
            mTxvNext.setOnClickListener(firstNextClick);
        }
    }

    private void saveTasks() {
        try {
            // The request carries all three selections, with the week as the raw number stored by
            // setSelectedWeek.
            RequestRetailerTaskDetails requestMessage = new RequestRetailerTaskDetails(mSelectedRetailers,
                    mSelectedTasks, mSelectedWeek);
            getService().getController(VolleyController.class).postAddRetailerTask(requestMessage, p_entityObj -> {
                Toast.makeText(AddTaskActivity.this, getString(R.string.task_was_added_successfully),
                        Toast.LENGTH_SHORT).show();
                // On success the selections are cleared, then updateCalendar refreshes the cached
                // calendar and leaves for the main screen.
                mSelectedRetailers = new ArrayList<>();
                mSelectedWeek = -1;
                mSelectedTasks = new ArrayList<>();
                setProgressDialog(false, false);
                updateCalendar();
            }, error -> {
                // Errors are checked in order: a timeout or the session-expired status logs the
                // user out, a message containing the error_volley text only shows a toast, and any
                // other error shows nothing; every path ends by hiding the progress indicator.
                if (error != null && error instanceof TimeoutError) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again),
                            Toast.LENGTH_SHORT).show();
                    doLogout();
                } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                    Toast.makeText(AddTaskActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                    doLogout();
                } else if (error != null && error.toString().contains(getString(R.string.error_volley))) {
                    Toast.makeText(AddTaskActivity.this, getString(R.string.error_volley), Toast.LENGTH_SHORT).show();
                    if (error.networkResponse != null) {
                        try {
                            new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e2) {
                            // Couldn't properly decode data to string
                            e2.printStackTrace();
                        }
                    }
                }
                setProgressDialog(false, false);
            });
        } catch (Exception exc) {
            // Reached by exceptions thrown while building or sending the request, before any
            // callback runs; the exception text is shown and the indicator hidden.
            Toast.makeText(AddTaskActivity.this, exc.toString(), Toast.LENGTH_SHORT).show();
            setProgressDialog(false, false);
        }
    }

    private void updateCalendar() {
        try {
            setProgressDialog(true, false);
            // Requests the calendar window spanning the configured numbers of previous and next
            // months for the logged-in user's number.
            RequestCalendar requestMessage = new RequestCalendar("", Consts.GET_CALENDAR_PREVIOUS_MONTHS_NUM, Consts.GET_CALENDAR_NEXT_MONTHS_NUM,
                    BaseApplication.getUserDetails().getmUserNo());

            getService().getController(VolleyController.class)
                    .getCalendar(requestMessage, p_entitiesObj -> {
                        // The fresh calendar is stored in BaseApplication before gotoMain leaves
                        // this screen.
                        BaseApplication.setUserCalendar(p_entitiesObj);
                        setProgressDialog(false, false);
                        gotoMain();
                    }, error -> {
                        if (error != null && error instanceof TimeoutError) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again),
                                    Toast.LENGTH_SHORT).show();
                            doLogout();
                        } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(AddTaskActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG)
                                    .show();
                            doLogout();
                        } else {
                            Toast.makeText(AddTaskActivity.this,
                                    getResources().getString(R.string.something_went_wrong),
                                    Toast.LENGTH_SHORT).show();
                        }
                        setProgressDialog(false, false);
                    });
        } catch (Exception exp) {
            // A failure before the request is sent only logs the stack trace and hides the
            // indicator, leaving the user here.
            exp.printStackTrace();
            setProgressDialog(false, false);
        }
    }

    /**
     * Leaves current screen and goes to {@link MainActivity}
     */
    public void gotoMain() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }


    private void showProgressBar(boolean isVisible) {
        if (mAddTaskProgressBar != null) {
            if (isVisible) {
                mAddTaskProgressBar.setVisibility(View.VISIBLE);
            } else {
                mAddTaskProgressBar.setVisibility(View.GONE);
            }
        }
    }

    private void setThirdNextClick() {
        if (mTxvNext != null) {
            mTxvNext.setOnClickListener(thirdNextClick);
        }
    }

    private void showSelectTasks() {
        Bundle options = new Bundle();
        // caller tells the tasks fragment it is hosted by the new-task flow; the two lists below
        // are built in the same order, so index i of adda and of retaiPos describe the same
        // selected retailer.
        options.putInt("caller", Consts.CALLER_NEW_TASK);
        options.putIntegerArrayList("adda", getRetailersNum(mSelectedRetailers));
        options.putIntegerArrayList("retaiPos", getRetailersPos(mSelectedRetailers));

        swapToFragment(new SelectTasksFragment(), SelectTasksFragment.TAG, options, R.id.content_add_task);
    }

    /**
     * Returns each selected retailer's position id in selection order; a null list yields an empty
     * list rather than null.
     */
    private ArrayList<Integer> getRetailersPos(ArrayList<ResponseRetailerData> selectedRetailers) {
        ArrayList<Integer> positions = new ArrayList<>();
        if (selectedRetailers != null) {
            for (int i = 0; i < selectedRetailers.size(); i++) {
                positions.add(selectedRetailers.get(i).getmPosId());
            }
        }
        return positions;
    }

    /**
     * Returns each selected retailer's user number in selection order, with the same null handling
     * as getRetailersPos.
     */
    private ArrayList<Integer> getRetailersNum(ArrayList<ResponseRetailerData> selectedRetailers) {
        ArrayList<Integer> retailers = new ArrayList<>();
        if (selectedRetailers != null) {
            for (int i = 0; i < selectedRetailers.size(); i++) {
                retailers.add(selectedRetailers.get(i).getmUserNo());
            }
        }
        return retailers;
    }

    private void setSecondAbortClick() {
        if (mTxvAbort != null) {
            mTxvAbort.setOnClickListener(secondAbortClick);
        }
    }


    private void setSecondNextClick() {
        if (mTxvNext != null) {
            mTxvNext.setOnClickListener(secondNextClick);
        }
    }

    private void showSelectWeek() {
        Bundle options = new Bundle();
        options.putInt("caller", Consts.CALLER_NEW_TASK);
        swapToFragment(new SelectWeekFragment(), SelectWeekFragment.TAG, options, R.id.content_add_task);
    }

    private void initUI() {
        mContainer = (FrameLayout) findViewById(R.id.content_add_task);
        mTxvAbort = (TextView) findViewById(R.id.txvAbort);
        mTxvNext = (TextView) findViewById(R.id.txvNext);
        mAddTaskProgressBar = (ProgressBar) findViewById(R.id.addTaskProgressBar);
    }

    /**
     * Shows the retailer search screen for the first step - selection of retailers.
     */
    public void showSelectRetailer() {
        Bundle options = new Bundle();
        // The search fragment gets the same caller marker as the other steps so it reports back to
        // this activity's flow.
        options.putInt("caller", Consts.CALLER_NEW_TASK);
        Fragment searchInstance = RetailerSearchFragment.newInstance(false);
        swapToFragment(searchInstance, RetailerSearchFragment.TAG, options, R.id.content_add_task);
    }

    /**
     * Adds/removes a {@link ResponseRetailerData} object to/from the selected retailers list.
     */
    public void addOrRemoveSelectedRetailer(ResponseRetailerData p_retailer) {
        // Works as a toggle: a matching entry is removed, otherwise the argument is appended, so
        // two calls with the same retailer leave the list as it was. The stored entry is the one
        // removed, since it may be a different instance from the argument.
        ResponseRetailerData retailerInArray = getRetailerInArray(p_retailer);
        if (retailerInArray != null) {
            mSelectedRetailers.remove(retailerInArray);
        } else {
            mSelectedRetailers.add(p_retailer);
        }
    }

    /**
     * Adds/removes a {@link ResponseGlobalTaskList} object to/from the selected tasks list.
     */
    public void addOrRemoveSelectedTask(ResponseGlobalTaskList p_task) {
        // Tasks toggle on id alone, unlike retailers, which need both id and position id to match.
        ResponseGlobalTaskList task = getTaskInArray(p_task);
        if (task != null) {
            mSelectedTasks.remove(task);
        } else {
            mSelectedTasks.add(p_task);
        }
    }

    /**
     * Base-class hooks that this activity leaves empty.
     */
    @Override
    protected void showAddAssignmentDialog() {
    }

    @Override
    protected void initScreen() {
    }

    @Override
    protected void onServiceConnected() {
    }

    private ResponseGlobalTaskList getTaskInArray(ResponseGlobalTaskList p_task) {
        for (ResponseGlobalTaskList task : mSelectedTasks) {
            // Returns the first selected task whose id equals the argument's, or null when none
            // does.
            if (task.getmId() == p_task.getmId()) {
                return task;
            }
        }
        return null;
    }

    private ResponseRetailerData getRetailerInArray(ResponseRetailerData p_retailer) {
        for (ResponseRetailerData ret : mSelectedRetailers) {
            // Entries match only when both id and position id are equal, so the same retailer id
            // at two positions is kept as two selections.
            if (ret.getmId() == p_retailer.getmId() && ret.getmPosId() == p_retailer.getmPosId()) {
                return ret;
            }
        }
        return null;
    }

    /**
     * Stores the selected week number.
     */
    public void setSelectedWeek(int week) {
        mSelectedWeek = week;
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar logo id is handled; clicks from any other view do nothing here.
        switch (view.getId()) {
            case R.id.toolbar_logo:
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the selected flag on every cached retailer and global task so marks made during
        // this wizard do not stay on the application-wide lists, then stores both lists back in
        // BaseApplication before the base teardown.
        ArrayList<ResponseRetailerData> mRetailerDatas = BaseApplication.getmRetailersList();
        for (ResponseRetailerData retailer : mRetailerDatas) {
            retailer.setSelected(false);
        }

        ResponseGlobalTaskList[] mGlobalTasks = BaseApplication.getmGlobalTaskList();
        for (ResponseGlobalTaskList task : mGlobalTasks) {
            task.setSelected(false);
        }

        BaseApplication.setmRetailersList(mRetailerDatas);
        BaseApplication.setmGlobalTaskList(mGlobalTasks);
        super.onDestroy();
    }

    public Date getSelectedStartDate() {
        return this.mSelectedStartDate;
    }

    public Date getSelectedEndDate() {
        return this.mSelectedEndDate;
    }

    public void setSelectedWeekStartEndDate(Week selectedWeek) {
        // A null week is ignored, leaving any dates stored earlier in place.
        if (selectedWeek != null) {
            this.mSelectedStartDate = selectedWeek.getStartDate();
            this.mSelectedEndDate = selectedWeek.getEndDate();
        }
    }
}
