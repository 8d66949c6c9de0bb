/*
 * Full-screen order dialog that pages through hishgad cards with a SwipeHishgadOrderAdapter and
 * shows package counts and prices for immediate and in-order supply. The totals are stored in
 * ComplexPreferences under a key built from the retailer number. The dialog reads them on create
 * and again each time the adapter reports a supply change through HishgadSupplyListener, which
 * then passes summary codes on to the caller's DialogListener. Through mIonOrderClick the adapter
 * switches the main layout and a progress bar. When the dialog was opened from girudim, closing it
 * by button or back also notifies IisFromGirudim.
 */
package com.lorriria.pais.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorriria.pais.R;
import com.lorriria.pais.adapter.SwipeHishgadOrderAdapter;
import com.lorriria.pais.interfaces.IisFromGirudim;
import com.lorriria.pais.interfaces.IonOrderClick;
import com.lorriria.pais.object.ComplexPreferences;
import com.lorriria.pais.object.CustomViewPager;
import com.lorriria.pais.object.InOrderHishgadCardArrayList;
import com.lorriria.pais.services.objects.response.HishgadCards;
import com.lorriria.pais.services.objects.response.ResponseHishgad;
import com.lorriria.pais.utils.Consts;

import java.util.ArrayList;

public class HishgadOrderDialog extends Dialog {
    DialogListener listener;
    private LinearLayout closeBtn;
    private CustomViewPager viewPager;
    private SwipeHishgadOrderAdapter adapter;
    private ResponseHishgad responseHishgad;
    private int position;
    private TextView immediatePackagesTv;
    private TextView inOrderPackagesTv;
    private TextView immediateTotalPriceTv;
    private TextView inOrderTotalPriceTv;
    private TextView totalPriceTv;
    /**
     * Summary codes sent through onSupplyChange; only IMMEDIATE_SUMMARY and IN_ORDER_SUMMARY are
     * passed on to the caller.
     */
    public static final int NO_SUMMARY = 0;
    public static final int IMMEDIATE_SUMMARY = 1;
    public static final int IN_ORDER_SUMMARY = 2;
    private Context context;
    private boolean isImmediateSupply;
    private int sortBy;
    private int orderSummary;
    private ComplexPreferences complexPreferences;
    private InOrderHishgadCardArrayList inOrderHishgadSavedObject;
    /**
     * Forms the preferences key: retailer 123 reads "123IN_ORDER_HISHGAD".
     */
    private final long mRetailerNumber;
    private final boolean isFromBusinessInfo;
    private LinearLayout mMainLlOrder;
    private ProgressBar mPbDialog;
    /**
     * The id of the card to open on, compared against card ids, not pager positions.
     */
    private final int mSelectedCardId;
    private boolean mIsFromGirudim = false;
    private IisFromGirudim mIisFromGirudimInterface;

    public HishgadOrderDialog(Context context, ResponseHishgad responseHishgad, int position,
                              int sortBy, boolean isImmediateSupply, int orderSummary,
                              HishgadOrderDialog.DialogListener listener, long retailerNumber,
                              int selectedCardId, boolean isFromBusinessInfo, boolean isFromGirudim,
                              IisFromGirudim iisFromGirudimInterface) {
        super(context);
        this.responseHishgad = responseHishgad;
        this.position = position;
        this.context = context;
        this.isImmediateSupply = isImmediateSupply;
        this.sortBy = sortBy;
        this.orderSummary = orderSummary;
        this.listener = listener;
        mRetailerNumber = retailerNumber;
        this.isFromBusinessInfo = isFromBusinessInfo;
        mSelectedCardId = selectedCardId;
        mIsFromGirudim = isFromGirudim;
        mIisFromGirudimInterface = iisFromGirudimInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hishgad_order);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        immediatePackagesTv = findViewById(R.id.DialogHishgadOrderPackagesNumImmediate);
        inOrderPackagesTv = findViewById(R.id.DialogHishgadOrderPackagesNumOrder);
        immediateTotalPriceTv = findViewById(R.id.DialogHishgadOrderTotalImmediate);
        inOrderTotalPriceTv = findViewById(R.id.DialogHishgadOrderTotalOrder);
        totalPriceTv = findViewById(R.id.DialogHishgadOrderTotal);
        closeBtn = findViewById(R.id.DialogHishgadOrderCloseBtn);
        mMainLlOrder = findViewById(R.id.ll_mainDialogHishgadOrder);
        viewPager = findViewById(R.id.DialogHishgadOrderViewPager);
        mPbDialog = findViewById(R.id.pbDialogOrder);

        // Starts with the layout enabled and the progress bar hidden until the adapter reports
        // through mIonOrderClick.
        mMainLlOrder.setEnabled(true);
        mPbDialog.setVisibility(View.GONE);

        complexPreferences = ComplexPreferences.getComplexPreferences(context,
                "complex_prefs", Context.MODE_PRIVATE);

        // With no saved entry, the five labels keep the layout's own text. An entry of size 0
        // shows zero parcels and zero prices; any other entry shows its stored totals.
        inOrderHishgadSavedObject = complexPreferences.getObject(mRetailerNumber
                + "IN_ORDER_HISHGAD", InOrderHishgadCardArrayList.class);

        if (inOrderHishgadSavedObject != null) {
            if (inOrderHishgadSavedObject.getSize() == 0) {
                // blank_space takes two arguments, the count and the parcels word, here "0" and
                // the parcels string.
                immediatePackagesTv.setText(getContext().getString(R.string.blank_space,
                        getContext().getString(R.string.zero), getContext().getString(R.string.parcels)));

                inOrderPackagesTv.setText(getContext().getString(R.string.blank_space,
                        getContext().getString(R.string.zero), getContext().getString(R.string.parcels)));

                // Prices are turned into text and given the shekel sign by
                // Consts.getStringWithIlsSign.
                immediateTotalPriceTv.setText(Consts.getStringWithIlsSign("0"));
                inOrderTotalPriceTv.setText(Consts.getStringWithIlsSign("0"));
                totalPriceTv.setText(Consts.getStringWithIlsSign("0"));
            } else {
                immediatePackagesTv.setText(getContext().getString(R.string.blank_space,
                        String.valueOf(inOrderHishgadSavedObject.getTotalPackagesImmediateSupply()),
                        getContext().getString(R.string.parcels)));

                inOrderPackagesTv.setText(getContext().getString(R.string.blank_space,
                        String.valueOf(inOrderHishgadSavedObject.getTotalPackagesInOrderSupply()),
                        getContext().getString(R.string.parcels)));

                immediateTotalPriceTv.setText(Consts.getStringWithIlsSign
                        ("" + inOrderHishgadSavedObject.getTotalPriceImmediateSupply()));

                inOrderTotalPriceTv.setText(Consts.getStringWithIlsSign(""
                        + inOrderHishgadSavedObject.getTotalPriceInOrderSupply()));

                totalPriceTv.setText(Consts.getStringWithIlsSign(""
                        + inOrderHishgadSavedObject.getTotalAmount()));
            }
        }

        closeBtn.setOnClickListener(view -> {
            // Tells the girudim screen to come back before closing; dialogs opened from elsewhere
            // send no callback.
            if (mIsFromGirudim) mIisFromGirudimInterface.onBackToGirudim(true);
            dismiss();
        });

        // mIonOrderClick is set by a field initializer, so it already exists when passed here.
        // HishgadSupplyListener is an inner class, so it updates this dialog's own labels and
        // fields.
        adapter = new SwipeHishgadOrderAdapter(this, context, responseHishgad, sortBy,
                isImmediateSupply, new HishgadSupplyListener(),
                orderSummary, mRetailerNumber, isFromBusinessInfo, mIonOrderClick);
        viewPager.setAdapter(adapter);

        // The card list is read after the adapter is built. The first card whose id equals
        // mSelectedCardId becomes the current page; if none matches, the pager stays on its
        // default page.
        ArrayList<HishgadCards> hishgadCardsArrayList = adapter.getHishgadCardsArrayList();
        for (int i = 0; i < hishgadCardsArrayList.size(); i++) {
            if (hishgadCardsArrayList.get(i).getmId() == mSelectedCardId) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sends the same girudim notification as the close button, after the base back handling.
        if (mIsFromGirudim) mIisFromGirudimInterface.onBackToGirudim(true);
        dismiss();
    }

    /**
     * Receives supply changes from the adapter and reads the totals from preferences each time
     * instead of keeping them, so the labels show what is stored at that moment.
     */
    private class HishgadSupplyListener implements SwipeHishgadOrderAdapter.DialogListener {
        @Override
        public void onSupplyChange(int currentPosition) {
            // Expects an entry to exist under the retailer key by the time the adapter calls this.
            inOrderHishgadSavedObject = complexPreferences.getObject(mRetailerNumber
                    + "IN_ORDER_HISHGAD", InOrderHishgadCardArrayList.class);

            immediatePackagesTv.setText(getContext().getString(R.string.blank_space,
                    String.valueOf(inOrderHishgadSavedObject.getTotalPackagesImmediateSupply()),
                    getContext().getString(R.string.parcels)));

            inOrderPackagesTv.setText(getContext().getString(R.string.blank_space,
                    String.valueOf(inOrderHishgadSavedObject.getTotalPackagesInOrderSupply()),
                    getContext().getString(R.string.parcels)));

            immediateTotalPriceTv.setText(Consts.getStringWithIlsSign
                    ("" + inOrderHishgadSavedObject.getTotalPriceImmediateSupply()));

            inOrderTotalPriceTv.setText(Consts.getStringWithIlsSign(""
                    + inOrderHishgadSavedObject.getTotalPriceInOrderSupply()));

            totalPriceTv.setText(Consts.getStringWithIlsSign(""
                    + inOrderHishgadSavedObject.getTotalAmount()));

            // Only codes 1 and 2 are passed on; NO_SUMMARY (0) or any other value refreshes the
            // labels but tells the caller nothing.
            if (currentPosition == IMMEDIATE_SUMMARY) {
                listener.onSupplyChange(IMMEDIATE_SUMMARY);
            } else if (currentPosition == IN_ORDER_SUMMARY) {
                listener.onSupplyChange(IN_ORDER_SUMMARY);
            }
        }
    }

    public interface DialogListener {
        void onSupplyChange(int currentPosition);
    }

    /**
     * Lets the adapter switch the order state: true enables the main layout and shows the progress
     * bar, false disables the layout and hides the bar.
     */
    private IonOrderClick mIonOrderClick = new IonOrderClick() {
        @Override
        public void onOrderButtonClick(boolean isButtonEnabled) {
            mMainLlOrder.setEnabled(isButtonEnabled);
            mPbDialog.setVisibility(isButtonEnabled ? View.VISIBLE : View.GONE);
        }
    };
}
