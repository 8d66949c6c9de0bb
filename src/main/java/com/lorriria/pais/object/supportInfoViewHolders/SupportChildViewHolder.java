/*
 * View holder for a child row of the support info expandable list; it only passes the row view on
 * to the library's ChildViewHolder.
 */
package com.lorriria.pais.object.supportInfoViewHolders;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

public class SupportChildViewHolder extends ChildViewHolder {

    public TextView mTextView;


    public SupportChildViewHolder(View itemView) {
        super(itemView);

    }

}
