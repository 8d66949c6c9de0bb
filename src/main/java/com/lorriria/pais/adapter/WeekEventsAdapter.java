/*
 * Lays out a week of visits as a grid with six cells per row. Cell 0 of each row shows the 1-based
 * row number. Cells 1 to 5 show the visit at that row index in day list column minus 1, or an
 * empty "..." cell when that day has fewer visits. The row count is one more than the longest day
 * list and is recomputed in the constructor and in updateEventsList. Visit cells report the visit
 * id, adapter position, that day's visit count and the series flag when clicked. Empty cells
 * report the day index.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.ResponseVisit;

import java.util.ArrayList;
import java.util.List;

public class WeekEventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type codes returned by getItemViewType; the values only need to differ from one
	 * another.
	 */
	public final static int ROW_VIEW = 10;
	public final static int EMPTY_VIEW = 20;
	public final static int DATA_VIEW = 30;

	/**
	 * Held per instance, set by setOnItemClickListener.
	 */
	private OnItemClickListener listener;
	private final Context mContext;
	/**
	 * One visit list per day, indexed by column minus 1, so only indexes 0 to 4 are ever shown.
	 */
	public ArrayList<List<ResponseVisit>> eventsList;

	/**
	 * Ends as the longest day list plus one, with a minimum of 1, so every day gets at least one
	 * trailing "..." cell. For example, sizes [2, 0, 3] give 3, then stay 3, then become 4.
	 */
	private int maxRowCount = 1;
	/**
	 * columnNum and rowNum are scratch values overwritten on every bind; holders copy what they
	 * need into their own fields.
	 */
	private int columnNum = 0;
	private int rowNum = 0;

	/**
	 * @param context
	 * @param events
	 */
	public WeekEventsAdapter(Context context, ArrayList<List<ResponseVisit>> events) {
		mContext = context;
		this.eventsList = events;

		for (int i = 0; i < eventsList.size(); i++) {
			if (maxRowCount <= eventsList.get(i).size()) {
				maxRowCount = eventsList.get(i).size() + 1;
			}
		}

	}

	/**
	 * update events list
	 *
	 * @param events
	 */
	public void updateEventsList(ArrayList<List<ResponseVisit>> events) {
		this.eventsList = events;
		// Resetting before the scan lets a shorter new week shrink the grid instead of keeping the
		// old row count.
		maxRowCount = 1;
		for (int i = 0; i < eventsList.size(); i++) {
			if (maxRowCount <= eventsList.get(i).size()) {
				maxRowCount = eventsList.get(i).size() + 1;
			}
		}
		// A full refresh is used because both the item count and the view types may change.
		notifyDataSetChanged();
	}

	/**
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * OnItemClickListener interface
	 */
	public interface OnItemClickListener {
		/**
		 * view is the cell's name TextView rather than the whole cell. count is the number of
		 * visits on that day when the click happens.
		 */
		void onItemClick(View view, int visitId, int position, int count, boolean isSeriesVisit);

		void onEmptyItemClick(int position);
	}

	/**
	 * On create view holder recycler view
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// All three types inflate the same layout and differ only in which holder configures it.
		if (viewType == ROW_VIEW) {
			View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.events_week_calendar, parent, false);
			return new RowNumberHolder(mView);
		} else if (viewType == EMPTY_VIEW) {
			View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.events_week_calendar, parent, false);
			return new EmptyViewHolder(mView);
		} else {
			View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.events_week_calendar, parent, false);
			return new MyViewHolder(mView);
		}
	}

	/**
	 * On bind view holder
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Example: position 14 gives column 2 and row 2, which binds day list 1 at index 2.
		columnNum = position % 6;
		rowNum = position / 6;

		if (holder instanceof RowNumberHolder) {
			RowNumberHolder cHolder = (RowNumberHolder) holder;
			cHolder.name.setText(String.valueOf(rowNum + 1));
			cHolder.frmColor.setVisibility(View.GONE);
			cHolder.imgAssignments.setVisibility(View.GONE);

		} else if (holder instanceof MyViewHolder) {
			// getItemViewType returns DATA_VIEW only when this holds, so this check repeats that
			// condition before indexing.
			if (eventsList.get(columnNum - 1).size() > rowNum) {
				MyViewHolder cVHolder = (MyViewHolder) holder;

				ResponseVisit Response = eventsList.get(columnNum - 1).get(rowNum);
				cVHolder.name.setText(Response.getmRetailerName());
				cVHolder.visitId = Response.getmId();
				cVHolder.isSeries = Response.getIsSeries();
				cVHolder.frmColor.setVisibility(View.VISIBLE);
				cVHolder.columnNum = columnNum - 1;
				cVHolder.rowNum = rowNum;

				// The assignments icon is shown only when the visit reports a positive task count.
				if (Response.getmHasTasks() > 0) {
					cVHolder.imgAssignments.setVisibility(View.VISIBLE);
				} else {
					cVHolder.imgAssignments.setVisibility(View.GONE);
				}

				// A free-path visit always gets a yellow bar, and setEventBGColor is skipped, so
				// the name color and status label are not set by this bind.
				if (Response.ismFreePath()) {
					cVHolder.frmColor.setBackgroundColor(mContext.getResources().getColor(R.color.status_yellow));
				} else {
					setEventBGColor(Response.getmStatus(), cVHolder, Response.getUserStatus());
				}
			}

		} else if (holder instanceof EmptyViewHolder) {
			EmptyViewHolder eHolder = (EmptyViewHolder) holder;
			eHolder.name.setText("...");
			eHolder.frmColor.setVisibility(View.GONE);
			eHolder.imgAssignments.setVisibility(View.GONE);
			// Stores the day index so a click on this empty cell can report which day was tapped.
			eHolder.columnNum = columnNum - 1;

		}
	}

	/**
	 * return view holder type
	 *
	 * @param position
	 * @return
	 */
	@Override
	public int getItemViewType(int position) {
		// Column 0 is always the row-number cell. Other cells are empty when the list is null, the
		// day index is missing, the day's list is null, or the row is past that day's size.
		int pos = position % 6;
		if (pos == 0) {
			return ROW_VIEW;
		} else {
			// The checks run in order, so each later get call only runs after the earlier checks
			// have ruled out null and out-of-range indexes.
			if (eventsList == null || eventsList.size() <= pos - 1 || eventsList.get(pos - 1) == null || eventsList.get(pos - 1).size() <= (position / 6)) {
				return EMPTY_VIEW;
			} else {
				return DATA_VIEW;
			}
		}
	}

	/**
	 * Set the type of frame to color
	 *
	 * @param mStatus
	 * @param holder
	 */
	private void setEventBGColor(int mStatus, MyViewHolder holder, int userStatus) {
		// Statuses 1–3 are transparent; 4, 6, 7 and 12 are green; 5, 9 and 10 are red; 11 is
		// yellow. Any other value, such as 8, is transparent.
		switch (mStatus) {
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

		// A userStatus other than 1 shows the name in red and reveals the status label; 1 shows
		// grey text and hides the label.
		if (userStatus != 1) {
			holder.name.setTextColor(mContext.getResources().getColor(R.color.status_red));
			holder.status.setVisibility(View.VISIBLE);
		} else {
			holder.name.setTextColor(mContext.getResources().getColor(R.color.default_grey));
			holder.status.setVisibility(View.GONE);
		}

	}

	/**
	 * Total row items
	 */
	@Override
	public int getItemCount() {
		// Six cells per row. For example, a maxRowCount of 4 gives 24 cells.
		return maxRowCount * 6;
	}

	/**
	 * Row number inner class
	 */
	public class RowNumberHolder extends RecyclerView.ViewHolder {
		public TextView name;
		public FrameLayout frmColor;
		public ImageView imgAssignments;

		/**
		 * @param itemView
		 */
		public RowNumberHolder(View itemView) {
			super(itemView);

			name = itemView.findViewById(R.id.txtEventWeekCalendar);
			frmColor = itemView.findViewById(R.id.frmColorIndicatorWeekCalendar);
			imgAssignments = itemView.findViewById(R.id.imgAssignmentsIndicatorWeekCalendar);
			// Indicators are hidden here and again in onBindViewHolder, so row-number cells never
			// show them.
			imgAssignments.setVisibility(View.GONE);
			frmColor.setVisibility(View.GONE);
		}
	}

	/**
	 * Empty view inner class
	 */
	public class EmptyViewHolder extends RecyclerView.ViewHolder {
		public TextView name;
		public FrameLayout frmColor;
		public ImageView imgAssignments;
		public int columnNum;

		/**
		 * @param itemView
		 */
		public EmptyViewHolder(View itemView) {
			super(itemView);

			name = itemView.findViewById(R.id.txtEventWeekCalendar);
			frmColor = itemView.findViewById(R.id.frmColorIndicatorWeekCalendar);
			imgAssignments = itemView.findViewById(R.id.imgAssignmentsIndicatorWeekCalendar);

			imgAssignments.setVisibility(View.GONE);
			frmColor.setVisibility(View.GONE);
			// Reads listener and columnNum at click time, so the day index comes from the most
			// recent bind.
			itemView.setOnClickListener(view -> {
				if (listener != null) {
					listener.onEmptyItemClick(columnNum);
				}
			});
		}

	}

	/**
	 * Inner class MyViewHolder
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView name;
		public TextView status;
		public int visitId;
		public int rowNum;
		public boolean isSeries;
		public FrameLayout frmColor;
		public ImageView imgAssignments;
		public int columnNum;

		/**
		 * Constructor of the holder with the tv title assignment
		 *
		 * @param view
		 */
		public MyViewHolder(View view) {
			super(view);
			name = view.findViewById(R.id.txtEventWeekCalendar);
			status = view.findViewById(R.id.tv_status);
			frmColor = view.findViewById(R.id.frmColorIndicatorWeekCalendar);
			imgAssignments = view.findViewById(R.id.imgAssignmentsIndicatorWeekCalendar);
			// Shown by default; onBindViewHolder then hides the assignments icon when the visit
			// has no tasks.
			imgAssignments.setVisibility(View.VISIBLE);
			frmColor.setVisibility(View.VISIBLE);
			itemView.setOnClickListener(view1 -> {
				if (listener != null) {
					// The count is read from the current eventsList for this holder's day, not
					// from the list that was in place when the cell was bound.
					listener.onItemClick(name, visitId, getAdapterPosition(), eventsList.get(columnNum).size(), isSeries);
				}
			});
		}

	}
}
