/*
 * Supplies a list of sale points to a list-style AdapterView through BaseAdapter, one
 * item_sale_point row per entry showing address, id and distribution-type name, with an icon
 * chosen by that name. A view handed back for reuse is refilled rather than inflated again.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.SalePoints;

import java.util.List;

public class SalePointAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<SalePoints> mSalePointList;

    public SalePointAdapter(Context context, List<SalePoints> salePointList) {
        this.mContext = context;
        this.mSalePointList = salePointList;
    }

    @Override
    public int getCount() {
        return mSalePointList.size();
    }

    @Override
    public Object getItem(int i) {
        return mSalePointList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an entry's id changes whenever entries before it are
        // added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates only when no reusable view is passed in; otherwise the old row is refilled
        // below.
        if (view == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.item_sale_point, null);
        }

        final TextView salePointAddress = (TextView) view.findViewById(R.id.tvItemSalePointAddress);
        final TextView salePointPointType = (TextView) view.findViewById(R.id.tvItemSalePointPosType);
        final TextView salePointId = (TextView) view.findViewById(R.id.tvItemSalePointId);
        final ImageView ivItemSalePointIcon = (ImageView) view.findViewById(R.id.imgItemSalePointIcon);

        salePointAddress.setText(mSalePointList.get(i).getmAddress());
        salePointId.setText(String.valueOf(mSalePointList.get(i).getmId()));
        salePointPointType.setText(mSalePointList.get(i).getmDistTypeName());
        String distType = mSalePointList.get(i).getmDistTypeName();
        // Only three names set an icon; any other name leaves the ImageView with the drawable the
        // reused row held, or the layout's default.
        switch (distType) {
            case "\u05d1\u05d9\u05ea\u05df":
                ivItemSalePointIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_bitan));  // Kiosk
                break;
            case "\u05d3\u05dc\u05e4\u05e7":
                ivItemSalePointIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_dalpak));   // Counter
                break;
            case "\u05d7\u05e0\u05d5\u05ea":
                ivItemSalePointIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_store));   // Store
                break;
        }

        return view;
    }
}
