/*
 * Shows an array of role responses as a RecyclerView list with one name per row. The array is held
 * as given, and its length is the row count. The adapter keeps the listener passed to the
 * constructor.
 */
package com.lorriria.pais.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.interfaces.IRolesResponse;
import com.lorriria.pais.services.objects.response.ResponseMessages;

public class PromotersListDialogAdapter extends RecyclerView.Adapter<PromotersListDialogAdapter.ViewHolder> {

    private IRolesResponse[] promoters;
    private PromotersClickListener listener;

    public PromotersListDialogAdapter(IRolesResponse[] promoters, PromotersClickListener listener) {
        this.promoters = promoters;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.promoters_list_dialog_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows map one to one onto array entries, so position 0 shows the name of promoters[0].
        IRolesResponse object = promoters[position];
        holder.name.setText(object.getName());
    }

    @Override
    public int getItemCount() {
        return promoters.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View parent;
        TextView name;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.promoters_list_name);
        }
    }

    /**
     * Callback whose single method takes a ResponseMessages object.
     */
    public interface PromotersClickListener {
        void onClick(ResponseMessages object);
    }
}
