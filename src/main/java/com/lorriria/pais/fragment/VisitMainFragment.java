/*
 * Shows the main menu of a visit in progress and decides when the visit may be closed. Arguments
 * carry the visit definition and its progress, and the host activity must implement
 * OnVisitMainFragListener to receive item selections and the close request. On creation it shows a
 * one-time reminder dialog, fills the menu, then runs checkEnableCloseVisit. That method re-reads
 * the progress from VisitActivity and enables the close button only when the seen flags and task
 * statuses allow it. The host can call it again after progress changes.
 */
package com.lorriria.pais.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.activity.VisitActivity;
import com.lorriria.pais.adapter.VisitMainAdapter;
import com.lorriria.pais.object.TaskChecklistInProcess;
import com.lorriria.pais.object.VisitInProcess;
import com.lorriria.pais.services.objects.request.RequestVisitResults;
import com.lorriria.pais.services.objects.response.ResponseVisit;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.GeneralMethods;
import com.lorriria.pais.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class VisitMainFragment extends Fragment
{
    public static final String TAG = VisitMainFragment.class.getSimpleName();

    private VisitMainAdapter visitAdapter;
    private LinearLayoutManager visitLayoutManager;

    /**
     * Argument keys shared by newInstance and onCreateView.
     */
    public static final String VISIT_IN_PROCESS = "visit_in_process";
    public static final String VISIT_ = "visit_";

    /**
     * Drawable ids passed to the adapter next to the menu titles.
     */
    private static final int visitItemIcons[] =
            {
                    R.drawable.main_v_checklist,
                    R.drawable.main_v_assignment,
                    R.drawable.main_v_sales,
                    R.drawable.main_v_chishgad,
                    R.drawable.main_v_chavot
            };

    /**
     * Tasks whose name equals this text, ignoring case, are treated as reminders.
     */
    private static final String REMINDER = "תזכורת";

    private ResponseVisit mVisit;
    private VisitInProcess mVisitInProcess;
    private RecyclerView visitRecyclerView;
    private Button btnCloseVisit;
    /**
     * Reset to true on each attach and cleared once the reminder check runs, so recreating the
     * view without a new attach shows no dialog again.
     */
    private boolean mDisplayReminder = true;
    private OnVisitMainFragListener mListener;

    public VisitMainFragment()
    {
        // Required empty public constructor
    }

    public static VisitMainFragment newInstance(VisitInProcess visitInProcess, ResponseVisit visit)
    {
        VisitMainFragment fragment = new VisitMainFragment();
        Bundle args = new Bundle();
        args.putParcelable(VISIT_IN_PROCESS, visitInProcess);
        args.putParcelable(VISIT_, visit);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host must implement the listener, otherwise attaching throws; item clicks and the close
     * button call it.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof OnVisitMainFragListener)
        {
            mListener = (OnVisitMainFragListener) context;
            mDisplayReminder = true;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_visit_main, container, false);

        visitRecyclerView = view.findViewById(R.id.recyclerViewVisitActivity);
        btnCloseVisit = view.findViewById(R.id.btnCloseVisit);
        // The close button starts dimmed and inactive until checkEnableCloseVisit enables it.
        btnCloseVisit.setAlpha(0.3f);

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            mVisitInProcess = bundle.getParcelable(VISIT_IN_PROCESS);
            mVisit = bundle.getParcelable(VISIT_);
        }
        // Collects the comments of every reminder task with a non-empty comment. For example,
        // reminders with comments "a" and "" yield one line, and no dialog appears when none
        // qualify.
        if (mVisit.getmTasks() != null)
        {
            if (mDisplayReminder)
            {
                ArrayList<String> comments = new ArrayList<>();
                for (int i = 0; i < mVisit.getmTasks().size(); i++)
                {
                    if (mVisit.getmTasks().get(i).getmName().equalsIgnoreCase(REMINDER) &&
                            mVisit.getmTasks().get(i).getmComment() != null &&
                            !mVisit.getmTasks().get(i).getmComment().isEmpty())
                    {
                        comments.add(mVisit.getmTasks().get(i).getmComment());
                    }
                }
                if (comments.size() > 0)
                {
                    GeneralMethods.createListDialogWithTitleCustom(getActivity(),
                            getString(R.string.reminder),
                            true,
                            comments,
                            s ->
                            {
                            }).show();
                }
                mDisplayReminder = false;
            }

        }

        // The adapter must exist first, because checkEnableCloseVisit calls notifyDataSetChanged
        // on it.
        setupVisitAdapter();
        checkEnableCloseVisit();

        return view;
    }

    /**
     * Runs the same reminder collection as onCreateView, guarded by the same one-time flag.
     */
    private void checkForReminders()
    {
        if (mVisit.getmTasks() != null && mDisplayReminder)
        {
            ArrayList<String> comments = new ArrayList<>();
            for (int i = 0; i < mVisit.getmTasks().size(); i++)
            {
                if (mVisit.getmTasks().get(i).getmName().equalsIgnoreCase(REMINDER) &&
                        mVisit.getmTasks().get(i).getmComment() != null &&
                        !mVisit.getmTasks().get(i).getmComment().isEmpty())
                {
                    comments.add(mVisit.getmTasks().get(i).getmComment());
                }
            }
            if (comments.size() > 0)
            {
                GeneralMethods.createListDialogWithTitleCustom(getActivity(),
                        getString(R.string.reminder),
                        true,
                        comments,
                        s ->
                        {
                        }).show();
            }
            mDisplayReminder = false;
        }
    }

    /**
     * Builds the menu titles from the string array and adds an incentive entry only for users with
     * incentives.
     */
    private void setupVisitAdapter()
    {
        visitLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        String visitArrayList[] = getResources().getStringArray(R.array.visitChecklist);
        List<String> visitList = new ArrayList<>(Arrays.asList(visitArrayList));
        if (!BaseApplication.getUserDetails().isWithIncentives())
        {
            // Without incentives there is no incentive item, so it is marked seen up front;
            // otherwise the close-visit checks that require it could never pass.
            mVisitInProcess.setIncentiveSeen(true);
        }
        else
        {
            visitList.add(getResources().getString(R.string.incentive));
        }
        String visitTitles[] = new String[visitList.size()];
        visitTitles = visitList.toArray(visitTitles);

        visitAdapter = new VisitMainAdapter(visitTitles, visitItemIcons, mVisitInProcess);

        visitRecyclerView.setAdapter(visitAdapter);
        visitRecyclerView.setLayoutManager(visitLayoutManager);
        visitRecyclerView.setHasFixedSize(true);
        // Marks the tapped row's status in its view holder before telling the host which position
        // was chosen.
        visitAdapter.setOnItemClickListener((View itemView, int position, boolean isLongClick) ->
        {
            ((VisitMainAdapter.MyViewHolder) visitRecyclerView.findViewHolderForAdapterPosition(position)).setStatus(true);
            mListener.onVisitItemSelected(position);
        });
    }


    /**
     * Refreshes the list, then returns early, leaving the button as it is, whenever a required
     * condition is unmet; only when every check passes does it enable the close action.
     */
    public void checkEnableCloseVisit()
    {
        visitAdapter.notifyDataSetChanged();
        VisitActivity activity = (VisitActivity) getActivity();
        // Progress is read from the activity rather than from the argument copy, so updates made
        // by the activity are seen.
        VisitInProcess visitInProcess = activity.getVisitInProcess();
        if (visitInProcess == null)
        {
            return;
        }
        boolean CheckEnd = false;
        // Any checklist entry with status 1 ends the method at once; an empty or null checklist
        // counts as passed.
        if (visitInProcess.getmChecklistInProcess() != null && visitInProcess.getmChecklistInProcess().size() > 0)
        {
            for (TaskChecklistInProcess task : visitInProcess.getmChecklistInProcess())
            {
                CheckEnd = task.getmStatus() != 1;
                if (!CheckEnd)
                {
                    return;
                }
            }
        }
        else
        {
            CheckEnd = true;
        }
        // Task entries are checked the same way, and any one with status 1 ends the method.
        if (visitInProcess.getmTaskInProcess() != null && visitInProcess.getmTaskInProcess().size() > 0)
        {
            for (TaskChecklistInProcess task : visitInProcess.getmTaskInProcess())
            {
                CheckEnd = task.getmStatus() != 1;
                if (!CheckEnd)
                {
                    return;
                }
            }
        }

        // With the check-all preference, debt, supplies, sales and incentive must all have been
        // seen.
        if (PreferencesHelper.getVisitCheckAll(Objects.requireNonNull(getActivity())))
        {
            if (!visitInProcess.isDebtSeen() || !visitInProcess.isHishgadSeen() || !visitInProcess.isSalesSeen()
                    || !visitInProcess.isIncentiveSeen())
            {
                return;
            }
        }
        else
        {
            // Otherwise checklist and sales must be seen, and task and incentive as well when the
            // activity's visit has tasks.
            if (activity.mVisit != null && activity.mVisit.getmTasks() != null)
            {
                if (!visitInProcess.isChecklistSeen() || !visitInProcess.isSalesSeen() || !visitInProcess.isTaskSeen()
                        || !visitInProcess.isIncentiveSeen())
                {
                    return;
                }
            }
            else
            {
                if (!visitInProcess.isChecklistSeen() || !visitInProcess.isSalesSeen())
                {
                    return;
                }
            }
        }

        if (CheckEnd)
        {
            btnCloseVisit.setAlpha(1f);
            btnCloseVisit.setOnClickListener((View v) ->
            {
                try
                {
                    // Copies the checklist and task progress into the activity's visit results
                    // before closing.
                    RequestVisitResults requestVisitResults = ((VisitActivity) getActivity()).getVisitResults();
                    requestVisitResults.setmChecklist(TaskChecklistInProcess.convertToCheckList(visitInProcess.getmChecklistInProcess()));
                    requestVisitResults.setmTasks(TaskChecklistInProcess.convertToCheckList(visitInProcess.getmTaskInProcess()));

                    ((VisitActivity) getActivity()).setVisitResults(requestVisitResults);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The host is notified even if building the results threw.
                mListener.onBtnCloseVisitPressed();
            });
        }
        else
        {
            btnCloseVisit.setAlpha(0.3f);
            btnCloseVisit.setOnClickListener(null);
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Dropped so the detached activity isn't called or held by this fragment.
        mListener = null;
    }

    /**
     * Implemented by the host activity to handle a menu position selected in the list and the
     * close-visit press.
     */
    public interface OnVisitMainFragListener
    {
        void onVisitItemSelected(int position);

        void onBtnCloseVisitPressed();
    }
}
