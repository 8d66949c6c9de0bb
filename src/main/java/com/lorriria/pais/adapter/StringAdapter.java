/*
 * Shows a list of strings in row_list_dialog rows and passes the tapped row's string to
 * IonRowClick.onTitleClick.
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

public class StringAdapter extends RecyclerView.Adapter<StringAdapter.VHString> {
    private Context mContext;
    /**
     * Held by reference, so the caller's later changes appear on rebind; a null list gives zero
     * rows.
     */
    private ArrayList<String> mArrayList;
    private IonRowClick mOnRowClick;

    public StringAdapter(Context mContext, ArrayList<String> mArrayList, IonRowClick mOnRowClick) {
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
        // Whenever a row is bound this check passes, since getItemCount is zero for a null or
        // empty list.
        if (mArrayList != null && mArrayList.size() > 0) {
            holder.mText.setText(mArrayList.get(position));
        }
        // The string is looked up at tap time using the position captured at bind, and a null
        // mOnRowClick fails only when the row is tapped.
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
