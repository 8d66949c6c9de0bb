/*
 * Lists the current week and the four weeks after it, each running from Sunday to Saturday, and
 * lets the user choose one inside AddTaskActivity. onCreateView builds the weeks, finds the
 * RecyclerView and attaches a WeeksAdapter over that list. A tap marks only that week as selected
 * and passes its number and dates to the activity.
 */
package com.lorriria.pais.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.activity.AddTaskActivity;
import com.lorriria.pais.adapter.WeeksAdapter;
import com.lorriria.pais.interfaces.IonInnerClickDialogAdapter;
import com.lorriria.pais.object.Week;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class SelectWeekFragment extends Fragment implements IonInnerClickDialogAdapter {

    public static String TAG = "SelectWeekFragment";

    private RecyclerView mRvSelectWeeks;
    private ArrayList<Week> mArlWeeks = new ArrayList<>();
    private WeeksAdapter mWeeksAdapter;

    public SelectWeekFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_select_week, container, false);
        // getNextWeeks replaces mArlWeeks with a new list, so it must run before setAdapter wraps
        // that list.
        getNextWeeks();
        initUI(view);
        setAdapter();
        return view;
    }

    private void setAdapter() {
        if (mRvSelectWeeks != null) {
            mRvSelectWeeks.setLayoutManager(new LinearLayoutManager(getContext()));
            mWeeksAdapter = new WeeksAdapter(mArlWeeks, getContext(), this);
            mRvSelectWeeks.setAdapter(mWeeksAdapter);
        }
    }


    /**
     * Week i gets number i, from 0 to 4. After the start date is stored, the calendar moves 6 days
     * to the Saturday for the end date, then 1 more to the next Sunday, so the weeks are back to
     * back. Week 0 covers days 0 to 6, and week 4 starts 28 days after the first Sunday.
     */
    private void getNextWeeks() {

        mArlWeeks = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Moves back to the Sunday that starts the current week, whatever the locale's first day
        // of the week. The time of day is kept.
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));

        for (int i = 0; i < 5; i++) {
            Week week = new Week();
            week.setNumWeek(i);
            week.setStartDate(calendar.getTime());
            calendar.add(Calendar.DAY_OF_WEEK, 6);
            week.setEndDate(calendar.getTime());
            calendar.add(Calendar.DAY_OF_WEEK, 1);
            mArlWeeks.add(week);
        }

    }

    private void initUI(View view) {
        mRvSelectWeeks = view.findViewById(R.id.rv_select_weeks);
    }

    @Override
    public void onRadioButtonInnerClick(int position) {

        // Clears every other week, so exactly one week is selected after a tap, unlike the
        // toggling task list.
        for (int j = 0; j < mArlWeeks.size(); j++) {
            if (j == position) {
                mArlWeeks.get(j).setSelected(true);
            } else {
                mArlWeeks.get(j).setSelected(false);
            }
        }

        ((AddTaskActivity) Objects.requireNonNull(getActivity())).setSelectedWeek(mArlWeeks.get(position).getNumWeek());
        ((AddTaskActivity) getActivity()).setSelectedWeekStartEndDate(mArlWeeks.get(position));
        // The whole list is redrawn, because the newly selected row and the one that lost
        // selection both change.
        mWeeksAdapter.notifyDataSetChanged();
    }


}
