/*
 * Shows distributors as expandable parents with their promoters as children and lets the user tick
 * any number of promoters. Selection is kept as a list of promoter user numbers: a child click
 * adds or removes the number and repaints that row's icon at once, and binding repaints from the
 * list. `getSelectedPromoters` exposes that same list to the caller.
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

import java.util.ArrayList;
import java.util.List;

public class SelectMultiplePromotersAdapter extends ExpandableRecyclerAdapter<ResponseDistributor, ResponsePromoter, SelectMultiplePromotersAdapter.SupportParentViewHolder, SelectMultiplePromotersAdapter.SupportChildViewHolder> {

    /**
     * User numbers of the ticked promoters, in click order. A number is added only when it is
     * absent, so it never appears twice.
     */
    private ArrayList<String> mSelectedList = new ArrayList<>();

    /**
     * @param parentList List of all parents to be displayed in the RecyclerView that this
     *                   adapter is linked to
     */
    public SelectMultiplePromotersAdapter(@NonNull List<ResponseDistributor> parentList) {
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

        // The ticked state is looked up by user number rather than by position. A promoter listed
        // under two distributors with the same number shows as ticked in both.
        String promoter = child.getUserNo();

        if(mSelectedList.contains(promoter))
            childViewHolder.mImgChildRadio.setImageResource(R.drawable.radio_green);
        else
            childViewHolder.mImgChildRadio.setImageResource(R.drawable.radio_gray);
    }

    /**
     * Returns the live list rather than a copy, so later clicks keep changing what the caller
     * holds.
     */
    public ArrayList<String> getSelectedPromoters() {
        return mSelectedList;
    }

    class SupportParentViewHolder extends ParentViewHolder {

        TextView mTvParentName;
        ImageView mImgParentArrow;

        public SupportParentViewHolder(View itemView) {
            super(itemView);
            mTvParentName = itemView.findViewById(R.id.tvParentSelectPromoter);
            mImgParentArrow = itemView.findViewById(R.id.imgArrowParentSelectPromoter);

            // The click toggles expansion by hand so the arrow icon can change in the same step.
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
            // Turns off the library's own click toggle. Without it a click would toggle twice and
            // the list would not appear to expand.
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
                // Finds the clicked promoter from the parent and child adapter positions. The cast
                // is needed for the element returned by `getPromoters()`.
                String promoter = ((ResponsePromoter)getParentList().get(getParentAdapterPosition()).getPromoters().get(getChildAdapterPosition())).getUserNo();
                // Toggle: a second click on a ticked promoter removes it. Only this row's icon is
                // updated, with no adapter notification.
                if(mSelectedList.contains(promoter)) {
                    mSelectedList.remove(promoter);
                    mImgChildRadio.setImageResource(R.drawable.radio_gray);
                } else {
                    mSelectedList.add(promoter);
                    mImgChildRadio.setImageResource(R.drawable.radio_green);
                }
            });
        }
    }
}
