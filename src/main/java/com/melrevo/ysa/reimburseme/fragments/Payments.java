/*
 * Shows the signed-in person's payments in a list, under a header that names the day range
 * covered. onCreateView first checks the session held by the Person singleton. With an active
 * session, it fills the list from Person.getInstance().getPayments() through PaymentListAdapter
 * and sets the screen title. Otherwise it logs the expiry, calls SessionManagerUtil.sessionExpired
 * and returns the unfilled layout.
 */
package com.melrevo.ysa.reimburseme.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.adapter.PaymentListAdapter;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;

public class Payments extends BaseFragment {

    public static final String TAG = "payments";
    public static final String TITLE = "Payments";

    private PaymentListAdapter paymentAdapter;

    public Payments() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.payments, container, false);

        trackPageView(TITLE+": "+"Landing");

        if(SessionManagerUtil.isSessionActive(Person.getInstance())) {

            ListView listview = (ListView) v.findViewById(R.id.payments);
            // The ListView shows this view instead of its rows when the adapter reports no items.
            listview.setEmptyView(v.findViewById(android.R.id.empty));

            // The header is inflated against the list, so it gets list-row layout params, but it
            // is not attached until addHeaderView.
            ViewGroup header = (ViewGroup) inflater.inflate(R.layout.payments_header, listview, false);
            TextView paymentText = (TextView) header.findViewById(R.id.payment_text);

            // A payment range that is blank after trimming, such as "  ", falls back to the claim
            // range.
            String dateRange = Person.getInstance().getPaymentDayRange().trim().equals("")
                ? Person.getInstance().getClaimDayRange()
                : Person.getInstance().getPaymentDayRange();
            // The string resource acts as the format pattern, with the chosen range as its only
            // argument.
            paymentText.setText(String.format(getString(R.string.payments_for_the_last),dateRange));
            listview.addHeaderView(header);
            paymentAdapter = new PaymentListAdapter(this.getActivity(), R.layout.list_item_payments, Person.getInstance().getPayments());
            listview.setAdapter(paymentAdapter);

            changeTitle(getTitle());

        } else {
            Log.i(TAG, "session expired", true);
            SessionManagerUtil.sessionExpired(getActivity());
            return v;
        }

        return v;
    }

    @Override
    public String getViewTag() {
        return TAG;
    }

    @Override
    public String getTitle() {
        return TITLE;
    }
}
