/*
 * Lists messages in a RecyclerView. Each row shows the sender name, the body, and the send time,
 * which DateUtil splits into a date and an hour. A tap on a row's parent view passes that row's
 * message object to the MessageClickListener given at construction. removeItem deletes from the
 * shared list and notifies the view of the removal.
 */
package com.lorriria.pais.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.ResponseMessages;
import com.lorriria.pais.utils.DateUtil;

import java.util.ArrayList;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {

    private ArrayList<ResponseMessages> array;
    private MessageClickListener listener;

    public MessagesAdapter(ArrayList<ResponseMessages> array, MessageClickListener listener) {
        this.array = array;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_messages_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ResponseMessages object = array.get(position);
        holder.nameTv.setText(object.getmName());
        holder.messageTv.setText(object.getmBody());


        // A missing send time reaches DateUtil as an empty string, never null; DateUtil decides
        // what date and hour text that gives.
        String time = object.getmSendTime() == null ? "" : object.getmSendTime();
        String date = DateUtil.getDateFromStr(time);
        String hour = DateUtil.getTimeFromStr(time);
        holder.timeTv.setText(hour);
        holder.dateTv.setText(date);
        // The lambda captures the bound message, so each rebind points the recycled row's listener
        // at its current message.
        holder.parent.setOnClickListener(v -> listener.onClick(object));
    }

    @Override
    public int getItemCount() {
        return array.size();
    }

    public void removeItem(int position) {
        array.remove(position);
        notifyItemRemoved(position);
        // Rows from the removed position onward are marked changed so they rebind with their
        // shifted positions.
        notifyItemRangeChanged(position, array.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv, messageTv, timeTv, dateTv;
        View parent;

        public ViewHolder(View v) {
            super(v);
            nameTv = v.findViewById(R.id.ItemMessagesName);
            messageTv = v.findViewById(R.id.ItemMessagesMessage);
            timeTv = v.findViewById(R.id.ItemMessagesTime);
            dateTv = v.findViewById(R.id.ItemMessagesDate);
            parent =  v.findViewById(R.id.ItemMessagesParent);
        }
    }

    /**
     * Receives the message object of the tapped row.
     */
    public interface MessageClickListener {
        void onClick(ResponseMessages object);
    }
}
