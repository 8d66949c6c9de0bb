/*
 * Builds the app's dialogs from layout resources and offers small string and header helpers. Each
 * dialog factory sets a layout as content, fills or hides the title, wires row or button clicks to
 * the caller's callback, and returns the dialog without showing it, so callers must call show()
 * themselves. List dialogs feed labels into a RecyclerView adapter whose row callback forwards the
 * picked row and then dismisses. Radio dialogs hold the choice until a send button is pressed. The
 * one piece of shared state is the static preferences adapter, which each createRadioDialog call
 * replaces; the other helpers format numbers, search header maps and semicolon-separated values,
 * and read the package version name.
 */
package com.lorriria.pais.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.adapter.RadioRowItem;
import com.lorriria.pais.adapter.PreferencesDialogAdapter;
import com.lorriria.pais.adapter.StringAdapter;
import com.lorriria.pais.adapter.StringAdapterW;
import com.lorriria.pais.adapter.StringCustomAdapter;
import com.lorriria.pais.adapter.StringCustomAdapterRadio;
import com.lorriria.pais.interfaces.IDialogButtonClick;
import com.lorriria.pais.interfaces.IonClickListener;
import com.lorriria.pais.interfaces.IonCustomDialogClick;
import com.lorriria.pais.interfaces.IonRowMainClick;
import com.lorriria.pais.interfaces.IonRowIdClick;
import com.lorriria.pais.interfaces.IonRowPMainClick;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class GeneralMethods {
    /**
     * Holds the adapter of the most recent createRadioDialog call only; being static, it is shared
     * by every dialog that method creates and is overwritten each time.
     */
    private static PreferencesDialogAdapter mPreferencesDialogAdapter;

    /**
     * Formats the integer part with grouping and moves a minus sign to the end, e.g. -1234.0 gives
     * "-1,234" and then "1,234-". Grouping uses the default locale's separator, and the fraction
     * is rounded by DecimalFormat's half-even rule, so 1234567.5 becomes "1,234,568".
     */
    public static String getNumberWithDecimal(double value) {
        // The cast truncates toward zero, so any value from -0.99 to 0.99 is treated as zero and
        // the method returns null rather than "0".
        if ((long) value != 0) {
            DecimalFormat myFormatter = new DecimalFormat("#,###");
            String numStr = myFormatter.format(value);
            // Only a leading minus from the formatter can appear here, since the pattern emits
            // digits and grouping separators.
            if (numStr.contains("-")) {
                numStr = numStr.replace("-", "");
                numStr = numStr + "-";
            }
            return numStr;
        }
        return null;
    }

    /**
     * Builds a standard AlertDialog in which each of the message, positive button and negative
     * button is added only when its text is non-empty. A null listener with a non-empty name still
     * adds a button.
     */
    public static AlertDialog createSimpleMessageDialog(Context context, String message, String positiveButtonName, DialogInterface.OnClickListener positiveButtonListener, String negativeButtonName, DialogInterface.OnClickListener negativeButtonListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back presses and outside taps are ignored, so the dialog can only be closed through one
        // of its buttons or in code; with both button names empty, nothing in the dialog can close
        // it.
        builder.setCancelable(false);
        if (!TextUtils.isEmpty(message))
            builder.setMessage(message);
        if (!TextUtils.isEmpty(positiveButtonName))
            builder.setPositiveButton(positiveButtonName, positiveButtonListener);
        if (!TextUtils.isEmpty(negativeButtonName))
            builder.setNegativeButton(negativeButtonName, negativeButtonListener);
        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * labels supplies the row labels and values the values passed back. values must have at
     * least as many entries as labels, since the clicked row's position indexes into it.
     */
    public static Dialog createMapListDialogWithTitle(Context context, String title, boolean closeBtn, ArrayList<String> labels, ArrayList<String> values, IonRowPMainClick click) {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_layout);

        TextView titleText = dialog.findViewById(R.id.tv_dialogError_title);
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_dialogError_content);
        Button okBtn = dialog.findViewById(R.id.btn_dialogError_ok);
        if (closeBtn)
            okBtn.setVisibility(View.VISIBLE);
        else
            okBtn.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(title))
            titleText.setText(title);
        else
            titleText.setVisibility(View.GONE);

        LinearLayoutManager linlayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linlayoutManager);
        StringAdapterW adapter = new StringAdapterW(context, labels, (title1, position) -> {
            click.onTitleClick(title1, values.get(Integer.valueOf(position)));
            // Dismissal comes after the callback, so the callback still runs while the dialog is
            // on screen.
            dialog.dismiss();
        });
        recyclerView.setAdapter(adapter);

        okBtn.setOnClickListener(v -> dialog.dismiss());

        return dialog;

    }

    /**
     * The close view is always wired here, whatever closeBtn holds. values must be parallel to
     * labels, as in createMapListDialogWithTitle.
     */
    public static Dialog createCustomeMapListDialogWithTitle(Context context, String title, boolean closeBtn, ArrayList<String> labels, ArrayList<String> values, IonRowPMainClick click) {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_list_layout);

        TextView titleText = dialog.findViewById(R.id.tv_custom_title);
        View close = dialog.findViewById(R.id.btnCloseCustomDialog);
        close.setOnClickListener(v -> dialog.dismiss());

        RecyclerView recyclerView = dialog.findViewById(R.id.rv_customDialog);

        if (!TextUtils.isEmpty(title))
            titleText.setText(title);
        else
            titleText.setVisibility(View.GONE);

        LinearLayoutManager linlayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linlayoutManager);
        StringAdapterW adapter = new StringAdapterW(context, labels, (title1, position) -> {
            click.onTitleClick(title1, values.get(Integer.valueOf(position)));
            dialog.dismiss();
        });
        recyclerView.setAdapter(adapter);

        return dialog;

    }

    /**
     * Shows plain strings in a list; a row tap passes only that row's label to the callback, then
     * dismisses. closeBtn decides whether the OK button, which just dismisses, is visible.
     */
    public static Dialog createListDialogWithTitle(Context context, String title, boolean closeBtn, ArrayList<String> content, IonRowMainClick click) {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_layout);

        TextView titleText = dialog.findViewById(R.id.tv_dialogError_title);
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_dialogError_content);
        Button okBtn = dialog.findViewById(R.id.btn_dialogError_ok);
        if (closeBtn)
            okBtn.setVisibility(View.VISIBLE);
        else
            okBtn.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(title))
            titleText.setText(title);
        else
            titleText.setVisibility(View.GONE);

        LinearLayoutManager linlayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linlayoutManager);
        StringAdapter adapter = new StringAdapter(context, content, title1 -> {
            click.onTitleClick(title1);
            dialog.dismiss();
        });
        recyclerView.setAdapter(adapter);

        okBtn.setOnClickListener(v -> dialog.dismiss());

        return dialog;

    }

    /**
     * Same flow as createListDialogWithTitle but on the custom layout with StringCustomAdapter;
     * closeBtn is not read, and the close view always dismisses.
     */
    public static Dialog createListDialogWithTitleCustom(Context context, String title, boolean closeBtn, ArrayList<String> content, IonRowMainClick click) {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_list_layout);

        TextView titleText = dialog.findViewById(R.id.tv_custom_title);
        View close = dialog.findViewById(R.id.btnCloseCustomDialog);
        close.setOnClickListener(v -> dialog.dismiss());

        RecyclerView recyclerView = dialog.findViewById(R.id.rv_customDialog);

        if (!TextUtils.isEmpty(title))
            titleText.setText(title);
        else
            titleText.setVisibility(View.GONE);

        LinearLayoutManager linlayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linlayoutManager);
        StringCustomAdapter adapter = new StringCustomAdapter(context, content, title1 -> {
            click.onTitleClick(title1);
            dialog.dismiss();
        });
        recyclerView.setAdapter(adapter);

        return dialog;

    }

    /**
     * Single-choice variant: rows act as radio items, and the chosen label reaches the callback
     * only when send is pressed with a selection.
     */
    public static Dialog createListDialogWithTitleCustom_radio(Context context, String title, boolean closeBtn, ArrayList<String> content, IonRowMainClick click) {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_list_layout_radio);

        TextView titleText = dialog.findViewById(R.id.tv_custom_title);
        // One unselected RadioRowItem per content entry, in the same order, so row positions match
        // content indexes.
        ArrayList<RadioRowItem> items = new ArrayList<>();
        for (int i = 0; i < content.size(); i++) {
            items.add(new RadioRowItem(content.get(i), 0, false));
        }

        // selection is only read when the send button is pressed
        StringCustomAdapterRadio adapter = new StringCustomAdapterRadio(context, content, items, title1 -> {

        });
        View send = dialog.findViewById(R.id.dialog_radio_btn_send);
        send.setOnClickListener(v -> {
            // With no choice made, a short toast asks the user to choose and the dialog stays
            // open.
            if (adapter.getChosenOne() != null) {
                click.onTitleClick(adapter.getChosenOne());
                dialog.dismiss();
            } else {
                Toast.makeText(context, context.getString(R.string.choose_one), Toast.LENGTH_SHORT).show();
            }
        });

        View close = dialog.findViewById(R.id.btnCloseCustomDialog);
        close.setOnClickListener(v -> dialog.dismiss());

        RecyclerView recyclerView = dialog.findViewById(R.id.rv_customDialog);

        if (!TextUtils.isEmpty(title))
            titleText.setText(title);
        else
            titleText.setVisibility(View.GONE);

        LinearLayoutManager linlayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linlayoutManager);
        recyclerView.setAdapter(adapter);

        return dialog;

    }

    /**
     * Like createListDialogWithTitleCustom_radio but also returns an id for the choice; ids must
     * be parallel to content and at least as long, because the chosen row's position indexes into
     * it.
     */
    public static Dialog createListDialogWithTitleCustom_radio_custom_ids(Context context, String title, boolean closeBtn, ArrayList<String> content, ArrayList<String> ids, IonRowIdClick click) {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_list_layout_radio);

        TextView titleText = dialog.findViewById(R.id.tv_custom_title);
        ArrayList<RadioRowItem> items = new ArrayList<>();
        for (int i = 0; i < content.size(); i++) {
            items.add(new RadioRowItem(content.get(i), 0, false));
        }

        // selection is only read when the send button is pressed
        StringCustomAdapterRadio adapter = new StringCustomAdapterRadio(context, content, items, title1 -> {

        });
        View send = dialog.findViewById(R.id.dialog_radio_btn_send);
        send.setOnClickListener(v -> {
            if (adapter.getChosenOne() != null) {
                // e.g. content ["A","B"] with ids ["7","9"]: choosing "B" at position 1 calls back
                // with ("B","9").
                click.onTitleClick(adapter.getChosenOne(), ids.get(adapter.getChosenOnePosition()));
                dialog.dismiss();
            } else {
                Toast.makeText(context, context.getString(R.string.choose_one), Toast.LENGTH_SHORT).show();
            }
        });

        View close = dialog.findViewById(R.id.btnCloseCustomDialog);
        close.setOnClickListener(v -> dialog.dismiss());

        RecyclerView recyclerView = dialog.findViewById(R.id.rv_customDialog);

        if (!TextUtils.isEmpty(title))
            titleText.setText(title);
        else
            titleText.setVisibility(View.GONE);

        LinearLayoutManager linlayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linlayoutManager);
        recyclerView.setAdapter(adapter);

        return dialog;

    }

    /**
     * Creates a title-less dialog with dialog_custom_layout as its content and returns it without
     * touching any of its views.
     */
    public static Dialog createCustomDialogWithTitle(Context context, String title, String content, String btnName, IonCustomDialogClick click) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_layout);
        return dialog;
    }

    /**
     * Yes/no dialog: each button runs its callback method and then dismisses. A null label hides
     * that button, so both can be hidden, leaving only the close icon.
     */
    public static Dialog createCustomErrorDialogWithTitle(Context context, IDialogButtonClick click, String title, String no, String yes) {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_error_layout);


        Button yesBtn = dialog.findViewById(R.id.btn_dialog_yes);
        Button noBtn = dialog.findViewById(R.id.btn_dialog_no);
        TextView titleText = dialog.findViewById(R.id.tv_customDialogError_title);

        ImageView closeButton = dialog.findViewById(R.id.iv_dialog_close_me);
        // The close icon dismisses without calling either callback method, so the caller gets no
        // notice of this way out.
        closeButton.setOnClickListener(v -> dialog.dismiss());


        yesBtn.setOnClickListener(v -> {
            click.OnPositiveButtonClick();
            dialog.dismiss();
        });

        noBtn.setOnClickListener(v -> {
            click.onNegativeClick();
            dialog.dismiss();
        });

        // A null title keeps whatever text the layout defines; unlike the list dialogs, an empty
        // string is set rather than hidden.
        if (title != null)
            titleText.setText(title);

        if (no != null) {
            noBtn.setVisibility(View.VISIBLE);
            noBtn.setText(no);
        } else
            noBtn.setVisibility(View.GONE);

        if (yes != null) {
            yesBtn.setVisibility(View.VISIBLE);
            yesBtn.setText(yes);
        } else
            yesBtn.setVisibility(View.GONE);

        return dialog;

    }

    /**
     * Preference picker: selectedIndex marks the initially selected row, and ionClickListener goes
     * straight to the adapter. The dialog closes on the adapter's selection callback.
     */
    public static Dialog createRadioDialog(Context context, String description, ArrayList values, int selectedIndex, IonClickListener ionClickListener) {

        //Create dialog from layout
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.preferences_dialog);

        RecyclerView recyclerView = dialog.findViewById(R.id.rv_preferences_dialog_options);
        TextView descriptionTxt = dialog.findViewById(R.id.tv_preferences_dialog_title);

        if (description != null) {
            descriptionTxt.setText(description);
        } else {
            descriptionTxt.setVisibility(View.GONE);
            View separatorView = dialog.findViewById(R.id.view_preferences_dialog_separatore);
            separatorView.setVisibility(View.GONE);
        }

        LinearLayoutManager linlayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linlayoutManager);
        // The lambda reads the static field, not a local, so it sees whichever adapter the latest
        // call stored.
        mPreferencesDialogAdapter = new PreferencesDialogAdapter(context, values, ionClickListener, selectedPosition -> {
            // The field is assigned before any row can be tapped, so this check passes for the
            // dialog that created it.
            if (mPreferencesDialogAdapter != null)
                dialog.dismiss();
        }, selectedIndex);
        recyclerView.setAdapter(mPreferencesDialogAdapter);


        Window window = dialog.getWindow();
        WindowManager.LayoutParams param = window.getAttributes();

        // Places the dialog at the top of the screen and clears the dim flag so the content behind
        // stays fully visible.
        param.gravity = Gravity.TOP;
        param.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;


        window.setAttributes(param);

        return dialog;

    }

    /**
     * Overload using custom_simple_dialog: the title, message and button are each hidden when
     * their text is empty. state shows a close icon and changes the text gravity, and cancelable
     * controls back and outside-tap dismissal.
     */
    public static AlertDialog createSimpleMessageDialog(Context context, String title, String msg, String buttonName, DialogInterface.OnClickListener listener, boolean state, boolean cancelable) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.custom_simple_dialog, null);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCancelable(cancelable);
        Window window = alertDialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        if (state) {
            dialogView.findViewById(R.id.iv_customDialog_close_btn).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.iv_customDialog_close_btn).setOnClickListener(v -> {
                alertDialog.dismiss();
            });
        } else {
            dialogView.findViewById(R.id.iv_customDialog_close_btn).setVisibility(View.GONE);
        }

        //Title
        if (TextUtils.isEmpty(title)) {
            ((TextView) dialogView.findViewById(R.id.tv_customDialog_Title)).setText("");
            dialogView.findViewById(R.id.tv_customDialog_Title).setVisibility(View.GONE);
        } else {
            ((TextView) dialogView.findViewById(R.id.tv_customDialog_Title)).setText(title);
            dialogView.findViewById(R.id.tv_customDialog_Title).setVisibility(View.VISIBLE);
            if (state)
                ((TextView) dialogView.findViewById(R.id.tv_customDialog_Title)).setGravity(View.TEXT_ALIGNMENT_TEXT_START);
        }
        //Message
        if (TextUtils.isEmpty(msg)) {
            ((TextView) dialogView.findViewById(R.id.tv_customDialog_Message)).setText("");
            dialogView.findViewById(R.id.tv_customDialog_Message).setVisibility(View.GONE);
        } else {
            ((TextView) dialogView.findViewById(R.id.tv_customDialog_Message)).setText(msg);
            dialogView.findViewById(R.id.tv_customDialog_Message).setVisibility(View.VISIBLE);
            if (state)
                ((TextView) dialogView.findViewById(R.id.tv_customDialog_Message)).setGravity(View.TEXT_ALIGNMENT_TEXT_START);
        }
        //Button Name
        if (TextUtils.isEmpty(buttonName)) {
            ((TextView) dialogView.findViewById(R.id.btn_customDialog_Button1)).setText("");
            dialogView.findViewById(R.id.btn_customDialog_Button1).setVisibility(View.GONE);
        } else {
            ((TextView) dialogView.findViewById(R.id.btn_customDialog_Button1)).setText(buttonName);
            dialogView.findViewById(R.id.btn_customDialog_Button1).setVisibility(View.VISIBLE);
            // The single button calls the listener if one is given and then always dismisses;
            // without a name it is hidden and never wired.
            dialogView.findViewById(R.id.btn_customDialog_Button1).setOnClickListener(v -> {
                if (listener != null) {
                    // The which argument passed is android.R.id.button1, so listeners switching on
                    // it must compare against that value.
                    listener.onClick(alertDialog, android.R.id.button1);
                }
                alertDialog.dismiss();
            });
        }
        return alertDialog;
    }


    /**
     * Returns the first value whose key matches prevKey ignoring case and whose value contains val
     * as a substring, or null. With keys differing only in case, which match wins depends on the
     * map's iteration order.
     */
    public static String findInHeadersList(Map<String, String> headers, String prevKey, String val) {

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Each entry visited is written to standard output as "key -> value" until a match
            // stops the loop.
            System.out.printf("%s -> %s%n", entry.getKey(), entry.getValue());
            if (entry.getKey().equalsIgnoreCase(prevKey)) {
                if (entry.getValue().contains(val)) {
                    return entry.getValue();
                }

            }
        }
        return null;
    }

    /**
     * Splits value on ";" and returns the first segment containing attribute, untrimmed; e.g.
     * "a=1; Path=/" with "Path" yields " Path=/". Null or empty input returns null.
     */
    public static String findExactHeaderInHeadersList(String value, String attribute) {

        if ((value != null) && !value.isEmpty()) {
            // parsing
            if (value.contains(";")) {
                String[] arrOfStr = value.split(";");

                for (String a : arrOfStr) {
                    if (a.contains(attribute))
                        return a;
                }
            }
        }
        return null;
    }

    /**
     * Reads versionName for the app's own package; if the package lookup throws, the trace is
     * printed and "" is returned.
     */
    public static String getApplicationVersion(Context context) {
        String myVersion = "";
        PackageInfo pInfo = null;

        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            myVersion = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        return myVersion;
    }

    /**
     * Returns "" for null and the same string otherwise, so callers can use the result without a
     * null check.
     */
    public static String nullCheck(String v) {
        if (v == null)
            v = "";

        return v;
    }

}
