/*
 * Shows a list of strings in row_list_dialog rows; a tap reports both the row's string and its
 * position, as text, to IonRowPMainClick.onTitleClick.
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
import com.lorriria.pais.interfaces.IonRowPMainClick;

import java.util.ArrayList;

public class StringAdapterW extends RecyclerView.Adapter<StringAdapterW.VHString> {
    private Context mContext;
    /**
     * Held by reference; a null list yields zero rows, so onBindViewHolder only runs with a
     * non-empty list.
     */
    private ArrayList<String> mArrayList;
    private IonRowPMainClick mOnRowClick;

    public StringAdapterW(Context mContext, ArrayList<String> mArrayList, IonRowPMainClick mOnRowClick) {
        this.mContext = mContext;
        this.mArrayList = mArrayList;
        this.mOnRowClick = mOnRowClick;
    }

    @NonNull
    @Override
    public VHString onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VHString(LayoutInflater.from(mContext).inflate(R.layout.row_list_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VHString holder, final int position) {
        if (mArrayList != null && mArrayList.size() > 0) {
            holder.mText.setText(mArrayList.get(position));
        }
        // The position is sent as a decimal string, so tapping the third row sends "2". It is the
        // bind-time position, and a null mOnRowClick fails only on tap.
        holder.itemView.setOnClickListener(v -> mOnRowClick.onTitleClick(mArrayList.get(position), String.valueOf(position)));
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
