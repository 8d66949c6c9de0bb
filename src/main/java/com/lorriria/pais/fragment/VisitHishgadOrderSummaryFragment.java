/*
 * Shows a retailer's pending card order, split into immediate supply and in-order supply, and
 * sends it to the server. onCreateView reads the arguments, loads the cart saved in
 * ComplexPreferences under a key built from the retailer number, fills the totals, builds the
 * commission spinner and builds both expandable lists, in that order. Tapping a list row opens
 * HishgadOrderDialog, whose listener reloads the cart from preferences and redraws the affected
 * totals and list. The order button builds one HishgadOrder per card and posts them through
 * VolleyController; a reply other than -1 clears the saved cart entries and closes the order
 * screens. A camera result handler also uploads a downsized photo for the retailer.
 */
package com.lorriria.pais.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.TimeoutError;
import com.lorriria.pais.R;
import com.lorriria.pais.activity.BaseActivity;
import com.lorriria.pais.activity.RetailerActivity;
import com.lorriria.pais.activity.VisitActivity;
import com.lorriria.pais.dialogs.HishgadOrderDialog;
import com.lorriria.pais.interfaces.IPopFragment;
import com.lorriria.pais.interfaces.IisFromGirudim;
import com.lorriria.pais.object.ComplexPreferences;
import com.lorriria.pais.object.InOrderHishgadCardArrayList;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.HishgadOrder;
import com.lorriria.pais.services.objects.request.RequestOrderHishgad;
import com.lorriria.pais.services.objects.request.RequestUserPhotos;
import com.lorriria.pais.services.objects.response.DistTypes;
import com.lorriria.pais.services.objects.response.ResponseHishgad;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.ImageHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class VisitHishgadOrderSummaryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static final String TAG = "VisitHishgadOrderSummaryFragment";

    public static final int NO_SUMMARY = 0;
    public static final int IMMEDIATE_SUMMARY = 1;
    public static final int IN_ORDER_SUMMARY = 2;

    /**
     * Opened in onCreateView with the "complex_prefs" name; it holds both the retailer's cart and
     * its hishgad response under retailer-number keys.
     */
    private ComplexPreferences complexPreferences;
    private long mPromoterNo;
    /**
     * Read from the arguments; besides going into requests, it prefixes every preference key, e.g.
     * retailer 1234 gives "1234IN_ORDER_HISHGAD".
     */
    private long mRetailerNo;
    private boolean mIsFromVisit = false;
    private boolean mIsFromBusinessInfo;
    private Spinner spinner;
    private TextView immediateTotalPackages, inOrderTotalPackages,
            immediateTotalPrice, inOrderTotalPrice,
            totalAmount, totalAmountAfterCommission,
            orderBtn;
    private LinearLayout immediateLayout, orderLayout,
            dropDownImmediateLayout, dropDownOrderLayout;
    private ImageView dropDownImmediate, dropDownOrder;
    private ImageView backBtn;
    private ImageView addPictureBtn;
    /**
     * Downsized, reoriented camera image that onActivityResult builds and uploads.
     */
    private Bitmap picture;
    /**
     * The cart shown on screen, or null when nothing is saved for this retailer; most display
     * methods check for null and then show nothing.
     */
    private InOrderHishgadCardArrayList inOrderHishgadSavedObject;
    private ResponseHishgad responseHishgad;
    /**
     * Copy of the response's distribution types; setCommissionsList reads their commissions.
     */
    private DistTypes[] distTypes;
    /**
     * Spinner labels such as "10%", with the response's own commission always first.
     */
    private ArrayList<String> commissions;
    /**
     * Camera output file read back in onActivityResult; it is not assigned anywhere in this class.
     */
    private File outputFile;
    /**
     * Callback with an empty body, handed to every HishgadOrderDialog opened from the two lists.
     */
    private IisFromGirudim mIisFromGirudim = success -> {
    };
    /**
     * The order screen that opened this summary. It is told to close itself once an order is sent.
     */
    private IPopFragment mIPopFragment;
    /**
     * Kept null on purpose so that list rows are inflated without a parent and then attached with
     * addView.
     */
    private ViewGroup nullViewGroup;

    /**
     * The pop callback is stored straight on the new instance, while the other values go into the
     * arguments Bundle. The "isFromNew" key carries isFromBusinessInfo, and getIntentExtras must
     * read back the same key names.
     */
    public static VisitHishgadOrderSummaryFragment newInstance(ResponseHishgad responseHishgad, long retailerNo, long promoterNo, boolean isFromVisit, IPopFragment IPopFragment, boolean isFromBusinessInfo) {
        Bundle args = new Bundle();
        VisitHishgadOrderSummaryFragment visitHishgadOrderSummaryFragment = new VisitHishgadOrderSummaryFragment();
        args.putParcelable("ResponseHishgad", responseHishgad);
        args.putLong("mRetailerNo", retailerNo);
        args.putLong("mPromoterNo", promoterNo);
        args.putBoolean("mIsFromVisit", isFromVisit);
        args.putBoolean("isFromNew", isFromBusinessInfo);
        visitHishgadOrderSummaryFragment.setArguments(args);
        visitHishgadOrderSummaryFragment.mIPopFragment = IPopFragment;
        return visitHishgadOrderSummaryFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK, such as a cancelled capture, is ignored, and the
        // request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            // Imposta un'immagine di dimensione ridotta
            String filePath = Uri.fromFile(outputFile).getPath();
            // Decodes the captured file with sampling bounded by 400 by 400, so the upload stays
            // small.
            Bitmap bitmap = ImageHelper.decodeSampledBitmapFromFile(filePath, Bitmap.Config.ARGB_8888, 400, 400);

            picture = ImageHelper.orientFromExif(bitmap, 6);
            BaseActivity baseActivity = (BaseActivity) getActivity();
            try {
                // Builds the photo upload for this retailer. The file name takes the current time
                // in milliseconds so that successive photos get distinct names.
                RequestUserPhotos requestUserPhotos = new RequestUserPhotos(mRetailerNo, "", picture, -1, "picture" + Calendar.getInstance().getTimeInMillis() + ".jpg", null);
                baseActivity.getService().getController(VolleyController.class).postUserPhotos(requestUserPhotos, null,
                        response -> {
                            Toast.makeText(getContext(), getResources().getString(R.string.image_uploded_seccessfuly),
                                    Toast.LENGTH_LONG).show();
                        },
                        error -> {
                            // A session-expired status ends the login session. The other branch
                            // shows a toast only when the error text contains the shared volley
                            // error string; any other error is silent.
                            if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                ((BaseActivity) getActivity()).doLogout();
                            } else if (error != null && error.toString().contains(getString(R.string.error_volley))) {
                                Toast.makeText(getContext(), getString(R.string.error_volley), Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps below run in a fixed order. The arguments must be read before responseHishgad
        // and mRetailerNo are used, the views must be bound before the setters run, and the
        // commission list must exist before the spinner adapter is built.
        View view = inflater.inflate(R.layout.fragment_visit_hishgad_order_summary, container, false);
        nullViewGroup = null;
        getIntentExtras();
        // Throws if the arguments carried no response or it has no distribution types, because
        // both calls dereference them.
        distTypes = Arrays.copyOf(responseHishgad.getmDistTypes(), responseHishgad.getmDistTypes().length);
        complexPreferences = ComplexPreferences.getComplexPreferences(getActivity(), "complex_prefs", Context.MODE_PRIVATE);
        // Returns null when no cart is stored under this retailer's key, and the later steps then
        // leave the totals and lists empty.
        inOrderHishgadSavedObject = complexPreferences.getObject(mRetailerNo + "IN_ORDER_HISHGAD", InOrderHishgadCardArrayList.class);
        initUI(view);
        setButtonsClicks();
        setHishgadSavedObject();
        setCommissionsList();
        setCommissionsSpinner();
        setUpImmediateSupplyDropDrown();
        setUpInOrderSupplyDropDown();
        return view;
    }

    /**
     * Without arguments every field keeps its default: both numbers stay 0 and responseHishgad
     * stays null.
     */
    private void getIntentExtras() {

        if (getArguments() != null) {
            mRetailerNo = getArguments().getLong("mRetailerNo");
            mIsFromVisit = getArguments().getBoolean("mIsFromVisit", false);
            mIsFromBusinessInfo = getArguments().getBoolean("isFromNew", false);
            mPromoterNo = getArguments().getLong("mPromoterNo");
            responseHishgad = getArguments().getParcelable("ResponseHishgad");
        }
    }

    private void initUI(View view) {
        immediateTotalPackages = view.findViewById(R.id.FragmentVisitHishgadOrderSummaryImmediateTotalPackages);
        inOrderTotalPackages = view.findViewById(R.id.FragmentVisitHishgadOrderSummaryInOrderTotalPackages);
        immediateTotalPrice = view.findViewById(R.id.FragmentVisitHishgadOrderSummaryImmediateTotalPrice);
        inOrderTotalPrice = view.findViewById(R.id.FragmentVisitHishgadOrderSummaryInOrderTotalPrice);
        totalAmount = view.findViewById(R.id.FragmentVisitHishgadOrderSummaryTotalAmount);
        totalAmountAfterCommission = view.findViewById(R.id.FragmentVisitHishgadOrderSummaryAfterCommission);
        immediateLayout = view.findViewById(R.id.FragmentVisitHishgadOrderSummaryImmediateLayout);
        orderLayout = view.findViewById(R.id.FragmentVisitHishgadOrderSummaryOrderLayout);
        dropDownImmediateLayout = view.findViewById(R.id.FragmentVisitHishgadOrderSummaryImmediateDDLayout);
        dropDownOrderLayout = view.findViewById(R.id.FragmentVisitHishgadOrderSummaryOrderDDLayout);
        dropDownImmediate = view.findViewById(R.id.FragmentVisitHishgadOrderSummaryImmediateDDArrow);
        dropDownOrder = view.findViewById(R.id.FragmentVisitHishgadOrderSummaryOrderDDArrow);
        backBtn = view.findViewById(R.id.FragmentVisitHishgadOrderSummaryBackBtn);
        orderBtn = view.findViewById(R.id.FragmentVisitHishgadOrderSummaryOrderBtn);
        spinner = view.findViewById(R.id.FragmentVisitHishgadOrderSummaryCommissionSpinner);
    }

    private void setButtonsClicks() {
        orderBtn.setOnClickListener(this);
        immediateLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    /**
     * Fills the package and price totals for both supply kinds and the grand total. The
     * after-commission total is left to onItemSelected.
     */
    private void setHishgadSavedObject() {
        if (inOrderHishgadSavedObject != null) {
            // The blank_space format takes two arguments, the count and the parcels word.
            immediateTotalPackages.setText(getString(R.string.blank_space,
                    String.valueOf(inOrderHishgadSavedObject.getTotalPackagesImmediateSupply()),
                    getString(R.string.parcels)));
            inOrderTotalPackages.setText(getString(R.string.blank_space,
                    String.valueOf(inOrderHishgadSavedObject.getTotalPackagesInOrderSupply()),
                    getString(R.string.parcels)));
            // Totals are turned into strings and passed to Consts for the currency sign.
            immediateTotalPrice.setText(Consts.getStringWithIlsSign(inOrderHishgadSavedObject.getTotalPriceImmediateSupply() + ""));
            inOrderTotalPrice.setText(Consts.getStringWithIlsSign(inOrderHishgadSavedObject.getTotalPriceInOrderSupply() + ""));
            totalAmount.setText(Consts.getStringWithIlsSign(inOrderHishgadSavedObject.getTotalAmount() + ""));
        }
    }

    /**
     * For example, a base of 10 with distribution types 10, 15 and 15 gives "10%", "15%", "15%".
     * Only values equal to the base are dropped, so repeats among the types stay.
     */
    private void setCommissionsList() {
        commissions = new ArrayList<>();
        commissions.add(responseHishgad.getmCommission() + "%");

        for (DistTypes distType : distTypes) {
            if (distType.getmCommission() != responseHishgad.getmCommission()) {
                commissions.add(distType.getmCommission() + "%");
            }
        }
    }

    private void setCommissionsSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getContext(),
                android.R.layout.simple_list_item_1,
                commissions.toArray(new String[commissions.size()]));
        // Registering this fragment as listener means the initial selection, position 0 (the base
        // commission), also reaches onItemSelected once the spinner is laid out.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Rebuilds the immediate-supply list from the current cart and runs again after each dialog
     * change, so old rows are removed first.
     */
    private void setUpImmediateSupplyDropDrown() {
        // Aggiungi immediateSupplyCards all'immediatesupplyDDLayout con immediateSupplyLayouts
        if (dropDownImmediateLayout.getChildCount() > 0) {
            dropDownImmediateLayout.removeAllViews();
        }
        if (inOrderHishgadSavedObject != null) {
            for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                // rimuovi le carte con inimmediatesupply == 0
                if (inOrderHishgadSavedObject.hasImmediateOrder(i)) {
                    // requireActivity throws if the fragment is detached, unlike getActivity used
                    // in the other list.
                    View view = requireActivity().getLayoutInflater().inflate(R.layout.item_hishgad_supply, nullViewGroup);
                    ((TextView) view.findViewById(R.id.ItemHishgadSupplyCardName)).setText(inOrderHishgadSavedObject.getName(i));
                    ((TextView) view.findViewById(R.id.ItemHishgadSupplyQuantity)).setText(inOrderHishgadSavedObject.getImmediateSupply(i) + "(" +
                            inOrderHishgadSavedObject.getPiecesInUnit(i) + " " + getActivity().getResources().getString(R.string.cards) + ")");
                    ((TextView) view.findViewById(R.id.ItemHishgadSupplyPrice)).setText(Consts.getStringWithIlsSign(inOrderHishgadSavedObject.getImmediateTotalPrice(i) + ""));
                    ImageView cardPic = view.findViewById(R.id.ItemHishgadSupplyCardPic);
                    // Copies the loop index into a local so each click lambda keeps its own row
                    // position.
                    int clickedItemNum = i;
                    view.setOnClickListener(v -> {
                        int cardId = (int) inOrderHishgadSavedObject.getId(clickedItemNum);
                        // Opens the editor for this row with type 1. The listener's type 1 branch
                        // refreshes the immediate-supply figures and this list.
                        HishgadOrderDialog hishgadOrderDialog = new HishgadOrderDialog(v.getContext(), responseHishgad, clickedItemNum, 0,
                                false, 1,
                                new HishgadSummarySupplyLisener(), mRetailerNo, cardId, mIsFromBusinessInfo,
                                false, mIisFromGirudim);
                        hishgadOrderDialog.show();
                    });
                    dropDownImmediateLayout.addView(view);
                }
            }
        }
    }

    /**
     * Builds one row per card in the cart, showing its in-order quantity and price, and runs again
     * after type 2 dialog changes.
     */
    private void setUpInOrderSupplyDropDown() {
        // Aggiungi inorderSupplyCards all'inorderSupplyDDLayout con inorderSupplyLayouts
        if (dropDownOrderLayout.getChildCount() > 0) {
            dropDownOrderLayout.removeAllViews();
        }
        // The null check sits in the loop condition, so a missing cart yields zero iterations
        // instead of an exception.
        for (int i = 0; inOrderHishgadSavedObject != null && i < inOrderHishgadSavedObject.getSize(); i++) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_hishgad_supply, nullViewGroup);
            ((TextView) view.findViewById(R.id.ItemHishgadSupplyCardName)).setText(inOrderHishgadSavedObject.getName(i));
            ((TextView) view.findViewById(R.id.ItemHishgadSupplyQuantity)).setText(inOrderHishgadSavedObject.getInOrderSupply(i) + "(" +
                    inOrderHishgadSavedObject.getPiecesInUnit(i) + " " + getActivity().getResources().getString(R.string.cards) + ")");
            ((TextView) view.findViewById(R.id.ItemHishgadSupplyPrice)).setText(Consts.getStringWithIlsSign(inOrderHishgadSavedObject.getInOrderTotalPrice(i) + ""));
            ImageView cardPic = view.findViewById(R.id.ItemHishgadSupplyCardPic);
            int clickedItemNum = i;

            view.setOnClickListener(v -> {
                int cardId = (int) inOrderHishgadSavedObject.getId(clickedItemNum);
                // Same dialog as the immediate list but with type 2, which the listener maps to
                // the in-order refresh.
                HishgadOrderDialog hishgadOrderDialog = new HishgadOrderDialog(v.getContext(), responseHishgad, clickedItemNum, 0, false,
                        2, new HishgadSummarySupplyLisener(),
                        mRetailerNo, cardId, mIsFromBusinessInfo, false, mIisFromGirudim);
                hishgadOrderDialog.show();
            });
            dropDownOrderLayout.addView(view);
        }
    }

    /**
     * Recomputes the after-commission total from the chosen percentage. With no cart it returns at
     * once, leaving that field as inflated.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (inOrderHishgadSavedObject == null) {
            return;
        }
        String selectedCommission = (String) spinner.getAdapter().getItem(position);
        // Splitting "15%" on "%" yields just ["15"], so the first element is the number to parse.
        String[] splitedString = selectedCommission.split("%");
        // The result is the total minus that percentage of it, e.g. a total of 200 with "15%"
        // gives 200 - 200 * 0.15 = 170.0. It is shown as a plain number without the currency sign.
        totalAmountAfterCommission.setText(
                String.valueOf(inOrderHishgadSavedObject.getTotalAmount() -
                        (inOrderHishgadSavedObject.getTotalAmount() * (Double.valueOf(splitedString[0]) / 100))));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.FragmentVisitHishgadOrderSummaryImmediateLayout:
                // A list expands only if it has rows, so an empty supply list stays closed. A
                // second tap collapses it, and the arrow icon follows the state.
                if (dropDownImmediateLayout.getVisibility() == View.GONE && dropDownImmediateLayout.getChildCount() != 0) {
                    dropDownImmediateLayout.setVisibility(View.VISIBLE);
                    dropDownImmediate.setImageResource(R.drawable.drop_up);
                } else if (dropDownImmediateLayout.getVisibility() == View.VISIBLE) {
                    dropDownImmediateLayout.setVisibility(View.GONE);
                    dropDownImmediate.setImageResource(R.drawable.drop);
                }
                break;
            case R.id.FragmentVisitHishgadOrderSummaryOrderLayout:
                if (dropDownOrderLayout.getVisibility() == View.GONE && dropDownOrderLayout.getChildCount() != 0) {
                    dropDownOrderLayout.setVisibility(View.VISIBLE);
                    dropDownOrder.setImageResource(R.drawable.drop_up);
                } else if (dropDownOrderLayout.getVisibility() == View.VISIBLE) {
                    dropDownOrderLayout.setVisibility(View.GONE);
                    dropDownOrder.setImageResource(R.drawable.drop);
                }
                break;
            case R.id.FragmentVisitHishgadOrderSummaryBackBtn:
                getActivity().onBackPressed();
                break;
            case R.id.FragmentVisitHishgadOrderSummaryOrderBtn:
                // Users above promoter level get a toast instead of a request, so only
                // promoter-level users can send the order.
                if (!BaseApplication.getIsAbovePromoter()) {
                    postOrderHishgad();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.order_hishgad_only_for_promoters), Toast.LENGTH_SHORT).show();
                    break;
                }
        }
    }

    /**
     * Sends the whole cart as one order. It shows a blocking progress dialog, builds the per-card
     * lines, posts them, and reports the outcome in an AlertDialog. It dereferences the cart, so
     * it expects onCreateView to have found one.
     */
    private void postOrderHishgad() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.setProgressDialog(true, false);
        int size = inOrderHishgadSavedObject.getSize();
        HishgadOrder[] hishgadOrders = new HishgadOrder[size];
        boolean hasPresale = false;
        double price;
        for (int i = 0; i < size; i++) {
            // The unit price comes from the card object in the underlying list, while the other
            // per-card values come from the indexed accessors.
            price = inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(i).getmPrice();
            hishgadOrders[i] = new HishgadOrder(inOrderHishgadSavedObject.getId(i),
                    inOrderHishgadSavedObject.getInOrderSupply(i),
                    inOrderHishgadSavedObject.getImmediateSupply(i),
                    price,
                    inOrderHishgadSavedObject.getPiecesInUnit(i));
            // The order is flagged as presale once any line reports a positive presale value, and
            // the flag is sent as 1 or 0.
            if (!hasPresale && hishgadOrders[i].getmPresale() > 0) {
                hasPresale = true;
            }
        }
        String visitId = "";
        // Only when opened from a visit is the host cast to VisitActivity to attach its visit id;
        // otherwise the id is sent as an empty string.
        if (mIsFromVisit) {
            visitId = String.valueOf(((VisitActivity) getActivity()).getmVisitId());
        }
        try {
            RequestOrderHishgad requestOrderHishgad = new RequestOrderHishgad(
                    mPromoterNo, mRetailerNo, responseHishgad.getmOrder(), hasPresale ? 1 : 0, hishgadOrders, visitId);
            // The reply body is parsed as a long, and -1 means the server did not accept the
            // order.
            baseActivity.getService().getController(VolleyController.class).postOrderHishgad(requestOrderHishgad,
                    response -> {
                        baseActivity.setProgressDialog(false, false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(true);
                        builder.setNegativeButton(R.string.close, (dialog, which) -> {
                            dialog.dismiss();
                            // Cleanup that runs when the success dialog is closed. It clears the
                            // stored cart and response, tells the activity an order was submitted,
                            // and removes the order screens.
                            if (Long.parseLong(response) != -1) {
                                complexPreferences.removeObject(mRetailerNo + "IN_ORDER_HISHGAD");
                                complexPreferences.removeObject(mRetailerNo + "RESPONSE_HISHGAD");
                                complexPreferences.commit();
                                ((BaseActivity) getActivity()).setHishgadOrderSubmitted(true);
                                // From RetailerActivity with no "RetailerFragment" in the manager,
                                // the host activity is finished outright.
                                if(getActivity() instanceof RetailerActivity && getFragmentManager().findFragmentByTag("RetailerFragment") == null) {
                                    getActivity().finish();
                                }
                                FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                // The main order fragment is removed if found, and then the back
                                // stack is popped to leave this summary.
                                VisitHishgadMainFragment sentFragment = (VisitHishgadMainFragment) fm.findFragmentByTag("VisitHishgadMainFragment");
                                if (sentFragment != null) {
                                    fragmentTransaction.remove(sentFragment);
                                    fragmentTransaction.commit();
                                }
                                fm.popBackStack();
                            }
                        });

                        // The success message appends the server's reply number to the text.
                        if (Long.parseLong(response) != -1) {
                            builder.setTitle(getResources().getString(R.string.done));
                            builder.setMessage(getResources().getString(R.string.hishgad_order_succeed) + " " + response + ".");
                            builder.show();
                            // Tells the screen that opened this summary that the order is closed,
                            // right after the dialog is shown.
                            if (mIPopFragment != null) {
                                mIPopFragment.onCloseOrder(true);
                            }
                            // The on-screen cart is replaced with an empty one built from the
                            // response's order value, and the stored entries are removed at once,
                            // before the user closes the dialog.
                            int currentCommission = responseHishgad.getmOrder();
                            inOrderHishgadSavedObject = new InOrderHishgadCardArrayList(currentCommission);
                            complexPreferences.removeObject(mRetailerNo + "IN_ORDER_HISHGAD");
                            complexPreferences.removeObject(mRetailerNo + "RESPONSE_HISHGAD");
                            complexPreferences.commit();
                        } else {
                            builder.setTitle(getResources().getString(R.string.something_went_wrong));
                            builder.setMessage(getResources().getString(R.string.try_again_later));
                            builder.show();
                        }

                    },
                    error -> {
                        // A timeout logs the user out after a reconnect toast, and a
                        // session-expired status does the same with a session message.
                        if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                            Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            ((BaseActivity) getActivity()).doLogout();
                        } else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            ((BaseActivity) getActivity()).doLogout();
                        } else if (error != null) {
                            // Other errors show the server's response body decoded as UTF-8 when
                            // there is one, else a generic message. That text is used as both the
                            // toast and the dialog title.
                            String err = getResources().getString(R.string.something_went_wrong);
                            try {
                                if (error.networkResponse != null && error.networkResponse.data != null) {
                                    err = new String(error.networkResponse.data, "UTF-8");
                                }
                                Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getString(R.string.data_loading_error), Toast.LENGTH_SHORT).show();
                            }
                            // The progress dialog is dismissed only on this branch of the error
                            // handler.
                            baseActivity.setProgressDialog(false, false);
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(true);
                            builder.setNegativeButton(R.string.close, (dialog, which) -> dialog.dismiss());
                            builder.setTitle(err);
                            builder.setMessage(getResources().getString(R.string.try_again_later));
                            builder.show();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            baseActivity.setProgressDialog(false, false);
            Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.close, (dialog, which) -> dialog.dismiss());
            builder.setTitle(getResources().getString(R.string.something_went_wrong));
            builder.setMessage(getResources().getString(R.string.try_again_later));
            builder.show();
        }
    }

    /**
     * Exposes the retailer number read from the arguments, or 0 if none were given.
     */
    public long getRetailerNum() {
        return mRetailerNo;
    }

    /**
     * Listener handed to each HishgadOrderDialog. It first reloads the cart from preferences and
     * then refreshes only the part named by the type; other type values change nothing on screen.
     */
    private class HishgadSummarySupplyLisener implements HishgadOrderDialog.DialogListener {
        @Override
        public void onSupplyChange(int type) {
            inOrderHishgadSavedObject = complexPreferences.getObject(mRetailerNo + "IN_ORDER_HISHGAD", InOrderHishgadCardArrayList.class);
            if (type == 1) {
                immediateTotalPackages.setText(getString(R.string.blank_space,
                        String.valueOf(inOrderHishgadSavedObject.getTotalPackagesImmediateSupply()),
                        getString(R.string.parcels)));
                immediateTotalPrice.setText(Consts.getStringWithIlsSign(inOrderHishgadSavedObject.getTotalPriceImmediateSupply() + ""));
                // Reads the current spinner label so the after-commission total uses the
                // commission shown, with the same split-and-percent math as onItemSelected.
                String dropSelectionName = (String) spinner.getAdapter().getItem(spinner.getSelectedItemPosition());
                String[] splitedString = dropSelectionName.split("%");
                totalAmount.setText(Consts.getStringWithIlsSign(inOrderHishgadSavedObject.getTotalAmount() + ""));
                totalAmountAfterCommission.setText(String.valueOf(inOrderHishgadSavedObject.getTotalAmount() - (inOrderHishgadSavedObject.getTotalAmount()) * (Double.parseDouble(splitedString[0]) / 100)));
                setUpImmediateSupplyDropDrown();
            } else if (type == 2) {
                // Type 2 refreshes the in-order totals, the grand total and the in-order list;
                // only the type 1 branch also recomputes the after-commission figure.
                inOrderTotalPackages.setText(getString(R.string.blank_space,
                        String.valueOf(inOrderHishgadSavedObject.getTotalPackagesInOrderSupply()),
                        getString(R.string.parcels)));
                inOrderTotalPrice.setText(Consts.getStringWithIlsSign(inOrderHishgadSavedObject.getTotalPriceInOrderSupply() + ""));
                totalAmount.setText(Consts.getStringWithIlsSign(inOrderHishgadSavedObject.getTotalAmount() + ""));
                setUpInOrderSupplyDropDown();
            }
        }
    }
}
