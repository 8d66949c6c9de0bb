/*
 * Shows a list of strings using the row_custom_list_dialog layout and passes the tapped row's
 * string to IonRowClick.onTitleClick.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.interfaces.IonRowClick;

import java.util.ArrayList;

public class StringCustomAdapter extends RecyclerView.Adapter<StringCustomAdapter.VHString> {
    private Context mContext;
    /**
     * Held by reference, so changes made by the caller appear on the next bind; null means zero
     * rows.
     */
    private ArrayList<String> mArrayList;
    private IonRowClick mOnRowClick;

    public StringCustomAdapter(Context mContext, ArrayList<String> mArrayList, IonRowClick mOnRowClick) {
        this.mContext = mContext;
        this.mArrayList = mArrayList;
        this.mOnRowClick = mOnRowClick;
    }

    @NonNull
    @Override
    public VHString onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VHString(LayoutInflater.from(mContext).inflate(R.layout.row_custom_list_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VHString holder, final int position) {
        // Always passes when a row is bound, because getItemCount returns zero for a null or empty
        // list.
        if (mArrayList != null && mArrayList.size() > 0) {
            holder.mText.setText(mArrayList.get(position));
        }
        // Reads the string at tap time using the bind-time position; a null mOnRowClick fails only
        // when a row is tapped.
        holder.itemView.setOnClickListener(v -> mOnRowClick.onTitleClick(mArrayList.get(position)));
    }


    @Override
    public int getItemCount() {
        return mArrayList != null ? mArrayList.size() : 0;
    }

    class VHString extends RecyclerView.ViewHolder {
        private TextView mText;

        public VHString(@NonNull View itemView) {
            super(itemView);
            this.mText = itemView.findViewById(R.id.tv_rowErrorDialog_error);
        }
    }
}
