/*
 * Fills a navigation drawer list from parallel arrays of labels and icon resources. One label,
 * matched against a fixed string ignoring case, is shown as a switch bound to the preference that
 * PreferencesHelper reads with getVisitCheckAll and writes with setVisitCheckAll. Every other row
 * shows its label, and its icon if the icon array reaches that far.
 */
package com.lorriria.pais.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lorriria.pais.R;
import com.lorriria.pais.utils.PreferencesHelper;

public class DrawerAdapter extends BaseAdapter {
    private final Context mContext;
    private final String[] mItemList;
    private final int[] mIconList;

    public DrawerAdapter(Context context, String[] itemList, int[] iconList) {
        mContext = context;
        mItemList = itemList;
        mIconList = iconList;
    }

    @Override
    public int getCount() {
        return mItemList.length;
    }

    @Override
    public Object getItem(int position) {
        return mItemList[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so each branch below sets the visibility of all three
        // views to undo what the other branch left.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_list_item, null);
        }

        TextView txt = convertView.findViewById(R.id.txtDrawerListItem);
        ImageView img = convertView.findViewById(R.id.imgDrawerListItem);
        Switch aSwitch = convertView.findViewById(R.id.switch_drawer);

        if (mItemList[position].equalsIgnoreCase("טוקן")) {
            aSwitch.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
            txt.setVisibility(View.GONE);

            aSwitch.setChecked(PreferencesHelper.getVisitCheckAll(mContext));
            // The switch writes each change straight to the preference, which is read back above
            // each time the row is drawn.
            aSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                PreferencesHelper.setVisitCheckAll(mContext, isChecked);
            });
        } else {
            img.setVisibility(View.VISIBLE);
            txt.setVisibility(View.VISIBLE);
            aSwitch.setVisibility(View.GONE);

            txt.setText(mItemList[position]);
            // The icon array may be shorter than the labels; rows past its end get an INVISIBLE
            // image, which keeps its space so the text stays aligned.
            if (position < mIconList.length) {
                img.setImageResource(mIconList[position]);
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }
}
