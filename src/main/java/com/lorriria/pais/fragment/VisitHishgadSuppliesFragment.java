/*
 * Shows a retailer's delivery history as a list of expandable cards, fetched over the network when
 * the view is created. onCreateView reads the retailer number and a from-visit flag from the
 * arguments and sends the request. The success callback stores the returned array, calls setUpUi
 * to build one item per delivery with a row per sale, then hides the progress bar. setUpUi depends
 * on the stored view, inflater and response, so it must run only after onCreateView and a
 * successful reply. When opened from a visit, the deliveries are also handed to the hosting
 * VisitActivity.
 */
package com.lorriria.pais.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.TimeoutError;
import com.lorriria.pais.R;
import com.lorriria.pais.activity.BaseActivity;
import com.lorriria.pais.activity.SupportiveInfoActivity;
import com.lorriria.pais.activity.VisitActivity;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestHishgadDelivery;
import com.lorriria.pais.services.objects.response.ResponseHishgadDelivery;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.DateUtil;

import java.text.DecimalFormat;
import java.util.Objects;

public class VisitHishgadSuppliesFragment extends Fragment
{
    /**
     * Intent extra key set to true when SupportiveInfoActivity is opened from this screen.
     */
    public static final String IS_FROM_HISHGAD = "is_from_hishgad";

    private ImageView backBtn;
    private ProgressBar mProgressBar;
    /**
     * Always null; passed as the parent when inflating items and rows, so they are built detached
     * and added by addView afterwards.
     */
    private ViewGroup nullViewGroup;
    private LayoutInflater inflater;
    private View view;
    private LinearLayout suppliesLayout;

    private long mRetailerNo;
    /**
     * Filled only by the success callback and read by setUpUi.
     */
    private ResponseHishgadDelivery responseHishgadDeliveries[];
    private boolean mIsFromVisit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_visit_hishgad_supplies, container, false);

        nullViewGroup = null;
        this.inflater = inflater;
        this.view = view;
        // The keys read here must match the ones written in newInstance; a missing key yields 0
        // and false.
        mRetailerNo = getArguments().getLong("mRetailerNo");
        mIsFromVisit = getArguments().getBoolean("visiActiviyt", false);
        mProgressBar = (ProgressBar) view.findViewById(R.id.FragmentVisitHishgadSuppliesProgressBar);
        getResponseFromHishgadDelivery(mRetailerNo);

        return view;
    }

    /**
     * Wires the back button and the app-orders link, then builds one expandable item per delivery
     * and adds it to suppliesLayout.
     */
    private void setUpUi()
    {
        backBtn = (ImageView) view.findViewById(R.id.FragmentVisitHishgadSuppliesBackBtn);
        backBtn.setOnClickListener((View v) ->
        {
            // Returns to the previous fragment on the back stack.
            getFragmentManager().popBackStack();
        });

        suppliesLayout = (LinearLayout) view.findViewById(R.id.FragmentVisitHishgadSuppliesLayout);

        LinearLayout lilHishgadSuppliesGoToAppOrders = (LinearLayout) view.findViewById(R.id.lilHishgadSuppliesGoToAppOrders);
        lilHishgadSuppliesGoToAppOrders.setOnClickListener((View v) ->
        {
            Intent intent = new Intent(getActivity(), SupportiveInfoActivity.class);
            intent.putExtra(IS_FROM_HISHGAD, true);
            startActivity(intent);
            // Finishes the host activity after starting the new one; requireNonNull throws if the
            // fragment is already detached.
            Objects.requireNonNull(getActivity()).finish();
        });

        for (ResponseHishgadDelivery responseHishgadDelivery : responseHishgadDeliveries)
        {
            LinearLayout supply = (LinearLayout) inflater.inflate(R.layout.item_supplies_hishgad, nullViewGroup, false);
            LinearLayout layoutDropDown = (LinearLayout) supply.findViewById(R.id.ItemSuppliesHishgadDropDownLayout);
            LinearLayout layoutDetails = (LinearLayout) supply.findViewById(R.id.ItemSuppliesHishgadDetailsLayout);
            TextView date = (TextView) supply.findViewById(R.id.ItemSuppliesHishgadDateTv);
            ImageView dropDown = (ImageView) supply.findViewById(R.id.ItemSuppliesHishgadDropDownImg);
            TextView cardNum = (TextView) supply.findViewById(R.id.ItemSuppliesHishgadCardNumTv);
            TextView totalAmountOut = (TextView) supply.findViewById(R.id.ItemSuppliesHishgadTotalAmountOutTv);
            LinearLayout cardsLayout = (LinearLayout) supply.findViewById(R.id.ItemSuppliesHishgadCardsLayout);
            TextView totalPackages = (TextView) supply.findViewById(R.id.ItemSuppliesHishgadTotalPackagesTv);
            TextView totalAmount = (TextView) supply.findViewById(R.id.ItemSuppliesHishgadTotalAmountTv);

            // Toggles the details: GONE becomes VISIBLE with the up arrow, and any other state
            // becomes GONE with the down arrow.
            layoutDropDown.setOnClickListener((View v) ->
            {
                if (layoutDetails.getVisibility() == View.GONE)
                {
                    layoutDetails.setVisibility(View.VISIBLE);
                    dropDown.setImageResource(R.drawable.drop_up);
                }
                else
                {
                    layoutDetails.setVisibility(View.GONE);
                    dropDown.setImageResource(R.drawable.drop);
                }
            });

            // Groups thousands and keeps at most two fraction digits, dropping trailing zeros:
            // 1234567.891 becomes "1,234,567.89" and 1234.5 becomes "1,234.5".
            DecimalFormat df = new DecimalFormat("###,###,###,###.##");

            // getString needs an attached fragment, and the reply may arrive after detachment, so
            // the date and card count are set only while the fragment is added.
            if(isAdded())
            {
                date.setText(DateUtil.getDateFromStr(responseHishgadDelivery.getmDate()));
                cardNum.setText(getString(R.string.blank_space, String.valueOf(responseHishgadDelivery.getmHishgadSales().length), getString(R.string.series_plural)));
            }
            // The delivery's order sum fills both the collapsed header and the details total.
            totalAmountOut.setText(Consts.getStringWithIlsSign(df.format(responseHishgadDelivery.getmTotalOrderSum())));
            totalAmount.setText(Consts.getStringWithIlsSign(df.format(responseHishgadDelivery.getmTotalOrderSum())));

            double totalPack = responseHishgadDelivery.getmTotalPackagesAmount();
            // Whole package counts show no fraction: 12.0 shows as "12", while 12.5 stays "12.5".
            if(totalPack % 1 == 0d)
            {
                totalPackages.setText(String.valueOf((long) totalPack));
            }
            else
            {
                totalPackages.setText(String.valueOf(totalPack));
            }

            // Adds one row per sale: brand, unit value, package count and the line total.
            for(int i = 0; i < responseHishgadDelivery.getmHishgadSales().length; i ++)
            {
                LinearLayout card = (LinearLayout) inflater.inflate(R.layout.row_supplies_hishgad, nullViewGroup, false);

                TextView cardName = (TextView) card.findViewById(R.id.RowSuppliesHishgadCardNameTv);
                TextView cardPrice = (TextView) card.findViewById(R.id.RowSuppliesHishgadCardPriceTv);
                TextView packagesNum = (TextView) card.findViewById(R.id.RowSuppliesHishgadPackagesNumTv);
                TextView sum = (TextView) card.findViewById(R.id.RowSuppliesHishgadSumTv);

                cardName.setText(responseHishgadDelivery.getmHishgadSales()[i].getmBrandName());
                cardPrice.setText(Consts.getStringWithIlsSign(df.format(responseHishgadDelivery.getmHishgadSales()[i].getmValue())));
                packagesNum.setText(String.valueOf(responseHishgadDelivery.getmHishgadSales()[i].getmAmount()));
                // Line total is value times amount: a value of 25 and an amount of 4 give "100"
                // with the currency sign.
                sum.setText(Consts.getStringWithIlsSign(df.format(responseHishgadDelivery.getmHishgadSales()[i].getmValue() * responseHishgadDelivery.getmHishgadSales()[i].getmAmount())));

                cardsLayout.addView(card);
            }
            suppliesLayout.addView(supply);
        }

        // The host must be a VisitActivity whenever the from-visit flag is set, because of the
        // cast.
        if (mIsFromVisit && getActivity() != null)
        {
            ((VisitActivity) getActivity()).sendResponseHishgadDelivery(responseHishgadDeliveries);
        }
    }

    public VisitHishgadSuppliesFragment()
    {
        // Required empty public constructor
    }

    /**
     * Packs the retailer number and the from-visit flag under the same keys that onCreateView
     * reads.
     */
    public static VisitHishgadSuppliesFragment newInstance(long retailerNo, boolean isFromVisit)
    {
        Bundle args = new Bundle();
        args.putLong("mRetailerNo", retailerNo);
        args.putBoolean("visiActiviyt", isFromVisit);

        VisitHishgadSuppliesFragment fragment = new VisitHishgadSuppliesFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Holds 0 until onCreateView has read the arguments.
     */
    public long getRetailerNum()
    {
        return mRetailerNo;
    }

    /**
     * Sends the delivery request for the retailer. Success builds the UI, and failures are sorted
     * into timeout, expired session and generic error.
     */
    private void getResponseFromHishgadDelivery(final long retailerNo)
    {
        final BaseActivity BaseActivity = ((BaseActivity) getActivity());
        try
        {
            RequestHishgadDelivery requestHishgadDelivery = new RequestHishgadDelivery(retailerNo);

            // Both callbacks are asynchronous; the success one must set the array before calling
            // setUpUi.
            BaseActivity.getService()
                    .getController(VolleyController.class)
                    .getHishgadDelivery(requestHishgadDelivery, (ResponseHishgadDelivery[] responseHishgadDelivery) ->
                    {
                        responseHishgadDeliveries = responseHishgadDelivery;
                        setUpUi();
                        mProgressBar.setVisibility(View.GONE);
                    }, pError ->
                    {
                        // A timeout logs the user out after a short notice, but only when the host
                        // is a BaseActivity.
                        if (pError != null && pError instanceof TimeoutError && getActivity() instanceof BaseActivity)
                        {
                            Toast.makeText(getContext(), getResources().getString(R.string.connect_again),
                                    Toast.LENGTH_SHORT).show();
                            ((BaseActivity) getActivity()).doLogout();
                        }
                        else if (getActivity() instanceof BaseActivity && pError != null && pError.networkResponse != null && pError.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION)
                        {
                            Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            ((BaseActivity) getActivity()).doLogout();
                        }
                        else if (pError != null && isAdded() && pError.toString().contains(getString(R.string.error_volley)))
                        {
                            Toast.makeText(getActivity(), getString(R.string.error_volley), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }
}
