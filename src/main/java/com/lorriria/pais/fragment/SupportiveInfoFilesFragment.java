/*
 * Shows the user's documents grouped by category in an expandable list, fetched through the bound
 * service's VolleyController, with a sort menu over them. The fetch fills mDocumentsCategoriesList
 * in place and notifies the adapter, which was given that same list reference in initReference.
 * The radio buttons only record a sort key. The up and down order buttons call reorderDocs, which
 * sorts each category's documents by that key, refreshes the adapter and closes the menu. Tapping
 * a document hands its path to the system as a view intent, and a swipe decoration draws a
 * background and bin icon behind rows.
 */
package com.lorriria.pais.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.TimeoutError;
import com.lorriria.pais.R;
import com.lorriria.pais.activity.BaseActivity;
import com.lorriria.pais.activity.SupportiveInfoActivity;
import com.lorriria.pais.adapter.UserDocsExpandableAdapter;
import com.lorriria.pais.interfaces.IGlobalPromoterSelectedListener;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestMessages;
import com.lorriria.pais.services.objects.response.Documents;
import com.lorriria.pais.services.objects.response.UserDocumentCategory;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

public class SupportiveInfoFilesFragment extends BaseFragment implements View.OnClickListener, IGlobalPromoterSelectedListener {

    static final String TAG = SupportiveInfoFilesFragment.class.getSimpleName();
    /**
     * Only these two values are matched in the sort comparators; any other int falls to the
     * default branch, which sorts ascending.
     */
    final static int ORDER_ASCENDING = 100;
    final static int ORDER_DESCENDING = 101;
    private ImageView mImgBack;
    private ImageView dropDownImg;
    private AppCompatRadioButton topicRb;
    private AppCompatRadioButton dateRb;
    private AppCompatRadioButton fileNameRb;
    private AppCompatRadioButton typeRb;
    private AppCompatRadioButton senderNameRb;
    private TextView soryByTv;
    private TextView upOrderTv;
    private TextView downOrderTv;
    private LinearLayout filtersMenu;
    private LinearLayout filtersCell;
    private RecyclerView mRvUserDocs;

    /**
     * Created once in the constructor and then filled in place by the fetch callback, so the
     * reference passed to the adapter is the one that receives data; reorderDocs reassigns it only
     * to the same list it was given.
     */
    private ArrayList<UserDocumentCategory> mDocumentsCategoriesList;
    private UserDocsExpandableAdapter mUserDocsExpandableAdapter;

    /**
     * Reused by every swipe frame to paint both the background and the icon.
     */
    private Paint p = new Paint();
    private LinearLayout areaCell;
    private LinearLayout nationalCell;
    private LinearLayout nationalLayout;
    private LinearLayout otherCell;

    public static SupportiveInfoFilesFragment newInstance() {
        SupportiveInfoFilesFragment fragment = new SupportiveInfoFilesFragment();
        return fragment;
    }

    /**
     * Creating the list here keeps it non-null for the adapter and the empty checks, and keeps
     * fetched data on this instance when its view is created again.
     */
    public SupportiveInfoFilesFragment() {
        mDocumentsCategoriesList = new ArrayList<>();
    }

    /**
     * Called once the service is bound; a fetch attempted earlier does nothing while
     * mEWMainService is null, so this call is the one that can load the list.
     */
    @Override
    protected void onServiceConnected() {
        getUserDocuments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_supportive_info_files, container, false);

        ((SupportiveInfoActivity) Objects.requireNonNull(getActivity())).setmLastFragment(TAG);
        // Must run before reorderDocs, which reads the radio buttons and notifies the adapter
        // created here.
        initReference(root);
        // Fetches only when nothing is loaded yet, so coming back to this view reuses the earlier
        // result.
        if (mDocumentsCategoriesList != null && mDocumentsCategoriesList.isEmpty()) {
            getUserDocuments();
        }
        // On a first open the list is still empty and reorderDocs returns at once; with data kept
        // from before, it re-sorts ascending by whichever key is checked.
        reorderDocs(mDocumentsCategoriesList, ORDER_ASCENDING);
        initSwipe();
        setButtonsClicks();
        return root;
    }

    private void initReference(View root) {
        dropDownImg = root.findViewById(R.id.FragmentFilesAndReportsDropDownImg);
        soryByTv = root.findViewById(R.id.FragmentFilesAndReportsSoryBy);
        upOrderTv = root.findViewById(R.id.FragmentFilesAndReportsUpOrder);
        upOrderTv.setOnClickListener(onOrderBtnsClick);
        downOrderTv = root.findViewById(R.id.FragmentFilesAndReportsDownOrder);
        downOrderTv.setOnClickListener(onOrderBtnsClick);
        mImgBack = root.findViewById(R.id.imgBack);
        filtersMenu = root.findViewById(R.id.FragmentFilesAndReportsFilterMenu);
        filtersCell = root.findViewById(R.id.FragmentFilesAndReportsFilterCell);
        mRvUserDocs = root.findViewById(R.id.rvUserDocs);
        mRvUserDocs.setLayoutManager(new LinearLayoutManager(getActivity()));
        mUserDocsExpandableAdapter = new UserDocsExpandableAdapter(mDocumentsCategoriesList,getContext(),new DocumentClickListener());
        mRvUserDocs.setAdapter(mUserDocsExpandableAdapter);

        topicRb = root.findViewById(R.id.FragmentFilesAndReportsTopicRb);
        dateRb = root.findViewById(R.id.FragmentFilesAndReportsDateRb);
        fileNameRb = root.findViewById(R.id.FragmentFilesAndReportsFileNameRb);
        typeRb = root.findViewById(R.id.FragmentFilesAndReportsTypeRb);
        senderNameRb = root.findViewById(R.id.FragmentFilesAndReportsSenderNameRb);
    }

    View.OnClickListener onOrderBtnsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The pressed button gets the grey background and the other the filter background,
            // marking the current direction, then the documents are re-sorted that way.
            if (v.getId() == R.id.FragmentFilesAndReportsUpOrder) {
                upOrderTv.setBackgroundColor(getResources().getColor(R.color.text_grey));
                downOrderTv.setBackgroundColor(getResources().getColor(R.color.search_filter_background));
                reorderDocs(mDocumentsCategoriesList, ORDER_ASCENDING);
            } else {
                downOrderTv.setBackgroundColor(getResources().getColor(R.color.text_grey));
                upOrderTv.setBackgroundColor(getResources().getColor(R.color.search_filter_background));
                reorderDocs(mDocumentsCategoriesList, ORDER_DESCENDING);
            }
        }
    };

    /**
     * Radio buttons report to this fragment's onClick, back removes this fragment, and the filter
     * cell toggles the sort menu.
     */
    private void setButtonsClicks() {

        topicRb.setOnClickListener(this);
        dateRb.setOnClickListener(this);
        fileNameRb.setOnClickListener(this);
        typeRb.setOnClickListener(this);
        senderNameRb.setOnClickListener(this);
        if (mImgBack != null) {
            mImgBack.setOnClickListener(view -> removeFragment(SupportiveInfoFilesFragment.this));
        }
        if (filtersCell != null) {
            filtersCell.setOnClickListener(view -> {
                // Opening brings the menu to the front so it draws over the list, dims the arrow
                // and label to half opacity and flips the arrow; a second tap closes it.
                if (filtersMenu.getVisibility() != View.VISIBLE) {
                    filtersMenu.setVisibility(View.VISIBLE);
                    filtersMenu.bringToFront();
                    dropDownImg.setAlpha(0.5f);
                    soryByTv.setAlpha(0.5f);
                    dropDownImg.setImageResource(R.drawable.drop_up);
                } else {
                    closeFilterMenu();
                }
            });
        }
    }

    /**
     * Restores full opacity and the down arrow; reorderDocs calls this so the menu shuts after
     * each re-sort.
     */
    private void closeFilterMenu() {
        filtersMenu.setVisibility(View.GONE);
        dropDownImg.setAlpha(1f);
        soryByTv.setAlpha(1f);
        dropDownImg.setImageResource(R.drawable.drop);
    }

    @Override
    public void onGlobalPromoterChanged() {
        // As in onCreateView, refetches only when the list is empty.
        if (mDocumentsCategoriesList != null && mDocumentsCategoriesList.isEmpty()) {
            getUserDocuments();
        }
        initSwipe();
    }

    private void getUserDocuments() {
        try {
            // Long.parseLong throws NumberFormatException on a non-numeric user number; that, and
            // null user details, end in the catch below with a generic toast.
            RequestMessages requestMessages = new RequestMessages(Long.parseLong(BaseApplication.getUserDetails().getmUserNo()));
            // Without a bound service no request is sent; onServiceConnected calls this again once
            // it binds.
            if (mEWMainService != null) {
                mEWMainService.getController(VolleyController.class).getUserDocumentsByCat(requestMessages, responseObj -> {
                    // Clearing before adding replaces the previous result instead of appending
                    // duplicates when the fetch runs again.
                    mDocumentsCategoriesList.clear();
                    mDocumentsCategoriesList.addAll(Arrays.asList(responseObj));
                    if (mUserDocsExpandableAdapter != null) {
                        mUserDocsExpandableAdapter.notifyParentDataSetChanged(true);
                    }
                }, error -> {
                    // Timeouts and the session-error status both show a toast and log the user
                    // out; an error whose text contains the volley error string only shows a
                    // toast; any other error shows nothing.
                    if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                        Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).doLogout();
                    } else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null
                            && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                        Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                        ((BaseActivity) getActivity()).doLogout();
                    } else if (error != null && error != null && error.toString().contains(getString(R.string.error_volley))) {
                        Toast.makeText(getActivity(), getString(R.string.error_volley), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sorts each category's documents in place by the checked key: topic and file name both sort
     * by file name, date by compareDateTo, sender by creator name. With type or no key checked,
     * documents keep their order but the adapter is still refreshed and the menu closed. A null or
     * empty list skips everything, closing the menu included.
     */
    private void reorderDocs(ArrayList<UserDocumentCategory> itemList, int orderBy) {
        if (itemList != null && !itemList.isEmpty()) {
            for (int i = 0; i < itemList.size(); i++) {
                ArrayList<Documents> currentList = itemList.get(i).getmDocuments();
                if (currentList != null && !currentList.isEmpty()) {
                    if (topicRb.isChecked() || fileNameRb.isChecked()) {
                        itemList.get(i).setmDocuments(orderDocsByTopic(currentList, orderBy));
                    } else if (dateRb.isChecked()) {
                        itemList.get(i).setmDocuments(orderDocsByDate(currentList, orderBy));
                    } else if (senderNameRb.isChecked()) {
                        itemList.get(i).setmDocuments(orderDocsBySender(currentList, orderBy));
                    }
                }
            }
            mDocumentsCategoriesList = itemList;
            mUserDocsExpandableAdapter.notifyParentDataSetChanged(true);
            closeFilterMenu();
        }

    }

    /**
     * compareToIgnoreCase is called on the creator names, so a null name throws
     * NullPointerException during the sort; descending swaps the two arguments rather than
     * negating the result.
     */
    private ArrayList<Documents> orderDocsBySender(ArrayList<Documents> itemList, int orderBy) {
        Collections.sort(itemList, (item1, item2) -> {
            switch (orderBy) {
                case ORDER_ASCENDING:
                    return item1.getmCreateUserName().compareToIgnoreCase(item2.getmCreateUserName());
                case ORDER_DESCENDING:
                    return item2.getmCreateUserName().compareToIgnoreCase(item1.getmCreateUserName());
                default:
                    return item1.getmCreateUserName().compareToIgnoreCase(item2.getmCreateUserName());
            }
        });
        return itemList;
    }

    /**
     * Ordering comes entirely from Documents.compareDateTo; descending calls it on the second
     * item, which reverses the comparison.
     */
    private ArrayList<Documents> orderDocsByDate(ArrayList<Documents> itemList, int orderBy) {
        Collections.sort(itemList, (item1, item2) -> {
            switch (orderBy) {
                case ORDER_ASCENDING:
                    return item1.compareDateTo(item2);
                case ORDER_DESCENDING:
                    return item2.compareDateTo(item1);
                default:
                    return item1.compareDateTo(item2);
            }
        });
        return itemList;
    }

    /**
     * Example: file names "beta" and "Alpha" sort ascending to Alpha, beta because case is
     * ignored, and descending to beta, Alpha; a null file name throws NullPointerException.
     */
    private ArrayList<Documents> orderDocsByTopic(ArrayList<Documents> itemList, int orderBy) {
        //Order by file name
        Collections.sort(itemList, (item1, item2) -> {
            switch (orderBy) {
                case ORDER_ASCENDING:
                    return item1.getmFileName().compareToIgnoreCase(item2.getmFileName());
                case ORDER_DESCENDING:
                    return item2.getmFileName().compareToIgnoreCase(item1.getmFileName());
                default:
                    return item1.getmFileName().compareToIgnoreCase(item2.getmFileName());
            }
        });
        return itemList;
    }

    @Override
    public void onClick(View v) {
        // Checking a key clears the other four, so one click leaves at most one key checked;
        // choosing a key does not re-sort by itself, since only the up or down order button calls
        // reorderDocs.
        switch (v.getId()) {
            case R.id.FragmentFilesAndReportsTopicRb:
                if (topicRb.isSelected()) {
                    topicRb.setChecked(false);
                } else {
                    topicRb.setChecked(true);
                    dateRb.setChecked(false);
                    fileNameRb.setChecked(false);
                    typeRb.setChecked(false);
                    senderNameRb.setChecked(false);
                }
                break;
            case R.id.FragmentFilesAndReportsDateRb:
                if (dateRb.isSelected()) {
                    dateRb.setChecked(false);
                } else {
                    dateRb.setChecked(true);
                    topicRb.setChecked(false);
                    fileNameRb.setChecked(false);
                    typeRb.setChecked(false);
                    senderNameRb.setChecked(false);
                }
                break;
            case R.id.FragmentFilesAndReportsFileNameRb:
                if (fileNameRb.isSelected()) {
                    fileNameRb.setChecked(false);
                } else {
                    fileNameRb.setChecked(true);
                    topicRb.setChecked(false);
                    dateRb.setChecked(false);
                    typeRb.setChecked(false);
                    senderNameRb.setChecked(false);
                }
                break;
            case R.id.FragmentFilesAndReportsTypeRb:
                if (typeRb.isSelected()) {
                    typeRb.setChecked(false);
                } else {
                    typeRb.setChecked(true);
                    topicRb.setChecked(false);
                    fileNameRb.setChecked(false);
                    dateRb.setChecked(false);
                    senderNameRb.setChecked(false);
                }
                break;
            case R.id.FragmentFilesAndReportsSenderNameRb:
                if (senderNameRb.isSelected()) {
                    senderNameRb.setChecked(false);
                } else {
                    senderNameRb.setChecked(true);
                    topicRb.setChecked(false);
                    fileNameRb.setChecked(false);
                    typeRb.setChecked(false);
                    dateRb.setChecked(false);
                }
                break;
        }
    }

    private void initSwipe() {
        // No drag directions and right swipe only; onMove returns false, so items cannot be
        // reordered by dragging.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;

            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                // Custom drawing happens only in the swipe state; other states keep the default
                // rendering from the super call.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon side is a third of the row height, inset by that third from the
                    // top, bottom and left. Example: a 90 px row gives a 30 px square from left+30
                    // to left+60 and from top+30 to bottom-30.
                    float width = height / 3;

                    p.setColor(Color.parseColor("#DE030A"));
                    // The background spans from the item's left edge to x = dX, painted in the
                    // fixed colour set just above.
                    RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                    c.drawRect(background, p);

                    RectF icon_dest = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width, (float) itemView.getLeft() + 2 * width, (float) itemView.getBottom() - width);
                    // The bitmap is decoded from resources again on every draw frame of a swipe.
                    c.drawBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.delete_bin), null, icon_dest, p);

                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
    }

    /**
     * Adapter callback for document taps: parses filePath as a URI and starts ACTION_VIEW so the
     * system picks an app to show it.
     */
    private class DocumentClickListener implements UserDocsExpandableAdapter.SignDocumentListener {

        @Override
        public void onClick(String filePath, String docName) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(filePath));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
