/*
 * Shows the overpayment notice: one row per overpaid plan, the overall total, a transfer button
 * and a "see other ways" link. onCreate first checks the session held on the Person singleton. If
 * the session has expired, it stops before setting any layout. Rows and total come from Person's
 * Overpayment. The button opens TransferFunds unless recovery is suppressed. The link marks
 * Person's recoveryOptsFlag as "fromAlert" and then opens OPRecoveryOptsActivity, which disables
 * its resubmit option for that flag.
 */
package com.melrevo.ysa.reimburseme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.model.Overpayment;
import com.melrevo.ysa.reimburseme.model.OverpaymentDetails;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;

import java.util.Calendar;

public class Overpayments extends AnalyticsActivity {

    public static final String TAG = "overpayment";
    public static final String TITLE = "Overpayment";
    private static final boolean mDebug = false;

    // This fires when the Up button is hit within the Overpayments page
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.v(TAG, "Inside onOptionsItemSelected Pressed", mDebug);
        switch (item.getItemId()) {
            case android.R.id.home: //The "NavUp" button at the top of the page
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // This fires when Back button is hit on the android device
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The return right after sessionExpired skips everything below, so no layout, title or
        // listeners are set up for an expired session.
        if(!SessionManagerUtil.isSessionActive(Person.getInstance())){
            SessionManagerUtil.sessionExpired(this);
            return;
        }

        setContentView(R.layout.overpayments);

        // Action Bar Formatting
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Overpayment overpayment = Person.getInstance().getOverpayment();

        // Grab view variables
        RelativeLayout overpaymentLayout = (RelativeLayout) findViewById(R.id.overpayment_layout);
        Button statusTransferFundsButton = (Button) findViewById(R.id.status_transfer_funds_button);
        TextView seeOtherWaysText = (TextView) findViewById(R.id.see_other_ways_text);

        //If click on overpayment button/option, then go to transfer funds screen unless recovery is suppressed
        View.OnClickListener transferFundsClick = new View.OnClickListener() {
            public void onClick(View v) {
                // Same suppression test as on the options screen: code "y" or "Y" means repayment
                // already exists and only a message is shown.
                boolean repaymentExists = Person.getInstance().getOverpayment() != null
                            && Person.getInstance().getOverpayment().getSupressRcvCd() != null
                            && (Person.getInstance().getOverpayment().getSupressRcvCd().equals("y")
                            || Person.getInstance().getOverpayment().getSupressRcvCd().equals("Y")) ? true:false;
                if(repaymentExists){ //Repayment already exists
                    showMessageAndGoBack(getString(R.string.title_overpayment_exists),
                            getString(R.string.existing_repay_completed), Overpayments.this);
                }
                else { //paying existing OP
                    Intent i = new Intent(v.getContext().getApplicationContext(), TransferFunds.class);
                    // TAG "overpayment" tells TransferFunds that this notice launched it.
                    i.putExtra("previousPage", TAG);
                    startActivity(i);
                }
            }
        };

        //If click on other ways text view, then always redirect to recovery options
        View.OnClickListener recoveryOptsClick = new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(v.getContext().getApplicationContext(), OPRecoveryOptsActivity.class);
                // The flag is written before the launch so the options screen sees it in its own
                // onCreate. Because Person is shared, the value stays until other code changes it.
                Person.getInstance().setRecoveryOptsFlag("fromAlert");
                startActivity(i);
            }
        };

        // With no overpayment or no list, no rows are added and the total keeps its layout
        // default, but both listeners below are still attached.
        if (overpayment != null && overpayment.getOverpaymentList() != null) {
            LinearLayout mainOverpaymentLayout = (LinearLayout) findViewById(R.id.overpayment_list);

            LayoutInflater inflater = (LayoutInflater) getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (OverpaymentDetails details : overpayment.getOverpaymentList()) {
                // Each row is inflated without a parent and appended to the list container, so
                // rows appear in list order.
                View subOverpaymentLayout = inflater.inflate(R.layout.list_item_overpayments, null);
                TextView overPaymentAmountText = (TextView) subOverpaymentLayout.findViewById(R.id.over_payment_amount);
                TextView overPaymentDescText = (TextView) subOverpaymentLayout.findViewById(R.id.over_payment_plan_text);


                overPaymentAmountText.setText(CurrencyUtil.formatAsCurrency(details.getPlanAmount()));
                // The year comes from the plan year's begin date and is shown only when the plan
                // year code is "Y" in either case; for example, a begin date in year N shows "N"
                // followed by a space and the description.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(details.getPlanYYBegDate());
                int year = calendar.get(Calendar.YEAR);
                if ("Y".equalsIgnoreCase(details.getPlanYearCd())) {
                    overPaymentDescText.setText(year + " " + details.getPlanDesc());
                } else {
                    overPaymentDescText.setText(details.getPlanDesc());
                }
                mainOverpaymentLayout.addView(subOverpaymentLayout);
            }
            // Update Overpayment Total
            TextView totalOverpaymentAmount = (TextView) findViewById(R.id.total_over_pmt);
            // The total shown is the overpayment's own total field, not a sum of the rows above.
            totalOverpaymentAmount.setText(CurrencyUtil.formatAsCurrency(overpayment.getTotOpmtAt()));

        }

        // Assign onClickListeners
        overpaymentLayout.setOnClickListener(null);
        statusTransferFundsButton.setOnClickListener(transferFundsClick);
        seeOtherWaysText.setOnClickListener(recoveryOptsClick);

        // Track the page view
        trackPageView("Overpayment: Notice");

        // Set Page Title
        SpannableString spannableString = new SpannableString(TITLE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), 0);
        setTitle(spannableString);

    }

    /**
     * Returns this screen's TAG, "overpayment".
     */
    public String getViewTag() {
        return TAG;
    }

}
