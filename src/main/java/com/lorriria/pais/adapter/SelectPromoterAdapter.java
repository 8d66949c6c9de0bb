/*
 * Shows distributors as expandable parents with promoters as children and lets the user choose
 * exactly one promoter. A child click records the parent and child positions and the promoter's
 * user number, then rebinds every row so only the chosen row shows the green radio. Callers read
 * the choice through the three getters.
 */
package com.lorriria.pais.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.ResponseDistributor;
import com.lorriria.pais.services.objects.response.ResponsePromoter;

import java.util.List;

public class SelectPromoterAdapter extends ExpandableRecyclerAdapter<ResponseDistributor, ResponsePromoter, SelectPromoterAdapter.SupportParentViewHolder, SelectPromoterAdapter.SupportChildViewHolder> {

    /**
     * A value of -1 means nothing is chosen yet. These positions decide which child row is drawn
     * as chosen.
     */
    int mSelectedParent = -1;
    int mSelectedChild = -1;

    /**
     * Stays empty until the first child click.
     */
    private String mSelectedUserNumber = "";
    /**
     * @param parentList List of all parents to be displayed in the RecyclerView that this
     *                   adapter is linked to
     */
    public SelectPromoterAdapter(@NonNull List<ResponseDistributor> parentList) {
        super(parentList);
    }

    @Override
    public SupportParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {

        return new SupportParentViewHolder(LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.parent_row_select_promoter, parentViewGroup, false));
    }

    @Override
    public SupportChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {

        return new SupportChildViewHolder(LayoutInflater.from(childViewGroup.getContext()).inflate(R.layout.child_row_select_promoter, childViewGroup, false));
    }

    @Override
    public void onBindParentViewHolder(@NonNull SupportParentViewHolder parentViewHolder, int parentPosition, @NonNull ResponseDistributor parent) {

        parentViewHolder.mTvParentName.setText(parent.getName());
    }

    @Override
    public void onBindChildViewHolder(@NonNull SupportChildViewHolder childViewHolder, int parentPosition, int childPosition, @NonNull ResponsePromoter child) {

        childViewHolder.mTvChildName.setText(child.getName());

        // Only the row whose positions both match the stored pair is green. Any other row,
        // including one at the same child index under another parent, is gray.
        if(parentPosition == mSelectedParent && childPosition == mSelectedChild)
            childViewHolder.mImgChildRadio.setImageResource(R.drawable.radio_green);
        else
            childViewHolder.mImgChildRadio.setImageResource(R.drawable.radio_gray);
    }

    public String getmSelectedUserNumber() {
        return mSelectedUserNumber;
    }

    public int getmSelectedParent() {
        return mSelectedParent;
    }

    public int getmSelectedChild() {
        return mSelectedChild;
    }

    class SupportParentViewHolder extends ParentViewHolder {

        TextView mTvParentName;
        ImageView mImgParentArrow;

        public SupportParentViewHolder(View itemView) {
            super(itemView);
            mTvParentName = itemView.findViewById(R.id.tvParentSelectPromoter);
            mImgParentArrow = itemView.findViewById(R.id.imgArrowParentSelectPromoter);

            // Expansion is toggled by hand here, with the arrow updated alongside. The override
            // below stops the library from toggling again on the same click.
            itemView.setOnClickListener(v -> {
                if (isExpanded()) {
                    collapseView();
                    mImgParentArrow.setImageResource(R.drawable.drop_down);
                } else {
                    expandView();
                    mImgParentArrow.setImageResource(R.drawable.drop_up);
                }
            });
        }

        @Override
        public boolean shouldItemViewClickToggleExpansion() {
            return false;
        }
    }

    class SupportChildViewHolder extends ChildViewHolder {

        TextView mTvChildName;
        ImageView mImgChildRadio;

        public SupportChildViewHolder(View itemView) {
            super(itemView);
            mTvChildName = itemView.findViewById(R.id.tvChildSelectPromoter);
            mImgChildRadio = itemView.findViewById(R.id.imgRadioChildSelectPromoter);

            itemView.setOnClickListener(v-> {
                // Both positions are stored before the lookup because the lookup uses them to find
                // the promoter.
                mSelectedChild = getChildAdapterPosition();
                mSelectedParent = getParentAdapterPosition();
                mSelectedUserNumber = ((ResponsePromoter)getParentList().get(mSelectedParent).getPromoters().get(mSelectedChild)).getUserNo();
                // Rebinds all rows so the row chosen before turns gray and the new one turns
                // green. Without this, two rows could show as chosen.
                notifyDataSetChanged();
            });
        }
    }
}
