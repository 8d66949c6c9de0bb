/*
 * Shows tasks as rows, each with a radio button and a name, where the checked state mirrors each
 * item's isSelected flag. Clicks on the row or its radio button do not change any state here: they
 * cast the fragment to IonInnerClickDialogAdapter and report the bound position, so updating
 * selection and rebinding is left to the fragment. If no fragment is given, clicks do nothing. The
 * list is stored by reference, so changes the caller makes to it appear after a notify call.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.interfaces.IonInnerClickDialogAdapter;
import com.lorriria.pais.services.objects.response.ResponseGlobalTaskList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TasksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static String TAG = TasksAdapter.class.getSimpleName();
    private ArrayList<ResponseGlobalTaskList> mArlItems;
    private Context mContext;
    private Fragment mFragment;
    private IonInnerClickDialogAdapter radioSelectedListener;


    public TasksAdapter(ArrayList<ResponseGlobalTaskList> _arrlItems, Context _context, Fragment _fragment) {
        mArlItems = _arrlItems;
        mContext = _context;

        // A null fragment leaves mFragment null, which turns both click handlers into no-ops.
        if (_fragment != null) {
            mFragment = _fragment;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {

        View viewCategoryRow = LayoutInflater.from(_parent.getContext())
                .inflate(R.layout.row_radio_adapter, _parent, false);
        return new MainViewHolder(viewCategoryRow);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        MainViewHolder mainViewHolder = (MainViewHolder) viewHolder;
        // Listeners are set again on every bind, so the captured position belongs to the item now
        // shown by this recycled holder.
        setButtonListener(mainViewHolder, position);

        ResponseGlobalTaskList itemModel = mArlItems.get(position);

        // A null entry skips both the checked state and the title update.
        if (itemModel != null) {

            // Both branches set the state explicitly because holders are recycled; otherwise a
            // check mark could carry over from another row.
            if (itemModel.isSelected()) {
                mainViewHolder.rbRowRadio.setChecked(true);
            } else {
                mainViewHolder.rbRowRadio.setChecked(false);
            }

            String itemTitle = itemModel.getmName();
            mainViewHolder.txvItemTitle.setText(itemTitle);

        }
    }

    private void setButtonListener(MainViewHolder _holder, final int _position) {


        _holder.lilParent.setOnClickListener(view -> {
            if (mFragment != null) {
                // The cast throws ClassCastException if the fragment does not implement
                // IonInnerClickDialogAdapter.
                radioSelectedListener = (IonInnerClickDialogAdapter) mFragment;
                radioSelectedListener.onRadioButtonInnerClick(_position);
            }

        });

        // The radio button handles its own clicks, so it needs its own listener to report the same
        // position. Clicking it also checks it locally before this runs.
        _holder.rbRowRadio.setOnClickListener(view -> {
            if (mFragment != null) {
                radioSelectedListener = (IonInnerClickDialogAdapter) mFragment;
                radioSelectedListener.onRadioButtonInnerClick(_position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mArlItems.size();
    }


    /**
     * Get date string.
     *
     * @param _date Date object for parsing.
     *
     * @return Date in format: dd/mm
     */
    private String getDayAndMonth(Date _date) {
        String dateString = null;

        Calendar currCalendar = Calendar.getInstance();
        // Calendar.getInstance uses the device's default time zone, so the day that is read
        // depends on that zone.
        currCalendar.setTime(_date);

        int currDay = currCalendar.get(Calendar.DAY_OF_MONTH);
        int currMonth = currCalendar.get(Calendar.MONTH);

        dateString = currDay + "/" + currMonth;

        return dateString;
    }


    //=============
    //VIEW HOLDER
    //=============

    private class MainViewHolder extends RecyclerView.ViewHolder {

        /**
         * View references looked up once per holder, so binding does no findViewById calls.
         */
        LinearLayout lilParent;
        RadioButton rbRowRadio;
        TextView txvItemTitle;


        MainViewHolder(View _itemView) {
            super(_itemView);
            // These ids must exist in row_radio_adapter, or the fields are null and binding
            // throws.
            lilParent = (LinearLayout) _itemView.findViewById(R.id.lilParent);
            rbRowRadio = (RadioButton) _itemView.findViewById(R.id.rb_row_radio_adapter);
            txvItemTitle = (TextView) _itemView.findViewById(R.id.tv_row_radio_adapter);
        }
    }


}
