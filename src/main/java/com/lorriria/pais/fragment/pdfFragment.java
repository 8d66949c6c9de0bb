/*
 * Hosts a PDF viewer page whose document details are passed in through newInstance. Those details,
 * and the PDFView found when the view is created, live in static fields. They are shared by every
 * instance and overwritten by each newer newInstance call. Creating the view only inflates the
 * layout and keeps its PDFView.
 */
package com.lorriria.pais.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorriria.pais.R;
import com.github.barteksc.pdfviewer.PDFView;

public class pdfFragment extends Fragment {

    public static final String TAG = "pdfFragment";

    private static final String GOOGLE_DOCS = "docs.google.com";
    private static final String PDF = ".pdf";
    /**
     * A document URL appended after the url= parameter is shown through the Google Docs viewer.
     */
    private static final String PDF_VIEWER_URL = "http://docs.google.com/gview?embedded=true&url=";

    /**
     * These values are not saved in the fragment arguments. A recreated fragment sees whatever the
     * last newInstance call wrote, or the defaults after the process restarts.
     */
    private static int mId;
    private static boolean mIsSigned;
    private static boolean mNoSignature;
    private static String mUrl;
    private static String mTitle;
    private static String mFileName;
    private static int mPosition;
    private static long mRetailerNum;
    private static PDFView mPdfView;

    public static pdfFragment newInstance(String url, String title, String fileName, int id, long retailerNum, int position, boolean isSigned, boolean noSignature) {
        pdfFragment fragment = new pdfFragment();
        mId = id;
        mFileName = fileName;
        mTitle = title;
        mUrl = url;
        mPosition = position;
        mRetailerNum = retailerNum;
        mIsSigned = isSigned;
        mNoSignature = noSignature;
        return fragment;
    }

    public pdfFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_pdf, container, false);
        mPdfView = root.findViewById(R.id.pdfView);

        return root;
    }
}
