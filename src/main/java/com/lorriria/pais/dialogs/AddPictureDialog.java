/*
 * Lets the user send a picture to one retailer picked from a single-choice list, to the user, or
 * to both, and reports the choice through DialogListener.onSend. The retailers come from
 * BaseApplication.getUniqueRetailersList(), and their names are copied into an array at the same
 * indices, so a list position maps straight back to a retailer. Two checkbox listeners keep
 * boolean flags that the send button reads, and the retailers checkbox also shows or hides the
 * list.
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
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.ResponseRetailerData;
import com.lorriria.pais.utils.BaseApplication;

import java.util.ArrayList;

public class AddPictureDialog extends Dialog {

    DialogListener listener;

    private CheckBox userCb;
    private CheckBox retailersCb;
    private TextView sendBtn;
    private ListView retailersLv;
    private String[] retailersNames;
    private boolean isUserChecked;
    private boolean isRetailerChecked;
    /**
     * Index-aligned with retailersNames; the send handler looks up the clicked position here.
     */
    private ArrayList<ResponseRetailerData> mRetailers = new ArrayList<>();
    private ResponseRetailerData checkedRetailer;
    /**
     * -1 means no retailer row has been clicked. A clicked position is kept even if the retailers
     * checkbox is later unchecked and checked again.
     */
    private int retailerPosition = -1;
    private ImageView mBtnCloseDialog;

    public AddPictureDialog(Context context, DialogListener listener) {
        super(context);
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_picture);
        // Stretches the window to full width; the transparent background lets the layout's own
        // shape show.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        retailersLv = findViewById(R.id.dialog_add_picture_retailers_listview);
        userCb = findViewById(R.id.dialog_add_picture_user_checkbox);
        retailersCb = findViewById(R.id.dialog_add_picture_retailers_checkbox);
        sendBtn = findViewById(R.id.dialog_add_picture_btn_send);
        mBtnCloseDialog = findViewById(R.id.btnCloseDialog);

        mRetailers = BaseApplication.getUniqueRetailersList();

        retailersNames = new String[mRetailers.size()];
        for (int i = 0; i < mRetailers.size(); i++) {
            retailersNames[i] = mRetailers.get(i).getmName();
        }

        ArrayAdapter<String> retailersListViewAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, retailersNames);

        retailersLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        retailersLv.setAdapter(retailersListViewAdapter);


        // Only the position is recorded here; the retailer object is fetched when sending.
        retailersLv.setOnItemClickListener((adapterView, view, position, l) ->
                retailerPosition = position);


        // The starting flags are set here rather than read from the checkboxes: retailers on with
        // the list shown, user off. After this, only the listeners below change them.
        isUserChecked = false;
        isRetailerChecked = true;
        retailersLv.setVisibility(View.VISIBLE);

        userCb.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                isUserChecked = true;
            } else {
                isUserChecked = false;
            }
        });

        retailersCb.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                isRetailerChecked = true;
                retailersLv.setVisibility(View.VISIBLE);

            } else {
                isRetailerChecked = false;
                retailersLv.setVisibility(View.GONE);
            }
        });
        setButtonsClick();
    }

    private void setButtonsClick() {
        if (mBtnCloseDialog != null) {
            mBtnCloseDialog.setOnClickListener(view -> dismiss());
        }

        if (sendBtn != null) {
            sendBtn.setOnClickListener(view -> {
                // The retailer branch wins when both apply and carries the user flag with it, so
                // sending to a retailer and the user is a single call. With no row picked and the
                // user unchecked, no callback fires and the dialog stays open.
                if (isRetailerChecked && retailerPosition != -1) {
                    listener.onSend(mRetailers.get(retailerPosition), isUserChecked);
                    dismiss();
                } else if (isUserChecked) {
                    // A send to the user alone passes a null retailer, so listeners must accept
                    // null here.
                    listener.onSend(null, isUserChecked);
                    dismiss();
                }
            });
        }
    }

    public interface DialogListener {
        void onSend(ResponseRetailerData retailer, boolean isSentUser);
    }
}
