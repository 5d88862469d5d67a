/*
 * Shows the health savings account landing screen from balances held on the Person singleton, and
 * routes taps on its rows to the contribution, reimbursement, bill-pay, recent-activity or info
 * pages. During onCreate, checkIfOpaqueIdExits decides whether the user is linked. If the
 * third-party code is not "N", it may fetch the customer profile; if it is "N", it posts an
 * enrollment request whose reply, handled by processResult, can mark the user linked and chain
 * into getCustomerProfileInfo. The hasOpaqueId, errorCd and stored customer profile carry these
 * asynchronous results to the click handlers, which read them at tap time and fall back to
 * displayNoOpaqueId. One progress dialog is shown before a request and dismissed when its result
 * is processed.
 */
package com.melrevo.ysa.reimburseme.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.AnalyticsActivity;
import com.melrevo.ysa.reimburseme.ContributionForm;
import com.melrevo.ysa.reimburseme.FragmentHost;
import com.melrevo.ysa.reimburseme.GetReimbursedForm;
import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.RecentActivity;
import com.melrevo.ysa.reimburseme.WebViewport;
import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.fragments.ProgressDialogFragment;
import com.melrevo.ysa.reimburseme.gson.StatusResponse;
import com.melrevo.ysa.reimburseme.http.BenapiClient;
import com.melrevo.ysa.reimburseme.interfaces.TitleChanger;
import com.melrevo.ysa.reimburseme.model.HsaAccounts;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.model.customerprofile.CustomerProfile;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Landing activity for the HSA section; its TitleChanger method changeTitle has an empty body
 * here, so the visible title is the white span set on the action bar in onCreate.
 */
public class HsaAccountLanding extends AnalyticsActivity implements TitleChanger {

    public static final String TAG = "hsalanding";
    public static final String TITLE = "Health Savings Account";

    /**
     * Passed as the extra argument to the verbose Log calls in this class.
     */
    private static final boolean mDebug = false;

    /**
     * True only when the money market balance is nonzero. The info icon reads it to pick between
     * the deposit-plus-money-market info page and the deposit-only page.
     */
    private boolean hsaMM = false;
    /**
     * Holds the most recently shown progress dialog. Each showProgressDialog call replaces it, and
     * dismissProgressDialog acts only on this reference.
     */
    private ProgressDialogFragment progress;
    /**
     * Set synchronously by checkIfOpaqueIdExits and later by processResult on the network
     * callback. A tap made before the enrollment reply arrives still sees the earlier value.
     */
    private boolean hasOpaqueId = false;
    /**
     * Stays null until an enrollment reply arrives with a status other than OK. displayNoOpaqueId
     * then appends it to the error dialog.
     */
    private String errorCd = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hsa_account);

        // The layout is already set at this point, but an inactive session returns right after
        // sessionExpired, so no balances are painted and no requests are sent.
        if (!SessionManagerUtil.isSessionActive(Person.getInstance())) {
            Log.i(TAG, "session expired", true);
            SessionManagerUtil.sessionExpired(this);
            return;
        }

        trackPageView("HSA: Landing");

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // May start an enrollment or profile request and show the progress dialog. Its results
        // arrive later through callbacks, after the rest of onCreate has painted the screen.
        checkIfOpaqueIdExits();

                                // display the header; change properties
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
                                // display the title
        SpannableString spannableString = new SpannableString(TITLE);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableString.length(), 0);
        actionBar.setTitle(spannableString);

        final Resources res = getResources();

        // Fills the accounts_as_of format string with the formatted current date from Person.
        final String observationMsg = String.format(res.getString(R.string.accounts_as_of),
                DateUtil.formatAsDate(Person.getInstance().getCurrentDate()));
        ((TextView)findViewById(R.id.hsa_as_of_date)).setText(observationMsg);

        // The test below compares the money market balance with zero as a double. Any nonzero
        // value, negative included, shows the deposit and money market rows; exactly zero hides
        // both rows and their separator.
        final HsaAccounts hsaAccounts = Person.getInstance().getHsaAccounts();
        Person.getInstance().getHsaActivities();

                                // paint money market accounts if they exists
        if(hsaAccounts.getMoneyMarketBal().doubleValue() != 0) {
            ((TextView)findViewById(R.id.hsa_deposit_txt)).setText(CurrencyUtil.formatAsCurrency(hsaAccounts.getDepositAccountBal()));
            ((TextView)findViewById(R.id.hsa_mm_text)).setText(CurrencyUtil.formatAsCurrency(hsaAccounts.getMoneyMarketBal()));
            hsaMM = true;
        } else {
                                // else remove them, ie when no accounts
            findViewById(R.id.hsa_deposit_layout).setVisibility(View.GONE);
            findViewById(R.id.hsa_mm_layout).setVisibility(View.GONE);
            findViewById(R.id.hsa_line_separator_money).setVisibility(View.GONE);
        }

                                // paint the other fields
        ((TextView)findViewById(R.id.hsa_available_bal_text)).setText(
                CurrencyUtil.formatAsCurrency(hsaAccounts.getAvailableBalance()));

                                // paint the other fields
        ((TextView)findViewById(R.id.hsa_ytd_text)).setText(
                CurrencyUtil.formatAsCurrency(hsaAccounts.getYtdContributionBal()));

        // Opens WebViewport with an AssetsPage extra that depends on hsaMM at tap time.
        ImageView hsa_info_alert = (ImageView) findViewById(R.id.hsa_info_alert);
        hsa_info_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext().getApplicationContext(), WebViewport.class);
                if(hsaMM) {
                    intent.putExtra("AssetsPage", AssetPages.HSA_DEPOSIT_MM_INFO);
                } else {
                    intent.putExtra("AssetsPage", AssetPages.HSA_DEPOSIT_INFO);
                }
                startActivity(intent);
            }
        });

        RelativeLayout hsa_recent_activity = (RelativeLayout) findViewById(R.id.hsa_recent_activity);
        hsa_recent_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext().getApplicationContext(), RecentActivity.class);
                startActivity(intent);
            }
        });


        RelativeLayout hsa_contribute_layout = (RelativeLayout) findViewById(R.id.hsa_contribute_layout);
        // The outcome depends on state at tap time. If the user is linked, the profile is loaded
        // and it has at least one related bank account, ContributionForm opens with the profile as
        // BANK_LIST. If linked with zero related accounts, the contribute info page opens. If not
        // linked, or the profile request has not finished, the error dialog appears.
        hsa_contribute_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go to contribution form if there is a linked account, else go to the info page
                if ( hasOpaqueId && Person.getInstance().getCustomerProfile() != null) {

                    if (Person.getInstance().getCustomerProfile().getCustProfileInfo().getBankAccounts().getRelatedAccounts().size() > 0) {
                        Intent intent = new Intent(v.getContext().getApplicationContext(), ContributionForm.class);
                        intent.putExtra("BANK_LIST", Person.getInstance().getCustomerProfile());
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(v.getContext().getApplicationContext(), WebViewport.class);
                        intent.putExtra("AssetsPage", AssetPages.HSA_CONTRIBUTE_INFO);
                        startActivity(intent);
                    }
                } else {
                    displayNoOpaqueId();
                }
            }
        });

        RelativeLayout hsa_reimburseme_layout = (RelativeLayout) findViewById(R.id.hsa_reimburseme_layout);
        // Follows the same three-way choice as the contribution row, but opens GetReimbursedForm
        // or the reimburse info page.
        hsa_reimburseme_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go to reimbursement form if there is a linked account, otherwise the info page
                if ( hasOpaqueId && Person.getInstance().getCustomerProfile() != null) {
                    if (Person.getInstance().getCustomerProfile().getCustProfileInfo().getBankAccounts().getRelatedAccounts().size() > 0) {
                        Intent intent = new Intent(v.getContext().getApplicationContext(), GetReimbursedForm.class);
                        intent.putExtra("BANK_LIST", Person.getInstance().getCustomerProfile());
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(v.getContext().getApplicationContext(), WebViewport.class);
                        intent.putExtra("AssetsPage", AssetPages.HSA_REIMBURSE_INFO);
                        startActivity(intent);
                    }
                } else {
                    displayNoOpaqueId();
                }
            }
        });

        RelativeLayout hsa_paybill_layout = (RelativeLayout) findViewById(R.id.hsa_paybill_layout);
        // Uses the same linked-and-profile check, but the inner choice rests on Person.hasPayees
        // rather than related accounts. With payees, SelectPayee opens with the profile as
        // PAYEE_LIST; without payees, the pay-bill info page opens.
        hsa_paybill_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go to payee selection if there are payees, otherwise the info page

                if ( hasOpaqueId && Person.getInstance().getCustomerProfile() != null) {
                    if (!Person.getInstance().hasPayees()) {
                        Intent intent = new Intent(v.getContext().getApplicationContext(), WebViewport.class);
                        intent.putExtra("AssetsPage", AssetPages.HSA_PAY_BILL_INFO);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(v.getContext().getApplicationContext(), SelectPayee.class);
                        intent.putExtra("PAYEE_LIST", Person.getInstance().getCustomerProfile());
                        startActivity(intent);

                    }
                }
                else {
                    displayNoOpaqueId();
                }
            }
        });


        changeTitle(TITLE);

    }

    /**
     * Builds the generic failure message. When errorCd is non-empty, for example "E1", the body
     * gets "<small>(Error Code:E1)</small>" appended, and showErrorDialog renders it as HTML.
     */
    private void displayNoOpaqueId() {

        final Resources res = getResources();
        String errorHtml ="";
        if (errorCd != null && errorCd.length() > 0 ) {
            errorHtml = "<small>(Error Code:" + errorCd + ")</small>";
        }

        showErrorDialog(res.getString(R.string.tf_request_cant_complete),
                res.getString(R.string.dd_technical_difficulties) +
                        errorHtml);

    }

        //method checks if the opaque id exists to hit benapi in order to get linked accounts
    private boolean checkIfOpaqueIdExits() {

        // Three cases. Null third-party info leaves hasOpaqueId false and sends nothing. A code
        // other than "N" marks the user linked at once and fetches the profile, with a progress
        // dialog, if none is cached. That fetch only sends a request for code "Y", so any other
        // non-"N" code counts as linked with no profile loaded. Code "N" posts the enrollment
        // request.
        if (Person.getInstance().getThirdPartyTxInfo() != null &&
                ! Person.getInstance().getThirdPartyTxInfo().getThrdPtyTxCd().equals("N") ) {
            // Has an opaque id
            if (Person.getInstance().getCustomerProfile() == null) {
                getCustomerProfileInfo(true );
            }

            hasOpaqueId = true;


        }
        else {
            hasOpaqueId = false;
            if (Person.getInstance().getThirdPartyTxInfo() != null &&
                    Person.getInstance().getThirdPartyTxInfo().getThrdPtyTxCd().equals("N"))
                {

                    // Returns null when the account number, taxpayer id or zip code is missing. In
                    // that case no request is sent, no dialog is shown and hasOpaqueId stays
                    // false.
                    String requestJson = generateOpaqueIdRequestInputJson();
                    StringEntity stringEntity = null;

                    if (requestJson != null) {
                        try {
                            // If this throws, stringEntity stays null and the check below skips
                            // the request.
                            stringEntity = new StringEntity(requestJson);
                        } catch (UnsupportedEncodingException ex) {
                            Log.e(TAG, Log.getStackTraceString(ex));
                        }
                    }

                    if ((requestJson != null) && (stringEntity != null)) {
                        // Shown before posting. It is dismissed in processResult on its failure
                        // paths, or, on success, by processCustProfResult after the chained
                        // profile call.
                        showProgressDialog();
                        // Both callbacks funnel into processResult. On failure, the content passed
                        // on is whatever body came back with the error, which may be null.
                        BenapiClient.post("YSA/umbEnrollment.json", stringEntity, this,
                                "application/json", new AsyncHttpResponseHandler() {

                                    @Override
                                    public void onFailure(final Throwable error, final String content) {
                                        super.onFailure(error, content);

                                        Log.v(TAG, content);

                                        processResult(content, error);

                                    }

                                    @Override
                                    public void onSuccess(final String response) {

                                        Log.v(TAG, response);
                                        super.onSuccess(response);
                                        processResult(response, null);
                                    }
                                });

                    }
                }
        }

        return hasOpaqueId;

    }


    /**
     * Only called from the "N" branch, where third-party info is already known to be non-null. The
     * resulting JSON has the shape
     * {"enrollAcctInfo":{"bankId":…,"acctId":…,"acctType":"CHECKING"},"taxId":…,"zipCode":…}.
     * Empty strings pass the null check below and are sent as they are.
     */
    private String generateOpaqueIdRequestInputJson() {

        String accountId =null;
        String taxpayerNo = null;
        String zipCode = null;


        if ( Person.getInstance().getThirdPartyTxInfo().getTaxPayerId() == null ) {
            taxpayerNo = null;
        }
        else {
            taxpayerNo = Person.getInstance().getThirdPartyTxInfo().getTaxPayerId();
        }

        if ( Person.getInstance().getThirdPartyTxInfo().getHsaZipCd() == null ) {
            zipCode = null;
        }
        else {
            zipCode = Person.getInstance().getThirdPartyTxInfo().getHsaZipCd();
        }
        if ( Person.getInstance().getThirdPartyTxInfo().getHsaAcctNmbr() == null) {
            accountId =null;
        }
        else {
            accountId = Person.getInstance().getThirdPartyTxInfo().getHsaAcctNmbr();
        }



        //Do this check after setting the values since we want to check for null
        if ( (accountId == null || taxpayerNo == null || zipCode == null) ) {
            return null;
        }

        JsonObject request = new JsonObject();
        JsonObject bankAcctChild = new JsonObject();

        bankAcctChild.addProperty("bankId", "101000695");
        bankAcctChild.addProperty("acctId", accountId);
        bankAcctChild.addProperty("acctType", "CHECKING");

        request.add("enrollAcctInfo", bankAcctChild);
        request.addProperty("taxId", taxpayerNo);
        request.addProperty("zipCode", zipCode);


        return request.toString();
    }


    /**
     * Parses the enrollment reply as a StatusResponse. Status "OK" marks the user linked and
     * chains the profile request without a new dialog, so the one already open stays until
     * processCustProfResult closes it. Any other status, or a null parse such as for empty
     * content, clears hasOpaqueId and records the error code. Malformed JSON only closes the
     * dialog and leaves hasOpaqueId and errorCd unchanged.
     */
    private void processResult(String content, Throwable error) {
        Gson gson = new Gson();

        try {

            StatusResponse statusResponse = gson.fromJson(content, StatusResponse.class);

            if ( statusResponse != null && statusResponse.getStatus().equals("OK") ) {

                // save opaque info
                BenapiClient.processInfoResponse(content);
                hasOpaqueId = true;

                // Reach out and get bank information
                getCustomerProfileInfo(false );


            }
            else {
                Log.e(TAG, "BenAPI OpaqueId request call failed");
                hasOpaqueId = false;
                // an empty or missing response carries no error code
                errorCd = statusResponse != null ? statusResponse.getErrCode() : null;
                dismissProgressDialog();

            }

        } catch (JsonSyntaxException ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
            //cancel progress dialog

            dismissProgressDialog();

        }
    }


    /**
     * The dialog cannot be cancelled by back or an outside tap, so only OK closes it. msg goes
     * through Html.fromHtml, which is why displayNoOpaqueId can pass markup.
     */
    public void showErrorDialog(final String title, final String msg) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        alertDialog.setTitle(title);
        alertDialog.setMessage(Html.fromHtml(msg));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }


    /**
     * Posts {"opaqueId": id} to fetch the customer profile, but only when the stored third-party
     * code is "Y". The show flag is true when called from checkIfOpaqueIdExits, where no dialog is
     * open yet. It is false from processResult, which reuses the enrollment dialog.
     */
    private void getCustomerProfileInfo(final boolean show ) {

        // Sample Json Request
        // {"opaqueId":"<opaque id>"}

        //  get the opaque id via the person object

        String requestJson = null;
        StringEntity stringEntity = null;


        String opaqueID = null;

        if (Person.getInstance().getThirdPartyTxInfo() != null && Person.getInstance().getThirdPartyTxInfo().getThrdPtyTxCd().equals("Y")) {

            opaqueID = Person.getInstance().getThirdPartyTxInfo().getThrdPtyTxId();

            JsonObject request = new JsonObject();
            request.addProperty("opaqueId", opaqueID);

            requestJson = request.toString();
            Log.v(TAG, "Calling requestJson: " + requestJson, mDebug);


            if (requestJson != null) {
                try {
                    stringEntity = new StringEntity(requestJson);
                } catch (UnsupportedEncodingException ex) {
                    Log.e(TAG, Log.getStackTraceString(ex));
                    // Closes any dialog already open from the enrollment step, since no request
                    // will follow to close it.
                    dismissProgressDialog();
                }
            }


            // requestJson comes from toString and is never null here, so whether the request is
            // sent depends on the entity.
            if ((requestJson != null) && (stringEntity != null)) {
                if (show) {
                    showProgressDialog();
                }
                // Success and failure both go to processCustProfResult, which closes the dialog in
                // every path.
                BenapiClient.post("YSA/hsaAccountsList.json", stringEntity, this,
                        "application/json", new AsyncHttpResponseHandler() {
                            @Override
                            public void onFailure(final Throwable error, final String content) {
                                super.onFailure(error, content);

                                Log.v(TAG, "Inside Content :" + content, mDebug);

                                processCustProfResult(content, error);

                            }

                            @Override
                            public void onSuccess(final String response) {

                                Log.v(TAG, "Inside Content :" + response, mDebug);

                                super.onSuccess(response);
                                processCustProfResult(response, null);

                            }


                        });

            }
        }
    }


    /**
     * Parses with the Gson that BenapiClient configures. On "OK", the profile is stored on Person,
     * where the click handlers read it. Every path dismisses the dialog, but a failure leaves
     * hasOpaqueId untouched, so a linked user with no stored profile still gets the error dialog
     * on tap.
     */
    private void processCustProfResult(String content, Throwable error) {

        Gson gson = BenapiClient.createGsonParser();

                    try {

                        CustomerProfile customerProfileResponse = gson.fromJson(content, CustomerProfile.class);

                        if ( customerProfileResponse != null && customerProfileResponse.getStatus().equals("OK") ) {

                            // save response to the person object
                            Person.getInstance().setCustomerProfile(customerProfileResponse);

                            dismissProgressDialog();

                        }
                        else {
                            Log.e(TAG, "BenAPI Customer Profile request call failed");

                            if (error != null) {
                                Log.e(TAG, Log.getStackTraceString(error));
                            }

                            dismissProgressDialog();
                        }



                    } catch (JsonSyntaxException ex) {
                        Log.e(TAG, Log.getStackTraceString(ex));
                        //cancel progress dialog
                        dismissProgressDialog();

                    }

    }


    @Override
    public void changeTitle(final String title) {
    }

    /**
     * The null check covers paths where no request was sent and so no dialog was ever created.
     */
    protected void dismissProgressDialog() {
        if (progress != null)
            progress.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.v(TAG, "Inside onOptionsItemSelected Pressed", mDebug);
        // The action bar's up arrow, enabled in onCreate, closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        finish();
    }

    protected void showProgressDialog() {

        // Builds a fresh dialog fragment on each call, titled with TITLE and "Loading", and shows
        // it under the tag "hsa_landing".
        progress = ProgressDialogFragment.newInstance(TITLE, "Loading", FragmentHost.class);

        progress.show(getSupportFragmentManager(), "hsa_landing");
    }

}
