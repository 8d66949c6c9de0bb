/*
 * Shows a retailer's card list for building an order, lets the user re-sort it and switch the
 * supply mode, and shows order totals and stock measured against minimums. onCreateView reads the
 * arguments set by newInstance, then either reuses a response cached in ComplexPreferences under
 * the retailer number plus "RESPONSE_HISHGAD" or fetches one through VolleyController, and setUpUi
 * builds a GirudimListAdapter from it. The open order is kept in the same preferences under the
 * retailer number plus "IN_ORDER_HISHGAD", and setTotal re-reads it whenever either listener
 * handed to the adapters is called. The summary and supplies buttons replace this screen in a
 * container chosen by mIsFromVisit. Before doing so they clear mShouldIPopTheOrder, so that onStop
 * does not ask the host, through OnHishgadMainFragmentListener, to clear the order.
 */
package com.lorriria.pais.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lorriria.pais.R;
import com.lorriria.pais.activity.BaseActivity;
import com.lorriria.pais.adapter.GirudimListAdapter;
import com.lorriria.pais.interfaces.IPopFragment;
import com.lorriria.pais.interfaces.IisFromGirudimUpdateTotal;
import com.lorriria.pais.interfaces.IonOrderShortClick;
import com.lorriria.pais.object.ComplexPreferences;
import com.lorriria.pais.object.InOrderHishgadCardArrayList;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.HishgadOrder;
import com.lorriria.pais.services.objects.request.RequestHishgad;
import com.lorriria.pais.services.objects.request.RequestOrderHishgad;
import com.lorriria.pais.services.objects.response.HishgadCards;
import com.lorriria.pais.services.objects.response.ResponseHishgad;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.DateUtil;
import com.lorriria.pais.utils.GeneralMethods;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

/**
 * Acts as the click listener for the three sort buttons and the summary and supplies buttons, all
 * dispatched in onClick by view id. It also implements IPopFragment through onCloseOrder, which
 * stores a flag that the next onCreateView and onStop act on.
 */
public class VisitHishgadMainFragment extends Fragment implements View.OnClickListener, IPopFragment  {

    public static final int IMMEDIATE_SUMMARY = 1;
    public static final int IN_ORDER_SUMMARY = 2;

    /**
     * Sort modes stored in sortBy and passed to every GirudimListAdapter built here. onClick
     * compares against them so that tapping the sort already active does nothing.
     */
    public static final int BY_PRICE = 0;
    public static final int BY_SERIES_NAME = 1;
    public static final int BY_LAST_ORDER = 2;

    private ImageView backBtn;
    private LinearLayout mLilDataContainer;
    private LinearLayout mLlRetailerName;
    private TextView mTvRetailerName;
    private TextView mTvRetailerNumberNumber;

    private TextView mTvRetailerCode;
    private String mRetailerName;

    private View view;
    private long mPromoterNo;
    private long mRetailerNo;
    private long mPosId;
    /**
     * mIsFromVisit picks the container that the summary and supplies screens replace
     * (visitContainer when true, fragmentContainerSearch otherwise). mIsFromBusinessInfo hides the
     * totals panel and the orders/supplies row and is passed on to each adapter.
     */
    private boolean mIsFromVisit = false;
    private boolean mIsFromBusinessInfo = false;


    /**
     * Set through onCloseOrder. When true, the next onCreateView resets it and pops this screen
     * off the back stack instead of loading data, and onStop skips the clear-order request while
     * it stays true.
     */
    private boolean mShouldIPopMySelf = false;

    /**
     * Starts true and is set back to true each time onCreateView loads data. It is set to false
     * just before the summary or supplies screen is committed, so onStop does not send the
     * clear-order request for that departure.
     */
    private boolean mShouldIPopTheOrder = true;

    /**
     * Minimum order values of the three price bands, taken by getRetailerCardsStocks from the
     * first card that opens each band. A band that never opens keeps 0.
     */
    private int minimumGroup1;
    private int minimumGroup2;

    private int minimumGroup3;
    private TextView seriesNameBtn;
    private TextView lastOrderBtn;
    private TextView priceBtn;
    /**
     * Holds one of BY_PRICE, BY_SERIES_NAME or BY_LAST_ORDER. It is reset to BY_PRICE whenever the
     * adapter is rebuilt from scratch.
     */
    private int sortBy;
    private RecyclerView recyclerView;
    private TextView txtDateUpdated;
    private TextView retailerBalance;
    private Spinner supplySpinner;
    /**
     * True while spinner position 1 is selected and false for position 0. Every adapter rebuild
     * passes the current value, so sorting keeps the supply mode.
     */
    private boolean isImmediateSupply;
    private GirudimListAdapter adapter;
    private TextView totalSeriesAmount;
    /**
     * Retailer inventory summed per price band by getRetailerCardsStocks and shown against the
     * summed minimums in setUpUi.
     */
    private int sumRetailerStockGroup1;
    private int sumRetailerStockGroup2;

    private int sumRetailerStockGroup3;
    private TextView summaryOrderBtn;
    private TextView suppliesBtn;
    /**
     * Array copied from the response in setUpUi. Arrays.copyOf makes a new array that holds the
     * same card objects.
     */
    private HishgadCards[] hishgadCards;
    private ResponseHishgad mResponseHishgad;
    /**
     * Used only by setTotal, which reloads it on each call, together with complexPreferences. The
     * m-prefixed pair below is what the rest of the class reads and writes.
     */
    private InOrderHishgadCardArrayList inOrderHishgadSavedObject;
    private ComplexPreferences complexPreferences;
    /**
     * The saved order as seen by onCreateView, setUpUi, openSavedOrderSummary, the summary click
     * and onStop. It is reloaded from preferences before each summary is opened, and onStop uses
     * only its non-null state.
     */
    private InOrderHishgadCardArrayList mInOrderHishgadSavedObject;
    private TextView mTxvDataErrorMessage;
    private OnHishgadMainFragmentListener mListener;

    private LinearLayout mLlOrderTotal;
    private NestedScrollView mNsvScroll;
    private boolean mShowRetailer;
    private String mRetailerCode;
    private TextView mTvOrderPackagesNumOrder;
    private TextView mTvOrderTotalOrder;
    private TextView mTvOrderTotalImmediate;
    private TextView mTvNumImmediate;
    private TextView mTvOrderTotal;
    private ComplexPreferences mComplexPreferences;

    /**
     * Passed to every GirudimListAdapter this class creates, including the adapter built inside
     * this callback.
     */
    private IisFromGirudimUpdateTotal mIisFromGirudimUpdateTotal = new IisFromGirudimUpdateTotal() {
        @Override
        public void onBackToGirudim(boolean fromThereIsChanged) {
            // This callback returns the list to price order and normal supply whatever
            // fromThereIsChanged says, and the sort buttons and supply spinner with it. It rebuilds
            // the adapter from mResponseHishgad.
            setTotal();
            // 0 is BY_PRICE, and position 0 of the spinner matches isImmediateSupply false, so the
            // flags, buttons and spinner stay consistent with the new adapter.
            sortBy = 0;
            isImmediateSupply = false;
            supplySpinner.setSelection(0);
            priceBtn.setBackgroundColor(getResources().getColor(R.color.title_blue));
            priceBtn.setTextColor(getResources().getColor(R.color.white));
            seriesNameBtn.setBackgroundColor(getResources().getColor(R.color.white));
            seriesNameBtn.setTextColor(getResources().getColor(R.color.title_blue));
            lastOrderBtn.setBackgroundColor(getResources().getColor(R.color.white));
            lastOrderBtn.setTextColor(getResources().getColor(R.color.title_blue));
            // A new adapter is needed because sortBy and isImmediateSupply are given to the
            // constructor. The list is rebuilt from the cached mResponseHishgad, not from the
            // network.
            adapter = new GirudimListAdapter(getContext(),
                    mResponseHishgad
                    , sortBy, isImmediateSupply
                    , mRetailerNo, mIsFromBusinessInfo, mIonOrderShortClick, mIisFromGirudimUpdateTotal);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            // Throws if the fragment is no longer attached to an activity when the callback
            // arrives.
            Context context = Objects.requireNonNull(getActivity()).getApplicationContext();
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
        }
    };
    /**
     * Any short click an adapter reports only refreshes the totals panel. The position it passes
     * is ignored.
     */
    private IonOrderShortClick mIonOrderShortClick = position -> setTotal();

    /**
     * Reloads the saved order from preferences on every call, so the panel shows whatever an
     * adapter last stored. It fills packages and prices for immediate and in-order supply plus the
     * total, and hides the panel when no order is saved.
     */
    private void setTotal() {
        // Opens the private preferences store named "complex_prefs", the same name used everywhere
        // else in this class, so all reads and writes here see the same data.
        complexPreferences = ComplexPreferences.getComplexPreferences(getActivity(), "complex_prefs", Context.MODE_PRIVATE);
        // The saved order is looked up with the key pattern retailer number + "IN_ORDER_HISHGAD".
        inOrderHishgadSavedObject = complexPreferences.getObject(mRetailerNo + "IN_ORDER_HISHGAD", InOrderHishgadCardArrayList.class);
        if (inOrderHishgadSavedObject != null)
        {
            // In business-info mode the panel stays hidden even when a saved order exists,
            // although its text views are still filled.
            if (mIsFromBusinessInfo)
                mLlOrderTotal.setVisibility(View.GONE);
            else
                mLlOrderTotal.setVisibility(View.VISIBLE);
            // R.string.blank_space joins the package count with the parcels label; the count is
            // turned into text with String.valueOf.
            mTvNumImmediate.setText(getString(R.string.blank_space, String.valueOf(inOrderHishgadSavedObject.getTotalPackagesImmediateSupply()), getString(R.string.parcels)));
            mTvOrderPackagesNumOrder.setText(getString(R.string.blank_space, String.valueOf(inOrderHishgadSavedObject.getTotalPackagesInOrderSupply()), getString(R.string.parcels)));
            // Each amount is turned into a String by concatenating it with "" before
            // Consts.getStringWithIlsSign formats it for display.
            mTvOrderTotalImmediate.setText(Consts.getStringWithIlsSign("" + inOrderHishgadSavedObject.getTotalPriceImmediateSupply()));
            mTvOrderTotalOrder.setText(Consts.getStringWithIlsSign("" + inOrderHishgadSavedObject.getTotalPriceInOrderSupply()));
            mTvOrderTotal.setText(Consts.getStringWithIlsSign("" + inOrderHishgadSavedObject.getTotalAmount()));
        }
        else
            mLlOrderTotal.setVisibility(View.GONE);
    }

    public VisitHishgadMainFragment() {
        // Required empty public constructor
    }

    /**
     * Packs every value into the arguments Bundle, and initExtras reads it back under the same
     * keys. isFromBusiness is stored under "isFromNew" and becomes mIsFromBusinessInfo. Note that
     * isFromBusiness comes before isFromVisit in the parameter list.
     */
    public static VisitHishgadMainFragment newInstance(long promoterNo, long retailerNo, long posId,
                                                       boolean isFromBusiness ,boolean isFromVisit,boolean showRetailer, String retailerName, String retailerCode) {
        Bundle args = new Bundle();
        args.putBoolean("mShowRetailer", showRetailer);
        args.putString("mRetailerCode", retailerCode);
        args.putString("mRetailerName", retailerName);
        args.putLong("mPromoterNo", promoterNo);
        args.putLong("mRetailerNo", retailerNo);
        args.putLong("mPosId", posId);
        args.putBoolean("isFromVisit", isFromVisit);
        args.putBoolean("isFromNew", isFromBusiness);
        VisitHishgadMainFragment fragment = new VisitHishgadMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host activity must implement OnHishgadMainFragmentListener, because onStop calls it to
     * clear the order. Any other context makes attachment throw a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnHishgadMainFragmentListener) {
            mListener = (OnHishgadMainFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    /**
     * Builds the screen, then either leaves at once (after a submitted order or a pending pop) or
     * loads the data from cache or network. setTotal runs on every path except the early return
     * for a submitted order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_visit_hishgad_main, container, false);
        // Once the activity reports a submitted order, the flag is reset so it acts only once, and
        // this screen pops itself. The view is returned without its views being found or wired.
        if (((BaseActivity) Objects.requireNonNull(getActivity())).isHishgadOrderSubmitted()) {
            ((BaseActivity) getActivity()).setHishgadOrderSubmitted(false);
            getFragmentManager().popBackStack();
            return view;
        }
        // Must run before init and initRetailer, because both read fields that initExtras fills
        // (mIsFromBusinessInfo, mShowRetailer, the retailer name and code).
        initExtras();
        init(view);
        initRetailer();
        // A pop requested through onCloseOrder is carried out here on the next view creation, and
        // the flag is cleared so the pop happens only once.
        if (this.mShouldIPopMySelf) {
            this.mShouldIPopMySelf = false;
            getFragmentManager().popBackStack();
        } else {
            // Back on this screen (from the summary or supplies), leaving it clears the order again.
            mShouldIPopTheOrder = true;
            ((BaseActivity) Objects.requireNonNull(getActivity())).setProgressDialog(true, false);
            mComplexPreferences = ComplexPreferences.getComplexPreferences(getContext(), "complex_prefs", Context.MODE_PRIVATE);
            this.mInOrderHishgadSavedObject = mComplexPreferences.getObject(this.mRetailerNo + "IN_ORDER_HISHGAD", InOrderHishgadCardArrayList.class);
            this.mResponseHishgad = mComplexPreferences.getObject(this.mRetailerNo + "RESPONSE_HISHGAD", ResponseHishgad.class);

            // Calls setSaved(false) on the whole saved-order object, once for each card in its
            // list. With an empty or null list it is not called.
            if ((mInOrderHishgadSavedObject != null) && (mInOrderHishgadSavedObject.getInOrderHishgadCardArrayList() != null))
            {
                for (int i = 0; i < mInOrderHishgadSavedObject.getInOrderHishgadCardArrayList().size(); i++)
                {
                    mInOrderHishgadSavedObject.setSaved(false);
                }
            }
            // Without a cached response the data is fetched, and setUpUi runs in the response
            // callback. With a cache, setUpUi runs now and the existing-order dialog is not shown.
            if (this.mResponseHishgad == null) {
                getResponseFromHishgad(this.mPromoterNo, this.mRetailerNo, this.mPosId);
            } else {
                setUpUi();
                ((BaseActivity) getActivity()).setProgressDialog(false, false);
            }
        }
        setTotal();

        return view;
    }

    /**
     * Shows the retailer block only when newInstance was given showRetailer true. An empty
     * retailer code hides only the number label; the code text is still set.
     */
    private void initRetailer() {
        if (mShowRetailer)
        {
            mLlRetailerName.setVisibility(View.VISIBLE);
            if (mRetailerCode.isEmpty())
                mTvRetailerNumberNumber.setVisibility(View.GONE);
            mTvRetailerName.setText(mRetailerName);
            mTvRetailerCode.setText(mRetailerCode);
        }
        else
            mLlRetailerName.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        // Leaving the screen clears the open order on the server through the host activity. This
        // happens only when the screen is being removed or its activity is finishing (not when the
        // app is merely stopped), the response has order == 1, a saved order exists, this screen is
        // not popping itself, and no summary or supplies screen was opened (those paths set
        // mShouldIPopTheOrder to false first).
        if ((isRemoving() || Objects.requireNonNull(getActivity()).isFinishing()) && !this.mShouldIPopMySelf && this.mInOrderHishgadSavedObject != null && this.mResponseHishgad != null && this.mResponseHishgad.getmOrder() == 1 && this.mShouldIPopTheOrder) {
            // Built from the promoter and retailer numbers, the response's order value (1 here),
            // 0, an empty HishgadOrder array and the string "0". It is handed to the host's
            // onClearHishgadOrder.
            RequestOrderHishgad requestOrderHishgad = new RequestOrderHishgad(this.mPromoterNo, this.mRetailerNo, this.mResponseHishgad.getmOrder(), 0, new HishgadOrder[0], "0");
            this.mListener.onClearHishgadOrder(requestOrderHishgad);
        }
        super.onStop();
    }


    /**
     * With no arguments every field keeps its default: 0 for the numbers, false for the flags and
     * null for the strings.
     */
    private void initExtras() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mPromoterNo = bundle.getLong("mPromoterNo");
            mRetailerNo = bundle.getLong("mRetailerNo");
            mPosId = bundle.getLong("mPosId");
            mIsFromVisit = bundle.getBoolean("isFromVisit", false);
            mIsFromBusinessInfo = bundle.getBoolean("isFromNew", false);
            mShowRetailer = bundle.getBoolean("mShowRetailer");
            mRetailerCode = bundle.getString("mRetailerCode");
            mRetailerName = bundle.getString("mRetailerName");

        }
    }


    /**
     * Finds every view the class uses and wires the click listeners. It marks the price button as
     * the active sort to match the BY_PRICE default that setUpUi sets.
     */
    private void init(View view) {
        recyclerView = view.findViewById(R.id.FragmentHishgadMainRecyclerView);
        seriesNameBtn = view.findViewById(R.id.FragmentHishgadMainSoryBySeriesName);
        lastOrderBtn = view.findViewById(R.id.FragmentHishgadMainSoryByLastOrder);
        txtDateUpdated = view.findViewById(R.id.FragmentVisitHishgadMainDateTxt);
        retailerBalance = view.findViewById(R.id.FragmentVisitHishgadMainRetailerBalance);
        totalSeriesAmount = view.findViewById(R.id.FragmentHishgadMainSeriesAmount);
        supplySpinner = view.findViewById(R.id.FragmentVisitHishgadMainSupplySpinner);
        summaryOrderBtn = view.findViewById(R.id.FragmentHishgadMainSummaryOrder);
        suppliesBtn = view.findViewById(R.id.FragmentHishgadMainSupplies);
        backBtn = view.findViewById(R.id.FragmentVisitHishgadMainBackBtn);
        priceBtn = view.findViewById(R.id.FragmentHishgadMainSoryByPrice);
        priceBtn.setBackgroundColor(getResources().getColor(R.color.title_blue));
        priceBtn.setTextColor(getResources().getColor(R.color.white));
        mTxvDataErrorMessage = view.findViewById(R.id.txv_tryAgainLater_err);
        mLilDataContainer = view.findViewById(R.id.lil_dataContainer);
        mLlRetailerName = view.findViewById(R.id.ll_visit_retailerName);
        mTvRetailerName = view.findViewById(R.id.tv_visitRetailerName);
        mTvRetailerNumberNumber = view.findViewById(R.id.retailerNumber);
        mTvRetailerCode = view.findViewById(R.id.tv_visitRetailerUserNo);
        mNsvScroll = view.findViewById(R.id.nsv_Scroll);
        mTvOrderPackagesNumOrder = view.findViewById(R.id.visit_OrderPackagesNumOrder);
        mTvOrderTotalOrder = view.findViewById(R.id.visit_OrderTotalOrder);
        mTvOrderTotalImmediate = view.findViewById(R.id.visit_OrderTotalImmediate);
        mTvNumImmediate = view.findViewById(R.id.visit_OrderPackagesNumImmediate);
        mTvOrderTotal = view.findViewById(R.id.visit_OrderTotal);
        mLlOrderTotal = view.findViewById(R.id.ll_visitHishgad_total);

        priceBtn.setOnClickListener(this);
        seriesNameBtn.setOnClickListener(this);
        lastOrderBtn.setOnClickListener(this);
        summaryOrderBtn.setOnClickListener(this);
        suppliesBtn.setOnClickListener(this);

        // The back button goes through the activity's back handling rather than popping this
        // fragment directly.
        backBtn.setOnClickListener(v -> getActivity().onBackPressed());

        // Shows the correct_for label followed by today's date, formatted by DateUtil, joined
        // through R.string.blank_space.
        txtDateUpdated.setText(getString(R.string.blank_space,getString(R.string.correct_for),DateUtil.getDateObjectFromDate(new Date())));

        // In business-info mode the whole orders/supplies row is hidden, so onClick never receives
        // the summary or supplies ids from it.
        if (mIsFromBusinessInfo)
            view.findViewById(R.id.ll_hishgad_sale_orders_supplies).setVisibility(View.GONE);
    }

    /**
     * Needs mResponseHishgad to be non-null. It fills balance and stock, makes sure a saved order
     * exists and is written back, and installs a fresh adapter sorted by price with normal supply.
     */
    private void setUpUi() {
        // Position 0 (normal supply) is selected before the listener is set. The listener also
        // ignores a selection that matches the current mode, so an initial callback for position 0
        // with isImmediateSupply false rebuilds nothing.
        supplySpinner.setSelection(0);

        supplySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only a real change of mode rebuilds the adapter. For example, choosing position
                // 1 while normal supply is shown sets the flag and rebuilds; choosing 1 again does
                // nothing.
                if (i == 0 && isImmediateSupply) {
                    isImmediateSupply = false;
                    recyclerView.setAdapter(new GirudimListAdapter(getContext(), mResponseHishgad, sortBy, isImmediateSupply, mRetailerNo, mIsFromBusinessInfo, mIonOrderShortClick, mIisFromGirudimUpdateTotal));
                } else if (i == 1 && !isImmediateSupply) {
                    isImmediateSupply = true;
                    recyclerView.setAdapter(new GirudimListAdapter(getContext(), mResponseHishgad, sortBy, isImmediateSupply, mRetailerNo, mIsFromBusinessInfo, mIonOrderShortClick, mIisFromGirudimUpdateTotal));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The balance is shown as the plain String.valueOf of the response value, with no currency
        // formatting.
        retailerBalance.setText(String.valueOf(this.mResponseHishgad.getmRetailerBalance()));
        this.hishgadCards = Arrays.copyOf(this.mResponseHishgad.getmHishgadCards(), this.mResponseHishgad.getmHishgadCards().length);

        // Must run after hishgadCards is copied on the line above, since it iterates that array.
        getRetailerCardsStocks();

        // Shows total stock over total minimum through R.string.divade. For example, stocks 3, 4
        // and 5 against minimums 4, 4 and 2 give 12 against 10, and 12 >= 10 turns the text green;
        // below the minimum it is red.
        totalSeriesAmount.setText(getString(R.string.divade, sumRetailerStockGroup1 + sumRetailerStockGroup2 + sumRetailerStockGroup3, minimumGroup1 + minimumGroup2 + minimumGroup3));
        if (sumRetailerStockGroup1 + sumRetailerStockGroup2 + sumRetailerStockGroup3 >= minimumGroup1 + minimumGroup2 + minimumGroup3) {
            totalSeriesAmount.setTextColor(Color.GREEN);
        } else {
            totalSeriesAmount.setTextColor(Color.RED);
        }
        // A saved order is created only when none was loaded. When the response has order == 1, it
        // is seeded with every card whose presale is above 0, passing 0 and the presale as the
        // last two values, and is marked with order 1.
        if (mInOrderHishgadSavedObject == null) {
            mInOrderHishgadSavedObject = new InOrderHishgadCardArrayList(0);

            if (mResponseHishgad.getmOrder() == 1) {
                for (HishgadCards card : hishgadCards) {
                    if (card.getmPresale() > 0) {
                        mInOrderHishgadSavedObject.addNewCard(card.getmId(), card.getmPrice(), card.getmName(), card.getmPiecesInUnit(), 0, card.getmPresale());
                    }
                }
                mInOrderHishgadSavedObject.setmOrder(1);
            }
        }
        // The saved order is written back and committed even when it was just loaded unchanged, so
        // setTotal and the summary read the current object.
        mComplexPreferences.putObject(this.mRetailerNo + "IN_ORDER_HISHGAD", mInOrderHishgadSavedObject);
        mComplexPreferences.commit();

        // Resets the list to price order and normal supply, matching the price button styled in
        // init and spinner position 0.
        sortBy = BY_PRICE;
        isImmediateSupply = false;

        adapter = new GirudimListAdapter(getContext(), mResponseHishgad, sortBy, isImmediateSupply,
                mRetailerNo, mIsFromBusinessInfo, mIonOrderShortClick,mIisFromGirudimUpdateTotal);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        Context context = Objects.requireNonNull(getActivity()).getApplicationContext();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Splits stock into three price bands (up to 15, up to 40, above 40) in a single pass that
     * depends on the cards' array order. flag is the lower edge of the band that is open and
     * higherEdge is its upper edge. A card opens the next band only when its price falls in that
     * band's range; otherwise it is added to the band already open.
     */
    private void getRetailerCardsStocks() {
        sumRetailerStockGroup1 = 0;
        sumRetailerStockGroup2 = 0;
        sumRetailerStockGroup3 = 0;
        minimumGroup1 = 0;
        minimumGroup2 = 0;
        minimumGroup3 = 0;
        int flag = 0;
        int higherEdge = 15;
        // Trace with prices 10, 10, 25, 50. The first 10 opens band 1 and sets its minimum. The
        // second 10 fails 10 > 15 and is added to band 1. 25 opens band 2. 50 opens band 3. A
        // first card priced 20 fails 20 <= 15 while flag is 0, so it falls to the final else and
        // counts in band 3.
        for (HishgadCards card : hishgadCards)
        {
            if ((card.getmPrice() > flag) && (card.getmPrice() <= higherEdge))
            {
                // Only the card that opens a band supplies that band's minimum; later cards in the
                // same band add inventory only.
                if (flag == 0)
                {
                    sumRetailerStockGroup1 = sumRetailerStockGroup1 + card.getmRetailerCardInventory();
                    minimumGroup1 = card.getmMinimumOrder();
                    flag = 15;
                    higherEdge = 40;
                }
                else if (flag == 15)
                {
                    sumRetailerStockGroup2 = sumRetailerStockGroup2 + card.getmRetailerCardInventory();
                    minimumGroup2 = card.getmMinimumOrder();
                    flag = 40;
                    higherEdge = Integer.MAX_VALUE;
                }
                else if (flag == 40)
                {
                    sumRetailerStockGroup3 = sumRetailerStockGroup3 + card.getmRetailerCardInventory();
                    minimumGroup3 = card.getmMinimumOrder();
                    // With flag at Integer.MAX_VALUE no price can pass price > flag, so every
                    // later card goes to the else branch and is counted in band 3.
                    flag = Integer.MAX_VALUE;
                }
            }
            else
            {
                if (flag == 15)
                    sumRetailerStockGroup1 = sumRetailerStockGroup1 + card.getmRetailerCardInventory();
                else if (flag == 40)
                    sumRetailerStockGroup2 = sumRetailerStockGroup2 + card.getmRetailerCardInventory();
                else
                    sumRetailerStockGroup3 = sumRetailerStockGroup3 + card.getmRetailerCardInventory();
            }
        }
    }

    /**
     * Requests the card data for the promoter, retailer and point of sale through the activity's
     * VolleyController. On success it caches the response and builds the UI; on failure it logs
     * out or shows the error view. Every path hides the progress dialog.
     */
    private void getResponseFromHishgad(long promoterNo, final long retailerNo, long posId) {

        // Captured before the request so the callbacks can hide the dialog even after this
        // fragment is detached and getActivity() would return null.
        final BaseActivity currentActivity = (BaseActivity) getActivity();
        try {

            RequestHishgad mRequest = new RequestHishgad(promoterNo, retailerNo, posId);

            currentActivity.getService().getController(VolleyController.class).getHishgad(mRequest, new Response.Listener<ResponseHishgad>() {
                @Override
                public void onResponse(final ResponseHishgad responseHishgad) {
                    // A reply after the user left this screen only hides the wait dialog.
                    if (!isAdded()) {
                        currentActivity.setProgressDialog(false, false);
                        return;
                    }
                    // The cached response is what the next onCreateView reuses instead of fetching
                    // again, and what later adapter rebuilds read.
                    VisitHishgadMainFragment.this.mResponseHishgad = responseHishgad;
                    mComplexPreferences.putObject(retailerNo + "RESPONSE_HISHGAD", VisitHishgadMainFragment.this.mResponseHishgad);
                    mComplexPreferences.commit();

                    setUpUi();

                    ((BaseActivity) getActivity()).setProgressDialog(false, false);
                    // The existing-order dialog is shown only after a fresh fetch whose order
                    // value is not 0, and only after the list is built and the dialog hidden.
                    if (responseHishgad.getmOrder() != 0) {
                        showExistsOrderDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same guard as in the success callback. A detached fragment cannot use
                    // getResources or its views, so only the captured activity's dialog is hidden.
                    if (!isAdded()) {
                        currentActivity.setProgressDialog(false, false);
                        return;
                    }

                    // A timeout is treated as a lost session: a short toast, then logout through
                    // BaseActivity.
                    if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                        Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).doLogout();
                    } else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null &&
                            error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                        Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                        ((BaseActivity) getActivity()).doLogout();
                    } else {
                        if (error != null) {
                            String errorStr;
                            try {
                                if (error.networkResponse != null &&
                                        error.networkResponse.data != null) {
                                    errorStr = new String(error.networkResponse.data, "UTF-8");
                                } else {
                                    errorStr = getString(R.string.error);
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getString(R.string.data_loading_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Any other error swaps the data container for the try-again message. The
                        // null check covers the case where init never ran.
                        if (mTxvDataErrorMessage != null) {
                            mTxvDataErrorMessage.setVisibility(View.VISIBLE);
                            mLilDataContainer.setVisibility(View.GONE);
                        }
                    }
                    // Runs after every branch, including the logout branches, so the dialog never
                    // stays open after a failure; it throws if the activity is gone.
                    Objects.requireNonNull(getActivity());
                    (( BaseActivity) getActivity()).setProgressDialog(false, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Objects.requireNonNull(getActivity());
            ((BaseActivity) getActivity()).setProgressDialog(false, false);
            Toast.makeText(getActivity(), getString(R.string.data_loading_error), Toast.LENGTH_SHORT).show();
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Shows a dialog with only a title and a button that dismisses it; nothing else changes.
     */
    private void showExistsOrderDialog() {
        Context context = Objects.requireNonNull(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.hishgad_order_exists);
        builder.setPositiveButton(R.string.aprove, (dialogInterface, i) -> dialogInterface.dismiss());
        builder.create().show();
    }

    /**
     * This fragment passes itself to VisitHishgadOrderSummaryFragment.newInstance as an
     * IPopFragment. The stored value takes effect only in the next onCreateView and in onStop.
     */
    @Override
    public void onCloseOrder(boolean pop) {
        this.mShouldIPopMySelf = pop;
    }

    /**
     * Re-reads the saved order from preferences, because an adapter may have replaced it since it
     * was last loaded. The summary opens only when the order has at least one card; otherwise a
     * toast is shown.
     */
    private void openSavedOrderSummary(int containerVisit) {
        FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mComplexPreferences = ComplexPreferences.getComplexPreferences(getActivity(), "complex_prefs", Context.MODE_PRIVATE);
        mInOrderHishgadSavedObject = mComplexPreferences.getObject(mRetailerNo + "IN_ORDER_HISHGAD", InOrderHishgadCardArrayList.class);
        if (mInOrderHishgadSavedObject != null && mInOrderHishgadSavedObject.getInOrderHishgadCardArrayList() != null && !mInOrderHishgadSavedObject.getInOrderHishgadCardArrayList().isEmpty()) {
            // Cleared before the replace is committed, so the onStop that follows does not clear
            // the order the summary is about to show.
            mShouldIPopTheOrder = false;
            // Fade animations cover both entering and popping, and the back-stack entry lets back
            // return to this list.
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(containerVisit, VisitHishgadOrderSummaryFragment.newInstance(mResponseHishgad, mRetailerNo, mPromoterNo, mIsFromVisit, this, mIsFromBusinessInfo), "VisitHishgadOrderSummaryFragment").addToBackStack("VisitHishgadOrderSummaryFragment")
                    .commit();
        } else {
            Toast.makeText(getActivity(), R.string.no_saved_order_to_display, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The container is worked out before the switch because the summary and supplies cases both
     * replace it. The sort cases restyle the three buttons and rebuild the adapter with the
     * current supply mode.
     */
    @Override
    public void onClick(View view) {
        int containerVisit;
        if (!mIsFromVisit)
            containerVisit = R.id.fragmentContainerSearch;
        else
            containerVisit = R.id.visitContainer;

        switch (view.getId()) {
            case R.id.FragmentHishgadMainSoryBySeriesName:
                if (sortBy != BY_SERIES_NAME) {
                    seriesNameBtn.setBackgroundColor(getResources().getColor(R.color.title_blue));
                    seriesNameBtn.setTextColor(getResources().getColor(R.color.white));
                    priceBtn.setBackgroundColor(getResources().getColor(R.color.white));
                    priceBtn.setTextColor(getResources().getColor(R.color.title_blue));
                    lastOrderBtn.setBackgroundColor(getResources().getColor(R.color.white));
                    lastOrderBtn.setTextColor(getResources().getColor(R.color.title_blue));
                    sortBy = BY_SERIES_NAME;
                    recyclerView.setAdapter(new GirudimListAdapter(getContext(), mResponseHishgad, sortBy, isImmediateSupply, mRetailerNo, mIsFromBusinessInfo, mIonOrderShortClick,mIisFromGirudimUpdateTotal));
                }
                break;
            case R.id.FragmentHishgadMainSoryByPrice:
                if (sortBy != BY_PRICE) {
                    priceBtn.setBackgroundColor(getResources().getColor(R.color.title_blue));
                    priceBtn.setTextColor(getResources().getColor(R.color.white));
                    seriesNameBtn.setBackgroundColor(getResources().getColor(R.color.white));
                    seriesNameBtn.setTextColor(getResources().getColor(R.color.title_blue));
                    lastOrderBtn.setBackgroundColor(getResources().getColor(R.color.white));
                    lastOrderBtn.setTextColor(getResources().getColor(R.color.title_blue));

                    sortBy = BY_PRICE;
                    recyclerView.setAdapter(new GirudimListAdapter(getContext(), mResponseHishgad, sortBy, isImmediateSupply, mRetailerNo, mIsFromBusinessInfo, mIonOrderShortClick,mIisFromGirudimUpdateTotal));
                }
                break;
            case R.id.FragmentHishgadMainSoryByLastOrder:
                if (sortBy != BY_LAST_ORDER) {
                    lastOrderBtn.setBackgroundColor(getResources().getColor(R.color.title_blue));
                    lastOrderBtn.setTextColor(getResources().getColor(R.color.white));
                    seriesNameBtn.setBackgroundColor(getResources().getColor(R.color.white));
                    seriesNameBtn.setTextColor(getResources().getColor(R.color.title_blue));
                    priceBtn.setBackgroundColor(getResources().getColor(R.color.white));
                    priceBtn.setTextColor(getResources().getColor(R.color.title_blue));

                    sortBy = BY_LAST_ORDER;
                    recyclerView.setAdapter(new GirudimListAdapter(getContext(), mResponseHishgad, sortBy, isImmediateSupply, mRetailerNo, mIsFromBusinessInfo, mIonOrderShortClick,mIisFromGirudimUpdateTotal));
                }
                break;
            // Nothing happens until a response is loaded. A card has unsaved changes when either
            // temporary total differs from its real total, for example a temp order of 3 against a
            // real order of 2.
            case R.id.FragmentHishgadMainSummaryOrder:

                if (mResponseHishgad != null) {
                    if (mResponseHishgad.getmHishgadCards() != null) {
                        boolean hasUnsavedChanges = false;
                        for (int i = 0; i < mResponseHishgad.getmHishgadCards().length; i++) {
                            if ((mResponseHishgad.getmHishgadCards()[i].getTotalJustOrderTemp() != mResponseHishgad.getmHishgadCards()[i].getRealTotalJustOrder()) || (mResponseHishgad.getmHishgadCards()[i].getTotalOrderNowTemp() != mResponseHishgad.getmHishgadCards()[i].getRealTotalOrder()))
                            {
                               hasUnsavedChanges = true;
                               break;
                            }
                        }
                        if (hasUnsavedChanges) {
                            final int containerFinalVisit = containerVisit;
                            // Confirming leaves without saving and goes to the summary through
                            // openSavedOrderSummary. Choosing back only closes the dialog.
                            GeneralMethods.createSimpleMessageDialog(getActivity(), getString(R.string.error_save_), getString(R.string.dontsave), (dialog, which) -> {
                                openSavedOrderSummary(containerFinalVisit);
                                dialog.dismiss();
                            }, getString(R.string.back), (dialog, which) -> dialog.dismiss()).show();
                        }
                        else {
                            // With no unsaved changes this runs the same steps as
                            // openSavedOrderSummary inline: reload, check that the order is
                            // non-empty, clear the flag and replace.
                            FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            mComplexPreferences = ComplexPreferences.getComplexPreferences(getActivity(), "complex_prefs", Context.MODE_PRIVATE);
                            mInOrderHishgadSavedObject = mComplexPreferences.getObject(mRetailerNo + "IN_ORDER_HISHGAD", InOrderHishgadCardArrayList.class);
                            if (mInOrderHishgadSavedObject != null && mInOrderHishgadSavedObject.getInOrderHishgadCardArrayList() != null && !mInOrderHishgadSavedObject.getInOrderHishgadCardArrayList().isEmpty()) {
                                mShouldIPopTheOrder = false;
                                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                                        .replace(containerVisit, VisitHishgadOrderSummaryFragment.newInstance(mResponseHishgad, mRetailerNo, mPromoterNo, mIsFromVisit, this, mIsFromBusinessInfo), "VisitHishgadOrderSummaryFragment").addToBackStack("VisitHishgadOrderSummaryFragment")
                                        .commit();
                            }
                            else Toast.makeText(getActivity(), R.string.no_saved_order_to_display, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // Unlike the summary, supplies opens whether or not a saved order exists, with or
            // without the warning dialog.
            case R.id.FragmentHishgadMainSupplies:
                if (mResponseHishgad != null) {
                    if (mResponseHishgad.getmHishgadCards() != null) {
                        boolean justOrderChanged = false;
                        boolean fromThereIsChanged = false;

                        // The scan stops at the first change to the temporary just-order total. A
                        // difference only in the order-now total is recorded but does not stop the
                        // scan. Either change brings up the same warning dialog.
                        for (int i = 0; i < mResponseHishgad.getmHishgadCards().length; i++) {
                            if ((mResponseHishgad.getmHishgadCards()[i].getTotalJustOrderTemp() != mResponseHishgad.getmHishgadCards()[i].getRealTotalJustOrder()))
                            {
                                justOrderChanged = true;
                                break;
                            }
                            else if ((mResponseHishgad.getmHishgadCards()[i].getTotalOrderNowTemp() != mResponseHishgad.getmHishgadCards()[i].getRealTotalOrder())) {
                                fromThereIsChanged = true;
                            }
                        }
                        if (justOrderChanged || fromThereIsChanged) {
                            final int containerFinalVisit = containerVisit;
                            GeneralMethods.createSimpleMessageDialog(getActivity(), getString(R.string.error_save_), getString(R.string.dontsave), (dialog, which) -> {
                                FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                mShouldIPopTheOrder = false;
                                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                                        .replace(containerFinalVisit, VisitHishgadSuppliesFragment.newInstance(mRetailerNo, mIsFromVisit), "VisitHishgadSuppliesFragment").
                                        addToBackStack("VisitHishgadSuppliesFragment")
                                        .commit();
                                dialog.dismiss();} , getString(R.string.back), (dialog, which) -> dialog.dismiss()).show();
                        } else {
                            FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            mShouldIPopTheOrder = false;

                            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                                    .replace(containerVisit, VisitHishgadSuppliesFragment.newInstance(mRetailerNo, mIsFromVisit), "VisitHishgadSuppliesFragment").
                                    addToBackStack("VisitHishgadSuppliesFragment")
                                    .commit();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns the retailer number read from the arguments by initExtras.
     */
    public long getRetailerNum(){
        return mRetailerNo;
    }

    /**
     * Delegates to the activity's exit dialog with the retailer number, -1, and a flag. The two
     * branches differ only in that flag, which always equals mIsFromBusinessInfo.
     */
    public void onBackPressed(){
        if (mIsFromBusinessInfo)
            ((BaseActivity) Objects.requireNonNull(getActivity())).showHishgadExitDialog(this.mRetailerNo,-1,true);
        else
            ((BaseActivity) Objects.requireNonNull(getActivity())).showHishgadExitDialog(this.mRetailerNo,-1,false);
    }


    /**
     * Implemented by the host activity, as onAttach enforces. onStop calls it with a request that
     * clears the open order when the screen is left without going to the summary or supplies
     * screen.
     */
    public interface OnHishgadMainFragmentListener {
        void onClearHishgadOrder(RequestOrderHishgad requestOrderHishgad);
    }
}
