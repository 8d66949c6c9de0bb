/*
 * Shows one planned work week, Sunday through Thursday, from the application-wide calendar array,
 * and lets the user page between weeks, open or select visits, and act on the week's plan.
 * onCreateView binds views and calls setCalendarGrid, which builds per-day visit lists through
 * calculateEventsAndVisits, feeds them to WeekEventsAdapter, and then setTitleGrid writes day
 * headers and counts. calculateEventsAndVisits and the week helpers share mCalendar, moving it to
 * the Sunday of the displayed week, and set mWeeklyStatus and mIsPast, which gate every click
 * handler. Adding, approving, editing and deleting are forwarded to the host activity through
 * OnWeekCalFragmentListener, set in onAttach.
 */
package com.lorriria.pais.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorriria.pais.R;
import com.lorriria.pais.activity.CalendarActivity;
import com.lorriria.pais.activity.VisitActivity;
import com.lorriria.pais.adapter.WeekEventsAdapter;
import com.lorriria.pais.services.objects.response.ResponseCalendar;
import com.lorriria.pais.services.objects.response.ResponseVisit;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.DateUtil;
import com.lorriria.pais.utils.GeneralMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link WeekCalFragment.OnWeekCalFragmentListener} interface
 * to handle interaction events.
 */
public class WeekCalFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "WeekCalFragment";

    /**
     * Milliseconds a week-navigation button stays disabled after a rejected move, used by back and
     * startExitTimer.
     */
    private static final long TIMER = 2000; //2 sec;
    @BindView(R.id.recyclerViewWeekCalFrag)
    RecyclerView eventsRecyclerView;
    @BindView(R.id.btnWeekCalAdd)
    ImageButton btnAddVisit;
    @BindView(R.id.btnWeekCalPlanApprove)
    ImageButton btnPlanApprove;
    @BindView(R.id.btnWeekCalAddEdit)
    ImageButton btnAddVisitEdit;
    @BindView(R.id.btnWeekCalendarNext)
    Button btnWeekCalendarNext;
    @BindView(R.id.btnWeekCalendarPrev)
    Button btnWeekCalendarPrev;
    @BindView(R.id.btnWeekCalMonthName)
    Button btnMonths;
    @BindView(R.id.txtWeekCalSunday)
    TextView tvTitleSunday;
    @BindView(R.id.txtWeekCalMonday)
    TextView tvTitleMonday;
    @BindView(R.id.txtWeekCalTuesday)
    TextView tvTitleTuesday;
    @BindView(R.id.txtWeekCalWednesday)
    TextView tvTitleWednesday;
    @BindView(R.id.txtWeekCalThursday)
    TextView tvTitleThursday;
    @BindView(R.id.txtWeekCalVisitsSunday)
    TextView tvVisitsSunday;
    @BindView(R.id.txtWeekCalVisitsMonday)
    TextView tvVisitsMonday;
    @BindView(R.id.txtWeekCalVisitsTuesday)
    TextView tvVisitsTuesday;
    @BindView(R.id.txtWeekCalVisitsWednesday)
    TextView tvVisitsWednesday;
    @BindView(R.id.txtWeekCalVisitsThursday)
    TextView tvVisitsThursday;
    @BindView(R.id.txtWeekCalVisitsSum)
    TextView tvVisitsSum;
    @BindView(R.id.txtWeekCalStatusName)
    TextView txtStatusName;
    @BindView(R.id.imgWeekCalVisitsWeekend)
    ImageView imgWeekend;
    @BindView(R.id.btnWeekCalDelete)
    ImageView btnDelete;
    @BindView(R.id.btnWeekCalDrawer)
    ImageButton imgDrawer;
    private Unbinder mUnbinder;
    private GridLayoutManager eventsLayoutManager;
    /**
     * Week anchor; after calculateEventsAndVisits it holds the Sunday of the displayed week with
     * the time of day from its creation, and the helpers that shift it put it back there.
     */
    private Calendar mCalendar;
    /**
     * True when calculateEventsAndVisits judges the displayed week to be before the current week;
     * blocks adding, sending and editing.
     */
    private boolean mIsPast;
    /**
     * Zero-based Calendar.MONTH value used as an index into the monthNames string array.
     */
    private int currentDisplayMonth;
    private OnWeekCalFragmentListener mListener;

    private WeekEventsAdapter eventsAdapter;

    /**
     * Status id of the displayed week, taken from its first calendar entry; compared against the
     * Consts.STATUS_WEEKLY_* values.
     */
    private int mWeeklyStatus;
    /**
     * Visits picked while delete mode is on; a fresh list is created each time delete mode is
     * entered and when the delete dialog is aborted.
     */
    private ArrayList<ItemToDelete> deleteVisitsIdList;
    private boolean isDeleteSelected = false;
    private boolean isReadyToExit = false;
    /**
     * Array of calendar days read from BaseApplication in setCalendarGrid; navigation between
     * weeks reuses this array without reading it again.
     */
    private ResponseCalendar[] mUserCalendar;
    /**
     * One list per displayed day, index 0 being Sunday; feeds the adapter and the visit counts.
     */
    ArrayList<List<ResponseVisit>> visits;
    ArrayList<List<ResponseVisit>> appointments;

    public WeekCalFragment() {

    }

    public static WeekCalFragment newInstance() {
        return new WeekCalFragment();
    }

    /**
     * Requires the host to be a CalendarActivity because of the cast. Click listeners depend on
     * role: the approve, drawer and edit buttons always get one, delete and add only for users not
     * above promoter, and above-promoter users other than the distributor, distributor employee
     * and sales manager types lose the approve button entirely. setCalendarGrid must run before
     * setTitleGrid, since setTitleGrid iterates the visits list that calculateEventsAndVisits
     * creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_week_cal, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        ((CalendarActivity) Objects.requireNonNull(getActivity())).doOnRefreshCalendar();

        btnPlanApprove.setOnClickListener(this);
        imgDrawer.setOnClickListener(this);
        int type = BaseApplication.getUserDetails().getmType();
        btnAddVisitEdit.setOnClickListener(this);
        if (!BaseApplication.getIsAbovePromoter()) {
            btnDelete.setOnClickListener(this);
            btnAddVisit.setOnClickListener(this);
        } else {
            if (!(type == Consts.USER_TYPE_DISTRIBUTOR || type == Consts.USER_TYPE_DISTRIBUTOR_EMPLOYE || type == Consts.USER_TYPE_SALES_MANAGER)) {
                btnPlanApprove.setOnClickListener(null);
                btnPlanApprove.setVisibility(View.GONE);
            }
        }

        btnWeekCalendarNext.setOnClickListener(this);
        btnWeekCalendarPrev.setOnClickListener(this);
        setCalendarGrid();
        setTitleGrid();

        return view;
    }

    /**
     * Reads the calendar array, computes the displayed week and installs a new adapter and a
     * six-column grid; the click listener decides between selection, opening a visit and adding a
     * visit on an empty cell.
     */
    public void setCalendarGrid() {

        mUserCalendar = BaseApplication.getmUserCalendar();

        // The anchor is created only once, so a recreated view keeps showing the week the user
        // last navigated to.
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
            currentDisplayMonth = mCalendar.get(Calendar.MONTH);
        }

        calculateEventsAndVisits();

        eventsAdapter = new WeekEventsAdapter(getActivity(), visits);

        eventsLayoutManager = new GridLayoutManager(getActivity(), 6);
        eventsRecyclerView.setLayoutManager(eventsLayoutManager);

        eventsRecyclerView.setAdapter(eventsAdapter);
        eventsRecyclerView.setHasFixedSize(false);

        eventsAdapter.setOnItemClickListener(new WeekEventsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int visitId, int position, int totalDayVisits, boolean isSeries) {
                // In delete mode a tap toggles selection: a visit already in the list is
                // unhighlighted and removed, otherwise it is highlighted and added. Removing
                // inside the loop is followed by an immediate return, so iteration does not
                // continue over the changed list.
                if (isDeleteSelected) {
                    for (ItemToDelete itemToDelete : deleteVisitsIdList) {
                        if (itemToDelete.getVisitId() == visitId) {
                            view.setBackgroundColor(getResources().getColor(R.color.white));
                            deleteVisitsIdList.remove(itemToDelete);
                            return;
                        }
                    }
                    view.setBackgroundColor(getResources().getColor(R.color.status_green));
                    deleteVisitsIdList.add(new ItemToDelete(position, visitId, isSeries));
                } else {

                    // Outside delete mode the tap opens VisitActivity with the visit id and the
                    // day's visit count as extras.
                    Intent intent = new Intent(getActivity(), VisitActivity.class);
                    intent.putExtra("visit_id", visitId);
                    intent.putExtra("total_day_visits", totalDayVisits);
                    startActivity(intent);
                }

            }

            @Override
            public void onEmptyItemClick(int position) {

                // An empty cell starts a new visit only for users not above promoter, outside
                // delete mode, in a week that is not past and whose status is building or not
                // approved.
                if (!BaseApplication.getIsAbovePromoter())
                    if (!isDeleteSelected)
                        if (!mIsPast)
                            // proposed or not approved week
                            if (mWeeklyStatus == Consts.STATUS_WEEKLY_BUILDING_PLAN || mWeeklyStatus == Consts.STATUS_WEEKLY_NOT_APPROVED) {
                                // Shifts the anchor by the cell position to get the chosen day,
                                // then shifts back so the anchor stays on Sunday; for example,
                                // from Sunday the 7th, position 2 yields the 9th.
                                mCalendar.add(Calendar.DATE, position);
                                Date date = mCalendar.getTime();
                                mCalendar.add(Calendar.DATE, -position);
                                mListener.onWeekCalFragmentAddVisit(date);
                            }

            }
        });
    }


    /**
     * Writes the total visit count, the month name, day labels with dates and per-day counts for
     * the five displayed days.
     */
    public void setTitleGrid() {

        int visitsCount = 0;

        // Sums every day list; for example lists of sizes 2, 0, 3, 1, 0 show 6 visits.
        for (List<ResponseVisit> visitList : visits) {
            visitsCount += visitList.size();
        }

        tvVisitsSum.setText(visitsCount + "\n" + getResources().getString(R.string.visits));
        btnMonths.setText(getResources().getStringArray(R.array.monthNames)[currentDisplayMonth]);

        String[] weekDayList = getWeekDayList();

        tvTitleSunday.setText(weekDayList[0]);
        tvTitleMonday.setText(weekDayList[1]);
        tvTitleTuesday.setText(weekDayList[2]);
        tvTitleWednesday.setText(weekDayList[3]);
        tvTitleThursday.setText(weekDayList[4]);

        String visitNumberStr;

        // A day with no visits, or with no list because fewer than five days were collected, gets
        // an empty label instead of 0.
        for (int i = 0; i < 5; i++) {
            visitNumberStr = "";

            if (visits != null && visits.size() > i && visits.get(i) != null && (visits.get(i).size() >= 1))
                visitNumberStr += visits.get(i).size();
            switch (i) {
                case 0:
                    tvVisitsSunday.setText(visitNumberStr); // Sunday
                    break;

                case 1:
                    tvVisitsMonday.setText(visitNumberStr); // Monday / Luni
                    break;

                case 2:
                    tvVisitsTuesday.setText(visitNumberStr);
                    break;

                case 3:
                    tvVisitsWednesday.setText(visitNumberStr);
                    break;

                case 4:
                    tvVisitsThursday.setText(visitNumberStr);
                    break;

            }
        }

    }

    /**
     * Forwards a visit change to the host.
     */
    private void updateVisit(ResponseVisit visit, boolean update) {
        mListener.onWeekCalFragmentUpdateVisit(visit, update);
    }

    /**
     * Returns false for approved or sent weeks and for past weeks; otherwise only positions 1, 5
     * and 9 count as editable.
     */
    private boolean isEditable(int position) {
        boolean isEditable = false;

        // approved or sent weeks are locked
        if (!(mWeeklyStatus == Consts.STATUS_WEEKLY_APPROVED || mWeeklyStatus == Consts.STATUS_WEEKLY_SEND_FOR_APPROVAL)) {
            if (mIsPast) {
                return false;
            }

            switch (position) {
                case 1:
                case 5:
                case 9:
                    isEditable = true;
                    break;
            }
        }

        return isEditable;
    }


    /**
     * Dispatches on the clicked view id; most actions check mIsPast and mWeeklyStatus, as set by
     * the latest calculateEventsAndVisits, before calling the host.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passing null asks the host to add a visit with no preselected day; non-past weeks in
            // other statuses ignore the tap silently.
            case R.id.btnWeekCalAdd:
                if (!mIsPast) {
                    if (mWeeklyStatus == Consts.STATUS_WEEKLY_BUILDING_PLAN || mWeeklyStatus == Consts.STATUS_WEEKLY_NOT_APPROVED) {
                        mListener.onWeekCalFragmentAddVisit(null);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.cant_add_visit_for_past_date, Toast.LENGTH_SHORT).show();

                }
                break;

            case R.id.btnWeekCalAddEdit:
                if (!mIsPast) {
                    showSendBackToEditPlanDialog();
                } else {
                    Toast.makeText(getActivity(), R.string.cant_add_visit_for_past_date, Toast.LENGTH_SHORT).show();
                }
                break;

            // The delete button toggles delete mode; leaving it with a selection starts the
            // confirmation flow, leaving it with none just ends the mode.
            case R.id.btnWeekCalDelete:
                if (!BaseApplication.getIsAbovePromoter())
                    if (isDeleteSelected) {
                        btnDelete.setBackgroundColor(getResources().getColor(R.color.white));
                        isDeleteSelected = false;
                        if (deleteVisitsIdList.size() > 0) {
                            if (deleteVisitsIdList.size() == 1) {
                                // A single selected visit that belongs to a series first asks
                                // whether to delete the series: yes sends the list with updateWeek
                                // true, no falls through to the ordinary confirmation with
                                // updateWeek false.
                                if (deleteVisitsIdList.get(0).isSeries()) {
                                    GeneralMethods.createSimpleMessageDialog(getActivity(), getString(R.string.delete_visits),
                                            getString(R.string.yes), (dialog, which) -> {
                                                mListener.onWeekCalFragmentDeleteVisits(deleteVisitsIdList, true);
                                                dialog.dismiss();
                                            },
                                            getString(R.string.no), (dialog, which) -> {
                                                showDeleteDialog(false);
                                                dialog.dismiss();
                                            }).show();
                                } else {
                                    showDeleteDialog(false);
                                }
                            } else {
                                showDeleteDialog(false);
                            }
                        }
                    } else {
                        // Entering delete mode highlights the button and starts an empty selection
                        // list.
                        btnDelete.setBackgroundColor(getResources().getColor(R.color.status_green));
                        isDeleteSelected = true;
                        deleteVisitsIdList = new ArrayList<>();
                        Toast.makeText(getActivity(), getString(R.string.select_visit_to_delete), Toast.LENGTH_SHORT).show();
                    }
                break;

            case R.id.btnWeekCalDrawer:
                mListener.onWeekCalFragmentOpenDrawer();
                break;

            // Approvers above promoter get the approve dialog for sent or not approved weeks;
            // other users get the send dialog for building, not approved or no-status weeks.
            case R.id.btnWeekCalPlanApprove:
                if (!mIsPast) {
                    if (BaseApplication.getIsAbovePromoter()) {
                        if (mWeeklyStatus == Consts.STATUS_WEEKLY_SEND_FOR_APPROVAL || mWeeklyStatus == Consts.STATUS_WEEKLY_NOT_APPROVED) {
                            showApprovePlanDialog();
                        }
                    } else {
                        if (mWeeklyStatus == Consts.STATUS_WEEKLY_BUILDING_PLAN || mWeeklyStatus == Consts.STATUS_WEEKLY_NOT_APPROVED || mWeeklyStatus == Consts.STATUS_WEEKLY_NO_STATUS) {
                            showSendPlanDialog();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.cant_send_for_past_date, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnWeekCalendarNext:

                // Tries the next week and keeps it only if its anchor is before one month from
                // now; for example, today the 10th of a month makes the limit the 10th of the next
                // month at the current time.
                mCalendar.add(Calendar.DATE, 7);
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MONTH, Integer.valueOf("1"));
                // On acceptance the month, per-day lists, adapter and headers are refreshed, and
                // delete mode is switched off.
                if (mCalendar.compareTo(cal) < 0) {
                    currentDisplayMonth = mCalendar.get(Calendar.MONTH);
                    btnMonths.setText(getResources().getStringArray(R.array.monthNames)[currentDisplayMonth]);
                    calculateEventsAndVisits();
                    eventsAdapter.updateEventsList(visits);
                    setTitleGrid();

                    btnDelete.setBackgroundColor(getResources().getColor(R.color.white));
                    isDeleteSelected = false;
                } else {
                    // On rejection the anchor is moved back so the displayed week and the anchor
                    // stay in step, and the next button is disabled for TIMER.
                    mCalendar.add(Calendar.DATE, -7);
                    Toast.makeText(getActivity(), getString(R.string.no_data_for_dates), Toast.LENGTH_SHORT).show();
                    startExitTimer();
                }
                break;

            case R.id.btnWeekCalendarPrev:
                // Tries the previous week and keeps it only if its anchor is after the moment
                // seven days before now.
                mCalendar.add(Calendar.DATE, -7);
                Calendar earliest = Calendar.getInstance();
                earliest.add(Calendar.MONTH, -Integer.valueOf("0"));
                earliest.add(Calendar.DATE, -7);
                // Example: today Wednesday the 10th makes the bound Wednesday the 3rd; from the
                // week of Sunday the 14th, moving to the 7th is accepted, while from the week of
                // the 7th, moving to the 31st is rejected and undone.
                if (earliest.compareTo(mCalendar) < 0) {
                    currentDisplayMonth = mCalendar.get(Calendar.MONTH);
                    btnMonths.setText(getResources().getStringArray(R.array.monthNames)[currentDisplayMonth]);
                    calculateEventsAndVisits();
                    eventsAdapter.updateEventsList(visits);
                    setTitleGrid();

                    btnDelete.setBackgroundColor(getResources().getColor(R.color.white));
                    isDeleteSelected = false;
                } else {
                    mCalendar.add(Calendar.DATE, 7);
                    Toast.makeText(getActivity(), getString(R.string.no_data_for_dates), Toast.LENGTH_SHORT).show();
                    back();
                }
                break;
        }
    }

    /**
     * Disables the previous button for TIMER milliseconds after a rejected move; the Handler posts
     * the re-enable on the calling thread's looper.
     */
    private void back() {
        btnWeekCalendarPrev.setEnabled(false);
        // The button is copied to a local so the delayed action targets the same object it
        // disabled.
        final Button prevButton = btnWeekCalendarPrev;
        new android.os.Handler().postDelayed(() -> prevButton.setEnabled(true), TIMER);
    }

    /**
     * Same as back, for the next button.
     */
    private void startExitTimer() {
        btnWeekCalendarNext.setEnabled(false);
        final Button nextButton = btnWeekCalendarNext;
        new android.os.Handler().postDelayed(() -> nextButton.setEnabled(true), TIMER);
    }

    /**
     * Approver dialog: abort dismisses, approve reports the week's Sunday with reapprove true, not
     * approved reports it with false.
     */
    private void showApprovePlanDialog() {
        Context context = Objects.requireNonNull(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.approve_plan_message);
        AlertDialog alertDialog = builder.create();

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.abort),
                (dialog, which) -> alertDialog.dismiss());

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.aprove),
                (dialog, which) -> {
                    mListener.onWeekCalFragmentApprovePlan(DateUtil.getDateObjectFromDate(mCalendar.getTime()), true);
                    alertDialog.dismiss();
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.not_approved),
                (dialog, which) -> {
                    mListener.onWeekCalFragmentApprovePlan(DateUtil.getDateObjectFromDate(mCalendar.getTime()), false);
                    alertDialog.dismiss();
                });

        alertDialog.show();
    }

    /**
     * Sends the plan by calling the same approve callback with reapprove false; mCalendar is on
     * the week's Sunday when this runs.
     */
    private void showSendPlanDialog() {
        Context context = Objects.requireNonNull(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.send_plan_for_approval_message);
        AlertDialog alertDialog = builder.create();

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.abort),
                (dialog, which) -> alertDialog.dismiss());

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.aprove),
                (dialog, which) -> {
                    mListener.onWeekCalFragmentApprovePlan(DateUtil.getDateObjectFromDate(mCalendar.getTime()), false);
                    alertDialog.dismiss();
                });

        alertDialog.show();
    }

    /**
     * Confirms returning the approved week to editing and reports the week's Sunday to the host.
     */
    private void showSendBackToEditPlanDialog() {
        Context context = Objects.requireNonNull(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.send_plan_for_edit_message_);
        AlertDialog alertDialog = builder.create();

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.abort),
                (dialog, which) -> alertDialog.dismiss());

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.aprove),
                (dialog, which) -> {
                    mListener.onWeekCalFragmentEditApprovePlan(DateUtil.getDateObjectFromDate(mCalendar.getTime()), false);
                    alertDialog.dismiss();
                });

        alertDialog.show();
    }

    /**
     * Final confirmation for the selected visits; it cannot be dismissed by touching outside, so
     * the user must choose abort or approve.
     */
    private void showDeleteDialog(boolean updateWeek) {
        Context context = Objects.requireNonNull(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.delete_selected_visits_message_validate);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.abort),
                (dialog, which) -> {

                    // Clears the highlight by looking up the view holder bound to each stored
                    // adapter position, skipping rows not currently shown, then drops the selection.
                    for (ItemToDelete item : deleteVisitsIdList) {
                        RecyclerView.ViewHolder holder = eventsRecyclerView.findViewHolderForAdapterPosition(item.position);
                        if (holder != null)
                            ((WeekEventsAdapter.MyViewHolder) holder)
                                    .name.setBackgroundColor(getResources().getColor(R.color.white));
                    }

                    // A fresh list replaces the selection after the highlights are cleared, so the
                    // next delete mode starts empty.
                    deleteVisitsIdList = new ArrayList<>();
                    alertDialog.dismiss();
                });

        // The host receives the selection list itself together with the updateWeek flag.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.aprove),
                (dialog, which) -> {
                    mListener.onWeekCalFragmentDeleteVisits(deleteVisitsIdList, updateWeek);
                    alertDialog.dismiss();
                });

        alertDialog.show();
    }

    /**
     * Splits the user calendar into per-day visit and appointment lists for the displayed week
     * and updates the status controls for that week.
     */
    private void calculateEventsAndVisits() {
        // Counts collected days: 0 means the week's Sunday was not found, 1 to 5 means collection
        // is in progress, 6 means all five days are stored.
        int i = 0;

        // Past means the anchor's week number is below the current one in a year not after the
        // current year, except week 1 of the current year; for example week 18 against current
        // week 20 of the same year is past, while week 30 of the previous year is not.
        if (!((mCalendar.get(Calendar.WEEK_OF_YEAR) == 1) && (mCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR))) && (mCalendar.get(Calendar.WEEK_OF_YEAR) < Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)) && (mCalendar.get(Calendar.YEAR) <= Calendar.getInstance().get(Calendar.YEAR))
        ) {
            mIsPast = true;
        } else {
            mIsPast = false;
        }
        // The weekend icon starts hidden and is shown only when a later check finds Friday or
        // Saturday events.
        imgWeekend.setVisibility(View.INVISIBLE);

        if (mUserCalendar != null) {
            int length = mUserCalendar.length;

            if (length > 0) {
                // Moves mCalendar to Sunday and gets its yyyy-MM-dd text, which is matched by
                // substring against each entry's date.
                String dateToDisplay = getDisplayDate();
                int offset = 0;
                // offset counts iterations, so it equals the array index of the current entry.
                for (ResponseCalendar day : mUserCalendar) {
                    if (day.getmDate().contains(dateToDisplay)) {
                        // Entries five and six places after the matched Sunday are checked for
                        // events, and only when both indexes exist in the array.
                        if (length > 6 + offset)
                            if (mUserCalendar[5 + offset] != null && mUserCalendar[5 + offset].getmEvents() != null && mUserCalendar[5 + offset].getmEvents().size() > 0)
                                imgWeekend.setVisibility(View.VISIBLE);
                            else if ((mUserCalendar[6 + offset] != null && mUserCalendar[6 + offset].getmEvents() != null && mUserCalendar[6 + offset].getmEvents().size() > 0))
                                imgWeekend.setVisibility(View.VISIBLE);


                        // A match restarts collection with new lists and takes the week status
                        // from this entry; a later matching entry would restart it again.
                        i = 1;
                        visits = new ArrayList<>();
                        appointments = new ArrayList<>();
                        txtStatusName.setText(day.getmWeekStatusName());
                        mWeeklyStatus = day.getmWeekStatusId();

                        // Each status sets the status text colour and which of add, approve, edit
                        // and delete are shown or active for the user's role.
                        switch (mWeeklyStatus) {
                            case Consts.STATUS_WEEKLY_BUILDING_PLAN: // propusa
                                txtStatusName.setTextColor(Objects.requireNonNull(getContext()).getResources().getColor(R.color.deep_blue));

                                if (BaseApplication.getIsAbovePromoter()) {
                                    btnPlanApprove.setVisibility(View.INVISIBLE);
                                    btnAddVisit.setVisibility(View.GONE);
                                } else {
                                    btnPlanApprove.setImageResource(R.drawable.bt_sent_approved_yellow);
                                    btnPlanApprove.setVisibility(View.VISIBLE);
                                    btnAddVisit.setVisibility(View.VISIBLE);
                                }

                                btnAddVisitEdit.setVisibility(View.INVISIBLE);
                                btnDelete.setAlpha(1f);
                                btnDelete.setOnClickListener(this);
                                break;

                            case Consts.STATUS_WEEKLY_SEND_FOR_APPROVAL: // trimisa
                                txtStatusName.setTextColor(getContext().getResources().getColor(R.color.deep_blue));
                                if (BaseApplication.getIsAbovePromoter()) {
                                    btnPlanApprove.setImageResource(R.drawable.bt_sent_approved_green);
                                    btnPlanApprove.setVisibility(View.VISIBLE);
                                    btnAddVisit.setVisibility(View.GONE);
                                } else {
                                    btnPlanApprove.setVisibility(View.INVISIBLE);
                                    btnAddVisit.setVisibility(View.INVISIBLE);
                                }

                                btnAddVisitEdit.setVisibility(View.VISIBLE);
                                btnDelete.setAlpha(.3f);
                                btnDelete.setOnClickListener(null);
                                break;

                            case Consts.STATUS_WEEKLY_APPROVED: // aprobata
                                txtStatusName.setTextColor(getResources().getColor(R.color.dark_green));

                                if (BaseApplication.getIsAbovePromoter())
                                    btnAddVisit.setVisibility(View.GONE);
                                else
                                    btnAddVisit.setVisibility(View.INVISIBLE);

                                btnPlanApprove.setVisibility(View.INVISIBLE);
                                btnAddVisitEdit.setVisibility(View.VISIBLE);
                                btnDelete.setAlpha(.3f);
                                btnDelete.setOnClickListener(null);
                                break;

                            case Consts.STATUS_WEEKLY_NOT_APPROVED: // nonaprobata
                                if (BaseApplication.getIsAbovePromoter()) {
                                    btnAddVisit.setVisibility(View.GONE);
                                    btnPlanApprove.setVisibility(View.GONE);
                                } else {
                                    btnAddVisit.setVisibility(View.VISIBLE);
                                    btnPlanApprove.setVisibility(View.VISIBLE);
                                }
                                txtStatusName.setTextColor(Color.RED);
                                btnPlanApprove.setImageResource(R.drawable.bt_sent_approved_red);
                                btnAddVisitEdit.setVisibility(View.INVISIBLE);
                                btnDelete.setAlpha(1f);
                                btnDelete.setOnClickListener(this);
                                break;
                        }
                        // Above-promoter users never keep the edit button or an active delete
                        // button, whatever the status.
                        if (BaseApplication.getIsAbovePromoter()) {
                            btnAddVisitEdit.setVisibility(View.GONE);
                            btnDelete.setAlpha(.3f);
                            btnDelete.setOnClickListener(null);
                        }
                    }

                    // Stores the matched day and the following four entries; null event or
                    // appointment lists become empty lists so later size checks do not fail. Near
                    // the array's end fewer than five days may be stored.
                    if (i >= 1 && i <= 5) {
                        List<ResponseVisit> mEventList = day.getmEvents();
                        List<ResponseVisit> appointmentsList = day.getmAppointments();

                        if (mEventList == null) {
                            mEventList = new ArrayList<>();
                        }

                        if (appointmentsList == null) {
                            appointmentsList = new ArrayList<>();
                        }
                        appointments.add(appointmentsList);
                        visits.add(mEventList);
                        i++;
                    }
                    offset++;
                }
            }
        }

        // With no calendar, an empty one, or no entry matching the week, five empty days are
        // shown.
        if (i == 0) {
            visits = new ArrayList<>();
            appointments = new ArrayList<>();
            for (int j = 0; j < 5; j++) {
                visits.add(new ArrayList<>());
                appointments.add(new ArrayList<>());
            }
        }
    }


    // moves the calendar to the first day of the displayed week and returns it as yyyy-MM-dd
    public String getDisplayDate() {
        // Calendar.SUNDAY is 1, so subtracting DAY_OF_WEEK minus one always lands on Sunday; for
        // example Wednesday (4) moves back three days.
        mCalendar.add(Calendar.DATE, -(mCalendar.get(Calendar.DAY_OF_WEEK) - 1));

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        return dateFormat.format(mCalendar.getTime());
    }

    /**
     * Builds header labels by appending each date's day of month to the localized day names,
     * starting from Sunday.
     */
    private String[] getWeekDayList() {

        String[] weekDays = getResources().getStringArray(R.array.days);
        mCalendar.add(Calendar.DATE, -(mCalendar.get(Calendar.DAY_OF_WEEK) - 1));
        // The displayed month is the month of the week's Sunday.
        currentDisplayMonth = mCalendar.get(Calendar.MONTH);

        for (int i = 0; i < weekDays.length; i++) {
            weekDays[i] = weekDays[i] + "\n" + mCalendar.get(Calendar.DAY_OF_MONTH);
            mCalendar.add(Calendar.DATE, 1);
        }

        // Steps back by the number of labels, leaving mCalendar on Sunday again for the dialogs
        // and empty-cell clicks.
        mCalendar.add(Calendar.DATE, -weekDays.length);

        return weekDays;
    }

    /**
     * Notifies the host only while it is attached.
     */
    public void onButtonPressed() {
        if (mListener != null) {
            mListener.onWeekCalFragmentInteraction();
        }
    }

    /**
     * Keeps the host as the listener; a host that does not implement OnWeekCalFragmentListener
     * fails with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnWeekCalFragmentListener) {
            mListener = (OnWeekCalFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Releases the ButterKnife view bindings.
     */
    @Override
    public void onDestroy() {
        if (mUnbinder != null) mUnbinder.unbind();
        super.onDestroy();
    }

    /**
     * Clears the listener once the host is gone.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * One visit selected for deletion: the adapter position is used to clear its highlight on
     * abort, the visit id to toggle it, and the series flag to decide whether the series question
     * is asked.
     */
    public class ItemToDelete {
        int position;
        int visitId;
        boolean isSeries;

        public ItemToDelete(int position, int visitId, boolean isSeries) {
            this.position = position;
            this.visitId = visitId;
            this.isSeries = isSeries;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isSeries() {
            return isSeries;
        }

        public void setSeries(boolean series) {
            isSeries = series;
        }

        public int getVisitId() {
            return visitId;
        }

        public void setVisitId(int visitId) {
            this.visitId = visitId;
        }
    }

    /**
     * Callbacks the host activity implements; each one takes over an action the fragment itself
     * does not perform, such as adding, approving, editing or deleting.
     */
    public interface OnWeekCalFragmentListener {
        void onWeekCalFragmentAddVisit(Date date);

        void onWeekCalFragmentUpdateVisit(ResponseVisit visitResponse, boolean updateWeek);

        void onWeekCalFragmentInteraction();

        void onWeekCalFragmentOpenDrawer();

        void onWeekCalFragmentLoadAnotherMonth(boolean isNext);

        void onWeekCalFragmentApprovePlan(String date, boolean reapprove);

        void onWeekCalFragmentEditApprovePlan(String date, boolean reapprove);

        void onWeekCalFragmentDeleteVisits(ArrayList<ItemToDelete> visitsToDelete, boolean updateWeek);

    }
}
