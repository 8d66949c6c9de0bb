/*
 * Shows document categories as expandable groups through the library's ExpandableRecyclerAdapter.
 * Each UserDocumentCategory becomes a parent row with its name and child count. Each Documents
 * item becomes a child row with its name, a type icon chosen from the file name, a creation date
 * converted by DateUtil, and the creator's name. Tapping a child row passes its URL and file name
 * to the SignDocumentListener given at construction; this adapter does not open anything itself.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.Documents;
import com.lorriria.pais.services.objects.response.UserDocumentCategory;
import com.lorriria.pais.utils.DateUtil;

import java.util.List;

public class UserDocsExpandableAdapter extends ExpandableRecyclerAdapter<UserDocumentCategory, Documents, UserDocsParentViewHolder, UserDocsChildViewHolder> {

    private Context mContext;
    private SignDocumentListener listener;
    private int documentTypePic[] = {
            R.drawable.jpg,
            R.drawable.png,
            R.drawable.mov,
            R.drawable.mp3
    };

    public UserDocsExpandableAdapter(List<UserDocumentCategory> _userDocsCategories, Context _context, SignDocumentListener _listener) {
        // The library builds its flattened list of parent and child rows from this category list.
        super(_userDocsCategories);

        mContext = _context;
        listener = _listener;
    }

    @NonNull
    @Override
    public UserDocsParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup _parentViewGroup, int _viewType) {

        View categoryView = LayoutInflater.from(_parentViewGroup.getContext())
                .inflate(R.layout.docs_category_row, _parentViewGroup, false);
        return new UserDocsParentViewHolder(categoryView);

    }

    @NonNull
    @Override
    public UserDocsChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup _childViewGroup, int _viewType) {

        View docChildView = LayoutInflater.from(_childViewGroup.getContext())
                .inflate(R.layout.item_files_and_reports, _childViewGroup, false);

        return new UserDocsChildViewHolder(docChildView);
    }

    @Override
    public void onBindParentViewHolder(@NonNull UserDocsParentViewHolder _parentViewHolder,
                                       int _parentPosition,
                                       @NonNull UserDocumentCategory _userDocumentCategory) {

        _parentViewHolder.txvRowTitle.setText(_userDocumentCategory.getmName());
        // The count is the size of the child list, whether or not the group is expanded.
        int childSize = _userDocumentCategory.getChildList().size();
        _parentViewHolder.txvDocsCount.setText(String.valueOf(childSize));

    }

    @Override
    public void onBindChildViewHolder(
            @NonNull final UserDocsChildViewHolder _childViewHolder,
            int _position,
            int _parentListPosition,
            @NonNull final Documents _document) {

        _childViewHolder.mTxvItemFilesAndReportsFileName.setText(_document.getmName());
        setDocTypeImageByType(_childViewHolder.mItemFilesAndReportsFileTypeImg, _document.getmFileName());
        _childViewHolder.txvDocDate.setText(DateUtil.getDateFromStr(_document.getmCreateDate()));
        _childViewHolder.txvDocPublisher.setText(_document.getmCreateUserName());

        // A new listener is attached on each bind so it captures the document now shown in this
        // recycled holder; a null listener makes the click throw NullPointerException.
        _childViewHolder.mLilRowContainer.setOnClickListener(view -> {
            String documentUrl = _document.getmURL();
            String filename = _document.getmFileName();

            listener.onClick(documentUrl, filename);
        });

    }

    //==========================
    // DOCUMENT TYPE
    //==========================

    private void setDocTypeImageByType(ImageView _imgDocType, String _filename) {

        // Every branch below replaces this -1.
        int pic = -1;

        // The first match wins, and each check looks for the substring anywhere in the name:
        // "a.pdf.jpg" gets the jpg icon, "x.xlsx" already matches ".xls", and "r.docx" matches
        // ".doc". A null file name throws NullPointerException.
        if (_filename.contains(".jpg"))
            pic = R.drawable.jpg;
        else if (_filename.contains(".png"))
            pic = R.drawable.png;
        else if (_filename.contains(".xls") || _filename.contains(".xlsx"))
            pic = R.drawable.xls;
        else if (_filename.contains(".doc") || _filename.contains(".docx"))
            pic = R.drawable.doc;
        else if (_filename.contains(".pdf"))
            pic = R.drawable.pdf;
        else
            pic = R.drawable.default_doc;

        // Resources.getDrawable(int) loads the drawable without applying a theme.
        _imgDocType.setImageDrawable(mContext.getResources().getDrawable(pic));

    }

    //==========================
    // INTERFACE
    //==========================

    public interface SignDocumentListener {
        /**
         * url and fileName come from the tapped document.
         */
        void onClick(String url, String fileName);
    }

}
