/*
 * Shows ItemCheck entries as radio rows. A tap on the radio button or on the row layout of an
 * unchecked item clears every other item's flag and sets this one. It then redraws the whole list
 * and passes the updated list and position to the IonRadioRowClick listener. A tap on an item that
 * is already checked does nothing. setRadio swaps the list, context and listener without notifying
 * the view.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.interfaces.IonRadioRowClick;
import com.lorriria.pais.object.ItemCheck;

import java.util.ArrayList;

public class RadioCheckListAdapter extends RecyclerView.Adapter {

    /**
     * The listener given to the constructor or to setRadio receives this adapter's row clicks.
     */
    private IonRadioRowClick mIonRadioRowClick;
    private ArrayList<ItemCheck> checkList;
    private Context mContext;

    public RadioCheckListAdapter(ArrayList<ItemCheck> checkList, Context context, IonRadioRowClick ionRadioRowClick) {
        this.checkList = checkList;
        mContext = context;
        mIonRadioRowClick = ionRadioRowClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_radio_adapter_right, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        MyViewHolder viewHolder = (MyViewHolder) holder;

        viewHolder.tvTitleRow.setText(checkList.get(position).getiName());
        // The check state comes from the item, not from the button, so recycled holders show each
        // item's own flag.
        viewHolder.rbRow.setChecked(checkList.get(position).isiCheck());
        // The lambda captures the bound position; notifyDataSetChanged rebinds the rows after each
        // selection, which refreshes these listeners.
        viewHolder.rbRow.setOnClickListener(v -> {

            // Example: selecting item 2 in a four-item list clears items 0, 1 and 3, sets item 2,
            // redraws, and reports the list with position 2.
            if (!checkList.get(position).isiCheck()) {
                for (int i = 0; i < checkList.size(); i++) {
                    if (i != position) {
                        checkList.get(i).setiCheck(false);
                    }
                }
                checkList.get(position).setiCheck(true);
                // A full refresh is used because the row that was checked before may be anywhere
                // in the list.
                notifyDataSetChanged();
                mIonRadioRowClick.onRowClick(checkList, position);

            }
        });
        // The row layout repeats the radio button's logic, so a tap anywhere on the row selects
        // it.
        viewHolder.llRow.setOnClickListener(v -> {
            if (!checkList.get(position).isiCheck()) {
                for (int i = 0; i < checkList.size(); i++) {
                    if (i != position) {
                        checkList.get(i).setiCheck(false);
                    }
                }
                checkList.get(position).setiCheck(true);
                notifyDataSetChanged();
                mIonRadioRowClick.onRowClick(checkList, position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return checkList.size();
    }

    /**
     * Replaces the list, context and listener without notifying, so rows redraw only after the
     * caller notifies the adapter.
     */
    public void setRadio(ArrayList<ItemCheck> checkList, Context context, IonRadioRowClick ionRadioRowClick) {
        this.checkList = checkList;
        mContext = context;
        mIonRadioRowClick = ionRadioRowClick;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RadioButton rbRow;
        TextView tvTitleRow;
        LinearLayout llRow;

        public MyViewHolder(View view) {
            super(view);
            llRow = view.findViewById(R.id.lilParent_right);
            tvTitleRow = view.findViewById(R.id.tv_row_radio_adapter_right);
            rbRow = view.findViewById(R.id.rb_row_radio_adapter_right);

        }
    }
}
