/*
 * Lists weeks as radio rows titled "d/m-d/m ". Each row's checked state mirrors the Week's
 * selected flag at bind time. A click on the row or on its radio button casts the fragment to
 * IonInnerClickDialogAdapter and reports the position. The adapter itself never changes any Week's
 * selected flag.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.interfaces.IonInnerClickDialogAdapter;
import com.lorriria.pais.object.Week;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeeksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static String TAG = "WeeksAdapter";
	private IonInnerClickDialogAdapter radioSelectedListener;
	private ArrayList<Week> mArlItems;
	private Fragment mFragment;
	private Context mContext;

	/**
	 * With a null fragment, mFragment stays null and clicks on rows do nothing.
	 */
	public WeeksAdapter(ArrayList<Week> arlItems, Context mContext, Fragment fragment) {
		this.mArlItems = arlItems;
		this.mContext = mContext;
		if (fragment != null) {
			mFragment = fragment;
		}
	}

	/**
	 * On create view holder recycler view
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_radio_adapter, parent, false);
		return new MainViewHolder(mView);
	}

	/**
	 * On bind view holder
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MainViewHolder mHolder = (MainViewHolder) holder;
		// Listeners are reassigned on every bind so that a recycled holder reports its current
		// position, not an earlier one.
		setButtonListener(mHolder, position);
		Week item = mArlItems.get(position);
		// A null item leaves the check state and title that the recycled holder already had.
		if (item != null) {
			if (item.isSelected()) {
				mHolder.rbRowRadio.setChecked(true);
			} else {
				mHolder.rbRowRadio.setChecked(false);
			}
			String startDate = getDayAndMonth(item.getStartDate());
			String endDate = getDayAndMonth(item.getEndDate());
			// Example: a week from 3 March to 9 March gives "3/3-9/3 ", including the trailing
			// space.
			String title = startDate + "-" + endDate + " ";
			mHolder.txvItemTitle.setText(title);
		}

	}

	private void setButtonListener(MainViewHolder holder, final int position) {
		holder.lilParent.setOnClickListener(view -> {
			if (mFragment != null) {
				// The cast happens at click time and throws ClassCastException if the fragment
				// does not implement IonInnerClickDialogAdapter.
				radioSelectedListener = (IonInnerClickDialogAdapter) mFragment;
				radioSelectedListener.onRadioButtonInnerClick(position);
			}
		});
		holder.rbRowRadio.setOnClickListener(v -> {
			if (mFragment != null) {
				radioSelectedListener = (IonInnerClickDialogAdapter) mFragment;
				radioSelectedListener.onRadioButtonInnerClick(position);
			}
		});
	}

	/**
	 * Total items that will appear on screen
	 */
	@Override
	public int getItemCount() {
		return mArlItems.size();
	}

	/**
	 * Inner class MainViewHolder
	 */
	private class MainViewHolder extends RecyclerView.ViewHolder {
		TextView txvItemTitle;
		LinearLayout lilParent;
		RadioButton rbRowRadio;

		MainViewHolder(View view) {
			super(view);
			lilParent = view.findViewById(R.id.lilParent);
			rbRowRadio = view.findViewById(R.id.rb_row_radio_adapter);
			txvItemTitle = view.findViewById(R.id.tv_row_radio_adapter);
		}
	}

	/**
	 * Returns a string with the format dd/mm
	 *
	 * @param date
	 * @return
	 */
	private String getDayAndMonth(Date date) {
		// Calendar.getInstance uses the default time zone, which decides the day and month shown.
		// Numbers are not zero-padded, so 5 January gives "5/1".
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(date);
		date.getMonth();
		// Calendar.MONTH is zero-based
		return mCalendar.get(Calendar.DAY_OF_MONTH) + "/"  + (mCalendar.get(Calendar.MONTH) + 1);
	}

}
