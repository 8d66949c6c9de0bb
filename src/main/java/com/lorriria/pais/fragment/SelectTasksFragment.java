/*
 * Lets the user pick tasks from the app-wide task list and save a reminder text for a set of
 * retailers inside AddTaskActivity. onCreateView reads the retailer numbers and positions from the
 * arguments and the chosen start and end dates from the activity, then copies the global task list
 * and shows it. Each tap on a task flips its selection and passes the task to the activity. The
 * save button sends the reminder text, the retailers and both dates as a RequestAddReminder, and a
 * successful reply returns the activity to its main screen.
 */
package com.lorriria.pais.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.TimeoutError;
import com.lorriria.pais.R;
import com.lorriria.pais.activity.AddTaskActivity;
import com.lorriria.pais.adapter.TasksAdapter;
import com.lorriria.pais.interfaces.IonInnerClickDialogAdapter;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestAddReminder;
import com.lorriria.pais.services.objects.request.RetailerInfo;
import com.lorriria.pais.services.objects.response.ResponseGlobalTaskList;
import com.lorriria.pais.services.objects.response.Task;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class SelectTasksFragment extends Fragment implements IonInnerClickDialogAdapter {

    public static String TAG = "SelectTasksFragment";

    private RecyclerView mRvSelectTasks;
    /**
     * Filled from BaseApplication.getmGlobalTaskList() in onCreateView; each item's selected flag
     * is changed in place by taps.
     */
    private ArrayList<ResponseGlobalTaskList> mArlTasks = new ArrayList<>();
    private TasksAdapter mTasksAdapter;
    /**
     * Paired index by index with mRetailerPos in getRetailersNum; either list becomes null if its
     * argument key is missing.
     */
    private ArrayList<Integer> mRetailerNum = new ArrayList<>();
    private ArrayList<Integer> mRetailerPos = new ArrayList<>();
    private EditText mEtReminder;
    private ProgressBar mPbReminder;
    private TextView mTvSave;
    /**
     * Taken from AddTaskActivity when the view is created, so a date chosen after that is not seen
     * here.
     */
    private Date mStartDate, mEndDate;


    public SelectTasksFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_select_tasks, container, false);
        // Arguments and tasks are read before the views are found, and setAdapter needs the
        // RecyclerView that initUI looks up.
        initExtras();
        getTasks();
        initUI(view);
        setAdapter();
        return view;
    }

    private void initExtras() {
        if (getArguments() != null) {
            mRetailerNum = getArguments().getIntegerArrayList("adda");
            mRetailerPos = getArguments().getIntegerArrayList("retaiPos");
            mStartDate = ((AddTaskActivity) Objects.requireNonNull(getActivity())).getSelectedStartDate();
            mEndDate = ((AddTaskActivity) getActivity()).getSelectedEndDate();
        }
    }

    private void initUI(View view) {
        mRvSelectTasks = view.findViewById(R.id.rv_select_tasks);
        mPbReminder = view.findViewById(R.id.pb_reminder);
        mEtReminder = view.findViewById(R.id.et_select_task);
        mTvSave = view.findViewById(R.id.TvSaveBtn);
        mTvSave.setOnClickListener(view1 -> {
            // An empty reminder text is refused with a toast and nothing is sent; a null start or
            // end date is sent as a null string.
            if (mEtReminder != null && mEtReminder.getText() != null && !mEtReminder.getText().toString().isEmpty()) {
                addReminder(new RequestAddReminder(getRetailersNum(), mEtReminder.getText().toString(),
                        getDateFromString(mStartDate), getDateFromString(mEndDate), ""));
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_type_reminder), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Formats a date as day/month/year with a two-digit day and month and a four-digit year in the
     * device locale; a null date gives null.
     */
    private String getDateFromString(Date date) {
        if (date != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            return dateFormat.format(date);
        } else {
            return null;
        }
    }

    /**
     * Builds one RetailerInfo per retailer number, taking the position at the same index. For
     * numbers [101, 205] and positions [0, 3] it gives (101, 0) and (205, 3). mRetailerPos must be
     * at least as long as mRetailerNum, or get(i) throws; if either list is null the result is
     * empty.
     */
    private ArrayList<RetailerInfo> getRetailersNum() {
        ArrayList<RetailerInfo> retailerInfoArrayList = new ArrayList<>();
        if (mRetailerNum != null && mRetailerPos != null) {
            for (int i = 0; i < mRetailerNum.size(); i++) {
                retailerInfoArrayList.add(new RetailerInfo(mRetailerNum.get(i), mRetailerPos.get(i)));
            }
        }
        return retailerInfoArrayList;
    }

    private void getAssignmentsTitles(List<Task> assignments) {
        for (Task task : assignments) {
        }
    }

    private void getTasks() {

        mArlTasks.addAll(Arrays.asList(BaseApplication.getmGlobalTaskList()));

    }

    private void setAdapter() {
        mRvSelectTasks.setLayoutManager(new LinearLayoutManager(getContext()));
        mTasksAdapter = new TasksAdapter(mArlTasks, getContext(), this);
        mRvSelectTasks.setAdapter(mTasksAdapter);
    }

    @Override
    public void onRadioButtonInnerClick(int position) {
        // Toggles only this task, so several tasks can be selected at once;
        // addOrRemoveSelectedTask receives the task after the flip.
        mArlTasks.get(position).setSelected(!mArlTasks.get(position).isSelected());
        ((AddTaskActivity) Objects.requireNonNull(getActivity())).addOrRemoveSelectedTask(mArlTasks.get(position));
        mTasksAdapter.notifyDataSetChanged();
    }

    /**
     * While the bar is shown, the text field and save button are disabled, which blocks another
     * save while a request runs. Nothing changes before initUI has found the progress bar.
     */
    private void showProgressBar(boolean isShow) {
        if (isShow) {
            if (mPbReminder != null) {
                mPbReminder.setVisibility(View.VISIBLE);
                mEtReminder.setEnabled(false);
                mTvSave.setEnabled(false);
            }
        } else {
            if (mPbReminder != null) {
                mPbReminder.setVisibility(View.GONE);
                mEtReminder.setEnabled(true);
                mTvSave.setEnabled(true);
            }
        }
    }

    /**
     * An exception thrown while setting up the request, such as from a host that is not an
     * AddTaskActivity, is caught and ends in the generic error toast with the controls enabled
     * again.
     */
    public void addReminder(RequestAddReminder requestAddReminder) {
        showProgressBar(true);
        try {
            ((AddTaskActivity) Objects.requireNonNull(getActivity())).getService().getController(VolleyController.class).addReminder(requestAddReminder, v -> {
                // A reply after the user left this screen has nothing to show.
                if (!isAdded())
                    return;
                showProgressBar(false);
                // A null reply counts as failure, and the user stays on this screen.
                if (v != null) {
                    Toast.makeText(getActivity(), getString(R.string.reminder_successfully_saved), Toast.LENGTH_SHORT).show();
                    ((AddTaskActivity) getActivity()).gotoMain();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
                }
            }, v -> {
                if (!isAdded())
                    return;
                showProgressBar(false);
                // Error cases are tried in order: a timeout or a session status logs the user out,
                // an error whose text contains the error_volley string shows that string, and
                // anything else shows the data loading error.
                if(v != null && v instanceof TimeoutError && getActivity() instanceof AddTaskActivity) {
                    Toast.makeText(getActivity(), getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                    ((AddTaskActivity) getActivity()).doLogout();
                } else if (getActivity() instanceof AddTaskActivity && v != null && v.networkResponse != null
                        && v.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                    Toast.makeText(getActivity(),getString(R.string.error_session), Toast.LENGTH_LONG).show();
                    ((AddTaskActivity) getActivity()).doLogout();
                } else if (v != null && v.toString().contains(getString(R.string.error_volley))) {
                    Toast.makeText(getContext(), getString(R.string.error_volley), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), getString(R.string.data_loading_error), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            showProgressBar(false);
            e.printStackTrace();
            Toast.makeText(getContext(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

}
