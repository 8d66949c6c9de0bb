// Stand-in for the bottom bar library's BottomBar: a plain row of equal tabs read from a menu resource,
// attached to the bottom of a CoordinatorLayout; it always stays shown.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class BottomBar extends LinearLayout {

    private static final String STATE_SELECTED = "bottom_bar_selected_tab";
    private static final int BAR_HEIGHT_DP = 56;
    private static final int TAB_PADDING_DP = 4;
    private static final float UNSELECTED_ALPHA = 0.6f;

    private OnTabClickListener listener;
    private int selectedPosition;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Adds a new bar at the bottom of the coordinator. The scrolling view is not watched: this bar
     * does not hide on scroll.
     */
    public static BottomBar attachShy(CoordinatorLayout coordinatorLayout, View scrollingView, Bundle savedInstanceState) {
        BottomBar bar = new BottomBar(coordinatorLayout.getContext());
        if (savedInstanceState != null) {
            bar.selectedPosition = savedInstanceState.getInt(STATE_SELECTED, 0);
        }
        bar.setMinimumHeight(bar.dp(BAR_HEIGHT_DP));
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        coordinatorLayout.addView(bar, params);
        return bar;
    }

    // Look options the caller sets; this bar has one fixed look: equal tabs, always shown.
    public void noNavBarGoodness() {
    }

    public void noTabletGoodness() {
    }

    public void useFixedMode() {
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * One tab per item of the menu resource, in its order, with the item's icon above its title.
     */
    public void setItems(int menuRes) {
        PopupMenu popup = new PopupMenu(getContext(), this);
        popup.getMenuInflater().inflate(menuRes, popup.getMenu());
        Menu menu = popup.getMenu();
        removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView tab = new TextView(getContext());
            tab.setText(item.getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            tab.setPadding(0, dp(TAB_PADDING_DP), 0, dp(TAB_PADDING_DP));
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        showSelected();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_SELECTED, selectedPosition);
    }

    private void onTabClick(int position) {
        boolean reselected = position == selectedPosition;
        selectedPosition = position;
        showSelected();
        if (listener == null) {
            return;
        }
        if (reselected) {
            listener.onTabReSelected(position);
        } else {
            listener.onTabSelected(position);
        }
    }

    private void showSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == selectedPosition ? 1f : UNSELECTED_ALPHA);
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
