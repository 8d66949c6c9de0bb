/*
 * Binds a two-level expandable list in which each parent row is one ResponseAllHishGadDeliveries
 * record and each child row is one ResponseAllHishGadDeliveriesHishgadSales entry under it. The
 * ExpandableRecyclerAdapter base class calls the two create methods to inflate the shared parent
 * and child row layouts. It then calls the two bind methods to fill them, passing the parent
 * position and, for children, the position inside that parent. Parent rows reuse a generic order
 * layout, so binding hides its visit and order-number columns and relabels its amount and sum
 * headings. Both money columns use one DecimalFormat pattern plus a currency sign string, and
 * updateOrderData swaps in a new parent list.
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
import com.lorriria.pais.services.objects.response.ResponseAllHishGadDeliveries;
import com.lorriria.pais.services.objects.response.ResponseAllHishGadDeliveriesHishgadSales;
import com.lorriria.pais.utils.DateUtil;
import com.lorriria.pais.utils.GeneralMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The type arguments give, in order, the parent item, child item, parent holder and child holder
 * types that the base class passes to the create and bind callbacks.
 */
public class SupportInfoOrder_DeliveryAdapter extends ExpandableRecyclerAdapter<ResponseAllHishGadDeliveries,
        ResponseAllHishGadDeliveriesHishgadSales, SupportInfoOrder_DeliveryAdapter.SupportParentViewHolder,
        SupportInfoOrder_DeliveryAdapter.SupportChildViewHolder> {

    /**
     * Read only while binding, to look up heading, currency and format strings; row views are
     * inflated from the parent ViewGroup's context instead.
     */
    private Context mContext;
    /**
     * Kept pointing at the same list the base class was last given, by the constructor and by
     * updateOrderData.
     */
    private ArrayList<ResponseAllHishGadDeliveries> mParentList;

    /**
     * The list goes to the base class, which drives item counts and binding from it; the context
     * must be able to resolve this app's string resources.
     */
    public SupportInfoOrder_DeliveryAdapter(ArrayList<ResponseAllHishGadDeliveries> parentItemList, Context mContext) {
        super(parentItemList);
        this.mParentList = parentItemList;
        this.mContext = mContext;
    }

    @UiThread
    @NonNull
    @Override
    public SupportParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup mParentItemList, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself; passing the parent
        // still lets the layout's own layout params apply.
        View mParentView = LayoutInflater.from(mParentItemList.getContext())
                .inflate(R.layout.hishgad_support_parent_row, mParentItemList, false);
        return new SupportParentViewHolder(mParentView);
    }

    @UiThread
    @NonNull
    @Override
    public SupportChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup mParentItemList, int viewType) {
        // Child rows use their own layout but the same inflation rule as parent rows.
        View mChildView = LayoutInflater.from(mParentItemList.getContext())
                .inflate(R.layout.hishgad_support_child_row, mParentItemList, false);
        return new SupportChildViewHolder(mChildView);
    }

    /**
     * Every parent row gets the same headings and hidden columns on each bind, so a recycled
     * holder looks the same whichever record it held before; only the value columns depend on the
     * record.
     */
    @UiThread
    @Override
    public void onBindParentViewHolder(@NonNull SupportParentViewHolder parentViewHolder, int position,
                                       @NonNull ResponseAllHishGadDeliveries responseAllHishGadDeliveries) {


        // The shared layout's amount and sum headings are replaced with delivery wording on every
        // bind.
        parentViewHolder.mTvOrderAmountTitle.setText(mContext.getResources().getString(R.string.delivered_amount));
        parentViewHolder.mTvOrderSumTitle.setText(mContext.getResources().getString(R.string.total));

        // This bind never reads a visit or order number from the delivery record, so those
        // columns, their headings and both separators are hidden each time.
        parentViewHolder.mTvVisitNumber.setVisibility(View.GONE);
        parentViewHolder.mTvVisitNumberTitle.setVisibility(View.GONE);
        parentViewHolder.mTvOrderNumber.setVisibility(View.GONE);
        parentViewHolder.mTvOrderNumberTitle.setVisibility(View.GONE);
        parentViewHolder.mFirstSeparator.setVisibility(View.GONE);
        parentViewHolder.mSecondSeparator.setVisibility(View.GONE);

        // Only the first parent row shows the headings row, so column titles appear once at the
        // top; other rows set it GONE explicitly because a holder used at position 0 may be
        // recycled to another position.
        if (position == 0) {
            parentViewHolder.mLilTitlesRow.setVisibility(View.VISIBLE);
        } else {
            parentViewHolder.mLilTitlesRow.setVisibility(View.GONE);
        }

        // The total is turned into a string only to test it for emptiness; the text shown comes
        // from the DecimalFormat below.
        if (GeneralMethods.nullCheck(String.valueOf(responseAllHishGadDeliveries.getTotalOrderSum())).isEmpty()) {
            parentViewHolder.mTvOrderSum.setVisibility(View.GONE);
        } else {
            // The pattern groups digits in threes and keeps at most two decimals without trailing
            // zeros, so 1234567.891 becomes 1,234,567.89 and 250.0 becomes 250; the separator
            // symbols follow the default locale.
            String mFormattedString = GeneralMethods.nullCheck(new DecimalFormat("###,###,###,###.##").format(responseAllHishGadDeliveries.getTotalOrderSum()));
            // blank_space is used as a format string with two arguments: the currency sign string,
            // then the formatted number.
            parentViewHolder.mTvOrderSum.setText(mContext.getString(R.string.blank_space, mContext.getString(R.string.ils_sign), mFormattedString));
        }

        if (GeneralMethods.nullCheck(String.valueOf(responseAllHishGadDeliveries.getDate())).isEmpty()) {
            parentViewHolder.mTvDate.setVisibility(View.GONE);
        } else {
            // Set VISIBLE again because a recycled holder may have had its date hidden for an
            // earlier record.
            parentViewHolder.mTvDate.setVisibility(View.VISIBLE);
            parentViewHolder.mTvDate.setText(DateUtil.getDateFromStr(String.valueOf(responseAllHishGadDeliveries.getDate())));
        }

        if (GeneralMethods.nullCheck(String.valueOf(responseAllHishGadDeliveries.getTotalPackagesAmount())).isEmpty()) {
            parentViewHolder.mTvOrderAmount.setVisibility(View.GONE);
        } else {
            // The package count is shown as its plain string form, without the grouping used for
            // the money columns.
            parentViewHolder.mTvOrderAmount.setText(GeneralMethods.nullCheck(String.valueOf(responseAllHishGadDeliveries.getTotalPackagesAmount())));
        }


        // The retailer name is already a String, so it is checked directly rather than through
        // String.valueOf.
        if (GeneralMethods.nullCheck(responseAllHishGadDeliveries.getmRetailerName()).isEmpty()) {
            parentViewHolder.mTvRetailer.setVisibility(View.GONE);
        } else {
            parentViewHolder.mTvRetailer.setVisibility(View.VISIBLE);
            parentViewHolder.mTvRetailer.setText(GeneralMethods.nullCheck(responseAllHishGadDeliveries.getmRetailerName()));
        }

    }

    /**
     * childPosition counts from zero inside each parent, so every expanded delivery starts its
     * sales lines with its own headings row.
     */
    @UiThread
    @Override
    public void onBindChildViewHolder(@NonNull SupportChildViewHolder childViewHolder,
                                      int parentPosition, int childPosition,
                                      @NonNull ResponseAllHishGadDeliveriesHishgadSales responseAllHishGadDeliveriesHishgadSales) {

        // findViewById returns null when the layout has no view with that id, so the null check
        // keeps binding working in that case.
        if (childViewHolder.mLilTitlesRow != null) {
            if (childPosition == 0) {
                childViewHolder.mLilTitlesRow.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.mLilTitlesRow.setVisibility(View.GONE);
            }
        }

        if (GeneralMethods.nullCheck(responseAllHishGadDeliveriesHishgadSales.getBrandName()).isEmpty()) {
            childViewHolder.mTvName.setVisibility(View.GONE);
        } else {
            childViewHolder.mTvName.setVisibility(View.VISIBLE);
            childViewHolder.mTvName.setText(GeneralMethods.nullCheck(responseAllHishGadDeliveriesHishgadSales.getBrandName()));
        }

        // The brand id fills the number column in its plain string form.
        if (GeneralMethods.nullCheck(String.valueOf(responseAllHishGadDeliveriesHishgadSales.getBrandId())).isEmpty()) {
            childViewHolder.mTvNumber.setVisibility(View.GONE);
        } else {
            childViewHolder.mTvNumber.setText(GeneralMethods.nullCheck(String.valueOf(responseAllHishGadDeliveriesHishgadSales.getBrandId())));
        }

        if (GeneralMethods.nullCheck(String.valueOf(responseAllHishGadDeliveriesHishgadSales.getAmount())).isEmpty()) {
            childViewHolder.mTvAmount.setVisibility(View.GONE);
        } else {
            childViewHolder.mTvAmount.setText(GeneralMethods.nullCheck(String.valueOf(responseAllHishGadDeliveriesHishgadSales.getAmount())));
        }

        // Visibility is decided by value alone, but the text shown is amount times value: amount 3
        // with value 12.5 gives 37.5, shown as 37.5, and amount 4 with value 250 gives 1000, shown
        // as 1,000.
        if (GeneralMethods.nullCheck(String.valueOf(responseAllHishGadDeliveriesHishgadSales.getValue())).isEmpty()) {
            childViewHolder.mTvTotal.setVisibility(View.GONE);
        } else {

            String mFormattedString = GeneralMethods.nullCheck(new DecimalFormat("###,###,###,###.##")
                    .format(responseAllHishGadDeliveriesHishgadSales.getAmount() * responseAllHishGadDeliveriesHishgadSales.getValue()));
            childViewHolder.mTvTotal.setText(mContext.getString(R.string.blank_space, mContext.getString(R.string.ils_sign), mFormattedString));
        }
    }


    /**
     * Replaces both the kept reference and the base class's parent list; passing false means
     * expansion state is not carried over to the new list.
     */
    public void updateOrderData(ArrayList<ResponseAllHishGadDeliveries> mParentList) {
        this.mParentList = mParentList;
        setParentList(mParentList, false);
    }


    /**
     * Looks up the parent row's views once per inflated row, so each bind only sets text and
     * visibility.
     */
    class SupportParentViewHolder extends ParentViewHolder {


        TextView mTvOrderAmount;
        TextView mTvOrderSum;
        TextView mTvDate;
        TextView mTvRetailer;
        TextView mTvOrderNumber;
        TextView mTvVisitNumber;


        /**
         * Heading views: the delivery bind rewrites the sum and amount headings and hides the
         * visit and order-number headings.
         */
        TextView mTvVisitNumberTitle;
        TextView mTvOrderNumberTitle;
        TextView mTvOrderSumTitle;
        TextView mTvOrderAmountTitle;

        /**
         * The headings row, shown only on the first parent row.
         */
        LinearLayout mLilTitlesRow;

        /**
         * Both separators are hidden on every delivery bind.
         */
        View mFirstSeparator;
        View mSecondSeparator;

        public SupportParentViewHolder(@NonNull View itemView) {
            super(itemView);

            mFirstSeparator = itemView.findViewById(R.id.firstSeparator);
            mSecondSeparator = itemView.findViewById(R.id.secondSeparator);

            mTvOrderAmount = itemView.findViewById(R.id.tv_hishgadInfoParent_orderAmount);
            mTvOrderSum = itemView.findViewById(R.id.tv_hishgadInfoParent_orderSum);
            mTvOrderSumTitle = itemView.findViewById(R.id.title_hishgadInfoParent_orderSum);
            mTvDate = itemView.findViewById(R.id.tv_hishgadInfoParent_date);
            mTvRetailer = itemView.findViewById(R.id.tv_hishgadInfoParent_retailer);
            mTvOrderNumber = itemView.findViewById(R.id.tv_hishgadInfoParent_orderNumber);
            mTvOrderNumberTitle = itemView.findViewById(R.id.title_hishgadInfoParent_orderNumber);
            mTvVisitNumber = itemView.findViewById(R.id.tv_hishgadInfoParent_visitNumber);
            mTvVisitNumberTitle = itemView.findViewById(R.id.title_hishgadInfoParent_visitNumber);
            mTvOrderAmountTitle = itemView.findViewById(R.id.title_hishgadInfoParent_orderAmount);
            mLilTitlesRow = itemView.findViewById(R.id.lilTitlesRow);
        }
    }

    /**
     * Holds the four value views of a sales line and its headings row.
     */
    class SupportChildViewHolder extends ChildViewHolder {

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
        }
    }
}
