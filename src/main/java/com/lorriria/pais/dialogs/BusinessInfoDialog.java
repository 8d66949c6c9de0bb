/*
 * Shows a title-less dialog with a transparent background, built from the business-info layout,
 * for the retailer details given to whichever constructor is used. onCreate looks up the sales,
 * hishgad and debt text views and wires the close button to dismiss the dialog.
 */
package com.lorriria.pais.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.ResponseRetailerDetails;

public class BusinessInfoDialog extends Dialog {

    private TextView mTxvSales;
    private TextView mTxvHishGad;
    private TextView mTxvDebt;
    private ImageView mBtnCloseDialog;
    private ResponseRetailerDetails retailerDetails;

    /**
     * Each of the three constructors mirrors one Dialog constructor and also stores the retailer
     * details.
     */
    public BusinessInfoDialog(Context context, ResponseRetailerDetails retailerDetails) {
        super(context);
        this.retailerDetails = retailerDetails;
    }

    public BusinessInfoDialog(Context context, int themeResId, ResponseRetailerDetails retailerDetails) {
        super(context, themeResId);
        this.retailerDetails = retailerDetails;
    }

    protected BusinessInfoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, ResponseRetailerDetails retailerDetails) {
        super(context, cancelable, cancelListener);
        this.retailerDetails = retailerDetails;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_business_info);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mBtnCloseDialog = findViewById(R.id.btnCloseDialog);

        mTxvSales = findViewById(R.id.txvSales);
        mTxvHishGad = findViewById(R.id.txvHishGad);
        mTxvDebt = findViewById(R.id.txvDebt);

        setButtonClicks();

    }

    private void setButtonClicks() {
        // The close button is optional; if the layout has no view with this id, no click handler
        // is set and no error is raised.
        if (mBtnCloseDialog != null) {
            mBtnCloseDialog.setOnClickListener(view -> dismiss());
        }
    }
}
