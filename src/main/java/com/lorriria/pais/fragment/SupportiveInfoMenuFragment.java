/*
 * Builds the supportive-info menu, where each row either puts another fragment into the activity's
 * container with a back-stack entry or opens a WebViewDialog for the current user. The incentives
 * row shows unless user details say the user has none. An intent extra can send the screen
 * straight to the messages fragment once. It is reset to false before the transaction, so a later
 * creation of the view does not jump again. The web dialogs need the user number, parsed from the
 * stored user details.
 */
package com.lorriria.pais.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorriria.pais.R;
import com.lorriria.pais.dialogs.WebViewDialog;
import com.lorriria.pais.services.RequestStringBuilder;
import com.lorriria.pais.utils.BaseApplication;

import java.util.Objects;

public class SupportiveInfoMenuFragment extends Fragment implements View.OnClickListener {
    public final static String TAG = SupportiveInfoMenuFragment.class.getSimpleName();


    LinearLayout sellsLayout;
    LinearLayout hishgadLayout;
    LinearLayout remindersAndMessagesLayout;
    LinearLayout filesAndReportsLayout;
    LinearLayout destinationsLayout;
    LinearLayout dashboardLayout;
    LinearLayout incentiveLayout;
    private LinearLayout TamrizimLayout;
    private LinearLayout TamrizimLayout_base;
    private LinearLayout llHitchashbenot;


    public static SupportiveInfoMenuFragment newInstance() {
        SupportiveInfoMenuFragment fragment = new SupportiveInfoMenuFragment();
        return fragment;
    }

    /**
     * Read in onCreateView; when true, messages opens on top of the menu and the extra is set back
     * to false.
     */
    public final static String IS_TO_MESSAGES_FRAGMENT = "is_to_messages_fragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_supportive_info_menu, container, false);
        sellsLayout = root.findViewById(R.id.SupportiveInfoMenuSells);
        hishgadLayout = root.findViewById(R.id.SupportiveInfoMenuHishgad);
        remindersAndMessagesLayout = root.findViewById(R.id.SupportiveInfoMenuRemindersAndMessages);
        filesAndReportsLayout = root.findViewById(R.id.SupportiveInfoMenuFilesAndReports);
        TamrizimLayout = root.findViewById(R.id.SupportiveInfoMenuTamrizim);
        TamrizimLayout_base = root.findViewById(R.id.ll_supportiveInfo_tamrizim);
        llHitchashbenot = root.findViewById(R.id.llTheNewButton);
        llHitchashbenot.setOnClickListener(this);

        // Hidden only when user details exist and report no incentives; with no details loaded the
        // row stays visible.
        if ((BaseApplication.getUserDetails()!=null)&&(!BaseApplication.getUserDetails().isWithIncentives()))
        {
            TamrizimLayout.setVisibility(View.GONE);
        }
        else
            {
            TamrizimLayout.setVisibility(View.VISIBLE);}

        sellsLayout.setOnClickListener(this);
        hishgadLayout.setOnClickListener(this);
        remindersAndMessagesLayout.setOnClickListener(this);
        filesAndReportsLayout.setOnClickListener(this);
        TamrizimLayout.setOnClickListener(this);
        if (Objects.requireNonNull(getActivity()).getIntent().getBooleanExtra(IS_TO_MESSAGES_FRAGMENT, false)) {
            // Resetting the extra on the activity's intent stops the redirect from repeating each
            // time this view is created.
            getActivity().getIntent().putExtra(IS_TO_MESSAGES_FRAGMENT, false);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.SupportiveInfoActivityFragmentContainer, SupportiveInfoMessagesFragment.newInstance(), "SupportiveInfoMessagesFragment")
                    .addToBackStack("SupportiveInfoMessagesFragment").commit();
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        // requireNonNull throws if the fragment has no activity when a click arrives.
        FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        switch (v.getId()) {
            case R.id.SupportiveInfoMenuSells: {
                fm.beginTransaction()
                        .replace(R.id.SupportiveInfoActivityFragmentContainer, SupportiveInfoSalesFragment.newInstance(), SupportiveInfoSalesFragment.TAG)
                        .addToBackStack(SupportiveInfoSalesFragment.TAG).commit();
                break;
            }
            case R.id.SupportiveInfoMenuHishgad: {
                fm.beginTransaction()
                        .replace(R.id.SupportiveInfoActivityFragmentContainer, HishGadSupportInfoFragment.newInstance(), HishGadSupportInfoFragment.TAG)
                        .addToBackStack(HishGadSupportInfoFragment.TAG).commit();

                // Sets the activity's requested orientation to the no-sensor mode after that
                // screen is opened.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

                break;
            }
            case R.id.SupportiveInfoMenuRemindersAndMessages: {
                fm.beginTransaction()
                        .replace(R.id.SupportiveInfoActivityFragmentContainer, SupportiveInfoMessagesFragment.newInstance(), SupportiveInfoMessagesFragment.TAG)
                        .addToBackStack(SupportiveInfoMessagesFragment.TAG).commit();
                break;
            }
            case R.id.SupportiveInfoMenuFilesAndReports: {
                // Uses add rather than replace, so the menu's view stays in the container beneath
                // the files screen; popping the back stack removes only the added fragment.
                fm.beginTransaction()
                        .add(R.id.SupportiveInfoActivityFragmentContainer, SupportiveInfoFilesFragment.newInstance(), SupportiveInfoFilesFragment.TAG)
                        .addToBackStack(SupportiveInfoFilesFragment.TAG).commit();
                break;
            }
            case R.id.SupportiveInfoMenuTamrizim: {
                openTamrizimWebViewDialog();
                break;
            }

            case R.id.llTheNewButton: {
                openHitchashbwnotWebDialog();
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Returns quietly when no user details are loaded; otherwise a non-numeric user number makes
     * Long.parseLong throw here.
     */
    private void openTamrizimWebViewDialog() {
        if (BaseApplication.getUserDetails() == null) {
            return;
        }
        WebViewDialog dialog = new WebViewDialog(getActivity(), RequestStringBuilder.getTamrizimUrl(), Long.parseLong(BaseApplication.getUserDetails().getmUserNo()));

        dialog.show();
    }

    /**
     * Same guard and user-number parsing as the incentives dialog, but with the URL from
     * getHitchashbenotUrl.
     */
    private void openHitchashbwnotWebDialog() {
        if (BaseApplication.getUserDetails() == null) {
            return;
        }
        WebViewDialog dialog = new WebViewDialog(getActivity(), RequestStringBuilder.getHitchashbenotUrl(), Long.parseLong(BaseApplication.getUserDetails().getmUserNo()));
        dialog.show();
    }

}
