/*
 * Lists text options as radio rows for a dialog. Only the row whose position equals the selected
 * index, given at construction or by updateChoose, is checked. A tap on a row's radio button
 * reports the row's position first to the inner-click listener, then its position and title to the
 * click listener. The final row's separator view is set invisible.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.interfaces.IonClickListener;
import com.lorriria.pais.interfaces.IonInnerClickDialogAdapter;

import java.util.ArrayList;

public class PreferencesDialogAdapter extends RecyclerView.Adapter<PreferencesDialogAdapter.PreferencesAdapterViewHolder> {

    private final IonClickListener mOnClickListener;
    private final IonInnerClickDialogAdapter mOnInnerClick;
    private LayoutInflater mInflater;

    private Context mContext;
    private ArrayList<String> mArrayList;
    /**
     * Index of the checked row. A value outside 0 to size minus 1 leaves every row unchecked.
     */
    private int mSetSelectedByPosition;

    public PreferencesDialogAdapter(Context mContext, ArrayList<String> arrayList, IonClickListener onClickListener, IonInnerClickDialogAdapter mOnInnerClick, int setSelectedByPosition) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mArrayList = arrayList;
        this.mContext = mContext;
        this.mOnClickListener = onClickListener;
        this.mSetSelectedByPosition = setSelectedByPosition;
        this.mOnInnerClick = mOnInnerClick;

    }


    @Override
    public PreferencesAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_radio_adapter, parent, false);

        PreferencesAdapterViewHolder holder = new PreferencesAdapterViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PreferencesAdapterViewHolder holder, int position) {
        holder.mTvTitle.setText(mArrayList.get(position));
        // The check state is set in both branches because holders are recycled and may still carry
        // another row's state.
        if (position != mSetSelectedByPosition) {
            holder.mRadioButton.setChecked(false);
        } else {
            holder.mRadioButton.setChecked(true);
        }

        // Only the final row, e.g. position 2 in a three-item list, has its separator set
        // invisible here.
        if (position == mArrayList.size() - 1) {
            holder.mView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return mArrayList.size();
    }


    /**
     * Replaces the data and the selection without notifying the view, so rows redraw only after
     * the caller notifies the adapter.
     */
    public void updateChoose(Context mContext, ArrayList<String> arrayList, int setSelectedByPosition) {
        this.mContext = mContext;
        this.mArrayList = arrayList;
        this.mSetSelectedByPosition = setSelectedByPosition;
    }

    class PreferencesAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView mTvTitle;
        RadioButton mRadioButton;
        View mView;

        public PreferencesAdapterViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_row_radio_adapter);
            mRadioButton = itemView.findViewById(R.id.rb_row_radio_adapter);
            mView = itemView.findViewById(R.id.view_separatore);
            // The listener is attached once per holder rather than on each bind, because it reads
            // the position and title from the holder at click time.
            mRadioButton.setOnClickListener(view -> {
                // getAdapterPosition is read when the click happens, so the reported index follows
                // the row's current place in the list.
                mOnInnerClick.onRadioButtonInnerClick(getAdapterPosition());
                mOnClickListener.onRadioButtonClick(getAdapterPosition(), mTvTitle.getText().toString());

            });
        }


    }
}
