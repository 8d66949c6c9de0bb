/*
 * Holds the views of one document row, so the expandable adapter can set the name, type icon, date
 * and publisher, and attach a click listener to the row container, without repeated lookups.
 */
package com.lorriria.pais.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.lorriria.pais.R;

class UserDocsChildViewHolder extends ChildViewHolder {

    public TextView mTxvItemFilesAndReportsFileName;
    public ImageView mItemFilesAndReportsFileTypeImg;
    public TextView txvDocDate;
    public TextView txvDocPublisher;
    /**
     * Package-private container that receives the row's click listener in onBindChildViewHolder.
     */
    LinearLayout mLilRowContainer;

    public UserDocsChildViewHolder(View _itemView) {
        super(_itemView);

        // These ids must exist in item_files_and_reports, or the fields stay null and binding
        // throws.
        mTxvItemFilesAndReportsFileName = _itemView.findViewById(R.id.txvItemFilesAndReportsFileName);
        txvDocDate = _itemView.findViewById(R.id.txvDocDate);
        txvDocPublisher = _itemView.findViewById(R.id.txvDocPublisher);
        mItemFilesAndReportsFileTypeImg = _itemView.findViewById(R.id.ItemFilesAndReportsFileTypeImg);

        mLilRowContainer = _itemView.findViewById(R.id.lilRowContainer);
    }
}
