/*
 * Builds the repayment options screen for an overpayment, with three choices: pay now, submit a
 * new claim and resubmit a claim. Every decision reads the shared Person singleton, along with an
 * optional "resubmitCd" intent extra that names a claim. Person supplies the overpayment's
 * suppression code, accounts, plan attributes, claims, eligibility flags and recoveryOptsFlag. Pay
 * now opens TransferFunds unless recovery is suppressed. Submit new opens SubmitClaimHost only
 * when isClaimSubmissionElig approves. Resubmit builds a SubmitClaim from the named claim, stores
 * it on Person and opens SubmitClaimHost. A disabled option gets no click listener, is greyed out
 * and has its info text hidden.
 */
package com.melrevo.ysa.reimburseme;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.enums.PlanType;
import com.melrevo.ysa.reimburseme.gson.SubmitClaim;
import com.melrevo.ysa.reimburseme.model.Account;
import com.melrevo.ysa.reimburseme.model.Claim;
import com.melrevo.ysa.reimburseme.model.Overpayment;
import com.melrevo.ysa.reimburseme.model.OverpaymentDetails;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.Log;

public class OPRecoveryOptsActivity extends AnalyticsActivity {

    public static final String TAG = "oprecovery_options";
    public static final String TITLE = "Repayment Options";
    private static final boolean mDebug = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_oprecovery_opts);
        SpannableString spannableString = new SpannableString(TITLE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), 0);
        getSupportActionBar().setTitle(spannableString);

        trackPageView("Overpayment: Ways to Repay");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        RelativeLayout payNowOption = (RelativeLayout) findViewById(R.id.paynow_option);
        payNowOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Repayment counts as already in place only when an overpayment exists and its
                // suppression code is "y" in either case; any other state, including a null code,
                // lets the user go on to the fund transfer.
                boolean repaymentExists = Person.getInstance().getOverpayment() != null && Person.getInstance().getOverpayment().getSupressRcvCd() != null && (Person.getInstance().getOverpayment().getSupressRcvCd().equals("y") || Person.getInstance().getOverpayment().getSupressRcvCd().equals("Y")) ? true:false;

                if(repaymentExists) {
                    showMessageAndGoBack(getString(R.string.title_overpayment_exists),
                                getString(R.string.existing_repay_completed), OPRecoveryOptsActivity.this);
                }
                else {  //paying existing OP
                    Intent i = new Intent(view.getContext().getApplicationContext(), TransferFunds.class);
                    // TransferFunds receives this screen's TAG, "oprecovery_options", as the page
                    // that launched it.
                    i.putExtra("previousPage", TAG);
                    startActivity(i);
                }
            }
        });


        // When not eligible, no listener is attached, so tapping the greyed option does nothing.
        if(!isClaimSubmissionElig()){
            findViewById(R.id.sub_new_info2).setVisibility(View.GONE);
            findViewById(R.id.sub_new_option).setBackgroundResource(R.color.light_gray);
        }else {
            RelativeLayout subNewOption = (RelativeLayout) findViewById(R.id.sub_new_option);
            subNewOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(view.getContext().getApplicationContext(), SubmitClaimHost.class);
                    startActivity(i);
                }
            });

        }

        // The Overpayments screen sets this flag to "fromAlert" before opening this one, and that
        // value disables the resubmit option below whatever the other flags say.
        String recoveryOptsFlag = Person.getInstance().getRecoveryOptsFlag();
        boolean showResubmitOpt = true;
        boolean eSignResubmit = false;
        // Without the extra, showResubmitOpt stays true and eSignResubmit false, so resubmit
        // depends only on mobile upload eligibility. With the extra, the option is shown only for
        // a denied claim, and a claim of plan type DPND can qualify through e-sign eligibility
        // even without mobile upload.
        if(getIntent().hasExtra("resubmitCd")){
            showResubmitOpt = Person.getInstance().getClaims().findClaimByClaimNumber(getIntent().getStringExtra("resubmitCd")).isClaimDenied();
            String planType = Person.getInstance().getClaims().findClaimByClaimNumber(getIntent().getStringExtra("resubmitCd")).getPlanTypeCode();
            if((PlanType.DPND.toString()).equalsIgnoreCase(planType) && Person.getInstance().getIsESignEligCd()){
                eSignResubmit = true;
            }
        }

        // For example, a user eligible for mobile upload who did not come from the alert, with a
        // denied named claim, gets a working resubmit option; the same user coming from the alert
        // does not.
        if( !recoveryOptsFlag.equals("fromAlert") &&  (Person.getInstance().getIsMobileUploadElig() || eSignResubmit)){
            if(showResubmitOpt)  {
                RelativeLayout resubOption = (RelativeLayout) findViewById(R.id.resub_claim_option);
                resubOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is also attached when no claim was named, and in that case
                        // a tap does nothing.
                        if(getIntent().hasExtra("resubmitCd")) {
                            String claimNumber = getIntent().getStringExtra("resubmitCd");
                            Claim claim = Person.getInstance().getClaims().findClaimByClaimNumber(claimNumber);
                            // The builder copies the named claim's plan, service type, provider,
                            // person, amount and service dates, and marks the result as a
                            // resubmission.
                            SubmitClaim sbc = SubmitClaim.createBuilder()
                                    .claimNumber("")
                                    .claimNumber(claim.getClaimNumber())
                                    .planTypeCode(claim.getPlanTypeCode())
                                    .serviceTypeCode(claim.getServiceTypeCode())
                                    .provider(claim.getProviderName())
                                    .person(claim.getPerson())
                                    .requestAmount(String.valueOf(claim.getRequestAmount()))
                                    .serviceBeginDate(claim.getServiceBeginDate())
                                    .serviceEndDate(claim.getServiceEndDate())
                                    .setResubmitClaim(true)
                                    .build();
                            // The SubmitClaim is stored on Person before launch; SubmitClaimHost
                            // receives only its UUID and two flags.
                            Person.getInstance().addSubmitClaim(sbc);
                            Intent resubIntent = new Intent(view.getContext(), SubmitClaimHost.class);
                            resubIntent.putExtra("isResubmit", sbc.isResubmitClaim());
                            // isAddDoc is always the opposite of isResubmit, so a resubmission
                            // here arrives as true and false.
                            resubIntent.putExtra("isAddDoc", !sbc.isResubmitClaim());
                            resubIntent.putExtra("UUID", sbc.getClaimUUID());
                            startActivity(resubIntent);
                        }
                    }
                });
            }else{
                findViewById(R.id.resub_claim_info).setVisibility(View.GONE);
                findViewById(R.id.resub_claim_option).setBackgroundResource(R.color.light_gray);
            }
        }else{
            findViewById(R.id.resub_claim_info).setVisibility(View.GONE);
            findViewById(R.id.resub_claim_option).setBackgroundResource(R.color.light_gray);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.v(TAG, "Inside onOptionsItemSelected Pressed", mDebug);
        switch (item.getItemId()) {
            // Up simply finishes, returning to whichever screen started this one.
            case android.R.id.home: //The "NavUp" button at the top of the page
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Walks the overpaid plans in list order. For each plan it checks whether any account of that
     * plan type has an uncommunicated balance above zero, with null counting as none. It then
     * checks whether that plan type's attributes allow claim submission. The first plan passing
     * both checks returns true, and an empty list returns false. For example, plan A with balances
     * null and 0 fails, while plan B with 25.00 and canSubmitClaims true makes the result true.
     */
    private static boolean isClaimSubmissionElig(){
        Person person    = Person.getInstance();
        Overpayment op   = person.getOverpayment();
        boolean isUncommunicatedAvail = false;
        boolean isRepayElig           = false;

        for(OverpaymentDetails opdt: op.getOverpaymentList()){
            // Reset for each plan so a balance found under an earlier plan type cannot count for
            // this one.
            isUncommunicatedAvail = false;
            for(Account a: person.getAccounts().findAccountsByPlanType(opdt.getSaaPlanType())){
                if(a.getUncommunicatedBalance() != null && a.getUncommunicatedBalance() > 0){
                    isUncommunicatedAvail = true;
                    break;
                }else{
                    isUncommunicatedAvail = false;
                }
            }
            if(person.getPlanAttributes().findPlanAttributeByPlanType(opdt.getSaaPlanType()).getCanSubmitClaims() && isUncommunicatedAvail){
                isRepayElig = true;
                break;
            }
        }
        return isRepayElig;
    }
}
