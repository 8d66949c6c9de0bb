/*
 * Shows a searchable list of retailers taken from the application-wide retailer list. The
 * constructor picks rows once: each row must contain the search text in one of several fields and
 * must also meet the extra test chosen by `kind`. Binding fills each row and picks a
 * distribution-type icon and a last-visit label. Row clicks and phone clicks go to the
 * `AdapterListener` supplied by the caller.
 */
package com.lorriria.pais.adapter;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.ResponseRetailerData;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.DateUtil;

import java.util.ArrayList;

public class SearchRecyclerAdapter extends RecyclerView.Adapter<SearchRecyclerAdapter.RecyclerViewHolder> {
    /**
     * Values for `kind`. Every kind, NO_FILTER included, still requires the text match from
     * `isFoundInCell`.
     */
    private static final int NO_FILTER = 0;
    private static final int RETAILER_WITH_NO_VISITS_FILTER = 1;
    private static final int DISTRIBUTION_CHANNEL_FILTER = 2;
    private static final int RETAILER_MARKED_AS_NO_SCHEDULING = 3;
    /**
     * These are values of `distTypeToFilterBy` and also indexes into both icon arrays, so the
     * arrays must stay in this order.
     */
    private static final int BITAN = 0;
    private static final int DALPAK = 1;
    private static final int HANUT = 2;
    /**
     * Set once in the constructor, so every bind takes the same branch for the life of the
     * adapter.
     */
    private int caller = 0;

    /**
     * Used when a retailer's status is 1. The matching entries of `distTypeDisableImages` are used
     * for any other status.
     */
    private int[] distTypeImages = {R.drawable.icon_bitan, R.drawable.icon_dalpak, R.drawable.icon_store};
    private int[] distTypeDisableImages = {R.drawable.icon_bitan_diable, R.drawable.icon_dalpak_disable, R.drawable.icon_store_disable};

    /**
     * `mRetailerList` is the full source list, and `mRetailerArrayList` holds only the rows that
     * passed the filter. Adapter positions index into the filtered list.
     */
    private ArrayList<ResponseRetailerData> mRetailerList;
    private ArrayList<ResponseRetailerData> mRetailerArrayList;
    AdapterListener listener;

    /**
     * Builds the filtered list once; nothing in this class changes it afterwards, so a new search
     * means a new adapter. An empty `filter` passes the text test for every retailer, because
     * `String.contains("")` is true.
     */
    public SearchRecyclerAdapter(String filter, int kind, int distTypeToFilterBy, int caller, AdapterListener listener) {
        this.caller = caller;
        mRetailerList = BaseApplication.getmRetailersList();
        mRetailerArrayList = new ArrayList<>();
        this.listener = listener;
        // With no source list the filtered list stays empty, and `getItemCount` returns 0.
        if (mRetailerList == null) return;
        switch (kind) {
            case NO_FILTER:
                if (mRetailerList != null) {
                    for (int i = 0; i < mRetailerList.size(); i++) {
                        if (isFoundInCell(filter, i)) {
                            mRetailerArrayList.add(mRetailerList.get(i));
                        }
                    }
                }
                break;

            case RETAILER_WITH_NO_VISITS_FILTER:
                for (int i = 0; i < mRetailerList.size(); i++) {
                    // Keeps only retailers with no next visit date.
                    if (mRetailerList.get(i).getmNextDate() == null && isFoundInCell(filter, i)) {
                        mRetailerArrayList.add(mRetailerList.get(i));
                    }
                }
                break;

            case DISTRIBUTION_CHANNEL_FILTER:
                // Any `distTypeToFilterBy` other than BITAN or DALPAK falls through to the third
                // type name.
                if (distTypeToFilterBy == BITAN) {
                    for (int i = 0; i < mRetailerList.size(); i++) {
                        if (mRetailerList.get(i).getmDistTypeName().equals("ביתן") && isFoundInCell(filter, i)) {
                            mRetailerArrayList.add(mRetailerList.get(i));
                        }
                    }
                } else if (distTypeToFilterBy == DALPAK) {
                    for (int i = 0; i < mRetailerList.size(); i++) {
                        if (mRetailerList.get(i).getmDistTypeName().equals("דלפק") && isFoundInCell(filter, i)) {
                            mRetailerArrayList.add(mRetailerList.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < mRetailerList.size(); i++) {
                        if (mRetailerList.get(i).getmDistTypeName().equals("חנות") && isFoundInCell(filter, i)) {
                            mRetailerArrayList.add(mRetailerList.get(i));
                        }
                    }
                }
                break;

            case RETAILER_MARKED_AS_NO_SCHEDULING:
                for (int i = 0; i < mRetailerList.size(); i++) {
                    // Keeps retailers whose status is 0. Status 0 is also what gives a row the
                    // disabled icon in `onBindViewHolder`.
                    if (mRetailerList.get(i).getmStatus() == 0 && isFoundInCell(filter, i)) {
                        mRetailerArrayList.add(mRetailerList.get(i));
                    }
                }
                break;
        }
    }


    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_list, viewGroup, false);
        return new RecyclerViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder viewHolder, final int i) {

        // In the new-task mode each row shows a radio button reflecting the retailer's selected
        // flag and hides the arrow. Both views are null-checked because the layout may lack them.
        if (caller == Consts.CALLER_NEW_TASK) {
            if (viewHolder.RB_row_radio_adapter != null) {
                viewHolder.RB_row_radio_adapter.setVisibility(View.VISIBLE);
                viewHolder.RB_row_radio_adapter.setChecked(mRetailerArrayList.get(viewHolder.getAdapterPosition()).isSelected());
            }
            if (viewHolder.IV_retailerArrow != null) {
                viewHolder.IV_retailerArrow.setVisibility(View.GONE);
            }
        }

        if (mRetailerArrayList.get(viewHolder.getAdapterPosition()).isAvailable()) {
            viewHolder.Iv_available.setVisibility(View.VISIBLE);
        } else
            viewHolder.Iv_available.setVisibility(View.GONE);

        viewHolder.Tx_name.setText(mRetailerArrayList.get(viewHolder.getAdapterPosition()).getmName());

        viewHolder.Tx_address.setText(mRetailerArrayList.get(viewHolder.getAdapterPosition()).getmFullAddress());

        // The store line appears only when the store name is non-null and non-empty; otherwise the
        // row collapses it.
        if (mRetailerArrayList.get(viewHolder.getAdapterPosition()).getStoreName() != null && !mRetailerArrayList.get(viewHolder.getAdapterPosition()).getStoreName().isEmpty()) {
            viewHolder.tvStore.setVisibility(View.VISIBLE);
            viewHolder.tvStore.setText(mRetailerArrayList.get(viewHolder.getAdapterPosition()).getStoreName());
        } else {
            viewHolder.tvStore.setVisibility(View.GONE);
        }

        viewHolder.Tx_userNo.setText(String.valueOf(mRetailerArrayList.get(viewHolder.getAdapterPosition()).getmUserNo()));

        viewHolder.Tx_mobile.setText(mRetailerArrayList.get(viewHolder.getAdapterPosition()).getmMobile());

        // The phone text is underlined to mark it as clickable. The lambda captures this bound
        // value, so a recycled row calls back with the number of its latest bind.
        final String phone = mRetailerArrayList.get(viewHolder.getAdapterPosition()).getmPhone();
        SpannableString spannableString = new SpannableString(phone);
        spannableString.setSpan(new UnderlineSpan(), 0, phone.length(), 0);
        viewHolder.Tx_phone.setText(spannableString);
        viewHolder.Tx_phone.setOnClickListener(view -> {
            if (listener != null)
                listener.onPhoneClicked(phone);
        });

        // Remembers the position of the current bind so the row click in the holder can find the
        // same retailer later.
        viewHolder.mPosition = viewHolder.getAdapterPosition();

        // Two checks pick the icon. Status 1 selects the enabled array, and the type name selects
        // the index. For example, status 2 with the second type name shows
        // `distTypeDisableImages[DALPAK]`. Unknown names get the HANUT icon.
        if (mRetailerArrayList.get(viewHolder.getAdapterPosition()).getmStatus() == 1) {
            if (mRetailerArrayList.get(viewHolder.getAdapterPosition()).getmDistTypeName().equals("ביתן")) {
                viewHolder.Iv_dist.setImageResource(distTypeImages[BITAN]);
            } else if (mRetailerArrayList.get(viewHolder.getAdapterPosition()).getmDistTypeName().equals("דלפק")) {
                viewHolder.Iv_dist.setImageResource(distTypeImages[DALPAK]);
            } else {
                viewHolder.Iv_dist.setImageResource(distTypeImages[HANUT]);
            }
        } else {
            if (mRetailerArrayList.get(viewHolder.getAdapterPosition()).getmDistTypeName().equals("ביתן")) {
                viewHolder.Iv_dist.setImageResource(distTypeDisableImages[BITAN]);
            } else if (mRetailerArrayList.get(viewHolder.getAdapterPosition()).getmDistTypeName().equals("דלפק")) {
                viewHolder.Iv_dist.setImageResource(distTypeDisableImages[DALPAK]);
            } else {
                viewHolder.Iv_dist.setImageResource(distTypeDisableImages[HANUT]);
            }
        }

        // A previous visit date is split by `DateUtil` into its date and time parts, which are
        // passed in that order to the `blank_space` format string. With no date, a fixed text is
        // shown instead.
        String lastVisitDate = mRetailerArrayList.get(viewHolder.getAdapterPosition()).getmPrevDate();
        if (lastVisitDate != null) {
            viewHolder.Tx_lastVisitDate.setText(viewHolder.tvStore.getContext().getString(R.string.blank_space, DateUtil.getDateFromStr(lastVisitDate), DateUtil.getTimeFromStr(lastVisitDate)));
        } else {
            viewHolder.Tx_lastVisitDate.setText("לא היה ביקור");
        }
    }

    @Override
    public int getItemCount() {
        // The count of filtered rows, not of the full source list.
        return mRetailerArrayList.size();
    }

    /**
     * The callback from rows to the hosting screen. `onCellClicked` receives the user number, the
     * retailer and its filtered position.
     */
    public interface AdapterListener {
        void onCellClicked(long userNo, ResponseRetailerData retailer, int position);

        void onPhoneClicked(String number);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView Tx_name;
        TextView Tx_address;
        TextView tvStore;
        TextView Tx_lastVisitDate;
        TextView Tx_userNo;
        TextView Tx_mobile;
        TextView Tx_phone;
        ImageView Iv_dist;
        ImageView Iv_available;
        RadioButton RB_row_radio_adapter;
        ImageView IV_retailerArrow;
        /**
         * Set on every bind and read by the click listener below.
         */
        int mPosition;

        public RecyclerViewHolder(@NonNull View itemView, final AdapterListener listener) {
            super(itemView);

            IV_retailerArrow = itemView.findViewById(R.id.retailerArrow);
            RB_row_radio_adapter = itemView.findViewById(R.id.rb_row_radio_adapter);
            Tx_name = itemView.findViewById(R.id.rowSearchNameTv);
            Tx_address = itemView.findViewById(R.id.rowSearchAddressTv);
            tvStore = itemView.findViewById(R.id.tv_store);
            Tx_lastVisitDate = itemView.findViewById(R.id.rowSearchDateTv);
            Tx_userNo = itemView.findViewById(R.id.rowSearchCodeTv);
            Tx_mobile = itemView.findViewById(R.id.rowSearchMobileTv);
            Tx_phone = itemView.findViewById(R.id.rowSearchPhoneTv);
            Iv_dist = itemView.findViewById(R.id.rowSearchIv);
            Iv_available = itemView.findViewById(R.id.iv_isAvailable);

            // The user number is parsed back from the row's text, which `onBindViewHolder` set
            // with `String.valueOf(getmUserNo())`, so the round trip holds. The retailer is found
            // through `mPosition` from the latest bind.
            itemView.setOnClickListener(view -> listener.onCellClicked(Long.parseLong(Tx_userNo.getText().toString()), mRetailerArrayList.get(mPosition), mPosition));
        }
    }

    // function for searching by the entered string.
    private boolean isFoundInCell(String filter, int i) {
        // Checks name, user number, ID, mobile, phone, city and address in that order, returning
        // true at the first substring match. The test is case-sensitive. For example, the filter
        // "12" matches user number 3125, because `"3125"` contains "12".
        if (mRetailerList.get(i).getmName().contains(filter)) {
            return true;
        }

        if (Integer.toString(mRetailerList.get(i).getmUserNo()).contains(filter)) {
            return true;
        }

        if (mRetailerList.get(i).getmTZ().contains(filter)) {
            return true;
        }

        if (mRetailerList.get(i).getmMobile().contains(filter)) {
            return true;
        }

        if (mRetailerList.get(i).getmPhone().contains(filter)) {
            return true;
        }

        if (mRetailerList.get(i).getmCity().contains(filter)) {
            return true;
        }
        if (mRetailerList.get(i).getmAddress().contains(filter)) {
            return true;
        }
        // No field contained the filter, so the retailer is left out.
        return false;
    }
}
