/*
 * Shows inventory records as a flat RecyclerView list with one ResponseHishGadInventory per row,
 * reusing the parent row layout of the expandable order adapters. Because that layout's views
 * carry order ids, binding relabels five headings and routes each inventory field into a view
 * whose id names something else. The name goes to the order-number view, the id to the retailer
 * view, the price to the date view, the promoter amount to the order-amount view and the dist
 * amount to the order-sum view. Headings appear only above the first row, and both item count and
 * binding read the list passed to the constructor.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.ResponseHishGadInventory;
import com.lorriria.pais.utils.GeneralMethods;

import java.util.ArrayList;

/**
 * The holder type parameter is the base ViewHolder, so binding casts to MainViewHolder;
 * onCreateViewHolder creates nothing else, so the cast holds for every row.
 */
public class SupportInfoOrder_InventoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as given and read by getItemCount and onBindViewHolder, so later changes to this list
     * reach the screen only after the adapter is notified.
     */
    private ArrayList<ResponseHishGadInventory> mArlItems;
    private Context mContext;

    public SupportInfoOrder_InventoryAdapter(ArrayList<ResponseHishGadInventory> mArlItems, Context mContext) {
        this.mArlItems = mArlItems;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one row type, so viewType is ignored and every row uses the shared order
        // parent layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hishgad_support_parent_row, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MainViewHolder mViewHolder = (MainViewHolder) holder;
        // The entry may be null; the branch below handles that case.
        ResponseHishGadInventory mResponseHishGadInventory = mArlItems.get(position);

        // The inventory data has nothing for the visit column, so it, its heading and the first
        // separator are hidden; the second separator is left as the layout sets it.
        mViewHolder.mTvVisitNumber.setVisibility(View.GONE);
        mViewHolder.mTvVisitNumberTitle.setVisibility(View.GONE);
        mViewHolder.mFirstSeparator.setVisibility(View.GONE);

        // The headings are rewritten on every bind, because the layout's own headings name order
        // fields; each new heading matches the inventory field routed into the value view below
        // it.
        mViewHolder.mTvOrderNumberTitle.setText(mContext.getResources().getString(R.string.series_name));
        mViewHolder.mTvRetailerTitle.setText(mContext.getResources().getString(R.string.series_number));
        mViewHolder.mTvDateTitle.setText(mContext.getResources().getString(R.string.price));
        mViewHolder.mTvOrderAmountTitle.setText(mContext.getResources().getString(R.string.promoter_stock_title));
        mViewHolder.mTvOrderSumTitle.setText(mContext.getResources().getString(R.string.marketer_stock_title));

        // findViewById returns null if the layout lacks the headings row id, so the visibility
        // change is guarded.
        if (mViewHolder.mLilTitlesRow != null) {
            // Only row 0 shows headings, and every other row hides them explicitly because holders
            // are recycled across positions.
            if (position == 0) {
                mViewHolder.mLilTitlesRow.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.mLilTitlesRow.setVisibility(View.GONE);
            }
        }

        // A null item binds only the titles and header row. Its value columns are hidden.
        if (mResponseHishGadInventory != null) {

            if (GeneralMethods.nullCheck(mResponseHishGadInventory.getmName()).isEmpty()) {
                mViewHolder.mTvOrderNumber.setVisibility(View.GONE);
            } else {
                mViewHolder.mTvOrderNumber.setVisibility(View.VISIBLE);
                // The name is written into the order-number view, under the heading rewritten to
                // series_name.
                mViewHolder.mTvOrderNumber.setText(GeneralMethods.nullCheck(mResponseHishGadInventory.getmName()));
            }

            // The id goes into the retailer view, under the series_number heading.
            if (GeneralMethods.nullCheck(String.valueOf(mResponseHishGadInventory.getmId())).isEmpty()) {
                mViewHolder.mTvRetailer.setVisibility(View.GONE);
            } else {
                mViewHolder.mTvRetailer.setVisibility(View.VISIBLE);
                mViewHolder.mTvRetailer.setText(GeneralMethods.nullCheck(String.valueOf(mResponseHishGadInventory.getmId())));
            }

            // The price goes into the date view as its plain string form, without the currency
            // formatting the order adapters use.
            if (GeneralMethods.nullCheck(String.valueOf(mResponseHishGadInventory.getmPrice())).isEmpty()) {
                mViewHolder.mTvPrice.setVisibility(View.GONE);
            } else {
                mViewHolder.mTvPrice.setVisibility(View.VISIBLE);
                mViewHolder.mTvPrice.setText(GeneralMethods.nullCheck(String.valueOf(mResponseHishGadInventory.getmPrice())));
            }

            // The promoter amount fills the order-amount view, under the promoter stock heading.
            if (GeneralMethods.nullCheck(String.valueOf(mResponseHishGadInventory.getmPromoterAmount())).isEmpty()) {
                mViewHolder.mTvPromoterStock.setVisibility(View.GONE);
            } else {
                mViewHolder.mTvPromoterStock.setVisibility(View.VISIBLE);
                mViewHolder.mTvPromoterStock.setText(GeneralMethods.nullCheck(String.valueOf(mResponseHishGadInventory.getmPromoterAmount())));
            }

            // The dist amount fills the order-sum view, under the marketer stock heading.
            if (GeneralMethods.nullCheck(String.valueOf(mResponseHishGadInventory.getmDistAmount())).isEmpty()) {
                mViewHolder.mTvDestInventory.setVisibility(View.GONE);
            } else {
                mViewHolder.mTvDestInventory.setVisibility(View.VISIBLE);
                mViewHolder.mTvDestInventory.setText(GeneralMethods.nullCheck(String.valueOf(mResponseHishGadInventory.getmDistAmount())));
            }

        } else {
            mViewHolder.mTvOrderNumber.setVisibility(View.GONE);
            mViewHolder.mTvRetailer.setVisibility(View.GONE);
            mViewHolder.mTvPrice.setVisibility(View.GONE);
            mViewHolder.mTvPromoterStock.setVisibility(View.GONE);
            mViewHolder.mTvDestInventory.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Null entries are counted too, and each one binds as a row with headings and no values.
        return mArlItems.size();
    }

    /**
     * Field names follow the shared layout's ids, not the data they now hold: mTvPromoterStock is
     * the order-amount view, mTvDestInventory the order-sum view and mTvPrice the date view.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {

        View mFirstSeparator;
        View mSecondSeparator;
        LinearLayout mLilTitlesRow;

        TextView mTvPromoterStock;
        TextView mTvDestInventory;
        TextView mTvPrice;
        TextView mTvOrderNumber;
        TextView mTvVisitNumber;
        TextView mTvRetailer;

        TextView mTvVisitNumberTitle;
        TextView mTvOrderNumberTitle;
        TextView mTvDateTitle;
        TextView mTvRetailerTitle;
        TextView mTvOrderSumTitle;
        TextView mTvOrderAmountTitle;

        MainViewHolder(@NonNull View itemView) {
            super(itemView);
            mFirstSeparator =  itemView.findViewById(R.id.firstSeparator);
            mSecondSeparator =  itemView.findViewById(R.id.secondSeparator);
            mTvPromoterStock = itemView.findViewById(R.id.tv_hishgadInfoParent_orderAmount);
            mTvDestInventory = itemView.findViewById(R.id.tv_hishgadInfoParent_orderSum);
            mTvOrderSumTitle = itemView.findViewById(R.id.title_hishgadInfoParent_orderSum);
            mTvPrice = itemView.findViewById(R.id.tv_hishgadInfoParent_date);
            mTvDateTitle = itemView.findViewById(R.id.title_hishgadInfoParent_date);
            mTvRetailer = itemView.findViewById(R.id.tv_hishgadInfoParent_retailer);
            mTvRetailerTitle = itemView.findViewById(R.id.title_hishgadInfoParent_retailer);
            mTvOrderNumber = itemView.findViewById(R.id.tv_hishgadInfoParent_orderNumber);
            mTvOrderNumberTitle = itemView.findViewById(R.id.title_hishgadInfoParent_orderNumber);
            mTvVisitNumber = itemView.findViewById(R.id.tv_hishgadInfoParent_visitNumber);
            mTvVisitNumberTitle = itemView.findViewById(R.id.title_hishgadInfoParent_visitNumber);
            mTvOrderAmountTitle = itemView.findViewById(R.id.title_hishgadInfoParent_orderAmount);
            mLilTitlesRow = itemView.findViewById(R.id.lilTitlesRow);
        }
    }
}
