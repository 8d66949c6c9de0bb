/*
 * Shows a list of shifts in a RecyclerView. Each row holds the shift's start and end in one text,
 * formatted by the R.string.minus resource. The list is held by reference: removeItem deletes from
 * it and notifies the view so the row animates out.
 */
package com.lorriria.pais.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.Shift;

import java.util.ArrayList;

public class LastVisitsAdapter extends RecyclerView.Adapter<LastVisitsAdapter.ViewHolder> {

    private ArrayList<Shift> array;

    public LastVisitsAdapter(ArrayList<Shift> array) {
        this.array = array;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visit_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Shift object = array.get(position);
        holder.nameTv.setText(holder.nameTv.getContext().getString(R.string.minus, object.getShiftStart(), object.getShiftEnd()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of throwing.
        return array != null && array.size() > 0 ? array.size() : 0;
    }

    public void removeItem(int position) {
        array.remove(position);
        notifyItemRemoved(position);
        // The rows after the removed one move up, so that range is marked changed and rebound with
        // its new positions.
        notifyItemRangeChanged(position, array.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        public ViewHolder(View v) {
            super(v);
            nameTv = v.findViewById(R.id.tvVisitName);
        }
    }
}
