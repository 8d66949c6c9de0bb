/*
 * Hosts one calendar screen that swaps week, month, map, visit-editor and retailer-search
 * fragments in the single R.id.calendarContainer. Fragment callbacks for adding, moving, deleting
 * and approving visits are turned into VolleyController requests. Every successful change goes
 * back through getUserCalendar(true), which stores the result in BaseApplication, pops the visit
 * editor and redraws the week view through onMonthCalFragmentInteraction. Shared state lives
 * outside the instance: the cached calendar and selected promoter in BaseApplication, and the
 * static mShouldGetCalendar flag that makes the next service connection refetch instead of reusing
 * the cache. When BaseApplication.getIsAbovePromoter() is true, every visit-changing call here is
 * skipped, and the calendar shown is the selected promoter's.
 */
package com.lorriria.pais.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lorriria.pais.R;
import com.lorriria.pais.adapter.DrawerAdapter;
import com.lorriria.pais.dialogs.AddAssignmentDialog;
import com.lorriria.pais.dialogs.SelectPromoterDialog;
import com.lorriria.pais.fragment.AddUpdateVisitFragment;
import com.lorriria.pais.fragment.MapFragment;
import com.lorriria.pais.fragment.MonthCalFragment;
import com.lorriria.pais.fragment.RetailerSearchFragment;
import com.lorriria.pais.fragment.WeekCalFragment;
import com.lorriria.pais.interfaces.IDialogButtonClick;
import com.lorriria.pais.object.ComplexPreferences;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.EventId;
import com.lorriria.pais.services.objects.request.RequestCalendar;
import com.lorriria.pais.services.objects.request.RequestDeleteArrayVisits;
import com.lorriria.pais.services.objects.request.RequestEditWeeklyPlan;
import com.lorriria.pais.services.objects.request.RequestPlanForApproval;
import com.lorriria.pais.services.objects.request.RequestRespondToPlanApproval;
import com.lorriria.pais.services.objects.request.RequestSaveVisit;
import com.lorriria.pais.services.objects.request.RequestTransferVisit;
import com.lorriria.pais.services.objects.response.ResponseCalendar;
import com.lorriria.pais.services.objects.response.ResponsePromoter;
import com.lorriria.pais.services.objects.response.ResponseVisit;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.GeneralMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarActivity extends BaseActivity
        implements WeekCalFragment.OnWeekCalFragmentListener,
        MonthCalFragment.OnMonthCalFragmentListener,
        AddUpdateVisitFragment.OnAddUpdateVisitFragmentListener,
        AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Holds both side drawers, drawerListCal and drawerListMain. Both lists send clicks to this
     * activity's onItemClick, which tells them apart by comparing adapters, so each list must keep
     * its own adapter instance.
     */
    private DrawerLayout			mDrawerLayout;
    private ListView				drawerListCal;
    private ListView				drawerListMain;
    private Toolbar 				toolbar;
    private ActionBarDrawerToggle 	drawerToggle;
    private ImageButton 			toolbarLogo;
    /**
     * Kept across calls so switching back to the week view reuses one fragment instead of creating
     * a new one each time. onMonthCalFragmentInteraction also recovers it by the "weekCalFrag" tag
     * after the activity is recreated.
     */
    private WeekCalFragment 		mWeekCalFragment;
    /**
     * Kept in a field only so onPause can dismiss the dialog while the activity goes to the
     * background.
     */
    private SelectPromoterDialog	mDistributorsDialog;
    private boolean 				isDayDisplay;
    /**
     * Mirrors the drawer state through the toggle's opened and closed callbacks. onBackPressed
     * reads it so Back closes an open drawer before it changes any fragment.
     */
    private boolean 				isDrawerOpen = false;
    private DrawerAdapter			drawerAdapterMain;
    private ArrayAdapter<String>	drawerAdapterCal;
    /**
     * Static, so the flag outlives this instance and is seen by a recreated activity. It is set to
     * true before a change is sent and cleared only inside a successful calendar fetch. A failed
     * or interrupted change therefore still forces a refetch on the next onServiceConnected
     * instead of showing stale cached data.
     */
    private static boolean			mShouldGetCalendar;
    private int 					mRecurrentRange = 0;
    private boolean					mIsRecurrent = false;

    @Override
    protected void initScreen() {

    }

    @Override
    protected void showAddAssignmentDialog() {
        new AddAssignmentDialog(this, null).show();
    }

    /**
     * Decides the first display once the service is available. It fetches when a change is pending
     * or nothing is cached. Otherwise it draws the week view straight from the cached calendar
     * without any network call.
     */
    @Override
    protected void onServiceConnected() {
        if(mShouldGetCalendar || BaseApplication.getmUserCalendar() == null){
            getUserCalendar(true);
        }
        else{
            onMonthCalFragmentInteraction();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before init, because every setup step looks up views by id and
        // would get null without the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        init();
    }

    private void init(){
        // The toolbar must be installed as the support action bar before setupDrawer runs. The
        // ActionBarDrawerToggle built there is constructed without a toolbar and drives the
        // activity's action bar.
        setupToolbar();
        setupDrawer();

        /**
         *
         * calendar drawer
         */
        drawerListCal = (ListView) findViewById(R.id.listDrawerCal);
        // The click handler switches on positions 0 to 3, so the order of R.array.calendarDrawer
        // fixes which item opens the month view, the week view, the map and the refresh.
        drawerAdapterCal = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.calendarDrawer));
        drawerListCal.setAdapter(drawerAdapterCal);
        drawerListCal.setOnItemClickListener(this);

        /**
         *
         * main drawer
         */
        drawerListMain = (ListView) findViewById(R.id.listDrawerMain);
        // drawerItemIcons is not declared in this class. Clicks on this list are not handled here
        // and are passed to the superclass onItemClick.
        drawerAdapterMain = new DrawerAdapter(this, getResources().getStringArray(R.array.mainDrawer), drawerItemIcons);
        drawerListMain.setAdapter(drawerAdapterMain);
        drawerListMain.setOnItemClickListener(this);
    }

    /**
     * Called when the week fragment asks to change view. It always puts a fresh month fragment
     * built with newInstance(false) into the container, while the calendar drawer's first item
     * builds one with true.
     */
    @Override
    public void onWeekCalFragmentInteraction() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The four fade animations cover enter, exit, pop enter and pop exit, so the change also
        // fades if it is ever reversed from the back stack.
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.calendarContainer, MonthCalFragment.newInstance(false), "monthCalFrag");
        ft.commit();
        isDayDisplay = false;
    }

    /**
     * Despite its name, this shows the week view. It is the common redisplay step after every
     * calendar fetch, after back from the map or month view, and from the drawer.
     */
    @Override
    public void onMonthCalFragmentInteraction() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);

        if(mWeekCalFragment == null){
            // After recreation the FragmentManager may already hold the week fragment under this
            // tag. Reusing it avoids putting a second instance in the container.
            mWeekCalFragment = (WeekCalFragment) fm.findFragmentByTag("weekCalFrag");
        }
        if(mWeekCalFragment == null){
            mWeekCalFragment = WeekCalFragment.newInstance();
        }

        // If the week fragment is already in the container, no transaction is needed. Rebuilding
        // its grid and title is enough to show newly cached calendar data in place.
        if(fm.findFragmentById(R.id.calendarContainer) instanceof WeekCalFragment){
            mWeekCalFragment.setCalendarGrid();
            mWeekCalFragment.setTitleGrid();
        }
        else{
            // commitAllowingStateLoss is used because this path runs from network callbacks that
            // may arrive after onSaveInstanceState, when a plain commit() would throw
            // IllegalStateException.
            ft.replace(R.id.calendarContainer, mWeekCalFragment, "weekCalFrag").commitAllowingStateLoss();
        }
        isDayDisplay = true;
    }

    @Override
    public void onWeekCalFragmentOpenDrawer() {
        mDrawerLayout.openDrawer(drawerListCal);
    }

    /**
     * Opens the visit editor for the tapped date. The flag is raised here so that, whatever
     * happens in the editor, the next onServiceConnected fetches fresh data.
     */
    @Override
    public void onWeekCalFragmentAddVisit(Date dateOfClick) {
        if(!BaseApplication.getIsAbovePromoter()){
            showAddUpdateVisitFragment(R.id.calendarContainer, false, dateOfClick);
            mShouldGetCalendar = true;
        }
    }

    private void chooseRecurrentRange(final ResponseVisit selectedVisit){
        GeneralMethods.createCustomErrorDialogWithTitle(CalendarActivity.this, new IDialogButtonClick() {

            @Override
            public void OnPositiveButtonClick() {
                serviceCall(selectedVisit, true);
            }

            @Override
            public void onNegativeClick() {
                serviceCall(selectedVisit, false);
            }

            @Override
            public void onXClick() {

            }
        }, getString(R.string.series_title), getString(R.string.single), getString(R.string.all_series)).show();
    }

    /**
     * Forwards the week fragment's move request unchanged. allSeries chooses between moving one
     * occurrence and the whole recurring series.
     */
    @Override
    public void onWeekCalFragmentUpdateVisit(final ResponseVisit selectedVisit, final boolean allSeries) {
        serviceCall(selectedVisit, allSeries);
    }

    private void serviceCall(ResponseVisit selectedVisit, boolean allSeries) {
        // The flag is set before any check, so even a skipped or failed request leaves the next
        // service connection fetching again.
        mShouldGetCalendar = true;
        setProgressDialog(true, false);
        // When the service is not bound, or the user is above promoter, nothing is sent and the
        // progress dialog is simply hidden again.
        if(isServiceConnected() && !BaseApplication.getIsAbovePromoter()){
            try{
                setProgressDialog(true, false);
                // The request carries the visit id with its new event date and day order, plus the
                // series flag. The fragment is expected to have already written the new position
                // into selectedVisit.
                getService().getController(VolleyController.class).postTransferVisit(
                        new RequestTransferVisit(selectedVisit.getmId(), selectedVisit.getmEventDate(), selectedVisit.getmDayOrder(), allSeries),
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                Toast.makeText(CalendarActivity.this, getString(R.string.successfully_saved), Toast.LENGTH_SHORT).show();
                                // On success the calendar is refetched, and that fetch redraws the
                                // week view. The progress dialog shown here is hidden right after,
                                // while the fetch manages its own dialog.
                                getUserCalendar(true);
                                setProgressDialog(false, false);

                            }
                        },new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // The error ladder is the same in every request here. A timeout or
                                // the session status code Consts.ERROR_STATUS_SESSION logs the
                                // user out. Any other non-null error only shows a toast. The
                                // dialog is hidden in every case.
                                if (volleyError != null && volleyError instanceof TimeoutError) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                                    doLogout();
                                } else if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                    Toast.makeText(CalendarActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                    doLogout();
                                } else if (volleyError != null) {
                                    Toast.makeText(CalendarActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                                setProgressDialog(false, false);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                setProgressDialog(false, false);
            }
        }
        else{
            setProgressDialog(false, false);
        }

    }

    /**
     * Has two roles, chosen by getIsAbovePromoter. A user above promoter answers the selected
     * promoter's plan for the week starting at beginWeek with accept or dismiss. Anyone else
     * submits their own plan for that week for approval. Both paths clear the cache and refetch on
     * success.
     */
    @Override
    public void onWeekCalFragmentApprovePlan(final String beginWeek, final boolean isAccepted) {
        if(isServiceConnected()){
            if(BaseApplication.getIsAbovePromoter()){
                // The request names both sides, the responding user and the promoter taken from
                // BaseApplication.getmSelectedPromoter(). That promoter must be set before this
                // runs.
                RequestRespondToPlanApproval request = new RequestRespondToPlanApproval(BaseApplication.getUserDetails().getmUserNo(),
                        BaseApplication.getmSelectedPromoter().getUserNo(), beginWeek, isAccepted);
                try{
                    setProgressDialog(true, false);
                    getService().getController(VolleyController.class).postResponseForPlanApproval(request, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            setProgressDialog(false, false);

                            if(isAccepted){
                                Toast.makeText(CalendarActivity.this, getResources().getString(R.string.plan_approved_seccessfuly), Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(CalendarActivity.this, getResources().getString(R.string.plan_dismissed_seccessfuly), Toast.LENGTH_SHORT).show();
                            }
                            // Clearing the cache before refetching means that if the fetch then
                            // fails, getmUserCalendar() is null, and the next onServiceConnected
                            // must fetch rather than show the old plan state.
                            BaseApplication.setUserCalendar(null);
                            mShouldGetCalendar = true;
                            getUserCalendar(true);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (volleyError != null && volleyError instanceof TimeoutError) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                                doLogout();
                            } else if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                Toast.makeText(CalendarActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                doLogout();
                            } else if (volleyError != null && volleyError.toString().contains(getString(R.string.error_volley))) {
                                Toast.makeText(CalendarActivity.this, getString(R.string.error_volley), Toast.LENGTH_SHORT).show();
                            }
                            setProgressDialog(false, false);
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                    setProgressDialog(false, false);
                }
            }
            else{
                // On the promoter path only the user's own number and the week start are sent, so
                // no selected promoter is needed.
                String user = BaseApplication.getUserDetails().getmUserNo();
                try{
                    setProgressDialog(true, false);
                    getService().getController(VolleyController.class).postPlanForApproval(new RequestPlanForApproval(user, beginWeek), new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            setProgressDialog(false, false);
                            Toast.makeText(CalendarActivity.this, getResources().getString(R.string.plan_sent_seccessfuly), Toast.LENGTH_SHORT).show();
                            BaseApplication.setUserCalendar(null);
                            mShouldGetCalendar = true;
                            getUserCalendar(true);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (volleyError != null && volleyError instanceof TimeoutError) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                                doLogout();
                            } else if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                Toast.makeText(CalendarActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                doLogout();
                            } else if (volleyError != null && volleyError.toString().contains(getString(R.string.error_volley))) {
                                Toast.makeText(CalendarActivity.this, getString(R.string.error_volley), Toast.LENGTH_SHORT).show();
                            }
                            setProgressDialog(false, false);
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                    setProgressDialog(false, false);
                }
            }
        }
    }

    /**
     * Sends the user's own number with the week start to reopen that week's plan. A success clears
     * the cache and refetches the same way the approval path does.
     */
    @Override
    public void onWeekCalFragmentEditApprovePlan(String beginWeek, boolean isEdit) {
        if(isServiceConnected()){
            RequestEditWeeklyPlan request = new RequestEditWeeklyPlan(BaseApplication.getUserDetails().getmUserNo(), beginWeek);
            try{
                setProgressDialog(true, false);
                getService().getController(VolleyController.class).postResponseForEditPlan(request, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        setProgressDialog(false, false);
                        BaseApplication.setUserCalendar(null);
                        mShouldGetCalendar = true;
                        getUserCalendar(true);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError != null && volleyError instanceof TimeoutError) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            doLogout();
                        } else if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(CalendarActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            doLogout();
                        } else if (volleyError != null && volleyError.toString().contains(getString(R.string.error_volley))) {
                            Toast.makeText(CalendarActivity.this, getString(R.string.error_volley), Toast.LENGTH_SHORT).show();
                        }
                        setProgressDialog(false, false);
                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
                setProgressDialog(false, false);
            }
        }
    }

    /**
     * Deletes every visit the week fragment collected, in one request. Nothing is sent for users
     * above promoter or while the service is unbound.
     */
    @Override
    public void onWeekCalFragmentDeleteVisits(ArrayList<WeekCalFragment.ItemToDelete> visits, boolean delSeries) {
        if(isServiceConnected() && !BaseApplication.getIsAbovePromoter()){
            try {
                // The array has one entry per selected item, and every entry carries the same
                // delSeries flag. For example, three picked visits with delSeries true become
                // three EventIds, all marked true, sent together.
                EventId[] preIds = new EventId[visits.size()];
                for (int i = 0; i < visits.size(); i++) {
                    preIds[i] = new EventId(visits.get(i).getVisitId(), delSeries);
                }

                RequestDeleteArrayVisits request = new RequestDeleteArrayVisits(preIds);
                getService().getController(VolleyController.class).postDeleteArrayVisits(request, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(CalendarActivity.this, getResources().getString(R.string.visit_deleted_seccessfuly), Toast.LENGTH_SHORT).show();
                        BaseApplication.setUserCalendar(null);
                        mShouldGetCalendar = true;
                        getUserCalendar(true);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError != null && volleyError instanceof TimeoutError) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            doLogout();
                        } else if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(CalendarActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            doLogout();
                        }
                        else if(volleyError != null){
                            // Unlike the other requests, an unrecognised error here shows the raw
                            // Volley message after a fixed " error:  " prefix.
                            Toast.makeText(CalendarActivity.this, " error:  " + volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMonthCalFragmentOpenDrawer() {
        mDrawerLayout.openDrawer(drawerListCal);
    }

    @Override
    public void onMonthCalFragmentAddVisit(Date day) {
        if(!BaseApplication.getIsAbovePromoter()){
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);

            showAddUpdateVisitFragment(R.id.calendarContainer, false, day);
        }
    }

    /**
     * Deletes one visit from the month view. The EventId is built from the id alone, with no
     * series flag, and on success the cache is cleared and the calendar refetched.
     */
    @Override
    public void onMonthCalFragmentDeleteVisit(ResponseVisit selectedVisit) {
        if(isServiceConnected() && !BaseApplication.getIsAbovePromoter()){
            try {
                setProgressDialog(true, false);

                EventId[] preIds = { new EventId(selectedVisit.getmId())};

                RequestDeleteArrayVisits request = new RequestDeleteArrayVisits(preIds);
                getService().getController(VolleyController.class).postDeleteArrayVisits(request, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The dialog is hidden before the toast and the refetch. The refetch then
                        // shows its own dialog until the new calendar arrives.
                        setProgressDialog(false, false);
                        Toast.makeText(CalendarActivity.this, getResources().getString(R.string.visit_deleted_seccessfuly), Toast.LENGTH_SHORT).show();
                        BaseApplication.setUserCalendar(null);
                        mShouldGetCalendar = true;
                        getUserCalendar(true);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError != null && volleyError instanceof TimeoutError) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            doLogout();
                        } else if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(CalendarActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            doLogout();
                        }
                        else if(volleyError != null){
                            Toast.makeText(CalendarActivity.this, " error:  " + volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        setProgressDialog(false, false);
                    }
                });
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
                setProgressDialog(false, false);
            }
        }
    }




    /**
     * Calendar-drawer positions: 0 shows a month fragment built with true, 1 the week view, 2 the
     * map, 3 a forced refetch. Each closes the END-gravity drawer. A position above 3 does
     * nothing, and main-drawer clicks go to the superclass.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getAdapter() == drawerAdapterCal){
            switch(position){
                case 0:
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                    ft.replace(R.id.calendarContainer, MonthCalFragment.newInstance(true), "monthCalFrag");
                    ft.commit();
                    mDrawerLayout.closeDrawer(GravityCompat.END);
                    break;
                case 1:
                    onMonthCalFragmentInteraction();
                    mDrawerLayout.closeDrawer(GravityCompat.END);
                    break;
                case 2:
                    setMapFragment();
                    mDrawerLayout.closeDrawer(GravityCompat.END);
                    break;
                case 3:
                    doOnRefreshCalendar();
                    mDrawerLayout.closeDrawer(GravityCompat.END);
                    break;
            }
        }
        else{
            super.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Always forces a network fetch, even when a calendar is cached. The fetch ends by redrawing
     * the week view.
     */
    public void doOnRefreshCalendar() {
        getUserCalendar(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Goes back to MainActivity. FLAG_ACTIVITY_CLEAR_TOP removes the activities above an
            // existing MainActivity instance, and finish() drops this screen in any case.
            case R.id.toolbar_logo:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            // The promoter label is clickable only when setupToolbar or checkHierarchy has given
            // it this listener.
            case R.id.toolbar_selected_promoter:
                checkHierarchy();
                break;
        }
    }

    /**
     * Lets the user pick another promoter. The callback must store the choice in BaseApplication
     * before getUserCalendar runs, because the fetch reads getmSelectedPromoter() to choose which
     * calendar to load.
     */
    private void checkHierarchy(){
        mDistributorsDialog = new SelectPromoterDialog(this, (ResponsePromoter selectedDistributor) -> {
            BaseApplication.setmSelectedPromoter(selectedDistributor);
            TextView promoter = (TextView) toolbar.findViewById(R.id.toolbar_selected_promoter);
            promoter.setVisibility(View.VISIBLE);
            // setText resets the label before the underlined name is appended. Picking again
            // therefore replaces the name instead of adding a second one.
            promoter.setText(getString(R.string.display_info_for));
            SpannableString content = new SpannableString(selectedDistributor.getName());
            // The underline spans the whole name, from 0 to its length. Appending a
            // SpannableString to the TextView keeps that styling.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            promoter.append(content);
            promoter.setOnClickListener(CalendarActivity.this);
            getUserCalendar(true);
        });
        mDistributorsDialog.setCancelable(true);
        mDistributorsDialog.setCanceledOnTouchOutside(true);
        mDistributorsDialog.show();
    }

    /**
     * The toggle handles the home icon first. If it consumed the tap while the calendar drawer is
     * open, all drawers are closed and the event is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            if(mDrawerLayout.isDrawerOpen(drawerListCal)){
                mDrawerLayout.closeDrawers();
            }
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * The anonymous toggle subclass keeps the default indicator behaviour and also tracks open and
     * closed state in isDrawerOpen for onBackPressed.
     */
    private void setupDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.calendar_drawer_layout);

        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.cal_drawer_open,  /* "open drawer" description */
                R.string.cal_drawer_close  /* "close drawer" description */
        ) {

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                isDrawerOpen = true;
            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                isDrawerOpen = false;
            }
        };

        // Set the drawer toggle as the DrawerListener
        drawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.addDrawerListener(drawerToggle);
        // syncState aligns the toolbar indicator with the drawer's current state, for example a
        // drawer left open across recreation.
        drawerToggle.syncState();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbarLogo = (ImageButton) toolbar.findViewById(R.id.toolbar_logo);
        toolbarLogo.setOnClickListener(this);

        // For users above promoter, the label is shown at once with the promoter from
        // BaseApplication. That value must already be non-null here, or getName() fails during
        // onCreate.
        if(BaseApplication.getIsAbovePromoter()){
            TextView promoter = (TextView) toolbar.findViewById(R.id.toolbar_selected_promoter);
            promoter.setOnClickListener(this);
            promoter.setVisibility(View.VISIBLE);
            promoter.setText(getString(R.string.display_info_for));
            SpannableString content = new SpannableString(BaseApplication.getmSelectedPromoter().getName());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            promoter.append(content);
        }

        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        TextView subTitle = (TextView) toolbar.findViewById(R.id.toolbar_sub_title);

        String welcome;
        Calendar c = Calendar.getInstance();
        // Greeting by hour of day: 6 to 10 morning, 11 to 16 afternoon, 17 to 21 evening, and 22
        // to 5 night. For example, 10:59 gives morning, 11:00 afternoon and 23:00 night.
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);

        if(timeOfDay < 11 && timeOfDay >= 6){
            welcome = getResources().getString(R.string.good_morning);
        }
        else if(timeOfDay < 17 && timeOfDay >= 11){
            welcome = getResources().getString(R.string.good_aternoon);
        }
        else if(timeOfDay < 22 && timeOfDay >= 17){
            welcome = getResources().getString(R.string.good_evening);
        }
        else{
            if(timeOfDay >= 6 && timeOfDay < 22){
                welcome = "";
            }
            else{
                welcome = getResources().getString(R.string.good_night);
            }
        }

        // R.string.blank_space is formatted with two arguments, the greeting and the user's first
        // name.
        title.setText(getString(R.string.blank_space, welcome, BaseApplication.getUserDetails().getmFirstname()));

        // The subtitle shows the time from the same Calendar used for the greeting. It is set once
        // at creation and never refreshed while the screen stays open.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        subTitle.setText(dateFormat.format(c.getTime()));
    }

    /**
     * With forceFetch true this always fetches. With false it fetches only when nothing is
     * cached, and otherwise just redisplays the cached calendar. Above-promoter users get the
     * selected promoter's calendar, which requires getmSelectedPromoter() to be non-null.
     */
    private void getUserCalendar(boolean forceFetch) {

        if(BaseApplication.getmUserCalendar() == null || forceFetch){
            String userNo;
            // For users above promoter this reads the selected promoter. Calling it before one is
            // chosen would throw on the null promoter.
            if (BaseApplication.getIsAbovePromoter()) {
                userNo = BaseApplication.getmSelectedPromoter().getUserNo();
            } else {
                userNo = BaseApplication.getUserDetails().getmUserNo();
            }
            try {
                setProgressDialog(true, false);
                // The first argument is an empty string. The window spans
                // Consts.GET_CALENDAR_PREVIOUS_MONTHS_NUM months back and
                // GET_CALENDAR_NEXT_MONTHS_NUM months ahead, for the chosen user.
                RequestCalendar request = new RequestCalendar("", Consts.GET_CALENDAR_PREVIOUS_MONTHS_NUM, Consts.GET_CALENDAR_NEXT_MONTHS_NUM, userNo);
                getService().getController(VolleyController.class).getCalendar(request, new Response.Listener<ResponseCalendar[]>() {
                    @Override
                    public void onResponse(ResponseCalendar[] response) {
                        // The response replaces the cached calendar that onServiceConnected and
                        // the fragments read.
                        BaseApplication.setUserCalendar(response);
                        // popBackStack throws once the state is saved, so after
                        // onSaveInstanceState the pop is skipped. The inclusive pop removes the
                        // AddUpdateVisitFragment entry and everything above it, such as retailer
                        // search.
                        if(!getSupportFragmentManager().isStateSaved()){
                            getSupportFragmentManager().popBackStack(AddUpdateVisitFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        onMonthCalFragmentInteraction();
                        setProgressDialog(false, false);
                        // Cleared only after a successful fetch. An error leaves the flag as it
                        // was, so a pending change still triggers a refetch on the next
                        // connection.
                        mShouldGetCalendar = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError != null && volleyError instanceof TimeoutError) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            doLogout();
                        } else if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(CalendarActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            doLogout();
                        } else if (volleyError != null) {

                            Toast.makeText(CalendarActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                        }
                        setProgressDialog(false, false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            // Reached only with a cached calendar and forceFetch false. It redraws the week view
            // from the cache without a request.
            onMonthCalFragmentInteraction();
        }
    }
    private void refresh(){
        String userNo;
        if (BaseApplication.getIsAbovePromoter()) {
            userNo = BaseApplication.getmSelectedPromoter().getUserNo();
        } else {
            userNo = BaseApplication.getUserDetails().getmUserNo();
        }
        try {
            setProgressDialog(true, false);
            RequestCalendar request = new RequestCalendar("", Consts.GET_CALENDAR_PREVIOUS_MONTHS_NUM, Consts.GET_CALENDAR_NEXT_MONTHS_NUM, userNo);
            getService().getController(VolleyController.class).getCalendar(request, new Response.Listener<ResponseCalendar[]>() {
                @Override
                public void onResponse(ResponseCalendar[] response) {
                        BaseApplication.setUserCalendar(response);
                        if(!getSupportFragmentManager().isStateSaved()){
                            getSupportFragmentManager().popBackStack(AddUpdateVisitFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        onMonthCalFragmentInteraction();
                        setProgressDialog(false, false);
                        mShouldGetCalendar = false;
                    }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (volleyError != null && volleyError instanceof TimeoutError) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        doLogout();
                    } else if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                        Toast.makeText(CalendarActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                        doLogout();
                    } else if (volleyError != null) {

                        Toast.makeText(CalendarActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                    }
                    setProgressDialog(false, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Dismissing here keeps the promoter dialog from outliving the visible activity. The
        // progress dialog is also hidden, so it is not left showing on return.
        if(mDistributorsDialog != null){
            mDistributorsDialog.dismiss();
        }

        super.onPause();
        setProgressDialog(false, false);
    }

    /**
     * The map replaces the calendar without a back-stack entry. onBackPressed therefore checks for
     * the "mapFragment" tag and returns to the week view itself.
     */
    private void setMapFragment(){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.calendarContainer, MapFragment.newInstance(), "mapFragment");
        ft.commit();
    }

    @Override
    public void onChooseRetailerPressed(final boolean isNew) {
        // The search fragment is created with true and added to the back stack under its TAG, so
        // Back returns to the visit editor found under AddUpdateVisitFragment.TAG.
        final RetailerSearchFragment retailerSearchFragment = RetailerSearchFragment.newInstance(true);
        final FragmentManager fm = getSupportFragmentManager();
        final AddUpdateVisitFragment addUpdateFragment = (AddUpdateVisitFragment) fm.findFragmentByTag(AddUpdateVisitFragment.TAG);

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.calendarContainer, retailerSearchFragment, RetailerSearchFragment.TAG).addToBackStack(RetailerSearchFragment.TAG).commit();

        // This listener fires on every back-stack change. When the editor is visible again after
        // the search is popped, it reloads its visit data using isNew. A new listener is added on
        // each call.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                if(addUpdateFragment.isVisible()){
                    addUpdateFragment.setVisitData(isNew);
                }
            }
        });

    }

    /**
     * Saves the visit from the editor. The flag is raised first, so any outcome leads to a refetch
     * on the next connection. Failure paths pop the back stack to leave the editor and re-enable
     * clicks.
     */
    @Override
    public void onSaveVisitPressed(RequestSaveVisit visit, boolean singleVisit) {
        mShouldGetCalendar = true;
        if(getService() != null && isServiceConnected() && !BaseApplication.getIsAbovePromoter()){
            try{
                setProgressDialog(true, false);
                getService().getController(VolleyController.class).postSaveVisit(visit, new Response.Listener<Integer[]>() {
                    @Override
                    public void onResponse(Integer[] response) {
                        setProgressDialog(false, false);
                        setClickDisable(false);
                        // The server signals that the day's visit limit is exceeded by a first
                        // element of -1. That case still shows a toast and still refetches, like a
                        // normal save.
                        if (response[0] == -1) {
                            Toast.makeText(CalendarActivity.this, getResources().getString(R.string.exced_max_day_visits), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CalendarActivity.this, getResources().getString(R.string.visit_saved_seccessfuly), Toast.LENGTH_SHORT).show();
                        }
                        getUserCalendar(true);
                        // Removes the object stored under "retailer" in the private
                        // "complex_prefs" store and commits. This happens only on success, so a
                        // failed save keeps it.
                        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(CalendarActivity.this, "complex_prefs", Context.MODE_PRIVATE);
                        preferences.removeObject("retailer");
                        preferences.commit();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        setProgressDialog(false, false);
                        if (volleyError != null && volleyError instanceof TimeoutError) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            doLogout();
                        } else if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(CalendarActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            doLogout();
                        } else if (volleyError != null) {
                            // A timeout or expired session logs out without popping. Only other
                            // errors re-enable clicks, show a toast and pop the editor.
                            setClickDisable(false);
                            Toast.makeText(CalendarActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            getSupportFragmentManager().popBackStack();
                        }
                    }
                });
            }
            catch(Exception e){
                setClickDisable(false);
                e.printStackTrace();
                setProgressDialog(false, false);
                getSupportFragmentManager().popBackStack();
            }
        }
        else{

            // Without a bound service, or for users above promoter, nothing is sent. The user is
            // told to try later and the editor is popped.
            setClickDisable(false);
            Toast.makeText(CalendarActivity.this, getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
            setProgressDialog(false, false);
            getSupportFragmentManager().popBackStack();
        }
    }

    private void addReturnVisitCall(RequestSaveVisit visit, boolean singleVisit){
        mShouldGetCalendar = true;
        if(getService() != null && isServiceConnected() && !BaseApplication.getIsAbovePromoter()){
            try{
                setProgressDialog(true, false);
                getService().getController(VolleyController.class).postSaveVisit(visit, new Response.Listener<Integer[]>() {
                    @Override
                    public void onResponse(Integer[] response) {
                        setProgressDialog(false, false);
                        setClickDisable(false);
                        if (response[0] == -1) {
                            Toast.makeText(CalendarActivity.this, getResources().getString(R.string.exced_max_day_visits), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CalendarActivity.this, getResources().getString(R.string.visit_saved_seccessfuly), Toast.LENGTH_SHORT).show();
                        }
                        getUserCalendar(true);
                        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(CalendarActivity.this, "complex_prefs", Context.MODE_PRIVATE);
                        preferences.removeObject("retailer");
                        preferences.commit();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        setProgressDialog(false, false);
                        if (volleyError != null && volleyError instanceof TimeoutError) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            doLogout();
                        } else if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(CalendarActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            doLogout();
                        } else if (volleyError != null) {
                            setClickDisable(false);
                            Toast.makeText(CalendarActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            getSupportFragmentManager().popBackStack();
                        }
                    }
                });
            }
            catch(Exception e){
                setClickDisable(false);
                e.printStackTrace();
                setProgressDialog(false, false);
                getSupportFragmentManager().popBackStack();
            }
        }
        else{
            setClickDisable(false);
            Toast.makeText(CalendarActivity.this, getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
            setProgressDialog(false, false);
            getSupportFragmentManager().popBackStack();
        }

    }


    /**
     * Back is handled in order: an open drawer is closed, the map returns to the week view, and
     * the month view also returns to the week view. Anything else goes to the default handling,
     * which pops the back stack or finishes. For example, Back from the month view shows the week
     * view, and a second Back leaves it.
     */
    @Override
    public void onBackPressed() {
        if(isDrawerOpen){
            mDrawerLayout.closeDrawers();
        }
        else{
            FragmentManager fm = null;
            FragmentTransaction ft = null;
            MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag("mapFragment");
            if(mapFragment != null && mapFragment.isVisible()){
                onMonthCalFragmentInteraction();
            }
            else if(getSupportFragmentManager().findFragmentByTag("monthCalFrag") != null && getSupportFragmentManager().findFragmentByTag("monthCalFrag").isVisible()){
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);

                if(mWeekCalFragment == null){
                    mWeekCalFragment = WeekCalFragment.newInstance();
                }

                // As in onMonthCalFragmentInteraction, a week fragment already in the container is
                // only redrawn. Otherwise it replaces the month view with state loss allowed.
                if(fm.findFragmentById(R.id.calendarContainer) instanceof WeekCalFragment){
                    mWeekCalFragment.setCalendarGrid();
                    mWeekCalFragment.setTitleGrid();
                }
                else{
                    ft.replace(R.id.calendarContainer, mWeekCalFragment, "weekCalFrag").commitAllowingStateLoss();
                }
                isDayDisplay = true;
                // Returning here keeps the default back handling from also running after switching
                // to the week view.
                return;
            }
            else{
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onWeekCalFragmentLoadAnotherMonth(boolean isForward) {

    }
}
