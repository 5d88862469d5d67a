/*
 * Direct deposit entry form, also used as the base class of DirectDepositView, which skips this
 * class's setup. Submitting checks first for empty fields, then for invalid values, then builds a
 * DirectDeposit and posts it as JSON. Both HTTP callbacks funnel into processSubmitResult, which
 * reads a StatusResponse and either stores the response and leaves the screen or passes the status
 * to handleDDSubmissionFailure. A single progress field tracks whichever saving or deleting dialog
 * is showing, so that any path can dismiss it.
 */
package com.melrevo.ysa.reimburseme.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.AnalyticsActivity;
import com.melrevo.ysa.reimburseme.FragmentHost;
import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.enums.AccountTypes;
import com.melrevo.ysa.reimburseme.fragments.FinishClaim;
import com.melrevo.ysa.reimburseme.fragments.ProgressDialogFragment;
import com.melrevo.ysa.reimburseme.gson.DirectDeposit;
import com.melrevo.ysa.reimburseme.gson.StatusResponse;
import com.melrevo.ysa.reimburseme.http.BenapiClient;
import com.melrevo.ysa.reimburseme.interfaces.TitleChanger;
import com.melrevo.ysa.reimburseme.model.DirectDepositInfo;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.string.AnalyticsVariables;
import com.melrevo.ysa.reimburseme.string.ApplicationVariables;
import com.melrevo.ysa.reimburseme.string.JSONVariables;
import com.melrevo.ysa.reimburseme.util.CreditCardUtil;
import com.melrevo.ysa.reimburseme.util.EditCollectionUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.Network;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * Form to add or change the direct deposit bank account (institution, account type, routing and
 * account numbers). With the extra "mode" = "edit" it opens filled with the stored account. Submit
 * posts the account to YSA/submitdirectdeposit.json; on "OK" the response becomes the stored info
 * and the user returns to the screen the extra "previousPage" names (FinishClaim.TAG: the finished
 * claim), otherwise to the profile. Cancel, Up and back ask first.
 */
public class DirectDepositAdd extends AnalyticsActivity implements TitleChanger {

    public static final String TAG = "DirectDepositAdd";
    public static final String TITLE = "Direct Deposit";
    /**
     * Passing false to Log.v keeps getStatusResponseJson's verbose log switched off.
     */
    private static final boolean mDebug = false;

    private EditText mInstitutionTxt;
    private Spinner mAccountTypeTxt;
    private EditText mRoutingNumberTxt;
    private EditText mAccountNumberTxt;
    private EditText mConfirmAcctNumberTxt;

    private ProgressDialogFragment progress;

    /** Will identify the previous page in order to return back to the appropriate spot. */
    private String previousPage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because of this early return, every view field stays null in DirectDepositView.
        if (this instanceof DirectDepositView) return; // it sets its own layout, session check and page view
        setContentView(R.layout.direct_deposit_add);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        changeTitle(TITLE);

        if (!SessionManagerUtil.isSessionActive(Person.getInstance())) {
            SessionManagerUtil.sessionExpired(this);
            // The screen stops before analytics and view binding once the session has ended.
            return;
        }
        trackPageView(AnalyticsVariables.DRCT_DEPOSIT_FORM);
        // A missing extra makes previousPage null. processSubmitResult then finds it unequal to
        // FinishClaim.TAG and goes to the profile.
        previousPage = getIntent().getStringExtra(ApplicationVariables.FROM_PAGE);

        mInstitutionTxt = (EditText) findViewById(R.id.dd_institution_value);
        mAccountTypeTxt = (Spinner) findViewById(R.id.dd_acct_type_spinner);
        mRoutingNumberTxt = (EditText) findViewById(R.id.dd_routingText);
        mAccountNumberTxt = (EditText) findViewById(R.id.dd_accountNumber);
        mConfirmAcctNumberTxt = (EditText) findViewById(R.id.dd_confirm_account);

        // "Select" comes first, so position 0 means no account type chosen.
        List<String> list = new ArrayList<String>();
        for (AccountTypes type : AccountTypes.values()) {
            list.add(type.getLabel());
        }
        // The labels appear in AccountTypes declaration order, and submitDirectDeposit maps the
        // selected label back to its code with AccountTypes.getCode.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list);
        mAccountTypeTxt.setAdapter(adapter);

        // Editing starts from the stored account; the account number must still be confirmed.
        DirectDepositInfo dd = Person.getInstance().getDirectDepositInfo();
        // The form is prefilled only when mode is "edit" and account data is stored. Otherwise it
        // opens blank.
        if ("edit".equals(getIntent().getStringExtra("mode")) && dd != null && dd.getDirectDepositData() != null) {
            DirectDeposit stored = dd.getDirectDepositData();
            mInstitutionTxt.setText(stored.getInstitutionName());
            if (stored.getAccountType() != null) {
                // getPosition returns -1 for a label not in the list, and max turns that into 0
                // ("Select"). The user must then pick a type before hasEmptyFields lets the form
                // through.
                mAccountTypeTxt.setSelection(Math.max(0, adapter.getPosition(AccountTypes.getLabel(stored.getAccountType()))));
            }
            mRoutingNumberTxt.setText(stored.getRoutingNumber());
            mAccountNumberTxt.setText(stored.getAccountNumber());
        }
    }

    /** Cancel button: asks first; Yes finishes this screen (AnalyticsActivity.showCancelMessage). */
    public void cancelDirectDeposit(View v) {
        showCancelMessage(this, false);
    }

    /**
     * Submit button. Missing values give "information required", values breaking a rule are marked
     * and give "information invalid"; otherwise the account is sent.
     */
    public void submitDirectDeposit(View v) {
        // Emptiness is checked first, so format errors are only marked once every field has a
        // value.
        if (hasEmptyFields()) {
            showMessage(getString(R.string.title_information_req), getString(R.string.tf_complete_all_fields), this);
        } else if (hasInvalidFields()) {
            showMessage(getString(R.string.title_information_invalid), getString(R.string.tf_correct_all_fields), this);
        } else {
            // The institution name is trimmed, but the routing and account numbers are sent
            // exactly as typed.
            DirectDeposit directDeposit = DirectDeposit.createBuilder()
                    .institutionName(mInstitutionTxt.getText().toString().trim())
                    .accountType(AccountTypes.getCode(mAccountTypeTxt.getSelectedItem().toString()))
                    .routingNumber(mRoutingNumberTxt.getText().toString())
                    .accountNumber(mAccountNumberTxt.getText().toString())
                    .recActnCd("R")
                    .build();
            sendDirectDeposit(directDeposit);
        }
    }

    private boolean hasEmptyFields() {
        // A position of 0 is the "Select" row, and -1 means nothing is selected. Both count as
        // empty.
        boolean hasEdit = mAccountTypeTxt.getSelectedItemPosition() <= 0;
        for (EditText field : new EditText[] {mInstitutionTxt, mRoutingNumberTxt, mAccountNumberTxt, mConfirmAcctNumberTxt}) {
            // Errors left from an earlier attempt are cleared. This method only raises the flag
            // and never sets an error itself.
            field.setError(null);
            if (field.getText().toString().trim().equals("")) {
                hasEdit = true;
            }
        }
        return hasEdit;
    }

    /**
     * Institution: letters, digits and spaces only; routing number: its check digit
     * (CreditCardUtil); account number: at most 17 letters or digits; confirmation: equal to the
     * account number.
     */
    private boolean hasInvalidFields() {
        boolean hasEdit = false;
        String institution = mInstitutionTxt.getText().toString().trim();
        for (int i = 0; i < institution.length(); i++) {
            // Character's Unicode rules apply, so accented letters pass but punctuation fails. For
            // example, "First Bank & Trust" is rejected at '&'.
            if (!(Character.isLetterOrDigit(institution.charAt(i)) || Character.isSpaceChar(institution.charAt(i)))) {
                mInstitutionTxt.setError(EditCollectionUtil.getEditText("0160"));
                hasEdit = true;
                break;
            }
        }
        // Each check runs even after an earlier one fails, so every bad field is marked in a
        // single pass.
        if (!CreditCardUtil.validateRoutingNumber(mRoutingNumberTxt.getText().toString())) {
            // The field name is filled into the format string of the edit text with code "1000".
            mRoutingNumberTxt.setError(String.format(EditCollectionUtil.getEditText("1000"), "Routing Number"));
            hasEdit = true;
        }
        if (!CreditCardUtil.validateBankAccountNumber(mAccountNumberTxt.getText().toString())) {
            mAccountNumberTxt.setError(String.format(EditCollectionUtil.getEditText("1000"), "Account Number"));
            hasEdit = true;
        }
        // The comparison is exact and untrimmed, so a trailing space in only one of the two fields
        // counts as a mismatch.
        if (!mConfirmAcctNumberTxt.getText().toString().equals(mAccountNumberTxt.getText().toString())) {
            mConfirmAcctNumberTxt.setError(EditCollectionUtil.getEditText("0950"));
            hasEdit = true;
        }
        return hasEdit;
    }

    private void sendDirectDeposit(DirectDeposit directDeposit) {
        if (!Network.isNetworkAvailable(this)) {
            // When the device is offline, a NO_CONNECTION status is made locally and handled
            // without sending anything or showing the progress dialog.
            handleDDSubmissionFailure(getStatusResponse("NO_CONNECTION", getString(R.string.you_no_longer_have_a_network_connection)), null);
            return;
        }
        showProgressDialog();
        StringEntity entity = null;
        try {
            entity = new StringEntity(BenapiClient.createGsonParser().toJson(directDeposit));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        // The failure callback passes its throwable along so that handleDDSubmissionFailure can
        // recognise a ConnectException.
        BenapiClient.post(JSONVariables.SUBMIT_DIRECT_DEPOSIT_URL, entity, this, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable throwable, String response) {
                super.onFailure(throwable, response);
                processSubmitResult(response, throwable);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                processSubmitResult(response, null);
            }
        });
    }

    private void processSubmitResult(String response, Throwable throwable) {
        try {
            // A null response makes Gson return null, which leads to the failure path. Malformed
            // JSON throws JsonSyntaxException and shows the generic message.
            StatusResponse status = new Gson().fromJson(response, StatusResponse.class);
            if (directDepositSubmissionSuccessful(status)) {
                // The whole response body, not just the status, is passed on to become the stored
                // direct deposit info.
                BenapiClient.processInfoResponse(response);
                dismissProgressDialog();
                trackPageView(AnalyticsVariables.DRCT_DEPOSIT_CONFIRM);
                Toast.makeText(getApplicationContext(), R.string.dd_saved, Toast.LENGTH_LONG).show();
                // From a finished claim, the claim screen below is where the user goes back to.
                if (!FinishClaim.TAG.equals(previousPage)) {
                    Intent profileIntent = new Intent(getApplicationContext(), FragmentHost.class);
                    // FragmentHost chooses its first fragment from this extra.
                    profileIntent.putExtra(ApplicationVariables.SHOW_FRAGMENT, "profile");
                    startActivity(profileIntent);
                }
                // The screen finishes in both cases. Coming from FinishClaim, this reveals the
                // claim screen underneath.
                finish();
            } else {
                handleDDSubmissionFailure(status, throwable);
            }
        } catch (JsonSyntaxException e) {
            dismissProgressDialog();
            showMessage(getString(R.string.tf_request_cant_complete), getString(R.string.dd_technical_difficulties), this);
        }
    }

    /** A status made here, e.g. NO_CONNECTION when the device is offline. */
    protected StatusResponse getStatusResponse(String status, String message) {
        StatusResponse statusResponse = new StatusResponse();
        statusResponse.setStatus(status);
        statusResponse.setMessage(message);
        return statusResponse;
    }

    protected String getStatusResponseJson(StatusResponse statusResponse) {
        String json = new Gson().toJson(statusResponse);
        Log.v(TAG, json, mDebug);
        return json;
    }

    /**
     * NO_SESSION ends the session; NO_CONNECTION or a ConnectException shows the no-connection
     * message; anything else (FAIL, no status) shows the generic error.
     */
    protected void handleDDSubmissionFailure(StatusResponse statusResponse, Throwable throwable) {
        dismissProgressDialog();
        // NO_SESSION is checked before connection problems, so an expired session always sends the
        // user through sessionExpired.
        if (statusResponse != null && statusResponse.getStatus().equals(JSONVariables.NO_SESSION)) {
            SessionManagerUtil.sessionExpired(this);
        } else if ((statusResponse != null && statusResponse.getStatus().equals("NO_CONNECTION")) || throwable instanceof ConnectException) {
            showMessage(getString(R.string.tf_no_internet_connection), getString(R.string.you_no_longer_have_a_network_connection), this);
        } else {
            showMessage(getString(R.string.tf_request_cant_complete), getString(R.string.dd_technical_difficulties), this);
        }
    }

    protected boolean directDepositSubmissionSuccessful(StatusResponse statusResponse) {
        // Only an exact, case-sensitive "OK" counts as success.
        return statusResponse != null && statusResponse.getStatus().equals("OK");
    }

    protected void showProgressDialog() {
        // Both dialogs use the tag "direct_deposit", and progress only holds the most recently
        // shown one.
        progress = ProgressDialogFragment.newInstance(TITLE, "Saving...", FragmentHost.class);
        progress.show(getSupportFragmentManager(), "direct_deposit");
    }

    protected void showDeleteProgressDialog() {
        progress = ProgressDialogFragment.newInstance(TITLE, "Deleting...", FragmentHost.class);
        progress.show(getSupportFragmentManager(), "direct_deposit");
    }

    protected void dismissProgressDialog() {
        // With no dialog showing, as on the offline path, or on a second call, this does nothing.
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like back and Cancel: it asks before leaving.
            showCancelMessage(this, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        showCancelMessage(this, false);
    }

    @Override
    public void changeTitle(String title) {
        if (title != null) {
            SpannableString s = new SpannableString(title);
            // The white span covers the whole title. A null title leaves the current title
            // unchanged.
            s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
            getSupportActionBar().setTitle(s);
        }
    }
}
