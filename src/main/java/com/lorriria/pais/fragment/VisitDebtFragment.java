/*
 * Shows one retailer's debt summary by running four server requests through the host activity's
 * VolleyController, one after another: totals, guarantees, postdated checks, then the hig list.
 * Each request starts from the previous request's success callback, and only the last success
 * calls init, which fills the totals and binds the three RecyclerViews. The responses are kept in
 * fields, so each setup method does nothing until its data has arrived, and a failure at any step
 * ends the chain with a toast and, on timeout or a session status, a logout. The host must be a
 * BaseActivity, and taps on the section headers expand or collapse the lists.
 */
package com.lorriria.pais.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.TimeoutError;
import com.lorriria.pais.R;
import com.lorriria.pais.activity.BaseActivity;
import com.lorriria.pais.adapter.GuaranteeAdapter;
import com.lorriria.pais.adapter.PostdatedChecksAdapter;
import com.lorriria.pais.adapter.PostdatedHigAdapter;
import com.lorriria.pais.object.Guarantee;
import com.lorriria.pais.object.PostdatedChecks;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.response.ResponseHig;
import com.lorriria.pais.services.objects.response.ResponseObligo;
import com.lorriria.pais.services.objects.response.ResponseObligoChecks;
import com.lorriria.pais.services.objects.response.ResponseObligoGuar;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.GeneralMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Parameters are passed in the arguments bundle by newInstance and read back in onCreate, so
 * each instance keeps its own retailer.
 */
public class VisitDebtFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "VisitDebtFragment";

    //Views
    private ImageView imgDebtGuaranteeArrow, imgDebtChecksArrow;
    /**
     * Pops this fragment off the back stack when tapped, through onClick.
     */
    private ImageButton mImBtnHome;
    /**
     * The two OpenRV layouts are the collapsible bodies of the checks and guarantees sections, and
     * the RVButton layouts are their tappable headers; mLLHig is the header that toggles the hig
     * list.
     */
    private LinearLayout mLilCheckOpenRV, mLilCheckRVButton, mLilGuaranteeOpenRV, mLilGuaranteeRVButton,
            mLLRetailerName, mLLHig;
    /**
     * Each list stays empty until its matching response field is set and its setup method runs,
     * either from onCreateView or from init.
     */
    private RecyclerView rvVisitDebtChecks, rvVisitDebtHig, rvVisitDebtGuarantee;
    private PostdatedChecksAdapter debtAdapter;
    private GuaranteeAdapter guaranteeAdapter;
    private TextView mTvVisitDebtTitle, mTvDebtGameSysSum, mTvDebtSalesHishgadSum, mTvDebtCreditPaymentsSum,
            mTvDebtChecksSum, mTvDebtSalesTotalDebtSum, mTvDebtGuaranteeSum, mTvDebtSalesBalanceSum,
            mTvDebtGameSysLastUpdate, mTvRetailerName, mTvRetailerCode;
    private ImageView imgDebtSalesHishgadArrow;
    private PostdatedHigAdapter higAdapter;

    //Layout Managers
    private LinearLayoutManager debtLayoutManager, guaranteeLayoutManager, higLayoutManager;

    //Parameters
    private static final String ARG_KEY = "key";
    private static final String ARG_SHOW_RETAILER = "showRetailer";
    private static final String ARG_RETAILER_NAME = "retailerName";
    private static final String ARG_RETAILER_CODE = "retailerCode";
    /**
     * Retailer name and code are shown only when mShowRetailer is true; mRetailerNumber is the id
     * sent with every request in the chain.
     */
    private String mRetailerName, mRetailerCode;
    private int mRetailerNumber;
    private boolean mShowRetailer;

    //Data
    private ResponseObligoChecks mObligoChecks;
    /**
     * Each response field stays null until its request succeeds; the setup methods and init test
     * for null, so a broken chain leaves the later sections unbound.
     */
    private ResponseObligo mObligo;
    private ResponseObligoGuar mObligoGuar;
    private ResponseHig mObligoHig;

    /**
     * Builds the fragment with all four values in its arguments; a null showRetailer throws a
     * NullPointerException when putBoolean unboxes it.
     */
    public static VisitDebtFragment newInstance(long key, Boolean showRetailer, String retailerName, String retailerCode) {
        Bundle args = new Bundle();
        args.putString(ARG_RETAILER_NAME, retailerName);
        args.putString(ARG_RETAILER_CODE, retailerCode);
        args.putBoolean(ARG_SHOW_RETAILER, showRetailer);
        VisitDebtFragment fragment = new VisitDebtFragment();
        args.putLong(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: a null name and code, the retailer
        // header hidden, and retailer number 0.
        Bundle args = getArguments();
        if (args != null) {
            mRetailerName = args.getString(ARG_RETAILER_NAME);
            mRetailerCode = args.getString(ARG_RETAILER_CODE);
            mShowRetailer = args.getBoolean(ARG_SHOW_RETAILER);
            // The long key is narrowed to int, so only its low 32 bits reach the requests; for
            // example, 4294967297L becomes 1.
            mRetailerNumber = (int) args.getLong(ARG_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_visit_debt, container, false);
        // References must be bound before initRetailer and the adapter setups, because those write
        // to the views straight away.
        initReference(view);
        initRetailer();
        // Starts the asynchronous request chain; its results arrive later and are drawn by init,
        // not by the setup calls below.
        getObligoData();
        // These calls run before any response can arrive, so on a fresh instance they do nothing;
        // they fill the lists only when this instance already holds data from an earlier view, for
        // example after coming back from the back stack.
        setupDebtChecksAdapter();
        setupGuaranteeAdapter();
        setupHigAdapter();

        return view;
    }

    private void initRetailer() {
        // GONE rather than INVISIBLE, so the hidden header takes no space in the layout.
        if (mShowRetailer) {
            mLLRetailerName.setVisibility(View.VISIBLE);
            mTvRetailerName.setText(mRetailerName);
            mTvRetailerCode.setText(mRetailerCode);
        } else {
            mLLRetailerName.setVisibility(View.GONE);
        }
    }

    private void initReference(View view) {
        //Linear Layout
        mLilCheckRVButton = view.findViewById(R.id.lilDebtCheckRVButton);
        // Although the id is named like a text view, this view is the clickable header of the hig
        // section, and onClick switches on this same id.
        mLLHig = view.findViewById(R.id.tv_hishgad_hig);
        mLilGuaranteeRVButton = view.findViewById(R.id.lilDebtGuaranteeRVButton);
        mLilCheckOpenRV = view.findViewById(R.id.lilDebtCheckOpenRV);
        mLilGuaranteeOpenRV = view.findViewById(R.id.lilDebtGuaranteeOpenRV);

        //Recycler Views
        rvVisitDebtChecks = view.findViewById(R.id.rvVisitDebtChecks);
        rvVisitDebtHig = view.findViewById(R.id.rvVisitDebtHig);
        rvVisitDebtGuarantee = view.findViewById(R.id.rvVisitDebtGuarantee);

        //ImageView
        imgDebtChecksArrow = view.findViewById(R.id.imgDebtChecksArrow);
        imgDebtSalesHishgadArrow = view.findViewById(R.id.imgDebtSalesHishgadArrow);
        imgDebtGuaranteeArrow = view.findViewById(R.id.imgDebtGuaranteeArrow);

        //ImageButton
        mImBtnHome = view.findViewById(R.id.btnVisitDebtHome);

        //TextView
        mTvVisitDebtTitle = view.findViewById(R.id.txtVisitDebtTitle);
        mTvDebtGameSysSum = view.findViewById(R.id.txtDebtGameSysSum);
        mTvDebtSalesHishgadSum = view.findViewById(R.id.txtDebtSalesHishgadSum);
        mTvDebtCreditPaymentsSum = view.findViewById(R.id.txtDebtCreditPaymentsSum);
        mTvDebtChecksSum = view.findViewById(R.id.txtDebtChecksSum);
        mTvDebtSalesTotalDebtSum = view.findViewById(R.id.txtDebtSalesTotalDebtSum);
        mTvDebtSalesBalanceSum = view.findViewById(R.id.txtDebtSalesBalanceSum);
        mTvDebtGuaranteeSum = view.findViewById(R.id.txtDebtGuaranteeSum);
        mTvDebtGameSysLastUpdate = view.findViewById(R.id.txtDebtGameSysLastUpdate);

        mLLRetailerName = view.findViewById(R.id.ll_visitDebt_retailerName);
        mTvRetailerName = view.findViewById(R.id.tv_visitDebtRetailerName);
        mTvRetailerCode = view.findViewById(R.id.tv_visitDebtRetailerUserNo);

        //Listeners
        mImBtnHome.setOnClickListener(this);
        mLilCheckRVButton.setOnClickListener(this);
        mLLHig.setOnClickListener(this);
        mLilGuaranteeRVButton.setOnClickListener(this);
    }

    /**
     * Fills the summary totals from mObligo once the whole request chain has succeeded, then
     * attaches the checks, guarantees and hig lists.
     */
    private void init() {
        // If the first response was null, the totals keep their layout defaults, but the three
        // lists below are still set up from whatever data arrived.
        if (mObligo != null) {

            // This total is shown without any sign, and only the red text colour marks a negative
            // value; the other totals instead put a trailing minus sign after the digits.
            String totalHisgadMasav = String.valueOf(mObligo.getTotalHisgadMasav());
            DecimalFormat df = new DecimalFormat();
            // Formats with at most two fraction digits and the locale's grouping; for example,
            // -1234.567 becomes "-1234.567", the minus is stripped, and in an English-style locale
            // it shows as "1,234.57" after the currency sign.
            df.setMaximumFractionDigits(2);
            if (totalHisgadMasav != null && totalHisgadMasav.contains("-")) {
                totalHisgadMasav = totalHisgadMasav.replace("-", "");
            }
            totalHisgadMasav = totalHisgadMasav != null ? " \u20AA " + df.format(Double.valueOf(totalHisgadMasav)) : "";
            mTvDebtSalesHishgadSum.setText(totalHisgadMasav);
            // The colour test reads the raw number again, because the text has already lost its
            // sign.
            if (mObligo.getTotalHisgadMasav() < 0) {
                mTvDebtSalesHishgadSum.setTextColor(Color.RED);
            }

            // Each remaining total follows one pattern: format the value, and if it is negative,
            // format its absolute value, append "-" and colour it red. For example, -50 gives the
            // formatted 50 followed by "-".
            String totalCreditPaymnents = GeneralMethods.getNumberWithDecimal(mObligo.getTotalCreditPaymnents());
            if (mObligo.getTotalCreditPaymnents() < 0) {
                totalCreditPaymnents = GeneralMethods.getNumberWithDecimal(Math.abs(mObligo.getTotalCreditPaymnents())) + "-";
                mTvDebtCreditPaymentsSum.setTextColor(Color.RED);
            }
            // The currency sign and spacing are added only to a non-null formatted value;
            // otherwise the field is set to an empty string.
            totalCreditPaymnents = totalCreditPaymnents != null ? " \u20AA " + totalCreditPaymnents : "";
            mTvDebtCreditPaymentsSum.setText(totalCreditPaymnents);

            String totalChecks = GeneralMethods.getNumberWithDecimal(mObligo.getTotalChecks());
            if (mObligo.getTotalChecks() < 0) {
                totalChecks = GeneralMethods.getNumberWithDecimal(Math.abs(mObligo.getTotalChecks())) + "-";
                mTvDebtChecksSum.setTextColor(Color.RED);
            }
            totalChecks = totalChecks != null ? " \u20AA " + totalChecks : "";
            mTvDebtChecksSum.setText(totalChecks);

            String totalGuar = GeneralMethods.getNumberWithDecimal(mObligo.getTotalGuar());
            if (mObligo.getTotalGuar() < 0) {
                totalGuar = GeneralMethods.getNumberWithDecimal(Math.abs(mObligo.getTotalGuar())) + "-";
                mTvDebtGuaranteeSum.setTextColor(Color.RED);
            }
            totalGuar = totalGuar != null ? " \u20AA " + totalGuar : "";
            mTvDebtGuaranteeSum.setText(totalGuar);

            String totalOnline = GeneralMethods.getNumberWithDecimal(mObligo.getTotalOnline());
            if (mObligo.getTotalOnline() < 0) {
                totalOnline = GeneralMethods.getNumberWithDecimal(Math.abs(mObligo.getTotalOnline())) + "-";
                mTvDebtGameSysSum.setTextColor(Color.RED);
            }
            totalOnline = totalOnline != null ? " \u20AA " + totalOnline : "";
            mTvDebtGameSysSum.setText(totalOnline);

            String totalTotal = GeneralMethods.getNumberWithDecimal(mObligo.getTotalTotal());
            if (mObligo.getTotalTotal() < 0) {
                totalTotal = GeneralMethods.getNumberWithDecimal(Math.abs(mObligo.getTotalTotal())) + "-";
                mTvDebtSalesTotalDebtSum.setTextColor(Color.RED);
            }
            totalTotal = totalTotal != null ? " \u20AA " + totalTotal : "";
            mTvDebtSalesTotalDebtSum.setText(totalTotal);

            String totalItraObligo = GeneralMethods.getNumberWithDecimal(mObligo.getTotalItraObligo());
            if (mObligo.getTotalItraObligo() < 0) {
                totalItraObligo = GeneralMethods.getNumberWithDecimal(Math.abs(mObligo.getTotalItraObligo())) + "-";
                mTvDebtSalesBalanceSum.setTextColor(Color.RED);
            }
            totalItraObligo = totalItraObligo != null ? " \u20AA " + totalItraObligo : "";
            mTvDebtSalesBalanceSum.setText(totalItraObligo);

            // Shows the last online update date, passed through GeneralMethods.nullCheck.
            mTvDebtGameSysLastUpdate.setText(GeneralMethods.nullCheck(mObligo.getOnlineLogDate()));
        }
        // Binds the lists again now that the chain has stored all four responses; this is the call
        // that first fills them on a fresh view.
        setupDebtChecksAdapter();
        setupGuaranteeAdapter();
        setupHigAdapter();
    }

    private void getObligoData() {

        // The cast and requireNonNull assume the fragment is attached to a BaseActivity; a
        // detached fragment throws here, and another host type throws a ClassCastException.
        if (((BaseActivity) Objects.requireNonNull(getActivity())).isServiceConnected()) {
            ((BaseActivity) getActivity()).setProgressDialog(true, false);
            try {
                ((BaseActivity) getActivity()).getService().getController(VolleyController.class).getObligo(mRetailerNumber, response -> {
                    // The callback can run after the fragment has been detached, so it returns
                    // early rather than touch a missing activity.
                    if (getActivity() == null) return;
                    ((BaseActivity) Objects.requireNonNull(getActivity())).setProgressDialog(false, false);
                    // Stores the totals and starts the next request; the totals are not drawn
                    // until the last request in the chain succeeds and calls init.
                    mObligo = response;
                    getObligoGuar();
                }, error -> {
                    if (getActivity() == null) return;
                    // A timeout is treated as a lost connection: the user is told to connect again
                    // and logged out.
                    if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                        Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).doLogout();
                    } else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                        Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                        ((BaseActivity) getActivity()).doLogout();
                    } else if (error != null && error.toString().contains(getString(R.string.error_volley))) {
                        Toast.makeText(getActivity(), getString(R.string.error_volley), Toast.LENGTH_SHORT).show();
                    }
                    ((BaseActivity) getActivity()).setProgressDialog(false, false);
                });
            } catch (Exception e) {
                // Catches exceptions thrown while sending the request, such as a controller that
                // cannot be obtained, and hides the progress dialog that was just turned on.
                Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                ((BaseActivity) getActivity()).setProgressDialog(false, false);
            }
        }
    }

    /**
     * Second step of the chain, called only from the success callback of getObligoData.
     */
    private void getObligoGuar() {

        if (((BaseActivity) Objects.requireNonNull(getActivity())).isServiceConnected()) {
            ((BaseActivity) getActivity()).setProgressDialog(true, false);
            try {
                ((BaseActivity) getActivity()).getService().getController(VolleyController.class).getObligoGuar(mRetailerNumber, response -> {
                    if (getActivity() == null) return;
                    ((BaseActivity) getActivity()).setProgressDialog(false, false);
                    // Stores the guarantees response and moves on to the checks request.
                    mObligoGuar = response;
                    getObligoChecks();
                }, error -> {
                    if (getActivity() == null) return;
                    if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                        Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).doLogout();
                    } else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                        Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                        ((BaseActivity) getActivity()).doLogout();
                    } else if (error != null) {
                        Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                    }
                    ((BaseActivity) getActivity()).setProgressDialog(false, false);
                });
            } catch (Exception e) {
                Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                ((BaseActivity) Objects.requireNonNull(getActivity())).setProgressDialog(false, false);
            }
        }
    }

    /**
     * Third step, started only after the guarantees response has arrived.
     */
    private void getObligoChecks() {

        if (((BaseActivity) Objects.requireNonNull(getActivity())).isServiceConnected()) {
            ((BaseActivity) getActivity()).setProgressDialog(true, false);
            try {
                ((BaseActivity) getActivity()).getService().getController(VolleyController.class).getObligoChecks(mRetailerNumber, response -> {
                    if (getActivity() == null) return;
                    ((BaseActivity) getActivity()).setProgressDialog(false, false);
                    // Stores the checks response and moves on to the final hig request.
                    mObligoChecks = response;
                    getObligoHig();
                }, error -> {
                    if (getActivity() == null) return;
                    if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                        Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).doLogout();
                    } else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                        Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                        ((BaseActivity) getActivity()).doLogout();
                    } else if (error != null && error.toString().contains(getString(R.string.error_volley))) {
                        Toast.makeText(getActivity(), getString(R.string.error_volley), Toast.LENGTH_SHORT).show();
                    }
                    ((BaseActivity) getActivity()).setProgressDialog(false, false);
                });
            } catch (Exception e) {
                Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                ((BaseActivity) Objects.requireNonNull(getActivity())).setProgressDialog(false, false);
            }
        }
    }

    /**
     * Last step of the chain; its success is the only path that calls init.
     */
    private void getObligoHig() {

        if (((BaseActivity) Objects.requireNonNull(getActivity())).isServiceConnected()) {
            ((BaseActivity) getActivity()).setProgressDialog(true, false);
            try {
                ((BaseActivity) getActivity()).getService().getController(VolleyController.class).getObligoHig(mRetailerNumber, response -> {
                    if (getActivity() == null) return;
                    ((BaseActivity) getActivity()).setProgressDialog(false, false);
                    mObligoHig = response;
                    // All four fields have now been set by successful responses, although any of
                    // them may be null if the server returned a null body.
                    init();
                }, error -> {
                    if (getActivity() == null) return;
                    if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                        Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).doLogout();
                    } else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                        Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                        ((BaseActivity) getActivity()).doLogout();
                    } else if (error != null && error.toString().contains(getString(R.string.error_volley))) {
                        Toast.makeText(getActivity(), getString(R.string.error_volley), Toast.LENGTH_SHORT).show();
                    }
                    ((BaseActivity) getActivity()).setProgressDialog(false, false);
                });
            } catch (Exception e) {
                Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                ((BaseActivity) getActivity()).setProgressDialog(false, false);
            }
        }
    }

    private void setupDebtChecksAdapter() {
        // Builds a new layout manager and adapter on every call, so running again from init
        // replaces the adapter created earlier.
        if (mObligoChecks != null) {
            debtLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            debtAdapter = new PostdatedChecksAdapter(getActivity(), setChecksList());
            rvVisitDebtChecks.setAdapter(debtAdapter);
            rvVisitDebtChecks.setLayoutManager(debtLayoutManager);
            // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own
            // size, which lets it skip some layout passes.
            rvVisitDebtChecks.setHasFixedSize(true);
        }
    }

    private void setupHigAdapter() {
        // Unlike the checks and guarantees setups, this one also checks the inner result list,
        // because it passes that list straight to the adapter.
        if (mObligoHig != null && mObligoHig.getResultData() != null) {
            higLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            // The adapter gets the response list itself, not a converted copy.
            higAdapter = new PostdatedHigAdapter(getActivity(), mObligoHig.getResultData());
            rvVisitDebtHig.setAdapter(higAdapter);
            rvVisitDebtHig.setLayoutManager(higLayoutManager);
            rvVisitDebtHig.setHasFixedSize(true);
        }
    }

    private void setupGuaranteeAdapter() {

        // Requires mObligoGuar to be set; setGuaranteeList then reads its result list without a
        // further null check.
        if (mObligoGuar != null) {
            guaranteeLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            guaranteeAdapter = new GuaranteeAdapter(getActivity(), setGuaranteeList());
            rvVisitDebtGuarantee.setAdapter(guaranteeAdapter);
            rvVisitDebtGuarantee.setLayoutManager(guaranteeLayoutManager);
            rvVisitDebtGuarantee.setHasFixedSize(true);
        }
    }

    /**
     * Converts each guarantee row into a Guarantee with its date, its amount formatted by
     * getNumberWithDecimal and the same fixed label string; an empty response list gives an empty
     * list.
     */
    private List<Guarantee> setGuaranteeList() {
        List<Guarantee> list = new ArrayList<>();
        for (int i = 0; i < mObligoGuar.getResultDataGuar().size(); i++) {
            // Inserting at index i appends, because the list grows by one each pass in order.
            list.add(i, new Guarantee(GeneralMethods.nullCheck(mObligoGuar.getResultDataGuar().get(i).getValueDate()),
                    GeneralMethods.getNumberWithDecimal(mObligoGuar.getResultDataGuar().get(i).getTotalAmount()), "ישירה/נגדית"));
        }
        return list;
    }

    /**
     * Converts each postdated check row into a PostdatedChecks with its date and formatted amount,
     * keeping the response order.
     */
    private List<PostdatedChecks> setChecksList() {
        List<PostdatedChecks> list = new ArrayList<>();
        for (int i = 0; i < mObligoChecks.getResultDataChecks().size(); i++) {
            list.add(i, new PostdatedChecks(GeneralMethods.nullCheck(mObligoChecks.getResultDataChecks().get(i).getValueDate()),
                    GeneralMethods.getNumberWithDecimal(mObligoChecks.getResultDataChecks().get(i).getTotalAmount())));
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        // Each case toggles one section between VISIBLE and GONE and shows drop_up while open and
        // drop_down while closed.
        switch (v.getId()) {
            case R.id.btnVisitDebtHome:
                // Returns to the previous back stack entry instead of starting a new screen.
                getFragmentManager().popBackStack();
                break;
            case R.id.lilDebtCheckRVButton:
                if (mLilCheckOpenRV.getVisibility() != View.VISIBLE) {
                    mLilCheckOpenRV.setVisibility(View.VISIBLE);
                    imgDebtChecksArrow.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drop_up, null));
                } else {
                    mLilCheckOpenRV.setVisibility(View.GONE);
                    imgDebtChecksArrow.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drop_down, null));
                }
                break;
            case R.id.lilDebtGuaranteeRVButton:
                if (mLilGuaranteeOpenRV.getVisibility() != View.VISIBLE) {
                    mLilGuaranteeOpenRV.setVisibility(View.VISIBLE);
                    imgDebtGuaranteeArrow.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drop_up, null));
                } else {
                    mLilGuaranteeOpenRV.setVisibility(View.GONE);
                    imgDebtGuaranteeArrow.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drop_down, null));
                }
                break;
            case R.id.tv_hishgad_hig:
                // The hig section toggles the RecyclerView itself, while the other two sections
                // toggle a wrapping layout.
                if (rvVisitDebtHig.getVisibility() != View.VISIBLE) {
                    rvVisitDebtHig.setVisibility(View.VISIBLE);
                    imgDebtSalesHishgadArrow.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drop_up, null));
                } else {
                    rvVisitDebtHig.setVisibility(View.GONE);
                    imgDebtSalesHishgadArrow.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drop_down, null));
                }
                break;
        }
    }
}
