/*
 * Holds the views of a category header row. The adapter sets its title and document count, while
 * the library's ParentViewHolder handles expanding and collapsing the group.
 */
package com.lorriria.pais.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.lorriria.pais.R;

class UserDocsParentViewHolder extends ParentViewHolder {

    public TextView txvRowTitle;
    public ImageView imgDDIndicator;
    public TextView txvDocsCount;
    public LinearLayout lilFragmentFilesAndReportsCell;

    public UserDocsParentViewHolder(View _itemView) {
        super(_itemView);

        // These ids must exist in docs_category_row, or the fields stay null and binding throws.
        lilFragmentFilesAndReportsCell = _itemView.findViewById(R.id.lilFragmentFilesAndReportsCell);
        txvRowTitle = _itemView.findViewById(R.id.txvRowTitle);
        txvDocsCount = _itemView.findViewById(R.id.txvDocsCount);
        imgDDIndicator = _itemView.findViewById(R.id.imgDDIndicator);
    }

}
