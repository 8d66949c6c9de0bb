/*
 * Shows guarantee entries as date, type and amount rows, turning each amount's display text back
 * into an int to color it and to fill the shown amount. Negative amounts are red, and so is a null
 * or empty one; zero and above are black.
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
import com.lorriria.pais.object.Guarantee;

import java.util.List;

/**
 * Extends the raw adapter type, so onBindViewHolder casts each holder to MyViewHolder, which
 * onCreateViewHolder always creates.
 */
public class GuaranteeAdapter extends RecyclerView.Adapter {
    private final Context mContext;
    private final List<Guarantee> guaranteeList;

    public GuaranteeAdapter(Context context, List<Guarantee> list) {
        guaranteeList = list;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_guarantee, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
        MyViewHolder holder = (MyViewHolder) hold;
        // Stays 0 when the amount is null or empty, so such a row shows 0 in red.
        int number = 0;

        String amount = guaranteeList.get(position).getAmount();
        if (amount != null && !amount.equals("")) {
            // The amount is display text from GeneralMethods.getNumberWithDecimal: digits with
            // grouping separators and a trailing "-" when negative, so "1,500" is 1500 and "150-"
            // is -150.
            number = Integer.parseInt(amount.replaceAll("\\D", "")) * (amount.endsWith("-") ? -1 : 1);
            // An amount with no digits, or with more digits than an int can hold, makes parseInt
            // throw before this point.
            if (number >= 0) {
                holder.txtAmount.setTextColor(Color.BLACK);
            } else {
                holder.txtAmount.setTextColor(Color.RED);
            }
        } else {
            holder.txtAmount.setTextColor(Color.RED);

        }

        holder.txtDate.setText(guaranteeList.get(position).getDate());
        holder.txtType.setText(guaranteeList.get(position).getType());
        // The parsed int, not the original amount text, fills the resource's format, so the row
        // shows the number as that format renders it.
        holder.txtAmount.setText(mContext.getString(R.string.ils_sign_plus_data, number));

    }

    @Override
    public int getItemCount() {
        return this.guaranteeList.size();
    }

    public Guarantee getItem(int position) {
        return this.guaranteeList.get(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtDate, txtAmount, txtType;

        public MyViewHolder(View view) {
            super(view);
            this.txtDate = view.findViewById(R.id.txtGuaranteeItemDate);
            this.txtAmount = view.findViewById(R.id.txtGuaranteeItemAmount);
            this.txtType = view.findViewById(R.id.txtGuaranteeItemType);

        }

    }
}
