/*
 * Shows the signed-in person's stored direct deposit details as read-only text and lets the user
 * open the edit screen or delete the record. onCreate checks the session, binds the views and
 * fills them from the Person singleton's DirectDepositInfo, showing the account number only in
 * masked form. Deleting goes through a confirmation dialog whose Yes button marks the stored
 * record and posts it as JSON. The asynchronous response comes back through processResult, which
 * either refreshes stored info and opens the profile fragment or reports the failure through
 * inherited handlers. Whether the dialog was open is kept in the saved state bundle so a recreated
 * activity shows it again.
 */
package com.melrevo.ysa.reimburseme.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.FragmentHost;
import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.enums.AccountTypes;
import com.melrevo.ysa.reimburseme.gson.DirectDeposit;
import com.melrevo.ysa.reimburseme.gson.StatusResponse;
import com.melrevo.ysa.reimburseme.http.BenapiClient;
import com.melrevo.ysa.reimburseme.interfaces.TitleChanger;
import com.melrevo.ysa.reimburseme.model.DirectDepositInfo;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.CreditCardUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.Network;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Relies on helpers inherited from DirectDepositAdd, such as trackPageView, the progress dialog
 * methods, getStatusResponse, handleDDSubmissionFailure and showMessage, so the view and add
 * screens report results the same way.
 */
public class DirectDepositView extends DirectDepositAdd implements TitleChanger {

    public static final String TAG = "DirectDepositView";
    public static final String TITLE = "Direct Deposit";
    private static final boolean mDebug = false;
    private TextView mInstitutionTxt;
    private TextView mAccountTypeTxt;
    private TextView mRoutingNumberTxt;
    private TextView mAccountNumberTxt;
    private RelativeLayout mInvalidDDAddressMessage;
    private TextView mErrorText;
    /**
     * Holds the delete confirmation dialog most recently built; onSaveInstanceState checks it to
     * decide whether the dialog must come back after recreation.
     */
    private AlertDialog alert = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageView("Direct Deposit: Current Information");
        // A true alertShown flag means the activity was recreated while the confirmation was open,
        // so the dialog is shown again.
        if(savedInstanceState != null){
            if(savedInstanceState.getBoolean("alertShown" , false)){
                showDeleteMessage(this);
            }
        }
        setContentView(R.layout.direct_deposit_view);

        Person person = Person.getInstance();

        // Kicks user to login screen if session is expired.
        if (!SessionManagerUtil.isSessionActive(person)) {
            Log.i(TAG, "session expired", true);
            SessionManagerUtil.sessionExpired(DirectDepositView.this);
            return;
        }

        // The up arrow enabled here is handled in onOptionsItemSelected, which simply finishes
        // this screen.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The span covers the whole title, from 0 to its length, so every character is drawn
        // white.
        SpannableString ttl = new SpannableString("Direct Deposit");
        ttl.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ttl.length(), 0);
        actionBar.setTitle(ttl);
        mInstitutionTxt =  (TextView) findViewById(R.id.institution_value);
        mAccountTypeTxt = (TextView) findViewById(R.id.acct_type_value);
        mRoutingNumberTxt = (TextView) findViewById(R.id.routingText);
        mAccountNumberTxt = (TextView) findViewById(R.id.accountNumber);
        mInvalidDDAddressMessage = (RelativeLayout) findViewById(R.id.dd_invalid_dd_alert_message);
        mErrorText = (TextView) findViewById(R.id.dd_red_alert_text);

        DirectDepositInfo dd = person.getDirectDepositInfo();
        if (dd != null) {

            // The warning banner appears only when deposit data exists and its bad address
            // indicator equals "Y" in any case; in every other case, including no deposit data, it
            // stays hidden.
            if (dd.getDirectDepositData() != null
                    && dd.getDirectDepositData().getBadAddrIndCd().equalsIgnoreCase("Y"))
            {
                mErrorText.setText(Html.fromHtml(getString(R.string.dd_alertmsg_bold)));
                mInvalidDDAddressMessage.setVisibility(View.VISIBLE);
            }
            else
            {
                mInvalidDDAddressMessage.setVisibility(View.GONE);
            }

            DirectDeposit dDeposit = dd.getDirectDepositData();
            // Without deposit data the four value fields keep their layout defaults.
            if(dDeposit != null) {
                mInstitutionTxt.setText(dDeposit.getInstitutionName());
                mAccountTypeTxt.setText(AccountTypes.getLabel(dDeposit.getAccountType()));
                mRoutingNumberTxt.setText(dDeposit.getRoutingNumber());
                // Only the masked form of the account number reaches the screen; the routing
                // number is shown as stored.
                mAccountNumberTxt.setText(CreditCardUtil.maskNumberWithStars(dDeposit.getAccountNumber(), 4));
            }
        }

        // Keeps the soft keyboard hidden when the screen opens, since nothing here takes input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        changeTitle(TITLE);
    }

    /**
     * Navigates to the add/edit DD screen where the user can change their DD info.
     */
    public void editDirectDeposit(View v){
        // The mode extra set to edit is passed to DirectDepositAdd; this activity is not finished,
        // so it stays on the back stack beneath the edit screen.
        Intent editDDIntent = new Intent(this.getApplicationContext(), DirectDepositAdd.class);
        editDDIntent.putExtra("mode", "edit");
        startActivity(editDDIntent);
    }

    /**
     * Only opens the confirmation; the request itself is sent by the private overload after Yes is
     * chosen.
     */
    public void deleteDirectDeposit(View v){
        showDeleteMessage(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         Log.v(TAG, "Inside onOptionsItemSelected Pressed", mDebug);
         int itemId = item.getItemId();

         if (itemId == android.R.id.home) {
             finish();
             return true;
         }
         return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // Back behaves like the up arrow and just closes this screen.
        finish();
    }
    private DirectDepositInfo getTestData() {
        DirectDepositInfo dd = new DirectDepositInfo();
        DirectDeposit dDeposit = new DirectDeposit();
        dDeposit.setInstitutionName("Test Inst");
        dDeposit.setRoutingNumber("021272655");
        dDeposit.setAccountType("Checking");
        dDeposit.setAccountNumber("1234567890");
        dd.setDirectDepositData(dDeposit);
        return dd;
    }

    public void showDeleteMessage(Object obj) {
        // The argument must be a Context; both callers pass this activity.
        Context ctx = (Context) obj;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, android.R.style.Theme_Material_Light_Dialog_Alert);
        TextView tv = new TextView(ctx);
        tv.setText("\n" + getString(R.string.dd_delete_msg) + "\n");
        tv.setTextSize(16);
        tv.setTextColor(getResources().getColor(R.color.deep_gray));
        tv.setPadding(36, 0, 36, 0);
        builder.setTitle(getString(R.string.dd_delete));
        // The dialog cannot be dismissed by back or an outside tap, so the user must choose No,
        // which only closes it, or Yes.
        builder.setCancelable(false);
        builder.setView(tv);
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {

                        // The action code is set on the record held by Person itself, and that
                        // same object is then sent, so the stored record keeps this code whatever
                        // the server answers.
                        Person.getInstance().getDirectDepositInfo().getDirectDepositData().
                                setRecActnCd("I");

                        deleteDirectDeposit(Person.getInstance().getDirectDepositInfo().getDirectDepositData());
                    }
                });
        alert = builder.create();
        alert.show();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The open dialog is dismissed before the state is saved, and the flag lets onCreate
        // rebuild it on the new instance.
        if(alert != null && alert.isShowing()){
            alert.dismiss();
            outState.putBoolean("alertShown" , true);
        }else{
            outState.putBoolean("alertShown" , false);
        }
    }

    private void deleteDirectDeposit(DirectDeposit directDepositData) {

        boolean hasConnection = Network.isNetworkAvailable(this);
        StringEntity entity = null;
        // Without a network no request or progress dialog is started; a NO_CONNECTION status goes
        // through the same failure handler that server errors use.
        if (!hasConnection) {
            StatusResponse status = getStatusResponse("NO_CONNECTION", getString(R.string.you_no_longer_have_a_network_connection));
            getStatusResponseJson(status);
            handleDDSubmissionFailure(status, null);
            return;
        }
        showDeleteProgressDialog();
        // The record is serialized with the client's own Gson parser so its field format matches
        // what the server side expects.
        Gson gson = BenapiClient.createGsonParser();
        String json = gson.toJson(directDepositData);

        try {
            entity = new StringEntity(json);
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is only logged; the method goes on to post.
            Log.e(TAG, Log.getStackTraceString(e));
        }

        AsyncHttpResponseHandler ddResponseAsyncHttpResponseHandler =
                new AsyncHttpResponseHandler() {

                    // Both callbacks hand off to processResult; only the failure path passes a
                    // throwable.
                    @Override
                    public void onFailure(Throwable throwable, String response) {
                        super.onFailure(throwable, response);
                        processResult(response, throwable);
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        processResult(response, null);
                    }
                };
        // A relative path that BenapiClient.post sends with a JSON content type, using this
        // activity as the context.
        String submitDirectDepositUrl = "YSA/submitdirectdeposit.json";
        BenapiClient.post(submitDirectDepositUrl, entity, DirectDepositView.this, "application/json",
                ddResponseAsyncHttpResponseHandler);
    }

    private void processResult(String response, Throwable throwable) {
        Gson gson = new Gson();
        try {
            // The raw response is parsed as a StatusResponse, and
            // directDepositSubmissionSuccessful decides which branch runs.
            StatusResponse status = gson.fromJson(response, StatusResponse.class);
            if (directDepositSubmissionSuccessful(status)) {
                /** update stored info with response data*/
                BenapiClient.processInfoResponse(response);
                // On success the profile fragment is requested through the show_fragment extra on
                // FragmentHost.
                Intent profileViewIntent = new Intent(this.getApplicationContext(), FragmentHost.class);
                profileViewIntent.putExtra("show_fragment", "profile");
                // The progress dialog is dismissed on every branch, before navigation or before
                // any message is shown.
                dismissProgressDialog();
                startActivity(profileViewIntent);
            } else {
                dismissProgressDialog();
                handleDDSubmissionFailure(status, throwable);
            }
        } catch (JsonSyntaxException e) {
            dismissProgressDialog();
            showMessage(getString(R.string.tf_request_cant_complete), getString(R.string.dd_technical_difficulties), DirectDepositView.this);
        }

    }

    @Override
    public void changeTitle(String title) {

    }
}
