/*
 * Runs a form that builds a visit request for one retailer sale point and hands it to the host
 * activity. The retailer is read from the "complex_prefs" store under the key "retailer" when the
 * view is created and again on resume, and non-freelance mode removes it in onStop. The date,
 * recurrence and task picks build up in fields that checkForm reads. checkForm checks them against
 * the cached user calendar and either asks about an already planned visit or passes a
 * RequestSaveVisit to the listener. The host must implement OnAddUpdateVisitFragmentListener,
 * since onAttach throws otherwise, and must be a BaseActivity, whose click-disable flag guards the
 * save button.
 */
package com.lorriria.pais.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.activity.BaseActivity;
import com.lorriria.pais.activity.VisitActivity;
import com.lorriria.pais.adapter.SelectTaskAdapter;
import com.lorriria.pais.object.ComplexPreferences;
import com.lorriria.pais.services.objects.request.EventId;
import com.lorriria.pais.services.objects.request.RequestSaveVisit;
import com.lorriria.pais.services.objects.response.FutureVisit;
import com.lorriria.pais.services.objects.response.ResponseCalendar;
import com.lorriria.pais.services.objects.response.ResponseGlobalTaskList;
import com.lorriria.pais.services.objects.response.ResponseRetailerData;
import com.lorriria.pais.services.objects.response.ResponseVisit;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.DateUtil;
import com.squareup.timessquare.CalendarPickerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddUpdateVisitFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "AddUpdateVisitFragment";
    private TextView tvDate, tvRecurrent, tvTasks;
    private LinearLayout lilChooseDate, lilChooseRetailer, lilChooseType, lilChooseRecurrent, lilAddTasks;
    private ImageView imgDropType, mIvWaze;
    private TextView tvRetailerInfo, tvRetailerPointInfo, btnAddVisit, tvRetailerAddress, tvVisitType, tvStoreName,
           tvLastVisit, tvLastShift;
    private FrameLayout frmChooseRetailer, frmChooseDate;
    private ImageView imgPlaceIcon;

    private LinearLayout plainedVisitsLayout,sellPointPlainedVisitsShowRows;
    private ImageView plainedVisitsDropDownImg;


    // Recurrent
    private boolean mIsRecurrent = false;
    /**
     * Stays null until a date is picked or set by setVisitData, and checkForm refuses to save
     * while it is null.
     */
    private Date mVisitDate = null;
    /**
     * One-based position in the recurrent_range string array, 0 until a range is chosen. Turning
     * recurrence off leaves it unchanged, but the request then carries mIsRecurrent false with it.
     */
    private int mRecurrentRange = 0;
    /**
     * Builds up across every task dialog and is never emptied in this class. The confirm handler
     * keeps each event id only once, and the whole list goes into every save request.
     */
    private ArrayList<EventId> tasksId = new ArrayList<>();
    /**
     * Set in onAttach to the host context. The save and choose-retailer paths call it without a
     * null check.
     */
    private OnAddUpdateVisitFragmentListener mListener;
    private ResponseRetailerData mRetailer;
    /**
     * The current mode, set on every setVisitData call. It decides the date check in the picker,
     * the recurrence toggle, the retailer removal in onStop and the request flag.
     */
    private boolean mIsFreelance;
    /**
     * Fixed from the arguments in onCreateView. When true, setVisitData hides the retailer and
     * recurrence choosers whatever mode it is passed.
     */
    private boolean mIsDefaultFreelance;
    private static final String IS_DEFAULT_FREELANCE = "is_freelance";
    private static final String VISIT_DATE = "visit_date";
    private static final String WAZE_ID = "market://details?id=com.waze";

    public AddUpdateVisitFragment() {
        // Required empty public constructor
    }

    /**
     * dateToVisit may be null, in which case setVisitData keeps whatever date its mode branch
     * chose.
     */
    public static AddUpdateVisitFragment newInstance(boolean isFreelance, Date dateToVisit) {
        AddUpdateVisitFragment fragment = new AddUpdateVisitFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_DEFAULT_FREELANCE, isFreelance);
        args.putSerializable(VISIT_DATE,dateToVisit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_update_visit, container, false);
        initReference(view);
        setButtonClicks();

        // getObject yields the retailer stored under "retailer", or null when none is stored. A
        // null retailer sends setVisitData down its no-retailer branch.
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(getActivity(), "complex_prefs", Context.MODE_PRIVATE);
        mRetailer = complexPreferences.getObject("retailer", ResponseRetailerData.class);
        // getArguments() is null unless arguments were set, so the fragment has to be built
        // through newInstance for this line and setVisitData to work.
        mIsDefaultFreelance = getArguments().getBoolean(IS_DEFAULT_FREELANCE, false);
        setVisitData(mIsDefaultFreelance);
        return view;
    }

    private void setButtonClicks() {
        btnAddVisit.setOnClickListener(this);
        lilChooseRetailer.setOnClickListener(this);
        lilChooseRecurrent.setOnClickListener(this);
        lilAddTasks.setOnClickListener(this);
        lilChooseType.setOnClickListener(this);
        lilChooseDate.setOnClickListener(this);
    }


    /**
     * Must run before setButtonClicks and setVisitData, both of which use these view fields.
     */
    private void initReference(View view) {
        lilChooseRetailer = (LinearLayout) view.findViewById(R.id.lilAddVisitChooseRetailer);
        lilChooseDate = (LinearLayout) view.findViewById(R.id.lilAddVisitChooseDate);
        lilChooseRecurrent = (LinearLayout) view.findViewById(R.id.lilAddVisitChooseRecurrent);
        lilAddTasks = (LinearLayout) view.findViewById(R.id.lilAddVisitAddTasks);
        lilChooseType = (LinearLayout) view.findViewById(R.id.lilAddVisitChooseType);
        btnAddVisit = (TextView) view.findViewById(R.id.btnAddVisitSave);
        frmChooseRetailer = (FrameLayout) view.findViewById(R.id.frmAddVisitChooseRetailer);
        frmChooseDate = (FrameLayout) view.findViewById(R.id.frmAddVisitChooseDate);
        tvRetailerInfo = (TextView) view.findViewById(R.id.tvAddVisitRetailerInfo);
        tvRetailerPointInfo = (TextView) view.findViewById(R.id.tvAddVisitRetailerPointInfo);
        tvStoreName = (TextView) view.findViewById(R.id.tvStoreNameRetailerPointInfo);
        tvRetailerAddress = (TextView) view.findViewById(R.id.tvAddVisitRetailerAddress);
        tvLastVisit = (TextView) view.findViewById(R.id.tvAddVisitLastVisit);
        plainedVisitsLayout = (LinearLayout) view.findViewById(R.id.ItemRetailerSellPointPlainedVisitsLayout);
        sellPointPlainedVisitsShowRows = (LinearLayout) view.findViewById(R.id.ItemRetailerSellPointPlainedVisitsShowLayout);
        plainedVisitsDropDownImg = (ImageView) view.findViewById(R.id.ItemRetailerSellPointPlainedVisitsDropDownImg);
        tvDate = (TextView) view.findViewById(R.id.tvAddVisitDate);
        tvRecurrent = (TextView) view.findViewById(R.id.tvAddVisitRecurrent);
        tvTasks = (TextView) view.findViewById(R.id.tvAddVisitTasks);
        tvVisitType = (TextView) view.findViewById(R.id.tvAddVisitType);
        imgPlaceIcon = (ImageView) view.findViewById(R.id.imgAddVisitPlaceIcon);
        mIvWaze = (ImageView) view.findViewById(R.id.imgAddVisitWaze);
    }

    private void wazeNavigation(String mAddress) {
        try
        {
            if(mAddress!=null) {
                String url = "waze://?q=" + mAddress;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }else {
                Toast.makeText(getActivity(),getString(R.string.no_address),Toast.LENGTH_LONG).show();
            }
        }
        catch (ActivityNotFoundException ex  )
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WAZE_ID)));
        }
    }

    /**
     * Fills the form for the given mode and the cached retailer. It runs from onCreateView with
     * the default flag and from onResume with the current mode when no retailer is stored. It also
     * sets mVisitDate in freelance branches and from the date argument.
     */
    public void setVisitData(boolean isFreelance) {
        mIsFreelance = isFreelance;
        if (mRetailer != null) {
            // Default freelance locks the form: it hides the retailer and recurrence choosers,
            // drops the type row's click listener, and fixes the type label and today's date.
            if(mIsDefaultFreelance){
                lilChooseRetailer.setVisibility(View.GONE);
                lilChooseRecurrent.setVisibility(View.GONE);
                lilChooseType.setOnClickListener(null);
                tvVisitType.setText(getString(R.string.free_track));
                mVisitDate = new Date();
                tvDate.setText(DateUtil.getDateObjectFromDate(mVisitDate));
                mIvWaze.setVisibility(View.VISIBLE);
            } else if (isFreelance) {
                tvVisitType.setText(getString(R.string.free_track));
                mVisitDate = new Date();
                tvDate.setText(DateUtil.getDateObjectFromDate(mVisitDate));
                mIvWaze.setVisibility(View.VISIBLE);
            }
            // The lambda reads mRetailer when clicked, so a retailer reloaded in onResume is the
            // one navigated to.
            mIvWaze.setOnClickListener(view -> {
                wazeNavigation(mRetailer.getmAddress());
            });
            plainedVisitsLayout.setVisibility(View.VISIBLE);
            // Each tap flips the rows between GONE and VISIBLE and swaps the arrow drawable to
            // match.
            plainedVisitsLayout.setOnClickListener(view -> {
                if (sellPointPlainedVisitsShowRows.getVisibility() == View.GONE) {
                    sellPointPlainedVisitsShowRows.setVisibility(View.VISIBLE);
                    plainedVisitsDropDownImg.setImageResource(R.drawable.drop_up);
                } else {
                    sellPointPlainedVisitsShowRows.setVisibility(View.GONE);
                    plainedVisitsDropDownImg.setImageResource(R.drawable.drop_down);
                }
            });

            // Rebuilt from the retailer's future visits on each call, so rows never pile up across
            // calls.
            addFutureVisitsInPoint(mRetailer.getmFutureVisits(),sellPointPlainedVisitsShowRows);
            if (mRetailer.getStoreName()!=null && ! mRetailer.getStoreName().isEmpty() ){
                tvStoreName.setVisibility(View.VISIBLE);
                tvStoreName.setText(mRetailer.getStoreName());
            }else {
                tvStoreName.setVisibility(View.GONE);
            }
            tvRetailerAddress.setText(mRetailer.getmAddress());
            // Two formatted strings, "name, id" and "point label, pos id, distribution type",
            // using the comma and comma_3_param resources.
            tvRetailerInfo.setText(getString(R.string.comma,mRetailer.getName(),String.valueOf(mRetailer.getmId())));
            tvRetailerPointInfo.setText(getString(R.string.comma_3_param,getString(R.string.point_num),String.valueOf(mRetailer.getmPosId()),
                    mRetailer.getmDistTypeName()));
            // When there is no previous date, the last-visit label keeps its earlier text.
            if(mRetailer.getmPrevDate()!= null) {
                tvLastVisit.setText(DateUtil.getDateFromStr(mRetailer.getmPrevDate()));
            }
           // The distribution type name picks one of three icons. Any other name leaves the icon
           // background as it was.
           switch (mRetailer.getmDistTypeName()) {
                case "חנות" :
                    imgPlaceIcon.setBackground(getResources().getDrawable(R.drawable.icon_store));
                    break;
                case "דלפק" :
                    imgPlaceIcon.setBackground(getResources().getDrawable(R.drawable.icon_dalpak));
                    break;
                case "ביתן" :
                    imgPlaceIcon.setBackground(getResources().getDrawable(R.drawable.icon_bitan));
                    break;
            }
        }else {
            // With no retailer, freelance still gets today's date and the freelance label, while
            // planned mode hides the planned-visits section.
            if (isFreelance) {
                tvVisitType.setText(getString(R.string.free_track));
                mVisitDate = new Date();
                tvDate.setText(DateUtil.getDateObjectFromDate(mVisitDate));
            } else {
                plainedVisitsLayout.setVisibility(View.GONE);
            }
        }

        // A date passed to newInstance overrides any date set above. If it lies before the current
        // moment, even earlier on the same day, the label shows today and mVisitDate becomes the
        // current moment. That date is what checkForm checks and saves.
        if (getArguments().getSerializable(VISIT_DATE)!=null){
            // This override runs on every setVisitData call, so a date picked in the dialog is
            // replaced again when onResume re-runs this method with no stored retailer.
            mVisitDate = (Date) getArguments().getSerializable(VISIT_DATE);
            tvDate.setText(DateUtil.getDateObjectFromDate(mVisitDate));
            String todayDate = DateUtil.getDateObjectFromDate(Calendar.getInstance().getTime());
            if (new Date().after(mVisitDate)) {
                mVisitDate = new Date();
                tvDate.setText(todayDate);
            }
        }
    }

    /**
     * Clears the container, then adds one tappable grey row per future visit that opens that
     * visit. A null or empty list adds a single "not found" row instead.
     */
    private void addFutureVisitsInPoint(ArrayList<FutureVisit> mFutureVisits,LinearLayout sellPointPlainedVisitsShowRows) {
        sellPointPlainedVisitsShowRows.removeAllViewsInLayout();
        if (mFutureVisits != null && mFutureVisits.size() > 0) {

            for (FutureVisit visit : mFutureVisits) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // setMargins and setPadding take raw pixels, while setTextSize(16) is in scaled
                // pixels, so the rows' spacing changes with screen density.
                params.setMargins(0, 10, 0, 0);
                TextView plainedVisitTv = new TextView(getActivity());
                plainedVisitTv.setTextColor(getResources().getColor(R.color.solid_black));
                plainedVisitTv.setBackgroundColor(getResources().getColor(R.color.light_grey));
                plainedVisitTv.setTextSize(16);
                plainedVisitTv.setLayoutParams(params);
                plainedVisitTv.setPadding(10,15,10,15);
                plainedVisitTv.setText(visit.getmVisitDate());
                plainedVisitTv.setOnClickListener(view -> {
                    showVisitFragment(visit.getmVisitId());
                });
                sellPointPlainedVisitsShowRows.addView(plainedVisitTv);
            }
        }else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 0, 0);
            TextView plannedVisitTv = new TextView(getActivity());
            plannedVisitTv.setTextColor(getResources().getColor(R.color.solid_black));
            plannedVisitTv.setBackgroundColor(getResources().getColor(R.color.light_grey));
            plannedVisitTv.setTextSize(16);
            plannedVisitTv.setLayoutParams(params);
            plannedVisitTv.setPadding(10,15,10,15);
            plannedVisitTv.setText(getString(R.string.blank_space,getString(R.string.not_found),getString(R.string.visits)));
            sellPointPlainedVisitsShowRows.addView(plannedVisitTv);
        }
    }


    /**
     * Opens VisitActivity, not a fragment, for the given visit id, with total_day_visits set to
     * -1.
     */
    private void showVisitFragment(int visitId) {
        Intent intent = new Intent(getActivity(), VisitActivity.class);
        intent.putExtra("visit_id", visitId);
        intent.putExtra("total_day_visits", -1);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lilAddVisitChooseDate:
                // Freelance mode leaves the frame colour as it is, but still opens the picker.
                if (!mIsFreelance) {
                    frmChooseDate.setBackgroundColor(Color.WHITE);
                }
                initDatePicker();
                break;

            case R.id.lilAddVisitChooseRetailer:
                frmChooseRetailer.setBackgroundColor(Color.WHITE);
                // Retailer choice is left to the host, which is told the current mode.
                mListener.onChooseRetailerPressed(mIsFreelance);
                break;

            case R.id.lilAddVisitChooseRecurrent:
                // Ignored in freelance mode. Otherwise a tap while recurrent switches recurrence
                // off at once, and a tap while not recurrent opens the range dialog.
                if (!mIsFreelance) {
                    if (mIsRecurrent) {
                        mIsRecurrent = false;
                        tvRecurrent.setText(R.string.not_recurrent);
                    } else {
                        chooseRecurrentRange();
                    }
                }
                break;

            case R.id.lilAddVisitAddTasks:
                addTasks();
                break;

            // The BaseActivity click-disable flag blocks a second save while one is running.
            // checkForm clears it on its validation failures, and cancelling the planned-visit
            // dialog clears it. On the save path it stays set until onStop clears it.
            case R.id.btnAddVisitSave:
                if (!((BaseActivity) getActivity()).isClickDisable()) {
                    ((BaseActivity) getActivity()).setClickDisable(true);
                    checkForm();
                }
                break;
        }

    }

    /**
     * Reuses the retailer-choose dialog layout: its "all retailers" button only closes the dialog.
     * Closing it without picking a row leaves recurrence off.
     */
    private void chooseRecurrentRange() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_retailer_choose);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView txvTitle = (TextView) dialog.findViewById(R.id.txvDialogTitle);
        if (txvTitle != null) {
            txvTitle.setText(getResources().getString(R.string.add_recurrent_range_title));
        }

        final ListView listView = (ListView) dialog.findViewById(R.id.dialog_retailer_choose_listview);

        TextView txvAllRetailers = (TextView) dialog.findViewById(R.id.dialog_retailer_choose_all_retailers_btn);

        txvAllRetailers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1,
                android.R.id.text1,
                getResources().getStringArray(R.array.recurrent_range));

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the first row (position 0) stores range 1, the third row stores 3, and
                // the label shows that row's text.
                mRecurrentRange = position + 1;
                mIsRecurrent = true;
                tvRecurrent.setText(getResources().getStringArray(R.array.recurrent_range)[position]);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reads the application's global task list. A null or empty list only shows a toast, and
     * otherwise a selection dialog opens whose confirm button merges the picks into tasksId and
     * the tasks label.
     */
    private void addTasks() {
        ResponseGlobalTaskList[] globalTaskList = BaseApplication.getmGlobalTaskList();
        if (globalTaskList != null && globalTaskList.length > 0) {
            final Dialog dialog = new Dialog(getContext());
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_task_choose);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView txvTitle = (TextView) dialog.findViewById(R.id.txvDialogTitle);
            if (txvTitle != null) {
                txvTitle.setText(getResources().getString(R.string.add_task_title));
            }

            final RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.dialog_rv_task_choose);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            SelectTaskAdapter adapter = new SelectTaskAdapter(getActivity(), null);
            recyclerView.setAdapter(adapter);

            TextView tvConfirm = (TextView) dialog.findViewById(R.id.dialog_retailer_choose_all_retailers_btn);
            tvConfirm.setText(R.string.aprove);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every confirm adds the adapter's selected tasks that tasksId does not hold
                    // yet, so tasks picked in earlier dialogs stay in the request once each.
                    // The label gets each matching task name once, skipping names already
                    // contained in its text.
                    for (EventId picked : ((SelectTaskAdapter) recyclerView.getAdapter()).getSelectedTasks()) {
                        boolean isNew = true;
                        for (EventId task : tasksId) {
                            if (task.getmEventId() == picked.getmEventId()) isNew = false;
                        }
                        if (isNew) tasksId.add(picked);
                    }
                    // The global list is fetched again on confirm, so names come from whatever
                    // list is current at that moment.
                    List<ResponseGlobalTaskList> globalTaskLists = Arrays.asList(BaseApplication.getmGlobalTaskList());
                    for (EventId tasks : tasksId) {
                        for (ResponseGlobalTaskList taskList : globalTaskLists) {
                            if (tasks.getmEventId() == taskList.getmId())
                                if (tvTasks != null && tvTasks.getText() != null && !tvTasks.getText().toString().contains(taskList.getmName())) {
                                    tvTasks.append(taskList.getmName() + "\n");
                                }
                        }
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            Toast.makeText(getActivity(), R.string.no_task_list_available, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens a calendar limited to the span from now to two months ahead, with today selected. The
     * approve button keeps the dialog open and shows a toast when the week check refuses the date.
     */
    private void initDatePicker() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_calendar_picker);


        final CalendarPickerView picker = (CalendarPickerView) dialog.findViewById(R.id.dialog_calendar_picker_picker);
        final Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 2);

        Date today = new Date();
        picker.init(today, nextMonth.getTime())
                .withSelectedDate(today);

        Button btnApprove = (Button) dialog.findViewById(R.id.dialog_calendar_picker_btn);

        btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                Date date = picker.getSelectedDate();
                cal.setTime(date);
                // Disabling user from picking date in a status where visit cant be added in this week;
                if (mIsFreelance || checkWeekStatus(DateUtil.getShortDatepaisFormat(date))) {

                    // Writes the label with its own dd/MM/yyyy format and stores the picker's date
                    // as mVisitDate, replacing any earlier date.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    tvDate.setText(sdf.format(picker.getSelectedDate()));
                    mVisitDate = picker.getSelectedDate();
                    lilChooseDate.setBackgroundColor(Color.WHITE);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.cant_save_visit_for_this_week), Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();

    }

    // The first calendar week containing the date decides: only week statuses 1 and 4 allow a visit
    private boolean checkWeekStatus(String date) {
        // The date is refused while the user calendar is not loaded. The week is found by a
        // substring test of the short date against the week's date text. No match means the date
        // is refused.
        ResponseCalendar[] userCalendar = BaseApplication.getmUserCalendar();
        if (userCalendar == null) {
            return false;
        }
        for (ResponseCalendar weekCalendar : userCalendar) {
            if (weekCalendar.getmDate().contains(date)) {
                int weekStatusId = weekCalendar.getmWeekStatusId();
                return weekStatusId == Consts.STATUS_WEEKLY_NOT_APPROVED || weekStatusId == Consts.STATUS_WEEKLY_BUILDING_PLAN;
            }
        }
        return false;
    }

    /**
     * Checks run in order: the date first, then the retailer, then an already planned visit in the
     * same week. Each failure returns before any request is built, and only the first two clear
     * the click-disable flag here.
     */
    public void checkForm() {
        if (mVisitDate == null) {
            frmChooseDate.setBackgroundColor(Color.RED);
            ((BaseActivity) getActivity()).setClickDisable(false);
            return;

        }
        if (mRetailer == null) {
            frmChooseRetailer.setBackgroundColor(Color.RED);
            ((BaseActivity) getActivity()).setClickDisable(false);
            return;
        }
            //Checking if we already planed a visit on requested day
        if (BaseApplication.getmUserCalendar() != null) {
            List<ResponseCalendar> userCalendar = Arrays.asList(BaseApplication.getmUserCalendar());
            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Date date = null;
            try {
                // The date goes through DateUtil's text and is parsed back with dd/MM/yyyy, so
                // only day, month and year feed the week lookup.
                date = sdf.parse(DateUtil.getDateObjectFromDate(mVisitDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            System.out.println(cal.get(Calendar.WEEK_OF_YEAR));
            // WEEK_OF_YEAR follows the default locale's first day of week and minimal-days rule.
            // It is compared with each calendar entry's week number.
            int weekOfYear = cal.get(Calendar.WEEK_OF_YEAR);
            for (ResponseCalendar calendarWeek : userCalendar) {
                if (weekOfYear == calendarWeek.getmWeekNumber()) {
                    for (ResponseVisit visit : calendarWeek.getmEvents()) {
                        // A visit matches only for the same sale point and retailer number, and a
                        // status pair that calculateVisitStatus accepts. The first match opens the
                        // choice dialog and ends checkForm without saving.
                        if (visit.getmPosId() == mRetailer.getmPosId() && visit.getmRetailerNo() == mRetailer.getmUserNo() &&
                                calculateVisitStatus(visit.getmStatus(), calendarWeek.getmWeekStatusId())) {
                            // user can click free or plained visit
                            showPlanedOrFreelanceDialog(visit.getmId());
                            return;
                        }
                    }
                }
            }
        }
        // Reached when the calendar is not loaded or no week holds a matching visit. The request
        // carries id 0L, the formatted date, the recurrence pair, the tasks and the current mode.
        RequestSaveVisit requestSaveVisit = new
                RequestSaveVisit(0L, mRetailer.getmParentNo(), DateUtil.getDateObjectFromDate(mVisitDate),
                mIsRecurrent, mRecurrentRange, mRetailer.getmUserNo(), mRetailer.getmPosId(), tasksId, mIsFreelance);
        mListener.onSaveVisitPressed(requestSaveVisit, mIsFreelance);
    }

    /**
     * Asks the user whether to save a freelance visit or open the planned one. Both buttons leave
     * the click-disable flag set, and only cancelling clears it.
     */
    private void showPlanedOrFreelanceDialog(int visitid) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // set dialog message and title
        alertDialogBuilder.setMessage(R.string.chose_freelance_or_planed_visit);
        alertDialogBuilder.setTitle(R.string.planed_visit_found);
        alertDialogBuilder
                .setPositiveButton(R.string.choose_freelance, (dialog, which) -> {
                    // Saves the request as a freelance visit, ignoring the planned visit
                    // that was found.
                    RequestSaveVisit requestSaveVisit = new
                            RequestSaveVisit(0L, mRetailer.getmParentNo(), DateUtil.getDateObjectFromDate(mVisitDate),
                            mIsRecurrent, mRecurrentRange, mRetailer.getmUserNo(), mRetailer.getmPosId(), tasksId, true);
                    mListener.onSaveVisitPressed(requestSaveVisit, true);
                });

        alertDialogBuilder
                .setNeutralButton(R.string.choose_planed_visit, (dialog, which) -> {
                    // Opens the planned visit with freelance_visit false and finishes the host
                    // activity, so the form is not returned to.
                    Intent intent = new Intent(getActivity(), VisitActivity.class);
                    intent.putExtra("visit_id", visitid);
                    intent.putExtra("total_day_visits", -1);
                    intent.putExtra("freelance_visit", false);
                    startActivity(intent);
                    getActivity().finish();
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Back or an outside touch cancels without saving, so the save button has to be enabled
        // again here.
        alertDialog.setOnCancelListener(dialog -> ((BaseActivity) getActivity()).setClickDisable(false));
        // show it
        alertDialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context itself is the listener. Attaching to any other context fails at once
        // instead of on the first save.
        if (context instanceof OnAddUpdateVisitFragmentListener) {
            mListener = (OnAddUpdateVisitFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnAddUpdateVisitFragmentListener");
        }
    }

    /**
     * Reloads the stored retailer each time the fragment resumes. setVisitData runs again only
     * when none is stored, so a retailer found here is not shown by this method.
     */
    @Override
    public void onResume() {
        super.onResume();
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(getActivity(), "complex_prefs", Context.MODE_PRIVATE);
        mRetailer = complexPreferences.getObject("retailer", ResponseRetailerData.class);
        if (mRetailer==null) {
            setVisitData(mIsFreelance);
        }
    }

    @Override
    public void onStop() {
        // Planned mode drops the stored retailer so that the next form starts without one, and
        // commit persists that removal. Freelance mode keeps the stored retailer.
        if (!mIsFreelance) {
            ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(getActivity(), "complex_prefs", Context.MODE_PRIVATE);
            complexPreferences.removeObject("retailer");
            complexPreferences.commit();
        }
        super.onStop();
        ((BaseActivity) getActivity()).setClickDisable(false);
    }

    // A visit counts as already planned only in week status 3 with visit status 1, 3 or 5
    private boolean calculateVisitStatus(int visitStatusId, int weekStatusId) {
        boolean status = false;
        if (weekStatusId == Consts.STATUS_WEEKLY_APPROVED) {
            status = visitStatusId == Consts.STATUS_TYPE_NEW || visitStatusId == Consts.STATUS_TYPE_APPROVED || visitStatusId == Consts.STATUS_TYPE_NOT_DONE;
        }
        return status;
    }

    /**
     * Implemented by the host activity. onSaveVisitPressed gets the current mode from checkForm,
     * but always true from the dialog's freelance choice.
     */
    public interface OnAddUpdateVisitFragmentListener {
        void onChooseRetailerPressed(boolean isFreelance);

        void onSaveVisitPressed(RequestSaveVisit requestSaveVisit, boolean isFreelance);
    }

}
