/*
 * Collects a message body, an optional message type and a recipient list, passes them to a
 * DialogListener and closes. The caller supplies type names and message texts as two parallel
 * arrays; onCreate puts a placeholder at the front of both so spinner positions match message
 * texts, and picking a type fills the body with its text. When
 * BaseApplication.getIsAbovePromoter() is true, a multi-select promoter list is shown and the
 * recipients are the chosen promoters joined by commas. Otherwise the recipient is the current
 * user's number from BaseApplication.
 */
package com.lorriria.pais.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.adapter.SelectMultiplePromotersAdapter;
import com.lorriria.pais.utils.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddMessageDialog extends Dialog {

    DialogListener listener;
    private Spinner spinner;
    private EditText body;
    private View cancel;
    private View save;
    /**
     * Holds the adapter's selection, replaced on each successful save and empty until then.
     */
    private ArrayList<String> mSelectedPromoters = new ArrayList<>();
    private RecyclerView mRvSelectPromoters;
    private SelectMultiplePromotersAdapter mAdapterSelectPromoters;
    Context context;
    /**
     * Parallel to arrayMessages: index i of one matches index i of the other, both before and
     * after onCreate adds the placeholder.
     */
    private String[] arraySpinner;
    private String[] arrayMessages;

    public AddMessageDialog(Context context, DialogListener listener, String[] arraySpinner, String[] arrayMessages) {
        super(context);
        this.listener = listener;
        this.context = context;
        this.arraySpinner = arraySpinner;
        this.arrayMessages = arrayMessages;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_message_dialog);

        save = findViewById(R.id.message_dialog_save);
        cancel = findViewById(R.id.message_dialog_cancel);
        body = findViewById(R.id.message_dialog_body);
        spinner = findViewById(R.id.message_dialog_spinner);
        String m = context.getString(R.string.add_message_message);
        // Both arrays get one leading entry. For type names ["A","B"] the spinner shows
        // [placeholder,"A","B"] and the messages become ["", textA, textB], so position 2 maps to
        // textB.
        arraySpinner = addToStart(arraySpinner, m);
        arrayMessages = addToStart(arrayMessages, "");
        // The save handler checks the same flag and then reads mAdapterSelectPromoters, which is
        // only created here, so both checks need to give the same answer.
        if (BaseApplication.getIsAbovePromoter()) {
            initSelectPromoters();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                R.layout.item_add_message_spinner_title,
                arraySpinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the placeholder, so choosing it leaves the body as typed instead
                // of clearing it.
                if (position > 0) {
                    body.setText(arrayMessages[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        cancel.setOnClickListener(view -> dismiss());
        save.setOnClickListener(view -> {

            if (BaseApplication.getIsAbovePromoter()) {
                // An empty selection shows an error toast and keeps the dialog open.
                if (mAdapterSelectPromoters.getSelectedPromoters().size() < 1) {
                    Toast.makeText(context, context.getString(R.string.err_must_select_promoter), Toast.LENGTH_SHORT).show();
                } else {
                    mSelectedPromoters = mAdapterSelectPromoters.getSelectedPromoters();

                    StringBuilder smsRecipients = new StringBuilder();
                    // Puts commas only between entries: ["a","b","c"] becomes "a,b,c", and a
                    // single entry gets no comma.
                    for (int i = 0; i < mSelectedPromoters.size(); i++) {
                        smsRecipients.append(mSelectedPromoters.get(i));
                        if (i + 1 != mSelectedPromoters.size()) {
                            smsRecipients.append(",");
                        }
                    }

                    // The placeholder at position 0 is reported as an empty type, not as its
                    // label.
                    String type = spinner.getSelectedItemPosition() != 0 ?
                            arraySpinner[spinner.getSelectedItemPosition()] : "";

                    listener.onSave(body.getText().toString(), type, smsRecipients.toString());
                    dismiss();
                }
            } else {
                String type = spinner.getSelectedItemPosition() != 0 ?
                        arraySpinner[spinner.getSelectedItemPosition()] : "";
                // On this path no promoter list exists, so the only recipient is the logged-in
                // user's number.
                listener.onSave(body.getText().toString(), type, BaseApplication.getUserDetails().getmUserNo());
                dismiss();
            }
        });

    }

    public interface DialogListener {
        void onSave(String body, String messageType, String recipients);
    }

    /**
     * Returns a new array one item longer, with str at index 0 and the old items shifted right by
     * one, and leaves the input array unchanged. An empty input gives a one-item array holding
     * only str.
     */
    private String[] addToStart(String[] strArr, String str) {
        String[] outputStrArr = new String[strArr.length + 1];
        outputStrArr[0] = str;

        for (int i = 1; i < strArr.length + 1; i++) {
            outputStrArr[i] = strArr[i - 1];
        }
        return outputStrArr;
    }

    private void initSelectPromoters() {
        LinearLayout lilSelectPromoters = findViewById(R.id.lil_message_dialog_promoters);
        mRvSelectPromoters = findViewById(R.id.rv_message_dialog_promoters);
        TextView txtSelectPromoters = findViewById(R.id.txt_message_dialog_chose_promoters);
        ImageView imgSelectPromoters = findViewById(R.id.img_message_dialog_chose_promoters);
        lilSelectPromoters.setVisibility(View.VISIBLE);

        txtSelectPromoters.setOnClickListener(view -> {
            // The toggle depends on the current visibility, so any state other than VISIBLE,
            // including the layout's initial one, opens the list and shows the up arrow.
            if (mRvSelectPromoters.getVisibility() != View.VISIBLE) {
                mRvSelectPromoters.setVisibility(View.VISIBLE);
                imgSelectPromoters.setImageResource(R.drawable.drop_up);
            } else {
                mRvSelectPromoters.setVisibility(View.GONE);
                imgSelectPromoters.setImageResource(R.drawable.drop_down);
            }
        });

        mRvSelectPromoters.setLayoutManager(new LinearLayoutManager(getContext()));
        // Arrays.asList gives a fixed-size list view over its array; the adapter built from it
        // keeps the selection that the save handler reads.
        List promotersList = Arrays.asList(BaseApplication.getDistributors());
        mAdapterSelectPromoters = new SelectMultiplePromotersAdapter(promotersList);
        mRvSelectPromoters.setAdapter(mAdapterSelectPromoters);
    }
}
