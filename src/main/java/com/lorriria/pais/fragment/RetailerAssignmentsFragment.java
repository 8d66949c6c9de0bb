/*
 * Shows the task names of one visit, loaded from the server by the visit id passed in the
 * arguments as "event_id". onCreateView binds the views and an ArrayAdapter over assignmentsList,
 * then starts the load. The success callback refills that same list and notifies the adapter, so
 * the ListView shows the new names. A progress bar shows while the request runs and is hidden on
 * success and on failure. A not-found text appears when the id is not positive, the visit is null,
 * it has no tasks, or the request fails with neither a timeout nor a session error.
 */
package com.lorriria.pais.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.TimeoutError;
import com.lorriria.pais.R;
import com.lorriria.pais.activity.BaseActivity;
import com.lorriria.pais.activity.RetailerActivity;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestEvent;
import com.lorriria.pais.services.objects.response.ResponseVisit;
import com.lorriria.pais.services.objects.response.Task;
import com.lorriria.pais.utils.Consts;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RetailerAssignmentsFragment extends Fragment {

    public static String TAG = "RetailerAssignmentsFragment";

    private FrameLayout mBtnBack;
    private TextView mTxvAssignmentDateAndAddress, mTasksNotFound;
    /**
     * Visit id from the arguments, or 0 when the key is missing; 0 makes the load show the
     * not-found text without calling the server.
     */
    private int mVisitId;
    private ProgressBar mAssignmentsProgressBar;
    private ResponseVisit mVisit;

    private ListView mLvAssignments;
    private ArrayAdapter<String> mAssignmentsAdapter;
    /**
     * Backing list of the adapter. It is cleared and refilled in place rather than replaced,
     * because the adapter holds this same instance.
     */
    private ArrayList<String> assignmentsList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_blank_retailer_assigments, container, false);


        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle.
        mVisitId = getArguments().getInt("event_id", 0);
        mBtnBack = rootView.findViewById(R.id.btnBack);
        mTxvAssignmentDateAndAddress = rootView.findViewById(R.id.assignmentDateAndAddress);
        mTasksNotFound = rootView.findViewById(R.id.tasksNotFound);
        mAssignmentsProgressBar = rootView.findViewById(R.id.assignmentsProgressBar);
        mLvAssignments = rootView.findViewById(R.id.lvAssignments);
        // requireNonNull throws when the fragment has no Context, which the adapter needs to
        // inflate its rows.
        mAssignmentsAdapter =
                new ArrayAdapter<>(Objects.requireNonNull(getContext()), android.R.layout.simple_list_item_1, android.R.id.text1, assignmentsList);
        mLvAssignments.setAdapter(mAssignmentsAdapter);

        setButtonClicks();

        // Runs after the adapter is set, so the success callback can notify it.
        getVisitDataFromServer(mVisitId);

        return rootView;
    }

    private void setButtonClicks() {
        if (mBtnBack != null)
            mBtnBack.setOnClickListener(vie -> {
                // Returns to the previous entry on the activity's back stack.
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStack();
            });
    }

    /**
     * The guard tests the field mVisitId while the request uses the parameter id; onCreateView
     * passes mVisitId, so both hold the same value there.
     */
    public void getVisitDataFromServer(int id) {
        if (mVisitId > 0) {
            try {
                // The host must be a RetailerActivity; an exception thrown while starting the
                // request, such as a failed cast, is caught below and hides the progress bar
                // again.
                showLocalProgressBar(true);
                ((RetailerActivity) getActivity()).getService().getController(VolleyController.class)
                        .getVisitDetails(new RequestEvent(String.valueOf(id)),
                                visit -> {
                                    mVisit = visit;
                                    if (mVisit != null) {
                                        showNotFoundError(false);
                                        // Example: a visit with three tasks fills three rows. With
                                        // zero tasks the not-found text shows and the list is left
                                        // as it was.
                                        if (mVisit.getmTasks().size() > 0) {
                                            getAssignmentsTitles(visit.getmTasks());
                                            mAssignmentsAdapter.notifyDataSetChanged();
                                        } else
                                            showNotFoundError(true);

                                        // Date and address are joined with one space, whatever the
                                        // task count.
                                        String txtAssignmentDateAndAddress =
                                                visit.getmEventDate() + " " + visit.getmAddress();
                                        if (mTxvAssignmentDateAndAddress != null)
                                            mTxvAssignmentDateAndAddress.setText(txtAssignmentDateAndAddress);

                                    } else {
                                        showNotFoundError(true);
                                    }
                                    showLocalProgressBar(false);
                                },
                                error -> {
                                    // A reply after the user left this screen has nothing to show.
                                    if (!isAdded())
                                        return;
                                    if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                                        Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                                        ((BaseActivity) getActivity()).doLogout();
                                    } else if (getActivity() instanceof RetailerActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                        // A status code equal to Consts.ERROR_STATUS_SESSION logs
                                        // the user out, but only when the host is a
                                        // RetailerActivity.
                                        Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                        ((RetailerActivity) getActivity()).doLogout();
                                    } else {
                                        // The extra toast appears only when the error's text
                                        // contains the R.string.error_volley string; the not-found
                                        // text shows either way.
                                        if (error != null && error.toString().contains(getString(R.string.error_volley)))
                                            Toast.makeText(getContext(), getString(R.string.error_volley), Toast.LENGTH_LONG).show();

                                        showNotFoundError(true);
                                    }
                                    // The progress bar is hidden on every error path of a shown
                                    // screen as well as on success.
                                    showLocalProgressBar(false);
                                });

            } catch (Exception e) {
                // The not-found text is left as it was on this path; only a toast tells the user.
                e.printStackTrace();
                Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                showLocalProgressBar(false);
            }
        } else {
            // A non-positive id never reaches the server.
            showNotFoundError(true);
            showLocalProgressBar(false);
        }
    }

    /**
     * Fills the backing list with the names in task order, in place of any earlier load's names.
     */
    private void getAssignmentsTitles(List<Task> tasks) {
        assignmentsList.clear();
        for (Task task : tasks) {
            assignmentsList.add(task.getmName());
        }
    }

    private void showLocalProgressBar(boolean isActivated) {
        // The view is null until onCreateView binds it, so earlier calls do nothing.
        if (mAssignmentsProgressBar != null)
            if (isActivated) {
                mAssignmentsProgressBar.setVisibility(View.VISIBLE);
            } else {
                mAssignmentsProgressBar.setVisibility(View.GONE);
            }
    }

    private void showNotFoundError(boolean isActivated) {
        // Same null guard as the progress bar, for the same reason.
        if (mTasksNotFound != null)
            if (isActivated) {
                mTasksNotFound.setVisibility(View.VISIBLE);
            } else {
                mTasksNotFound.setVisibility(View.GONE);
            }
    }
}
