/*
 * Lists file names from a list of strings, one text row each. removeItem deletes an entry from
 * that same list, which the caller passed in and still holds.
 */
package com.lorriria.pais.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;

import java.util.ArrayList;

public class FilesAndReportsAdapter extends RecyclerView.Adapter<FilesAndReportsAdapter.ViewHolder> {

    private ArrayList<String> array;

    public FilesAndReportsAdapter(ArrayList<String> array) {
        this.array = array;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_and_reports, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.fileNameTv.setText(array.get(position));
    }

    @Override
    public int getItemCount() {
        return array.size();
    }

    /**
     * position must be a valid index, since ArrayList.remove throws otherwise.
     */
    public void removeItem(int position) {
        array.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one shift up, so they are rebound from position onward to refresh
        // their contents.
        notifyItemRangeChanged(position, array.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView fileNameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            fileNameTv = itemView.findViewById(R.id.txvItemFilesAndReportsFileName);
        }
    }
}
