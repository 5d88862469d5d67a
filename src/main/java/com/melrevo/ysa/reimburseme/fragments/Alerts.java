/*
 * Lists the user's alerts and, when one is tapped, opens the screen that the alert's type calls
 * for. Claim alerts replace the current fragment with that claim's detail, and plan alerts replace
 * it with the plan's claims list. The other handled types start an activity: a web page, the
 * overpayments screen or direct deposit editing. onCreateView inflates the list, records a page
 * view, binds an AlertListAdapter and installs the click handler. It then pushes the title to the
 * host through BaseFragment.changeTitle.
 */
package com.melrevo.ysa.reimburseme.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.melrevo.ysa.reimburseme.Overpayments;
import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.WebViewport;
import com.melrevo.ysa.reimburseme.activity.DirectDepositAdd;
import com.melrevo.ysa.reimburseme.adapter.AlertListAdapter;
import com.melrevo.ysa.reimburseme.enums.AlertTypes;
import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.model.Alert;

public class Alerts extends BaseFragment {

    public static final String TAG = "alerts";
    public static final String TITLE = "Alerts";
    /**
     * Kept as a field so the click handler can look up the tapped Alert by position.
     */
    private AlertListAdapter mAlertAdapter;

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getViewTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alerts, container, false);
        trackPageView("Alerts: Landing");

        ListView alertList = (ListView)view.findViewById(R.id.alerts);

        // When the adapter has no items, the list is hidden and the layout's empty view is shown
        // instead.
        alertList.setEmptyView(view.findViewById(android.R.id.empty));

        mAlertAdapter = new AlertListAdapter(view.getContext(), R.layout.white_alert_item);
        alertList.setAdapter(mAlertAdapter);
        alertList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Alert alert = mAlertAdapter.getItem(position);

                // The transaction is only committed in the claim and plan branches; the other
                // branches start an activity and leave it unused.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                // valueOf needs the alert type to match an AlertTypes constant name exactly, case
                // included, or it throws IllegalArgumentException. A type with no case below does
                // nothing.
                switch (AlertTypes.valueOf(alert.getType())) {
                    case claim:
                        // Adding to the back stack lets Back return from the claim detail to this
                        // list.
                        fragmentTransaction.replace(R.id.fragment_window, ClaimDetail.newInstance(alert.getClaimNumber()))
                                .addToBackStack(ClaimDetail.TAG)
                                .commit();
                        break;
                    case INFO3:
                        Intent benefitsView = new Intent(view.getContext(), WebViewport.class);
                        // WebViewport picks the page to show from the AssetsPage extra.
                        benefitsView.putExtra("AssetsPage", AssetPages.INFO3);
                        startActivity(benefitsView);
                        break;
                    case plan:
                        fragmentTransaction.replace(R.id.fragment_window, Claims.newInstance(alert.getPlanTypeCode()))
                                .addToBackStack("claims")
                                .commit();
                        break;
                    // These three types all open the same overpayments screen.
                    case PEND6:
                    case PEND7:
                    case INFO2:
                        Intent repayView = new Intent(view.getContext(), Overpayments.class);
                        startActivity(repayView);
                        break;
                    case INFO1:
                        Intent travelView = new Intent(view.getContext(), WebViewport.class);
                        travelView.putExtra("AssetsPage", AssetPages.INFO1);
                        startActivity(travelView);
                        break;
                    case REQ7:
                        Intent addDirectDepositView = new Intent(view.getContext(), DirectDepositAdd.class);
                        // DirectDepositAdd receives "edit" under the mode extra.
                        addDirectDepositView.putExtra("mode", "edit");
                        startActivity(addDirectDepositView);
                        break;
                }
            }
        });

        // Pushes "Alerts" to the host activity through its TitleChanger.
        changeTitle(getTitle());

        return view;
    }
}
