/*
 * Hosts the retailer flows in one fragment container and picks the first screen in setUpUi from
 * the "caller" and "retailer_num" intent extras. That screen is a free-visit form, a retailer
 * search, a retailer profile, or VisitHishgadMainFragment once retailer details are fetched from
 * the service. Fragments call back through the listener interfaces to save a visit, pick a
 * retailer or clear a hishgad order. Every server call goes through VolleyController, and each one
 * logs the user out on a timeout or a session error. lastFragment names the fragment that receives
 * camera, gallery and signature results. onBackPressed reads the back stack to decide whether to
 * pop or finish.
 */
package com.lorriria.pais.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.TimeoutError;
import com.lorriria.pais.R;
import com.lorriria.pais.adapter.DrawerAdapter;
import com.lorriria.pais.dialogs.AddAssignmentDialog;
import com.lorriria.pais.fragment.AddUpdateVisitFragment;
import com.lorriria.pais.fragment.RetailerFragment;
import com.lorriria.pais.fragment.RetailerPicturesFragment;
import com.lorriria.pais.fragment.RetailerSearchFragment;
import com.lorriria.pais.fragment.VisitHishgadMainFragment;
import com.lorriria.pais.object.ComplexPreferences;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestCalendar;
import com.lorriria.pais.services.objects.request.RequestOrderHishgad;
import com.lorriria.pais.services.objects.request.RequestRetailerDetails;
import com.lorriria.pais.services.objects.request.RequestSaveVisit;
import com.lorriria.pais.services.objects.response.ResponseRetailerDetails;
import com.lorriria.pais.services.objects.response.ResponseVisit;
import com.lorriria.pais.services.objects.response.UserDetails;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RetailerActivity extends BaseActivity implements VisitHishgadMainFragment.OnHishgadMainFragmentListener
        , AdapterView.OnItemClickListener
        , AddUpdateVisitFragment.OnAddUpdateVisitFragmentListener
        , RetailerFragment.OnRetailerFragmentInterface {

    private static String TAG = "RetailerActivity";

    /**
     * Passed as the second argument to RetailerFragment.newInstance when the activity opens
     * straight onto a retailer profile.
     */
    private static final int DEFAULT = -12;


    /**
     * Request codes for picture, profile picture, gallery pick and signature results.
     * onActivityResult forwards only these four to the fragment named by lastFragment and hands
     * every other code to the superclass.
     */
    public static final int REQUEST_FOR_FRAGMENT_RETAILER_PICTURE = 11;
    public static final int REQUEST_FOR_FRAGMENT_RETAILER_PROFILE_PICTURE = 22;
    public static final int REQUEST_FOR_GALLERY_PICK_PROFILE_PICTURE = 33;
    public static final int REQUEST_FOR_FRAGMENT_RETAILER_SIGNATURE = 44;


    private ProgressBar mProgressBar;
    private DrawerLayout drawerLayout;
    private DrawerAdapter drawerAdapter;
    private ListView drawerList;
    private ImageButton toolbarLogo;
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Tag of the fragment that receives forwarded activity results. In this class it is set only
     * when setUpUi adds the RetailerFragment, and because it is public, other code can change it.
     */
    public String lastFragment;
    private RetailerSearchFragment retailerSearchFragment;
    /**
     * Null until the first retailer-details response arrives. onServiceConnected checks it so that
     * a fetch that was already answered is not sent again.
     */
    private ResponseRetailerDetails retailerDetails;
    /**
     * Value of the "caller" extra, or 0 when absent. It is compared with the Consts caller
     * constants to pick the opening screen and to decide whether a details response opens
     * VisitHishgadMainFragment.
     */
    private int mCaller;
    /**
     * Retailer number from the "retailer_num" extra. setUpUi first resets it to 0, and 0 means no
     * retailer was given.
     */
    private Long mRetailerNo;

    @Override
    protected void initScreen() {
    }

    @Override
    protected void showAddAssignmentDialog() {
        new AddAssignmentDialog(this, null).show();
    }

    @Override
    protected void onServiceConnected() {
        // getResponseFromRetailer sends nothing while getService() is still null. So once the
        // service binds, this repeats the request for any given retailer whose details have not
        // arrived yet.
        if (mRetailerNo > 0 && retailerDetails == null) {
            getResponseFromRetailer(mRetailerNo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_retailer);

        // Read before setUpUi runs at the end of onCreate, which needs it to choose the first
        // fragment.
        mCaller = getIntent().getIntExtra("caller", 0);

        mProgressBar = (ProgressBar) findViewById(R.id.retailerProgressBar);

        drawerList = (ListView) findViewById(R.id.listDrawerSearch);

        //setup toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarLogo = toolbar.findViewById(R.id.toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The logo returns to MainActivity: CLEAR_TOP removes activities above an existing
        // MainActivity instance, and finish closes this one as well.
        toolbarLogo.setOnClickListener(view -> {
            Intent i = new Intent(RetailerActivity.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        });


        drawerAdapter = new DrawerAdapter(RetailerActivity.this, getResources().getStringArray(R.array.mainDrawer), drawerItemIcons);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(this);

        // setUpTitle reads its text views from the toolbar set up above, and setUpUi commits the
        // first fragment once the layout and drawer are ready.
        setupDrawer();
        setUpTitle();
        setUpUi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: ASD " + requestCode);
        if (requestCode == REQUEST_FOR_FRAGMENT_RETAILER_SIGNATURE || requestCode == REQUEST_FOR_FRAGMENT_RETAILER_PICTURE
                || requestCode == REQUEST_FOR_FRAGMENT_RETAILER_PROFILE_PICTURE || requestCode == REQUEST_FOR_GALLERY_PICK_PROFILE_PICTURE) {

            // Routing is by lastFragment's tag. The pictures and retailer fragments are cast to
            // their own types, a null tag falls back to the activity's handling, and any other tag
            // is looked up as a plain Fragment.
            if (lastFragment != null && lastFragment.equals(RetailerPicturesFragment.TAG)) {
                RetailerPicturesFragment retailerPicturesFragment = (RetailerPicturesFragment) getSupportFragmentManager().findFragmentByTag(lastFragment);
                retailerPicturesFragment.onActivityResult(requestCode, resultCode, data);
                Log.e(TAG, "onActivityResult: ASD aa");
            } else if (lastFragment != null && lastFragment.equals("RetailerFragment")) {
                Log.e(TAG, "onActivityResult: ASD bb ");
                RetailerFragment retailerFragment = (RetailerFragment) getSupportFragmentManager().findFragmentByTag(lastFragment);
                retailerFragment.onActivityResult(requestCode, resultCode, data);
            } else if (lastFragment == null) {
                Log.e(TAG, "onActivityResult: ASD cc " + lastFragment);
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(lastFragment);
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Links the drawer to the toolbar's home button. syncState makes the indicator match the
     * drawer's current state, and onOptionsItemSelected lets the toggle consume home presses.
     */
    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.cal_drawer_open, R.string.cal_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

        };

        drawerToggle.setDrawerIndicatorEnabled(true);

        drawerLayout.addDrawerListener(drawerToggle);

        drawerToggle.syncState();
    }

    private void setUpTitle() {
        TextView titleTV = (TextView) toolbar.findViewById(R.id.toolbar_title);
        TextView subTitleTV = (TextView) toolbar.findViewById(R.id.toolbar_sub_title);

        String currentDateText;

        UserDetails userDetails = BaseApplication.getUserDetails();

        Calendar c = Calendar.getInstance();
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        String currentTODText;

        // Greeting by hour of day: 6 to 10 is morning, 11 to 16 afternoon, 17 to 21 evening, and
        // 22 to 5 night. For example, 16:59 has hour 16 and gets the afternoon text, while 22:00
        // gets night.
        if (currentHour < 11 && currentHour >= 6) {
            currentTODText = getResources().getString(R.string.good_morning);
        } else if (currentHour < 17 && currentHour >= 11) {
            currentTODText = getResources().getString(R.string.good_aternoon);
        } else if (currentHour < 22 && currentHour >= 17) {
            currentTODText = getResources().getString(R.string.good_evening);
        } else if (currentHour < 6 || currentHour >= 22) {
            currentTODText = getResources().getString(R.string.good_night);
        } else {
            currentTODText = "";
        }

        // The title stays unset when no user details are stored. The subtitle below is always set,
        // to the current day/month/year and hours:minutes.
        if (userDetails != null) {
            titleTV.setText(getString(R.string.blank_space, currentTODText, userDetails.getmFirstname()));
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        currentDateText = sdf.format(c.getTime());

        subTitleTV.setText(currentDateText);

    }

    private void setUpUi() {
        mRetailerNo = 0L;
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            mRetailerNo = bundle.getLong("retailer_num", 0);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The checks run in order. A free-visit caller always opens the visit form, even with a
        // retailer number. A hishgad caller with a retailer waits for the details fetch, any other
        // caller with a retailer gets RetailerFragment, and with no retailer the search screen is
        // shown.
        if (mCaller == Consts.CALLER_DRAWER_FREE_VISIT) {
            showAddUpdateVisitFragment(true);
        } else if (mCaller == Consts.CALLER_DRAWER_HISHGAD && mRetailerNo > 0) {
            getResponseFromRetailer(mRetailerNo);
        } else if (mRetailerNo > 0) {
            // Added rather than replaced, and put on the back stack under the same
            // "RetailerFragment" tag that onActivityResult and onClearHishgadOrder look up.
            RetailerFragment retailerFragment = RetailerFragment.newInstance(mRetailerNo, DEFAULT);
            fragmentManager.beginTransaction()
                    .add(R.id.fragmentContainerSearch, retailerFragment, "RetailerFragment")
                    .addToBackStack("RetailerFragment")
                    .commit();

            lastFragment = "RetailerFragment";
        } else {
            // Passes false for the flag that onChooseRetailerPressed sets to true when it opens
            // search from the visit form.
            retailerSearchFragment = RetailerSearchFragment.newInstance(false);
            fragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainerSearch, retailerSearchFragment, "RetailerSearchFragment")
                    .addToBackStack("RetailerSearchFragment")
                    .commit();

        }
    }

    private void getResponseFromRetailer(long retailerNo) {
        // The progress bar is hidden again on success, on every error branch, and when building or
        // sending the request throws.
        mProgressBar.setVisibility(View.VISIBLE);
        try {
            RequestRetailerDetails requestRetailerDetails = new RequestRetailerDetails(retailerNo);

            if (getService() != null)
                getService().getController(VolleyController.class).getRetailerDetails(requestRetailerDetails,
                        response -> {
                            this.retailerDetails = response;
                            // Only the hishgad caller gets a new screen from the response; for
                            // other callers the details are just stored. The fragment receives the
                            // parent and user numbers, the "mPosId" extra (0 if absent) and the
                            // retailer name.
                            if (mCaller == Consts.CALLER_DRAWER_HISHGAD) {
                                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerSearch,
                                        VisitHishgadMainFragment.newInstance(this.retailerDetails.getmParentNo(),
                                                this.retailerDetails.getmUserNo(), getIntent().getIntExtra("mPosId", 0),
                                                false, false, true, this.retailerDetails.getmName(), ""), "VisitHishgadMainFragment")
                                        .addToBackStack("VisitHishgadMainFragment")
                                        .commit();

                            }

                            mProgressBar.setVisibility(View.GONE);
                        },
                        error -> {
                            // A timeout or the session error status shows a toast and logs the
                            // user out. Other errors only show a toast, and a null error shows
                            // nothing.
                            if (error != null && error instanceof TimeoutError) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                                doLogout();
                            } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                Toast.makeText(this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                doLogout();
                            } else if (error != null) {
                                Toast.makeText(this, "OnErrorResponse", Toast.LENGTH_SHORT).show();
                            }
                            mProgressBar.setVisibility(View.GONE);
                        });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Exception", Toast.LENGTH_SHORT).show();
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Index of the top back-stack entry, which is -1 when the stack is empty. When
        // getCurrentFragment returns null for it, the default back handling runs.
        int backStackEntry = getSupportFragmentManager().getBackStackEntryCount() - 1;
        Fragment currentFragment = getCurrentFragment(backStackEntry);

        if (currentFragment == null) {
            super.onBackPressed();
            return;
        }

        // From search or the visit form, back pops only when the entry beneath is the visit form,
        // as after onChooseRetailerPressed. With anything else beneath, the activity finishes.
        if (currentFragment instanceof RetailerSearchFragment || currentFragment instanceof AddUpdateVisitFragment) {
            --backStackEntry;
            currentFragment = getCurrentFragment(backStackEntry);
            if (currentFragment instanceof AddUpdateVisitFragment) {
                super.onBackPressed();
            } else {
                finish();
            }
        } else if (currentFragment instanceof VisitHishgadMainFragment) {
            ((VisitHishgadMainFragment) currentFragment).onBackPressed();
        } else if (currentFragment instanceof RetailerFragment) {
            // A retailer profile opened from search pops back to the search; otherwise the
            // activity finishes. For example, with entries [search, retailer], the entry beneath
            // is search, so back pops.
            --backStackEntry;
            currentFragment = getCurrentFragment(backStackEntry);
            if (currentFragment instanceof RetailerSearchFragment) {
                super.onBackPressed();
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRetailerFragmentFreelanceSelected(int retailerNo, int userNo) {

        // checkPlanedVisit looks up a visit for this retailer and user. Only an approved one
        // offers the choice between that visit and a free visit.
        ResponseVisit visit = checkPlanedVisit(retailerNo, userNo);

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
        final AlertDialog alert = builder.create();
        // The negative button opens the planned visit in VisitActivity with total_day_visits set
        // to -1 and closes this activity. The positive button shows the free-visit form instead.
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.choose_planed_visit), (dialog, which) -> {

            Intent i = new Intent(RetailerActivity.this, VisitActivity.class);
            i.putExtra("visit_id", visit.getmId());
            i.putExtra("total_day_visits", -1);
            startActivity(i);
            finish();
        });

        alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.choose_freelance), (dialog, which) -> {
            showAddUpdateVisitFragment(true);
            alert.dismiss();
        });


        alert.show();
    }

    @Override
    public void onChooseRetailerPressed(boolean visitDataEnabled) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Captured before the replace, because the search fragment takes its place in the
        // container. The reference still points at the form that comes back when search is popped.
        AddUpdateVisitFragment addUpdateVisitFragment = (AddUpdateVisitFragment) fragmentManager.findFragmentByTag(AddUpdateVisitFragment.TAG);

        RetailerSearchFragment retailerSearchFragment = RetailerSearchFragment.newInstance(true);

        fragmentManager.beginTransaction()
                .replace(R.id.fragmentContainerSearch, retailerSearchFragment, RetailerSearchFragment.TAG)
                .addToBackStack(RetailerSearchFragment.TAG)
                .commit();

        // When back returns from search and the form is visible again, its visit-data state is set
        // back to the value passed in here.
        fragmentManager.addOnBackStackChangedListener(() -> {
            if (addUpdateVisitFragment != null && addUpdateVisitFragment.isVisible()) {
                addUpdateVisitFragment.setVisitData(visitDataEnabled);
            }
        });
    }

    @Override
    public void onSaveVisitPressed(RequestSaveVisit requestSaveVisit, boolean visitDataFlag) {
        // The save is sent only when the service exists and is connected. Otherwise a
        // no-connection toast is shown and the top fragment is popped.
        if (getService() != null && isServiceConnected()) {
            try {
                mProgressBar.setVisibility(View.VISIBLE);
                getService().getController(VolleyController.class).postSaveVisit(requestSaveVisit, response -> {
                    setClickDisable(false);
                    mProgressBar.setVisibility(View.GONE);
                    // The first element of the response array is the saved visit's id, or -1,
                    // which is shown as the exceeded-daily-visits message. For example, [57] goes
                    // to moveToNextActivity with visit 57.
                    if (response[0] == -1) {
                        Toast.makeText(RetailerActivity.this, getResources().getString(R.string.exced_max_day_visits), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RetailerActivity.this, getResources().getString(R.string.visit_saved_seccessfuly), Toast.LENGTH_SHORT).show();
                        moveToNextActivity(requestSaveVisit, response[0]);
                    }
                }, error -> {
                    // Timeout and session-status errors log the user out. Any other error, null
                    // included, shows a generic failure toast.
                    if (error != null && error instanceof TimeoutError) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        doLogout();
                    } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                        Toast.makeText(this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                        doLogout();
                    } else {
                        setClickDisable(false);
                        Toast.makeText(RetailerActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                    mProgressBar.setVisibility(View.GONE);
                });
            } catch (Exception e) {
                // A failure while sending pops the top fragment, the same as the no-connection
                // path.
                e.printStackTrace();
                setClickDisable(false);
                mProgressBar.setVisibility(View.GONE);
                getSupportFragmentManager().popBackStack();
            }
        } else {
            setClickDisable(false);
            Toast.makeText(RetailerActivity.this, getResources().getString(R.string.no_connection_to_server), Toast.LENGTH_SHORT).show();
            getSupportFragmentManager().popBackStack();
        }
    }


    private void getUserCalendar(RequestSaveVisit requestSaveVisit, int visitId) {
        // Users above promoter load the calendar of their selected promoter; all others load their
        // own.
        String userId = BaseApplication.getIsAbovePromoter() ? BaseApplication.getmSelectedPromoter().getUserNo() : BaseApplication.getUserDetails().getmUserNo();

        try {
            setProgressDialog(true, false);
            RequestCalendar requestCalendar = new RequestCalendar("", Consts.GET_CALENDAR_PREVIOUS_MONTHS_NUM, Consts.GET_CALENDAR_NEXT_MONTHS_NUM, userId);
            // The fetched calendar is stored in BaseApplication before moving on. On errors other
            // than timeout or session expiry, it moves on without updating the calendar.
            getService().getController(VolleyController.class).getCalendar(requestCalendar, response -> {
                BaseApplication.setUserCalendar(response);
                setProgressDialog(false, false);
                moveToNextActivity(requestSaveVisit, visitId);
            }, error -> {
                if (error != null && error instanceof TimeoutError) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                    doLogout();
                } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                    Toast.makeText(this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                    doLogout();
                } else {
                    moveToNextActivity(requestSaveVisit, visitId);
                }
                setProgressDialog(false, false);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveToNextActivity(RequestSaveVisit requestSaveVisit, int visitId) {
        Intent intent;
        // A visit saved for today opens VisitActivity as a freelance visit, and any other date
        // returns to MainActivity. The check uses equals against the date object DateUtil builds
        // from the current Date.
        if (requestSaveVisit.getmEventDate().equals(DateUtil.getDateObjectFromDate(new Date()))) {
            intent = new Intent(RetailerActivity.this, VisitActivity.class);
            intent.putExtra("visit_id", visitId);
            intent.putExtra("total_day_visits", -1);
            intent.putExtra("freelance_visit", true);
        } else {
            intent = new Intent(RetailerActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        }

        // This activity finishes on both paths, so back from the next screen does not return here.
        startActivity(intent);
        finish();
    }

    @Override
    public void onClearHishgadOrder(RequestOrderHishgad requestOrderHishgad) {

        try {
            setProgressDialog(true, false);

            getService().getController(VolleyController.class).postOrderHishgad(requestOrderHishgad, response -> {
                setProgressDialog(false, false);
                ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(RetailerActivity.this, "complex_prefs", Context.MODE_PRIVATE);
                // On success, the cached entries for this retailer are removed and committed.
                // Their keys are the retailer number followed by IN_ORDER_HISHGAD and by
                // RESPONSE_HISHGAD.
                complexPreferences.removeObject(requestOrderHishgad.getmRetailerNo() + "IN_ORDER_HISHGAD");
                complexPreferences.removeObject(requestOrderHishgad.getmRetailerNo() + "RESPONSE_HISHGAD");
                complexPreferences.commit();

                // When no RetailerFragment was added, as on the hishgad-caller path, the activity
                // finishes. The inherited mShouldDoLogout flag then decides whether to log out.
                if (getSupportFragmentManager().findFragmentByTag("RetailerFragment") == null) {
                    finish();
                }

                if (mShouldDoLogout) {
                    doLogout();
                }

            }, error -> {
                // Other errors only hide the progress dialog and keep the cached entries.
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
            e.printStackTrace();
            setProgressDialog(false, false);
        }

    }
}
