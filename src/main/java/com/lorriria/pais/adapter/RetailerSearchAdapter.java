/*
 * Shows retailer records in a RecyclerView, one search-list row per record, with name, address, an
 * optional store name, user number, phones, last visit date, an availability icon and a
 * distribution-type icon. A row tap flips the record's selected flag, redraws the selection mark
 * and reports the position and record to the fragment, cast to IRetailerSearchListener at click
 * time. A phone tap reports the phone string the same way. animateTo reshapes the held list toward
 * a new list through removals, then additions, then moves, firing the matching item notifications
 * so RecyclerView can animate each step.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.interfaces.IRetailerSearchListener;
import com.lorriria.pais.services.objects.response.ResponseRetailerData;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.DateUtil;

import java.util.ArrayList;

public class RetailerSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static String TAG = "RetailerSearchAdapter";

    private Context mContext;
    private Fragment mFragment;
    /**
     * The constructor replaces this with the caller's list, so selection flags set on click and
     * the edits made by animateTo act on that same list object.
     */
    private ArrayList<ResponseRetailerData> mArlItems = new ArrayList<>();
    /**
     * Compared with Consts.CALLER_NEW_TASK, once when a holder is created and again on each bind,
     * to choose between the selection mark and the arrow.
     */
    private int mCaller;
    private IRetailerSearchListener mRetailerSearchListener = null;

    /**
     * Enabled icons by distribution type: index 0 and 1 for the two names matched in setDistIcon,
     * index 2 for any other name; distTypeDisableImages must keep the same order.
     */
    private int[] distTypeImages = {
            R.drawable.icon_bitan,
            R.drawable.icon_dalpak,
            R.drawable.icon_store,
    };

    private int[] distTypeDisableImages = {
            R.drawable.icon_bitan_diable,
            R.drawable.icon_dalpak_disable,
            R.drawable.icon_store_disable,
    };

    /**
     * The fragment is kept only when non-null; the click handlers cast it to
     * IRetailerSearchListener when a row or a phone is tapped.
     */
    public RetailerSearchAdapter(ArrayList<ResponseRetailerData> arlItems, Context context, Fragment fragment, int caller) {
        super();
        this.mArlItems = arlItems;
        this.mContext = context;
        this.mCaller = caller;
        if (fragment != null) {
            this.mFragment = fragment;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Every row uses the same layout, so viewType is ignored; attachToRoot is false because
        // RecyclerView attaches the row itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_list, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MainViewHolder.
        MainViewHolder viewHolder = (MainViewHolder)holder;
        ResponseRetailerData retailerData = mArlItems.get(position);
        // The flag is negated before it is passed, so records not marked to assign get the grey
        // background and marked ones get white.
        setItemBackgroundByAssign(!retailerData.isToAssign(), viewHolder.lilParentLayout);
        viewHolder.txvName.setText(retailerData.getmName());
        viewHolder.txvAddress.setText(retailerData.getmFullAddress());
        // Hidden with GONE rather than left empty, so a recycled row that showed a store name for
        // its earlier record does not keep showing it.
        if (retailerData.getStoreName() != null && !retailerData.getStoreName().isEmpty()) {
            viewHolder.tvStore.setVisibility(View.VISIBLE);
            viewHolder.tvStore.setText(retailerData.getStoreName());
        } else {
            viewHolder.tvStore.setVisibility(View.GONE);
        }
        viewHolder.txvUserNo.setText(String.valueOf(retailerData.getmUserNo()));
        viewHolder.txvMobile.setText(retailerData.getmMobile());
        if (retailerData.isAvailable()) {
            viewHolder.ivIsAvailble.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivIsAvailble.setVisibility(View.GONE);
        }
        String phone = retailerData.getmPhone();
        // The whole phone string is underlined, from index 0 to its length, marking the text that
        // the phone listener in setButtonListener reacts to.
        SpannableString spannableString = new SpannableString(phone);
        spannableString.setSpan(new UnderlineSpan(), 0, phone.length(), 0);
        viewHolder.txvPhone.setText(spannableString);
        String prevDate = retailerData.getmPrevDate();
        // A null previous date shows the no-visit string; otherwise DateUtil converts the stored
        // string for display.
        if (prevDate != null) {
            viewHolder.txvLastVisitDate.setText(DateUtil.getDateFromStr(prevDate));
        } else {
            viewHolder.txvLastVisitDate.setText(mContext.getResources().getString(R.string.no_visit_found));
        }

        // Only the new-task caller redraws the mark here; for other callers the holder's
        // constructor has already hidden imgSelected.
        if (mCaller == Consts.CALLER_NEW_TASK) {
            if (mArlItems.get(position).isSelected()) {
                setSelected(viewHolder);
            } else {
                setNotSelected(viewHolder);
            }
        }

        setDistIcon(retailerData.getmStatus(), retailerData.getmDistTypeName(), viewHolder.imgDist);
        // Runs on every bind, replacing the listeners this holder had for the record it showed
        // before.
        setButtonListener(viewHolder);
    }

    /**
     * Picks grey_4 when isAssign is true and white otherwise; onBindViewHolder passes the negation
     * of isToAssign.
     */
    private void setItemBackgroundByAssign(boolean isAssign, LinearLayout lilParentLayout) {
        if (isAssign) {
            lilParentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.grey_4));
        } else {
            lilParentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }

    /**
     * Status 1 selects the enabled array and any other status the disabled one; the
     * distribution-type name picks the index. Example: status 1 with a name matching neither case
     * gives distTypeImages[2], while status 0 with the first name gives distTypeDisableImages[0].
     */
    private void setDistIcon(int status, String distType, ImageView imageView) {
        int distIcon;

        if (status == 1) { // Enable image
            switch (distType) {
                case "\u05d1\u05d9\u05ea\u05df": distIcon = distTypeImages[0]; break;  // Kiosk
                case "\u05d3\u05dc\u05e4\u05e7": distIcon = distTypeImages[1]; break;   // Counter
                default: distIcon = distTypeImages[2]; break;   // Store
            }
        } else {// Disable image
            switch (distType) {
                case "\u05d1\u05d9\u05ea\u05df": distIcon = distTypeDisableImages[0]; break;
                case "\u05d3\u05dc\u05e4\u05e7": distIcon = distTypeDisableImages[1]; break;
                default: distIcon = distTypeDisableImages[2]; break;
            }

        }

        imageView.setImageResource(distIcon);
    }

    /**
     * Both listeners read getAdapterPosition when tapped and do nothing for NO_POSITION, so they
     * act on the row's current index rather than the index it had at bind time.
     */
    private void setButtonListener(MainViewHolder holder) {

        // The selection flag on the data item toggles on every click, whatever the caller. Only
        // caller 20 shows the mark. The position is read at click time: rows inserted or moved
        // by animateTo are not bound again.
        holder.lilParentLayout.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mArlItems.get(position).isSelected()) {
                mArlItems.get(position).setSelected(false);
                setNotSelected(holder);
            } else {
                mArlItems.get(position).setSelected(true);
                setSelected(holder);
            }

            // The fragment is cast on each tap and cached in mRetailerSearchListener; it receives
            // the position together with the record whose flag has just been flipped.
            mRetailerSearchListener = (IRetailerSearchListener)mFragment;
            mRetailerSearchListener.onRetailerSelected(position, mArlItems.get(position));
            // Rebinds the visible rows so that every mark and background matches the flags in the
            // list again.
            notifyDataSetChanged();
        });
        // Reports only the tapped record's phone string to the fragment.
        holder.txvPhone.setOnClickListener(view -> {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                ((IRetailerSearchListener) mFragment).onPhoneClicked(mArlItems.get(holder.getAdapterPosition()).getmPhone());
        });
    }

    @Override
    public int getItemCount() {
        return this.mArlItems.size();
    }

    /**
     * Caches the row's views once per inflated row; as an inner class it reads mCaller, so the
     * mark-or-arrow choice is fixed when the holder is created, not on each bind.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lilParentLayout;
        ImageView imgRetailerArrow;
        ImageView imgSelected;
        TextView txvName;
        TextView txvAddress;
        TextView tvStore;
        TextView txvLastVisitDate;
        TextView txvUserNo;
        ImageView ivIsAvailble;
        TextView txvMobile;
        TextView txvPhone;
        ImageView imgDist;

        MainViewHolder(View view) {
            super(view);
            lilParentLayout = (LinearLayout) view.findViewById(R.id.lilParentLayout);
            imgRetailerArrow = (ImageView) view.findViewById(R.id.retailerArrow);
            imgSelected = (ImageView) view.findViewById(R.id.imgSelected);
            txvName = (TextView) view.findViewById(R.id.rowSearchNameTv);
            txvAddress = (TextView) view.findViewById(R.id.rowSearchAddressTv);
            tvStore = (TextView) view.findViewById(R.id.tv_store);
            txvLastVisitDate = (TextView) view.findViewById(R.id.rowSearchDateTv);
            txvUserNo = (TextView) view.findViewById(R.id.rowSearchCodeTv);
            ivIsAvailble = (ImageView) view.findViewById(R.id.iv_isAvailable);
            txvMobile = (TextView) view.findViewById(R.id.rowSearchMobileTv);
            txvPhone = (TextView) view.findViewById(R.id.rowSearchPhoneTv);
            imgDist = (ImageView) view.findViewById(R.id.rowSearchIv);

            // Selection mark is shown only for caller 20, the arrow otherwise
            if (mCaller != Consts.CALLER_NEW_TASK) {
                // Each image is null-checked before use, so a layout without either view does not
                // fail here.
                if (imgSelected != null) {imgSelected.setVisibility(View.GONE);}
                if (imgRetailerArrow != null) {imgRetailerArrow.setVisibility(View.VISIBLE);}
            } else {
                if (imgSelected != null) {imgSelected.setVisibility(View.VISIBLE);}
                if (imgRetailerArrow != null) {imgRetailerArrow.setVisibility(View.GONE);}
            }
        }
    }

    /**
     * Green check for a selected record, and grey in setNotSelected; both change only the
     * drawable, while the holder sets its visibility.
     */
    private void setSelected(MainViewHolder holder) {
        holder.imgSelected.setImageDrawable(mContext.getDrawable(R.drawable.v_green_small));
    }

    private void setNotSelected(MainViewHolder holder) {
        holder.imgSelected.setImageDrawable(mContext.getDrawable(R.drawable.v_gray_small));
    }

    /**
     * Removes from the list before notifying, then signals a change from position onward with the
     * new size as count, so the shifted rows below are rebound.
     */
    private ResponseRetailerData removeItem(int position) {
        ResponseRetailerData arlReportItem = mArlItems.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        return arlReportItem;
    }

    /**
     * Position must lie within 0 to the current size inclusive; applyAndAnimateAdditions keeps
     * this by inserting in target order after the removals.
     */
    private void addItem(int position, ResponseRetailerData arlReportItem) {
        mArlItems.add(position, arlReportItem);
        notifyItemInserted(position);
    }

    /**
     * Moves only when toPosition is below the current size; remove-then-add at toPosition is the
     * order notifyItemMoved describes. Example: A,B,C moving 0 to 2 gives B,C,A.
     */
    private void moveItem(int fromPosition, int toPosition) {
        if (toPosition < mArlItems.size()) {
            final ResponseRetailerData arlReportItem = mArlItems.remove(fromPosition);
            mArlItems.add(toPosition, arlReportItem);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * Order matters: removals leave only records found in the new list, additions insert the
     * missing ones at their target indexes, and moves put each record in place. Example: A,B,C
     * toward C,A,D drops B (A,C), adds D at 2 (A,C,D), then moves A from 0 to 1, giving C,A,D.
     */
    public void animateTo(ArrayList<ResponseRetailerData> arlReportItems) {
        applyAndAnimateRemovals(arlReportItems);
        applyAndAnimateAdditions(arlReportItems);
        applyAndAnimateMovedItems(arlReportItems);
    }

    /**
     * Walks from the end so that removing index i does not shift the indexes still to visit;
     * membership uses contains, that is equals on ResponseRetailerData.
     */
    private void applyAndAnimateRemovals(ArrayList<ResponseRetailerData> arlReportItems) {
        for (int i = mArlItems.size() - 1; i >= 0; i--) {
            final ResponseRetailerData arlReportItem = mArlItems.get(i);
            if (!arlReportItems.contains(arlReportItem)) {
                removeItem(i);
            }
        }
    }

    /**
     * Inserts each absent record at its index in the new list. With no duplicates in that list,
     * every record among its first i entries is already held at step i, so i never exceeds the
     * current size.
     */
    private void applyAndAnimateAdditions(ArrayList<ResponseRetailerData> arlReportItems) {
        for (int i = 0, count = arlReportItems.size(); i < count; i++) {
            final ResponseRetailerData arlReportItem = arlReportItems.get(i);
            if (!mArlItems.contains(arlReportItem)) {
                addItem(i, arlReportItem);
            }
        }
    }

    /**
     * Walks target positions from the end and moves each record found at another index; indexOf is
     * searched afresh each step because every move shifts the entries between its two indexes.
     */
    private void applyAndAnimateMovedItems(ArrayList<ResponseRetailerData> arlReportItems) {
        for (int toPosition = arlReportItems.size() - 1; toPosition >= 0; toPosition--) {
            final ResponseRetailerData arlReportItem = arlReportItems.get(toPosition);
            final int fromPosition = mArlItems.indexOf(arlReportItem);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

}
