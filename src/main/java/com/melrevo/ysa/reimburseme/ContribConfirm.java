/*
 * Sends the HSA contribution it receives in the launching intent and shows one of three panels: in
 * progress, submitted or failed. onCreate checks the session, reads the Contribution, shows the
 * in-progress panel and calls subRequest. subRequest posts the JSON that getJsonToSubmit builds,
 * and both network callbacks hand the body to processResult. processResult picks the panel and
 * fills in the confirmation number or the error text. retrySubmit restarts the same path, and back
 * or up navigation leads to the HSA landing screen only once the in-progress panel is hidden.
 */
package com.melrevo.ysa.reimburseme;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.activity.HsaAccountLanding;
import com.melrevo.ysa.reimburseme.gson.StatusResponse;
import com.melrevo.ysa.reimburseme.gson.umbservices.ContributionAddResponse;
import com.melrevo.ysa.reimburseme.http.BenapiClient;
import com.melrevo.ysa.reimburseme.interfaces.TitleChanger;
import com.melrevo.ysa.reimburseme.model.Contribution;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

import org.apache.http.entity.StringEntity;

/**
 * Contribution Confirmation screen
 *
 */
public class ContribConfirm extends AnalyticsActivity implements TitleChanger {

    /**
     * The constant TITLE.
     */
    public static final String TITLE = "Submitting Contribution";
    /**
     * Exactly one of these three panels is visible at a time, and the visibility of
     * reviewInProgressLayout serves as the busy flag for onBackPressed and onOptionsItemSelected.
     */
    private RelativeLayout reviewPaymentSuccessLayout;
    private LinearLayout reviewInProgressLayout;
    private LinearLayout reviewFailed;
    private ProgressBar progressBar;
    private static final boolean mDebug = false;
    public static final String TAG = "SubmittingContribution";
    /**
     * Set only in onCreate from the intent extra, and getJsonToSubmit reads every field of it, so
     * a submission needs onCreate to have got past the session check.
     */
    private Contribution contribution;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contrib_confirm);
        ActionBar actionBar = getSupportActionBar();
        // Home and up stay disabled while the request runs, and processResult turns them back on
        // in both its success and failure branches.
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // An inactive session returns before any view is bound or the contribution is read, so no
        // request is sent and the panel fields stay null.
        if (!SessionManagerUtil.isSessionActive(Person.getInstance())) {
            SessionManagerUtil.sessionExpired(this);
            return;
        }
        changeTitle(TITLE);
        trackPageView("HSA Contribution: Confirmation");
        Intent intent = getIntent();
        // The caller must put a serialized Contribution under the key "contribution".
        contribution = (Contribution) intent.getSerializableExtra("contribution");
        reviewPaymentSuccessLayout = (RelativeLayout) findViewById(R.id.review_payment_submitted_layout);
        reviewInProgressLayout = (LinearLayout) findViewById(R.id.review_payment_submitting_layout);
        reviewFailed = (LinearLayout) findViewById(R.id.review_payment_failed_layout);
        progressBar = ((ProgressBar) findViewById(R.id.image_view_progress));
        reviewPaymentSuccessLayout.setVisibility(View.GONE);
        reviewInProgressLayout.setVisibility(View.VISIBLE);
        reviewFailed.setVisibility(View.GONE);
        subRequest();
    }

    /**
     * Takes a View so it fits the shape of a layout click handler, and puts the screen back into
     * the same in-progress state onCreate sets before sending again.
     */
    public void retrySubmit(View view){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        reviewPaymentSuccessLayout.setVisibility(View.GONE);
        reviewInProgressLayout.setVisibility(View.VISIBLE);
        reviewFailed.setVisibility(View.GONE);
        subRequest();
    }

    public void subRequest(){
        BenapiClient.createGsonParser();
        String json = getJsonToSubmit();

        // If the encoding is rejected, the error is logged and entity stays null, and it is passed
        // to post as it is.
        StringEntity entity = null;
        try {
            entity = new StringEntity(json);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG,Log.getStackTraceString(e));
        }
        // The path is relative to whatever base BenapiClient holds. The failure callback also
        // passes the response content, so a server error body can still be parsed for an error
        // code.
        BenapiClient.post("YSA/hsaContributionAdd.json",entity, this, "application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable throwable, String content) {
                super.onFailure(throwable, content);
                processResult(content, throwable);

            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                processResult(content, null);

            }


        });

    }

    /**
     * Builds nested hsAcctInfo and bankAcctInfo objects, each with bankId, acctId and acctType,
     * next to memo, amount, an eight-digit yyyyMMdd xferDate, priorYearContribution as "Y" or "N",
     * and the fixed xferType CONTRIBUTION.
     */
    public String getJsonToSubmit(){
        JsonObject hsa = new JsonObject();

        hsa.addProperty("bankId", contribution.getHsaBankId());
        hsa.addProperty("acctId", contribution.getHsaAccountId());
        hsa.addProperty("acctType", contribution.getHsaAccountType());


        JsonObject bank = new JsonObject();

        bank.addProperty("bankId", contribution.getBankBankId());
        bank.addProperty("acctId", contribution.getBankAccountId());
        bank.addProperty("acctType", contribution.getBankAccountType());

        JsonObject json = new JsonObject();
        json.add("hsAcctInfo", hsa);
        json.add("bankAcctInfo", bank);

        json.addProperty("memo", contribution.getMemo());
        json.addProperty("amount", contribution.getAmount());
        json.addProperty("xferDate", DateUtil.formatDate(contribution.getXferDate(), new SimpleDateFormat("yyyyMMdd")));
        json.addProperty("priorYearContribution", contribution.isPriorYearContribution() ? "Y":"N");
        json.addProperty("xferType", "CONTRIBUTION");

        // serializeNulls writes a missing memo or id as an explicit null instead of dropping the
        // key, and pretty printing only adds whitespace.
        return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(json);

    }

    /**
     * processes UMB result
     * @param responseBody the response body
     */

    private void processResult(String responseBody, Throwable throwable) {
        // Parses the body as a ContributionAddResponse first, and a status of exactly "OK" means
        // success. Any other outcome parses the same body again as a StatusResponse to choose the
        // error message.
        Gson gson = new Gson();
        try{
            Log.d(TAG, responseBody, mDebug);
            ContributionAddResponse contributionAddResponse = gson.fromJson(responseBody, ContributionAddResponse.class);
            // Gson returns null for a null or empty body, so the null check sends that case to the
            // failure panel instead of throwing.
            if (contributionAddResponse !=null && "OK".equals(contributionAddResponse.getStatus())) {
                TextView contribConfirmTextView = (TextView) findViewById(R.id.payment_submitted_confirm_label);
                // The label, a space, the transfer id and a period are joined, so an id of 123
                // shows as the label text followed by " 123.".
                contribConfirmTextView.setText(getString(R.string.contrib_confirmation_number) + " " + contributionAddResponse.getContributionAddRsp().getXferId()+".");
                changeTitle("Contribution Submitted");
                reviewPaymentSuccessLayout.setVisibility(View.VISIBLE);
                reviewInProgressLayout.setVisibility(View.GONE);
                reviewFailed.setVisibility(View.GONE);
                ActionBar actionBar = getSupportActionBar();
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                Log.e(TAG, "contrib response request call failed");
                changeTitle(TITLE);
                reviewPaymentSuccessLayout.setVisibility(View.GONE);
                reviewInProgressLayout.setVisibility(View.GONE);
                reviewFailed.setVisibility(View.VISIBLE);
                ActionBar actionBar = getSupportActionBar();
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                // A null StatusResponse leaves the subheader with the text the layout already
                // holds.
                StatusResponse statusResponse = gson.fromJson(responseBody, StatusResponse.class);
                if (statusResponse != null) {
                    // Codes are compared as strings. 52015 and 52019 get their own messages, any
                    // other code gets the generic one, and each message ends with the code in
                    // parentheses.
                    if("52015".equals(statusResponse.getErrCode())){
                        ((TextView) findViewById(R.id.payment_failed_subheader_label)).setText(getResources().getString(R.string.umb_err_message_override_52015)+" ("+getResources().getString(R.string.umb_err_code_message)+" "+statusResponse.getErrCode()+")");
                    } else if("52019".equals(statusResponse.getErrCode())){
                        ((TextView) findViewById(R.id.payment_failed_subheader_label)).setText(getResources().getString(R.string.umb_err_message_override_52019)+" ("+getResources().getString(R.string.umb_err_code_message)+" "+statusResponse.getErrCode()+")");

                    } else{
                        ((TextView)findViewById(R.id.payment_failed_subheader_label)).setText(getResources().getString(R.string.umb_generic_err_message)+" ("+getResources().getString(R.string.umb_err_code_message)+" "+statusResponse.getErrCode()+")");
                    }
                }

            }
        } catch (JsonSyntaxException jex){
            // Reached when the body is not valid for ContributionAddResponse. It shows the same
            // failure panel as the non-OK branch.
            Log.e(TAG, "contrib response request call failed");
            changeTitle(TITLE);
            reviewPaymentSuccessLayout.setVisibility(View.GONE);
            reviewInProgressLayout.setVisibility(View.GONE);
            reviewFailed.setVisibility(View.VISIBLE);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            StatusResponse statusResponse = null;
            try {
                statusResponse = gson.fromJson(responseBody, StatusResponse.class);
            } catch (JsonSyntaxException notJson) {
                // a body that is not JSON at all, e.g. an HTML error page, keeps the generic text
            }
            // This path always uses the generic message, even for the 52015 and 52019 codes.
            if(statusResponse!=null) {
                ((TextView) findViewById(R.id.payment_failed_subheader_label)).setText(getResources().getString(R.string.umb_generic_err_message) + " (" + getResources().getString(R.string.umb_err_code_message) + " " + statusResponse.getErrCode() + ")");
            }
            Log.e(TAG, Log.getStackTraceString(jex));
        }

    }

    /**
     * super is never called, so back does nothing while the request runs and afterwards always
     * opens HsaAccountLanding instead of popping this screen.
     */
    @Override
    public void onBackPressed() {

        // back is ignored while the submission is still in progress
        if (reviewInProgressLayout.getVisibility() == View.GONE) {
            // CLEAR_TOP brings an existing HsaAccountLanding in the task to the front and removes
            // the screens above it, this one included.
            Intent intent = new Intent(getApplicationContext(), HsaAccountLanding.class);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }

    /**
     * Replaces the base class version, which writes into a custom title view, with the plain
     * action bar title. The span colors the whole title white, and a null title is ignored.
     */
    @Override
    public void changeTitle(String title) {
        if (title != null) {
            SpannableString titleString = new SpannableString(title);
            titleString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, titleString.length(), 0);
            getSupportActionBar().setTitle(titleString);
        }
    }
    /**
     * Every menu item, up included, leaves this screen. Once the request is done it opens
     * HsaAccountLanding and consumes the event. While the request is still running it only
     * finishes and defers to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (reviewInProgressLayout.getVisibility() == View.GONE) {
            Intent intent = new Intent(getApplicationContext(), HsaAccountLanding.class);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes "hsalanding" with isFragment false, so when the dialog takes its page route, Yes
     * opens HsaAccountLanding.
     */
    public void cancelFunction(View view) {
        showCancelMessage(this, true, false, "hsalanding");
    }

    /**
     * Unlike onOptionsItemSelected, this does not call finish, and it relies on CLEAR_TOP to
     * remove this screen when a landing instance already exists.
     */
    public void doneFunction(View view) {
        Intent intent = new Intent(getApplicationContext(),HsaAccountLanding.class);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Parses a fixed sample response and logs its status, transfer id and nested transfer type.
     * This shows that the getters map onto contributionAddRsp and its hsaXferInfo object.
     */
    public void testJsonSerialize(){
        String sampleJaon = "{" +
                "\"status\": \"OK\"," +
                "\"contributionAddRsp\": {" +
                "\"hsaXferInfo\": {" +
                "\"xferType\": \"REIMBURSEMENT\"," +
                "\"hsAcctInfo\": {" +
                "\"bankId\": \"101000695\"," +
                "\"acctId\": \"0000000001\"," +
                "\"acctType\": \"CHECKING\"" +
                "}," +
                "\"bankAcctInfo\": {" +
                "\"bankId\": \"041000124\"," +
                "\"acctId\": \"0000000002\"," +
                "\"acctType\": \"CHECKING\"" +
                "}," +
                "\"memo\": \"Test Reimbursement1 BENAPI\"," +
                "\"amount\": 23," +
                "\"xferDate\": \"20150530\"," +
                "\"priorYearContribution\": \"N\"" +
                "}," +
                "\"xferProcStatus\": {" +
                "\"createDate\": \"20150530\"," +
                "\"processedDate\": \"20150530\"," +
                "\"busDate\": \"20150530\"," +
                "\"avlDate\": \"\"," +
                "\"xferStatus\": \"SCHEDULED\"" +
                "}," +
                "\"xferId\": \"6840939\"" +
                "}" +
                "}";

        Gson gson = new Gson();
        ContributionAddResponse response = gson.fromJson(sampleJaon, ContributionAddResponse.class);
        Log.d("testSG", response.getStatus(), true);
        Log.d("testSG",response.getContributionAddRsp().getXferId(),true);
        Log.d("testSG",response.getContributionAddRsp().getHsaXferInfo().getXferType(),true);


    }

}
