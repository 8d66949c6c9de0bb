/*
 * Binds one sales-comparison row per record, showing its previous and current net sales with
 * thousands separators and colouring the lower figure in status_red, except when both are equal
 * and on the card rows. The brand id on each record picks the row's logo and which divider lines
 * show. Ids 98 and 99 also fill sum texts from totals over the whole list. Any unlisted id hides
 * the row's main content. Every value is read from the list passed in, afresh on each bind.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.ResponseSalesCompareSaleCompare;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SaleCompareAdapter extends RecyclerView.Adapter<SaleCompareAdapter.ViewHolder> {
    ArrayList<ResponseSalesCompareSaleCompare> mSaleCompare;
    /**
     * Groups digits by thousands and shows no fraction digits, so 1234567 is shown as 1,234,567,
     * with the separator taken from the default locale.
     */
    DecimalFormat format = new DecimalFormat("###,###,###");
    private final Context mContext;
    /**
     * Brand ids matched in onBindViewHolder; MENUIM has no case of its own, so its rows fall to
     * the default and only count toward the 98 row's sums.
     */
    private static final int CHANCE = 15;
    private static final int LOTO = 21;
    private static final int SEVEN = 23;
    private static final int ONE_TWO_THREE = 25;
    private static final int HISHGAD = 64;
    private static final int MENUIM = 65;
    /**
     * These two card ids each produce a row with sum texts; see their cases in onBindViewHolder.
     */
    private static final int CARD_RENEW_ID = 98;
    private static final int CARD_FIX_ID = 99;

    public SaleCompareAdapter(Context context, ArrayList<ResponseSalesCompareSaleCompare> saleCompare) {
        this.mContext = context;
        this.mSaleCompare = saleCompare;
    }

    @NonNull
    @Override
    public SaleCompareAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Every row uses sales_compare_row whatever the viewType; attachToRoot is false because
        // RecyclerView attaches the row itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_compare_row, parent, false);
        return new SaleCompareAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Red marks the lower figure: a drop from last year reddens this year's value, otherwise
        // last year's. Example: previous 500 and now 300 reddens this year's 300.
        if (mSaleCompare.get(position).getNetSalesPrev() > mSaleCompare.get(position).getNetSales()) {
            holder.tvThisYearSales.setTextColor(mContext.getResources().getColor(R.color.status_red));
            holder.tvLastYearSales.setTextColor(mContext.getResources().getColor(android.R.color.tab_indicator_text));
        } else {
            holder.tvThisYearSales.setTextColor(mContext.getResources().getColor(android.R.color.tab_indicator_text));
            holder.tvLastYearSales.setTextColor(mContext.getResources().getColor(R.color.status_red));
        }
        // Runs after the block above, so equal figures set both back to the neutral colour over
        // the red the else branch chose.
        if (mSaleCompare.get(position).getNetSalesPrev() == mSaleCompare.get(position).getNetSales()) {
            holder.tvThisYearSales.setTextColor(mContext.getResources().getColor(android.R.color.tab_indicator_text));
            holder.tvLastYearSales.setTextColor(mContext.getResources().getColor(android.R.color.tab_indicator_text));
        }
        if (position == mSaleCompare.size() + 1) {
            holder.ivFirsti.setVisibility(View.VISIBLE);
        } else {
            holder.ivFirsti.setVisibility(View.GONE);
        }
        if (position == mSaleCompare.size()) {
            holder.ivFirst.setVisibility(View.VISIBLE);
        } else {
            holder.ivFirst.setVisibility(View.GONE);
        }
        // Texts are set before the switch, so the card cases below change only the colour of these
        // figures, not their text.
        holder.tvLastYearSales.setText(format.format(mSaleCompare.get(position).getNetSalesPrev()));
        holder.tvThisYearSales.setText(format.format(mSaleCompare.get(position).getNetSales()));
        // Main content and year label are reset on each bind, because a recycled holder may come
        // from a card row or from a row hidden by the default case.
        holder.llMainItem.setVisibility(View.VISIBLE);
        holder.tvYearRegular.setVisibility(View.GONE);
        // Game brand ids share one look, with both divider lines visible and the sum panel and its
        // extra lines hidden; only the logo differs.
        switch (mSaleCompare.get(position).getBrandId()) {
            case CHANCE:
                holder.ivLine2.setVisibility(View.VISIBLE);
                holder.ivLine1.setVisibility(View.VISIBLE);
                holder.ivFirstSum.setVisibility(View.GONE);
                holder.ivLastLine.setVisibility(View.GONE);
                holder.llSalesSum.setVisibility(View.GONE);
                holder.ivGameSalesIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.chance_logo));
                break;
            case LOTO:
                holder.ivLine2.setVisibility(View.VISIBLE);
                holder.ivLine1.setVisibility(View.VISIBLE);
                holder.ivFirstSum.setVisibility(View.GONE);
                holder.ivLastLine.setVisibility(View.GONE);
                holder.llSalesSum.setVisibility(View.GONE);
                holder.ivGameSalesIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lotto_logo));
                break;
            case SEVEN:
                holder.ivLine2.setVisibility(View.VISIBLE);
                holder.ivLine1.setVisibility(View.VISIBLE);
                holder.ivFirstSum.setVisibility(View.GONE);
                holder.ivLastLine.setVisibility(View.GONE);
                holder.llSalesSum.setVisibility(View.GONE);
                holder.ivGameSalesIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo_777));
                break;
            case ONE_TWO_THREE:
                holder.ivLine2.setVisibility(View.VISIBLE);
                holder.ivLine1.setVisibility(View.VISIBLE);
                holder.ivFirstSum.setVisibility(View.GONE);
                holder.ivLastLine.setVisibility(View.GONE);
                holder.llSalesSum.setVisibility(View.GONE);
                holder.ivGameSalesIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo_123));
                break;
            case HISHGAD:
                holder.ivLine2.setVisibility(View.VISIBLE);
                holder.ivLine1.setVisibility(View.VISIBLE);
                holder.ivLastLine.setVisibility(View.GONE);
                holder.ivFirstSum.setVisibility(View.GONE);
                holder.llSalesSum.setVisibility(View.GONE);
                holder.ivGameSalesIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.chishgad_logo));
                break;
            // Line images go INVISIBLE, keeping their space. The sum texts take totals over MENUIM
            // rows only, while the sum panel itself stays hidden here. Example: MENUIM rows with
            // previous 40 and 60 give a previous total of 100.
            case CARD_RENEW_ID:
                holder.ivLine2.setVisibility(View.INVISIBLE);
                holder.ivLine1.setVisibility(View.INVISIBLE);
                holder.ivFirstSum.setVisibility(View.GONE);
                holder.llSalesSum.setVisibility(View.GONE);
                holder.ivLastLine.setVisibility(View.GONE);
                int netSalePrevYear = 0;
                int netSalePres = 0;
                for (int i = 0; i < mSaleCompare.size(); i++) {
                    if (mSaleCompare.get(i).getBrandId() == MENUIM) {
                        netSalePrevYear += mSaleCompare.get(i).getNetSalesPrev();
                        netSalePres += mSaleCompare.get(i).getNetSales();
                    }
                }
                holder.tvThisYearSalesSum.setText(format.format(netSalePres));
                holder.tvLastYearSalesSum.setText(format.format(netSalePrevYear));
                // This row's label uses the year_ string; the 99 row uses regular instead.
                holder.tvYearRegular.setVisibility(View.VISIBLE);
                holder.tvYearRegular.setText(mContext.getString(R.string.year_));
                // Both figures stay neutral on card rows, overriding the red chosen before the
                // switch.
                holder.tvThisYearSales.setTextColor(mContext.getResources().getColor(android.R.color.tab_indicator_text));
                holder.tvLastYearSales.setTextColor(mContext.getResources().getColor(android.R.color.tab_indicator_text));
                holder.ivGameSalesIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pais_subscribe_logo));
                break;
            // The only case that shows the sum panel, together with its first and last line
            // images, so the game totals computed below are the sums that appear.
            case CARD_FIX_ID:
                holder.ivLine2.setVisibility(View.INVISIBLE);
                holder.ivLine1.setVisibility(View.INVISIBLE);
                holder.ivFirstSum.setVisibility(View.VISIBLE);
                holder.llSalesSum.setVisibility(View.VISIBLE);
                holder.ivLastLine.setVisibility(View.VISIBLE);
                // Sums the game rows: every row except MENUIM and the two card rows 98 and 99,
                // which hold card counts. Rows with 500 and 300 give 800.
                int gameNetSalePrevYear = 0;
                int gameNetSalePres = 0;
                for (int i = 0; i < mSaleCompare.size(); i++) {
                    int brandId = mSaleCompare.get(i).getBrandId();
                    if (brandId != MENUIM && brandId != CARD_FIX_ID && brandId != CARD_RENEW_ID) {
                        gameNetSalePrevYear += mSaleCompare.get(i).getNetSalesPrev();
                        gameNetSalePres += mSaleCompare.get(i).getNetSales();
                    }
                }
                // Totals use the same thousands format as the row figures.
                holder.tvThisYearSalesSum.setText(format.format(gameNetSalePres));
                holder.tvLastYearSalesSum.setText(format.format(gameNetSalePrevYear));
                holder.tvYearRegular.setVisibility(View.VISIBLE);
                holder.tvYearRegular.setText(mContext.getString(R.string.regular));
                holder.tvThisYearSales.setTextColor(mContext.getResources().getColor(android.R.color.tab_indicator_text));
                holder.tvLastYearSales.setTextColor(mContext.getResources().getColor(android.R.color.tab_indicator_text));
                holder.ivGameSalesIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pais_subscribe_logo));
                break;
            // Any other id, MENUIM included, hides the main content and the sum parts; ivLine1,
            // ivLine2 and the logo are left as they were last set on this holder.
            default:
                holder.llMainItem.setVisibility(View.GONE);
                holder.llSalesSum.setVisibility(View.GONE);
                holder.ivLastLine.setVisibility(View.GONE);
                holder.ivFirstSum.setVisibility(View.GONE);
                holder.tvYearRegular.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return this.mSaleCompare.size();
    }

    /**
     * Looks up every row view once per holder; onBindViewHolder uses each field without null
     * checks, so every id must exist in sales_compare_row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvThisYearSalesSum;
        TextView tvThisYearSales;
        TextView tvLastYearSales;
        TextView tvYearRegular;
        TextView tvLastYearSalesSum;
        ImageView ivGameSalesIcon;
        LinearLayout llSalesSum;
        LinearLayout llMainItem;
        ImageView ivFirst;
        ImageView ivFirstSum;
        ImageView ivFirsti;
        ImageView ivLastLine;
        ImageView ivLine1;
        ImageView ivLine2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvThisYearSalesSum = itemView.findViewById(R.id.tv_this_year_salesSum);
            tvThisYearSales = itemView.findViewById(R.id.tv_this_year_sales);
            tvLastYearSales = itemView.findViewById(R.id.tv_last_year_sales);
            tvYearRegular = itemView.findViewById(R.id.tv_year_or_regular);
            tvLastYearSalesSum = itemView.findViewById(R.id.tv_last_year_salesSum);
            ivGameSalesIcon = itemView.findViewById(R.id.iv_gameSales);
            llSalesSum = itemView.findViewById(R.id.ll_salesSum);
            llMainItem = itemView.findViewById(R.id.ll_main);
            ivFirst = itemView.findViewById(R.id.first);
            ivFirstSum = itemView.findViewById(R.id.firstSum);
            ivFirsti = itemView.findViewById(R.id.firsti);
            ivLastLine = itemView.findViewById(R.id.lastone);
            ivLine1 = itemView.findViewById(R.id.iv_line1);
            ivLine2 = itemView.findViewById(R.id.iv_line2);
        }
    }
}
