/*
 * View holder for a parent row of the support info expandable list, which looks up its text view
 * once when the holder is created.
 */
package com.lorriria.pais.object.supportInfoViewHolders;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.lorriria.pais.R;

public class SupportParentViewHolder extends ParentViewHolder {

    public TextView mTextView;

    public SupportParentViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null if the inflated row layout has no view with this id.
        mTextView = (TextView) itemView.findViewById(R.id.tv_hishgadInfoParent_orderAmount);
    }

}
