/*
 * Lists retailers from application-wide lists and narrows them by a free-text query, a filter
 * spinner and a distribution-channel spinner. onCreateView reads the arguments, binds the views,
 * loads the source list into mRetailerList and the working copy mSearchRetailersArray, then wires
 * the search box and both spinners. Spinner selections rebuild the adapter through filterList over
 * mRetailerList, combined with the current query. Typing goes through onQueryTextChange, which
 * filters the working copy. A tapped retailer is either toggled in the add-task screen, or saved
 * to preferences before the fragment navigates.
 */
package com.lorriria.pais.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.activity.AddTaskActivity;
import com.lorriria.pais.adapter.RetailerSearchAdapter;
import com.lorriria.pais.interfaces.IRetailerSearchListener;
import com.lorriria.pais.object.ComplexPreferences;
import com.lorriria.pais.services.objects.response.ResponseRetailerData;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;

import java.util.ArrayList;
import java.util.Objects;

public class RetailerSearchFragment extends Fragment implements IRetailerSearchListener, SearchView.OnQueryTextListener {

    public static final String TAG = RetailerSearchFragment.class.getSimpleName();
    /**
     * Indexes of the distribution spinner: 0, 1 and 2 map onto these values in
     * setDistributionSpinner, and filterList compares distributionChannel against them.
     */
    private static final int BITAN = 0;
    private static final int DALPAK = 1;
    private static final int HANUT = 2;
    /**
     * Filter modes stored in filterActivated. Each value equals the filter spinner position that
     * selects it, so position 2 gives DISTRIBUTION_CHANNEL_FILTER.
     */
    public static final int NO_FILTER = 0;
    public static final int RETAILER_WITH_NO_VISITS_FILTER = 1;
    public static final int DISTRIBUTION_CHANNEL_FILTER = 2;
    public static final int RETAILER_MARKED_AS_NO_SCHEDULING = 3;
    public static final int RETAILER_MARKED_AS_DO_SCHEDULING = 4;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RetailerSearchAdapter searchAdapter;
    private SearchView searchView;
    /**
     * Length of the query seen on the previous onQueryTextChange call; a shorter new query tells
     * the method to refill the working list.
     */
    private int searchLength = 0;
    private Spinner filtersSpinner;
    private int distributionChannel;
    /**
     * Holds the list returned by the BaseApplication getter. filterList and the index-based
     * isFoundInCell both read it, so indexes from one apply to the other.
     */
    private ArrayList<ResponseRetailerData> mRetailerList;
    private int filterActivated;
    private static final String IS_FROM_ADD_UPDATE_VISIT = "isFromAddUpdateVisit";
    private boolean isAddUpdateVisit;
    /**
     * Working list for the text search, filled from the same source as mRetailerList and refilled
     * whenever the query shrinks or is cleared.
     */
    private ArrayList<ResponseRetailerData> mSearchRetailersArray = new ArrayList<>();
    private TextView mTxvLoadingDataErr;

    /**
     * Stores only the visit flag; onCreateView reads "caller" from the same bundle with a default
     * of 0 when it is absent.
     */
    public static RetailerSearchFragment newInstance(boolean isAddUpdateVisit) {
        RetailerSearchFragment fragment = new RetailerSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_FROM_ADD_UPDATE_VISIT, isAddUpdateVisit);
        fragment.setArguments(bundle);
        return fragment;
    }

    private Spinner distributionChannelsSpinner;
    private LinearLayout distributionChannelsLayout;
    private LinearLayout mLilFilterRetailers;
    private LinearLayout mLilSelectRetailersTitle;
    private int caller;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_retailer_search, container, false);
        // getArguments() is dereferenced directly, so the fragment expects to be created with an
        // arguments bundle, as newInstance does.
        caller = getArguments().getInt("caller", 0);
        isAddUpdateVisit = getArguments().getBoolean(IS_FROM_ADD_UPDATE_VISIT, false);
        // initUI must run before getRetailersList, which shows or hides mTxvLoadingDataErr and
        // would otherwise touch an unbound field.
        initUI(view);
        /* get retailers list */
        getRetailersList();
        setSearchView();
        setRecyclerView();
        setDistributionSpinner(); // bitan, dalpak, hanut
        setFilterSpinner();
        return view;
    }

    /* the source list depends on whether this screen was opened from adding/updating a visit */
    private void getRetailersList() {
        // From an add/update-visit flow the assigned-retailers list is used with no loading check.
        // Otherwise the full list is used only once it exists and BaseApplication is not still
        // waiting for it. In that case mRetailerList stays null and the error text is shown.
        if (isAddUpdateVisit) {
            mSearchRetailersArray.addAll(BaseApplication.getmAssignRetailersList());
            mRetailerList = BaseApplication.getmAssignRetailersList();
        } else {
            if (BaseApplication.getmRetailersList() != null && !BaseApplication.isWaitingToGetRetailers()) {
                mTxvLoadingDataErr.setVisibility(View.GONE);
                mSearchRetailersArray.addAll(BaseApplication.getmRetailersList());
                mRetailerList = BaseApplication.getmRetailersList();
            } else {
                mTxvLoadingDataErr.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initUI(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.RecyclerViewSearch);
        mTxvLoadingDataErr = view.findViewById(R.id.txv_tryAgainLater_err);
        distributionChannelsSpinner = (Spinner) view.findViewById(R.id.FragmentRetailerSearchDistributionChannnelSpinner);
        distributionChannelsLayout = view.findViewById(R.id.FragmentRetailerSearchDistributionChannnelLayout);
        mLilFilterRetailers = view.findViewById(R.id.lilFilterRetailers);
        mLilSelectRetailersTitle = view.findViewById(R.id.lilSelectRetailersTitle);
        searchView = (SearchView) view.findViewById(R.id.SearchViewSearch);
        filtersSpinner = (Spinner) view.findViewById(R.id.FragementSearchListSpin);

        // opened from the add task screen
        if (caller == Consts.CALLER_NEW_TASK) {
            if (mLilFilterRetailers != null) {
                mLilFilterRetailers.setVisibility(View.GONE);
            }
            if (mLilSelectRetailersTitle != null) {
                mLilSelectRetailersTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setFilterSpinner() {
        filtersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Maps the spinner position to a filter mode; only the distribution-channel mode
                // shows the channel spinner layout.
                switch (position) {
                    case 0: // no filter
                        distributionChannelsLayout.setVisibility(View.GONE);
                        filterActivated = NO_FILTER;
                        break;
                    case 1: // retailers with no visits
                        distributionChannelsLayout.setVisibility(View.GONE);
                        filterActivated = RETAILER_WITH_NO_VISITS_FILTER;
                        break;
                    case 2: // distribution channels
                        distributionChannelsLayout.setVisibility(View.VISIBLE);
                        filterActivated = DISTRIBUTION_CHANNEL_FILTER;
                        break;
                    case 3: // retailers marked as DO NOT CREATE SCHEDULING
                        distributionChannelsLayout.setVisibility(View.GONE);
                        filterActivated = RETAILER_MARKED_AS_NO_SCHEDULING;
                        break;
                    case 4: // retailers marked as DO CREATE SCHEDULING
                        distributionChannelsLayout.setVisibility(View.GONE);
                        filterActivated = RETAILER_MARKED_AS_DO_SCHEDULING;
                        break;
                    default:
                }
                filterList(filterActivated, mRetailerList, searchView.getQuery().toString());
                //set Adapter
                setRetailerSearchAdapter(filterList(filterActivated, mRetailerList, searchView.getQuery().toString()));
                hideKeyBoard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                hideKeyBoard();
            }
        });
    }

    /**
     * Returns a new list and never changes retailerList. A null source gives an empty list, and an
     * unknown mode falls to default and also gives an empty list.
     */
    private ArrayList<ResponseRetailerData> filterList(int whatToFilter, ArrayList<ResponseRetailerData> retailerList, String s) {
        ArrayList<ResponseRetailerData> filteredList = new ArrayList<>();
        if (retailerList != null) {
            switch (whatToFilter) {
                case NO_FILTER:
                    if (retailerList != null) {
                        for (int i = 0; i < retailerList.size(); i++) {
                            // The index-based isFoundInCell reads mRetailerList at i, which
                            // matches retailerList here because both callers pass mRetailerList.
                            if (isFoundInCell(s, i)) {
                                filteredList.add(retailerList.get(i));
                            }
                        }
                    }
                    break;
                case RETAILER_WITH_NO_VISITS_FILTER:
                    for (int i = 0; i < retailerList.size(); i++) {
                        // A retailer with no next visit date counts as having no visits.
                        if (retailerList.get(i).getmNextDate() == null) {
                            if (isFoundInCell(s, i)) {
                                filteredList.add(retailerList.get(i));
                            }
                        }
                    }
                    break;
                // These two scheduling cases keep retailers by isToAssign alone: false for "no
                // scheduling", true for "do scheduling", and the query text is not consulted.
                case RETAILER_MARKED_AS_NO_SCHEDULING:

                    for (ResponseRetailerData retailer : mRetailerList){
                        if (!retailer.isToAssign()){
                            filteredList.add(retailer);
                        }
                    }

                    break;
                case RETAILER_MARKED_AS_DO_SCHEDULING:

                    for (ResponseRetailerData retailer : mRetailerList){
                        if (retailer.isToAssign()){
                            filteredList.add(retailer);
                        }
                    }

                    break;
                case DISTRIBUTION_CHANNEL_FILTER:
                    // Each channel keeps retailers whose distribution type name equals a fixed
                    // string, and then applies the query; any channel value other than BITAN or
                    // DALPAK takes the last branch.
                    if (distributionChannel == BITAN) {
                        for (int i = 0; i < retailerList.size(); i++) {
                            if (retailerList.get(i).getmDistTypeName().equals("ביתן")) {
                                if (isFoundInCell(s, i)) {
                                    filteredList.add(retailerList.get(i));
                                }
                            }
                        }

                    } else if (distributionChannel == DALPAK) {
                        for (int i = 0; i < retailerList.size(); i++) {
                            if (retailerList.get(i).getmDistTypeName().equals("דלפק")) {
                                if (isFoundInCell(s, i)) {
                                    filteredList.add(retailerList.get(i));
                                }
                            }
                        }
                    } else {//HANUT
                        for (int i = 0; i < retailerList.size(); i++) {
                            if (retailerList.get(i).getmDistTypeName().equals("חנות")) {
                                if (isFoundInCell(s, i)) {
                                    filteredList.add(retailerList.get(i));
                                }
                            }
                        }
                    }
                    break;
                default:
            }

        }
        return filteredList;
    }


    private void setDistributionSpinner() {
        distributionChannelsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Selecting a channel forces the distribution-channel filter mode (value 2) even
                // if the filter spinner shows another mode.
                filterActivated = 2;
                if (position == 0) { // bitan
                    distributionChannel = 0;
                } else if (position == 1) { // dalpak
                    distributionChannel = 1;
                } else { //hanut
                    distributionChannel = 2;
                }
                // Refiltering uses the current query, so switching channels keeps the typed text
                // in effect.
                setRetailerSearchAdapter(filterList(filterActivated, mRetailerList, searchView.getQuery().toString()));
                hideKeyBoard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setSearchView() {
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
            // Returning false keeps the SearchView's own close handling after the keyboard is
            // hidden.
            searchView.setOnCloseListener(() -> {
                hideKeyBoard();
                return false;
            });
            // Tapping anywhere on the collapsed search view expands it for typing.
            searchView.setOnClickListener(view -> searchView.setIconified(false));
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // searchLength holds the previous query's length. When the query gets shorter or is
        // cleared, the working list is refilled from the source list before any filtering.
        if (s.length() < searchLength || s.length() == 0) {
            mSearchRetailersArray.clear();
            if (mRetailerList != null) {
                mSearchRetailersArray.addAll(mRetailerList);
            }
        }
        // An empty query shows the whole working list in a new adapter built over a copy, so the
        // adapter and mSearchRetailersArray do not share one list.
        if (s.length() == 0) {
            searchView.setQueryHint(getResources().getString(R.string.free_search));
            searchAdapter = new RetailerSearchAdapter(new ArrayList<>(mSearchRetailersArray), getContext(), RetailerSearchFragment.this, caller);
            recyclerView.setAdapter(searchAdapter);
        } else {
            searchView.setQueryHint(s);
        }

        // Queries of one character update only the hint and do not filter. With 2 or more
        // characters the working list is filtered; for example, going from "abc" to "ab" first
        // refills the list, then filters on "ab".
        if (s.length() >= 2) {
            ArrayList<ResponseRetailerData> filteredList = filter(mSearchRetailersArray, s);
            // Small results are animated into the existing adapter. If the result has 350 or more
            // items, or the working list has 400 or more, a new adapter replaces it instead, e.g.
            // a working list of 500 always gets a new adapter.
            if (filteredList.size() < 350 && mSearchRetailersArray.size() < 400) {
                searchAdapter.animateTo(filteredList);
                recyclerView.scrollToPosition(0);
            } else {
                searchAdapter = new RetailerSearchAdapter(filteredList, getContext(), RetailerSearchFragment.this, caller);
                recyclerView.setAdapter(searchAdapter);
            }
        }
        // Saved after handling, so the next call can tell whether the query grew or shrank.
        searchLength = s.length();
        return true;
    }

    /**
     * Lowercases the query once, so the model-based isFoundInCell can compare lowercased text
     * fields without lowering the query again.
     */
    private ArrayList<ResponseRetailerData> filter(ArrayList<ResponseRetailerData> models, String query) {
        query = query.toLowerCase();
        final ArrayList<ResponseRetailerData> filteredList = new ArrayList<>();
        for (ResponseRetailerData model : models) {
            if (isFoundInCell(query, model)) {
                filteredList.add(model);
            }
        }
        return filteredList;
    }

    /**
     * Checks fields in order and returns on the first match. Only the store name is checked for
     * null. The query comes lowercased, so the text fields are compared lowercased.
     */
    private boolean isFoundInCell(String s, ResponseRetailerData model) {
        // Numeric-looking fields (user number, TZ, mobile, phone) are compared as-is, so only the
        // name, city, address and store name are case-insensitive.
        if (model.getmName().toLowerCase().contains(s)) {
            return true;
        } else if (Integer.toString(model.getmUserNo()).contains(s)) {
            return true;
        } else if (model.getmTZ().contains(s)) {
            return true;
        } else if (model.getmMobile().contains(s)) {
            return true;
        } else if (model.getmPhone().contains(s)) {
            return true;
        } else if (model.getmCity().toLowerCase().contains(s)) {
            return true;
        } else if (model.getmAddress().toLowerCase().contains(s)) {
            return true;
        } else if (model != null && model.getStoreName() != null && model.getStoreName().toLowerCase().contains(s)) {
            return true;
        }
        return false;
    }

    /**
     * Sets a new layout manager and item animator on every call, as well as a new adapter over the
     * given list.
     */
    private void setRetailerSearchAdapter(ArrayList<ResponseRetailerData> retailersList) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            searchAdapter = new RetailerSearchAdapter(retailersList, getContext(), RetailerSearchFragment.this, caller);
            recyclerView.setAdapter(searchAdapter);
        }
    }

    /**
     * Lowercases the query itself because filterList passes the raw SearchView text. The caller
     * must give an index valid in mRetailerList.
     */
    private boolean isFoundInCell(String s, int index) {
        s = s.toLowerCase();
        //above distributor - only retailer name or full address is matched
        if (BaseApplication.getIsAboveDistributor()) {
            if (mRetailerList.get(index).getmName().toLowerCase().contains(s)) {
                return true;
            } else if (mRetailerList.get(index).getmFullAddress().toLowerCase().contains(s)) {
                return true;
            }
        } else {
            if (mRetailerList.get(index).getmName().toLowerCase().contains(s)) {
                return true;
            } else if (Integer.toString(mRetailerList.get(index).getmUserNo()).contains(s)) {
                return true;
            } else if (mRetailerList.get(index).getmTZ().contains(s)) {
                return true;
            } else if (mRetailerList.get(index).getmMobile().contains(s)) {
                return true;
            } else if (mRetailerList.get(index).getmPhone().contains(s)) {
                return true;
            } else if (mRetailerList.get(index).getmCity().toLowerCase().contains(s)) {
                return true;
            } else if (mRetailerList.get(index).getmAddress().toLowerCase().contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets the channel and filter mode to their first entries, matching the spinners' first
     * positions.
     */
    private void setRecyclerView() {
        distributionChannel = 0;
        filterActivated = NO_FILTER;
        ArrayList<ResponseRetailerData> listOfRetailers = new ArrayList<>();
        // The initial adapter always shows the full BaseApplication retailer list, even in the
        // add/update-visit flow, until a spinner or query rebuilds it.
        if (BaseApplication.getmRetailersList() != null && BaseApplication.getmRetailersList().size() > 0) {
            listOfRetailers.addAll(BaseApplication.getmRetailersList());
        }
        searchAdapter = new RetailerSearchAdapter(listOfRetailers, getContext(), RetailerSearchFragment.this, caller);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(searchAdapter);
        // Returning false lets the RecyclerView still handle the touch as a scroll or click after
        // the keyboard is hidden.
        recyclerView.setOnTouchListener((view1, motionEvent) -> {
            hideKeyBoard();
            return false;
        });
    }

    @Override
    public void onRetailerSelected(int position, ResponseRetailerData retailer) {
        // For the new-task caller a tap toggles the retailer in AddTaskActivity, and the whole
        // list is redrawn; a null retailer only triggers the redraw.
        if (caller == Consts.CALLER_NEW_TASK) {
            if (retailer != null) {
                ((AddTaskActivity) Objects.requireNonNull(getActivity())).addOrRemoveSelectedRetailer(retailer);
            }
            searchAdapter.notifyDataSetChanged();
        } else {
            // Otherwise the retailer is written to private preferences under "retailer" and
            // committed before any navigation.
            isAddUpdateVisit = getArguments().getBoolean(IS_FROM_ADD_UPDATE_VISIT, false);
            hideKeyBoard();
            FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
            ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(getActivity(), "complex_prefs", Context.MODE_PRIVATE);
            complexPreferences.putObject("retailer", retailer);
            complexPreferences.commit();

            // From an add/update-visit flow the fragment pops back to the previous back-stack
            // entry. Otherwise it replaces the search container with the retailer's detail
            // fragment, built from its user number and pos id, and adds the transaction to the
            // back stack so Back returns here.
            if (isAddUpdateVisit) {
                fm.popBackStack();
            } else {
                fm.beginTransaction()
                        .replace(R.id.fragmentContainerSearch, RetailerFragment.newInstance(retailer.getmUserNo(), retailer.getmPosId()), "RetailerFragment").addToBackStack("RetailerFragment")
                        .commit();
            }
        }
    }

    private void hideKeyBoard() {
        // Hides the keyboard only when some view has focus, using that view's window token; with
        // no focused view nothing happens.
        InputMethodManager inputMethodManger = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            inputMethodManger.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onPhoneClicked(String phoneNumber) {
        // Uses a tel: URI with ACTION_VIEW, so the system opens a phone handler with the number
        // rather than placing the call directly.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }
}
