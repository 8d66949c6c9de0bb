/*
 * Shows the details of one planned visit to a retailer's point of sale and lets the user act on
 * it: start it, move its date, change its tasks, postpone it with a cause, open navigation or a
 * parking app, and browse other retailers and future visits at the same point. The visit, retailer
 * and the day's visit total arrive as arguments from newInstance; onCreateView reads them and
 * either fills the screen at once through setVisitUI or first fetches the retailer through
 * getRetailerDetails. Every server action goes through the host activity's VolleyController and
 * reports back in callbacks, which may replace mVisit, refresh the global calendar held by
 * BaseApplication, or clear this visit from the saved in-process list. Most of these paths cast
 * the host to VisitActivity or BaseActivity, so the fragment must sit in an activity of those
 * types that also implements OnVisitDetailsFragListener.
 */
package com.lorriria.pais.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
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
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lorriria.pais.R;
import com.lorriria.pais.activity.BaseActivity;
import com.lorriria.pais.activity.MainActivity;
import com.lorriria.pais.activity.RetailerActivity;
import com.lorriria.pais.activity.VisitActivity;
import com.lorriria.pais.adapter.SelectTaskAdapter;
import com.lorriria.pais.interfaces.IDialogButtonClick;
import com.lorriria.pais.object.ComplexPreferences;
import com.lorriria.pais.object.ListComplexVisitInProcess;
import com.lorriria.pais.object.VisitInProcess;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.EventId;
import com.lorriria.pais.services.objects.request.RequestCalendar;
import com.lorriria.pais.services.objects.request.RequestDeleteVisit;
import com.lorriria.pais.services.objects.request.RequestEvent;
import com.lorriria.pais.services.objects.request.RequestPostponeCancelCause;
import com.lorriria.pais.services.objects.request.RequestPostponeVisit;
import com.lorriria.pais.services.objects.request.RequestRetailerDetails;
import com.lorriria.pais.services.objects.request.RequestSaveVisit;
import com.lorriria.pais.services.objects.request.RequestTransferVisit;
import com.lorriria.pais.services.objects.response.ResponseCalendar;
import com.lorriria.pais.services.objects.response.ResponseCheckList;
import com.lorriria.pais.services.objects.response.ResponseGlobalTaskList;
import com.lorriria.pais.services.objects.response.ResponsePostponeCancelCause;
import com.lorriria.pais.services.objects.response.ResponseRetailerData;
import com.lorriria.pais.services.objects.response.ResponseRetailerDetails;
import com.lorriria.pais.services.objects.response.ResponseVisit;
import com.lorriria.pais.services.objects.response.Task;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.DateUtil;
import com.lorriria.pais.utils.GeneralMethods;
import com.lorriria.pais.utils.IntentUtils;
import com.lorriria.pais.utils.PreferencesHelper;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment that fills the visit details screen and is the click listener for most of its views;
 * onClick dispatches on the view id.
 */
public class VisitDetailsFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = VisitDetailsFragment.class.getSimpleName();


    /**
     * Fallback target opened when no app can handle the default-map "geo:" query in
     * setNavigationClick.
     */
    private static final String GOOGLE_MAPS_ID = "com.google.android.apps.maps";
    /**
     * Store page opened when no app handles the navigation app's own URI scheme in
     * setNavigationClick.
     */
    private static final String WAZE_ID = "market://details?id=com.waze";
    /**
     * Bundle key for the retailer parcel; written in newInstance and read in onCreateView.
     */
    public static final String RETAILER_PARCEL = "retailer_parcel";
    /**
     * Bundle key for the visit parcel; written in newInstance and read in onCreateView.
     */
    public static final String VISIT_PARCEL = "visit_parcel";
    /**
     * Bundle key for the number of visits planned that day, shown as "n from total" in the
     * subtitle.
     */
    public static final String TOTAL_DAY_VISITS = "total_day_visits";
    public static final String IS_FREELANCE = "is_freelance";
    private TextView tvTitle, tvSubTitle, tvPointInfo, tvName, tvVisitDate, tvPhone, tvAddress, tvOrderNum, tvTasklist, tvChecklist,
            tvTz, mTvNamePoint, tvLastVisit;
    private Button btnStartVisit, btnCancelVisit;
    private ImageView btnParking, mIvAvailable;
    private ImageView imgRetailersAtPointDD, imgFutureVisitsDD, imgPlaceIcon, imgNavigation;
    private LinearLayout lilStatrVisit, lilRetailersAtPoint, lilFutureVisits, mLilVisitDetailsFutureVisitsList, mLilVisitDetailsRetailersAtPointList;
    private ListView lvSalePoints;
    /**
     * Host callback set in onAttach and cleared in onDetach; told when the visit should start and
     * when a refreshed visit arrives from the server.
     */
    private OnVisitDetailsFragListener mListener;
    /**
     * The visit on screen; first taken from the arguments, then replaced by the server copy in
     * getUpdatedVisit after tasks are saved.
     */
    private ResponseVisit mVisit;
    /**
     * Retailer of the visit; taken from the arguments or, when absent there, fetched by
     * getRetailerDetails before the UI is filled.
     */
    private ResponseRetailerDetails mRetailer;
    private int mTotalDayVisits;
    /**
     * Set to the day confirmed in the date picker dialog.
     */
    private Date mVisitDate, mNewVisitDate = null;
    /**
     * Day order picked in changeVisitOrder; shown in tvOrderNum.
     */
    private int mVisitOrder;
    private List<String> mRetailerList;
    private NumberPicker numPicker;
    private LinearLayout mLlChooseDate;
    private ImageView imgDateEdit, imgOrderNumEdit;
    /**
     * True once a different day order was picked; then the start button sends an update through
     * updateVisitDate instead of starting the visit.
     */
    private boolean isVisitChanged = false;

    /**
     * Builds the fragment with its arguments in a Bundle so they are restored with the fragment;
     * onCreateView reads them back under the same keys.
     */
    public static VisitDetailsFragment newInstance(ResponseVisit visit, ResponseRetailerDetails retailer, int totalVisits) {
        VisitDetailsFragment fragment = new VisitDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(VISIT_PARCEL, visit);
        bundle.putParcelable(RETAILER_PARCEL, retailer);
        bundle.putInt(TOTAL_DAY_VISITS, totalVisits);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Every branch is keyed by a view id; a view reaches this method only if its listener was
        // set in onCreateView or setVisitUI, and setVisitUI removes some listeners again for
        // visits that may not be acted on.
        switch (v.getId()) {
            case R.id.lilVisitDetailsRetailersAtPoint:
                // Tapping the header toggles the list; the list content is rebuilt from the global
                // retailer list on each expand, so it reflects the data held at that moment.
                if (mLilVisitDetailsRetailersAtPointList.getVisibility() == View.VISIBLE) {
                    mLilVisitDetailsRetailersAtPointList.setVisibility(View.GONE);
                } else {
                    mLilVisitDetailsRetailersAtPointList.setVisibility(View.VISIBLE);
                    ArrayList<ResponseRetailerData> list = getRetailersAtPoint();
                    if (list.size() > 0) {
                        // Old rows are removed before adding, so repeated expands do not stack
                        // duplicate rows.
                        mLilVisitDetailsRetailersAtPointList.removeAllViewsInLayout();
                        addRetailersInPoint(list, mLilVisitDetailsRetailersAtPointList);
                    } else {
                        String notFound = getResources().getString(R.string.not_found) + " " + getResources().getString(R.string.more_retailers_at_the_same_point);
                        addNotFoundTV(mLilVisitDetailsRetailersAtPointList, notFound);
                    }
                }
                break;
            // Same toggle as above, for visits at the same point of sale on days after now.
            case R.id.lilVisitDetailsFutureVisits:
                if (mLilVisitDetailsFutureVisitsList.getVisibility() == View.VISIBLE) {
                    mLilVisitDetailsFutureVisitsList.setVisibility(View.GONE);
                } else {
                    mLilVisitDetailsFutureVisitsList.setVisibility(View.VISIBLE);
                    ArrayList<ResponseVisit> list = getFutureVisits();
                    if (list.size() > 0) {
                        mLilVisitDetailsFutureVisitsList.removeAllViewsInLayout();
                        addFutureVisitsInPoint(list, mLilVisitDetailsFutureVisitsList);
                    } else {
                        String notFound = getResources().getString(R.string.not_found) + " " + getResources().getString(R.string.future_visits);
                        addNotFoundTV(mLilVisitDetailsFutureVisitsList, notFound);
                    }
                }
                break;
            case R.id.tvVisitDetailsName:
                // Opens the retailer screen only for a retailer with a positive id.
                if (mRetailer != null && mRetailer.getmId() > 0) {
                    Intent intent = new Intent(getActivity(), RetailerActivity.class);
                    intent.putExtra("retailer_num", mRetailer.getmUserNo());
                    startActivity(intent);
                }
                break;
            case R.id.tvVisitDetailsTaskList:
                addTaskDialog();
                break;
            case R.id.btnVisitDetailsStartVisit:
                // After a changed day order the button sends the update instead of starting the
                // visit.
                if (isVisitChanged) {
                    updateVisitDate();
                } else {
                    mListener.onStartVisit();
                }
                break;
            case R.id.imgVisitDetailsNavigation:
                setNavigationClick();
                break;
            case R.id.btnVisitDetailsCancelVisit:
                cancelVisit();
                break;
            case R.id.ll_choose_date:
                // Week start is computed by stepping back DAY_OF_WEEK days: with Sunday as 1, on a
                // Wednesday (4) it moves back four days to the previous Saturday and sets the hour
                // to 0; minutes and seconds are kept.
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(DateUtil.getDateObjectFromString(mVisit.getmEventDate()));
                Calendar curDate = Calendar.getInstance();
                curDate.add(Calendar.DAY_OF_MONTH, -curDate.get(Calendar.DAY_OF_WEEK));
                curDate.set(Calendar.HOUR_OF_DAY, 0);

                // Combines with the next condition; with | both status tests are evaluated, and
                // the result is true for an approved or sent-for-approval visit or for a free-path
                // visit.
                boolean isFreeVisitStatusOK = mVisit == null || (mVisit.getmStatus() == Consts.STATUS_TYPE_APPROVED | mVisit.getmStatus() == Consts.STATUS_TYPE_SENT_FOR_APPROVAL) || mVisit.ismFreePath();

                // When the user is not above promoter, the visit date is on or after that Saturday
                // and both status tests pass, the tap returns without opening the date picker; in
                // any other case the picker opens.
                if (!BaseApplication.getIsAbovePromoter() && (curDate.compareTo(selectedDate) <= 0) && isFreeVisitStatusOK && (!mVisit.ismFreePath() || mVisit.getmStatus() == Consts.STATUS_TYPE_APPROVED || mVisit.getmStatus() == Consts.STATUS_TYPE_NEW || mVisit.getmStatus() == Consts.STATUS_TYPE_SENT_FOR_APPROVAL)) {
                    return;
                }
                initDatePicker();
                break;
            case R.id.btnVisitDetailsParking:
                // The stored parking preference selects which intent to start; values other than 0
                // and 1 do nothing.
                switch (PreferencesHelper.getPreferencesParking(getActivity())) {
                    case 0:
                        startActivity(IntentUtils.getPangoIntent(getContext()));
                        break;
                    case 1:
                        startActivity(IntentUtils.getCelloparkIntent(getContext()));
                        break;
                }
                break;
        }
    }

    /**
     * Sends the date change; for a visit in a series a dialog first decides whether the change
     * covers the series, otherwise the single visit is sent at once.
     */
    private void updateVisitDate() {
        if (mVisit != null && mVisit.getIsSeries()) {
            GeneralMethods.createCustomErrorDialogWithTitle(getActivity(), new IDialogButtonClick() {
                @Override
                public void OnPositiveButtonClick() {
                    serviceCall(true);
                }

                @Override
                public void onNegativeClick() {
                    serviceCall(false);
                }

                @Override
                public void onXClick() {

                }
            }, getString(R.string.series_title), getString(R.string.single), getString(R.string.all_series)).show();
        } else {
            serviceCall(false);
        }
    }

    /**
     * Posts the transfer of the visit to the date now shown in tvVisitDate, keeping the current
     * day order; the host must be a VisitActivity with a connected service, otherwise the progress
     * dialog is simply closed.
     */
    private void serviceCall(boolean isSeries) {
        ((VisitActivity) getActivity()).setProgressDialog(true, false);
        if (((VisitActivity) getActivity()).isServiceConnected()) {
            try {
                ((VisitActivity) getActivity()).setProgressDialog(true, false);
                ((VisitActivity) getActivity()).getService().getController(VolleyController.class).postTransferVisit(new RequestTransferVisit(mVisit.getmId(), tvVisitDate.getText().toString(), mVisit.getmDayOrder(), isSeries), response -> {
                    Toast.makeText(getActivity(), getString(R.string.successfully_saved), Toast.LENGTH_SHORT).show();
                    // Reloads the calendar without leaving the screen, so later reads of the
                    // global calendar see the moved visit.
                    updateCalendar(false);
                    ((VisitActivity) getActivity()).setProgressDialog(false, false);
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A timeout and a session error each get their own message; any other
                        // non-null error gets a generic one, and every path closes the progress
                        // dialog.
                        if (error != null && error instanceof TimeoutError) {
                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                        } else if (error != null) {
                            Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                        ((VisitActivity) getActivity()).setProgressDialog(false, false);
                    }
                });
            } catch (Exception e) {

                // Controller lookup may throw; the progress dialog is closed so the screen is not
                // left blocked.
                e.printStackTrace();
                ((VisitActivity) getActivity()).setProgressDialog(false, false);
            }
        } else {
            ((VisitActivity) getActivity()).setProgressDialog(false, false);
        }
    }


    /**
     * Opens a dialog listing the current visit's tasks from an adapter; confirming sends the
     * adapter's selected task ids to updateVisitTasks.
     */
    private void addTaskDialog() {
        ResponseGlobalTaskList[] taskLists = BaseApplication.getmGlobalTaskList();
        // Without a global task list loaded, only a toast is shown.
        if (taskLists != null && taskLists.length > 0) {
            final Dialog dialog = new Dialog(getContext());
            // Touching outside dismisses the dialog without saving.
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_task_choose);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView title = (TextView) dialog.findViewById(R.id.txvDialogTitle);
            if (title != null) {
                title.setText(getResources().getString(R.string.add_task_title));
            }
            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.dialog_rv_task_choose);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            SelectTaskAdapter mAdapter = new SelectTaskAdapter(getActivity(), mVisit.getmTasks());
            recyclerView.setAdapter(mAdapter);
            TextView btnAprove = (TextView) dialog.findViewById(R.id.dialog_retailer_choose_all_retailers_btn);
            btnAprove.setText(R.string.aprove);
            btnAprove.setOnClickListener(v -> {
                // The dialog closes right after the request is sent; the result is reported later
                // by toasts.
                updateVisitTasks(mAdapter.getSelectedTasks());

                dialog.dismiss();
            });
            dialog.show();
        } else {
            Toast.makeText(getActivity(), R.string.no_task_list_available, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds the first calendar day whose date string contains chosenDate and reports true when
     * that day's week status is not approved or a plan still being built; no match returns false.
     */
    private boolean checkWeekStatus(String chosenDate) {
        boolean flag = false;
        ResponseCalendar[] cal = BaseApplication.getmUserCalendar();
        for (ResponseCalendar calendar : cal) {
            // A substring test, so chosenDate must be written the way it appears inside the stored
            // date string.
            if (calendar.getmDate().contains(chosenDate)) {
                int status = calendar.getmWeekStatusId();
                if (status == Consts.STATUS_WEEKLY_NOT_APPROVED || status == Consts.STATUS_WEEKLY_BUILDING_PLAN) {
                    flag = true;
                }
                // Stops at the first matching day even when its status gives false.
                break;
            }
        }

        return flag;
    }

    /**
     * Cancelling is a two-step flow: the server's list of causes is fetched first and shown by
     * showPostponeCancelCause, and only a cause picked there leads to postponeVisit.
     */
    private void cancelVisit() {
        VisitActivity activity = (VisitActivity) getActivity();
        if (activity.isServiceConnected()) {
            try {
                activity.getService().getController(VolleyController.class).getPostponeCancelCause(new RequestPostponeCancelCause(), new Response.Listener<ResponsePostponeCancelCause[]>() {
                    @Override
                    public void onResponse(ResponsePostponeCancelCause[] response) {
                        showPostponeCancelCause(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeout and session errors both toast and log the user out; other errors
                        // are ignored here.
                        if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                            Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            ((BaseActivity) getActivity()).doLogout();
                        } else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            ((BaseActivity) getActivity()).doLogout();
                        }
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
     * Collects retailers from the global list that share this visit's point of sale, leaving out
     * the retailer shown on this screen; needs mVisit and mRetailer to be set.
     */
    private ArrayList<ResponseRetailerData> getRetailersAtPoint() {
        ArrayList<ResponseRetailerData> allRetailersList = BaseApplication.getmRetailersList();
        ArrayList<ResponseRetailerData> retailerAtPoint = new ArrayList<ResponseRetailerData>();
        if (allRetailersList.size() > 0) {
            for (ResponseRetailerData retailer : allRetailersList) {
                if (retailer.getmPosId() == mVisit.getmPosId() && retailer.getmUserNo() != mRetailer.getmUserNo()) {
                    retailerAtPoint.add(retailer);
                }
            }
        }
        return retailerAtPoint;
    }

    /**
     * Adds one tappable grey row per retailer; an empty list gets a single not-found row instead.
     */
    private void addRetailersInPoint(ArrayList<ResponseRetailerData> retailersList, LinearLayout lilRetailersList) {
        if (retailersList.size() > 0) {
            for (ResponseRetailerData retailer : retailersList) {
                LinearLayout.LayoutParams retailerTVParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                retailerTVParam.setMargins(0, 5, 0, 0);
                TextView tvRetailer = new TextView(getActivity());
                tvRetailer.setTextColor(getResources().getColor(R.color.solid_black));
                tvRetailer.setBackgroundColor(getResources().getColor(R.color.light_grey));
                tvRetailer.setTextSize(15);
                tvRetailer.setLayoutParams(retailerTVParam);
                tvRetailer.setPadding(10, 10, 10, 10);
                tvRetailer.setText(retailer.getmName());
                final long mPointId = retailer.getmPosId();
                final long mRetailerUser = retailer.getmUserNo();
                tvRetailer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent salePointsIntent = new Intent(getActivity(), RetailerActivity.class);
                        // CLEAR_TOP means an existing retailer screen in the task is reused rather
                        // than stacked again.
                        salePointsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = new Bundle();
                        bundle.putLong("retailer_num", mRetailerUser);
                        salePointsIntent.putExtras(bundle);
                        startActivity(salePointsIntent);
                    }
                });

                lilRetailersList.addView(tvRetailer);
            }
        } else {
            LinearLayout.LayoutParams retailerTVParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            retailerTVParam.setMargins(0, 5, 0, 0);
            TextView tvRetailer = new TextView(getActivity());
            tvRetailer.setTextColor(getResources().getColor(R.color.solid_black));
            tvRetailer.setBackgroundColor(getResources().getColor(R.color.light_grey));
            tvRetailer.setTextSize(15);
            tvRetailer.setLayoutParams(retailerTVParam);
            tvRetailer.setPadding(10, 10, 10, 10);
            tvRetailer.setText(getString(R.string.blank_space, getString(R.string.not_found), getString(R.string.more_retailers_at_the_same_point)));

            lilRetailersList.addView(tvRetailer);
        }
    }

    /**
     * Clears the layout first, so the message replaces any rows shown before.
     */
    private void addNotFoundTV(LinearLayout layout, String message) {
        layout.removeAllViewsInLayout();
        LinearLayout.LayoutParams TVParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TVParam.setMargins(0, 5, 0, 0);
        TextView textView = new TextView(getActivity());
        textView.setTextColor(getResources().getColor(R.color.solid_black));
        textView.setTextSize(15);
        textView.setLayoutParams(TVParam);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(10, 10, 10, 10);
        textView.setText(message);

        layout.addView(textView);
    }

    /**
     * Scans every day of the global calendar and keeps visits at this visit's point of sale on
     * days after now.
     */
    private ArrayList<ResponseVisit> getFutureVisits() {
        ArrayList<ResponseVisit> futureVisitsList = new ArrayList<ResponseVisit>();
        ResponseCalendar[] calendar = BaseApplication.getmUserCalendar();
        // Compared with the current time: a day parsed as midnight today is before now and so left
        // out; days whose date does not parse are skipped.
        Date todayDate = new Date();
        for (ResponseCalendar day : calendar) {
            Date currentDayDate = DateUtil.getDateObjectFromString(day.getmDate());
            if (currentDayDate != null && currentDayDate.after(todayDate)) {
                List<ResponseVisit> dayVisitsList = day.getmEvents();

                for (ResponseVisit visit : dayVisitsList) {
                    // Matching is by point of sale only, so this visit itself is listed when its
                    // date is in the future.
                    if (visit.getmPosId() == mVisit.getmPosId()) {
                        futureVisitsList.add(visit);
                    }
                }
            }
        }
        return futureVisitsList;
    }

    /**
     * One row per visit showing its formatted date; an empty list gets a single not-found row.
     */
    private void addFutureVisitsInPoint(ArrayList<ResponseVisit> futureVisits, LinearLayout lilFutureVisits) {
        if (futureVisits.size() > 0) {
            for (ResponseVisit futureVisit : futureVisits) {
                LinearLayout.LayoutParams futureVisitTVParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                futureVisitTVParam.setMargins(0, 10, 0, 0);
                TextView tvFutureVisit = new TextView(getActivity());
                tvFutureVisit.setTextColor(getResources().getColor(R.color.solid_black));
                tvFutureVisit.setBackgroundColor(getResources().getColor(R.color.light_grey));
                tvFutureVisit.setTextSize(16);
                tvFutureVisit.setLayoutParams(futureVisitTVParam);
                tvFutureVisit.setPadding(10, 15, 10, 15);
                tvFutureVisit.setText(DateUtil.getDateFromStr(futureVisit.getmEventDate()));
                lilFutureVisits.addView(tvFutureVisit);
            }
        } else {
            LinearLayout.LayoutParams futureVisitTVParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            futureVisitTVParam.setMargins(0, 10, 0, 0);
            TextView tvFutureVisit = new TextView(getActivity());
            tvFutureVisit.setTextColor(getResources().getColor(R.color.solid_black));
            tvFutureVisit.setBackgroundColor(getResources().getColor(R.color.light_grey));
            tvFutureVisit.setTextSize(16);
            tvFutureVisit.setLayoutParams(futureVisitTVParam);
            tvFutureVisit.setPadding(10, 15, 10, 15);
            tvFutureVisit.setText(getString(R.string.blank_space, getString(R.string.not_found), getString(R.string.visits)));
            lilFutureVisits.addView(tvFutureVisit);
        }
    }

    /**
     * Opens navigation to the shown address in the app chosen in preferences; values other than 0
     * and 1 do nothing.
     */
    private void setNavigationClick() {
        switch (PreferencesHelper.getPreferencesNavigation(getActivity()))
        {
            case 0:
                try {
                    if (tvAddress != null && tvAddress.getText().toString() != null) {
                        // The address text is put into the app's own URI scheme as the search
                        // query.
                        Uri locationUri = Uri.parse("waze://?q=" + tvAddress.getText().toString());
                        startActivity(new Intent(Intent.ACTION_VIEW, locationUri));
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.no_address), Toast.LENGTH_LONG).show();
                    }
                } catch (ActivityNotFoundException ex) {
                    // No app handled the scheme, so the store page for that app is opened.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WAZE_ID)));
                }
                break;
            case 1:
                try {
                    if (tvAddress != null && tvAddress.getText().toString() != null) {
                        // "geo:0,0?q=" asks a map app to search for the query text rather than
                        // show fixed coordinates.
                        Uri locationUri = Uri.parse("geo:0,0?q=" + tvAddress.getText().toString());
                        // A chooser lets the user pick among installed map apps.
                        startActivity(Intent.createChooser(new Intent(android.content.Intent.ACTION_VIEW, locationUri), null));
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.no_address), Toast.LENGTH_LONG).show();
                    }
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_MAPS_ID)));
                }
                break;
        }
    }

    /**
     * Saves the visit with the tasks chosen in the task dialog; runs only for users who are not
     * above promoter and with a connected service, otherwise a try-again toast is shown.
     */
    private void updateVisitTasks(ArrayList<EventId> ids) {

        final BaseActivity baseActivity = (BaseActivity) getActivity();


        if (baseActivity.getService() != null && baseActivity.isServiceConnected() && !BaseApplication.getIsAbovePromoter()) {
            try {
                baseActivity.setProgressDialog(true, false);
                // All fields but the task ids are copied from the current visit; the date is cut
                // to the date part of the event date.
                RequestSaveVisit saveVisit =
                        new RequestSaveVisit(mVisit.getmId(), mVisit.getmPromoterNo(), DateUtil.getJustDateFromStr(mVisit.getmEventDate()), false, 0, mVisit.getmRetailerNo(), mVisit.getmPosId(), ids, mVisit.ismFreePath());
                baseActivity.getService().getController(VolleyController.class).postSaveVisit(saveVisit, new Response.Listener<Integer[]>() {
                    @Override
                    public void onResponse(final Integer[] response) {
                        // Clicks are enabled again before the response is handled, so the user can
                        // act while the refresh below runs.
                        baseActivity.setClickDisable(false);
                        baseActivity.setProgressDialog(false, false);
                        // Called before the -1 test, so the fetch runs with the first returned id
                        // even when the server refused the save.
                        getUpdatedVisit(response);

                        // A first element of -1 means the day already holds the maximum number of
                        // visits; any other value is treated as success.
                        if (response[0] == -1) {
                            Toast.makeText(baseActivity, getResources().getString(R.string.exced_max_day_visits), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(baseActivity, getResources().getString(R.string.visit_saved_seccessfuly), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                            Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            ((BaseActivity) getActivity()).doLogout();
                        } else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            ((BaseActivity) getActivity()).doLogout();
                        } else if (error != null) {
                            // Only this generic-error branch re-enables clicks; the logout
                            // branches leave the screen.
                            baseActivity.setClickDisable(false);
                            Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                        baseActivity.setProgressDialog(false, false);
                    }
                });
            } catch (Exception e) {
                baseActivity.setClickDisable(false);
                e.printStackTrace();
                baseActivity.setProgressDialog(false, false);
            }
        } else {
            baseActivity.setClickDisable(false);
            Toast.makeText(baseActivity, getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
            baseActivity.setProgressDialog(false, false);
        }
    }

    /**
     * Shows the causes as a plain list; the delete button postpones with the last tapped cause.
     */
    private void showPostponeCancelCause(final ResponsePostponeCancelCause[] causeList) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_postpone_cancel_cause);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ListView causesListView = (ListView) dialog.findViewById(R.id.dialog_postpone_cancel_cause_list_view);
        Button delete = (Button) dialog.findViewById(R.id.btn_dialog_delete_visit);
        // A one-element array lets the inner listeners update the chosen id; -1 marks that no
        // cause was tapped yet.
        final long[] id = new long[1];
        id[0] = -1;
        ArrayList<String> causesListNames = new ArrayList<String>();
        for (ResponsePostponeCancelCause cause : causeList) {
            causesListNames.add(cause.getmCauseName());
        }
        // Names are added in causeList order, so a row position indexes the same cause in
        // causeList.
        ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, causesListNames);
        causesListView.setAdapter(adapter);
        causesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                id[0] = causeList[position].getmCauseId();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a positive cause id is sent; with none tapped a toast asks for a cause and
                // the dialog stays open.
                if (id[0] > 0) {
                    postponeVisit(id[0]);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.please_select_cancel_cause), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Loads the saved visit from the server by the id in response[0], replaces mVisit, tells the
     * host through onUpdateVisit, and rewrites the task text.
     */
    private void getUpdatedVisit(Integer[] response) {
        final BaseActivity baseActivity = (BaseActivity) getActivity();

        if (baseActivity.getService() != null && baseActivity.isServiceConnected() && !BaseApplication.getIsAbovePromoter()) {
            try {
                baseActivity.setProgressDialog(true, false);
                // The id is sent as a string, e.g. 1234 becomes "1234".
                RequestEvent getEvent = new RequestEvent(response[0] + "");
                baseActivity.getService().getController(VolleyController.class).getVisitDetails(getEvent, new Response.Listener<ResponseVisit>() {
                    @Override
                    public void onResponse(ResponseVisit response) {
                        mVisit = response;
                        mListener.onUpdateVisit(response);
                        // The task text is rebuilt from empty, so it holds only the task names,
                        // one per line, or a not-found message.
                        tvTasklist.setText("");
                        if (mVisit.getmTasks() != null && mVisit.getmTasks().size() > 0) {
                            for (Task task : mVisit.getmTasks()) {
                                tvTasklist.append(task.getmName() + ". \n");
                            }
                        } else {
                            String notFound = getString(R.string.not_found) + " " + getString(R.string.task);
                            tvTasklist.setText(notFound);
                        }
                        baseActivity.setProgressDialog(false, false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                            Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            ((BaseActivity) getActivity()).doLogout();
                        } else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            ((BaseActivity) getActivity()).doLogout();
                        }
                        baseActivity.setProgressDialog(false, false);
                    }
                });
            } catch (Exception e) {
                baseActivity.setClickDisable(false);
                e.printStackTrace();
                baseActivity.setProgressDialog(false, false);
            }
        }
    }

    /**
     * Posts the postpone request with the chosen cause; on success the calendar is reloaded and
     * the user is sent back to the main screen.
     */
    private void postponeVisit(long id) {
        if (id >= 0) {
            VisitActivity activity = (VisitActivity) getActivity();
            if (activity.isServiceConnected()) {
                ((BaseActivity) getActivity()).setProgressDialog(true, false);
                try {
                    // The cause id is narrowed to int for the request.
                    activity.getService().getController(VolleyController.class).postPostponeVisit(new RequestPostponeVisit(mVisit.getmId(), (int) id), response -> {
                        ((BaseActivity) getActivity()).setProgressDialog(false, false);
                        Toast.makeText(getActivity(), getResources().getString(R.string.visit_postponed), Toast.LENGTH_SHORT).show();
                        // true makes updateCalendar open MainActivity and finish this activity
                        // once the calendar arrives.
                        updateCalendar(true);
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                                Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                                ((BaseActivity) getActivity()).doLogout();
                            } else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                ((BaseActivity) getActivity()).doLogout();
                            } else if (getActivity() instanceof VisitActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                ((VisitActivity) getActivity()).doLogout();
                            } else if (error != null) {
                                Toast.makeText(getActivity(), " error:  " + error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            ((BaseActivity) getActivity()).setProgressDialog(false, false);
                        }
                    });
                } catch (IllegalAccessException e) {
                    ((BaseActivity) getActivity()).setProgressDialog(false, false);
                    e.printStackTrace();
                } catch (java.lang.InstantiationException e) {
                    ((BaseActivity) getActivity()).setProgressDialog(false, false);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reloads the user's calendar for a fixed window of months around now, stores it globally, and
     * drops this visit from the saved in-process list; with isOpenMainActivity it then returns to
     * the main screen.
     */
    private void updateCalendar(final boolean isOpenMainActivity) {
        try {
            ((BaseActivity) getActivity()).setProgressDialog(true, false);
            ((BaseActivity) getActivity()).getService().getController(VolleyController.class).getCalendar(new RequestCalendar("", Consts.GET_CALENDAR_PREVIOUS_MONTHS_NUM, Consts.GET_CALENDAR_NEXT_MONTHS_NUM, BaseApplication.getUserDetails().getmUserNo()), new Response.Listener<ResponseCalendar[]>() {
                @Override
                public void onResponse(ResponseCalendar[] response) {
                    // Stored globally, so getFutureVisits, setVisitUI and checkWeekStatus read
                    // this new copy.
                    BaseApplication.setUserCalendar(response);
                    clearVisitFromSaved();
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).setProgressDialog(false, false);
                    }
                    if (getActivity() instanceof VisitActivity) {
                        ((VisitActivity) getActivity()).setProgressDialog(false, false);
                    }
                    if (isOpenMainActivity) {
                        Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                        // CLEAR_TOP removes activities above an existing main screen, and finish
                        // closes this one, so back does not return here.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                        getActivity().finish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                        Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).doLogout();
                    } else if (error != null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                    ((BaseActivity) getActivity()).setProgressDialog(false, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ((BaseActivity) getActivity()).setProgressDialog(false, false);
        }
    }

    /**
     * Removes this visit from the list of visits in process saved under "complex_visit_list" in
     * private preferences; nothing happens when no list is saved.
     */
    private void clearVisitFromSaved() {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(getActivity(), "complex_prefs", Context.MODE_PRIVATE);
        ListComplexVisitInProcess complexVisitInProcess = (ListComplexVisitInProcess) complexPreferences.getObject("complex_visit_list", ListComplexVisitInProcess.class);

        if (complexVisitInProcess != null) {
            List<VisitInProcess> visitsInProcess = complexVisitInProcess.getVisitsInProcessList();
            // With no entries, or a single entry belonging to this visit, the whole key is
            // removed. Otherwise the list is searched for this visit's id.
            if (visitsInProcess.size() == 0 || (visitsInProcess.size() == 1 && visitsInProcess.get(0).getmVisitId() == mVisit.getmId())) {
                complexPreferences.removeObject("complex_visit_list");
                complexPreferences.commit();
            } else {
                VisitInProcess visitToRemove = null;
                // The loop keeps the last visit with this id if several match.
                for (VisitInProcess visit : visitsInProcess) {
                    if (mVisit.getmId() == visit.getmVisitId()) {
                        visitToRemove = visit;
                    }
                }
                if (visitToRemove != null) {
                    // E.g. a saved list of visits 5 and 9 with mVisit id 9 is stored back as just
                    // visit 5; a list without id 9 is left unchanged.
                    visitsInProcess.remove(visitToRemove);
                    complexVisitInProcess.setVisitsInProcessList(visitsInProcess);
                    complexPreferences.putObject("complex_visit_list", complexVisitInProcess);
                    complexPreferences.commit();
                }
            }
        }
    }

    /**
     * Asks for a day order in a picker dialog and marks the visit as changed when it differs from
     * the current order.
     */
    private void changeVisitOrder() {

        final NumberPicker picker = new NumberPicker(getActivity());
        // Offers day orders from 1 to 12.
        picker.setMinValue(1);
        picker.setMaxValue(12);
        FrameLayout layout = new FrameLayout(getActivity());
        layout.addView(picker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));


        TextView title = new TextView(getActivity());
        title.setText(getString(R.string.chose_visit_number));
        title.setGravity(Gravity.CENTER);
        title.setPadding(5, 10, 5, 5);
        title.setTextSize(18);
        title.setTextColor(getResources().getColor(R.color.title_blue));

        new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setCustomTitle(title)
                .setPositiveButton(getResources().getString(R.string.aprove), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking the current order clears the change flag and restores the start
                        // label, so the start button starts the visit again.
                        if (picker.getValue() != mVisit.getmDayOrder()) {
                            isVisitChanged = true;
                            btnStartVisit.setText(getResources().getString(R.string.update_visit));
                        } else {
                            isVisitChanged = false;
                            btnStartVisit.setText(getResources().getString(R.string.start_visit));
                        }
                        mVisitOrder = picker.getValue();
                        if (mVisitOrder == 0) {
                            mVisitOrder = mVisitOrder++;
                        }
                        // The chosen order is shown at once; it is sent only when the start button
                        // is pressed.
                        tvOrderNum.setText(getString(R.string.blank_space, getString(R.string.visit_number), String.valueOf(mVisitOrder)));
                    }
                })
                .setNeutralButton(getResources().getString(R.string.cancel), null).show();
    }

    /**
     * Posts the deletion of this visit for its promoter and event date; success only shows a toast
     * and leaves the screen as it is.
     */
    private void deleteVisit() {
        VisitActivity activity = (VisitActivity) getActivity();
        if (activity.isServiceConnected()) {
            try {
                RequestDeleteVisit deleteVisit = new RequestDeleteVisit(mVisit.getmId(), mVisit.getmPromoterNo(), mVisit.getmEventDate(), false, false);
                activity.getService().getController(VolleyController.class).postDeleteVisit(deleteVisit, response -> {
                    Toast.makeText(getActivity(), getResources().getString(R.string.visit_deleted_seccessfuly), Toast.LENGTH_SHORT).show();
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                            Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            ((BaseActivity) getActivity()).doLogout();
                        } else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            ((BaseActivity) getActivity()).doLogout();
                        } else if (getActivity() instanceof VisitActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            ((VisitActivity) getActivity()).doLogout();
                        } else if (error != null && error.toString().contains(getString(R.string.error_volley))) {
                            Toast.makeText(getActivity(), getString(R.string.error_volley), Toast.LENGTH_SHORT).show();
                        }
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
     * Shows a calendar dialog from today to one year ahead with the visit's date preselected;
     * confirming a weekday writes it to tvVisitDate and sends the change.
     */
    private void initDatePicker() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_calendar_picker);
        final CalendarPickerView calendar = (CalendarPickerView) dialog.findViewById(R.id.dialog_calendar_picker_picker);

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        Date toDay = new Date();
        Date selectedDate = new Date();
        // Today is the default when the visit has no date.
        if (mVisit != null && mVisit.getmEventDate() != null) {
            selectedDate = DateUtil.getDateObjectFromString(mVisit.getmEventDate());
        }

        // withSelectedDate needs a non-null date between today and the end date, otherwise the
        // library throws, so a past visit date selects today. The end date is exclusive, so the
        // last selectable day is the day before the same date next year.
        calendar.init(toDay, nextYear.getTime())
                .withSelectedDate(selectedDate != null && selectedDate.before(toDay) ? toDay : selectedDate);


        Button btn = (Button) dialog.findViewById(R.id.dialog_calendar_picker_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar _calendar = Calendar.getInstance();
                _calendar.setTime(calendar.getSelectedDate());
                // Fridays and Saturdays are refused with a toast and the dialog stays open.
                if (_calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY || _calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.weekend_error), Toast.LENGTH_SHORT).show();
                } else {
                    // E.g. the 5th of March is shown as 05/03 followed by the four-digit year, the
                    // form serviceCall later sends.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    tvVisitDate.setText(format.format(calendar.getSelectedDate()));
                    mNewVisitDate = calendar.getSelectedDate();
                    dialog.dismiss();
                    // The change is sent right after confirming, through the series check in
                    // updateVisitDate.
                    updateVisitDate();
                }
            }
        });
        dialog.show();
    }

    /**
     * The host must implement OnVisitDetailsFragListener; otherwise attaching throws, so a wrong
     * host fails at once rather than on the first callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnVisitDetailsFragListener) {
            mListener = (OnVisitDetailsFragListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Binds the views, sets the click listeners, reads the arguments and fills the screen,
     * directly or after fetching the retailer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_visit_details, container, false);
        btnStartVisit = (Button) view.findViewById(R.id.btnVisitDetailsStartVisit);
        btnCancelVisit = (Button) view.findViewById(R.id.btnVisitDetailsCancelVisit);
        btnParking = (ImageView) view.findViewById(R.id.btnVisitDetailsParking);
        mIvAvailable = (ImageView) view.findViewById(R.id.btnVisitDetailsAvailable);
        imgFutureVisitsDD = (ImageView) view.findViewById(R.id.imgVisitDetailsFutureVisitsDD);
        imgRetailersAtPointDD = (ImageView) view.findViewById(R.id.imgVisitDetailsRetailersAtPointDD);
        imgPlaceIcon = (ImageView) view.findViewById(R.id.imgVisitDetailsPlaceIcon);
        tvChecklist = (TextView) view.findViewById(R.id.tvVisitDetailsChecklist);
        tvTasklist = (TextView) view.findViewById(R.id.tvVisitDetailsTaskList);
        tvAddress = (TextView) view.findViewById(R.id.tvVisitDetailsAddress);
        imgNavigation = (ImageView) view.findViewById(R.id.imgVisitDetailsNavigation);
        tvLastVisit = (TextView) view.findViewById(R.id.tvVisitDetailsLastVisit);
        tvName = (TextView) view.findViewById(R.id.tvVisitDetailsName);
        tvOrderNum = (TextView) view.findViewById(R.id.tvVisitDetailsOrderNum);
        tvPhone = (TextView) view.findViewById(R.id.tvVisitDetailsPhone);
        tvPointInfo = (TextView) view.findViewById(R.id.tvVisitDetailsPointInfo);
        tvTitle = (TextView) view.findViewById(R.id.tvVisitDetailsTitle);
        tvSubTitle = (TextView) view.findViewById(R.id.tvVisitDetailsSubTitle);
        tvTz = (TextView) view.findViewById(R.id.tvVisitDetailsTz);
        mTvNamePoint = view.findViewById(R.id.tvVisitDetailsNamePoint);
        tvVisitDate = (TextView) view.findViewById(R.id.tvVisitDetailDate);
        mLlChooseDate = (LinearLayout) view.findViewById(R.id.ll_choose_date);
        // The date row is listened to here; navigation and name listeners are set later in
        // setVisitUI, which may also remove some of the listeners set below.
        mLlChooseDate.setOnClickListener(this);

        lilStatrVisit = (LinearLayout) view.findViewById(R.id.lilVisitDetailsStartVisit);
        lilFutureVisits = (LinearLayout) view.findViewById(R.id.lilVisitDetailsFutureVisits);
        lilRetailersAtPoint = (LinearLayout) view.findViewById(R.id.lilVisitDetailsRetailersAtPoint);
        mLilVisitDetailsFutureVisitsList = (LinearLayout) view.findViewById(R.id.lilVisitDetailsFutureVisitsList);
        mLilVisitDetailsRetailersAtPointList = (LinearLayout) view.findViewById(R.id.lilVisitDetailsRetailersAtPointList);
        lvSalePoints = (ListView) view.findViewById(R.id.lvVisitDetailsSalePoints);
        // The parking icon matches the app that a parking click will open; other values keep the
        // layout's background.
        switch (PreferencesHelper.getPreferencesParking(getActivity())){
            case 0:
                btnParking.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.pango));
                break;
            case 1:
                btnParking.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.cellopark));
                break;
        }
        btnStartVisit.setOnClickListener(this);
        btnCancelVisit.setOnClickListener(this);
        btnParking.setOnClickListener(this);
        lilRetailersAtPoint.setOnClickListener(this);
        lilFutureVisits.setOnClickListener(this);
        tvTasklist.setOnClickListener(this);

        Bundle args = getArguments();
        // Without arguments nothing is filled and the screen stays as laid out.
        if (args != null) {
            mVisit = args.getParcelable(VISIT_PARCEL);
            mRetailer = args.getParcelable(RETAILER_PARCEL);
            mTotalDayVisits = args.getInt(TOTAL_DAY_VISITS, 0);


            // A missing retailer is fetched first; setVisitUI runs from the response, since it
            // reads mRetailer.
            if (mRetailer != null) {
                setVisitUI();
            } else {
                getRetailerDetails();
            }

            // Decided from the retailer in the arguments; when the retailer is fetched instead,
            // the icon stays hidden.
            if (mRetailer != null && mRetailer.isAvailable()) {
                mIvAvailable.setVisibility(View.VISIBLE);
            } else {
                mIvAvailable.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Fills every text view from mVisit and mRetailer and hides the visit actions when the visit
     * may not be acted on; both must be set before this runs.
     */
    private void setVisitUI() {
        tvTitle.setText("");

        // Same week start as in onClick: stepping back DAY_OF_WEEK days gives the previous
        // Saturday at hour 0.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(DateUtil.getDateObjectFromString(mVisit.getmEventDate()));
        Calendar curDate = Calendar.getInstance();
        curDate.add(Calendar.DAY_OF_MONTH, -curDate.get(Calendar.DAY_OF_WEEK));
        curDate.set(Calendar.HOUR_OF_DAY, 0);

        // The visit actions stay available only for a visit of the current week or later in an allowed status
        if (!(!BaseApplication.getIsAbovePromoter() && curDate.compareTo(selectedDate) <= 0 && (mVisit == null || mVisit.getmStatus() == Consts.STATUS_TYPE_APPROVED || mVisit.ismFreePath()) && (!mVisit.ismFreePath() || mVisit.getmStatus() == Consts.STATUS_TYPE_APPROVED || mVisit.getmStatus() == Consts.STATUS_TYPE_NEW || mVisit.getmStatus() == Consts.STATUS_TYPE_SENT_FOR_APPROVAL))) {
            // Hiding the block is not enough, so the listeners are removed as well.
            lilStatrVisit.setVisibility(View.GONE);
            tvTasklist.setOnClickListener(null);
            btnStartVisit.setOnClickListener(null);
            btnCancelVisit.setOnClickListener(null);
        }

        if (mVisit != null) {
            // Copies the user's incentives flag onto the visit.
            mVisit.setWithIncentives(BaseApplication.getUserDetails().isWithIncentives());

            tvTitle.setText(getString(R.string.visit_status) + ": ");
            tvTitle.append(mVisit.getmStatusName());

            tvAddress.setText(mVisit.getmAddress());
            // Navigation is offered only when the visit has an address; the icon follows the
            // navigation preference.
            if (mVisit.getmAddress() != null) {
                switch (PreferencesHelper.getPreferencesNavigation(getActivity())) {
                    case 0:
                        imgNavigation.setBackground(getActivity().getDrawable(R.drawable.waze));
                        break;
                    case 1:
                        imgNavigation.setBackground(getActivity().getDrawable(R.drawable.google_maps));
                        break;
                }
                imgNavigation.setOnClickListener(this);
            }
            if (mVisit.getmLastVisitDate() != null && !mVisit.getmLastVisitDate().isEmpty() && !mVisit.getmLastVisitDate().equals("")) {
                tvLastVisit.setText(DateUtil.getDateFromStr(mVisit.getmLastVisitDate()));
            } else
                tvLastVisit.setText(getString(R.string.does_not_exist));

            // Uses mRetailer's id, so this line needs the retailer loaded.
            tvName.setText(getString(R.string.comma, mVisit.getmRetailerName(), String.valueOf(mRetailer.getmId())));
            tvName.setOnClickListener(this);

            // The retailer's phone comes first, the point's phone second, and a does-not-exist
            // text last.
            if (mVisit.getmRetailerPhone() != null && !mVisit.getmRetailerPhone().isEmpty() && !mVisit.getmRetailerPhone().equals("")) {
                tvPhone.setText(mVisit.getmRetailerPhone());
            } else if (mVisit.getmPosPhone() != null && !mVisit.getmPosPhone().isEmpty() && !mVisit.getmPosPhone().equals("")) {
                tvPhone.setText(mVisit.getmPosPhone());
            } else {
                tvPhone.setText(getString(R.string.does_not_exist));
            }

            // Finds this visit in the day lists of the global calendar to show its place in the
            // day.
            ResponseCalendar[] cal = BaseApplication.getmUserCalendar();

            for (ResponseCalendar calendar : cal) {
                List<ResponseVisit> visits = calendar.getmEvents();
                // The break leaves only the inner loop; the outer loop keeps scanning the other
                // days.
                for (int i = 0; i < visits.size(); i++) {
                    if (visits.get(i).getmId() == mVisit.getmId()) {
                        // The index is made 1-based: the third visit of the day has i 2, shown as
                        // 3 from mTotalDayVisits.
                        tvSubTitle.setText(mVisit.getmRetailerName() + ", " + ++i + " " + getString(R.string.from) + " " + mTotalDayVisits + ", " + DateUtil.getDateFromStr(mVisit.getmEventDate()));
                        break;
                    }
                }
            }
            tvTz.setText(getString(R.string.blank_space, getString(R.string.id_shortcut), String.valueOf(mRetailer.getmId())));
            mTvNamePoint.setText(mRetailer.getDistName());
            tvPointInfo.setText(getString(R.string.comma, mVisit.getmPosTypeName(), String.valueOf(mVisit.getmPosId())));

            if (mVisit.getmEventDate() != null && !mVisit.getmEventDate().isEmpty() && !mVisit.getmEventDate().equals("")) {
                tvVisitDate.setText(DateUtil.getDateFromStr(mVisit.getmEventDate()));
            } else {
                tvVisitDate.setText(getString(R.string.does_not_exist));
            }


            tvOrderNum.setText(getString(R.string.blank_space, getString(R.string.visit_number), String.valueOf(mVisit.getmDayOrder())));
            // Headers are written first and the names appended; an empty list replaces the header
            // with a not-found text.
            tvChecklist.setText(getString(R.string.checklist) + ": \n");
            tvTasklist.setText(getString(R.string.task) + ": \n");

            if (mVisit != null && mVisit.getmCheckList() != null && mVisit.getmCheckList().size() > 0) {
                for (ResponseCheckList chkList : mVisit.getmCheckList()) {
                    tvChecklist.append("   -" + chkList.getmName() + ". \n");
                }
            } else {
                String notFound = getString(R.string.not_found_single) + " " + getString(R.string.checklist);
                tvChecklist.setText(notFound);
            }
            if (mVisit.getmTasks() != null && mVisit.getmTasks().size() > 0) {
                for (Task task : mVisit.getmTasks()) {
                    tvTasklist.append(task.getmName() + ". \n");
                }
            } else {
                String notFound = getString(R.string.not_found) + " " + getString(R.string.task);
                tvTasklist.setText(notFound);
            }
            // Three fixed type names each select an icon; any other name leaves the layout's icon.
            switch (mVisit.getmDistTypeName()) {
                case "דלפק":
                    imgPlaceIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_dalpak));
                    break;
                case "ביתן":
                    imgPlaceIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_bitan));
                    break;
                case "חנות":
                    imgPlaceIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_store));
                    break;
            }

            // Visit details, when present, are shown at once in a message dialog titled with the
            // visit's name.
            if (mVisit.getmDetails() != null && !mVisit.getmDetails().isEmpty()) {
                GeneralMethods.createSimpleMessageDialog(getActivity(), GeneralMethods.nullCheck(mVisit.getmName()), mVisit.getmDetails(), getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, true, true).show();
            }
        }
    }

    /**
     * Fetches the retailer of this visit and fills the screen once it arrives; a failure to start
     * the request shows a generic toast and the screen stays unfilled.
     */
    private void getRetailerDetails() {
        try {
            RequestRetailerDetails retailerDetails = new RequestRetailerDetails(mVisit.getmRetailerNo());
            ((VisitActivity) getActivity()).getService().getController(VolleyController.class).getRetailerDetails(retailerDetails, new Response.Listener<ResponseRetailerDetails>() {
                @Override
                public void onResponse(ResponseRetailerDetails response) {
                    mRetailer = response;
                    // The UI is filled here because onCreateView skipped it without a retailer.
                    setVisitUI();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                        Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).doLogout();
                    } else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                        Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                        ((BaseActivity) getActivity()).doLogout();
                    } else if (error != null && error.toString().contains(getString(R.string.error_volley))) {
                        Toast.makeText(getActivity(), getString(R.string.error_volley), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Drops the host reference so a callback arriving after detach cannot reach the old activity
     * through mListener.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callbacks the host provides: start the visit, and take a refreshed visit after its tasks
     * were saved.
     */
    public interface OnVisitDetailsFragListener {
        public void onStartVisit();

        public void onUpdateVisit(ResponseVisit visit);
    }
}
