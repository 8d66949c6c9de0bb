/*
 * Binds an expandable list of orders in which each parent row is a ResponseHishGadOrder and each
 * child row a HishgadOrderBig line belonging to it, supplied through the ExpandableRecyclerAdapter
 * base class. Parent and child rows use the same layouts as the delivery adapter, but here each
 * parent value view is bound from the order: sum, date, amount, event id, order number and
 * retailer. Child rows rewrite their amount heading and compute a line total from price, presale
 * and pieces per unit. updateOrderData and setDate both replace the parent list through
 * setParentList, and setDate also replaces the context used for strings.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.HishgadOrderBig;
import com.lorriria.pais.services.objects.response.ResponseHishGadOrder;
import com.lorriria.pais.utils.DateUtil;
import com.lorriria.pais.utils.GeneralMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The type arguments give the parent item, child item, parent holder and child holder types, in
 * the order the base class expects them.
 */
public class SupportInfoOrder_OrdersAdapter extends ExpandableRecyclerAdapter<ResponseHishGadOrder, HishgadOrderBig,
        SupportInfoOrder_OrdersAdapter.SupportParentViewHolder, SupportInfoOrder_OrdersAdapter.SupportChildViewHolder> {

    /**
     * Read at bind time, so a context replaced by setDate is used by every bind after it.
     */
    private Context mContext;
    private ArrayList<ResponseHishGadOrder> mParentList;



    /**
     * The list goes to the base class, which drives counts and binding; the context must resolve
     * this app's string resources.
     */
    public SupportInfoOrder_OrdersAdapter(ArrayList<ResponseHishGadOrder> parentItemList, Context mContext) {
        super(parentItemList);
        this.mParentList = parentItemList;
        this.mContext = mContext;
    }

    @UiThread
    @NonNull
    @Override
    public SupportParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup mParentItemList, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params apply.
        View mParentView = LayoutInflater.from(mParentItemList.getContext())
                .inflate(R.layout.hishgad_support_parent_row, mParentItemList, false);
        return new SupportParentViewHolder(mParentView);
    }

    @UiThread
    @NonNull
    @Override
    public SupportChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup mParentItemList, int viewType) {
        // Child rows share the delivery adapter's child layout.
        View mChildView = LayoutInflater.from(mParentItemList.getContext())
                .inflate(R.layout.hishgad_support_child_row, mParentItemList, false);
        return new SupportChildViewHolder(mChildView);
    }

    /**
     * Unlike the delivery adapter, this bind leaves the parent headings as the layout defines them
     * and fills the visit and order-number columns.
     */
    @UiThread
    @Override
    public void onBindParentViewHolder(@NonNull SupportParentViewHolder parentViewHolder, int position,
                                       @NonNull ResponseHishGadOrder responseHishGadOrder) {

        // Only the first parent row shows the headings row; the others hide it explicitly because
        // holders are recycled between positions.
        if (position == 0) {
            parentViewHolder.mLilTitlesRow.setVisibility(View.VISIBLE);
        } else {
            parentViewHolder.mLilTitlesRow.setVisibility(View.GONE);
        }

        // The total price is turned into a string only for the emptiness check; the text shown
        // comes from the DecimalFormat below.
        if (GeneralMethods.nullCheck(String.valueOf(responseHishGadOrder.getmTotalPrice())).isEmpty()) {
            parentViewHolder.mTvOrderSum.setVisibility(View.GONE);
        } else {
            // The pattern groups thousands and keeps up to two decimals without trailing zeros, so
            // 15300.5 becomes 15,300.5 and 99.999 rounds to 100, using default-locale symbols.
            String mFormattedString = GeneralMethods.nullCheck(new DecimalFormat("###,###,###,###.##").format(responseHishGadOrder.getmTotalPrice()));
            // blank_space serves as a two-argument format string: the currency sign string, then
            // the formatted total.
            parentViewHolder.mTvOrderSum.setText(mContext.getString(R.string.blank_space, mContext.getString(R.string.ils_sign), mFormattedString));
        }

        if (GeneralMethods.nullCheck(String.valueOf(responseHishGadOrder.getmCreateDate())).isEmpty()) {
            parentViewHolder.mTvDate.setVisibility(View.GONE);
        } else {
            // Reset to VISIBLE because a recycled holder may have hidden the date for an earlier
            // order.
            parentViewHolder.mTvDate.setVisibility(View.VISIBLE);
            parentViewHolder.mTvDate.setText(DateUtil.getDateFromStr(String.valueOf(responseHishGadOrder.getmCreateDate())));
        }

        if (GeneralMethods.nullCheck(String.valueOf(responseHishGadOrder.getmAmount())).isEmpty()) {
            parentViewHolder.mTvOrderAmount.setVisibility(View.GONE);
        } else {
            // The amount is shown in its plain string form, without grouping.
            parentViewHolder.mTvOrderAmount.setText(GeneralMethods.nullCheck(String.valueOf(responseHishGadOrder.getmAmount())));
        }

        if (GeneralMethods.nullCheck(String.valueOf(responseHishGadOrder.getmEventId())).isEmpty()) {
            parentViewHolder.mTvVisitNumber.setVisibility(View.GONE);
        } else {
            // The event id fills the visit-number column.
            parentViewHolder.mTvVisitNumber.setText(GeneralMethods.nullCheck(String.valueOf(responseHishGadOrder.getmEventId())));
        }

        if (GeneralMethods.nullCheck(String.valueOf(responseHishGadOrder.getmOrderNumber())).isEmpty()) {
            parentViewHolder.mTvOrderNumber.setVisibility(View.GONE);
        } else {
            parentViewHolder.mTvOrderNumber.setText(GeneralMethods.nullCheck(String.valueOf(responseHishGadOrder.getmOrderNumber())));
        }

        // The retailer name is a String already, so it is tested without String.valueOf.
        if (GeneralMethods.nullCheck(responseHishGadOrder.getmRetailerName()).isEmpty()) {
            parentViewHolder.mTvRetailer.setVisibility(View.GONE);
        } else {
            parentViewHolder.mTvRetailer.setVisibility(View.VISIBLE);
            parentViewHolder.mTvRetailer.setText(GeneralMethods.nullCheck(responseHishGadOrder.getmRetailerName()));
        }


    }

    /**
     * childPosition restarts at zero in each group, so each expanded order gets its own headings
     * row, and the amount heading is set to the parcels string on every bind.
     */
    @UiThread
    @Override
    public void onBindChildViewHolder(@NonNull SupportChildViewHolder childViewHolder, int parentPosition,
                                      int childPosition, @NonNull HishgadOrderBig hishgadOrderBig) {

        childViewHolder.mTitleHishgadInfoChildAmount.setText(mContext.getResources().getString(R.string.parcels));
        // findViewById returns null when no view has the headings row id, so the row is only
        // touched when it exists.
        if (childViewHolder.mLilTitlesRow != null) {
            if (childPosition == 0) {
                childViewHolder.mLilTitlesRow.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.mLilTitlesRow.setVisibility(View.GONE);
            }
        }

        // An empty name uses INVISIBLE rather than GONE, so the name keeps its space and the other
        // columns do not shift sideways.
        if (GeneralMethods.nullCheck(hishgadOrderBig.getmName()).isEmpty()) {
            childViewHolder.mTvName.setVisibility(View.INVISIBLE);
        } else {
            childViewHolder.mTvName.setVisibility(View.VISIBLE);
            childViewHolder.mTvName.setText(GeneralMethods.nullCheck(hishgadOrderBig.getmName()));
        }

        if (GeneralMethods.nullCheck(String.valueOf(hishgadOrderBig.getmId())).isEmpty()) {
            childViewHolder.mTvNumber.setVisibility(View.GONE);
        } else {
            // The item id fills the number column.
            childViewHolder.mTvNumber.setText(GeneralMethods.nullCheck(String.valueOf(hishgadOrderBig.getmId())));
        }

        if (GeneralMethods.nullCheck(String.valueOf(hishgadOrderBig.getmPresale())).isEmpty()) {
            childViewHolder.mTvAmount.setVisibility(View.GONE);
        } else {
            // The presale count fills the amount column, under the heading just set to parcels.
            childViewHolder.mTvAmount.setText(GeneralMethods.nullCheck(String.valueOf(hishgadOrderBig.getmPresale())));
        }

        // The check tests price alone, but the total multiplies price, presale and pieces per
        // unit: 4.5 × 2 × 6 = 54, shown as 54, and 12.25 × 3 × 10 = 367.5, shown as 367.5.
        if (GeneralMethods.nullCheck(String.valueOf(hishgadOrderBig.getmPrice())).isEmpty()) {
            childViewHolder.mTvTotal.setVisibility(View.GONE);
        } else {
            String mFormattedString = GeneralMethods.nullCheck(new DecimalFormat("###,###,###,###.##")
                    .format(hishgadOrderBig.getmPrice() * hishgadOrderBig.getmPresale() * hishgadOrderBig.getPiecesInUnit()));
            childViewHolder.mTvTotal.setText(mContext.getString(R.string.blank_space, mContext.getString(R.string.ils_sign), mFormattedString));
        }
    }


    /**
     * Replaces the kept reference and the base class's parent list; false means expansion state is
     * not carried over to the new list.
     */
    public void updateOrderData(ArrayList<ResponseHishGadOrder> mParentList) {
        this.mParentList = mParentList;
        setParentList(mParentList, false);
    }


    /**
     * Works like updateOrderData but also replaces the context that later binds use to read
     * strings.
     */
    public void setDate(ArrayList<ResponseHishGadOrder> mList, Context mContext) {
        this.mParentList = mList;
        this.mContext = mContext;
        setParentList(mList, false);
    }

    /**
     * Only the value views and the headings row are looked up, because this adapter keeps the
     * layout's headings as they are.
     */
    class SupportParentViewHolder extends ParentViewHolder {


        TextView mTvOrderAmount;
        TextView mTvOrderSum;
        TextView mTvDate;
        TextView mTvRetailer;
        TextView mTvOrderNumber;
        TextView mTvVisitNumber;

        LinearLayout mLilTitlesRow;

        public SupportParentViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvOrderAmount = itemView.findViewById(R.id.tv_hishgadInfoParent_orderAmount);
            mTvOrderSum = itemView.findViewById(R.id.tv_hishgadInfoParent_orderSum);
            mTvDate = itemView.findViewById(R.id.tv_hishgadInfoParent_date);
            mTvRetailer = itemView.findViewById(R.id.tv_hishgadInfoParent_retailer);
            mTvOrderNumber = itemView.findViewById(R.id.tv_hishgadInfoParent_orderNumber);
            mTvVisitNumber = itemView.findViewById(R.id.tv_hishgadInfoParent_visitNumber);
            mLilTitlesRow = itemView.findViewById(R.id.lilTitlesRow);
        }
    }

    /**
     * Adds the amount heading view, which the orders bind relabels on every child row.
     */
    class SupportChildViewHolder extends ChildViewHolder {

        TextView mTitleHishgadInfoChildAmount;
        TextView mTvName;
        TextView mTvNumber;
        TextView mTvAmount;
        TextView mTvTotal;

        LinearLayout mLilTitlesRow;

        public SupportChildViewHolder(@NonNull View itemView) {
            super(itemView);
            mLilTitlesRow = itemView.findViewById(R.id.lilTitlesRow);
            mTvName = itemView.findViewById(R.id.tv_child_hishgadInfoChild_name);
            mTvNumber = itemView.findViewById(R.id.tv_child_hishgadInfoChild_number);
            mTvAmount = itemView.findViewById(R.id.tv_child_hishgadInfoChild_amount);
            mTvTotal = itemView.findViewById(R.id.tv_child_hishgadInfoChild_total);
            mTitleHishgadInfoChildAmount = itemView.findViewById(R.id.title_child_hishgadInfoChild_amount);
        }
    }
}
