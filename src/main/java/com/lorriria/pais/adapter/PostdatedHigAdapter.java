/*
 * Shows result rows with a value date and a total amount, reusing the item_postdated_checkes
 * layout. onBindViewHolder picks how to parse from the amount text: strings with a decimal point
 * go through Float and print with at most two fraction digits, and all others go through Integer.
 * In both paths a non-negative value is black and a negative one is red.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.ResponseHigResultData;

import java.text.DecimalFormat;
import java.util.List;

public class PostdatedHigAdapter extends RecyclerView.Adapter {

    private final List<ResponseHigResultData> postdatedChecksList;
    private final Context mContext;

    public PostdatedHigAdapter(Context context, List<ResponseHigResultData> postdatedChecksList) {
        this.postdatedChecksList = postdatedChecksList;
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_postdated_checkes, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        MyViewHolder viewHolder = (MyViewHolder) holder;

        viewHolder.txtDate.setText(postdatedChecksList.get(position).getValueDate());

        String amount = postdatedChecksList.get(position).getTotalAmount();

        // Each bound amount is written to the error log under the tag "ASD".
        Log.e("ASD", "onBindViewHolder: "+amount );

        // Decimal amounts are shown with up to two fraction digits
        if (amount != null && amount.contains(".")) {
            Float amountInt = 0F;
            if (amount == null
                    || amount.equals("")) {
                viewHolder.txtAmount.setTextColor(Color.RED);

            } else {
                // Float.parseFloat accepts text like "-12.345" but throws NumberFormatException on
                // grouping commas such as "1,200.50".
                amountInt = Float.parseFloat(amount);
                if (amountInt >= 0) {
                    viewHolder.txtAmount.setTextColor(Color.BLACK);
                } else {
                    viewHolder.txtAmount.setTextColor(Color.RED);
                }
            }

            // The default DecimalFormat groups thousands and, with two fraction digits at most,
            // prints 1234.567 as "1,234.57" and 5.0 as "5" in an English locale.
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);

            viewHolder.txtAmount.setText(mContext.getString(R.string.ils_sign_plus_data_float, df.format(amountInt)));

        } else {
            // Amounts that are null, empty or have no dot land here; a null or empty one shows 0
            // in red.
            int amountInt = 0;
            if (amount == null
                    || amount.equals("")) {
                viewHolder.txtAmount.setTextColor(Color.RED);

            } else {
                // Integer.parseInt accepts only a plain signed whole number such as "-150";
                // grouping separators or a trailing minus make it throw.
                amountInt = Integer.parseInt(amount);
                if (amountInt >= 0) {
                    viewHolder.txtAmount.setTextColor(Color.BLACK);
                } else {
                    viewHolder.txtAmount.setTextColor(Color.RED);
                }
            }

            // The int is widened to float for Math.round and then converted back, so 150 prints as
            // 150; a float holds whole numbers exactly only up to 16,777,216.
            viewHolder.txtAmount.setText(mContext.getString(R.string.ils_sign_plus_data, Math.round(amountInt)));

        }

    }

    @Override
    public int getItemCount() {
        return postdatedChecksList.size();
    }

    public ResponseHigResultData getItem(int position) {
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
