/*
 * Shows strings as single-choice radio rows. The row count comes from mPostionArray while the text
 * comes from mArrayList at the same index, so mArrayList must be at least as long. Tapping a row
 * records its position, marks only that RadioRowItem as chosen, and redraws every row so that at
 * most one radio is checked. getChosenOne and getChosenOnePosition read the choice back from the
 * RadioRowItem flags, not from the radio buttons.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.interfaces.IonRowClick;

import java.util.ArrayList;

public class StringCustomAdapterRadio extends RecyclerView.Adapter<StringCustomAdapterRadio.VHString> {
    private Context mContext;
    private ArrayList<String> mArrayList;
    private final ArrayList<RadioRowItem> mPostionArray;
    private IonRowClick mOnRowClick;
    /**
     * -1 means no row has been tapped yet, so no radio starts checked, even if a RadioRowItem was
     * passed in already marked as chosen.
     */
    private int mPosition = -1;

    public StringCustomAdapterRadio(Context mContext, ArrayList<String> mArrayList, ArrayList<RadioRowItem> mPostionArray, IonRowClick mOnRowClick) {
        this.mContext = mContext;
        this.mArrayList = mArrayList;
        this.mPostionArray = mPostionArray;
        this.mOnRowClick = mOnRowClick;
    }

    @NonNull
    @Override
    public VHString onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VHString(LayoutInflater.from(mContext).inflate(R.layout.row_custom_list_dialog_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VHString holder, final int position) {
        if (mArrayList != null && mArrayList.size() > 0) {
            holder.mText.setText(mArrayList.get(position));
        }
        // The checked state comes only from mPosition, not from the RadioRowItem flags.
        holder.mRb.setChecked(position == mPosition);
    }


    @Override
    public int getItemCount() {
        // Counts mPostionArray, not mArrayList.
        return mPostionArray != null ? mPostionArray.size() : 0;
    }

    class VHString extends RecyclerView.ViewHolder {
        private TextView mText;
        private final RadioButton mRb;
        private final LinearLayout mLlRow;

        public VHString(@NonNull View itemView) {
            super(itemView);
            this.mText = itemView.findViewById(R.id.tv_rowErrorDialog_error);
            this.mRb = itemView.findViewById(R.id.rb_row_radio_customlist);
            this.mLlRow = itemView.findViewById(R.id.ll_row_customlist);
            // Set once per holder; getAdapterPosition is read at tap time, so the listener stays
            // correct after recycling. During a layout change it can return NO_POSITION (-1),
            // which clears every flag.
            itemView.setOnClickListener(view -> {
                mPosition = getAdapterPosition();
                for (int i = 0; i < mPostionArray.size(); i++) {
                    if (mPosition != i) {
                        mPostionArray.get(i).setiIsChosen(false);
                    } else {
                        mPostionArray.get(i).setiIsChosen(true);
                    }
                }
                // Rebinds all rows so the previously checked radio is cleared.
                notifyDataSetChanged();
            });
        }


    }

    /**
     * Returns the title of the first chosen item, or null if none is chosen.
     */
    public String getChosenOne() {
        for (int i = 0; i < mPostionArray.size(); i++) {
            if (mPostionArray.get(i).isiIsChosen()) {
                return mPostionArray.get(i).getiTitle();
            }
        }
        return null;
    }

    /**
     * Returns the index of the first chosen item, or -1 if none is chosen, which matches the unset
     * value of mPosition.
     */
    public int getChosenOnePosition() {
        for (int i = 0; i < mPostionArray.size(); i++) {
            if (mPostionArray.get(i).isiIsChosen()) {
                return i;
            }
        }
        return -1;
    }
}
