/*
 * Shows an untitled, full-width dialog that lists the distributors from BaseApplication in a
 * RecyclerView, where SelectPromoterAdapter lets the user pick one promoter. Pressing the select
 * button reads the adapter's selected parent and child indexes and hands the matching
 * ResponsePromoter to the OnSelectPromoterListener given to the constructor. It then closes the
 * dialog. With no selection it only shows an error toast. The listener reference is dropped when
 * the dialog detaches from its window.
 */
package com.lorriria.pais.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.adapter.SelectPromoterAdapter;
import com.lorriria.pais.services.objects.response.ResponseDistributor;
import com.lorriria.pais.services.objects.response.ResponsePromoter;
import com.lorriria.pais.utils.BaseApplication;

import java.util.Arrays;
import java.util.List;

public class SelectPromoterDialog extends Dialog {

    private String mSelectedPromoterNum = "";
    private RecyclerView mRvSelectPromoter;
    private TextView mBtnSelect;
    private SelectPromoterAdapter mAdapterSelectPromoter;
    private OnSelectPromoterListener mListener;

    /**
     * Called once per successful select press, just before the dialog dismisses.
     */
    public interface OnSelectPromoterListener{
        void OnPromoterSelected(ResponsePromoter selectedPromoter);
    }

    public SelectPromoterDialog(@NonNull Context context, OnSelectPromoterListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_promoter);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRvSelectPromoter = findViewById(R.id.rvSelectPromoterDialog);
        mBtnSelect = findViewById(R.id.btnSelectPromoterDialog);
        // This listener is set before mAdapterSelectPromoter is created further down. That works
        // because it runs only on a click, after onCreate has finished.
        mBtnSelect.setOnClickListener(v -> {

            //generate the selected promoter, callback him and close the dialog
            if (!mAdapterSelectPromoter.getmSelectedUserNumber().equals("")) {
                // The parent index picks the distributor and the child index picks the promoter
                // inside it. For example, parent 1 and child 0 give the second distributor's first
                // promoter. The empty-number check above guards these lookups.
                ResponsePromoter selectedPromoter = mAdapterSelectPromoter.getParentList().get(mAdapterSelectPromoter.getmSelectedParent()).getPromoters().get(mAdapterSelectPromoter.getmSelectedChild());
                mListener.OnPromoterSelected(selectedPromoter);
                dismiss();
            } else {
                Toast.makeText(getContext(), R.string.err_must_select_promoter, Toast.LENGTH_SHORT).show();
            }
        });


        mRvSelectPromoter.setLayoutManager(new LinearLayoutManager(getContext()));
        // Arrays.asList wraps the distributor array as a fixed-size list backed by that array.
        List<ResponseDistributor> distributorsList = Arrays.asList(BaseApplication.getDistributors());
        mAdapterSelectPromoter = new SelectPromoterAdapter(distributorsList);
        mRvSelectPromoter.setAdapter(mAdapterSelectPromoter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener means the dialog no longer keeps a reference to the caller once it
        // leaves the window.
        mListener = null;
    }
}
