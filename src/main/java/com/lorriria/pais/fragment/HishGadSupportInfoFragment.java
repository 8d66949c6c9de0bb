/*
 * Shows a support screen with three tabs (inventory, orders and supplies), each filled from a
 * server request made through the activity's VolleyController. Orders and supplies share one pair
 * of date spinners. The response builds a list of distinct dates. The from spinner's position is
 * the highest index kept and the to spinner's position the lowest, and the dates between them
 * choose which records are listed and totalled. A name search box then narrows that date-filtered
 * list and recomputes the totals, and emptying the box restores the date-filtered view and its
 * stored totals. State flows in a fixed order: the raw list comes from the response, the
 * date-filtered list and its default totals from checkData or checkDataDelivery, and the search
 * result from checkForNames.
 */
package com.lorriria.pais.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.TimeoutError;
import com.lorriria.pais.R;
import com.lorriria.pais.activity.BaseActivity;
import com.lorriria.pais.activity.SupportiveInfoActivity;
import com.lorriria.pais.adapter.SupportInfoOrder_DeliveryAdapter;
import com.lorriria.pais.adapter.SupportInfoOrder_InventoryAdapter;
import com.lorriria.pais.adapter.SupportInfoOrder_OrdersAdapter;
import com.lorriria.pais.interfaces.IGlobalPromoterSelectedListener;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestAllHishGadDeliveries;
import com.lorriria.pais.services.objects.request.RequestHishGadInventory;
import com.lorriria.pais.services.objects.response.ResponseHishGadInventory;
import com.lorriria.pais.services.objects.response.ResponseHishGadOrder;
import com.lorriria.pais.services.objects.response.ResponseHishgadDeliveriesArray;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.DateUtil;
import com.lorriria.pais.utils.GeneralMethods;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;

/**
 * Listens for taps on the three tab labels and for global promoter changes. Orders and supplies
 * rebuild the same date lists and spinners, so opening one of them replaces the dates the other
 * had set up.
 */
public class HishGadSupportInfoFragment extends Fragment implements View.OnClickListener,
        IGlobalPromoterSelectedListener {
    /**
     * Handed to the hosting activity in onCreateView so it can record this fragment as the last
     * one shown.
     */
    public static final String TAG = "HishGadSupportInfoFragment";

    private TextView     mTvInventory;
    private TextView     mTvOrders;
    private TextView     mTvSupplies;
    private TextView     mTvFromDate;
    private EditText     mEtSearch;
    private TextView     mTvTillDate;
    private Spinner      mSpinnerFromDate;
    private Spinner      mSpinnerToDate;
    private TextView     mTvPackageSum;
    private TextView     mTvPackageAmount;
    private LinearLayout mLlNISSum;
    private TextView     mTvNISSum;
    private LinearLayout mLlPackageSum;
    private LinearLayout mLlPackageAmount;
    private LinearLayout mLLtotalsSums;
    private RecyclerView mRvSupportInformationDetails;
    private FrameLayout             mFlTitlesRow;
    private ImageView               mIv_spare;
    /**
     * Every order from the latest orders response that has at least one item. checkData filters
     * this by date, and it is cleared before each refill so a reload replaces it.
     */
    private ArrayList<ResponseHishGadOrder>      mOrders                   = new ArrayList<>();
    /**
     * Orders from mOrders whose creation date is in mToDateListMain. This is the list shown and
     * totalled while the search box is empty.
     */
    private ArrayList<ResponseHishGadOrder>      mOrdersNew                = new ArrayList<>();
    /**
     * Orders from mOrdersNew kept by the current name search. It is cleared and refilled on each
     * search and never read as a base for later filtering.
     */
    private ArrayList<ResponseHishGadOrder>      mOrdersNewFromSearch      = new ArrayList<>();
    /**
     * Non-null entries of the latest inventory response, shown by the inventory tab.
     */
    private ArrayList<ResponseHishGadInventory> mInventoryItems           = new ArrayList<>();
    /**
     * Latest supplies response exactly as received. It may be null, and checkDataDelivery filters
     * it by date.
     */
    private ResponseHishgadDeliveriesArray mDeliveries;
    /**
     * Supplies from mDeliveries whose date is in the chosen range. It stays null until
     * checkDataDelivery first runs, which is why the search code checks it for null.
     */
    private ResponseHishgadDeliveriesArray mDeliveriesNew;
    /**
     * Supplies from mDeliveriesNew kept by the current name search. A new instance is made on
     * every search.
     */
    private ResponseHishgadDeliveriesArray mDeliveriesNewFromSearch;
    /**
     * Dates from mFromDate whose index lies between the to spinner position and the from spinner
     * position, both ends included. Each record's date text is compared against these entries.
     */
    private ArrayList<String>       mToDateListMain           = new ArrayList<>();
    /**
     * Retailer names that contained the search text, one entry per matching record, so the same
     * name can appear several times.
     */
    private ArrayList<String>       mNamesArray               = new ArrayList<>();
    /**
     * Distinct record dates in first-seen order. It backs the from spinner and gives the indices
     * that both spinners' positions refer to.
     */
    private ArrayList<String>       mFromDate;
    /**
     * One date text per record, repeats included, in response order. mFromDate and toDateList are
     * derived from it.
     */
    private ArrayList<String>       fromDateList;
    /**
     * Backs the to spinner. After a from selection at position f it holds mFromDate entries 0 to
     * f, so a position in either spinner names the same date.
     */
    private ArrayList<String>       toDateList;
    private LayoutInflater          mInflater;
    /**
     * The four default totals are the sums of the date-filtered list, stored so an emptied search
     * box can show them again without going back through the full list.
     */
    private long                    mDefaultOrdersSum;
    private long                    mDefaultOrdersPackageSum;
    private long                    mDefaultDeliveriesSum;
    private long                    mDefaultDeliveriesPachageSum;
     private SupportInfoOrder_OrdersAdapter mOrdersAdapter;
    private SupportInfoOrder_InventoryAdapter mInventoryAdapter;
   private SupportInfoOrder_DeliveryAdapter mOrderDeliveryAdapter;
    /**
     * True after the orders tab is chosen and false after supplies. The search watcher reads it to
     * pick which list to filter.
     */
    private boolean                 mIsFromOrders;

    /**
     * The fragment takes no arguments; all of its data is loaded by requests after the view is
     * created.
     */
    public static HishGadSupportInfoFragment newInstance() {
        return new HishGadSupportInfoFragment();
    }

    /**
     * The cast throws ClassCastException unless the host is a SupportiveInfoActivity. The view is
     * built and wired by init before it is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((SupportiveInfoActivity) Objects.requireNonNull(getActivity())).setmLastFragment(TAG);
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_hish_gad_support_info, container, false);
        init(view);
        return view;
    }

    /**
     * Binds the views and makes this fragment the click listener of the three tab labels. It then
     * picks the starting tab: with the intent extra "is_from_hishgad" set, the orders tab is
     * opened as if tapped; otherwise inventory is requested, and its tab styling is applied only
     * when the answer arrives.
     */
    private void init(View v) {
        mEtSearch = v.findViewById(R.id.search_z_support);
        mTvInventory = v.findViewById(R.id.tv_hishGadSupportInfo_inventory);
        mTvOrders = v.findViewById(R.id.tv_hishGadSupportInfo_orders);
        mTvSupplies = v.findViewById(R.id.tv_hishGadSupportInfo_supplies);
        mTvFromDate = v.findViewById(R.id.tv_from_date);
        mTvTillDate = v.findViewById(R.id.tv_till_date);
        mLlPackageSum = v.findViewById(R.id.ll_packageSum);
        mLlPackageAmount = v.findViewById(R.id.ll_packageAmount);
        mIv_spare = v.findViewById(R.id.iv_spare_);
        mTvPackageSum = v.findViewById(R.id.tv_packageSum);
        mTvPackageAmount = v.findViewById(R.id.tv_packageAmount);
        mTvNISSum = v.findViewById(R.id.tv_nis_sum);
        mLlNISSum = v.findViewById(R.id.ll_nis_sum);
        mLLtotalsSums = v.findViewById(R.id.sums_ll);
        mFlTitlesRow = v.findViewById(R.id.flTitlesRow);
        mRvSupportInformationDetails = v.findViewById(R.id.rv_hishgad_info);
        // A RecyclerView lays out no rows without a layout manager, so it is set before any
        // adapter is attached.
        mRvSupportInformationDetails.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSpinnerFromDate = v.findViewById(R.id.spinner_from_date);
        mSpinnerToDate = v.findViewById(R.id.spinner_to_date);
        mTvInventory.setOnClickListener(this);
        mTvOrders.setOnClickListener(this);
        mTvSupplies.setOnClickListener(this);
        if (Objects.requireNonNull(getActivity()).getIntent().getBooleanExtra("is_from_hishgad", false)) {
            // callOnClick runs onClick at once with the orders label, so the tab styling, the
            // orders request and the search wiring all happen just as on a tap.
            mTvOrders.callOnClick();
        } else {
            GetHishgadInventory();
        }
    }

    /**
     * Supplies version of setSpinnerFrom. It binds mFromDate to the from spinner and does nothing
     * when that list is null or empty. It makes no preselection of its own; getHishGadDelivery
     * does that through isWeekAgoV after both spinners are bound.
     */
    private void setSpinnerFromDelivery() {
        if (mSpinnerFromDate != null && mFromDate != null && mFromDate.size() > 0) {
            // The closed spinner uses the custom_spinner layout with its text1 view. getView only
            // defers to ArrayAdapter, and drop-down rows are centred.
            ArrayAdapter<String> adapterShipFromDate = new ArrayAdapter<String>(Objects
                    .requireNonNull(getActivity()), R.layout.custom_spinner, android.R.id.text1, mFromDate) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return super.getView(position, convertView, parent);
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    // The cast holds because the drop-down resource set below has a text view as
                    // its root.
                    View v = super.getDropDownView(position, convertView, parent);
                    ((TextView) v).setGravity(Gravity.CENTER);
                    return v;
                }
            };
            adapterShipFromDate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerFromDate.setAdapter(adapterShipFromDate);
            mSpinnerFromDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // On a from selection at position f, toDateList becomes mFromDate entries 0 to
                    // f. Example: with dates [A, B, C, D] and f = 2 it becomes [A, B, C].
                    toDateList.clear();
                    for (int i = 0; i < mFromDate.size(); i++) {
                        if (i <= mSpinnerFromDate.getSelectedItemPosition()) {
                            toDateList.add(mFromDate.get(i));
                        }
                    }
                    // The range is every index from the to position t up to f. With t = 1 and f =
                    // 2 it is [B, C]. The to position read here is the one from before the to
                    // spinner is rebuilt below.
                    mToDateListMain.clear();
                    for (int i = 0; i < mFromDate.size(); i++) {
                        if (i <= mSpinnerFromDate.getSelectedItemPosition() && i >=
                                mSpinnerToDate.getSelectedItemPosition()) {
                            mToDateListMain.add(mFromDate.get(i));
                        }
                    }
                    // The old adapter is detached first. checkDataDelivery then refills
                    // mDeliveriesNew and the totals from the full supplies list, so widening the
                    // range brings records back.
                    mRvSupportInformationDetails.setAdapter(null);
                    checkDataDelivery(mDeliveries);
                    if (mDeliveriesNew != null) {
                        mOrderDeliveryAdapter = new SupportInfoOrder_DeliveryAdapter(mDeliveriesNew,
                                getContext());
                        mRvSupportInformationDetails.setAdapter(mOrderDeliveryAdapter);
                    }
                    // Empties the search box. The search watcher treats empty text as a request to
                    // show the date-filtered list with its default totals.
                    mEtSearch.setText("");
                    // Rebuilds the to spinner over the shortened toDateList, so it offers only
                    // dates up to the chosen from date.
                    setSpinnerToDelivery();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Orders version of the from spinner. It uses the same index rules as the supplies version but
     * refills mOrdersNew through checkData. After binding, it tries to preselect a date from the
     * past week.
     */
    private void setSpinnerFrom() {
        if (mSpinnerFromDate != null && mFromDate != null && mFromDate.size() > 0) {
            ArrayAdapter<String> adapterShipFromDate = new ArrayAdapter<String>(Objects
                    .requireNonNull(getActivity()), R.layout.custom_spinner, android.R.id.text1,
                    mFromDate) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return super.getView(position, convertView, parent);
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    ((TextView) v).setGravity(Gravity.CENTER);
                    return v;
                }
            };
            adapterShipFromDate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerFromDate.setAdapter(adapterShipFromDate);
            mSpinnerFromDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    toDateList.clear();
                    for (int i = 0; i < mFromDate.size(); i++) {
                        if (i <= mSpinnerFromDate.getSelectedItemPosition()) {
                            toDateList.add(mFromDate.get(i));
                        }
                    }
                    mToDateListMain.clear();
                    for (int i = 0; i < mFromDate.size(); i++) {
                        if (i <= mSpinnerFromDate.getSelectedItemPosition() && i >=
                                mSpinnerToDate.getSelectedItemPosition()) {
                            mToDateListMain.add(mFromDate.get(i));
                        }
                    }
                    mRvSupportInformationDetails.setAdapter(null);
                    // Filters the full mOrders list, not the previous date-filtered one, so a
                    // wider range brings back orders a narrower one had dropped.
                    checkData(mOrders);
                    mOrdersAdapter = new SupportInfoOrder_OrdersAdapter(mOrdersNew, getContext
                            ());
                    mRvSupportInformationDetails.setAdapter(mOrdersAdapter);
                    mEtSearch.setText("");
                    setSpinnerTo();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // Try to preselect the oldest date of the past week that appears in the spinner
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale
                .getDefault());
        String currentDate = null;
        // Tries the dates from seven days ago up to yesterday, oldest first; today is not tried.
        // The first date found in the spinner is selected by isWeekAgo and the method returns, so
        // the oldest day of that week that has orders wins.
        for (int i = -7; i < 0; i++) {
            Calendar ciCalendar = GregorianCalendar.getInstance();
            ciCalendar.setTime(new Date());
            ciCalendar.add(Calendar.DAY_OF_YEAR, i);
            currentDate = sdf.format(ciCalendar.getTime());
            if (isWeekAgo(currentDate)) {
                return;
            }
        }
        // After the loop, currentDate holds yesterday's text, which already failed to match. It is
        // checked once more and the no-past-week toast is shown when it is still absent. The loop
        // runs seven times, so currentDate is set by then.
        if (currentDate != null && !isWeekAgo(currentDate)){
            Toast.makeText(getActivity(), getString(R.string.no_pastweek_data), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scans the from spinner for an entry equal to test, ignoring case. On a match it selects that
     * entry and applies the same list rebuild, date filtering, adapter swap and to-spinner rebuild
     * as an orders from selection, but it leaves the search text alone. It returns whether any
     * entry matched; the entries are the distinct mFromDate dates, so this match is unique unless
     * two entries differ only in case.
     */
    private boolean isWeekAgo(String test) {
        boolean isInto = false;
        for (int i = 0; i < mSpinnerFromDate.getCount(); i++) {
            String item = String.valueOf(mSpinnerFromDate.getItemAtPosition(i));
            if (item.equalsIgnoreCase(test)) {
                mSpinnerFromDate.setSelection(i);
                toDateList.clear();
                for (int j = 0; j < mFromDate.size(); j++) {
                    if (j <= mSpinnerFromDate.getSelectedItemPosition()) {
                        toDateList.add(mFromDate.get(j));
                    }
                }
                mToDateListMain.clear();
                for (int j = 0; j < mFromDate.size(); j++) {
                    if (j <= mSpinnerFromDate.getSelectedItemPosition() && j >=
                            mSpinnerToDate.getSelectedItemPosition()) {
                        mToDateListMain.add(mFromDate.get(j));
                    }
                }
                mRvSupportInformationDetails.setAdapter(null);
                checkData(mOrders);
                mOrdersAdapter = new SupportInfoOrder_OrdersAdapter(mOrdersNew, getContext());
                mRvSupportInformationDetails.setAdapter(mOrdersAdapter);
                setSpinnerTo();
                isInto = true;
            }
        }
        return isInto;
    }

    /**
     * Binds toDateList to the to spinner for supplies. A selection recomputes mToDateListMain from
     * both spinner positions and filters the supplies again. Unlike the from listener, it leaves
     * toDateList as it is.
     */
    private void setSpinnerToDelivery() {
        if (mSpinnerToDate != null) {
            ArrayAdapter<String> adapterShipToDate = new ArrayAdapter<String>(Objects
                    .requireNonNull(getActivity()), R.layout.custom_spinner, android.R.id.text1,
                    toDateList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return super.getView(position, convertView, parent);
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    ((TextView) v).setGravity(Gravity.CENTER);
                    return v;
                }
            };
            adapterShipToDate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerToDate.setAdapter(adapterShipToDate);
            mSpinnerToDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Once the to spinner has been rebuilt after a from selection at f, it holds f
                    // + 1 entries, so its position t is at most f and the range from t to f holds
                    // at least one date.
                    mToDateListMain.clear();
                    for (int i = 0; i < mFromDate.size(); i++) {
                        if (i <= mSpinnerFromDate.getSelectedItemPosition() && i >=
                                mSpinnerToDate.getSelectedItemPosition()) {
                            mToDateListMain.add(mFromDate.get(i));
                        }
                    }
                    mRvSupportInformationDetails.setAdapter(null);
                    // Filters from the full mDeliveries each time, so moving the to date earlier
                    // brings back supplies an earlier choice had hidden.
                    checkDataDelivery(mDeliveries);
                    if (mDeliveriesNew != null) {
                        mOrderDeliveryAdapter = new SupportInfoOrder_DeliveryAdapter(mDeliveriesNew,
                                getContext());
                        mRvSupportInformationDetails.setAdapter(mOrderDeliveryAdapter);
                    }
                    mEtSearch.setText("");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Orders version of setSpinnerToDelivery, with the same range rule; it refills mOrdersNew and
     * its totals through checkData.
     */
    private void setSpinnerTo() {
        if (mSpinnerToDate != null) {
            ArrayAdapter<String> adapterShipToDate = new ArrayAdapter<String>(Objects
                    .requireNonNull(getActivity()), R.layout.custom_spinner, android.R.id.text1,
                    toDateList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return super.getView(position, convertView, parent);
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    ((TextView) v).setGravity(Gravity.CENTER);
                    return v;
                }
            };
            adapterShipToDate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerToDate.setAdapter(adapterShipToDate);
            mSpinnerToDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mToDateListMain.clear();
                    for (int i = 0; i < mFromDate.size(); i++) {
                        if (i <= mSpinnerFromDate.getSelectedItemPosition() && i >=
                                mSpinnerToDate.getSelectedItemPosition()) {
                            mToDateListMain.add(mFromDate.get(i));
                        }
                    }
                    mRvSupportInformationDetails.setAdapter(null);
                    // Always filters the full mOrders, so both spinners work from the same base
                    // list whichever one moved last.
                    checkData(mOrders);
                    mOrdersAdapter = new SupportInfoOrder_OrdersAdapter(mOrdersNew, getContext
                            ());
                    mRvSupportInformationDetails.setAdapter(mOrdersAdapter);
                    mEtSearch.setText("");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Loads inventory for the inventory tab. The request carries the selected promoter and its
     * parent only when the user is above promoter and a promoter is chosen; otherwise those fields
     * are not set here. The progress dialog shown here is hidden on success, on every error, and
     * when building the request throws. An answer that comes after the fragment left its activity
     * is dropped.
     */
    private void GetHishgadInventory() {
        ((BaseActivity) Objects.requireNonNull(getActivity())).setProgressDialog(true, false);
        BaseActivity baseActivity = (BaseActivity) getActivity();
        try {
            RequestHishGadInventory request = new RequestHishGadInventory();
            if(BaseApplication.getIsAbovePromoter()&&BaseApplication.getmSelectedPromoter()!=null) {
                request.setmPromoterNo(BaseApplication.getmSelectedPromoter().getUserNo());
                request.setmDistNo(BaseApplication.getmSelectedPromoter().getParentNo());
            }
            baseActivity.getService().getController(VolleyController.class).getHishgadInventory(request, response -> {
                if (!isAdded()) {
                    return;
                }
                // Null entries are skipped, and the list is cleared first so each answer replaces
                // the previous inventory.
                mInventoryItems.clear();
                for (ResponseHishGadInventory order : response) {
                    if (order != null) {
                        mInventoryItems.add(order);
                    }
                }
                // Old rows are removed before a new adapter is attached, or the toast is shown in
                // the empty case.
                mRvSupportInformationDetails.removeAllViewsInLayout();
                if (mInventoryItems != null && !mInventoryItems.isEmpty()) {

                    mInventoryAdapter = new SupportInfoOrder_InventoryAdapter(mInventoryItems, getContext
                            ());
                    mRvSupportInformationDetails.setAdapter(mInventoryAdapter);
                    // setScreen runs in both branches, so the inventory tab styling and hidden
                    // date controls are applied whenever this answer arrives, whichever tab was
                    // tapped in the meantime.
                    setScreen();
                    ((BaseActivity)getActivity()).setProgressDialog(false,false);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_orderds_found), Toast.LENGTH_LONG).show();
                    setScreen();
                    ((BaseActivity)getActivity()).setProgressDialog(false,false);
                }
            }, error -> {
                if (!isAdded()) {
                    return;
                }
                // A timeout shows a reconnect message and logs out. A response whose status is the
                // session error code shows a session message and logs out. Any other error only
                // closes the dialog and restores the inventory screen.
                if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                    Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                    ((BaseActivity) getActivity()).doLogout();
                } else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                    Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                    ((BaseActivity) getActivity()).doLogout();
                }
                setScreen();
                ((BaseActivity) getActivity()).setProgressDialog(false, false);
            });
        } catch (Exception e) {
            // An exception thrown while the request is built or handed to the controller still
            // closes the progress dialog; no retry is made.
            e.printStackTrace();
            ((BaseActivity) getActivity()).setProgressDialog(false, false);
        }
    }

    /**
     * Gives the inventory tab its selected colours, resets the other two tabs and hides the date
     * spinners, their labels, the search box, the totals and the spare icon. The inventory branch
     * of onClick applies the same styling before sending its request.
     */
    private void setScreen(){
        mTvInventory.setBackgroundColor(ContextCompat.getColor(Objects
                .requireNonNull(getActivity()), R.color.blue_save_cancel));
        mTvInventory.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        mTvOrders.setBackgroundColor(ContextCompat.getColor(getActivity(), R
                .color.white));
        mTvOrders.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_save_cancel));
        mTvSupplies.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        mTvSupplies.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_save_cancel));
        mSpinnerFromDate.setVisibility(View.GONE);
        mSpinnerToDate.setVisibility(View.GONE);
        mTvFromDate.setVisibility(View.GONE);
        mTvTillDate.setVisibility(View.GONE);
        mEtSearch.setVisibility(View.GONE);
        mLlPackageAmount.setVisibility(View.GONE);
        mLLtotalsSums.setVisibility(View.GONE);
        mIv_spare.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each case gives the chosen tab a blue background with white text and resets the other
        // two, then shows or hides the controls that tab uses and requests its data.
        switch (v.getId()) {
            case R.id.tv_hishGadSupportInfo_inventory:
                mTvInventory.setBackgroundColor(ContextCompat.getColor(Objects
                        .requireNonNull(getActivity()), R.color.blue_save_cancel));
                mTvInventory.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                mTvOrders.setBackgroundColor(ContextCompat.getColor(getActivity(), R
                        .color.white));
                mTvOrders.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_save_cancel));
                mTvSupplies.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                mTvSupplies.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_save_cancel));
                mSpinnerFromDate.setVisibility(View.GONE);
                mSpinnerToDate.setVisibility(View.GONE);
                mTvFromDate.setVisibility(View.GONE);
                mTvTillDate.setVisibility(View.GONE);
                mEtSearch.setVisibility(View.GONE);
                mLlPackageAmount.setVisibility(View.GONE);
                mLLtotalsSums.setVisibility(View.GONE);
                mIv_spare.setVisibility(View.GONE);
                GetHishgadInventory();


                break;
            case R.id.tv_hishGadSupportInfo_orders:
                // The search box is emptied before the new data is requested, so the name filter
                // from the previous tab is not applied to the new list.
                mEtSearch.setText("");
                mTvOrders.setBackgroundColor(ContextCompat.getColor(Objects
                        .requireNonNull(getActivity()), R.color.blue_save_cancel));
                mTvOrders.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                mTvInventory.setBackgroundColor(ContextCompat.getColor(getActivity(), R
                        .color.white));
                mTvInventory.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_save_cancel));
                mTvSupplies.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                mTvSupplies.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_save_cancel));
                mSpinnerFromDate.setVisibility(View.VISIBLE);
                mSpinnerToDate.setVisibility(View.VISIBLE);
                mTvFromDate.setVisibility(View.VISIBLE);
                mLlPackageAmount.setVisibility(View.VISIBLE);
                mIv_spare.setVisibility(View.VISIBLE);
                mTvTillDate.setVisibility(View.VISIBLE);
                mEtSearch.setVisibility(View.VISIBLE);
                mLLtotalsSums.setVisibility(View.VISIBLE);
                getHishgadOrders();
                // Set after the request is sent; the search watcher reads it only when the text
                // changes later.
                mIsFromOrders = true;
                // Wires the search box to filter whichever list mIsFromOrders selects.
                initSearch();
                break;
            case R.id.tv_hishGadSupportInfo_supplies:
                // Supplies keeps the dates, search and totals but hides the package amount row and
                // the spare icon that orders shows.
                mEtSearch.setText("");
                mTvSupplies.setBackgroundColor(ContextCompat.getColor(Objects
                        .requireNonNull(getActivity()), R.color.blue_save_cancel));
                mTvSupplies.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                mTvOrders.setBackgroundColor(ContextCompat.getColor(getActivity(), R
                        .color.white));
                mTvOrders.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_save_cancel));
                mTvInventory.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                mTvInventory.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_save_cancel));
                mSpinnerFromDate.setVisibility(View.VISIBLE);
                mSpinnerToDate.setVisibility(View.VISIBLE);
                mTvFromDate.setVisibility(View.VISIBLE);
                mTvTillDate.setVisibility(View.VISIBLE);
                mEtSearch.setVisibility(View.VISIBLE);
                mLLtotalsSums.setVisibility(View.VISIBLE);
                mLlPackageAmount.setVisibility(View.GONE);
                mIv_spare.setVisibility(View.GONE);
                getHishGadDelivery();
                mIsFromOrders = false;
                initSearch();
                break;
        }
    }

    /**
     * The editor action listener returns true only for IME_ACTION_SEND, so that key is consumed
     * here, and every other action keeps its default handling.
     */
    private void initSearch() {
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> actionId ==
                EditorInfo.IME_ACTION_SEND);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Three or more characters filter the list by name, and an empty box restores the
                // date-filtered list. One or two characters leave the current list as it is.
                // Example: typing "Da" changes nothing, and "Dan" filters.
                if (s.length() > 2) {
                    checkIfConrtainsName(mIsFromOrders, false, s);
                } else if (s.length() == 0) {
                    checkIfConrtainsName(mIsFromOrders, true, s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Starts a fresh mNamesArray, then either restores the date-filtered list (wasEmpty true) or
     * filters it by name (wasEmpty false) for the tab that isFromOrders names.
     */
    private void checkIfConrtainsName(boolean isFromOrders, boolean wasEmpty, CharSequence s) {
        mNamesArray = new ArrayList<>();
        if (isFromOrders) {
            if (wasEmpty) {
                mRvSupportInformationDetails.setAdapter(null);
                if (mOrdersNew != null) {
                    mOrdersAdapter = new SupportInfoOrder_OrdersAdapter(mOrdersNew, getContext
                            ());
                    mRvSupportInformationDetails.setAdapter(mOrdersAdapter);
                    // Only the sum and package totals are stored as defaults, so the presale total
                    // is summed again from every item. Example: two orders whose items have
                    // presale 2 and 3, and 5, give 10.
                    int tempSum = 0;
                    for (int i = 0; i < mOrdersNew.size(); i++) {
                        if (mOrdersNew.get(i) != null && mOrdersNew.get(i).getItems() != null) {
                            for (int j = 0; j < mOrdersNew.get(i).getItems().size(); j++) {
                                if (mOrdersNew.get(i).getItems().get(j) != null) {
                                    tempSum += mOrdersNew.get(i).getItems().get(j).getmPresale();
                                }
                            }
                        }
                    }
                    setSums(mDefaultOrdersSum, mDefaultOrdersPackageSum, tempSum);
                }
            } else {
                if (mOrdersNew != null) {
                    checkForNames(isFromOrders, s);
                }
            }
        } else {
            if (wasEmpty) {
                mRvSupportInformationDetails.setAdapter(null);
                // mDeliveriesNew is null until a date range has been applied, and in that case
                // nothing is restored.
                if (mDeliveriesNew != null) {
                    mOrderDeliveryAdapter = new SupportInfoOrder_DeliveryAdapter(mDeliveriesNew, getContext
                            ());
                    mRvSupportInformationDetails.setAdapter(mOrderDeliveryAdapter);
                    // Same restore for supplies, where the third total is the sum of each sale's
                    // amount.
                    int tempSum = 0;
                    for (int i = 0; i < mDeliveriesNew.size(); i++) {
                        if (mDeliveriesNew.get(i) != null && mDeliveriesNew.get(i).getHishgadSales() != null) {
                            for (int j = 0; j < mDeliveriesNew.get(i).getHishgadSales().size(); j++) {
                                if (mDeliveriesNew.get(i).getHishgadSales().get(j) != null) {
                                    tempSum += mDeliveriesNew.get(i).getHishgadSales().get(j).getAmount();
                                }
                            }
                        }
                    }
                    setSums(mDefaultDeliveriesSum, mDefaultDeliveriesPachageSum, tempSum);
                }
            } else {
                if (mDeliveriesNew != null) {
                    checkForNames(isFromOrders, s);
                }
            }
        }
    }

    /**
     * Filters the date-filtered list by retailer name and shows the result with its own totals.
     * Names are collected with a case-sensitive contains. Then every record whose name equals one
     * of them, ignoring case, is taken. Example: typing "Dan" collects "Dan Store", and an order
     * named "DAN STORE" is then taken too. A record already in the result is not added again.
     */
    private void checkForNames(boolean isFromOrders, CharSequence s) {
        // mNamesArray is already a new list when called through checkIfConrtainsName; clearing it
        // here keeps any earlier names out of this search.
        if (mNamesArray != null) {
            mNamesArray.clear();
        }
        if (isFromOrders) {
            if (mOrdersNew != null) {
                for (int i = 0; i < mOrdersNew.size(); i++) {
                    if (mOrdersNew.get(i).getmRetailerName().contains(s)) {
                        mNamesArray.add(mOrdersNew.get(i).getmRetailerName());
                    }
                }
                mOrdersNewFromSearch.clear();
                long tempPackage = 0;
                long tempSum = 0;
                // mNamesArray holds a name once per matching record. The check below keeps such
                // repeats from adding a record twice.
                for (int i = 0; i < mNamesArray.size(); i++) {
                    String name = mNamesArray.get(i);
                    for (int j = 0; j < mOrdersNew.size(); j++) {
                        if (name.equalsIgnoreCase(mOrdersNew.get(j).getmRetailerName())) {
                            boolean isContains = false;
                            for (int k = 0; k < mOrdersNewFromSearch.size(); k++) {
                                if (mOrdersNewFromSearch.get(k) == mOrdersNew.get(j)) {
                                    isContains = true;
                                    break;
                                }

                            }
                            if (!isContains) {
                                mOrdersNewFromSearch.add(mOrdersNew.get(j));
                                tempPackage += mOrdersNew.get(j).getmAmount();
                                tempSum += mOrdersNew.get(j).getmTotalPrice();
                            }
                        }
                    }
                }
                // The adapter is swapped to the search result. The totals below are summed only
                // over records the search kept.
                mRvSupportInformationDetails.setAdapter(null);
                mOrdersAdapter = new SupportInfoOrder_OrdersAdapter(mOrdersNewFromSearch,
                        getContext
                                ());
                mRvSupportInformationDetails.setAdapter(mOrdersAdapter);
                int presale = 0;
                for (int i = 0; i < mOrdersNewFromSearch.size(); i++) {
                    if (mOrdersNewFromSearch.get(i) != null && mOrdersNewFromSearch.get(i).getItems() != null) {
                        for (int j = 0; j < mOrdersNewFromSearch.get(i).getItems().size(); j++) {
                            if (mOrdersNewFromSearch.get(i).getItems().get(j) != null) {
                                presale += mOrdersNewFromSearch.get(i).getItems().get(j).getmPresale();
                            }
                        }
                    }
                }
                // These search totals are not stored in the default fields, so emptying the box
                // afterwards returns to the date-filtered totals.
                setSums(tempSum, tempPackage, presale);
            }
        } else {
            if (mDeliveriesNew != null) {
                for (int i = 0; i < mDeliveriesNew.size(); i++) {
                    // Same two-pass name match as for orders, applied to supplies.
                    if (mDeliveriesNew.get(i).getmRetailerName().contains(s)) {
                        mNamesArray.add(mDeliveriesNew.get(i).getmRetailerName());
                    }
                }
                if(mDeliveriesNewFromSearch!=null){
                    mDeliveriesNewFromSearch.clear();
                }
                // Each supplies search starts from a new, empty result list.
                mDeliveriesNewFromSearch = new ResponseHishgadDeliveriesArray();
                long tempPackage = 0;
                long tempSum = 0;
                for (int i = 0; i < mNamesArray.size(); i++) {
                    String name = mNamesArray.get(i);
                    for (int j = 0; j < mDeliveriesNew.size(); j++) {
                        if (name.equalsIgnoreCase(mDeliveriesNew.get(j).getmRetailerName())) {
                            boolean isContains = false;
                            for (int k = 0; k < mDeliveriesNewFromSearch.size(); k++) {
                                if (mDeliveriesNewFromSearch.get(k) == mDeliveriesNew.get(j)) {
                                    isContains = true;
                                    break;
                                }

                            }
                            if (!isContains) {
                                mDeliveriesNewFromSearch.add(mDeliveriesNew.get(j));
                                // Package and sum totals come from each kept supplies record's own
                                // totals, counted once per record because of the duplicate check
                                // above.
                                tempPackage += mDeliveriesNew.get(j).getTotalPackagesAmount();
                                tempSum += mDeliveriesNew.get(j).getTotalOrderSum();
                            }
                        }
                    }
                }
                mRvSupportInformationDetails.setAdapter(null);
                mOrderDeliveryAdapter = null;
                if(mDeliveriesNewFromSearch != null){
                    mOrderDeliveryAdapter = new SupportInfoOrder_DeliveryAdapter(mDeliveriesNewFromSearch,
                            getContext
                                    ());
                    mRvSupportInformationDetails.setAdapter(mOrderDeliveryAdapter);
                }
                // The third total is the sum of every non-null sale amount in the kept supplies
                // records.
                int presale = 0;
                for (int i = 0; i < mDeliveriesNewFromSearch.size(); i++) {
                    if (mDeliveriesNewFromSearch.get(i) != null && mDeliveriesNewFromSearch.get(i).getHishgadSales() != null) {
                        for (int j = 0; j < mDeliveriesNewFromSearch.get(i).getHishgadSales().size(); j++) {
                            if (mDeliveriesNewFromSearch.get(i).getHishgadSales().get(j) != null) {
                                presale += mDeliveriesNewFromSearch.get(i).getHishgadSales().get(j).getAmount();
                            }
                        }
                    }
                }
                setSums(tempSum, tempPackage, presale);
            }
        }
    }

    /**
     * Requests orders, sending the selected promoter's number only when the user is above promoter
     * and a promoter is chosen. The answer rebuilds the order list, the date lists and both
     * spinners, tries a past-week preselection, then shows every kept order with totals over all
     * of them. The dialog is closed after the answer and after any error.
     */
    private void getHishgadOrders() {
        ((BaseActivity) Objects.requireNonNull(getActivity())).setProgressDialog(true, false);
        BaseActivity baseActivity = (BaseActivity) getActivity();
        try {
            RequestAllHishGadDeliveries request = new RequestAllHishGadDeliveries();
            if(BaseApplication.getIsAbovePromoter()&&BaseApplication.getmSelectedPromoter()!=null) {
                request.setmPromoterNo(BaseApplication.getmSelectedPromoter().getUserNo());
            }
            baseActivity.getService().getController(VolleyController.class).getHishgadOrders(request, response -> {
                if (!isAdded()) {
                    return;
                }
                mOrders.clear();
                for (ResponseHishGadOrder order : response) {
                    // Orders with a null or empty item list are dropped, so they appear in no date
                    // list, row or total.
                    if (order != null && order.getItems()!=null && order.getItems().size() > 0) {
                        mOrders.add(order);
                    }
                }
                mRvSupportInformationDetails.removeAllViewsInLayout();
                // The previous date lists are cleared and then replaced by new empty lists that
                // this answer fills.
                if(toDateList !=null) {
                    toDateList.clear();
                }
                if(fromDateList !=null){
                    fromDateList.clear();
                }
                toDateList = new ArrayList<>();
                fromDateList = new ArrayList<>();
                if (mOrders != null && !mOrders.isEmpty()) {
                    // amount and netPrice become the sums of getmAmount and getmTotalPrice over
                    // every kept order: the first order sets them and each later order adds to
                    // them.
                    long amount = 0;
                    long netPrice = 0;
                    for (int i = 0; i < mOrders.size(); i++) {
                        // Both inner branches add the date, so fromDateList ends with one date
                        // text per kept order, in response order, repeats included.
                        if (fromDateList.isEmpty()) {
                            fromDateList.add(DateUtil.getDateFromStr(String.valueOf(mOrders.get(i)
                                    .getmCreateDate())));
                            amount = mOrders.get(i).getmAmount();
                            netPrice = mOrders.get(i).getmTotalPrice();
                        } else {
                            if (!fromDateList.contains(DateUtil.getDateFromStr(String.valueOf
                                    (mOrders.get(i).getmCreateDate())))) {
                                fromDateList.add(DateUtil.getDateFromStr(String.valueOf(mOrders
                                        .get(i).getmCreateDate())));
                            } else {
                                fromDateList.add(DateUtil.getDateFromStr(String.valueOf(mOrders
                                        .get(i).getmCreateDate())));
                            }
                            amount += mOrders.get(i).getmAmount();
                            netPrice += mOrders.get(i).getmTotalPrice();
                        }
                    }
                    if (mFromDate != null) {
                        mFromDate.clear();
                    }
                    mFromDate = new ArrayList<>();
                    // Keeps the first occurrence of each date. Example: [A, A, B, A, C] becomes
                    // [A, B, C].
                    for (int i = 0; i < fromDateList.size(); i++) {
                        if (mFromDate.isEmpty()) {
                            mFromDate.add(fromDateList.get(i));
                        } else {
                            if (!mFromDate.contains(fromDateList.get(i))) {
                                mFromDate.add(fromDateList.get(i));
                            }
                        }
                    }
                    // toDateList starts as the same distinct list, so the to spinner offers every
                    // date until a from date is chosen.
                    for (int i = 0; i < fromDateList.size(); i++) {
                        if (toDateList.isEmpty()) {
                            toDateList.add(fromDateList.get(i));
                        } else {
                            if (!toDateList.contains(fromDateList.get(i))) {
                                toDateList.add(fromDateList.get(i));
                            }
                        }
                    }
                    // setSpinnerFrom may already select a past-week date through isWeekAgo, which
                    // shortens toDateList.
                    setSpinnerFrom();
                    setSpinnerTo();
                    // Posted so it runs after this callback ends. It moves the from spinner to the
                    // last index of the to adapter. Example: with 4 dates and no past-week match,
                    // toDateList has 4 entries and index 3 is selected. After a match at index 1,
                    // toDateList has 2 entries and index 1 stays selected.
                    mSpinnerFromDate.post(() -> mSpinnerFromDate.setSelection(mSpinnerToDate.getAdapter().getCount
                            () - 1));
                    // This runs after setSpinnerFrom, so the adapter and totals set here over all
                    // kept orders replace any filtered ones that isWeekAgo applied. A later from
                    // selection filters again.
                    mOrdersAdapter = new SupportInfoOrder_OrdersAdapter(mOrders, getContext
                            ());
                    mRvSupportInformationDetails.setAdapter(mOrdersAdapter);
                    int presale = 0;
                    for (int i = 0; i < mOrders.size(); i++) {
                        if (mOrders.get(i) != null && mOrders.get(i).getItems() != null) {
                            for (int j = 0; j < mOrders.get(i).getItems().size(); j++) {
                                if (mOrders.get(i).getItems().get(j) != null) {
                                    presale += mOrders.get(i).getItems().get(j).getmPresale();
                                }
                            }
                        }
                    }
                    setSums(netPrice, amount, presale);
                } else {
                    // In the empty case only a toast is shown; the spinners, the rows and the
                    // totals are not rebuilt here.
                    mRvSupportInformationDetails.invalidate();
                    Toast.makeText(getActivity(), getString(R.string.no_orderds_found), Toast.LENGTH_LONG).show();
                }
                ((BaseActivity)getActivity()).setProgressDialog(false,false);
            }, error -> {
                if (!isAdded()) {
                    return;
                }
                if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                    Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                    ((BaseActivity) getActivity()).doLogout();
                } else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                    Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                    ((BaseActivity) getActivity()).doLogout();
                }
                ((BaseActivity) getActivity()).setProgressDialog(false, false);
            });
        } catch (Exception e) {
            e.printStackTrace();
            ((BaseActivity) getActivity()).setProgressDialog(false, false);
        }
    }

    /**
     * Returns true when the first date is after or equal to the second and false when it is
     * before, and prints which case applied to standard output. For two non-null dates one of the
     * three branches always returns.
     */
    public static boolean compareDates(String expirationDateStr, String currentDateStr) {
        Date expirationDate = DateUtil.getDateObjectFromString(expirationDateStr);
        Date currentDate = DateUtil.getDateObjectFromString(currentDateStr);
        if (expirationDate.after(currentDate)) {
            System.out.println("Date1 is after Date2");
            return true;
        } else if (expirationDate.before(currentDate)) {
            System.out.println("Date1 is before Date2");
            return false;
        } else if (expirationDate.equals(currentDate)) {
            System.out.println("Date1 is equal Date2");
            return true;
        }
        System.out.println();
        return false;
    }

    /**
     * Formats all three values with digit grouping; a whole number prints with no decimal part.
     * Example: 1234567 becomes "1,234,567" in a locale that groups with commas. netSum goes to the
     * currency field through the blank_space string, packagesSum to mTvPackageSum, and presale to
     * mTvPackageAmount.
     */
    private void setSums(long netSum, long packagesSum, int presale) {
        DecimalFormat df = new DecimalFormat("###,###,###,###.##");
        String amount = df.format(netSum);
        amount = GeneralMethods.nullCheck(amount);
        mTvNISSum.setText(getString(R.string.blank_space, getString(R.string.ils_sign), amount));

        String netPrice = df.format(packagesSum);
        netPrice = GeneralMethods.nullCheck(netPrice);
        mTvPackageSum.setText(netPrice);

        String packageCount = df.format(presale);
        packageCount = GeneralMethods.nullCheck(packageCount);
        mTvPackageAmount.setText(packageCount);
    }

    /**
     * Resets the defaults and rebuilds mOrdersNew from mMDS. An order is added once for each range
     * entry its date text matches, ignoring case, and its total price and amount are added to the
     * defaults. Example: with range [B, C] and orders dated A, B, C, C with prices 10, 20, 30 and
     * 40, three orders are kept and the sum is 90.
     */
    private void checkData(ArrayList<ResponseHishGadOrder> mMDS) {
        mDefaultOrdersSum = 0;
        mDefaultOrdersPackageSum = 0;
        mOrdersNew.clear();
        for (int i = 0; i < mMDS.size(); i++) {
            String tempDate = DateUtil.getDateFromStr(String.valueOf(mMDS.get(i).getmCreateDate()));
            for (int j = 0; j < mToDateListMain.size(); j++) {
                if (tempDate.equalsIgnoreCase(mToDateListMain.get(j))) {
                    mOrdersNew.add(mMDS.get(i));
                    mDefaultOrdersSum += mMDS.get(i).getmTotalPrice();
                    mDefaultOrdersPackageSum += mMDS.get(i).getmAmount();
                }
            }
        }
        // The presale total is summed over every non-null item of the kept orders, and all three
        // totals are then shown.
        int tempSum = 0;
        for (int i = 0; i < mOrdersNew.size(); i++) {
            if (mOrdersNew.get(i) != null && mOrdersNew.get(i).getItems() != null) {
                for (int j = 0; j < mOrdersNew.get(i).getItems().size(); j++) {
                    if (mOrdersNew.get(i).getItems().get(j) != null) {
                        tempSum += mOrdersNew.get(i).getItems().get(j).getmPresale();
                    }
                }
            }
        }
        setSums(mDefaultOrdersSum, mDefaultOrdersPackageSum,tempSum);
    }

    /**
     * Supplies version of checkData. mMDS must not be null; callers pass mDeliveries.
     * mDeliveriesNew is replaced by a new list, and each supplies record whose date matches a
     * range entry adds its order sum and package total to the defaults.
     */
    private void checkDataDelivery(ResponseHishgadDeliveriesArray mMDS) {
        mDefaultDeliveriesSum = 0;
        mDefaultDeliveriesPachageSum = 0;
        if (mDeliveriesNew != null) {
            mDeliveriesNew.clear();
        }
        mDeliveriesNew = new ResponseHishgadDeliveriesArray();
        for (int i = 0; i < mMDS.size(); i++) {
            String tempDate = DateUtil.getDateFromStr(String.valueOf(mMDS.get(i).getDate()));
            for (int j = 0; j < mToDateListMain.size(); j++) {
                if (tempDate.equalsIgnoreCase(mToDateListMain.get(j))) {
                    mDeliveriesNew.add(mMDS.get(i));
                    mDefaultDeliveriesSum += mMDS.get(i).getTotalOrderSum();
                    mDefaultDeliveriesPachageSum += mMDS.get(i).getTotalPackagesAmount();
                }
            }
        }
        // The third total is the sum of every non-null sale amount in the date-filtered supplies
        // records.
        int tempSum = 0;
        for (int i = 0; i < mDeliveriesNew.size(); i++) {
            if (mDeliveriesNew.get(i) != null && mDeliveriesNew.get(i).getHishgadSales() != null) {
                for (int j = 0; j < mDeliveriesNew.get(i).getHishgadSales().size(); j++) {
                    if (mDeliveriesNew.get(i).getHishgadSales().get(j) != null) {
                        tempSum += mDeliveriesNew.get(i).getHishgadSales().get(j).getAmount();
                    }
                }
            }
        }
        setSums(mDefaultDeliveriesSum, mDefaultDeliveriesPachageSum, tempSum);
    }


    /**
     * Requests supplies with the same promoter rule as orders. The answer is stored as is and
     * shown in full, then the date lists and both spinners are rebuilt and a past-week date is
     * preselected through isWeekAgoV. This method sets no totals itself; they change only through
     * checkDataDelivery.
     */
    private void getHishGadDelivery() {
        ((BaseActivity) getActivity()).setProgressDialog(true, false);
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        try {
            RequestAllHishGadDeliveries request = new RequestAllHishGadDeliveries();
            if(BaseApplication.getIsAbovePromoter()&&BaseApplication.getmSelectedPromoter()!=null) {
                request.setmPromoterNo(BaseApplication.getmSelectedPromoter().getUserNo());
            }
            baseActivity.getService().getController(VolleyController.class).getAllHishgadDelivery(request,
                    response -> {
                        if (!isAdded()) {
                            return;
                        }
                        // The full answer is shown at once, before any date filtering. A non-null
                        // but empty answer still gets an empty adapter here.
                        mDeliveries = response;
                        if (mDeliveries != null) {
                            mOrderDeliveryAdapter = new SupportInfoOrder_DeliveryAdapter(mDeliveries,
                                    getContext());
                            mRvSupportInformationDetails.setAdapter(mOrderDeliveryAdapter);
                        }
                        if (mDeliveries != null && mDeliveries.size() != 0) {
                            if(fromDateList != null){
                                fromDateList.clear();
                            }
                            fromDateList = new ArrayList<>();
                            // As for orders, both branches add the date, so fromDateList holds one
                            // date per supplies record, repeats included.
                            for (int i = 0; i < mDeliveries.size(); i++) {
                                if (fromDateList.isEmpty()) {
                                    fromDateList.add(DateUtil.getDateFromStr(String.valueOf(mDeliveries.get(i)
                                            .getDate())));
                                } else {
                                    if (!fromDateList.contains(DateUtil.getDateFromStr(String.valueOf
                                            (mDeliveries.get(i).getDate())))) {
                                        fromDateList.add(DateUtil.getDateFromStr(String.valueOf(mDeliveries
                                                .get(i).getDate())));
                                    } else {
                                        fromDateList.add(DateUtil.getDateFromStr(String.valueOf(mDeliveries
                                                .get(i).getDate())));
                                    }
                                }
                            }
                            if (mFromDate != null) {
                                mFromDate.clear();
                            }
                            mFromDate = new ArrayList<>();
                            for (int i = 0; i < fromDateList.size(); i++) {
                                if (mFromDate.isEmpty()) {
                                    mFromDate.add(fromDateList.get(i));
                                } else {
                                    if (!mFromDate.contains(fromDateList.get(i))) {
                                        mFromDate.add(fromDateList.get(i));
                                    }
                                }
                            }
                            if(toDateList != null){
                                toDateList.clear();
                            }
                            toDateList = new ArrayList<>();
                            for (int i = 0; i < fromDateList.size(); i++) {
                                if (toDateList.isEmpty()) {
                                    toDateList.add(fromDateList.get(i));
                                } else {
                                    if (!toDateList.contains(fromDateList.get(i))) {
                                        toDateList.add(fromDateList.get(i));
                                    }
                                }
                            }
                            // Unlike the orders path, the from spinner is not preselected by its
                            // setter and no posted selection follows; the loop below is the only
                            // preselection.
                            setSpinnerFromDelivery();
                            setSpinnerToDelivery();
                            // Try to preselect the oldest date of the past week that appears in the spinner
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale
                                    .getDefault());
                            // Tries the dates from seven days ago up to yesterday, oldest first.
                            // The first match closes the dialog and returns early. With no match,
                            // control falls through to close the dialog below, and no past-week
                            // toast is shown on this path.
                            for (int i = -7; i < 0; i++) {
                                Calendar ciCalendar = GregorianCalendar.getInstance();
                                ciCalendar.setTime(new Date());
                                ciCalendar.add(Calendar.DAY_OF_YEAR, i);
                                String currentDate = sdf.format(ciCalendar.getTime());
                                if (isWeekAgoV(currentDate)){
                                    ((BaseActivity)getActivity()).setProgressDialog(false,false);
                                    return ;
                                }
                            }
                        } else {
                            // Reached when the answer is null or empty; the date lists and
                            // spinners from before are left as they were.
                            Toast.makeText(getActivity(), getString(R.string.no_deliveries_found), Toast.LENGTH_LONG).show();
                        }
                        ((BaseActivity)getActivity()).setProgressDialog(false,false);
                    }, error -> {
                        if (!isAdded()) {
                            return;
                        }
                        if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                            Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            ((BaseActivity) getActivity()).doLogout();
                        } else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            ((BaseActivity) getActivity()).doLogout();
                        }
                        ((BaseActivity) getActivity()).setProgressDialog(false, false);
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ((BaseActivity) getActivity()).setProgressDialog(false, false);
        }
    }

    /**
     * Supplies version of isWeekAgo. It stops at the first entry equal to test, ignoring case,
     * selects it, rebuilds toDateList and the range, filters through checkDataDelivery, shows the
     * result and rebuilds the to spinner. It returns whether a match was found and leaves the
     * search text alone.
     */
    private boolean isWeekAgoV(String test) {
        boolean isInto = false;
        for (int i = 0; i < mSpinnerFromDate.getCount(); i++) {
            String item = String.valueOf(mSpinnerFromDate.getItemAtPosition(i));
            if (item.equalsIgnoreCase(test)) {
                isInto = true;
                mSpinnerFromDate.setSelection(i);
                toDateList.clear();
                for (int j = 0; j < mFromDate.size(); j++) {
                    if (j <= mSpinnerFromDate.getSelectedItemPosition()) {
                        toDateList.add(mFromDate.get(j));
                    }
                }
                mToDateListMain.clear();
                for (int j = 0; j < mFromDate.size(); j++) {
                    if (j <= mSpinnerFromDate.getSelectedItemPosition() && j >=
                            mSpinnerToDate.getSelectedItemPosition()) {
                        mToDateListMain.add(mFromDate.get(j));
                    }
                }
                mRvSupportInformationDetails.setAdapter(null);
                checkDataDelivery(mDeliveries);
                if (mDeliveriesNew != null) {
                    mOrderDeliveryAdapter = new SupportInfoOrder_DeliveryAdapter(mDeliveriesNew,
                            getContext());
                    mRvSupportInformationDetails.setAdapter(mOrderDeliveryAdapter);
                }
                setSpinnerToDelivery();
                break;
            }
        }
        return isInto;
    }

    /**
     * Reloads inventory whatever tab is shown. Both the success and the error handler call
     * setScreen when the fragment is still added, so the screen switches to the inventory layout
     * after a promoter change.
     */
    @Override
    public void onGlobalPromoterChanged() {
        GetHishgadInventory();
    }
}
