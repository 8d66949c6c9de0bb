/*
 * Shows one day's visits as numbered rows with retailer name, address, two phones and a colored
 * status box, and implements ItemTouchHelperAdapter's move and dismiss callbacks. The list comes
 * either directly from the caller or from a ResponseCalendar's events. updateData swaps in a new
 * calendar's events and refreshes every row. onItemMove and onItemDismiss change the list in place
 * and then notify the matching change. A row tap hands the visit's id and the list size to the
 * optional click listener.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.ResponseCalendar;
import com.lorriria.pais.services.objects.response.ResponseVisit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DayEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchHelperAdapter {
    /**
     * Both fields are public; updateData replaces them together, and eventsList is what every
     * other method reads.
     */
    public ResponseCalendar dailyCalendar;
    public List<ResponseVisit> eventsList;
    /**
     * Held per instance. It may be null and is checked before each use.
     */
    private OnItemClickListener listener;
    private final Context mContext;

    public DayEventAdapter(Context context, List<ResponseVisit> list) {
        mContext = context;
        eventsList = list;
    }

    /**
     * A null calendar, or one whose events are null, yields an empty list, so getItemCount has a
     * list to count.
     */
    public DayEventAdapter(Context context, ResponseCalendar object) {
        mContext = context;
        dailyCalendar = object;
        if (dailyCalendar != null && dailyCalendar.getmEvents() != null) {
            eventsList = dailyCalendar.getmEvents();
        } else eventsList = new ArrayList<>();

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps carry the item to toPosition and shift each row in between by one; moving
        // 1 to 3 in [A,B,C,D] swaps 1 with 2, then 2 with 3, giving [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(eventsList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(eventsList, i, i - 1);
            }
        }

        // One notifyItemMoved matches the net effect of all the swaps, so the list animates a
        // single move.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // The list changes before the notify, so the RecyclerView's count agrees with getItemCount
        // when it reacts.
        eventsList.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_day_calendar, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
        if (hold instanceof MyViewHolder) {
            ResponseVisit current = eventsList.get(position);
            final MyViewHolder holder = (MyViewHolder) hold;
            // Row numbers are 1-based from the bound position.
            holder.num.setText(String.valueOf(position + 1));
            holder.name.setText(eventsList.get(position).getmRetailerName());
            holder.address.setText(eventsList.get(position).getmAddress());
            holder.phone1.setText(eventsList.get(position).getmRetailerPhone());
            holder.phone2.setText(eventsList.get(position).getmPosPhone());
            // The divider between the two phones shows only when both have text.
            if (holder.phone2.getText().equals("") || holder.phone1.getText().equals("")) {
                holder.phoneDivider.setVisibility(View.GONE);
            } else {
                holder.phoneDivider.setVisibility(View.VISIBLE);
            }
            // A free-path visit is yellow whatever its status; only other visits are colored by
            // status.
            if (current.ismFreePath()) {
                holder.frmColor.setBackgroundColor(mContext.getResources().getColor(R.color.status_yellow));
            } else
                setBackgroundColorByStatus(position, holder);
        }
    }

    @Override
    public int getItemCount() {
        return eventsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, num, phone1, phone2, address;
        public FrameLayout frmColor;
        public View phoneDivider;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txtDayItemCalName);
            num = view.findViewById(R.id.txtDayItemCalNum);
            phone1 = view.findViewById(R.id.txtDayItemCalPhone1);
            phone2 = view.findViewById(R.id.txtDayItemCalPhone2);
            address = view.findViewById(R.id.txtDayItemCalAddress);
            frmColor = view.findViewById(R.id.frmDayItemCalNum);
            phoneDivider = view.findViewById(R.id.dividerPhoneDayItem);
            itemView.setOnClickListener(v -> {
                // The NO_POSITION check covers a tap while the row is being removed or rebound.
                // The second argument is the visit's id from getmId, not its index, and the third
                // is the current list size.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(itemView, eventsList.get(getAdapterPosition()).getmId(),
                            eventsList.size());
                }
            });
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so it reflects moves and dismissals.
     */
    public List<ResponseVisit> getVisits() {
        return eventsList;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int itemCount);
    }

    public void updateData(ResponseCalendar object) {
        dailyCalendar = object;
        if (dailyCalendar != null && dailyCalendar.getmEvents() != null) {
            // Same null rule as the constructor; notifyDataSetChanged then rebinds every row,
            // since the new list has no known relation to the old positions.
            eventsList = (dailyCalendar.getmEvents());
        } else eventsList = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Codes 1–3 are transparent, 4, 6, 7 and 12 green, 5, 9 and 10 red, and 11 yellow. Any other
     * code, such as 8, is transparent.
     */
    public void setBackgroundColorByStatus(int position, MyViewHolder holder) {
        // Every branch sets a color, transparent included, so a reused holder never keeps the last
        // item's color.
        switch (eventsList.get(position).getmStatus()) {
            case 1:
                holder.frmColor.setBackgroundColor(Color.TRANSPARENT);

                break;
            case 2:
                holder.frmColor.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 3:
                holder.frmColor.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 4:
                holder.frmColor.setBackgroundColor(mContext.getResources().getColor(R.color.status_green));
                break;
            case 5:
                holder.frmColor.setBackgroundColor(mContext.getResources().getColor(R.color.status_red));
                break;
            case 6:
                holder.frmColor.setBackgroundColor(mContext.getResources().getColor(R.color.status_green));
                break;
            case 7:
                holder.frmColor.setBackgroundColor(mContext.getResources().getColor(R.color.status_green));
                break;
            case 9:
                holder.frmColor.setBackgroundColor(mContext.getResources().getColor(R.color.status_red));
                break;
            case 10:
                holder.frmColor.setBackgroundColor(mContext.getResources().getColor(R.color.status_red));
                break;
            case 11:
                holder.frmColor.setBackgroundColor(mContext.getResources().getColor(R.color.status_yellow));
                break;
            case 12:
                holder.frmColor.setBackgroundColor(mContext.getResources().getColor(R.color.status_green));
                break;
            default:
                holder.frmColor.setBackgroundColor(Color.TRANSPARENT);
                break;

        }
    }
}
