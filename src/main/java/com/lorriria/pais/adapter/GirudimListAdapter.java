/*
 * Binds a list of cards from a ResponseHishgad into RecyclerView rows and lets the user set two
 * quantities per card: an immediate-supply count, capped by the promoter stock shown in the row,
 * and an order count, capped by the distributor stock. The constructor filters and sorts the
 * cards, totals retailer stock per price band and loads a saved order object from
 * ComplexPreferences under the retailer number plus "IN_ORDER_HISHGAD". onBindViewHolder restores
 * each row from that saved object. It then wires click handlers that validate a count, update the
 * card item and the saved object, commit it, and report a summary code through IonOrderShortClick.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.dialogs.HishgadOrderDialog;
import com.lorriria.pais.interfaces.IisFromGirudim;
import com.lorriria.pais.interfaces.IisFromGirudimUpdateTotal;
import com.lorriria.pais.interfaces.IonOrderShortClick;
import com.lorriria.pais.object.ComplexPreferences;
import com.lorriria.pais.object.InOrderHishgadCard;
import com.lorriria.pais.object.InOrderHishgadCardArrayList;
import com.lorriria.pais.services.objects.response.HishgadCards;
import com.lorriria.pais.services.objects.response.ResponseHishgad;
import com.lorriria.pais.utils.Consts;
import com.squareup.picasso.Picasso;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The card list and sortBy are set only in the constructor, so showing a different sort or filter
 * needs a new adapter instance. The list, the saved order object and the band fields are shared by
 * all rows and are changed while rows are bound and clicked.
 */
public class GirudimListAdapter extends RecyclerView.Adapter<GirudimListAdapter.ViewHolder> {
    /**
     * Summary codes passed to IonOrderShortClick.onOrderShortButtonClick after a commit.
     * Immediate-supply handlers send IMMEDIATE_SUMMARY and order-count handlers send
     * IN_ORDER_SUMMARY.
     */
    public final static int NO_SUMMARY = 0;
    public final static int IMMEDIATE_SUMMARY = 1;
    public final static int IN_ORDER_SUMMARY = 2;

    /**
     * Sort modes for the constructor's sortBy. BY_PRICE also turns on the price-band headers in
     * onBindViewHolder. Any other value leaves the cards in the response's order, after the
     * immediate-supply filter.
     */
    public final static int BY_PRICE = 0;
    public final static int BY_SERIES_NAME = 1;
    public final static int BY_LAST_ORDER = 2;
    /**
     * Prefix of the preferences key, so each retailer has its own saved order object. For example,
     * retailer 1234 reads and writes "1234IN_ORDER_HISHGAD".
     */
    private final long mRetailerNumber;
    /**
     * Rows in display order: adapter position i is index i here. Handlers and watchers write
     * quantities back into these items, so the items carry the live edit state between binds.
     */
    private ArrayList<HishgadCards> hishgadCardsArrayList;
    private Context mContext;
    /**
     * Retailer stock summed per price band once, in the constructor, and shown in the band
     * headers. Later edits do not change these sums.
     */
    private int sumRetailerStockGroup1;
    private int sumRetailerStockGroup2;
    private int sumRetailerStockGroup3;
    /**
     * Bounds of the band header being drawn. They are set from the current card's band at each
     * header bind and then advanced inside the header branch.
     */
    private int fromPrice;
    private int tillPrice;
    /**
     * Chosen sort mode. It is read again at bind time to decide whether band headers appear, and
     * it is passed on to the order dialog.
     */
    private int sortBy;
    private boolean isImmediateSupply;
    /**
     * Source response. Its getmOrder() seeds a new saved object, is written back into the saved
     * object before each immediate-supply commit, and the whole response is handed to
     * HishgadOrderDialog.
     */
    private ResponseHishgad responseHishgad;
    /**
     * Store that holds the saved order object under the retailer key. The order-count handlers
     * fetch this store again before they read from it.
     */
    private ComplexPreferences complexPreferences;
    /**
     * Cached saved order for this retailer. It may be null when nothing was stored, and a handler
     * then creates it with responseHishgad.getmOrder(). Immediate-supply handlers use the cache as
     * it is. Order-count handlers first replace it with the stored copy whenever one exists.
     */
    private InOrderHishgadCardArrayList inOrderHishgadSavedObject;
    /**
     * When true, rows hide the immediate/order controls and show only stock and header data.
     */
    private boolean mIsFromBusinessInfo;
    private IonOrderShortClick mIonOrderShortClick;
    /**
     * Set from each item at the start of its bind, and also by the dialog callback. While true,
     * the bind shows the item's own supply values in place of the saved ones.
     */
    private boolean mIsFromGirudim = false;
    /**
     * Outer listener that the dialog callback notifies when the user comes back from
     * HishgadOrderDialog.
     */
    private IisFromGirudimUpdateTotal mIisFromGirudimUpdateTotal;

    /**
     * The band totals are taken after the immediate-supply filter, so in that mode they count only
     * cards that have promoter stock. The saved object is loaded last. It is not needed for
     * sorting or totals, only by later binds and clicks.
     */
    public GirudimListAdapter(Context context, ResponseHishgad responseHishgad, int sortBy, boolean isImmediateSupply, long retailerNumber, boolean isFromBusinessInfo, IonOrderShortClick ionOrderShortClick, IisFromGirudimUpdateTotal iisFromGirudimUpdateTotal) {
        mContext = context;
        sumRetailerStockGroup1 = 0;
        sumRetailerStockGroup2 = 0;
        sumRetailerStockGroup3 = 0;
        fromPrice = 0;
        tillPrice = 15;
        this.sortBy = sortBy;
        this.isImmediateSupply = isImmediateSupply;
        this.responseHishgad = responseHishgad;
        mRetailerNumber = retailerNumber;

        mIsFromBusinessInfo = isFromBusinessInfo;
        mIonOrderShortClick = ionOrderShortClick;
        mIisFromGirudimUpdateTotal = iisFromGirudimUpdateTotal;


        // In immediate-supply mode only cards with promoter inventory above zero are kept; for
        // example, inventories 3, 0, 1 keep the first and third cards. Otherwise every card is
        // copied into a new ArrayList, so sorting reorders that list and not the response's array.
        if (isImmediateSupply) {
            hishgadCardsArrayList = new ArrayList<>();
            for (int i = 0; i < responseHishgad.getmHishgadCards().length; i++) {
                if (responseHishgad.getmHishgadCards()[i].getmPromoterCardInventory() > 0) {
                    hishgadCardsArrayList.add(responseHishgad.getmHishgadCards()[i]);
                }
            }
        } else {
            hishgadCardsArrayList = new ArrayList<>(Arrays.asList(responseHishgad.getmHishgadCards()));
        }

        // There is no default branch, so an unknown sortBy keeps the current list order.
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
        // Band sums test the price directly. Prices above 0 and up to 15 go to group 1, and prices
        // above 15 up to 40 go to group 2. Everything else goes to group 3, including prices of 0
        // or below. Example: prices 10, 15, 16, 40, 41 fall into groups 1, 1, 2, 2, 3.
        for (int i = 0; i < hishgadCardsArrayList.size(); i++) {
            if (hishgadCardsArrayList.get(i).getmPrice() > 0 && hishgadCardsArrayList.get(i).getmPrice() <= 15) {
                sumRetailerStockGroup1 += hishgadCardsArrayList.get(i).getmRetailerCardInventory();
            } else if (hishgadCardsArrayList.get(i).getmPrice() > 15 && hishgadCardsArrayList.get(i).getmPrice() <= 40) {
                sumRetailerStockGroup2 += hishgadCardsArrayList.get(i).getmRetailerCardInventory();
            } else {
                sumRetailerStockGroup3 += hishgadCardsArrayList.get(i).getmRetailerCardInventory();
            }
        }
        // The stored object can be absent. In that case the cache stays null until a click handler
        // creates one and commits it.
        complexPreferences = ComplexPreferences.getComplexPreferences(mContext, "complex_prefs", Context.MODE_PRIVATE);
        inOrderHishgadSavedObject = complexPreferences.getObject((mRetailerNumber + "IN_ORDER_HISHGAD"), InOrderHishgadCardArrayList.class);


    }

    /**
     * Orders by name with String.compareTo, which compares char codes, so upper and lower case
     * sort apart. Both names must be non-null.
     */
    private void sortArrayBySeriesName() {
        Collections.sort(hishgadCardsArrayList, (o1, o2) -> o1.getmName().compareTo(o2.getmName()));
    }

    /**
     * Newest last-sales date first, because the natural comparison is negated. Cards with no date
     * go after every dated card. Two undated cards compare equal and keep their relative order,
     * since Collections.sort is stable. Example: dates D1 before D2 plus one null sort as D2, D1,
     * null.
     */
    private void sortArrayByLastOrder() {
        Collections.sort(hishgadCardsArrayList, (hishgadCards, t1) -> {
            if (hishgadCards.getmLastSalesDate() == null)
                return ((t1.getmLastSalesDate() == null) ? 0 : 1);
            if (t1.getmLastSalesDate() == null)
                return -1;
            return hishgadCards.getmLastSalesDate().compareTo(t1.getmLastSalesDate()) * -1;
        });
    }

    /**
     * Ascending price by subtracting prices. For example, prices 20 and 5 give 15, so the card
     * priced 5 comes first. Cards with equal prices keep their relative order.
     */
    private void sortArrayByPrice() {
        Collections.sort(hishgadCardsArrayList, (hishgadCards, t1) -> hishgadCards.getmPrice() - t1.getmPrice());
    }

    /**
     * Maps a price to a header band: up to 15 is band 0, up to 40 is band 1, above 40 is band 2.
     * So 15 is in band 0 and 40 in band 1. Only the header placement uses this. The constructor's
     * stock sums use their own tests, which send prices of 0 or below to the third group.
     */
    private int getPriceBand(int price) {
        return price <= 15 ? 0 : (price <= 40 ? 1 : 2);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_girudim_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Handed to each HishgadOrderDialog opened from a row. When the dialog calls back, it always
     * forwards true to the outer update-total listener, whatever the argument, and then stores the
     * argument in mIsFromGirudim.
     */
    private IisFromGirudim mIisFromGirudim = new IisFromGirudim() {
        @Override
        public void onBackToGirudim(boolean isFromGirudim) {
            mIisFromGirudimUpdateTotal.onBackToGirudim(true);
            mIsFromGirudim = isFromGirudim;
        }
    };

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Binding reads the item through holder.getAdapterPosition() rather than position. During
        // a normal bind both give the same index.
        if (hishgadCardsArrayList != null && hishgadCardsArrayList.get(holder.getAdapterPosition()) != null) {

            mIsFromGirudim = hishgadCardsArrayList.get(holder.getAdapterPosition()).isFromGirudim();

            // Restores the immediate-supply count. A saved entry with this card's id wins and sets
            // both colours. Without one, the item's own totalOrderNow is shown, with -1 shown as
            // 0.
            if (holder.mTvTotalOrderNow != null) {

                int totalOrderNow = 0;
                boolean isSavedAlready = false;
                if (inOrderHishgadSavedObject != null && inOrderHishgadSavedObject.getInOrderHishgadCardArrayList() != null) {
                    // The scan does not break on a match. If an id is saved twice, the last
                    // matching entry's values are left on screen and in the item.
                    for (int i = 0; i < inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().size(); i++) {
                        if (inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(i).getmId() == hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId()) {
                            // A positive saved immediate count turns the button and its section
                            // green. A count of zero gives an orange button and a white section.
                            if (inOrderHishgadSavedObject.getImmediateSupply(i) > 0) {
                                holder.mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                            } else {
                                holder.mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                            }
                            if (inOrderHishgadSavedObject.getImmediateSupply(i) > 0) {
                                holder.mLLOrderNow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                            } else {
                                holder.mLLOrderNow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                            }

                            holder.mTvTotalOrderNow.setText(String.valueOf(inOrderHishgadSavedObject.getImmediateSupply(i)));
                            totalOrderNow = inOrderHishgadSavedObject.getImmediateSupply(i);

                            // Copies the saved count into the item, so the click handlers and the
                            // row-colour check below see the persisted value.
                            hishgadCardsArrayList.get(holder.getAdapterPosition()).setRealTotalOrder(inOrderHishgadSavedObject.getImmediateSupply(i));
                            hishgadCardsArrayList.get(holder.getAdapterPosition()).setImmediateSupply(inOrderHishgadSavedObject.getImmediateSupply(i));
                            isSavedAlready = true;
                        }
                    }
                }
                if (!isSavedAlready) {
                    holder.mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                    totalOrderNow = hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalOrderNow();
                }

                // -1 in totalOrderNow is displayed as 0. A value restored from a saved entry is
                // shown unchanged.
                String totalOrderNowString = String.valueOf((totalOrderNow == -1) ? 0 : totalOrderNow);
                holder.mTvTotalOrderNow.setText(totalOrderNowString);

                // After a return from the dialog, the item's own immediate supply replaces
                // whatever was restored above, including the section colour.
                if (mIsFromGirudim) {
                    if (hishgadCardsArrayList.get(holder.getAdapterPosition()).getImmediateSupply() > 0) {
                        holder.mLLOrderNow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    } else {
                        holder.mLLOrderNow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    }

                    holder.mTvTotalOrderNow.setText(String.valueOf(hishgadCardsArrayList.get(holder.getAdapterPosition()).getImmediateSupply()));

                }

                // Records the value actually displayed as the temp count. addNewCardAnd reads it
                // when the immediate handlers create this card's first saved entry.
                hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalOrderNowTemp(Integer.valueOf(holder.mTvTotalOrderNow.getText().toString()));
            }

            // The same restore for the order count. It uses getInOrderSupply from a saved entry,
            // and the item's getTotalJustOrder when there is none.
            if (holder.mTvTotalJustOrder != null) {
                boolean isSavedAlready = false;
                if (inOrderHishgadSavedObject != null && inOrderHishgadSavedObject.getInOrderHishgadCardArrayList() != null) {
                    for (int i = 0; i < inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().size(); i++) {
                        if (inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(i).getmId() == hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId()) {

                            // A positive saved order count paints the order button and the order
                            // section green. Zero gives an orange button and a white section,
                            // matching the immediate side.
                            if (inOrderHishgadSavedObject.getInOrderSupply(i) > 0) {
                                holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                            } else {
                                holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                            }

                            if (inOrderHishgadSavedObject.getInOrderSupply(i) > 0) {
                                holder.mLLJustOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                            } else {
                                holder.mLLJustOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                            }

                            holder.mTvTotalJustOrder.setText(String.valueOf(inOrderHishgadSavedObject.getInOrderSupply(i)));
                            inOrderHishgadSavedObject.getInOrderSupply(i);
                            inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(i).getOrderTemp();


                            // Mirrors the saved order count into the item's real and supply
                            // fields, so the row-colour check and the handlers read the persisted
                            // value.
                            hishgadCardsArrayList.get(holder.getAdapterPosition()).setRealTotalJustOrder(inOrderHishgadSavedObject.getInOrderSupply(i));
                            hishgadCardsArrayList.get(holder.getAdapterPosition()).setInOrderSupply(inOrderHishgadSavedObject.getInOrderSupply(i));

                            isSavedAlready = true;
                        }
                    }
                }
                // Without a saved entry, the order button is always orange, and the section is
                // green only when the item's own count is positive.
                if (!isSavedAlready) {
                    if (hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrder() > 0) {
                        holder.mLLJustOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    } else {
                        holder.mLLJustOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    }

                    holder.mTvTotalJustOrder.setText(String.valueOf(hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrder()));
                    holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrder();
                }

                // After a return from the dialog, the item's in-order supply replaces the restored
                // order count and its section colour.
                if (mIsFromGirudim) {
                    if (hishgadCardsArrayList.get(holder.getAdapterPosition()).getInOrderSupply() > 0) {
                        holder.mLLJustOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    } else {
                        holder.mLLJustOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    }

                    holder.mTvTotalJustOrder.setText(String.valueOf(hishgadCardsArrayList.get(holder.getAdapterPosition()).getInOrderSupply()));


                }

                // Temp order count taken from the displayed text. addNewCardAnd reads it as its
                // last argument when the order handlers create this card's first entry.
                hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalJustOrderTemp(Integer.valueOf(holder.mTvTotalJustOrder.getText().toString()));
            }


            // When both real totals are exactly 0, the row becomes grey_5. The stock check near
            // the end of this method sets the row background again, and that later check decides
            // the final colour.
            if (hishgadCardsArrayList.get(holder.getAdapterPosition()).getRealTotalJustOrder() <= 0
                    && hishgadCardsArrayList.get(holder.getAdapterPosition()).getRealTotalOrder() <= 0) {
                if (hishgadCardsArrayList.get(holder.getAdapterPosition()).getRealTotalJustOrder() == 0
                        && hishgadCardsArrayList.get(holder.getAdapterPosition()).getRealTotalOrder() == 0) {
                    holder.mLlBoldMe.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_5));
                }
            }
            // Clears the item's flag, so the next bind of this card uses the saved values again.
            hishgadCardsArrayList.get(holder.getAdapterPosition()).setFromGirudim(false);
        }


        // The watcher from this holder's previous bind is removed before a new one is added, so
        // each field has one watcher. The setText calls above run before this removal, so the
        // older watcher still sees them. Because it looks up the item by
        // holder.getAdapterPosition(), it writes into the card that is now bound.
        holder.mTvTotalOrderNow.removeTextChangedListener(holder.orderNowWatcher);
        holder.orderNowWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the edited text into the item's totalOrderNow. The text must be an
                // integer string. Every setText on this field in the adapter writes String.valueOf
                // of an int.
                int totalOrderNow = Integer.parseInt(editable.toString());
                hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalOrderNow(totalOrderNow);

            }
        };
        // From here on, each setText on the immediate count, including those in the plus and minus
        // handlers, also updates the item's totalOrderNow.
        holder.mTvTotalOrderNow.addTextChangedListener(holder.orderNowWatcher);

        holder.mTvTotalJustOrder.removeTextChangedListener(holder.justOrderWatcher);
        holder.justOrderWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the order-count text into the item's totalJustOrder, under the same
                // integer-text rule as the immediate watcher.
                int totalJustOrder = Integer.parseInt(editable.toString());
                hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalJustOrder(totalJustOrder);

            }
        };
        holder.mTvTotalJustOrder.addTextChangedListener(holder.justOrderWatcher);

        // Saves the immediate-supply count shown in the row. Valid counts are 0 to 99 and no more
        // than the promoter stock shown in the row. For example, with stock 7 a count of 5 is
        // saved, while 8 gets the range toast with 7 appended and nothing is stored.
        holder.mTvImmediate.setOnClickListener(view -> {
            if (holder.promoterStockTv != null && holder.promoterStockTv.getText() != null) {
                int quantityPromoterStock = Integer.parseInt(holder.promoterStockTv.getText().toString());
                int quantityTotalOrder = Integer.parseInt(holder.mTvTotalOrderNow.getText().toString());
                int quantityTotalOrderNow = Integer.parseInt(holder.mTvTotalJustOrder.getText().toString());

                // Creates the saved object lazily, seeded with the response's order. Unlike the
                // order-count handlers, this handler does not re-read the object from preferences.
                if (inOrderHishgadSavedObject == null) {
                    inOrderHishgadSavedObject = new InOrderHishgadCardArrayList(responseHishgad.getmOrder());
                }

                if (quantityTotalOrder >= 0 && quantityTotalOrder < 100 && quantityTotalOrder <= quantityPromoterStock) {
                    int j = 0;
                    boolean isExists = false;

                    // Finds this card's index in the saved object. If there is no match, a new
                    // entry is added with the immediate count set, order count 0, and the item's
                    // temp order-now value.
                    for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                        if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId()) {
                            j = i;

                            isExists = true;
                        }
                    }
                    if (isExists) {
                        // Existing entry: the immediate supply and its temp value are both set to
                        // the new count, so later restores show it.
                        inOrderHishgadSavedObject.upDateImmediateSupply(j, quantityTotalOrder);
                        inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(j).setImmediateTemp(quantityTotalOrder);
                    } else {
                        inOrderHishgadSavedObject.addNewCardAnd(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId(), hishgadCardsArrayList.get(position).getmPrice(), hishgadCardsArrayList.get(position).getmName(), hishgadCardsArrayList.get(position).getmPiecesInUnit(), quantityTotalOrder, 0, hishgadCardsArrayList.get(position).getTotalOrderNowTemp(), quantityTotalOrder);
                    }

                    boolean error = false;

                    // The cast works because every bind sets this background with
                    // setBackgroundColor, which leaves a ColorDrawable. light_grey marks a card
                    // with neither promoter nor distributor stock. There a zero count counts as an
                    // error: the item is marked unsaved and an orange button and a fixed toast are
                    // shown.
                    if ((((ColorDrawable) holder.mLlBoldMe.getBackground()).getColor() == ContextCompat.getColor(mContext, R.color.light_grey))) {
                        if (quantityTotalOrder == 0) {
                            hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
                            error = true;
                            Toast.makeText(mContext, "יש לבחור כמות גדולה מ-0", Toast.LENGTH_SHORT).show();
                            holder.mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                        }
                    }

                    // A positive count, together with a positive item total in either field, turns
                    // the button green. When both item totals are 0, the row goes grey_5 and the
                    // button orange.
                    if (quantityTotalOrder > 0 && (hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalOrderNow() > 0 || hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrder() > 0)) {
                        holder.mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    } else if (hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrder() == 0
                            && hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalOrderNow() == 0) {
                        holder.mLlBoldMe.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_5));
                        holder.mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                    }

                    // The saved object's flag follows the zero-count check. Even on that error the
                    // object is still committed below with the zero count.
                    if (!error) {
                        inOrderHishgadSavedObject.setSaved(true);
                    } else {
                        inOrderHishgadSavedObject.setSaved(false);
                    }


                    // Real, current and temp counts are all set before the commit, so rebinding
                    // and the next click see the saved value.
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setRealTotalOrder(quantityTotalOrder);
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalOrderNow(quantityTotalOrder);
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalOrderNowTemp(quantityTotalOrder);

                    // Refreshes the order header inside the saved object from the response before
                    // it is written.
                    inOrderHishgadSavedObject.setmOrder(responseHishgad.getmOrder());


                    // Commits the whole saved object under the retailer key. The host is then told
                    // to refresh the immediate summary.
                    complexPreferences.putObject((mRetailerNumber + "IN_ORDER_HISHGAD"), inOrderHishgadSavedObject);
                    complexPreferences.commit();

                    mIonOrderShortClick.onOrderShortButtonClick(IMMEDIATE_SUMMARY);


                    holder.mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    // Hides the row's error text and, unless the zero-count error was hit, marks
                    // the item saved and shows the success string.
                    holder.mTvOrderError.setVisibility(View.GONE);
                    if (!error) {
                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(true);
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.successfully_saved), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    // Out of range: the item is marked unsaved, the toast appends the item's
                    // promoter inventory, and nothing is written to preferences.
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
                    String errorMessege = String.valueOf(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPromoterCardInventory());
                    Toast.makeText(mContext, mContext.getString(R.string.range_error) + errorMessege, Toast.LENGTH_SHORT).show();
                    holder.mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));

                }
            } else {
                // This branch runs only when the promoter stock view or its text is missing.
                // Nothing is saved, and a fixed toast is shown.
                hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
                Toast.makeText(mContext, "כמות אספקה לא יכולה להיות גדולה יותר ממלאי מקדם", Toast.LENGTH_SHORT).show();
                holder.mTvImmediate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
            }


        });
        // Saves the order count, limited to 0 to 99 and to the distributor stock shown in the row.
        // It follows the immediate handler's steps, but writes the in-order supply, reports
        // IN_ORDER_SUMMARY, and does not refresh the order header.
        holder.mTvOrder.setOnClickListener(view -> {
            if (holder.marketerStock != null && holder.marketerStock.getText() != null) {
                int quantityDistributorStock = Integer.parseInt(holder.marketerStock.getText().toString());
                int quantityOrderNow = Integer.parseInt(holder.mTvTotalJustOrder.getText().toString());
                int quantityTotalOrderNow = Integer.parseInt(holder.mTvTotalOrderNow.getText().toString());

                // Reloads the stored object first, so a copy committed under this key since
                // construction replaces the cache. If none is stored, the cache is kept. If both
                // are null, a new object is created below.
                complexPreferences = ComplexPreferences.getComplexPreferences(mContext, "complex_prefs", Context.MODE_PRIVATE);
                if (complexPreferences.getObject(mRetailerNumber + "IN_ORDER_HISHGAD", InOrderHishgadCardArrayList.class) != null) {
                    inOrderHishgadSavedObject = complexPreferences.getObject((mRetailerNumber + "IN_ORDER_HISHGAD"), InOrderHishgadCardArrayList.class);
                }

                if (inOrderHishgadSavedObject == null) {
                    inOrderHishgadSavedObject = new InOrderHishgadCardArrayList(responseHishgad.getmOrder());
                }


                // Example: with distributor stock 10, a count of 10 is saved and 11 is rejected. A
                // count of 100 is rejected even when the stock is larger.
                if (quantityOrderNow >= 0 && quantityOrderNow < 100 && quantityOrderNow <= quantityDistributorStock) {


                    int j = 0;
                    boolean isExists = false;
                    if (inOrderHishgadSavedObject != null) {
                        for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                            // The last matching index wins, since the loop does not break.
                            if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId()) {
                                j = i;
                                isExists = true;
                            }
                        }
                    }
                    if (isExists) {
                        inOrderHishgadSavedObject.upDateInOrderSupply(j, quantityOrderNow);
                        inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(j).setOrderTemp(quantityOrderNow);
                    } else {
                        // New entry: immediate 0, the order count passed twice, then the item's
                        // temp order count.
                        inOrderHishgadSavedObject.addNewCardAnd(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPrice(), hishgadCardsArrayList.get(position).getmName(), hishgadCardsArrayList.get(position).getmPiecesInUnit(), 0, quantityOrderNow, quantityOrderNow, hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrderTemp());
                    }

                    boolean error = false;

                    // On a row with no promoter or distributor stock, a zero order count is an
                    // error. The item is marked unsaved and the order button turns orange, but the
                    // commit below still runs.
                    if ((((ColorDrawable) holder.mLlBoldMe.getBackground()).getColor() == ContextCompat.getColor(mContext, R.color.light_grey))) {
                        if (quantityOrderNow == 0) {
                            hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
                            error = true;
                            Toast.makeText(mContext, "יש לבחור כמות גדולה מ-0", Toast.LENGTH_SHORT).show();
                            holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                        }
                    }

                    // Same colour rule as the immediate side, applied to the order button: green
                    // for a positive count with a positive item total; grey_5 row and orange
                    // button when both totals are 0.
                    if (quantityOrderNow > 0 && (hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalOrderNow() > 0 || hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrder() > 0)) {
                        holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    } else if (hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrder() == 0
                            && hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalOrderNow() == 0) {
                        holder.mLlBoldMe.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_5));
                        holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                    }

                    if (!error) {
                        inOrderHishgadSavedObject.setSaved(true);
                    } else {
                        inOrderHishgadSavedObject.setSaved(false);
                    }


                    // Keeps the real, temp and current order counts equal after a save, before the
                    // object is committed.
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setRealTotalJustOrder(quantityOrderNow);
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalJustOrderTemp(quantityOrderNow);
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalJustOrder(quantityOrderNow);

                    complexPreferences.putObject((mRetailerNumber + "IN_ORDER_HISHGAD"), inOrderHishgadSavedObject);
                    complexPreferences.commit();


                    // Asks the host to refresh the in-order summary after the commit above.
                    mIonOrderShortClick.onOrderShortButtonClick(IN_ORDER_SUMMARY);


                    holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    holder.mTvImmediateError.setVisibility(View.GONE);
                    // On a save without the zero-count error, the item is marked saved and the
                    // success string is shown.
                    if (!error) {
                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(true);
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.successfully_saved), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    // Rejected: the row goes grey_5, the button orange, and the toast appends the
                    // item's distributor inventory. Preferences are not written.
                    holder.mLlBoldMe.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_5));
                    holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                    String errorMessege = String.valueOf(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmDistributorCardInventory());
                    Toast.makeText(mContext, mContext.getString(R.string.range_error) + errorMessege, Toast.LENGTH_SHORT).show();
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
                }

            } else {
                // This branch runs only when the distributor stock view or its text is missing.
                // Nothing is saved.
                holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                Toast.makeText(mContext, "כמות אספקה לא יכולה להיות גדולה יותר ממלאי מקדם", Toast.LENGTH_SHORT).show();
                hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
            }


        });


        // PushDownAnim adds a press animation to the button and takes its click listener. The
        // minus button lowers the immediate count by one, saves it through the same steps as the
        // immediate click, and then redraws the section and the count itself. Example: count 3
        // with stock 5 saves and shows 2.
        PushDownAnim.setPushDownAnimTo(holder.mTvLessOrderNow).setOnClickListener(v -> {
            if (holder.promoterStockTv != null && holder.promoterStockTv.getText() != null) {
                int quantityPromoterStock = Integer.parseInt(holder.promoterStockTv.getText().toString());
                int quantityTotalOrder = Integer.parseInt(holder.mTvTotalOrderNow.getText().toString());
                // The count never goes below 0. Pressing minus at 0 saves 0 again.
                if (quantityTotalOrder > 0) {
                    quantityTotalOrder--;
                }
                int quantityTotalOrderNow = Integer.parseInt(holder.mTvTotalJustOrder.getText().toString());

                if (inOrderHishgadSavedObject == null) {
                    inOrderHishgadSavedObject = new InOrderHishgadCardArrayList(responseHishgad.getmOrder());
                }

                // The same 0 to 99 and promoter-stock bounds as the immediate click, applied to
                // the already lowered count.
                if (quantityTotalOrder >= 0 && quantityTotalOrder < 100 && quantityTotalOrder <= quantityPromoterStock) {
                    int j = 0;
                    boolean isExists = false;

                    for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                        if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId()) {
                            j = i;

                            isExists = true;
                        }
                    }
                    if (isExists) {
                        inOrderHishgadSavedObject.upDateImmediateSupply(j, quantityTotalOrder);
                        inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(j).setImmediateTemp(quantityTotalOrder);
                    } else {
                        inOrderHishgadSavedObject.addNewCardAnd(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPrice(), hishgadCardsArrayList.get(position).getmName(), hishgadCardsArrayList.get(position).getmPiecesInUnit(), quantityTotalOrder, 0, hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalOrderNowTemp(), quantityTotalOrder);
                    }

                    boolean error = false;

                    // A zero count on a row without stock is flagged here without recolouring the
                    // button, unlike the immediate click.
                    if ((((ColorDrawable) holder.mLlBoldMe.getBackground()).getColor() == ContextCompat.getColor(mContext, R.color.light_grey))) {
                        if (quantityTotalOrder == 0) {
                            hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
                            error = true;
                            Toast.makeText(mContext, "יש לבחור כמות גדולה מ-0", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // The first branch is empty, so a valid positive count leaves the colours as
                    // they are. Only the both-totals-zero case changes the row to grey_5.
                    if (quantityTotalOrder > 0 && (hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalOrderNow() > 0 || hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrder() > 0)) {

                    } else if (hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrder() == 0
                            && hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalOrderNow() == 0) {
                        holder.mLlBoldMe.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_5));
                    }

                    if (!error) {
                        inOrderHishgadSavedObject.setSaved(true);
                    } else {
                        inOrderHishgadSavedObject.setSaved(false);
                    }


                    // Item fields are updated before the commit, so the next bind and the next
                    // click start from the lowered count.
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setRealTotalOrder(quantityTotalOrder);
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalOrderNow(quantityTotalOrder);
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalOrderNowTemp(quantityTotalOrder);

                    inOrderHishgadSavedObject.setmOrder(responseHishgad.getmOrder());


                    complexPreferences.putObject((mRetailerNumber + "IN_ORDER_HISHGAD"), inOrderHishgadSavedObject);
                    complexPreferences.commit();

                    mIonOrderShortClick.onOrderShortButtonClick(IMMEDIATE_SUMMARY);


                    if (!error) {
                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(true);
                    }

                    // The section is green only while the new count is positive. The text is set
                    // last, which also fires the watcher and stores the count in totalOrderNow.
                    if (quantityTotalOrder > 0) {
                        holder.mLLOrderNow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    } else {
                        holder.mLLOrderNow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    }
                    holder.mTvTotalOrderNow.setText(String.valueOf(quantityTotalOrder));


                } else {
                    // When the count is still above the promoter stock, it is clamped to the
                    // stock, saved and shown, and a range toast is still displayed. For example,
                    // shown 8 with stock 5 gives 7 after minus, which is stored as 5. A count of
                    // 100 or more that is within stock lands in the inner else, which only warns.
                    if (quantityTotalOrder > quantityPromoterStock) {
                        if (quantityPromoterStock > 0) {
                            holder.mLLOrderNow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                        } else {
                            holder.mLLOrderNow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                        }
                        holder.mTvTotalOrderNow.setText(String.valueOf(quantityPromoterStock));

                        String errorMessege = String.valueOf(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmDistributorCardInventory());

                        int j = 0;
                        boolean isExists = false;

                        for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                            if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId()) {
                                j = i;

                                isExists = true;
                            }
                        }
                        if (isExists) {
                            // The saved entry gets the stock value in place of the lowered count,
                            // so the stored and displayed values agree.
                            inOrderHishgadSavedObject.upDateImmediateSupply(j, quantityPromoterStock);
                            inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(j).setImmediateTemp(quantityPromoterStock);
                        } else {
                            inOrderHishgadSavedObject.addNewCardAnd(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPrice(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmName(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPiecesInUnit(), quantityPromoterStock, 0, hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalOrderNowTemp(), quantityPromoterStock);
                        }

                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setRealTotalOrder(quantityPromoterStock);
                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalOrderNow(quantityPromoterStock);
                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalOrderNowTemp(quantityPromoterStock);

                        inOrderHishgadSavedObject.setmOrder(responseHishgad.getmOrder());


                        // The clamped value is committed and reported like a normal save, although
                        // the item's saved flag is not set to true here.
                        complexPreferences.putObject((mRetailerNumber + "IN_ORDER_HISHGAD"), inOrderHishgadSavedObject);
                        complexPreferences.commit();

                        mIonOrderShortClick.onOrderShortButtonClick(IMMEDIATE_SUMMARY);

                        Toast.makeText(mContext, mContext.getString(R.string.range_error) + errorMessege, Toast.LENGTH_SHORT).show();
                    } else {
                        // Within stock but not below 100: the item is marked unsaved and the toast
                        // appends its promoter inventory. Nothing is stored.
                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
                        String errorMessege = String.valueOf(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPromoterCardInventory());
                        Toast.makeText(mContext, mContext.getString(R.string.range_error) + errorMessege, Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                // No promoter stock view or text: the item is marked unsaved and a fixed toast is
                // shown.
                hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
                Toast.makeText(mContext, "כמות אספקה לא יכולה להיות גדולה יותר ממלאי מקדם", Toast.LENGTH_SHORT).show();
            }


        });

        // The plus button raises the immediate count by one and saves it like the minus button
        // does. A count already at the stock goes one over and is rejected without change.
        // Example: stock 5, shown 5, plus gives 6, which fails the bounds and is not above stock
        // plus 1, so only the toast appears.
        PushDownAnim.setPushDownAnimTo(holder.mTvMoreOrderNow).setOnClickListener(v -> {
            if (holder.promoterStockTv != null && holder.promoterStockTv.getText() != null) {
                int quantityPromoterStock = Integer.parseInt(holder.promoterStockTv.getText().toString());
                int quantityTotalOrder = Integer.parseInt(holder.mTvTotalOrderNow.getText().toString());

                quantityTotalOrder++;

                int quantityTotalOrderNow = Integer.parseInt(holder.mTvTotalJustOrder.getText().toString());


                if (inOrderHishgadSavedObject == null) {
                    inOrderHishgadSavedObject = new InOrderHishgadCardArrayList(responseHishgad.getmOrder());
                }

                // The same 0 to 99 and promoter-stock bounds, checked after the increment.
                if (quantityTotalOrder >= 0 && quantityTotalOrder < 100 && quantityTotalOrder <= quantityPromoterStock) {
                    int j = 0;
                    boolean isExists = false;
                    for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                        if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId()) {
                            j = i;

                            isExists = true;
                        }
                    }
                    if (isExists) {
                        inOrderHishgadSavedObject.upDateImmediateSupply(j, quantityTotalOrder);
                        inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(j).setImmediateTemp(quantityTotalOrder);
                    } else {
                        inOrderHishgadSavedObject.addNewCardAnd(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPrice(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmName(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPiecesInUnit(), quantityTotalOrder, 0, hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalOrderNowTemp(), quantityTotalOrder);
                    }

                    boolean error = false;

                    if ((((ColorDrawable) holder.mLlBoldMe.getBackground()).getColor() == ContextCompat.getColor(mContext, R.color.light_grey))) {
                        if (quantityTotalOrder == 0) {
                            hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
                            error = true;
                            Toast.makeText(mContext, "יש לבחור כמות גדולה מ-0", Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (quantityTotalOrder > 0 && (hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalOrderNow() > 0 || hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrder() > 0)) {

                    } else if (hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrder() == 0
                            && hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalOrderNow() == 0) {
                        holder.mLlBoldMe.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_5));
                    }

                    if (!error) {
                        inOrderHishgadSavedObject.setSaved(true);
                    } else {
                        inOrderHishgadSavedObject.setSaved(false);
                    }


                    // Real, current and temp immediate counts move together before the commit.
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setRealTotalOrder(quantityTotalOrder);
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalOrderNow(quantityTotalOrder);
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalOrderNowTemp(quantityTotalOrder);

                    inOrderHishgadSavedObject.setmOrder(responseHishgad.getmOrder());


                    complexPreferences.putObject((mRetailerNumber + "IN_ORDER_HISHGAD"), inOrderHishgadSavedObject);
                    complexPreferences.commit();

                    mIonOrderShortClick.onOrderShortButtonClick(IMMEDIATE_SUMMARY);


                    if (!error) {
                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(true);
                    }

                    // Redraws the section colour and the count text. Setting the text also fires
                    // the watcher on this field.
                    if (quantityTotalOrder > 0) {
                        holder.mLLOrderNow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    } else {
                        holder.mLLOrderNow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    }
                    holder.mTvTotalOrderNow.setText(String.valueOf(quantityTotalOrder));


                } else {
                    // Clamping happens only when the shown count was already above stock before
                    // the plus. For example, stock 5 and shown 8 give 9, which is above 6, so the
                    // row is set to 5 and that value is saved. Stock 150 with shown 99 gives 100,
                    // which fails the 0 to 99 bound and only warns.
                    if (quantityTotalOrder > quantityPromoterStock + 1) {
                        if (quantityPromoterStock > 0) {
                            holder.mLLOrderNow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                        } else {
                            holder.mLLOrderNow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                        }
                        holder.mTvTotalOrderNow.setText(String.valueOf(quantityPromoterStock));

                        String errorMessege = String.valueOf(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmDistributorCardInventory());

                        int j = 0;
                        boolean isExists = false;

                        for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                            if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId()) {
                                j = i;

                                isExists = true;
                            }
                        }
                        if (isExists) {
                            // Clamp case: the existing saved entry is rewritten with the promoter
                            // stock, and its temp value too.
                            inOrderHishgadSavedObject.upDateImmediateSupply(j, quantityPromoterStock);
                            inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(j).setImmediateTemp(quantityPromoterStock);
                        } else {
                            inOrderHishgadSavedObject.addNewCardAnd(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPrice(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmName(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPiecesInUnit(), quantityPromoterStock, 0, hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalOrderNowTemp(), quantityPromoterStock);
                        }

                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setRealTotalOrder(quantityPromoterStock);
                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalOrderNow(quantityPromoterStock);
                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalOrderNowTemp(quantityPromoterStock);

                        inOrderHishgadSavedObject.setmOrder(responseHishgad.getmOrder());


                        complexPreferences.putObject((mRetailerNumber + "IN_ORDER_HISHGAD"), inOrderHishgadSavedObject);
                        complexPreferences.commit();

                        mIonOrderShortClick.onOrderShortButtonClick(IMMEDIATE_SUMMARY);

                        Toast.makeText(mContext, mContext.getString(R.string.range_error) + errorMessege, Toast.LENGTH_SHORT).show();
                    } else {
                        // One past the stock, or 100 and above: the item is marked unsaved and the
                        // promoter inventory is appended to the toast.
                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
                        String errorMessege = String.valueOf(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPromoterCardInventory());
                        Toast.makeText(mContext, mContext.getString(R.string.range_error) + errorMessege, Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                // No promoter stock view or text: the item is marked unsaved and a fixed toast is
                // shown.
                hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
                Toast.makeText(mContext, "כמות אספקה לא יכולה להיות גדולה יותר ממלאי מקדם", Toast.LENGTH_SHORT).show();
            }


        });


        // The minus button for the order count lowers it by one, never below 0. Like the order
        // click, it reloads the stored object first, then saves with IN_ORDER_SUMMARY and redraws
        // the order section itself.
        PushDownAnim.setPushDownAnimTo(holder.mTvLessJustOrder).setOnClickListener(v -> {
            if (holder.marketerStock != null && holder.marketerStock.getText() != null) {
                int quantityDistributorStock = Integer.parseInt(holder.marketerStock.getText().toString());
                int quantityOrderNow = Integer.parseInt(holder.mTvTotalJustOrder.getText().toString());
                if (quantityOrderNow > 0) {
                    quantityOrderNow--;
                }
                int quantityTotalOrderNow = Integer.parseInt(holder.mTvTotalOrderNow.getText().toString());

                complexPreferences = ComplexPreferences.getComplexPreferences(mContext, "complex_prefs", Context.MODE_PRIVATE);
                if (complexPreferences.getObject(mRetailerNumber + "IN_ORDER_HISHGAD", InOrderHishgadCardArrayList.class) != null) {
                    inOrderHishgadSavedObject = complexPreferences.getObject((mRetailerNumber + "IN_ORDER_HISHGAD"), InOrderHishgadCardArrayList.class);
                }

                if (inOrderHishgadSavedObject == null) {
                    inOrderHishgadSavedObject = new InOrderHishgadCardArrayList(responseHishgad.getmOrder());
                }


                // The lowered count must be 0 to 99 and within the distributor stock shown in the
                // row.
                if (quantityOrderNow >= 0 && quantityOrderNow < 100 && quantityOrderNow <= quantityDistributorStock) {


                    int j = 0;
                    boolean isExists = false;
                    if (inOrderHishgadSavedObject != null) {
                        for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                            if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId()) {
                                j = i;
                                isExists = true;
                            }
                        }
                    }
                    if (isExists) {
                        inOrderHishgadSavedObject.upDateInOrderSupply(j, quantityOrderNow);
                        inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(j).setOrderTemp(quantityOrderNow);
                    } else {
                        // New entry for the lowered count: immediate 0, the count as order supply
                        // and temp, and the item's temp order count as the last argument.
                        inOrderHishgadSavedObject.addNewCardAnd(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPrice(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmName(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPiecesInUnit(), 0, quantityOrderNow, quantityOrderNow, hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrderTemp());
                    }

                    boolean error = false;

                    // On a row without stock, a zero order count flags an error and turns the
                    // button orange. The commit below still writes the zero count.
                    if ((((ColorDrawable) holder.mLlBoldMe.getBackground()).getColor() == ContextCompat.getColor(mContext, R.color.light_grey))) {
                        if (quantityOrderNow == 0) {
                            hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
                            error = true;
                            Toast.makeText(mContext, "יש לבחור כמות גדולה מ-0", Toast.LENGTH_SHORT).show();
                            holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                        }
                    }

                    if (quantityOrderNow > 0 && (hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalOrderNow() > 0 || hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrder() > 0)) {
                        holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    } else if (hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrder() == 0
                            && hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalOrderNow() == 0) {
                        holder.mLlBoldMe.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_5));
                        holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                    }

                    if (!error) {
                        inOrderHishgadSavedObject.setSaved(true);
                    } else {
                        inOrderHishgadSavedObject.setSaved(false);
                    }


                    // The item's real, temp and current order counts are set to the lowered value
                    // before the commit.
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setRealTotalJustOrder(quantityOrderNow);
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalJustOrderTemp(quantityOrderNow);
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalJustOrder(quantityOrderNow);

                    complexPreferences.putObject((mRetailerNumber + "IN_ORDER_HISHGAD"), inOrderHishgadSavedObject);
                    complexPreferences.commit();


                    mIonOrderShortClick.onOrderShortButtonClick(IN_ORDER_SUMMARY);


                    holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    holder.mTvImmediateError.setVisibility(View.GONE);
                    if (!error) {
                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(true);
                    }
                    // Section colour and text follow the new count. The text change fires the
                    // order watcher.
                    if (quantityOrderNow > 0) {
                        holder.mLLJustOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    } else {
                        holder.mLLJustOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    }
                    holder.mTvTotalJustOrder.setText(String.valueOf(quantityOrderNow));


                } else {
                    // If the count is still above the distributor stock, it is clamped to the
                    // stock. The item and the saved entry are written, the object is committed and
                    // reported, and the range toast still shows. Otherwise, for a count of 100 or
                    // more within stock, the row goes grey_5 and the button orange without saving.
                    if (quantityOrderNow > quantityDistributorStock) {

                        if (quantityDistributorStock > 0) {
                            holder.mLLJustOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                        } else {
                            holder.mLLJustOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                        }
                        holder.mTvTotalJustOrder.setText(String.valueOf(quantityDistributorStock));
                        String errorMessege = String.valueOf(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmDistributorCardInventory());


                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setRealTotalJustOrder(quantityDistributorStock);
                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalJustOrderTemp(quantityDistributorStock);
                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalJustOrder(quantityDistributorStock);

                        int j = 0;
                        boolean isExists = false;
                        if (inOrderHishgadSavedObject != null) {
                            for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                                if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId()) {
                                    j = i;
                                    isExists = true;
                                }
                            }
                        }
                        if (isExists) {
                            // Clamp case: the existing saved entry gets the distributor stock as
                            // its order supply and temp value.
                            inOrderHishgadSavedObject.upDateInOrderSupply(j, quantityDistributorStock);
                            inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(j).setOrderTemp(quantityDistributorStock);
                        } else {
                            inOrderHishgadSavedObject.addNewCardAnd(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPrice(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmName(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPiecesInUnit(), 0, quantityDistributorStock, quantityDistributorStock, hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrderTemp());
                        }

                        complexPreferences.putObject((mRetailerNumber + "IN_ORDER_HISHGAD"), inOrderHishgadSavedObject);
                        complexPreferences.commit();


                        mIonOrderShortClick.onOrderShortButtonClick(IN_ORDER_SUMMARY);
                        Toast.makeText(mContext, mContext.getString(R.string.range_error) + errorMessege, Toast.LENGTH_SHORT).show();
                    } else {
                        holder.mLlBoldMe.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_5));
                        holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                        String errorMessege = String.valueOf(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmDistributorCardInventory());
                        Toast.makeText(mContext, mContext.getString(R.string.range_error) + errorMessege, Toast.LENGTH_SHORT).show();
                    }
                    // Every rejected path here, including the clamped save, ends with the item
                    // marked unsaved.
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
                }

            } else {
                // No distributor stock view or text: the button turns orange, a fixed toast is
                // shown and the item is marked unsaved.
                holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                Toast.makeText(mContext, "כמות אספקה לא יכולה להיות גדולה יותר ממלאי מקדם", Toast.LENGTH_SHORT).show();
                hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
            }


        });

        // The plus button for the order count raises it by one and saves it like the order minus
        // button. As with the immediate plus, stepping one past the stock only warns, and clamping
        // needs a shown count that was already above stock.
        PushDownAnim.setPushDownAnimTo(holder.mTvMoreJustOrder).setOnClickListener(v -> {
            if (holder.marketerStock != null && holder.marketerStock.getText() != null) {
                int quantityDistributorStock = Integer.parseInt(holder.marketerStock.getText().toString());
                int quantityOrderNow = Integer.parseInt(holder.mTvTotalJustOrder.getText().toString());

                quantityOrderNow++;

                int quantityTotalOrderNow = Integer.parseInt(holder.mTvTotalOrderNow.getText().toString());

                complexPreferences = ComplexPreferences.getComplexPreferences(mContext, "complex_prefs", Context.MODE_PRIVATE);
                if (complexPreferences.getObject(mRetailerNumber + "IN_ORDER_HISHGAD", InOrderHishgadCardArrayList.class) != null) {
                    inOrderHishgadSavedObject = complexPreferences.getObject((mRetailerNumber + "IN_ORDER_HISHGAD"), InOrderHishgadCardArrayList.class);
                }

                if (inOrderHishgadSavedObject == null) {
                    inOrderHishgadSavedObject = new InOrderHishgadCardArrayList(responseHishgad.getmOrder());
                }


                // The incremented count must be 0 to 99 and within the distributor stock.
                if (quantityOrderNow >= 0 && quantityOrderNow < 100 && quantityOrderNow <= quantityDistributorStock) {


                    int j = 0;
                    boolean isExists = false;
                    if (inOrderHishgadSavedObject != null) {
                        for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                            if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId()) {
                                j = i;
                                isExists = true;
                            }
                        }
                    }
                    if (isExists) {
                        inOrderHishgadSavedObject.upDateInOrderSupply(j, quantityOrderNow);
                        inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(j).setOrderTemp(quantityOrderNow);
                    } else {
                        inOrderHishgadSavedObject.addNewCardAnd(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPrice(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmName(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPiecesInUnit(), 0, quantityOrderNow, quantityOrderNow, hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrderTemp());
                    }

                    boolean error = false;

                    if ((((ColorDrawable) holder.mLlBoldMe.getBackground()).getColor() == ContextCompat.getColor(mContext, R.color.light_grey))) {
                        if (quantityOrderNow == 0) {
                            hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
                            error = true;
                            Toast.makeText(mContext, "יש לבחור כמות גדולה מ-0", Toast.LENGTH_SHORT).show();
                            holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                        }
                    }

                    if (quantityOrderNow > 0 && (hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalOrderNow() > 0 || hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrder() > 0)) {
                        holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    } else if (hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrder() == 0
                            && hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalOrderNow() == 0) {
                        holder.mLlBoldMe.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_5));
                        holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                    }

                    if (!error) {
                        inOrderHishgadSavedObject.setSaved(true);
                    } else {
                        inOrderHishgadSavedObject.setSaved(false);
                    }


                    // Real, temp and current order counts move together before the object is
                    // committed.
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setRealTotalJustOrder(quantityOrderNow);
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalJustOrderTemp(quantityOrderNow);
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalJustOrder(quantityOrderNow);

                    complexPreferences.putObject((mRetailerNumber + "IN_ORDER_HISHGAD"), inOrderHishgadSavedObject);
                    complexPreferences.commit();


                    mIonOrderShortClick.onOrderShortButtonClick(IN_ORDER_SUMMARY);


                    holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    holder.mTvImmediateError.setVisibility(View.GONE);
                    if (!error) {
                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(true);
                    }
                    // Redraws the order section colour and text. The text change also stores the
                    // count through the watcher.
                    if (quantityOrderNow > 0) {
                        holder.mLLJustOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                    } else {
                        holder.mLLJustOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    }
                    holder.mTvTotalJustOrder.setText(String.valueOf(quantityOrderNow));


                } else {
                    // Example: distributor stock 4 and shown 4 give 5, which is not above 5, so
                    // only the toast appears. Shown 6 gives 7, so the count is clamped to 4,
                    // written and committed.
                    if (quantityOrderNow > quantityDistributorStock + 1) {
                        if (quantityDistributorStock > 0) {
                            holder.mLLJustOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_green));
                        } else {
                            holder.mLLJustOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                        }
                        holder.mTvTotalJustOrder.setText(String.valueOf(quantityDistributorStock));
                        String errorMessege = String.valueOf(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmDistributorCardInventory());


                        int j = 0;
                        boolean isExists = false;
                        if (inOrderHishgadSavedObject != null) {
                            for (int i = 0; i < inOrderHishgadSavedObject.getSize(); i++) {
                                if (inOrderHishgadSavedObject.getId(i) == hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId()) {
                                    j = i;
                                    isExists = true;
                                }
                            }
                        }
                        if (isExists) {
                            // Clamp case: the existing saved entry is rewritten with the
                            // distributor stock.
                            inOrderHishgadSavedObject.upDateInOrderSupply(j, quantityDistributorStock);
                            inOrderHishgadSavedObject.getInOrderHishgadCardArrayList().get(j).setOrderTemp(quantityDistributorStock);
                        } else {
                            inOrderHishgadSavedObject.addNewCardAnd(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPrice(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmName(), hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPiecesInUnit(), 0, quantityDistributorStock, quantityDistributorStock, hishgadCardsArrayList.get(holder.getAdapterPosition()).getTotalJustOrderTemp());
                        }


                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setRealTotalJustOrder(quantityDistributorStock);
                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalJustOrderTemp(quantityDistributorStock);
                        hishgadCardsArrayList.get(holder.getAdapterPosition()).setTotalJustOrder(quantityDistributorStock);

                        complexPreferences.putObject((mRetailerNumber + "IN_ORDER_HISHGAD"), inOrderHishgadSavedObject);
                        complexPreferences.commit();


                        mIonOrderShortClick.onOrderShortButtonClick(IN_ORDER_SUMMARY);

                        Toast.makeText(mContext, mContext.getString(R.string.range_error) + errorMessege, Toast.LENGTH_SHORT).show();
                    } else {
                        // One past the stock, or 100 and above within stock: the row goes grey_5
                        // and the button orange, with the distributor inventory appended to the
                        // toast.
                        holder.mLlBoldMe.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_5));
                        holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                        String errorMessege = String.valueOf(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmDistributorCardInventory());
                        Toast.makeText(mContext, mContext.getString(R.string.range_error) + errorMessege, Toast.LENGTH_SHORT).show();
                    }
                    // Both rejected paths, including the clamped save, leave the item marked
                    // unsaved.
                    hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
                }
            } else {
                // No distributor stock view or text: the button turns orange, a fixed toast is
                // shown and the item is marked unsaved.
                holder.mTvOrder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
                Toast.makeText(mContext, "כמות אספקה לא יכולה להיות גדולה יותר ממלאי מקדם", Toast.LENGTH_SHORT).show();
                hishgadCardsArrayList.get(holder.getAdapterPosition()).setIsSaved(false);
            }


        });


        // Static row content is filled after the listeners are set. hishgadCard is the same item
        // as the repeated list lookups.
        final HishgadCards hishgadCard = hishgadCardsArrayList.get(holder.getAdapterPosition());
        holder.nameTv.setText(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmName());
        if (hishgadCard.getmImageFile() != null)
            insertImage(hishgadCard.getmImageFile(), holder.pictureIv);

        if (hishgadCardsArrayList.get(holder.getAdapterPosition()).getmRetailerCardInventory() == 0)
            holder.retailerStockTv.setTextColor(Color.RED);
        // Stock counts are written as text here. The handlers above parse these same views at
        // click time.
        holder.retailerStockTv.setText(String.valueOf(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmRetailerCardInventory()));
        holder.retailerStockInMoveTv.setText(String.valueOf(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmInTransit()));
        holder.promoterStockTv.setText(String.valueOf(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPromoterCardInventory()));
        holder.marketerStock.setText(String.valueOf(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmDistributorCardInventory()));

        // The stock values are read back from the text just written. The displayed quantities come
        // from the text restored at the top of this method.
        int quantityForPromoter = Integer.parseInt(holder.promoterStockTv.getText().toString());
        int quantityForDistributor = Integer.parseInt(holder.marketerStock.getText().toString());
        final int quantityOrderNow = Integer.valueOf(holder.mTvTotalJustOrder.getText().toString());
        // The order-count section stays usable while the distributor has stock or a non-zero count
        // is shown, so a shown count can still be lowered after the stock reaches 0. Otherwise the
        // section is faded to 30% and its buttons are disabled.
        if (quantityForDistributor != 0) {
            holder.mLLJustOrder.setAlpha(1);
            holder.mLLJustOrder.setEnabled(true);
            holder.mTvLessJustOrder.setEnabled(true);
            holder.mTvMoreJustOrder.setEnabled(true);
            holder.mTvOrder.setEnabled(true);
        } else if (quantityOrderNow != 0) {
            holder.mLLJustOrder.setAlpha(1);
            holder.mLLJustOrder.setEnabled(true);
            holder.mTvLessJustOrder.setEnabled(true);
            holder.mTvMoreJustOrder.setEnabled(true);
            holder.mTvOrder.setEnabled(true);
        } else {
            holder.mLLJustOrder.setAlpha(0.3f);
            holder.mLLJustOrder.setEnabled(false);
            holder.mTvLessJustOrder.setEnabled(false);
            holder.mTvMoreJustOrder.setEnabled(false);
            holder.mTvOrder.setEnabled(false);
        }

        // The same rule for the immediate section, using promoter stock and the displayed
        // immediate count.
        final int quantityTotalOrderNow = Integer.valueOf(holder.mTvTotalOrderNow.getText().toString());
        if (quantityForPromoter != 0) {
            holder.mLLOrderNow.setAlpha(1);
            holder.mLLOrderNow.setEnabled(true);
            holder.mTvMoreOrderNow.setEnabled(true);
            holder.mTvLessOrderNow.setEnabled(true);
            holder.mTvImmediate.setEnabled(true);
        } else if (quantityTotalOrderNow != 0) {
            holder.mLLOrderNow.setAlpha(1);
            holder.mLLOrderNow.setEnabled(true);
            holder.mTvMoreOrderNow.setEnabled(true);
            holder.mTvLessOrderNow.setEnabled(true);
            holder.mTvImmediate.setEnabled(true);
        } else {
            holder.mLLOrderNow.setAlpha(0.3f);
            holder.mLLOrderNow.setEnabled(false);
            holder.mTvMoreOrderNow.setEnabled(false);
            holder.mTvLessOrderNow.setEnabled(false);
            holder.mTvImmediate.setEnabled(false);
        }

        // This sets the row background again, after any earlier change in this bind. It is
        // light_grey when both promoter and distributor stock are 0, which the click handlers read
        // to reject a zero count, and grey_5 otherwise.
        if (quantityForDistributor == 0 && quantityForPromoter == 0) {
            holder.mLlBoldMe.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_grey));
        } else {
            holder.mLlBoldMe.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_5));
        }

        // From business info, the order controls are always hidden. The stock area is faded only
        // when neither promoter nor distributor stock exists.
        if (mIsFromBusinessInfo) {
            holder.mLlImmediateOrOrder.setVisibility(View.GONE);
            if (hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPromoterCardInventory() == 0
                    && hishgadCardsArrayList.get(holder.getAdapterPosition()).getmDistributorCardInventory() == 0) {
                holder.stockLayout.setAlpha(0.3f);
            }
        } else {
            // Otherwise the order controls show only when some promoter or distributor stock
            // exists. Without any, the stock area is faded and the controls are hidden.
            if (hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPromoterCardInventory() == 0
                    && hishgadCardsArrayList.get(holder.getAdapterPosition()).getmDistributorCardInventory() == 0) {
                holder.stockLayout.setAlpha(0.3f);
                holder.mLlImmediateOrOrder.setVisibility(View.GONE);
            } else {
                holder.mLlImmediateOrOrder.setVisibility(View.VISIBLE);
            }
        }

        // Price-group header (0-15, 15-40, above 40) on the first card of each group
        int priceBand = getPriceBand(hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPrice());
        // The first row always starts a band. Other rows compare with the previous item's band,
        // which places one header per band only when the list is sorted by price, as the check
        // below requires.
        boolean isFirstInBand = holder.getAdapterPosition() == 0 || getPriceBand(hishgadCardsArrayList.get(holder.getAdapterPosition() - 1).getmPrice()) != priceBand;
        if (sortBy == BY_PRICE && isFirstInBand) {
            // Band 0, 1 and 2 map to bounds 0–15, 15–40 and 40–Integer.MAX_VALUE. The branch below
            // is chosen by fromPrice.
            fromPrice = priceBand == 0 ? 0 : (priceBand == 1 ? 15 : 40);
            tillPrice = priceBand == 0 ? 15 : (priceBand == 1 ? 40 : Integer.MAX_VALUE);

            // The header band is taken from this card's price: 0–15, then 15–40, then above 40,
            // and the header is drawn when the previous card is in a different band.
            // Example with prices 5, 12, 20, 50: 5 gets the "0-15" header, 12 gets none, 20 gets
            // "15-40", and 50 gets the third header.
            if (fromPrice == 0) {
                // The header text is built from R.string.divade, using the band's retailer stock
                // sum and this card's minimum order. The text is green when the sum reaches the
                // minimum: sum 30 with minimum 25 is green, sum 20 is red.
                holder.minimumTv.setText(mContext.getString(R.string.divade, sumRetailerStockGroup1, hishgadCardsArrayList.get(holder.getAdapterPosition()).getmMinimumOrder()));
                holder.priceTv.setText(Consts.getStringWithIlsSign(fromPrice + "-" + tillPrice));
                if (sumRetailerStockGroup1 >= hishgadCardsArrayList.get(holder.getAdapterPosition()).getmMinimumOrder())
                    holder.minimumTv.setTextColor(Color.GREEN);
                else holder.minimumTv.setTextColor(Color.RED);
                // Advances the bounds to the next band. The next header bind overwrites them from
                // its own card's band before reading them.
                fromPrice = 15;
                tillPrice = 40;
            } else if (fromPrice == 15) {
                // Second band header: the range text goes through Consts.getStringWithIlsSign, and
                // the colour compares group 2's stock sum with this card's minimum order.
                holder.priceTv.setText(Consts.getStringWithIlsSign(fromPrice + "-" + tillPrice));
                holder.minimumTv.setText(mContext.getString(R.string.divade, sumRetailerStockGroup2, hishgadCardsArrayList.get(holder.getAdapterPosition()).getmMinimumOrder()));
                if (sumRetailerStockGroup2 >= hishgadCardsArrayList.get(holder.getAdapterPosition()).getmMinimumOrder())
                    holder.minimumTv.setTextColor(Color.GREEN);
                else holder.minimumTv.setTextColor(Color.RED);
                fromPrice = 40;
                tillPrice = Integer.MAX_VALUE;
            } else if (fromPrice == 40) {
                // The top band shows a fixed Hebrew prefix before 40 in place of a range.
                // fromPrice then becomes Integer.MAX_VALUE, which no branch matches.
                holder.priceTv.setText(Consts.getStringWithIlsSign("מעל " + fromPrice));
                holder.minimumTv.setText(mContext.getString(R.string.divade, sumRetailerStockGroup3, hishgadCardsArrayList.get(holder.getAdapterPosition()).getmMinimumOrder()));
                if (sumRetailerStockGroup3 >= hishgadCardsArrayList.get(holder.getAdapterPosition()).getmMinimumOrder())
                    holder.minimumTv.setTextColor(Color.GREEN);
                else holder.minimumTv.setTextColor(Color.RED);
                fromPrice = Integer.MAX_VALUE;
            }
            holder.headLayout.setVisibility(View.VISIBLE);

        } else {
            // Rows that are not first in their band, and every row under other sort modes, hide
            // the header.
            holder.headLayout.setVisibility(View.GONE);
        }

        // The row opens the order dialog only when some promoter or distributor stock exists. No
        // listener is set here otherwise.
        if (hishgadCardsArrayList.get(holder.getAdapterPosition()).getmPromoterCardInventory() > 0 || hishgadCardsArrayList.get(holder.getAdapterPosition()).getmDistributorCardInventory() > 0) {
            holder.itemView.setOnClickListener(view -> {

                int quantityTotalOrderN = 0;
                int quantityTotalOrderJust = 0;

                if (holder.mTvTotalOrderNow != null && holder.mTvTotalOrderNow.getText() != null) {
                    quantityTotalOrderN = Integer.parseInt(holder.mTvTotalOrderNow.getText().toString());
                }
                if (holder.mTvTotalJustOrder != null && holder.mTvTotalJustOrder.getText() != null) {
                    quantityTotalOrderJust = Integer.parseInt(holder.mTvTotalJustOrder.getText().toString());
                }
                int cardId = hishgadCardsArrayList.get(holder.getAdapterPosition()).getmId();
                // The dialog receives the response, this position, the sort mode, the
                // immediate-supply flag, the retailer, the card id, the business-info flag and
                // mIisFromGirudim, so the dialog's return reaches onBackToGirudim above.
                HishgadOrderDialog hishgadOrderDialog = new HishgadOrderDialog(view.getContext(), responseHishgad, holder.getAdapterPosition(), sortBy, isImmediateSupply, 0, null, mRetailerNumber, cardId, mIsFromBusinessInfo, true, mIisFromGirudim);
                hishgadOrderDialog.show();

            });
        }
    }

    /**
     * Loads the card image with Picasso, resized to 220 by 220 and centred inside, and falls back
     * to the blue logo if loading fails. A null path loads the blue logo center-cropped instead,
     * with the other logo as its error image.
     */
    private void insertImage(String imageFile, ImageView pictureIv) {
        if (imageFile == null)
            Picasso.get().load(R.drawable.logo_on_blue).centerCrop().resize(220, 220).error(R.drawable.logo_pais).into(pictureIv);
        else
            Picasso.get().load(imageFile).centerInside().resize(220, 220).error(R.drawable.logo_on_blue).into(pictureIv);
    }

    /**
     * Size of the filtered list. In immediate-supply mode, cards without promoter stock have no
     * row.
     */
    @Override
    public int getItemCount() {
        return hishgadCardsArrayList.size();
    }

    /**
     * Caches the row's views once per inflated row, and keeps the two TextWatchers so the next
     * bind can detach them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        ImageView pictureIv;
        TextView priceTv;
        TextView minimumTv;
        TextView retailerStockTv;
        TextView retailerStockInMoveTv;
        TextView promoterStockTv;
        TextView marketerStock;

        LinearLayout stockLayout;
        LinearLayout headLayout;
        LinearLayout mLlBoldMe;

        private LinearLayout mLLOrderNow;
        private LinearLayout mLLJustOrder;
        TextView mTvTotalOrderNow;
        /**
         * The last watchers attached to the two count fields. They are null until the first bind.
         */
        TextWatcher orderNowWatcher, justOrderWatcher;
        Button mTvLessOrderNow;
        Button mTvMoreOrderNow;
        TextView mTvTotalJustOrder;
        Button mTvLessJustOrder;
        Button mTvMoreJustOrder;

        private TextView mTvOrder;
        private final TextView mTvOrderError;

        private TextView mTvImmediate;
        private final TextView mTvImmediateError;
        LinearLayout mLlImmediateOrOrder;

        /**
         * Looks up every child view once. The handlers and the bind use these references, and each
         * id must exist in item_girudim_list.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.ItemGirudimListGirudName);
            pictureIv = itemView.findViewById(R.id.ItemGirudimListGirudPic);
            priceTv = itemView.findViewById(R.id.ItemGirudimListPrice);
            minimumTv = itemView.findViewById(R.id.ItemGirudimListMinimum);
            retailerStockTv = itemView.findViewById(R.id.ItemGirudimListRetailerStock);
            retailerStockInMoveTv = itemView.findViewById(R.id.ItemGirudimListRetailerStockInMove);
            promoterStockTv = itemView.findViewById(R.id.ItemGirudimListPromoterStock);
            marketerStock = itemView.findViewById(R.id.ItemGirudimListMarketerStock);
            stockLayout = itemView.findViewById(R.id.ItemGirudimListStockLayout);
            headLayout = itemView.findViewById(R.id.ItemGirudimListSoryByPriceLayout);
            mLlBoldMe = itemView.findViewById(R.id.ll_item_girudim_boldMe);

            mLLOrderNow = itemView.findViewById(R.id.ll_swipe_hishgadOrderNow);
            mLLJustOrder = itemView.findViewById(R.id.ll_item_hishgadJustOrder);


            mTvTotalOrderNow = itemView.findViewById(R.id.tv_item_totalOrderNow);
            mTvLessOrderNow = itemView.findViewById(R.id.tv_item_less_orderNow);
            mTvMoreOrderNow = itemView.findViewById(R.id.tv_item_more_orderNow);

            mTvTotalJustOrder = itemView.findViewById(R.id.tv_item_total_justOrder);
            mTvLessJustOrder = itemView.findViewById(R.id.tv_item_less_justOrder);
            mTvMoreJustOrder = itemView.findViewById(R.id.tv_item_more_justOrder);

            mTvOrder = itemView.findViewById(R.id.tv_item_order);
            mTvOrderError = itemView.findViewById(R.id.tv_error_immediate_girudim);


            mTvImmediate = itemView.findViewById(R.id.tv_item_immediate);
            mTvImmediateError = itemView.findViewById(R.id.tv_error_order_girudim);
            mLlImmediateOrOrder = itemView.findViewById(R.id.ll_immediate_order);
        }
    }
}
