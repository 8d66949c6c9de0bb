/*
 * Lists the global tasks that are not already in the given task list and lets the user tick
 * several of them. Ticks are kept as `EventId` objects holding task ids: a click toggles the id in
 * that list and repaints the row's icon. `getSelectedTasks` hands the list to the caller.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.request.EventId;
import com.lorriria.pais.services.objects.response.ResponseGlobalTaskList;
import com.lorriria.pais.services.objects.response.Task;
import com.lorriria.pais.utils.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectTaskAdapter extends RecyclerView.Adapter<SelectTaskAdapter.ViewHolder> {
    private final Context mContext;
    private List<ResponseGlobalTaskList> selectableTaskList;
    private ArrayList<EventId> selectedTasks;

    public SelectTaskAdapter(Context mContext, List<Task> allTasks) {
        this.mContext = mContext;
        selectedTasks = new ArrayList<>();

        // Starts from every global task, then removes each one whose id matches a task passed in.
        // A null `allTasks` leaves all global tasks selectable.
        selectableTaskList = new ArrayList<>(Arrays.asList(BaseApplication.getmGlobalTaskList()));
        if (allTasks != null) {
            for (Task allTask : allTasks) {
                for (ResponseGlobalTaskList globalTask : BaseApplication.getmGlobalTaskList()) {
                    if (allTask.getmTaskId() == globalTask.getmId())
                        selectableTaskList.remove(globalTask);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_task, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvTaskName.setText(selectableTaskList.get(position).getmName());

        // The icon is reset to gray first so a recycled row never keeps a stale green mark. It
        // turns green only if the task's id is in `selectedTasks`.
        holder.imgSelected.setImageResource(R.drawable.v_gray_small);
        for (EventId selectedTask : selectedTasks) {
            if (selectableTaskList.get(position).getmId() == selectedTask.getmEventId()) {
                holder.imgSelected.setImageResource(R.drawable.v_green_small);
                break;
            }
        }

        // The lambda uses the position from this bind. A click removes the first entry with the
        // same id and stops there; if there is none, it adds a new `EventId`.
        holder.tvTaskName.setOnClickListener(view -> {

            for (int i = 0; i < selectedTasks.size(); i++) {

                if (selectableTaskList.get(position).getmId() == selectedTasks.get(i).getmEventId()) {
                    selectedTasks.remove(i);
                    holder.imgSelected.setImageResource(R.drawable.v_gray_small);
                    return;
                }
            }

            selectedTasks.add(new EventId(selectableTaskList.get(position).getmId()));
            holder.imgSelected.setImageResource(R.drawable.v_green_small);
        });
    }

    @Override
    public int getItemCount() {
        return selectableTaskList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTaskName;
        ImageView imgSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTaskName = itemView.findViewById(R.id.tv_add_task_item);
            imgSelected = itemView.findViewById(R.id.img_select_add_task_item);
        }

    }

    /**
     * Returns the live list, not a copy, so later clicks keep changing it.
     */
    public ArrayList<EventId> getSelectedTasks() {
        return selectedTasks;
    }
}
