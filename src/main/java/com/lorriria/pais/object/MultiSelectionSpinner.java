/*
 * Keeps the item names and one selection flag per item, and shows the selected names joined by
 * commas as the adapter's single entry. performClick opens a multi-choice dialog on a copy of the
 * flags. Each tick updates mSelection through onClick and refreshes the text, and any dismissal
 * sends copies of the flags to whichever listener setItems received last. Each setItems overload
 * clears the other kind of listener, so only one is ever told.
 */
package com.lorriria.pais.object;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lorriria.pais.interfaces.MultiSelectionSpinnerInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner that picks several items at once from a multi-choice dialog. setItems selects every
 * item. When the dialog closes, the selection goes to the listener given to setItems, and the
 * spinner shows the selected names.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(boolean[] indices);
    }

    private final ArrayAdapter<String> mAdapter;
    /**
     * Both arrays stay empty until setItems, so a click before then opens a dialog with no rows.
     */
    private String[] mItems = new String[0];
    private boolean[] mSelection = new boolean[0];
    private OnMultipleItemsSelectedListener mListener;
    private MultiSelectionSpinnerInterface mSpinnerInterface;

    public MultiSelectionSpinner(Context context) {
        super(context);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        // The spinner always uses this own one-entry adapter, and showSelection rewrites that
        // entry.
        super.setAdapter(mAdapter);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(mAdapter);
    }

    public void setItems(List<String> items, OnMultipleItemsSelectedListener listener) {
        mListener = listener;
        mSpinnerInterface = null;
        setItems(items);
    }

    public void setItems(List<String> items, MultiSelectionSpinnerInterface spinnerInterface) {
        mSpinnerInterface = spinnerInterface;
        mListener = null;
        setItems(items);
    }

    private void setItems(List<String> items) {
        // The list is copied into an array, so later changes to the caller's list do not reach the
        // spinner.
        mItems = items.toArray(new String[0]);
        mSelection = new boolean[mItems.length];
        // Every item starts selected. Items A, B and C show as "A, B, C" at first.
        for (int i = 0; i < mSelection.length; i++) {
            mSelection[i] = true;
        }
        showSelection();
    }

    public boolean[] getSelectedItemsAsBoolean() {
        // A copy is returned, so callers cannot change the spinner's flags through it.
        return mSelection.clone();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the row index, in the same order as mItems and mSelection.
        mSelection[which] = isChecked;
        showSelection();
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(mItems, mSelection.clone(), this)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> notifySelection())
                .show();
        return true;
    }

    private void notifySelection() {
        if (mListener != null) {
            mListener.selectedIndices(getSelectedItemsAsBoolean());
        }
        if (mSpinnerInterface != null) {
            mSpinnerInterface.getFromSpinner(getSelectedItemsAsBoolean());
        }
    }

    private void showSelection() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < mItems.length; i++) {
            if (mSelection[i]) {
                selected.add(mItems[i]);
            }
        }
        mAdapter.clear();
        // With nothing selected the joined text is empty, so the spinner shows a blank entry.
        mAdapter.add(TextUtils.join(", ", selected));
    }
}
