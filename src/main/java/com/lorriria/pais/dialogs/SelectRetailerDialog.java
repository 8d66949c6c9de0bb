/*
 * Shows an untitled, full-width dialog with a user checkbox, a retailers checkbox and a
 * radio-style list of retailers built from BaseApplication's unique retailers. The radio adapter
 * reports the picked row back into retailerPosition. The checkbox listeners keep isUserChecked and
 * isRetailerChecked in step with the boxes, and the retailers box also shows or hides the list.
 * The send button combines these into one onSend call on the AddPictureDialog.DialogListener given
 * to the constructor. The close button dismisses the dialog with no callback.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.adapter.RadioCheckListAdapter;
import com.lorriria.pais.object.ItemCheck;
import com.lorriria.pais.services.objects.response.ResponseRetailerData;
import com.lorriria.pais.utils.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectRetailerDialog extends Dialog {
    private RecyclerView mRv_retailers;
    private boolean isUserChecked, isRetailerChecked;
    private CheckBox userCb, retailersCb;
    private TextView sendBtn;
    private String[] retailersNames;
    private ImageView mBtnCloseDialog;
    /**
     * Its order matches retailersNames and the list rows, so retailerPosition indexes it directly.
     */
    private ArrayList<ResponseRetailerData> mRetailers = new ArrayList<>();
    private ArrayList<ItemCheck> mItemCheck;
    /**
     * -1 means no row has been picked yet, so send cannot report a retailer.
     */
    private int retailerPosition = -1;
    AddPictureDialog.DialogListener listener;
    private ResponseRetailerData checkedRetailer;

    public SelectRetailerDialog(@NonNull Context context, AddPictureDialog.DialogListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * An interface for the clients to implement and get the user's decisions- pressing the send button with the data
     */
    public interface DialogListener {
        /**
         * A callback for the user's decision. the user can checked just 1 checkbos OR both of them OR nothing.
         *
         * @param retailer     - the retailer that checked in the checkbox. If no retailer was checked, this variable will be null.
         * @param isUserChecked - true for the user's checkbox is checked or false otherwise
         */
        void onSend(ResponseRetailerData retailer, boolean isUserChecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_retailer_only);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRv_retailers = findViewById(R.id.rv_dialog_select_retailer);
        userCb = findViewById(R.id.dialog_add_picture_user_checkbox);
        retailersCb = findViewById(R.id.dialog_add_picture_retailers_checkbox);
        sendBtn = findViewById(R.id.dialog_add_picture_btn_send);
        mBtnCloseDialog = findViewById(R.id.btnCloseDialog);
        mRetailers = BaseApplication.getUniqueRetailersList();
        retailersNames = new String[mRetailers.size()];
        // Names are copied in list order, so row i shows the name of mRetailers.get(i).
        for (int i = 0; i < mRetailers.size(); i++) {
            retailersNames[i] = mRetailers.get(i).getmName();
        }

        //Checkable retailers list

        ArrayList<String> retailersArray = new ArrayList<>(Arrays.asList(retailersNames));

        // Every row starts unchecked, so retailerPosition stays -1 until the user taps a row.
        ArrayList<ItemCheck> newItemCheck = new ArrayList<>();
        for (int i = 0; i < retailersArray.size(); i++) {
            newItemCheck.add(new ItemCheck(retailersArray.get(i), false));
        }

        // The lambda stores the adapter's latest check list and picked index. Its parameters
        // shadow the fields, which is why they are assigned through this.
        RadioCheckListAdapter adapter = new RadioCheckListAdapter(newItemCheck, getContext(), (mItemCheck, retailerPosition) -> {
            this.mItemCheck = mItemCheck;
            this.retailerPosition = retailerPosition;
        });
        mRv_retailers.setAdapter(adapter);
        mRv_retailers.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRv_retailers.setVisibility(View.VISIBLE);

        // The initial flags match the list being visible: retailer mode on, user off.
        isUserChecked = false;
        isRetailerChecked = true;

        userCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isUserChecked = true;
            } else {
                isUserChecked = false;
            }
        });

        retailersCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isRetailerChecked = true;
                mRv_retailers.setVisibility(View.VISIBLE);
            } else {
                // Hiding the list keeps retailerPosition, so checking the box again brings back
                // the earlier pick for send.
                isRetailerChecked = false;
                mRv_retailers.setVisibility(View.GONE);
            }
        });
        setButtonsClick();
    }

    /**
     * Setting onClick events for each button
     */
    private void setButtonsClick() {

        // Each listener is attached only if its view was found in the layout.
        if (mBtnCloseDialog != null) {
            mBtnCloseDialog.setOnClickListener(v -> {
                dismiss();
            });
        }
        if (sendBtn != null) {
            sendBtn.setOnClickListener(v -> {
                // Cases traced: retailer box on with row 2 picked calls onSend(mRetailers.get(2),
                // isUserChecked); retailer box off, or no row picked, with the user box on calls
                // onSend(null, true); with neither, the click is ignored and the dialog stays
                // open.
                if (isRetailerChecked && retailerPosition != -1) {
                    listener.onSend(mRetailers.get(retailerPosition), isUserChecked);
                    dismiss();
                } else {
                    if (isUserChecked) {
                        listener.onSend(null, isUserChecked);
                        dismiss();
                    }
                }
            });
        }

    }

}
