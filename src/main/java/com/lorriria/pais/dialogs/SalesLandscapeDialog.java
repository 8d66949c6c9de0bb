/*
 * Shows a full-screen, untitled dialog with a swipeable column-chart pager, a multi-selection
 * spinner of sale points and a day/week spinner. The day/week spinner writes the dayOrWeekPos
 * field. It asks the pager's adapter to redraw only when the mode actually changes. The adapter is
 * built with this dialog, and isDayOrWeek is the public way to read the mode. Pressing back while
 * the dialog is showing closes it and removes the fragment screen that opened it; the
 * whichActivity code passed to the constructor chooses which one.
 */
package com.lorriria.pais.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lorriria.pais.R;
import com.lorriria.pais.adapter.SwipeColumnChartAdapter;
import com.lorriria.pais.interfaces.MultiSelectionSpinnerInterface;
import com.lorriria.pais.object.MultiSelectionSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SalesLandscapeDialog  extends Dialog implements MultiSelectionSpinnerInterface {
    /**
     * Kept because onBackPressed casts it to FragmentActivity to reach its fragment manager, so
     * the dialog must be built with a FragmentActivity.
     */
    private Context context;
    /**
     * Values of dayOrWeekPos: spinner position 0 maps to BY_DAY and any other position maps to
     * BY_WEEK.
     */
    public static final int BY_DAY = 0;
    public static final int BY_WEEK = 1;
    /**
     * Codes for whichActivity: SUPPORTIVE_INFO_ACTIVITY selects the "SupportiveInfoSalesFragment"
     * tag on back, and every other value selects "VisitSalesFragment".
     */
    public static final int SUPPORTIVE_INFO_ACTIVITY=0;
    public static final int VISIT_ACTIVITY=1;
    private int whichActivity;

    private int dayOrWeekPos;
    private SwipeColumnChartAdapter adapter;
    private MultiSelectionSpinner salePointSpinner;
    private Spinner dayOrWeek;
    private ViewPager viewPager;

    public SalesLandscapeDialog(Context context,int whichActivity) {
        super(context);
        this.context = context;
        this.whichActivity=whichActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sales_landscape);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A transparent window background removes the default dialog frame, so only the layout's
        // own drawing shows across the full screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Day mode is set before the listener is attached, so a first selection of position 0
        // counts as no change and triggers no redraw.
        dayOrWeekPos = BY_DAY;
        dayOrWeek = (Spinner) findViewById(R.id.DialogFragmentSalesDayOrWeekSpinner);
        viewPager = (ViewPager) findViewById(R.id.DialogFragmentViewPager);
        adapter = new SwipeColumnChartAdapter(this,context);
        viewPager.setAdapter(adapter);
        salePointSpinner = (MultiSelectionSpinner) findViewById(R.id.DialogSalesMultiSelectionSpinner);
        List<String> salePoints = new ArrayList<>();

        // Three fixed sale-point labels fill the multi-selection spinner, which also receives this
        // dialog as its callback.
        salePoints.add("רחוב לדוגמה 1 עיר א");
        salePoints.add("רחוב לדוגמה 2 עיר ב");
        salePoints.add("רחוב לדוגמה 3 עיר ג");

        salePointSpinner.setItems(salePoints, this);

        dayOrWeek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // For example, when in week mode, picking position 0 sets BY_DAY and refreshes the
                // adapter; picking position 0 again then does nothing.
                if (pos == 0) {
                    if (dayOrWeekPos == BY_WEEK) {
                        dayOrWeekPos = BY_DAY;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (dayOrWeekPos == BY_DAY) {
                        dayOrWeekPos = BY_WEEK;
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void getFromSpinner(boolean[] selected) {

    }

    /**
     * Returns the current mode, BY_DAY (0) or BY_WEEK (1).
     */
    public int isDayOrWeek() {
        return dayOrWeekPos;
    }

    @Override
    public void onBackPressed() {
        if(isShowing()){
            dismiss();
            // The cast throws ClassCastException if the dialog was built with a context that is
            // not a FragmentActivity.
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            fragmentManager.popBackStack();

            if(whichActivity==SUPPORTIVE_INFO_ACTIVITY){
                // requireNonNull throws NullPointerException when no fragment has this tag,
                // instead of passing null to remove.
                fragmentManager.beginTransaction().remove(Objects.requireNonNull(fragmentManager.findFragmentByTag("SupportiveInfoSalesFragment"))).commit();

            }
            else{
                fragmentManager.beginTransaction().remove(Objects.requireNonNull(fragmentManager.findFragmentByTag("VisitSalesFragment"))).commit();

            }

        }else {
            // When the dialog is not showing, default back handling applies.
            super.onBackPressed();
        }
    }

}
