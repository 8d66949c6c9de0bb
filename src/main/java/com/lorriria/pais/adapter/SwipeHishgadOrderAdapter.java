/*
 * Backs a swipeable pager of card pages where the user sets two quantities per card: an immediate
 * one, limited by promoter stock, and an in-order one, limited by distributor stock. The
 * constructor chooses and orders the pages from the server response. In plain mode it filters by
 * stock and sorts; in the two summary modes it lists the cards already saved for the retailer.
 * Each page's plus and minus buttons compute a new quantity from the card object and pass it to
 * orderNowUpdate or justOrderUpdate. These clamp or reject it, write it into the shared saved
 * selection, persist that under a retailer-keyed preference, notify the listener and call
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, every page is then rebuilt,
 * and instantiateItem redraws counts, enabled states and label colours from the cards and the
 * saved selection.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.lorriria.pais.R;
import com.lorriria.pais.dialogs.HishgadOrderDialog;
import com.lorriria.pais.interfaces.IonOrderClick;
import com.lorriria.pais.object.ComplexPreferences;
import com.lorriria.pais.object.InOrderHishgadCardArrayList;
import com.lorriria.pais.services.objects.response.HishgadCards;
import com.lorriria.pais.services.objects.response.ResponseHishgad;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.DateUtil;
import com.squareup.picasso.Picasso;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class SwipeHishgadOrderAdapter extends PagerAdapter {
    /**
     * Values for orderSummary. NO_SUMMARY builds pages from stock and sorts them. The two summary
     * modes build pages from the saved selection, keep its order, and in their update paths find
     * the card's saved entry through savedIndex.
     */
    public static final int NO_SUMMARY = 0;
    public static final int IMMEDIATE_SUMMARY = 1;
    public static final int IN_ORDER_SUMMARY = 2;
    /**
     * Values for sortBy. They are applied only when orderSummary is NO_SUMMARY; the summary modes
     * ignore them.
     */
    public static final int BY_PRICE = 0;
    public static final int BY_SERIES_NAME = 1;
    public static final int BY_LAST_ORDER = 2;
    /**
     * Prefix of the preference key under which the saved selection lives. For retailer 1234 the
     * key is "1234IN_ORDER_HISHGAD", so each retailer keeps a separate selection.
     */
    private final long mRetailerNumber;
    /**
     * When true, instantiateItem hides the supply quantity layout on every page, the same as for
     * users above promoter level.
     */
    private final boolean isFromBusinessInfo;
    private ResponseHishgad responseHishgad;
    private LayoutInflater layoutInflater;
    /**
     * Cards shown as pages, in page order. The position in every callback indexes this list. The
     * click handlers and update methods write realTotalOrder and realTotalJustOrder back into
     * these objects, and the next rebuild reads them from here.
     */
    private ArrayList<HishgadCards> hishgadCardsArrayList;
    private Context mContext;
    /**
     * sortBy and orderSummary are the modes fixed by the constructor. mTempOrderNow and
     * mJustOrderTemp hold the quantity computed by the latest click just before it is passed to an
     * update method.
     */
    private int sortBy, orderSummary, mTotalJust = 0, mTotalOrder = 0, mTempOrderNow = 0, mJustOrderTemp = 0;
    /**
     * Called through onSupplyChange after each stored change, always with this adapter's
     * orderSummary as the argument.
     */
    DialogListener listener;
    /**
     * Receives true when orderNowUpdate starts and false when it stores a value, shows a dialog or
     * finishes; justOrderUpdate never calls it.
     */
    private IonOrderClick mIonOrderClick;
    /**
     * In NO_SUMMARY mode, true keeps only cards with promoter stock; false also keeps cards that
     * have only distributor stock.
     */
    private boolean isImmediateSupply;
    /**
     * The retailer's saved selection: entries keyed by card id, each with an immediate and an
     * in-order quantity, shared by all pages. It is loaded once in the constructor, may be null
     * until the first update creates it, and is written back to preferences after every accepted
     * change.
     */
    private InOrderHishgadCardArrayList inOrderHishgadSavedObject;
    private LinearLayout mLlImmediateOrOrder;
    /**
     * Preference store opened privately under the name "complex_prefs"; every write goes through
     * putObject followed by commit.
     */
    private ComplexPreferences complexPreferences;
    /**
     * These view fields, up to mTotalJustOrder, are reassigned by every instantiateItem call. They
     * therefore hold the views of the page built most recently, which can be a neighbour of the
     * visible page, since a ViewPager builds pages on either side of the current one.
     */
    private TextView mTvOrder;
    private TextView mTvImmediate;
    private TextView mTvImmediateError;
    private TextView mTvOrderError;
    private TextView mPromoterCardInventoryTv;
    private TextView mDistributorCardInventoryTv;
    private ImageView imgGameIcon;
    private TextView mInTransitTv;
    private HishgadOrderDialog hishgadOrderDialog;
    private TextView mTotalOrderNow;
    private TextView mTotalJustOrder;
    /**
     * The saved selection is read first because the summary modes build their page list from it.
     * Those modes call getSize on it directly, so a saved selection must exist under this
     * retailer's key. An orderSummary value other than the three constants leaves the page list
     * empty.
     */
    public SwipeHishgadOrderAdapter(HishgadOrderDialog hishgadOrderDialog, Context context, ResponseHishgad responseHishgad, int sortBy, boolean isImmediateSupply, DialogListener listener, int orderSummary, long mRetailerNumber, boolean isFromBusinessInfo, IonOrderClick mListener) {
        this.responseHishgad = responseHishgad;
        this.hishgadOrderDialog = hishgadOrderDialog;
        this.mContext = context;
        this.isImmediateSupply = isImmediateSupply;
        this.sortBy = sortBy;
        this.listener = listener;
        this.orderSummary = orderSummary;
        this.mRetailerNumber = mRetailerNumber;
        this.isFromBusinessInfo = isFromBusinessInfo;
        mIonOrderClick = mListener;
        complexPreferences = ComplexPreferences.getComplexPreferences(context, "complex_prefs", Context.MODE_PRIVATE);
        inOrderHishgadSavedObject = complexPreferences.getObject(mRetailerNumber + "IN_ORDER_HISHGAD", InOrderHishgadCardArrayList.class);
        hishgadCardsArrayList = new ArrayList<>();
        // Plain mode: pages come from stock. Example: a card with promoter stock 0 and distributor
        // stock 5 becomes a page only when isImmediateSupply is false.
        if (orderSummary == NO_SUMMARY) {
            if (isImmediateSupply) {
                // Immediate supply needs promoter stock, so only cards whose promoter inventory is
                // above zero are kept, in response order until the sort below.
                for (int i = 0; i < responseHishgad.getmHishgadCards().length; i++) {{
                        if (responseHishgad.getmHishgadCards()[i].getmPromoterCardInventory() > 0) {
                            hishgadCardsArrayList.add(responseHishgad.getmHishgadCards()[i]);
                        }
                    }
                }
            } else {
                // Otherwise a card is kept when either stock is above zero; a card with neither is
                // dropped.
                for (int i = 0; i < responseHishgad.getmHishgadCards().length; i++) {
                    if(responseHishgad.getmHishgadCards()[i].getmPromoterCardInventory() > 0 || responseHishgad.getmHishgadCards()[i].getmDistributorCardInventory() > 0){
                        hishgadCardsArrayList.add(responseHishgad.getmHishgadCards()[i]);
                    }
                }
            }
            // Sorting happens once, here. A sortBy value outside the three constants keeps the
            // response order.
            switch (sortBy) {
                case BY_PRICE:
                    sortArrayByPrice();
                    break;
                case BY_SERIES_NAME:
                    sortArrayBySeriesName();
                    break;
                case BY_LAST_ORDER:
                    sortArrayByLastOrder();
                    break;
            }
        }
        else if (orderSummary == IMMEDIATE_SUMMARY) {
            // Only saved entries with an immediate quantity above zero become pages. Each one is
            // matched to the response card with the same id by a linear scan. A saved id missing
            // from the response is skipped, so the page count can be lower than the number of
            // saved entries.
            for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                if (inOrderHishgadSavedObject.getImmediateSupply(i) > 0) {
                    int j = 0;
                    while (j < responseHishgad.getmHishgadCards().length && inOrderHishgadSavedObject.getId(i) != responseHishgad.getmHishgadCards()[j].getmId()) {
                        j++;
                    }
                    if (j < responseHishgad.getmHishgadCards().length)
                        hishgadCardsArrayList.add(responseHishgad.getmHishgadCards()[j]);
                }
            }
        }
        else if (orderSummary == IN_ORDER_SUMMARY) {
            // The in-order summary lists every saved card in saved order.
            for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                int j = 0;
                while (j < responseHishgad.getmHishgadCards().length && inOrderHishgadSavedObject.getId(i) != responseHishgad.getmHishgadCards()[j].getmId()) {
                    j++;
                }
                // A saved id with no matching card in the response is skipped, as in the immediate
                // summary.
                if (j < responseHishgad.getmHishgadCards().length)
                    hishgadCardsArrayList.add(responseHishgad.getmHishgadCards()[j]);
            }
        }
    }

    /**
     * Ascending by price, comparing by the difference of the two prices. A card priced 5 sorts
     * before one priced 10. Equal prices keep their previous relative order because
     * Collections.sort is stable.
     */
    private void sortArrayByPrice() {
        Collections.sort(hishgadCardsArrayList, (hishgadCard, hishgadCard1) -> (hishgadCard.getmPrice() - hishgadCard1.getmPrice()));
    }

    /**
     * Ascending by name through String.compareTo, which compares character codes, so "Zeta" sorts
     * before "alpha".
     */
    private void sortArrayBySeriesName() {
        Collections.sort(hishgadCardsArrayList, (lhs, rhs) -> lhs.getmName().compareTo(rhs.getmName()));
    }

    /**
     * Puts the newest last-sales value first and cards without one last. The natural order is
     * negated: if a is earlier than b, compareTo is negative, times -1 gives positive, and b comes
     * first. A null on the left returns 1 against a non-null, so it goes after; two nulls compare
     * equal.
     */
    private void sortArrayByLastOrder() {
        Collections.sort(hishgadCardsArrayList, (hishgadCard, hishgadCard1) -> {
            if (hishgadCard.getmLastSalesDate() == null) {
                return hishgadCard1.getmLastSalesDate() == null ? 0 : 1;
            }
            if (hishgadCard1.getmLastSalesDate() == null)
                return -1;
            return hishgadCard.getmLastSalesDate().compareTo(hishgadCard1.getmLastSalesDate()) * -1;
        });
    }

    @Override
    public int getCount() {
        // Within this class the list is filled only in the constructor, so the count stays fixed
        // unless a caller changes the list returned by getHishgadCardsArrayList.
        return hishgadCardsArrayList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the inflated page view itself as the page key, so a view matches
        // its key by identity.
        return view == o;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager destroy and rebuild every page on
        // notifyDataSetChanged. The update methods rely on this so that counts, colours and
        // enabled states are redrawn from the updated card objects and saved selection.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        DecimalFormat decimalFormat;
        View view;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.swipe_hishgad_order, container, false);
        HishgadCards hishgadCard;
        hishgadCard = hishgadCardsArrayList.get(position);
        hishgadCard.setFromGirudim(true);
        TextView userNameTextView;
        TextView userNicknameTextView;
        TextView userDepartmentTextView;
        TextView userEmailTextView;
        TextView lastSupplyDateTextView;
        TextView monthlyAverageTextView;
        final EditText supplyQuantityEditText;
        // The local names do not describe the content: further down, these four views receive the
        // card's name, its price, its id and its retailer stock.
        userNameTextView = view.findViewById(R.id.SwipeHishgadOrderGirudName);
        userNicknameTextView = view.findViewById(R.id.SwipeHishgadOrderGirudPrice);
        userDepartmentTextView = view.findViewById(R.id.SwipeHishgadOrderSeriesNum);
        userEmailTextView = view.findViewById(R.id.SwipeHishgadOrderRetailerStock);
        // These assignments overwrite the shared fields with this page's views, which the update
        // methods later write to.
        mInTransitTv = view.findViewById(R.id.SwipeHishgadOrderRetailerStockInMove);
        mPromoterCardInventoryTv = view.findViewById(R.id.SwipeHishgadOrderPromoterStock);
        mDistributorCardInventoryTv = view.findViewById(R.id.SwipeHishgadOrderMarketerStock);
        LinearLayout updateSupplyLayout = view.findViewById(R.id.lilSwipeHishgadOrderUpdateAmount);
        lastSupplyDateTextView = view.findViewById(R.id.SwipeHishgadOrderLastSupplyDate);
        monthlyAverageTextView = view.findViewById(R.id.SwipeHishgadOrderAverageMounthlyOrders);
        supplyQuantityEditText = view.findViewById(R.id.SwipeHishgadOrderSupplyQuantityEt);
        ImageView userSelfieImageView = view.findViewById(R.id.imgHishgadItem);
        mTotalOrderNow = view.findViewById(R.id.tv_totalOrderNow);
        Button plusOrderNow = view.findViewById(R.id.tv_more_orderNow);
        Button minusOrderNow = view.findViewById(R.id.tv_less_orderNow);
        mTvImmediate = view.findViewById(R.id.tv_immediate);
        mTvImmediateError = view.findViewById(R.id.tv_error_immediate);
        LinearLayout orderNowLl = view.findViewById(R.id.ll_swipe_hishgadOrderNow);
        mTotalJustOrder = view.findViewById(R.id.tv_total_justOrder);
        Button plusJustOrderButton = view.findViewById(R.id.tv_more_justOrder);
        Button minusJustOrderButton = view.findViewById(R.id.tv_less_justOrder);
        mTvOrder = view.findViewById(R.id.tv_order);
        mTvOrderError = view.findViewById(R.id.tv_error_order);
        LinearLayout justOrderLl = view.findViewById(R.id.ll_swipe_hishgadJustOrder);

        // A positive quantity already set on the card paints its section green; otherwise the
        // section is white.
        if (hishgadCard.getRealTotalOrder() > 0)
            orderNowLl.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
        else
            orderNowLl.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));
        if (hishgadCard.getRealTotalJustOrder() > 0)
            justOrderLl.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
        else
            justOrderLl.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

        // The ternary mixes an int and a String, so String.valueOf(Object) prints either the
        // number or "0". A real total of 3 prints "3", and a total of 0 prints "0".
        mTotalOrderNow.setText(String.valueOf(hishgadCard.getRealTotalOrder() != 0 ? hishgadCard.getRealTotalOrder() : "0"));
        mTotalJustOrder.setText(String.valueOf(hishgadCard.getRealTotalJustOrder() != 0 ? hishgadCard.getRealTotalJustOrder() : "0"));
        mTotalOrderNow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mTotalJustOrder.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The in-order section stays usable when distributor stock is nonzero or a quantity was
        // already chosen, so an existing quantity can still be lowered after stock drops to zero.
        // Example: stock 0 with a real just-order of 2 stays enabled; stock 0 with 0 is faded to
        // 30% alpha and disabled.
        if (hishgadCardsArrayList.get(position).getmDistributorCardInventory() != 0) {
            justOrderLl.setAlpha(1f);
            justOrderLl.setEnabled(true);
            minusJustOrderButton.setEnabled(true);
            plusJustOrderButton.setEnabled(true);
            mTvOrder.setEnabled(true);
        } else if (hishgadCardsArrayList.get(position).getmDistributorCardInventory() == 0 && hishgadCard.getRealTotalJustOrder() > 0) {
            justOrderLl.setAlpha(1f);
            justOrderLl.setEnabled(true);
            minusJustOrderButton.setEnabled(true);
            plusJustOrderButton.setEnabled(true);
            mTvOrder.setEnabled(true);
        } else {
            justOrderLl.setAlpha(0.3f);
            justOrderLl.setEnabled(false);
            minusJustOrderButton.setEnabled(false);
            plusJustOrderButton.setEnabled(false);
            mTvOrder.setEnabled(false);
        }
        // Same rule for the immediate section, driven by promoter stock and the card's real
        // immediate total.
        if (hishgadCardsArrayList.get(position).getmPromoterCardInventory() != 0) {
            orderNowLl.setAlpha(1f);
            orderNowLl.setEnabled(true);
            plusOrderNow.setEnabled(true);
            minusOrderNow.setEnabled(true);
            mTvImmediate.setEnabled(true);
        } else if (hishgadCardsArrayList.get(position).getmPromoterCardInventory() == 0 && hishgadCard.getRealTotalOrder() > 0) {
            orderNowLl.setAlpha(1f);
            orderNowLl.setEnabled(true);
            plusOrderNow.setEnabled(true);
            minusOrderNow.setEnabled(true);
            mTvImmediate.setEnabled(true);
        } else {
            orderNowLl.setAlpha(0.3f);
            orderNowLl.setEnabled(false);
            plusOrderNow.setEnabled(false);
            minusOrderNow.setEnabled(false);
            mTvImmediate.setEnabled(false);
        }

        // Users above promoter level, and pages opened from business info, do not get the supply
        // quantity layout.
        if (BaseApplication.getIsAbovePromoter() || isFromBusinessInfo)
            updateSupplyLayout.setVisibility(View.GONE);

        // Computes the card's immediate total minus one, floored at zero, from the card object
        // rather than from the shown text. Example: a total of 3 asks for 2, and 0 asks for 0. If
        // the card has a saved entry, orderNowUpdate is called from inside the scan; otherwise it
        // is called once after it.
        PushDownAnim.setPushDownAnimTo(minusOrderNow)
                .setOnClickListener(v -> {
                    // Stays 0 when the shared total view is null, so the request is then for zero.
                    mTempOrderNow = 0;
                    if (mTotalOrderNow != null) {
                        mTempOrderNow = hishgadCardsArrayList.get(position).getRealTotalOrder();
                        if (mTempOrderNow > 0)
                            mTempOrderNow--;
                    }
                    boolean isSaved = false;
                    if (inOrderHishgadSavedObject != null && inOrderHishgadSavedObject.getInOrderHishgadCardArrayList() != null) {
                        for (int i = 0; i < inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().size(); i++) {
                            if (inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(i).getmId() == hishgadCardsArrayList.get(position).getmId()) {
                                if (hishgadCardsArrayList.get(position).getRealTotalOrder() > 0) {
                                    orderNowUpdate(mTempOrderNow, position, mTotalOrderNow);
                                } else {
                                    orderNowUpdate(mTempOrderNow, position, mTotalOrderNow);
                                }
                                isSaved = true;
                            }
                        }
                    }
                    if (!isSaved) {
                        orderNowUpdate(mTempOrderNow, position, mTotalOrderNow);
                    }
                });

        // Adds one to the card's immediate total. Before the update, the shared immediate label
        // turns green if the card already has a positive total and orange otherwise. An accepted
        // plain-mode update then sets it green. Example: total 0 on a card without a saved entry
        // paints orange and requests 1.
        PushDownAnim.setPushDownAnimTo(plusOrderNow)
                .setOnClickListener(v -> {
                    mTempOrderNow = 0;
                    if (mTotalOrderNow != null) {
                        mTempOrderNow = hishgadCardsArrayList.get(position).getRealTotalOrder();
                        mTempOrderNow++;
                    }
                    boolean isSaved = false;
                    if (inOrderHishgadSavedObject != null && inOrderHishgadSavedObject.getInOrderHishgadCardArrayList() != null) {
                        for (int i = 0; i < inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().size(); i++) {
                            if (inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(i).getmId() == hishgadCardsArrayList.get(position).getmId()) {
                                if (hishgadCardsArrayList.get(position).getRealTotalOrder() > 0) {
                                    mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                                    orderNowUpdate(mTempOrderNow, position, mTotalOrderNow);
                                } else {
                                    mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                                    orderNowUpdate(mTempOrderNow, position, mTotalOrderNow);
                                }
                                isSaved = true;
                            }
                        }
                    }
                    if (!isSaved) {
                        mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                        orderNowUpdate(mTempOrderNow, position, mTotalOrderNow);
                    }
                });

        // Adds one to the card's in-order total, colours the shared order label as the immediate
        // plus button does, then calls justOrderUpdate. The trailing zeros do not limit anything:
        // justOrderUpdate replaces the distributor argument with the card's distributor stock
        // before reading it.
        PushDownAnim.setPushDownAnimTo(plusJustOrderButton)
                .setOnClickListener(v -> {
                    mJustOrderTemp = 0;
                    if (mTotalJustOrder != null) {
                        mJustOrderTemp = hishgadCardsArrayList.get(position).getRealTotalJustOrder();
                        mJustOrderTemp++;
                    }
                    boolean isSaved = false;
                    if (inOrderHishgadSavedObject != null && inOrderHishgadSavedObject.getInOrderHishgadCardArrayList() != null) {
                        for (int i = 0; i < inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().size(); i++) {
                            if (inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(i).getmId() == hishgadCardsArrayList.get(position).getmId()) {
                                if (hishgadCardsArrayList.get(position).getRealTotalJustOrder() > 0) {
                                    mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                                    justOrderUpdate(mJustOrderTemp, position, mTotalJustOrder, 0, 0);
                                } else {
                                    mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                                    justOrderUpdate(mJustOrderTemp, position, mTotalJustOrder, 0, 0);
                                }
                                isSaved = true;
                            }
                        }
                    }
                    if (!isSaved) {
                        mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                        justOrderUpdate(mJustOrderTemp, position, mTotalJustOrder, 0, 0);
                    }
                });

        // Lowers the card's in-order total by one, floored at zero, and passes it to
        // justOrderUpdate. The label is not recoloured here; the rebuild after a stored change
        // recolours it.
        PushDownAnim.setPushDownAnimTo(minusJustOrderButton)
                .setOnClickListener(v -> {
                    mJustOrderTemp = 0;
                    if (mTotalJustOrder != null) {
                        mJustOrderTemp = hishgadCardsArrayList.get(position).getRealTotalJustOrder();
                        if (mJustOrderTemp > 0)
                            mJustOrderTemp--;
                    }
                    boolean isSaved = false;
                    if (inOrderHishgadSavedObject != null && inOrderHishgadSavedObject.getInOrderHishgadCardArrayList() != null) {
                        for (int i = 0; i < inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().size(); i++) {
                            if (inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(i).getmId() == hishgadCardsArrayList.get(position).getmId()) {
                                if (hishgadCardsArrayList.get(position).getRealTotalJustOrder() > 0) {
                                    justOrderUpdate(mJustOrderTemp, position, mTotalJustOrder, 0, 0);
                                } else {
                                    justOrderUpdate(mJustOrderTemp, position, mTotalJustOrder, 0, 0);
                                }
                                isSaved = true;
                            }
                        }
                    }
                    if (!isSaved) {
                        justOrderUpdate(mJustOrderTemp, position, mTotalJustOrder, 0, 0);
                    }
                });

        hishgadCardsArrayList.get(position).getmPromoterCardInventory();
        hishgadCardsArrayList.get(position).getmDistributorCardInventory();

        // The summary modes show the saved quantity of this page's card. Otherwise a positive
        // presale value is prefilled, and a zero presale leaves the field at its layout default.
        if (orderSummary == IMMEDIATE_SUMMARY) {
            // savedIndex is needed because page positions and saved indexes can differ. Example:
            // page 0 of the immediate summary is saved entry 2 when entries 0 and 1 have no
            // immediate quantity.
            supplyQuantityEditText.setText(String.valueOf(inOrderHishgadSavedObject.getImmediateSupply(savedIndex(position))));
        } else {
            if (orderSummary == IN_ORDER_SUMMARY) {
                supplyQuantityEditText.setText(String.valueOf(inOrderHishgadSavedObject.getInOrderSupply(savedIndex(position))));
            }
            else {
                if(hishgadCard.getmPresale() > 0){
                    supplyQuantityEditText.setText(String.valueOf(hishgadCard.getmPresale()));
                }
            }
        }

        // The last-sales value goes through DateUtil for display; the same value drives the
        // BY_LAST_ORDER sort.
        lastSupplyDateTextView.setText(DateUtil.getDateFromStr(hishgadCardsArrayList.get(position).getmLastSalesDate()));
        userNameTextView.setText(hishgadCardsArrayList.get(position).getmName());
        // Price and monthly average both use the blank_space string resource with two arguments:
        // the currency sign resource and the number.
        userNicknameTextView.setText(mContext.getString(R.string.blank_space, mContext.getString(R.string.ils_sign), String.valueOf(hishgadCardsArrayList.get(position).getmPrice())));
        userDepartmentTextView.setText(String.valueOf(hishgadCardsArrayList.get(position).getmId()));
        userEmailTextView.setText(String.valueOf(hishgadCardsArrayList.get(position).getmRetailerCardInventory()));
        mInTransitTv.setText(String.valueOf(hishgadCardsArrayList.get(position).getmInTransit()));
        // The pattern groups digits in threes and keeps at most two decimals, dropping trailing
        // zeros. 12345.5 shows as 12,345.5 and 1000 as 1,000, with the separators of the default
        // locale.
        decimalFormat = new DecimalFormat("###,###,###,###.##");
        monthlyAverageTextView.setText(mContext.getString(R.string.blank_space, mContext.getString(R.string.ils_sign), decimalFormat.format(hishgadCardsArrayList.get(position).getmMonthlyAverage())));
        mPromoterCardInventoryTv.setText(String.valueOf(hishgadCardsArrayList.get(position).getmPromoterCardInventory()));
        mDistributorCardInventoryTv.setText(String.valueOf(hishgadCardsArrayList.get(position).getmDistributorCardInventory()));
        // An image is loaded only when the card has an image path; otherwise the image from the
        // layout stays.
        if(hishgadCard.getmImageFile() != null)
            insertImage(hishgadCard.getmImageFile(), userSelfieImageView);
        // The immediate label is green when this card's saved entry has an immediate quantity
        // above zero, and orange when that quantity is zero or the card has no entry. The scan
        // does not stop at a match, so with duplicate ids the last entry decides.
        boolean isUpdated = false;
        if (inOrderHishgadSavedObject != null && inOrderHishgadSavedObject.getInOrderHishgadCardArrayList() != null) {
            for (int i = 0; i < inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().size(); i++) {
                if (inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(i).getmId() == hishgadCardsArrayList.get(position).getmId()) {
                    if (inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(i).getmImmediateSupply() > 0) {
                        mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    } else {
                        mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                    }
                    isUpdated = true;
                }
            }
        }
        if (!isUpdated) {
            mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
        }
        // Same colouring for the order label, using the saved in-order quantity.
        isUpdated = false;
        if (inOrderHishgadSavedObject != null && inOrderHishgadSavedObject.getInOrderHishgadCardArrayList() != null) {
            for (int i = 0; i < inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().size(); i++) {
                if (inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(i).getmId() == hishgadCardsArrayList.get(position).getmId()) {
                    if (inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(i).getmInOrderSupply() > 0) {
                        mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    } else {
                        mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                    }
                    isUpdated = true;
                }
            }
        }
        if (!isUpdated) {
            mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
        }

        // PagerAdapter requires the page to be added to the container before it is returned;
        // destroyItem removes this same view.
        container.addView(view);

        return view;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root of swipe_hishgad_order to be a LinearLayout or a subclass of
        // it.
        container.removeView((LinearLayout) object);
    }

    /**
     * Returns the adapter's own list, not a copy, in page order. Changing it changes what the
     * pages show and what getCount reports.
     */
    public ArrayList<HishgadCards> getHishgadCardsArrayList() {
        return hishgadCardsArrayList;
    }

    /**
     * Implemented by the owner to react after a quantity has been stored. Both update methods pass
     * the adapter's orderSummary value.
     */
    public interface DialogListener {
        void onSupplyChange(int mSortBy);
    }

    /**
     * The saved index of the card on this page. The immediate summary lists only the saved cards
     * with an immediate quantity, so its page positions and the saved indexes can differ.
     */
    private int savedIndex(int position) {
        // The scan stops only on a match, so it may only be used for a card with a saved entry.
        // That holds in both summary modes, whose pages are built from saved entries. With
        // duplicate ids the first entry wins, unlike the other scans here, which take the last.
        int i = 0;
        while (inOrderHishgadSavedObject.getId(i) != hishgadCardsArrayList.get(position).getmId()) {
            i++;
        }
        return i;
    }

    /**
     * Loads with Picasso, center-cropped to 270 by 270 pixels, and shows the fallback drawable if
     * loading fails. The null branch would load the logo instead, but instantiateItem calls this
     * only with a non-null path.
     */
    private void insertImage(String imageUri, ImageView selfieImageView) {
        if(imageUri == null)
            Picasso.get().load(R.drawable.logo_on_blue).centerCrop().resize(270, 270).error(R.drawable.logo_pais).into(selfieImageView);
        else
            Picasso.get().load(imageUri).centerCrop().resize(270, 270).error(R.drawable.logo_on_blue).into(selfieImageView);

    }


    /**
     * Applies a requested immediate quantity to the card at position. In plain mode it accepts 0
     * to 99 within promoter stock, clamps higher requests to the stock with an error dialog, and
     * stores each accepted value in the saved selection. In summary modes it works on the card's
     * existing entry and ignores a request equal to the saved value. It always reports true to
     * mIonOrderClick at the start and false at the end.
     */
    private void orderNowUpdate(int newOrderNow, int position, TextView totalOrderNow) {
        mIonOrderClick.onOrderButtonClick(true);
        // The dialog is prepared up front but shown only on the error paths; tapping close
        // dismisses it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setNegativeButton(R.string.close, (dialog, which) -> dialog.dismiss());
        // First change for a retailer with no saved data: a new selection is created, seeded with
        // the response's order value.
        if (inOrderHishgadSavedObject == null) {
            inOrderHishgadSavedObject = new InOrderHishgadCardArrayList(responseHishgad.getmOrder());
        }
        if (orderSummary == NO_SUMMARY) {
            // The stock limit is read from the card object; this view is only checked for null.
            if (mPromoterCardInventoryTv != null && mPromoterCardInventoryTv.getText().toString() != null) {
                int totalPromoterSupplyQuantity = hishgadCardsArrayList.get(position).getmPromoterCardInventory();
                // Example: with stock 150, a request of 100 passes this check but fails the next
                // one and shows the range error. With stock 4, a request of 5 goes to the clamping
                // branch below.
                if (newOrderNow <= totalPromoterSupplyQuantity) {
                    if(newOrderNow >= 0 && newOrderNow < 100){
                        boolean isContained = false;
                        int j = 0;
                        // Finds the saved entry with this card id. The loop does not stop early,
                        // so with duplicates the last entry is used; j stays 0 when none is found,
                        // and isContained then sends the call to addNewCard.
                        for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                            if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(position).getmId()) {
                                j = i;
                                isContained = true;
                            }
                        }
                        // An existing entry gets its immediate quantity replaced. A new entry is
                        // added with this immediate quantity and an in-order quantity of 0.
                        if (isContained)
                            inOrderHishgadSavedObject.upDateImmediateSupply(j, newOrderNow);
                        else {
                            inOrderHishgadSavedObject.addNewCard(hishgadCardsArrayList.get(position).getmId(), hishgadCardsArrayList.get(position).getmPrice(), hishgadCardsArrayList.get(position).getmName(), hishgadCardsArrayList.get(position).getmPiecesInUnit(), newOrderNow, 0);
                        }
                        // The order value, the saved flag and the whole selection are written and
                        // committed under the retailer key before onSupplyChange runs.
                        inOrderHishgadSavedObject.setmOrder(responseHishgad.getmOrder());
                        inOrderHishgadSavedObject.setSaved(true);
                        complexPreferences.putObject(mRetailerNumber + "IN_ORDER_HISHGAD", inOrderHishgadSavedObject);
                        complexPreferences.commit();
                        listener.onSupplyChange(orderSummary);
                        mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                        mTvImmediateError.setVisibility(View.GONE);
                        mIonOrderClick.onOrderButtonClick(false);
                        // setRealTotalOrder is what the next page build reads.
                        // notifyDataSetChanged then rebuilds every page because of POSITION_NONE,
                        // so the text set on the line above is replaced by the rebuilt view.
                        mTotalOrderNow.setText(String.valueOf(newOrderNow));
                        hishgadCardsArrayList.get(position).setRealTotalOrder(newOrderNow);
                        notifyDataSetChanged();
                    }else {
                        // Out of range: nothing is stored and the card is unchanged. The message
                        // is the promoter stock number followed by the range_error string.
                        inOrderHishgadSavedObject.setSaved(false);
                        alertDialogBuilder.setTitle(R.string.error);
                        alertDialogBuilder.setMessage(hishgadCardsArrayList.get(position).getmPromoterCardInventory() + mContext.getString(R.string.range_error));
                        alertDialogBuilder.show();
                        mIonOrderClick.onOrderButtonClick(false);
                    }
                } else if (newOrderNow > totalPromoterSupplyQuantity) {
                    boolean isContained = false;
                    int j = 0;
                    for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                        if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(position).getmId()) {
                            j = i;
                            isContained = true;
                        }
                    }
                    if (isContained)
                        inOrderHishgadSavedObject.upDateImmediateSupply(j, totalPromoterSupplyQuantity);
                    else {
                        inOrderHishgadSavedObject.addNewCard(hishgadCardsArrayList.get(position).getmId(), hishgadCardsArrayList.get(position).getmPrice(), hishgadCardsArrayList.get(position).getmName(), hishgadCardsArrayList.get(position).getmPiecesInUnit(), totalPromoterSupplyQuantity, 0);
                    }
                    inOrderHishgadSavedObject.setmOrder(responseHishgad.getmOrder());
                    inOrderHishgadSavedObject.setSaved(true);
                    complexPreferences.putObject(mRetailerNumber + "IN_ORDER_HISHGAD", inOrderHishgadSavedObject);
                    complexPreferences.commit();
                    listener.onSupplyChange(orderSummary);
                    mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    mTvImmediateError.setVisibility(View.GONE);
                    mIonOrderClick.onOrderButtonClick(false);
                    mTotalOrderNow.setText(String.valueOf(totalPromoterSupplyQuantity));
                    hishgadCardsArrayList.get(position).setRealTotalOrder(totalPromoterSupplyQuantity);
                    notifyDataSetChanged();
                    mTotalOrderNow.setText(String.valueOf(totalPromoterSupplyQuantity));
                    inOrderHishgadSavedObject.setSaved(false);
                    alertDialogBuilder.setTitle("שגיאה");
                    alertDialogBuilder.setMessage("כמות אספקה לא יכולה להיות גדולה יותר ממלאי מקדם");
                    alertDialogBuilder.show();
                    mIonOrderClick.onOrderButtonClick(false);
                } else {
                    boolean isContained = false;
                    int j = 0;
                    for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                        if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(position).getmId()) {
                            j = i;
                            isContained = true;
                        }
                    }
                    if (isContained)
                        inOrderHishgadSavedObject.upDateImmediateSupply(j, totalPromoterSupplyQuantity);
                    else {
                        inOrderHishgadSavedObject.addNewCard(hishgadCardsArrayList.get(position).getmId(), hishgadCardsArrayList.get(position).getmPrice(), hishgadCardsArrayList.get(position).getmName(), hishgadCardsArrayList.get(position).getmPiecesInUnit(), totalPromoterSupplyQuantity, 0);
                    }
                    inOrderHishgadSavedObject.setmOrder(responseHishgad.getmOrder());
                    inOrderHishgadSavedObject.setSaved(true);
                    complexPreferences.putObject(mRetailerNumber + "IN_ORDER_HISHGAD", inOrderHishgadSavedObject);
                    complexPreferences.commit();
                    listener.onSupplyChange(orderSummary);
                    mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    mTvImmediateError.setVisibility(View.GONE);
                    mIonOrderClick.onOrderButtonClick(false);
                    mTotalOrderNow.setText(String.valueOf(totalPromoterSupplyQuantity));
                    hishgadCardsArrayList.get(position).setRealTotalOrder(totalPromoterSupplyQuantity);
                    notifyDataSetChanged();
                    inOrderHishgadSavedObject.setSaved(false);
                    alertDialogBuilder.setTitle("שגיאה");
                    alertDialogBuilder.setMessage("כמות אספקה לא יכולה להיות גדולה יותר ממלאי מקדם");
                    alertDialogBuilder.show();
                    mIonOrderClick.onOrderButtonClick(false);
                }
            }
            // Reached on every plain-mode path, including when the promoter view is null and
            // nothing else happens.
            mIonOrderClick.onOrderButtonClick(false);
        } else {
            if (mPromoterCardInventoryTv != null && mPromoterCardInventoryTv.getText().toString() != null) {
                int totalPromoterSupplyQuantity = hishgadCardsArrayList.get(position).getmPromoterCardInventory();
                if (newOrderNow <= totalPromoterSupplyQuantity) {
                    // The summary modes use the same acceptance range as plain mode: 0 to 99 and
                    // within promoter stock.
                    if(newOrderNow >= 0 && newOrderNow < 100){
                        // In the summary modes the saved entry is found by the page's card id.
                        // Nothing is written or announced when the value equals the saved one.
                        if (newOrderNow != inOrderHishgadSavedObject.getImmediateSupply(savedIndex(position))) {
                            // Example: with a saved immediate quantity of 2, a request of 2 does
                            // nothing, while a request of 3 stores 3, notifies the listener and
                            // rebuilds the pages.
                            inOrderHishgadSavedObject.upDateImmediateSupply(savedIndex(position), newOrderNow);
                            complexPreferences.putObject(mRetailerNumber + "IN_ORDER_HISHGAD", inOrderHishgadSavedObject);
                            complexPreferences.commit();
                            listener.onSupplyChange(orderSummary);
                            mTotalOrderNow.setText(String.valueOf(newOrderNow));
                            hishgadCardsArrayList.get(position).setRealTotalOrder(newOrderNow);
                            notifyDataSetChanged();
                            mIonOrderClick.onOrderButtonClick(false);
                        }
                    }
                    else{
                        // A rejected request that differs from the saved value puts the saved
                        // value back into the passed total view and shows the range error; nothing
                        // is stored.
                        if(newOrderNow != inOrderHishgadSavedObject.getImmediateSupply(savedIndex(position))){
                            totalOrderNow.setText(String.valueOf(inOrderHishgadSavedObject.getImmediateSupply(savedIndex(position))));
                            alertDialogBuilder.setTitle(R.string.error);
                            alertDialogBuilder.setMessage(hishgadCardsArrayList.get(position).getmPromoterCardInventory() + mContext.getString(R.string.range_error));
                            alertDialogBuilder.show();
                            mIonOrderClick.onOrderButtonClick(false);
                        }
                    }
                } else if (newOrderNow > totalPromoterSupplyQuantity) {
                    // Clamping in summary mode finds the entry by the same id scan as plain mode,
                    // and also writes the stock into the passed total view.
                    boolean isContained = false;
                    int j = 0;
                    for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                        if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(position).getmId()) {
                            j = i;
                            isContained = true;
                        }
                    }
                    if (isContained)
                        inOrderHishgadSavedObject.upDateImmediateSupply(j, totalPromoterSupplyQuantity);
                    else {
                        inOrderHishgadSavedObject.addNewCard(hishgadCardsArrayList.get(position).getmId(), hishgadCardsArrayList.get(position).getmPrice(), hishgadCardsArrayList.get(position).getmName(), hishgadCardsArrayList.get(position).getmPiecesInUnit(), totalPromoterSupplyQuantity, 0);
                    }
                    inOrderHishgadSavedObject.setmOrder(responseHishgad.getmOrder());
                    inOrderHishgadSavedObject.setSaved(true);
                    complexPreferences.putObject(mRetailerNumber + "IN_ORDER_HISHGAD", inOrderHishgadSavedObject);
                    complexPreferences.commit();
                    listener.onSupplyChange(orderSummary);
                    mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    mTvImmediateError.setVisibility(View.GONE);
                    mIonOrderClick.onOrderButtonClick(false);
                    mTotalOrderNow.setText(String.valueOf(totalPromoterSupplyQuantity));
                    hishgadCardsArrayList.get(position).setRealTotalOrder(totalPromoterSupplyQuantity);
                    notifyDataSetChanged();
                    mTotalOrderNow.setText(String.valueOf(totalPromoterSupplyQuantity));
                    inOrderHishgadSavedObject.setSaved(false);
                    totalOrderNow.setText(String.valueOf(totalPromoterSupplyQuantity));
                    alertDialogBuilder.setTitle("שגיאה");
                    alertDialogBuilder.setMessage("כמות אספקה לא יכולה להיות גדולה יותר ממלאי מקדם");
                    alertDialogBuilder.show();
                    mIonOrderClick.onOrderButtonClick(false);
                } else {
                    boolean isContained = false;
                    int j = 0;
                    for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                        if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(position).getmId()) {
                            j = i;
                            isContained = true;
                        }
                    }
                    if (isContained)
                        inOrderHishgadSavedObject.upDateImmediateSupply(j, totalPromoterSupplyQuantity);
                    else {
                        inOrderHishgadSavedObject.addNewCard(hishgadCardsArrayList.get(position).getmId(), hishgadCardsArrayList.get(position).getmPrice(), hishgadCardsArrayList.get(position).getmName(), hishgadCardsArrayList.get(position).getmPiecesInUnit(), totalPromoterSupplyQuantity, 0);
                    }
                    inOrderHishgadSavedObject.setmOrder(responseHishgad.getmOrder());
                    inOrderHishgadSavedObject.setSaved(true);
                    complexPreferences.putObject(mRetailerNumber + "IN_ORDER_HISHGAD", inOrderHishgadSavedObject);
                    complexPreferences.commit();
                    listener.onSupplyChange(orderSummary);
                    mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    mTvImmediateError.setVisibility(View.GONE);
                    mIonOrderClick.onOrderButtonClick(false);
                    mTotalOrderNow.setText(String.valueOf(totalPromoterSupplyQuantity));
                    hishgadCardsArrayList.get(position).setRealTotalOrder(totalPromoterSupplyQuantity);
                    notifyDataSetChanged();
                    alertDialogBuilder.setTitle("שגיאה");
                    alertDialogBuilder.setMessage("כמות אספקה לא יכולה להיות גדולה יותר ממלאי מקדם");
                    alertDialogBuilder.show();
                    mIonOrderClick.onOrderButtonClick(false);
                }
            }
            // Reported on every summary path, including when the request equals the saved value
            // and nothing was stored.
            mIonOrderClick.onOrderButtonClick(false);
        }

    }

    /**
     * Counterpart of orderNowUpdate for the in-order quantity. It is limited by distributor stock
     * and stored through upDateInOrderSupply. It also sets the card's isSaved flag, and it never
     * reports to mIonOrderClick. totalDistributorSupplyQuantity is replaced with the card's
     * distributor stock before use, so the value passed in does not matter.
     */
    private void justOrderUpdate(int newSupplyQuantity, int position, TextView totalOrderEditText, int totalSupplyQuantity, int totalDistributorSupplyQuantity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setNegativeButton(R.string.close, (dialog, which) -> dialog.dismiss());
        // As in orderNowUpdate, a missing selection is created here, seeded with the response's
        // order value.
        if (inOrderHishgadSavedObject == null)
            inOrderHishgadSavedObject = new InOrderHishgadCardArrayList(responseHishgad.getmOrder());
        if (orderSummary == NO_SUMMARY) {
            if (mDistributorCardInventoryTv != null && mDistributorCardInventoryTv.getText().toString() != null) {
                totalDistributorSupplyQuantity = hishgadCardsArrayList.get(position).getmDistributorCardInventory();
                // Example: with distributor stock 10, a request of 11 goes to the clamping branch
                // and stores 10. With stock 200, a request of 120 shows the range error.
                if (newSupplyQuantity <= totalDistributorSupplyQuantity) {
                    if(newSupplyQuantity >= 0 && newSupplyQuantity < 100){
                        boolean isContained = false;
                        // Last-match scan as in orderNowUpdate; j stays 0 and a new entry is added
                        // when the card has none.
                        int j = 0;
                        if (inOrderHishgadSavedObject != null) {
                            for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                                if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(position).getmId()) {
                                    j = i;
                                    isContained = true;
                                }
                            }
                        }
                        // An existing entry keeps its immediate quantity and gets a new in-order
                        // quantity. A new entry gets 0 immediate and the requested in-order
                        // quantity.
                        if (isContained) {
                            inOrderHishgadSavedObject.setSaved(true);
                            inOrderHishgadSavedObject.upDateInOrderSupply(j, newSupplyQuantity);
                        } else {
                            inOrderHishgadSavedObject.setSaved(true);
                            inOrderHishgadSavedObject.addNewCard(hishgadCardsArrayList.get(position).getmId(), hishgadCardsArrayList.get(position).getmPrice(), hishgadCardsArrayList.get(position).getmName(), hishgadCardsArrayList.get(position).getmPiecesInUnit(), 0, newSupplyQuantity);
                        }
                        complexPreferences.putObject(mRetailerNumber + "IN_ORDER_HISHGAD", inOrderHishgadSavedObject);
                        complexPreferences.commit();
                        listener.onSupplyChange(orderSummary);
                        // The card's isSaved flag follows the outcome: true after a write, false
                        // after a rejected request.
                        hishgadCardsArrayList.get(position).setIsSaved(true);
                        mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                        mTvOrderError.setVisibility(View.GONE);
                        mTotalJustOrder.setText(String.valueOf(newSupplyQuantity));
                        hishgadCardsArrayList.get(position).setRealTotalJustOrder(newSupplyQuantity);
                        notifyDataSetChanged();
                    }else{
                        // Rejected: nothing is stored, the card is marked not saved, and the
                        // message is the distributor stock followed by range_error.
                        hishgadCardsArrayList.get(position).setIsSaved(false);
                        alertDialogBuilder.setTitle(R.string.error);
                        alertDialogBuilder.setMessage(hishgadCardsArrayList.get(position).getmDistributorCardInventory() + mContext.getString(R.string.range_error));
                        alertDialogBuilder.show();
                    }
                } else if (newSupplyQuantity > totalDistributorSupplyQuantity) {
                    // Clamped to distributor stock, stored, then followed by a fixed error dialog.
                    // Unlike orderNowUpdate, the selection's saved flag stays true and the card
                    // ends marked saved.
                    hishgadCardsArrayList.get(position).setIsSaved(false);
                    mTotalJustOrder.setText(String.valueOf(totalDistributorSupplyQuantity));
                    hishgadCardsArrayList.get(position).setIsSaved(false);
                    boolean isContained = false;
                    int j = 0;
                    if (inOrderHishgadSavedObject != null) {
                        for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                            if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(position).getmId()) {
                                j = i;
                                isContained = true;
                            }
                        }
                    }
                    if (isContained) {
                        inOrderHishgadSavedObject.setSaved(true);
                        inOrderHishgadSavedObject.upDateInOrderSupply(j, totalDistributorSupplyQuantity);
                    } else {
                        inOrderHishgadSavedObject.setSaved(true);
                        inOrderHishgadSavedObject.addNewCard(hishgadCardsArrayList.get(position).getmId(), hishgadCardsArrayList.get(position).getmPrice(), hishgadCardsArrayList.get(position).getmName(), hishgadCardsArrayList.get(position).getmPiecesInUnit(), 0, totalDistributorSupplyQuantity);
                    }
                    complexPreferences.putObject(mRetailerNumber + "IN_ORDER_HISHGAD", inOrderHishgadSavedObject);
                    complexPreferences.commit();
                    listener.onSupplyChange(orderSummary);
                    hishgadCardsArrayList.get(position).setIsSaved(true);
                    mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    mTvOrderError.setVisibility(View.GONE);
                    mTotalJustOrder.setText(String.valueOf(totalDistributorSupplyQuantity));
                    hishgadCardsArrayList.get(position).setRealTotalJustOrder(totalDistributorSupplyQuantity);
                    notifyDataSetChanged();
                    alertDialogBuilder.setTitle("שגיאה");
                    alertDialogBuilder.setMessage("כמות אספקה לא יכולה להיות גדולה יותר מאשר מלאי המשווק");
                    alertDialogBuilder.show();
                } else {
                    hishgadCardsArrayList.get(position).setIsSaved(false);
                    boolean isContained = false;
                    int j = 0;
                    if (inOrderHishgadSavedObject != null) {
                        for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                            if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(position).getmId()) {
                                j = i;
                                isContained = true;
                            }
                        }
                    }
                    if (isContained) {
                        inOrderHishgadSavedObject.setSaved(true);
                        inOrderHishgadSavedObject.upDateInOrderSupply(j, totalDistributorSupplyQuantity);
                    } else {
                        inOrderHishgadSavedObject.setSaved(true);
                        inOrderHishgadSavedObject.addNewCard(hishgadCardsArrayList.get(position).getmId(), hishgadCardsArrayList.get(position).getmPrice(), hishgadCardsArrayList.get(position).getmName(), hishgadCardsArrayList.get(position).getmPiecesInUnit(), 0, totalDistributorSupplyQuantity);
                    }
                    complexPreferences.putObject(mRetailerNumber + "IN_ORDER_HISHGAD", inOrderHishgadSavedObject);
                    complexPreferences.commit();
                    listener.onSupplyChange(orderSummary);
                    hishgadCardsArrayList.get(position).setIsSaved(true);
                    mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    mTvOrderError.setVisibility(View.GONE);
                    mTotalJustOrder.setText(String.valueOf(totalDistributorSupplyQuantity));
                    hishgadCardsArrayList.get(position).setRealTotalJustOrder(totalDistributorSupplyQuantity);
                    notifyDataSetChanged();
                    alertDialogBuilder.setTitle("שגיאה");
                    alertDialogBuilder.setMessage("כמות אספקה לא יכולה להיות גדולה יותר מאשר מלאי המשווק");
                    alertDialogBuilder.show();
                }
            }
        } else {
            // The summary modes read the card's saved entry through savedIndex, which is valid
            // because these pages come from saved entries.
            if (mDistributorCardInventoryTv != null && mDistributorCardInventoryTv.getText().toString() != null) {
                totalDistributorSupplyQuantity = hishgadCardsArrayList.get(position).getmDistributorCardInventory();
                if (newSupplyQuantity <= totalDistributorSupplyQuantity) {
                    if(newSupplyQuantity >= 0 && newSupplyQuantity < 100){
                        // Nothing is written when the quantity equals the saved in-order value for
                        // this page's card.
                        if (newSupplyQuantity != inOrderHishgadSavedObject.getInOrderSupply(savedIndex(position))) {
                            // Example: with a saved in-order quantity of 3, a request of 2 stores
                            // 2. The order label is not recoloured here; the rebuild recolours it
                            // from the saved entry.
                            inOrderHishgadSavedObject.setSaved(true);
                            inOrderHishgadSavedObject.upDateInOrderSupply(savedIndex(position), newSupplyQuantity);
                            complexPreferences.putObject(mRetailerNumber + "IN_ORDER_HISHGAD", inOrderHishgadSavedObject);
                            complexPreferences.commit();
                            listener.onSupplyChange(orderSummary);
                            hishgadCardsArrayList.get(position).setIsSaved(true);
                            mTotalJustOrder.setText(String.valueOf(newSupplyQuantity));
                            hishgadCardsArrayList.get(position).setRealTotalJustOrder(newSupplyQuantity);
                            notifyDataSetChanged();
                        }
                    }
                    else{
                        // A rejected request that differs from the saved value restores the saved
                        // value in the passed view, marks the card not saved and shows the range
                        // error.
                        if(newSupplyQuantity != inOrderHishgadSavedObject.getInOrderSupply(savedIndex(position))){
                            totalOrderEditText.setText(String.valueOf(inOrderHishgadSavedObject.getInOrderSupply(savedIndex(position))));
                            hishgadCardsArrayList.get(position).setIsSaved(false);
                            alertDialogBuilder.setTitle(R.string.error);
                            alertDialogBuilder.setMessage(hishgadCardsArrayList.get(position).getmDistributorCardInventory() + mContext.getString(R.string.range_error));
                            alertDialogBuilder.show();
                        }
                    }
                } else if (newSupplyQuantity > totalDistributorSupplyQuantity) {
                    // Clamping in summary mode finds the entry by id scan rather than savedIndex,
                    // adding an entry if none matches, then stores the stock and shows the fixed
                    // dialog.
                    boolean isContained = false;
                    int j = 0;
                    if (inOrderHishgadSavedObject != null) {
                        for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                            if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(position).getmId()) {
                                j = i;
                                isContained = true;
                            }
                        }
                    }
                    if (isContained) {
                        inOrderHishgadSavedObject.setSaved(true);
                        inOrderHishgadSavedObject.upDateInOrderSupply(j, totalDistributorSupplyQuantity);
                    } else {
                        inOrderHishgadSavedObject.setSaved(true);
                        inOrderHishgadSavedObject.addNewCard(hishgadCardsArrayList.get(position).getmId(), hishgadCardsArrayList.get(position).getmPrice(), hishgadCardsArrayList.get(position).getmName(), hishgadCardsArrayList.get(position).getmPiecesInUnit(), 0, totalDistributorSupplyQuantity);
                    }
                    complexPreferences.putObject(mRetailerNumber + "IN_ORDER_HISHGAD", inOrderHishgadSavedObject);
                    complexPreferences.commit();
                    listener.onSupplyChange(orderSummary);
                    hishgadCardsArrayList.get(position).setIsSaved(true);
                    mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    mTvOrderError.setVisibility(View.GONE);
                    mTotalJustOrder.setText(String.valueOf(totalDistributorSupplyQuantity));
                    hishgadCardsArrayList.get(position).setRealTotalJustOrder(totalDistributorSupplyQuantity);
                    notifyDataSetChanged();
                    alertDialogBuilder.setTitle("שגיאה");
                    alertDialogBuilder.setMessage("כמות אספקה לא יכולה להיות גדולה יותר מאשר מלאי המשווק");
                    alertDialogBuilder.show();
                } else {
                    boolean isContained = false;
                    int j = 0;
                    if (inOrderHishgadSavedObject != null) {
                        for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                            if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(position).getmId()) {
                                j = i;
                                isContained = true;
                            }
                        }
                    }
                    if (isContained) {
                        inOrderHishgadSavedObject.setSaved(true);
                        inOrderHishgadSavedObject.upDateInOrderSupply(j, totalDistributorSupplyQuantity);
                    } else {
                        inOrderHishgadSavedObject.setSaved(true);
                        inOrderHishgadSavedObject.addNewCard(hishgadCardsArrayList.get(position).getmId(), hishgadCardsArrayList.get(position).getmPrice(), hishgadCardsArrayList.get(position).getmName(), hishgadCardsArrayList.get(position).getmPiecesInUnit(), 0, totalDistributorSupplyQuantity);
                    }
                    complexPreferences.putObject(mRetailerNumber + "IN_ORDER_HISHGAD", inOrderHishgadSavedObject);
                    complexPreferences.commit();
                    listener.onSupplyChange(orderSummary);
                    hishgadCardsArrayList.get(position).setIsSaved(true);
                    mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    mTvOrderError.setVisibility(View.GONE);
                    hishgadCardsArrayList.get(position).setRealTotalJustOrder(totalDistributorSupplyQuantity);
                    notifyDataSetChanged();
                    mTotalJustOrder.setText(String.valueOf(totalDistributorSupplyQuantity));
                    alertDialogBuilder.setTitle("שגיאה");
                    alertDialogBuilder.setMessage("כמות אספקה לא יכולה להיות גדולה יותר מאשר מלאי המשווק");
                    alertDialogBuilder.show();
                }
            }
        }
    }
}
