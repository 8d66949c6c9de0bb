/*
 * Shows a month calendar above a list of the chosen day's visits, fed from a per-day calendar
 * array read from BaseApplication at creation. Picking a day rebuilds the selected date string and
 * looks up that day through getDayEventsByDate, which also records the week status. That status,
 * together with the past flag and the visit count, decides whether the add and edit buttons act.
 * In edit mode a long-press drag reorders visits, and the next edit press sends the new order
 * through the hosting CalendarActivity's service. Deletions and add requests go to the host
 * through OnMonthCalFragmentListener, which the host must implement.
 */
package com.lorriria.pais.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.TimeoutError;
import com.lorriria.pais.R;
import com.lorriria.pais.activity.CalendarActivity;
import com.lorriria.pais.activity.VisitActivity;
import com.lorriria.pais.adapter.DayEventAdapter;
import com.lorriria.pais.object.Visit;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestEventOrder;
import com.lorriria.pais.services.objects.request.RequestSendEventOrder;
import com.lorriria.pais.services.objects.response.ResponseCalendar;
import com.lorriria.pais.services.objects.response.ResponseVisit;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.DateUtil;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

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
 * {@link MonthCalFragment.OnMonthCalFragmentListener} interface
 * to handle interaction events.
 * Use the {@link MonthCalFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MonthCalFragment extends Fragment implements View.OnClickListener, CalendarView.OnDateChangeListener {

    /**
     * Bundle key for the day-view flag; newInstance writes it and onCreate reads it back.
     */
    private final static String ARG_PARAM = "dayView";

    private boolean dayView;
    /**
     * Chosen day as "yyyy-MM-dd", set to today in onCreateView and replaced in
     * onSelectedDayChange; getDayEventsByDate matches calendar entries against it and the add
     * button parses it back into a Date.
     */
    private String selectedDate;
    private ExpandableRelativeLayout expLayout;
    private OnMonthCalFragmentListener mListener;
    private Button btnShowDay;
    private Button btnToggle;
    private CalendarView cal;
    private TextView txtCurrentDate, txtVisitsNum, txtStatusName;
    private ImageButton imgDrawer, btnAddVisit;
    private RecyclerView eventsRecyclerView;
    private LinearLayoutManager eventsLayoutManager;
    private DayEventAdapter eventsAdapter;
    /**
     * One entry per day, taken from BaseApplication in onCreate; getDayEventsByDate loops over it,
     * so it must be non-null before onCreateView runs.
     */
    private ResponseCalendar[] mUserCalendar;
    /**
     * False until a day is picked, then true only when the picked day falls before the current
     * week's Sunday; while true the edit button is hidden and add and edit only show a toast.
     */
    private boolean mIsPast;
    private ResponseVisit mVisit;
    private Button mBtnEdit;
    /**
     * Week status id of the day last matched by getDayEventsByDate; it keeps its old value, 0 at
     * first, when no entry matches.
     */
    private int mWeeklyStatus;
    /**
     * Set while a drag moves items and cleared in clearView when the drag ends.
     */
    private boolean mIsDragging = false;
    /**
     * Toggled by the edit button; only while it is true does a long press start a drag in the
     * visit list.
     */
    private boolean mIsEditMode = false;
    private LinearLayout mLlExpand;
    private ImageView mIvExpand;

    public MonthCalFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MonthCalFragment.
     */
    public static MonthCalFragment newInstance(boolean dayView) {
        // Passes the flag through the arguments bundle so it is restored the same way when the
        // system recreates the fragment.
        MonthCalFragment fragment = new MonthCalFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM, dayView);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to false when the bundle lacks the key.
            dayView = getArguments().getBoolean(ARG_PARAM, false);
        }
        // Holds the array reference returned at this moment; getDayEventsByDate later reads it
        // only through this field.
        mUserCalendar = BaseApplication.getmUserCalendar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the Hebrew locale as the process default and on the activity's base-context
        // resources before inflating, so the inflated views and the month and day name arrays read
        // below come from Hebrew resources.
        Locale locale = new Locale("he");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        Objects.requireNonNull(getActivity()).getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_month_cal, container, false);

        cal = (CalendarView) rootView.findViewById(R.id.calendarMonthView);
        txtCurrentDate = (TextView) rootView.findViewById(R.id.txtMonthCalDate);
        txtVisitsNum = (TextView) rootView.findViewById(R.id.txtMonthCalVisitsNum);
        txtStatusName = (TextView) rootView.findViewById(R.id.txtMonthCalStatusName);
        mBtnEdit = (Button) rootView.findViewById(R.id.btn_edit);
        btnAddVisit = (ImageButton) rootView.findViewById(R.id.btnMonthCalAdd);
        btnToggle = (Button) rootView.findViewById(R.id.btnMonthCalToggle);
        expLayout = (ExpandableRelativeLayout) rootView.findViewById(R.id.expandableLayoutMonthCal);
        mIvExpand = rootView.findViewById(R.id.iv_expand);
        mIvExpand.setOnClickListener(this);
        imgDrawer = (ImageButton) rootView.findViewById(R.id.btnMonthCalDrawer);
        eventsRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewDayCalFrag);
        // The expandable area starts opened.
        expLayout.expand();
        mBtnEdit.setOnClickListener(this);

        // Drag-and-drop for reordering: drag directions are up and down, and the swipe flags
        // passed are 0.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press dragging is turned on only after the edit button has switched edit
                // mode on.
                if (mIsEditMode)
                    return true;

                return false;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                mIsDragging = true;
                // Moves the item inside the adapter's list; returning true tells ItemTouchHelper
                // the move was accepted so it keeps tracking the drag.
                eventsAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Offer to delete the swiped item if its status allows it
                int status = eventsAdapter.eventsList.get(viewHolder.getAdapterPosition()).getmStatus();
                // Only visits with status 1 or 4 reach the delete dialog; for any other status a
                // toast explains and notifyDataSetChanged redraws the swiped row back in place.
                if (status == 1 || status == 4)
                    showDeleteDialog(viewHolder.getAdapterPosition());
                else {
                    Toast.makeText(getActivity(), R.string.unable_delete_visit_week_status, Toast.LENGTH_SHORT).show();
                    eventsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Runs when a drag or swipe ends; a full rebind redraws every row in its final
                // position.
                eventsAdapter.notifyDataSetChanged();
                eventsAdapter.getVisits();
                mIsDragging = false;
            }
        };

        imgDrawer.setOnClickListener(this);
        btnToggle.setOnClickListener(this);
        btnAddVisit.setOnClickListener(this);
        cal.setOnClickListener(this);
        cal.setOnDateChangeListener(this);

        // Set the minimum date 30 days before today and the maximum date 60 days from today
        Calendar targetCal = Calendar.getInstance();
        targetCal.add(Calendar.DAY_OF_MONTH, -30);
        cal.setMinDate(targetCal.getTimeInMillis());
        targetCal.add(Calendar.DAY_OF_MONTH, 90);
        cal.setMaxDate(targetCal.getTimeInMillis());

        // Set the current date
        Calendar calTemp = Calendar.getInstance();
        String monthNamesArr[] = getResources().getStringArray(R.array.monthNames);
        String daysArr[] = getResources().getStringArray(R.array.days);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the days
        // array from 0; a Tuesday, 3, reads index 2.
        String currentDate = daysArr[calTemp.get(Calendar.DAY_OF_WEEK) - 1];
        int currentDay = calTemp.get(Calendar.DAY_OF_MONTH);
        // MONTH is already zero-based, so it indexes the month-name array directly, January being
        // 0.
        String currentMonth = monthNamesArr[calTemp.get(Calendar.MONTH)];
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Must be set before getDayEventsByDate runs a few lines below, since that lookup matches
        // on this string.
        selectedDate = formatter.format(calTemp.getTime());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above the calendar gets full-width, wrap-height LinearLayout params.
            cal.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Setup a recycler for showing the current day events
        eventsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Building the adapter calls getDayEventsByDate, which also sets mWeeklyStatus, the status
        // colour and the add button, so the edit-button logic below sees today's status.
        eventsAdapter = new DayEventAdapter(getActivity(), getDayEventsByDate());
        eventsRecyclerView.setAdapter(eventsAdapter);
        eventsRecyclerView.setLayoutManager(eventsLayoutManager);
        eventsRecyclerView.setHasFixedSize(false);

        if (!BaseApplication.getIsAbovePromoter()) {
            // Reordering and swipe handling are attached only when BaseApplication reports the
            // user is not above promoter.
            new ItemTouchHelper(callback).attachToRecyclerView(eventsRecyclerView);
        }

        eventsAdapter.setOnItemClickListener(new DayEventAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int visitId, int totalDayVisits) {
                // Opens the tapped visit with its id and the day's visit count, then finishes the
                // hosting activity.
                Intent intent = new Intent(getActivity(), VisitActivity.class);
                intent.putExtra("visit_id", visitId);
                intent.putExtra("total_day_visits", totalDayVisits);
                startActivity(intent);
                getActivity().finish();
            }
        });

        btnToggle.setText(currentMonth);
        txtCurrentDate.setText(currentDate + ", " + currentDay + " " + getResources().getString(R.string.in) + currentMonth + " " + currentYear);

        // Edit shows only when the user is not above promoter, the day is not past, the day has
        // two or more visits and the week is still being planned or was not approved; mIsPast is
        // still false on first creation.
        if (BaseApplication.getIsAbovePromoter()
                || mIsPast) {
            mBtnEdit.setVisibility(View.GONE);
        } else if (eventsAdapter != null
                && eventsAdapter.getItemCount() > 1) {
            if (mWeeklyStatus == Consts.STATUS_WEEKLY_BUILDING_PLAN
                    || mWeeklyStatus == Consts.STATUS_WEEKLY_NOT_APPROVED) {
                mBtnEdit.setVisibility(View.VISIBLE);
            } else {
                mBtnEdit.setVisibility(View.GONE);
            }
        } else {
            mBtnEdit.setVisibility(View.GONE);
        }

        // Exactly one visit puts the word before the count; any other count, zero included, puts
        // the count first, so three visits read as "3" followed by the plural word.
        if (eventsAdapter.getItemCount() == 1) {
            txtVisitsNum.setText(getString(R.string.blank_space, getString(R.string.visit), String.valueOf(eventsAdapter.getItemCount())));
        } else {
            txtVisitsNum.setText(getString(R.string.blank_space, String.valueOf(eventsAdapter.getItemCount()), getString(R.string.visits)));
        }

        return rootView;
    }

    /**
     * Asks before deleting: the neutral button only redraws the list so the swiped row returns,
     * and the positive button removes the row from the adapter, refreshes the edit button and
     * count text, then hands the removed visit to the host.
     */
    private void showDeleteDialog(final int position) {
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        deleteDialog.setMessage(getString(R.string.delete_visit_message_validate));
        final AlertDialog dialog = deleteDialog.create();
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.abort), (dialogInterface, which) -> {
            eventsAdapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.aprove), (dialogInterface, which) -> {
            // The removal happens in the adapter's own list; the host is told afterwards through
            // onMonthCalFragmentDeleteVisit.
            ResponseVisit removedVisit = eventsAdapter.eventsList.remove(position);
            eventsAdapter.notifyItemRemoved(position);
            // Zero or one remaining visit leaves nothing to reorder, so edit is hidden before the
            // other checks run.
            if (eventsAdapter.getItemCount() == 0 || eventsAdapter.getItemCount() == 1) {
                mBtnEdit.setVisibility(View.GONE);
            } else if (BaseApplication.getIsAbovePromoter()
                    || mIsPast) {
                mBtnEdit.setVisibility(View.GONE);
            } else if (eventsAdapter != null
                    && eventsAdapter.getItemCount() > 1) {
                if (mWeeklyStatus == Consts.STATUS_WEEKLY_BUILDING_PLAN
                        || mWeeklyStatus == Consts.STATUS_WEEKLY_NOT_APPROVED) {
                    mBtnEdit.setVisibility(View.VISIBLE);
                } else {
                    mBtnEdit.setVisibility(View.GONE);
                }
            } else {
                mBtnEdit.setVisibility(View.GONE);
            }
            // Same singular and plural wording as in onCreateView, now using the count left after
            // the removal.
            if (eventsAdapter.getItemCount() == 1) {
                txtVisitsNum.setText(getString(R.string.blank_space, getString(R.string.visit), String.valueOf(eventsAdapter.getItemCount())));
            } else {
                txtVisitsNum.setText(getString(R.string.blank_space, String.valueOf(eventsAdapter.getItemCount()), getString(R.string.visits)));
            }
            mListener.onMonthCalFragmentDeleteVisit(removedVisit);
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id.
        switch (v.getId()) {
            case R.id.btnMonthCalAdd:
                // Adding is allowed only for a day that is not past and whose week is being
                // planned or was not approved; any other status ignores the press without a
                // message.
                if (!mIsPast) {
                    if (mWeeklyStatus == Consts.STATUS_WEEKLY_BUILDING_PLAN
                            || mWeeklyStatus == Consts.STATUS_WEEKLY_NOT_APPROVED) {
                        // The host gets selectedDate converted back into a Date by DateUtil.
                        mListener.onMonthCalFragmentAddVisit(DateUtil.getDateObjectFromString(selectedDate));
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.cant_add_visit_for_past_date), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnMonthCalDrawer:
                mListener.onMonthCalFragmentOpenDrawer();
                break;
            case R.id.btnMonthCalToggle:
                // Shows or hides the calendar without changing the expand arrow, unlike the
                // iv_expand case.
                if (cal.getVisibility() == View.GONE) {
                    cal.setVisibility(View.VISIBLE);
                } else {
                    cal.setVisibility(View.GONE);
                }
                break;

            case R.id.btn_edit:

                // While the calendar is visible, an edit press only collapses it and sets the
                // arrow down, so edit mode changes on the next press.
                if (cal.getVisibility() == View.VISIBLE) {
                    cal.setVisibility(View.GONE);
                    mIvExpand.setImageDrawable(ResourcesCompat.getDrawable(Objects.requireNonNull(getActivity()).getResources(), R.drawable.drop_down, null));
                } else {

                    if (!mIsPast) {
                        if (mWeeklyStatus == Consts.STATUS_WEEKLY_BUILDING_PLAN
                                || mWeeklyStatus == Consts.STATUS_WEEKLY_NOT_APPROVED) {
                            // First press enters edit mode, relabelled save on green; the second
                            // press leaves it, restores the orange edit label and sends the new
                            // order.
                            if (!mIsEditMode) {
                                mBtnEdit.setText(getString(R.string.save));
                                mIsEditMode = true;
                                mBtnEdit.setBackgroundColor(getResources().getColor(R.color.status_green));
                            } else {
                                mBtnEdit.setText(getString(R.string.edit));
                                mIsEditMode = false;
                                mBtnEdit.setBackgroundColor(getResources().getColor(R.color.orange));

                                ArrayList<RequestEventOrder> mEventsList = new ArrayList<>();

                                if (eventsAdapter != null && eventsAdapter.getVisits() != null) {
                                    // Pairs each visit id with its current index in the adapter's
                                    // list; visits with ids 7, 3 and 9 after a drag give (7, 0),
                                    // (3, 1) and (9, 2).
                                    for (int iCounter = 0; iCounter < eventsAdapter.getVisits().size(); iCounter++) {
                                        mEventsList.add(new RequestEventOrder(eventsAdapter.getVisits().get(iCounter).getmId(), iCounter));
                                    }

                                    sendEvents(new RequestSendEventOrder(mEventsList));
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.cant_edit_visit_for_past_date), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.cant_edit_visit_for_past_date), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.iv_expand:
                if (cal.getVisibility() == View.VISIBLE) {
                    mIvExpand.setImageDrawable(ResourcesCompat.getDrawable(Objects.requireNonNull(getActivity()).getResources(), R.drawable.drop_down, null));
                    cal.setVisibility(View.GONE);
                } else {
                    mIvExpand.setImageDrawable(ResourcesCompat.getDrawable(Objects.requireNonNull(getActivity()).getResources(), R.drawable.drop_up, null));
                    cal.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Shows the host's progress dialog, then sends the order through the service's
     * VolleyController when the service is connected; the reply callbacks, a thrown exception and
     * a disconnected service each hide the progress dialog again, and the last two show no
     * message.
     */
    private void sendEvents(RequestSendEventOrder requestSendEventOrder) {
        ((CalendarActivity) Objects.requireNonNull(getActivity())).setProgressDialog(true, false);
        if (((CalendarActivity) Objects.requireNonNull(getActivity())).isServiceConnected()) {
            try {
                ((CalendarActivity) Objects.requireNonNull(getActivity())).setProgressDialog(true, false);
                ((CalendarActivity) Objects.requireNonNull(getActivity())).getService().getController(VolleyController.class).sendEventOrder(requestSendEventOrder,

                        response -> {
                            // A reply after the user left this screen has nothing to show.
                            if (!isAdded())
                                return;
                            // Success only reports it; the list already shows the saved order.
                            Toast.makeText(getActivity(), getString(R.string.successfully_saved), Toast.LENGTH_SHORT).show();
                            ((CalendarActivity) Objects.requireNonNull(getActivity())).setProgressDialog(false, false);

                        }, error -> {
                            if (!isAdded())
                                return;
                            // Timeouts are checked first, then the session error status code, then
                            // any other error; a null error shows no toast but still hides the
                            // progress dialog.
                            if (error != null && error instanceof TimeoutError) {
                                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            } else if (error != null) {
                                Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                            ((CalendarActivity) Objects.requireNonNull(getActivity())).setProgressDialog(false, false);

                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
                ((CalendarActivity) Objects.requireNonNull(getActivity())).setProgressDialog(false, false);
            }
        } else {
            ((CalendarActivity) Objects.requireNonNull(getActivity())).setProgressDialog(false, false);
        }
    }

    /**
     * Updates the header, past flag, edit button and visit list for the day the user picked.
     */
    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        String monthNamesArr[] = getResources().getStringArray(R.array.monthNames);
        btnToggle.setText(monthNamesArr[month]);
        Calendar targetCal = Calendar.getInstance();
        // The Sunday of the current week, taken before set() overwrites targetCal with the chosen
        // day.
        Calendar weekStart = (Calendar) targetCal.clone();
        // Moves back to Sunday: a Wednesday has DAY_OF_WEEK 4, so it adds 1 - 4 = -3 days.
        weekStart.add(Calendar.DATE, 1 - weekStart.get(Calendar.DAY_OF_WEEK));
        // set keeps the time of day from getInstance, the same time weekStart holds, so picking
        // the current Sunday compares equal and is not past.
        targetCal.set(year, month, dayOfMonth);
        // Only days before the current week's Sunday are past, so a day earlier in the current
        // week still counts as not past, and the days of the next year are never past.
        mIsPast = targetCal.before(weekStart);
        if (mIsPast)
            mBtnEdit.setVisibility(View.GONE);
        else {
            // A first visibility pass: building plan shows edit whatever the count, and not
            // approved needs more than one row, counted in the adapter before updateData below
            // loads the new day.
            switch (mWeeklyStatus) {
                case Consts.STATUS_WEEKLY_BUILDING_PLAN:
                    mBtnEdit.setVisibility(View.VISIBLE);
                    break;
                case Consts.STATUS_WEEKLY_NOT_APPROVED:
                    if (eventsAdapter != null && eventsAdapter.getItemCount() > 1)
                        mBtnEdit.setVisibility(View.VISIBLE);
                    else
                        mBtnEdit.setVisibility(View.GONE);
                    break;
                default:
                    mBtnEdit.setVisibility(View.GONE);
                    break;
            }
        }
        // Day of week of the picked date, indexed into the days array after subtracting 1, as in
        // onCreateView.
        int currentDay = targetCal.get(Calendar.DAY_OF_WEEK);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        selectedDate = formatter.format(targetCal.getTime());
        String daysArr[] = getResources().getStringArray(R.array.days);
        String chosenDay = daysArr[currentDay - 1];
        String chosenMonth = monthNamesArr[month];
        txtCurrentDate.setText(chosenDay + ", " + dayOfMonth + " " + getResources().getString(R.string.in) + chosenMonth + " " + year);

        // This lookup also refreshes mWeeklyStatus, the status colour and the add button for the
        // new day before the visibility check below.
        ResponseCalendar responseCalendar = getDayEventsByDate();
        // getDayEventsByDate always returns an object, so the error toast is shown only when the
        // returned entry carries a null event list.
        if (responseCalendar != null && responseCalendar.getmEvents() != null) {
            // With exactly one visit the earlier visibility pass stands; with any other count edit
            // is decided again using the refreshed status and count.
            if (responseCalendar.getmEvents().size() == 1)
                txtVisitsNum.setText(getString(R.string.blank_space, getString(R.string.visit), String.valueOf(responseCalendar.getmEvents().size())));
            else {
                txtVisitsNum.setText(getString(R.string.blank_space, String.valueOf(responseCalendar.getmEvents().size()), getString(R.string.visits)));

                if (BaseApplication.getIsAbovePromoter()
                        || mIsPast) {
                    mBtnEdit.setVisibility(View.GONE);
                } else if (mWeeklyStatus == Consts.STATUS_WEEKLY_BUILDING_PLAN
                        || (mWeeklyStatus == Consts.STATUS_WEEKLY_NOT_APPROVED
                        && responseCalendar.getmEvents().size() > 1)) {
                    mBtnEdit.setVisibility(View.VISIBLE);
                } else {
                    mBtnEdit.setVisibility(View.GONE);
                }
            }
            if (eventsAdapter != null) {
                // The list is reloaded only when the day's event list exists.
                eventsAdapter.updateData(responseCalendar);
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_calendar), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds 30 Visit objects from their index; index 2 gives "a2", "555-2" and "Tel Aviv 2".
     */
    private List<Visit> getEvents() {
        List<Visit> events = new ArrayList<Visit>();
        for (int i = 0; i < 30; i++) {
            events.add(new Visit("a" + i, "555-" + i, "Tel Aviv " + i));
        }
        return events;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching throws a RuntimeException.
        if (context instanceof OnMonthCalFragmentListener) {
            mListener = (OnMonthCalFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment leaves its activity.
        mListener = null;
        eventsRecyclerView.removeOnScrollListener(null);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnMonthCalFragmentListener {
        void onMonthCalFragmentInteraction();

        /**
         * Receives the selected day, sent only when adding is allowed for it.
         */
        void onMonthCalFragmentAddVisit(Date date);

        void onMonthCalFragmentOpenDrawer();

        /**
         * Receives a visit already removed from the list after the user confirmed deletion.
         */
        void onMonthCalFragmentDeleteVisit(ResponseVisit visit);
    }

    /**
     * Scans the calendar array for the first entry whose date string contains selectedDate, so an
     * entry may carry text around the day part. On a match it also sets mWeeklyStatus, the status
     * colour and the add button, so txtStatusName and btnAddVisit must be bound before it runs.
     * With no match it returns a new empty ResponseCalendar and leaves the status and views as
     * they were.
     */
    public ResponseCalendar getDayEventsByDate() {
        ResponseCalendar calendarDay = new ResponseCalendar();
        for (ResponseCalendar responseCalendar : mUserCalendar
        ) {
            if (responseCalendar.getmDate().contains(selectedDate)) {
                calendarDay = responseCalendar;
                mWeeklyStatus = calendarDay.getmWeekStatusId();
                // A status outside these four cases leaves the colour and the add button as they
                // were.
                switch (mWeeklyStatus) {
                    case Consts.STATUS_WEEKLY_BUILDING_PLAN:
                        txtStatusName.setTextColor(Objects.requireNonNull(getContext()).getResources().getColor(R.color.deep_blue));
                        btnAddVisit.setVisibility(View.VISIBLE);
                        break;
                    case Consts.STATUS_WEEKLY_SEND_FOR_APPROVAL:
                        txtStatusName.setTextColor(Objects.requireNonNull(getContext()).getResources().getColor(R.color.deep_blue));
                        btnAddVisit.setVisibility(View.INVISIBLE);
                        break;
                    case Consts.STATUS_WEEKLY_APPROVED:
                        txtStatusName.setTextColor(Color.GREEN);
                        btnAddVisit.setVisibility(View.INVISIBLE);
                        break;
                    case Consts.STATUS_WEEKLY_NOT_APPROVED:
                        txtStatusName.setTextColor(Color.RED);
                        btnAddVisit.setVisibility(View.VISIBLE);
                        break;
                }

                // Overrides the switch: users above promoter never see the add button and lose its
                // click listener.
                if (BaseApplication.getIsAbovePromoter()) {
                    btnAddVisit.setVisibility(View.GONE);
                    btnAddVisit.setOnClickListener(null);
                }

                // Stops at the first match, so a later entry for the same day is never used.
                break;
            }
        }
        return calendarDay;
    }
}
