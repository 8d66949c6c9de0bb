/*
 * Shows a list of RetailerAtPoint entries in a RecyclerView, one row per entry, with the
 * retailer's name and a dot that is visible only when the entry reports itself available. Tapping
 * a row hands that entry to the IonRetailerSellPointClick callback given to the constructor, if
 * one was given.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.interfaces.IonRetailerSellPointClick;
import com.lorriria.pais.services.objects.response.RetailerAtPoint;

import java.util.ArrayList;

public class SellPointRetailersAdapter extends RecyclerView.Adapter<SellPointRetailersAdapter.GasViewHolder> {

    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to this list show up on the next bind; a null
     * list yields zero rows.
     */
    private ArrayList<RetailerAtPoint> mRetailerAtPoints;
    private IonRetailerSellPointClick mIonSellPointClick;

    public SellPointRetailersAdapter(Context mContext, ArrayList<RetailerAtPoint> mRetailerAtPoints, IonRetailerSellPointClick mIonSellPointClick) {
        this.mContext = mContext;
        this.mRetailerAtPoints = mRetailerAtPoints;
        this.mIonSellPointClick = mIonSellPointClick;
    }


    @NonNull
    @Override
    public GasViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GasViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_sell_pointrow, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GasViewHolder holder, int position) {
        final RetailerAtPoint mRetailerAtPoint = mRetailerAtPoints.get(position);
        // A null entry at this position is skipped entirely, so a recycled holder keeps the text,
        // dot and click listener it had before.
        if (mRetailerAtPoint != null) {
            holder.itemView.setOnClickListener(null);
            holder.mTvName.setText(mRetailerAtPoint.getmName());

            //set dot
            if (mRetailerAtPoint.getIsAvailable()) {
                holder.mIvDot.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the dot's space in the layout, so the row does
                // not shift between available and unavailable entries.
                holder.mIvDot.setVisibility(View.INVISIBLE);
            }


            // The listener captures this row's entry object rather than its position, so a tap
            // reports exactly the item that was bound.
            holder.itemView.setOnClickListener(v -> {
                if (mIonSellPointClick != null) {
                    mIonSellPointClick.onChosenSellPointOneClick(mRetailerAtPoint);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mRetailerAtPoints == null ? 0 : mRetailerAtPoints.size();
    }

    class GasViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private ImageView mIvDot;

        public GasViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mTvName = itemView.findViewById(R.id.tv_row_txt);
            this.mIvDot = itemView.findViewById(R.id.iv_row_dot);
        }
    }


}
