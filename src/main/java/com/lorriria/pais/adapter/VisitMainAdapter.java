/*
 * Shows a fixed menu of visit sections in a RecyclerView, one row for each title in the supplied
 * array, each with a status mark that is either green or gray. Positions 0 to 5 read their mark
 * from the shared VisitInProcess. Positions 0 and 1 also scan the checklist or task list, while
 * positions 2 to 5 depend only on a seen flag. Row clicks are passed to the registered listener
 * together with the holder's status flag. setmVisitInProcess swaps the visit used by later binds
 * and does not itself trigger a redraw.
 */
package com.lorriria.pais.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.object.TaskChecklistInProcess;
import com.lorriria.pais.object.VisitInProcess;

public class VisitMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Row titles: the array length is the item count, and index i gives the text of row i.
	 */
	public final String[] mItemList;
	private final int[] mIconList;
	/**
	 * Source of every seen flag and item list read in onBindViewHolder; it is replaced by
	 * setmVisitInProcess without any notify call.
	 */
	private VisitInProcess mVisitInProcess;
	/**
	 * Stays null until setOnItemClickListener is called; clicks are ignored while it is null.
	 */
	private OnItemClickListener listener;

	public VisitMainAdapter(String[] mItemList, int[] mIconsList, VisitInProcess visitInProcess) {
		this.mItemList = mItemList;
		this.mIconList = mIconsList;
		this.mVisitInProcess = visitInProcess;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Item click callback
	 */
	public interface OnItemClickListener {
		/**
		 * view is the whole clicked row, position is its layout position, and status is the
		 * holder's flag, which is false unless setStatus was called.
		 */
		void onItemClick(View view, int position, boolean status);
	}

	/**
	 * On create view holder recycler view
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visit_main, parent, false);
		return new MyViewHolder(mView);
	}

	/**
	 * On bind view holder
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		MyViewHolder mViewHolder = (MyViewHolder) holder;
		mViewHolder.title.setText(mItemList[i]);
		// Each of positions 0 to 5 maps to one section; a position from 6 up matches no case and
		// keeps whatever status image the holder already showed.
		switch (i) {
			case 0:
				// The checklist row turns green only when it has been seen and no item has status
				// 1. For example, statuses [2, 1] stop the loop at the second item and leave the
				// mark gray.
				if (mVisitInProcess.isChecklistSeen()) {
					boolean isDone = true;
					// An empty list skips the scan, so a seen but empty checklist counts as done
					// and shows green.
					if (mVisitInProcess.getmChecklistInProcess().size() > 0) {
						// any item with status 1 keeps the gray mark
						for (TaskChecklistInProcess taskChecklistInProcess : mVisitInProcess.getmChecklistInProcess()) {
							if (taskChecklistInProcess.getmStatus() == 1) {
								isDone = false;
								break;
							}
						}
					}
					if (isDone) {
						mViewHolder.imgStatus.setImageResource(R.drawable.v_green_small);
					} else {
						mViewHolder.imgStatus.setImageResource(R.drawable.v_gray_small);
					}
				} else {
					mViewHolder.imgStatus.setImageResource(R.drawable.v_gray_small);
				}
				break;
			case 1:
				// Same rule as the checklist row, applied to the task list: seen, with no item at
				// status 1, gives green.
				if (mVisitInProcess.isTaskSeen()) {
					boolean isDone = true;
					if (mVisitInProcess.getmTaskInProcess().size() > 0) {
						// any item with status 1 keeps the gray mark
						for (TaskChecklistInProcess taskChecklistInProcess : mVisitInProcess.getmTaskInProcess()) {
							if (taskChecklistInProcess.getmStatus() == 1) {
								isDone = false;
								break;
							}
						}
					}
					if (isDone) {
						mViewHolder.imgStatus.setImageResource(R.drawable.v_green_small);
					} else {
						mViewHolder.imgStatus.setImageResource(R.drawable.v_gray_small);
					}
				} else {
					mViewHolder.imgStatus.setImageResource(R.drawable.v_gray_small);
				}
				break;
			case 2:
				// Positions 2 to 5 have no item list; green means only that the section's seen
				// flag is set.
				if (mVisitInProcess.isSalesSeen()) {
					mViewHolder.imgStatus.setImageResource(R.drawable.v_green_small);
				} else {
					mViewHolder.imgStatus.setImageResource(R.drawable.v_gray_small);
				}
				break;
			case 3:
				if (mVisitInProcess.isHishgadSeen()) {
					mViewHolder.imgStatus.setImageResource(R.drawable.v_green_small);
				} else {
					mViewHolder.imgStatus.setImageResource(R.drawable.v_gray_small);
				}
				break;
			case 4:
				if (mVisitInProcess.isDebtSeen()) {
					mViewHolder.imgStatus.setImageResource(R.drawable.v_green_small);
				} else {
					mViewHolder.imgStatus.setImageResource(R.drawable.v_gray_small);
				}
				break;
			case 5:
				if (mVisitInProcess.isIncentiveSeen()) {
					mViewHolder.imgStatus.setImageResource(R.drawable.v_green_small);
				} else {
					mViewHolder.imgStatus.setImageResource(R.drawable.v_gray_small);
				}
				break;
		}
	}

	/**
	 * Total items that will appear on screen
	 */
	@Override
	public int getItemCount() {
		return mItemList.length;
	}

	public void setIcon(int position, boolean status) {
	}

	/**
	 * Inner class MyViewHolder
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView title;
		public ImageView imgIcon;
		public ImageView imgStatus;
		/**
		 * Starts false and changes only through setStatus; its value at click time is what the
		 * listener receives.
		 */
		public boolean status = false;

		/**
		 * Constructor of the holder with the tv title assignment
		 *
		 * @param view
		 */
		public MyViewHolder(View view) {
			super(view);
			title = view.findViewById(R.id.txtVisitMainItem);
			imgIcon = view.findViewById(R.id.imgIconVisitMainItem);
			imgStatus = view.findViewById(R.id.imgStatusVisitMainItem);

			// The lambda reads listener when the click happens, so a listener set after this
			// holder was created still receives clicks.
			itemView.setOnClickListener(view1 -> {
				if (listener != null) {
					// getLayoutPosition gives the row's place in the current layout, which matches
					// the title index after binding.
					listener.onItemClick(itemView, getLayoutPosition(), status);
				}
			});
		}

		public ImageView getImgStatus() {
			return imgStatus;
		}

		public void setImgStatus(ImageView imgStatus) {
			this.imgStatus = imgStatus;
		}

		public boolean isStatus() {
			return status;
		}

		public void setStatus(boolean status) {
			this.status = status;
		}

		/**getters/setters*/
		public TextView getTitle() {
			return title;
		}
	}

	public VisitInProcess getmVisitInProcess() {
		return mVisitInProcess;
	}

	public void setmVisitInProcess(VisitInProcess mVisitInProcess) {
		this.mVisitInProcess = mVisitInProcess;
	}
}
