/*
 * Turns the CustomerProfile passed under "PAYEE_LIST" into one row per payee account and shows the
 * rows in a ListView through PayeeListAdapter. Tapping a row starts PayBillForm with that row's
 * PayeeAcctViewSelectInfo under "selectedPayee". getPayeesList is static and does the flattening;
 * onCreate runs the session check first and returns before the list is built when the session is
 * inactive.
 */
package com.melrevo.ysa.reimburseme.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.AnalyticsActivity;
import com.melrevo.ysa.reimburseme.PayBillForm;
import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.adapter.PayeeListAdapter;
import com.melrevo.ysa.reimburseme.interfaces.TitleChanger;
import com.melrevo.ysa.reimburseme.model.PayeeAcctViewSelectInfo;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.model.customerprofile.CustomerProfile;
import com.melrevo.ysa.reimburseme.model.customerprofile.Payee;
import com.melrevo.ysa.reimburseme.model.customerprofile.PayeeAcctInfo;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the payees' accounts from the CustomerProfile passed under the "PAYEE_LIST" extra. Tapping
 * one opens PayBillForm with that payee account under "selectedPayee".
 */
public class SelectPayee extends AnalyticsActivity implements TitleChanger
{

    public final static String TAG = "SelectPayee";
    public final static String TITLE = "Select Payee";

    private PayeeListAdapter mPayeeListAdapter;
    private AlertDialog alert = null;
    /**
     * Passed to Log.d when the row count is logged.
     */
    private static final boolean mDebug = false;

    /**
     * Called when the activity is starting.
     * <p>
     * Scan through the list of user's payees and display them
     * </p>
     *
     * @param savedInstanceState
     *            Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_payee);
        ActionBar bar = getSupportActionBar();
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        SpannableString headerTitle = new SpannableString(TITLE);
        headerTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, headerTitle.length(), 0);
        bar.setTitle(headerTitle);

        // With an inactive session, hand off to SessionManagerUtil and return before the list or
        // its click listener is set up.
        if (!SessionManagerUtil.isSessionActive(Person.getInstance()))
        {
            Log.i(TAG, "session expired", true);
            SessionManagerUtil.sessionExpired(this);
            return;
        }
        trackPageView("HSA Pay Bill: Select Payee");
        ListView listView = (ListView)findViewById(R.id.payees_list);

        // The android.R.id.empty view shows whenever the adapter has no rows, e.g. when the extra
        // is missing.
        listView.setEmptyView(findViewById(android.R.id.empty));

        // A missing extra gives null here, which getPayeesList turns into an empty list.
        CustomerProfile responseFromPreviousScreen = (CustomerProfile)getIntent().getSerializableExtra("PAYEE_LIST");

        List<PayeeAcctViewSelectInfo> payeeAcctListForAdapter = getPayeesList(responseFromPreviousScreen);
        Log.d(TAG, payeeAcctListForAdapter.size() + "", mDebug);
        mPayeeListAdapter = new PayeeListAdapter(getApplicationContext(), R.layout.list_item_payee, payeeAcctListForAdapter);
        listView.setAdapter(mPayeeListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The row object is sent whole to PayBillForm; this screen stays on the stack, so
                // Back from the form returns here.
                PayeeAcctViewSelectInfo payeeAcctViewSelectInfo = (PayeeAcctViewSelectInfo)parent.getItemAtPosition(position);
                Intent i = new Intent(view.getContext().getApplicationContext(), PayBillForm.class);
                i.putExtra("selectedPayee", payeeAcctViewSelectInfo);
                startActivity(i);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Log.v(TAG, "Inside onOptionsItemSelected Pressed", false);
        switch (item.getItemId())
        {
            // Up just closes this screen, returning to whatever started it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    /**
     * Returns an empty list when the profile or its CustProfileInfo is null; otherwise it expects
     * payees and their account lists to be present. Two payees with one and three accounts give
     * four rows, the second payee's name repeated three times.
     */
    public static List<PayeeAcctViewSelectInfo> getPayeesList(CustomerProfile customerProfile)
    {
        List<PayeeAcctViewSelectInfo> payeeAcctListForAdapter = new ArrayList<PayeeAcctViewSelectInfo>();

        if (customerProfile == null)
        {
            return payeeAcctListForAdapter;
        }
        if (customerProfile.getCustProfileInfo() == null)
        {
            return payeeAcctListForAdapter;
        }
        List<Payee> payeeListFromProfile = customerProfile.getCustProfileInfo().getPayees().getPayee();

        // One row is made per payee account, so each account of a payee can be chosen.
        for (Payee payee : payeeListFromProfile)
        {
            List<PayeeAcctInfo> payeeAcctInfoList = payee.getPayeeAccounts().getPayeeAcctInfo();
            for (PayeeAcctInfo payeeAcctInfoItem : payeeAcctInfoList)
            {
                PayeeAcctViewSelectInfo payeeAcctViewSelectInfo = new PayeeAcctViewSelectInfo();
                payeeAcctViewSelectInfo.setPayeeName(payee.getName());
                payeeAcctViewSelectInfo.setPayeeListId(payee.getPayeeListId());
                // Amount and due date are not set here; only the earliest due date comes from the
                // profile.
                payeeAcctViewSelectInfo.setEarliestDueDate(payeeAcctInfoItem.getEarliestDueDate());
                payeeAcctViewSelectInfo.setPayeeAccount(payeeAcctInfoItem.getPayeeAcct());
                payeeAcctViewSelectInfo.setPayeeAccountId(payeeAcctInfoItem.getPayeeAcctId());
                payeeAcctViewSelectInfo.setPayeeAccountNickName(payeeAcctInfoItem.getPayeeAcctNickname());
                // The pay-from bank fields are set only when this account has a default pay-from
                // account.
                if (payeeAcctInfoItem.getDefaultPayFromAcct() != null)
                {
                    payeeAcctViewSelectInfo.setBankId(payeeAcctInfoItem.getDefaultPayFromAcct().getBankId());
                    payeeAcctViewSelectInfo.setAccountId(payeeAcctInfoItem.getDefaultPayFromAcct().getAcctId());
                    payeeAcctViewSelectInfo.setAccountType(payeeAcctInfoItem.getDefaultPayFromAcct().getAcctType());
                }
                // Rows keep profile order: payees in turn, and within each payee its accounts in
                // order.
                payeeAcctListForAdapter.add(payeeAcctViewSelectInfo);
            }
        }

        return payeeAcctListForAdapter;

    }

    /**
     * The title is set directly on the action bar in onCreate.
     */
    @Override
    public void changeTitle(String title)
    {

    }
}
