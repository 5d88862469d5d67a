/*
 * Builds the profile fragment's view, in which the direct deposit row depends on the user's direct
 * deposit info. The row is set up only for a user whose eligibility code is "Y". If account data
 * with an account number exists, the row opens DirectDepositView and shows a bad-address banner
 * when that indicator is "Y". Otherwise it shows an invitation and opens DirectDepositAdd. With no
 * info, an ineligible code or an expired session, the view is returned as inflated.
 */
package com.melrevo.ysa.reimburseme;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevo.ysa.reimburseme.activity.DirectDepositAdd;
import com.melrevo.ysa.reimburseme.activity.DirectDepositView;
import com.melrevo.ysa.reimburseme.fragments.BaseFragment;
import com.melrevo.ysa.reimburseme.model.DirectDepositInfo;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.LogUtil;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;

/**
 * The Class Profile.
 *
 */
public class Profile extends BaseFragment {

    /**
     * The Constant TITLE.
     */
    public static final String TITLE = "Profile";
    private static final boolean mDebug = false;


    /**
     * The Constant TAG.
     */
    public static final String TAG = "profile";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.profile, container, false);
        trackPageView("Profile: Landing");
        LogUtil.doViewLog(TAG, getActivity());
        // On an expired session the inflated view is still returned, so the fragment has a view,
        // but the title and direct deposit row are left unset.
        if (!SessionManagerUtil.isSessionActive(Person.getInstance())) {
            SessionManagerUtil.sessionExpired(getActivity());
            return view;
        }
        // Setting up the title bar.
        changeTitle(getTitle());






        // The eligibility code is compared case-insensitively, so "y" also counts as eligible.
        if (Person.getInstance().getDirectDepositInfo() != null) {

            if (Person.getInstance().getDirectDepositInfo().getDirectDepositEligCode().equalsIgnoreCase("Y")) {
                DirectDepositInfo directDepositInfo = Person.getInstance().getDirectDepositInfo();

                Log.v(TAG, Person.getInstance().getDirectDepositInfo().toString(), mDebug);
                TextView alertText = (TextView) view.findViewById(R.id.dd_alert_text);
                TextView directDepositText = (TextView) view.findViewById(R.id.direct_deposit_text);
                RelativeLayout badAddressLayout = (RelativeLayout) view.findViewById(R.id.dd_alert_relative_layout1);
                LinearLayout ddLinearLayout = (LinearLayout) view.findViewById(R.id.dd_linear_layout);
                //Check if Direct Deposit has already added the number
                if(directDepositInfo.getDirectDepositData() != null && directDepositInfo.getDirectDepositData().getAccountNumber()!=null) {
                    directDepositText.setText(getString(R.string.direct_deposit));
                    directDepositText.setGravity(Gravity.CENTER_VERTICAL);
                    alertText.setVisibility(View.GONE);
                    // The banner appears only when the indicator equals "Y" ignoring case; any
                    // other value hides it.
                    if(directDepositInfo.getDirectDepositData() != null && directDepositInfo.getDirectDepositData().getBadAddrIndCd().equalsIgnoreCase("Y")){
                        badAddressLayout.setVisibility(View.VISIBLE);
                    } else {
                        badAddressLayout.setVisibility(View.GONE);
                    }

                    // Tapping the row with an account on file opens the details screen rather than
                    // the add screen.
                    ddLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext().getApplicationContext(), DirectDepositView.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    // With no account number the banner is always hidden and the row invites the
                    // user to add direct deposit.
                    badAddressLayout.setVisibility(View.GONE);
                    directDepositText.setText(getString(R.string.consider_direct_deposit));
                    alertText.setText(Html.fromHtml(getString(R.string.dd_info_html)));
                    ddLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext().getApplicationContext(), DirectDepositAdd.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
        return view;
    }



    @Override
    public String getViewTag() {
        return TAG;
    }

    @Override
    public String getTitle()

    {
        return TITLE;
    }
}
