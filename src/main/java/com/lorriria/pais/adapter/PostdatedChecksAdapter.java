/*
 * Shows postdated checks as rows with a date and an amount formatted by the ils_sign_plus_data
 * string. onBindViewHolder parses each amount string to a whole number. Non-negative values are
 * drawn in black and negative or missing ones in red, and the row displays the parsed value.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.object.PostdatedChecks;

import java.util.List;

public class PostdatedChecksAdapter extends RecyclerView.Adapter {

    /**
     * Held as given, so changes made by the caller appear only after the adapter is notified.
     */
    private final List<PostdatedChecks> postdatedChecksList;
    private final Context mContext;

    public PostdatedChecksAdapter(Context context, List<PostdatedChecks> postdatedChecksList) {
        this.postdatedChecksList = postdatedChecksList;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_postdated_checkes, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        MyViewHolder viewHolder = (MyViewHolder) holder;

        viewHolder.txtDate.setText(postdatedChecksList.get(position).getDate());

        String amount = postdatedChecksList.get(position).getAmount();
        int amountInt = 0;

        // A null or empty amount leaves amountInt at 0, so the row shows 0 in red. A non-empty
        // string with no digits, or with more digits than an int can hold, makes Integer.parseInt
        // throw.
        if (amount == null || amount.equals("")) {
            viewHolder.txtAmount.setTextColor(Color.RED);

        } else {
            // The amount is display text from GeneralMethods.getNumberWithDecimal: digits with
            // grouping separators and a trailing "-" when negative, so "1,500" is 1500 and "150-"
            // is -150.
            amountInt = Integer.parseInt(amount.replaceAll("\\D", "")) * (amount.endsWith("-") ? -1 : 1);
            // Zero counts as non-negative and is drawn in black.
            if (amountInt >= 0) {
                viewHolder.txtAmount.setTextColor(Color.BLACK);
            } else {
                viewHolder.txtAmount.setTextColor(Color.RED);
            }
        }

        // The parsed int goes into the format string, e.g. "150-" shows as -150 in red.
        viewHolder.txtAmount.setText(mContext.getString(R.string.ils_sign_plus_data, amountInt));

    }

    @Override
    public int getItemCount() {
        return postdatedChecksList.size();
    }

    public PostdatedChecks getItem(int position) {
        return postdatedChecksList.get(position);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtDate, txtAmount;

        public MyViewHolder(View view) {
            super(view);
            txtDate = view.findViewById(R.id.txtPostDatedChecksItemDate);
            txtAmount = view.findViewById(R.id.txtPostDatedChecksItemAmount);
        }
    }
}
