/*
 * Shows a review of the pending transfer held in the TransferFundsDTO of the Person singleton, and
 * submits it to the server as JSON. onCreate calls initialize to fill the summary views and wires
 * the cancel button. submitTransfer requires the authorization checkbox, shows the progress
 * dialog, checks connectivity, builds the body with getJsonToSubmit and posts it through
 * BenapiClient. Both HTTP callbacks go to processResult, which either opens the confirmation
 * fragment or maps the failure to a message. The progress field is shared: showProgressDialog sets
 * it and each result or error path dismisses it.
 */
package com.melrevo.ysa.reimburseme;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.fragments.ProgressDialogFragment;
import com.melrevo.ysa.reimburseme.gson.StatusResponse;
import com.melrevo.ysa.reimburseme.http.BenapiClient;
import com.melrevo.ysa.reimburseme.interfaces.TitleChanger;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.model.TransferFundsDTO;
import com.melrevo.ysa.reimburseme.string.JSONVariables;
import com.melrevo.ysa.reimburseme.util.CommonUtil;
import com.melrevo.ysa.reimburseme.util.CreditCardUtil;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.ConnectException;

import org.apache.http.entity.StringEntity;

public class TransferFundsReview extends AnalyticsActivity implements TitleChanger {
	/**
	 * Log tag for this activity; also passed to Log.v in onOptionsItemSelected.
	 */
	public static final String TAG = "transferFundsPayment";
	public static final  String TITLE = "Transfer Funds";

	private final static boolean mDebug = false;

	private TextView mPaymentAmt;
	private TextView mAccountTypeTxt;
	private TextView mRoutingNumberTxt;
	private TextView mAccountNumberTxt;
	private TextView mInstitutionTxt;
	private Button mSubmitBtn;
	private Button mCancelBtn;

	private CheckBox mAuthTransferCb;

	/**
	 * Set by showProgressDialog; the result and error paths of submitTransfer dismiss it through
	 * dismissProgressDialog.
	 */
	private ProgressDialogFragment progress;

	/** Will identify the previous page in order to return back to the appropriate spot, if required. */
	private String previousPage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_funds_review);
		changeTitle("Transfer Funds");
		trackPageView("Overpayment Repay: Summary");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		initialize();
		// When previousPage passes CommonUtil.nullValidationString, it is handed to
		// showCancelMessage; otherwise the default cancel message is used.
		previousPage = getIntent().getStringExtra("previousPage");
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtil.nullValidationString(previousPage)) {
					showCancelMessage(TransferFundsReview.this , true, false, previousPage);
				} else {
					showCancelMessage(TransferFundsReview.this);
				}
			}
		});

		mAuthTransferCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {

			}
		});

	}

	/**
	 * Must run before the listeners in onCreate are attached, because it assigns mCancelBtn and
	 * mAuthTransferCb.
	 */
	private void initialize() {
		mCancelBtn = (Button) findViewById(R.id.tf_cancel_btn);
		mAuthTransferCb = (CheckBox) findViewById(R.id.tf_auth_transfer_cb);

		// Only the cancel button and the checkbox are looked up unconditionally; the summary fields
		// are filled only when a DTO exists, otherwise they keep their layout text.
		if (Person.getInstance().getTransferFundsDTO() != null) {
			TransferFundsDTO transferFundsDTO = Person.getInstance().getTransferFundsDTO();

			mPaymentAmt = (TextView) findViewById(R.id.tf_payment_amt_value);
			mPaymentAmt.setText(CurrencyUtil.formatAsCurrency(transferFundsDTO.getPaymentAmount()));

			mInstitutionTxt = (TextView) findViewById(R.id.tf_institution_value);
			mInstitutionTxt.setText(transferFundsDTO.getInstitutionName());

			mAccountTypeTxt = (TextView) findViewById(R.id.tf_acct_type_value);
			mAccountTypeTxt.setText(transferFundsDTO.getAccountType());

			mRoutingNumberTxt = (TextView) findViewById(R.id.tf_routing_value);
			mRoutingNumberTxt.setText(transferFundsDTO.getRoutingNumber());

			mAccountNumberTxt = (TextView) findViewById(R.id.tf_account_value);
			// Only the masked form is displayed; getJsonToSubmit still sends the unmasked account
			// number.
			String maskedAcctNumber = CreditCardUtil.maskNumberWithStars(transferFundsDTO.getAccountNumber(), 4);
			mAccountNumberTxt.setText(maskedAcctNumber);

			mSubmitBtn = (Button) findViewById(R.id.tf_transfer_submit_btn);
			// The submit button is enabled here only when a DTO exists; otherwise it keeps its
			// state from the layout.
			mSubmitBtn.setEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.v(TAG, "Inside onOptionsItemSelected Pressed", mDebug);
		int itemId = item.getItemId();

		// The action-bar up arrow simply finishes this activity instead of navigating to a parent.
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}


	/**
	 * The title is wrapped in a white foreground span; a null title leaves the current one in
	 * place.
	 */
	@Override
	public void changeTitle(String newTitle) {
		if (newTitle != null) {
			SpannableString ss = new SpannableString(newTitle);
			ForegroundColorSpan fgcs = new ForegroundColorSpan(Color.WHITE);
			ss.setSpan(fgcs, 0, ss.length(), 0);
			getSupportActionBar().setTitle(ss);
		}
	}

	/**
	 * The progress dialog is shown before the connectivity check, so the offline branch and the
	 * catch block both dismiss it. Any exception while building or posting the body ends in
	 * showMessageAndGoBack, not just a message.
	 */
	public void submitTransfer(View v) {
		try {
			if (!mAuthTransferCb.isChecked()) {
				showMessage(getString(R.string.title_selection_req), getString(R.string.tf_select_auth_box), this);
			} else {
				showProgressDialog();
				ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				boolean isConnected;
				NetworkInfo mNetworkInfo = connectionManager.getActiveNetworkInfo();
				// No active network gives null NetworkInfo and counts as offline; a network that
				// is still connecting counts as connected.
				isConnected = mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting();
				if (!isConnected) {
					dismissProgressDialog();
					showMessage(getString(R.string.tf_no_internet_connection), getString(R.string.tf_no_longer_internet_connection), this);
				} else {
					String jsonToSubmit = getJsonToSubmit();
					StringEntity myEntity = new StringEntity(jsonToSubmit);
					if (jsonToSubmit != null) {
						// Both callbacks funnel into processResult. onFailure also passes the
						// throwable, so a ConnectException can be told apart from a server error.
						BenapiClient.post("YSA/recoverypost.json", myEntity, this, "application/json", new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(Throwable throwable, String responseBody) {
								super.onFailure(throwable, responseBody);
								processResult(responseBody, throwable);
							}

							@Override
							public void onSuccess(String responseBody) {
								super.onSuccess(responseBody);
								processResult(responseBody, null);
							}
						});
					}
				}
			}
		} catch (Exception e) {
			dismissProgressDialog();
			e.printStackTrace();
			showMessageAndGoBack(getString(R.string.tf_request_cant_complete), getString(R.string.tf_technical_difficulties), this);
		}
	}

	/**
	 * Gson returns null for a null body, which goes to handleTFSubmissionFailure. Malformed JSON
	 * throws JsonSyntaxException and shows the generic technical-difficulties message.
	 */
	private void processResult(String responseBody, Throwable throwable) {
		Gson gson = new Gson();
		try {
			StatusResponse statusResponse = gson.fromJson(responseBody, StatusResponse.class);
			if (statusResponse != null && transferFundsSubmissionSuccessful(statusResponse)) {
				// On success the full body is also handed to BenapiClient.processInfoResponse
				// before the confirmation screen opens.
				BenapiClient.processInfoResponse(responseBody);
				transferSubmitted();
			} else {
				handleTFSubmissionFailure(statusResponse, throwable);
			}
		} catch (JsonSyntaxException e) {
			dismissProgressDialog();
			showMessage(getString(R.string.tf_request_cant_complete), getString(R.string.tf_technical_difficulties), this);
		}
	}


	/**
	 * Maps a failed result to a message. A "FAIL" status gives technical difficulties, and
	 * NO_SESSION ends the session. "NO_CONNECTION" gives the no-connection message. With no parsed
	 * status, a ConnectException still gives the no-connection message: a failed post with a
	 * ConnectException and a null body reaches it that way.
	 */
	protected void handleTFSubmissionFailure(StatusResponse statusResponse, Throwable throwable) {
		dismissProgressDialog();
		if (statusResponse != null) {
			if (statusResponse.getStatus().equals("FAIL")) {
				showMessage(getString(R.string.tf_request_cant_complete), getString(R.string.tf_technical_difficulties), this);
			} else if (statusResponse.getStatus().equals(JSONVariables.NO_SESSION)) {
				SessionManagerUtil.sessionExpired(this);
			} else if (statusResponse.getStatus().equals("NO_CONNECTION") || (throwable != null && throwable instanceof ConnectException)) {
				showMessage(getString(R.string.tf_no_internet_connection), getString(R.string.you_no_longer_have_a_network_connection), this);
			}
		} else if (throwable != null && throwable instanceof ConnectException) {
			showMessage(getString(R.string.tf_no_internet_connection), getString(R.string.you_no_longer_have_a_network_connection), this);
		} else {
			showMessage(getString(R.string.tf_request_cant_complete), getString(R.string.tf_technical_difficulties), this);
		}
	}

	protected void dismissProgressDialog() {
		if (progress != null) {
			progress.dismiss();
		}
	}

	/**
	 * Each call replaces the stored reference; the dialog is shown under the tag "transfer_funds".
	 */
	protected void showProgressDialog() {
		progress = ProgressDialogFragment.newInstance("Transfer Funds", "Saving...", FragmentHost.class);
		progress.show(getSupportFragmentManager(), "transfer_funds");
	}


	/**
	 * Only an exact, case-sensitive "OK" status counts as success.
	 */
	protected boolean transferFundsSubmissionSuccessful(StatusResponse statusResponse) {
		return statusResponse != null && statusResponse.getStatus().equals("OK");
	}

	/**
	 * Closes this review without submitting anything.
	 */
	public void makeChanges(View button) {
		finish();
	}

	private void transferSubmitted() {
		dismissProgressDialog();
		Intent fragmentIntent = new Intent(getApplicationContext(), FragmentHost.class);
		// "transferfunds" equals TransferFundsSubmitted.TAG, the confirmation fragment.
		fragmentIntent.putExtra("show_fragment", "transferfunds");
		startActivity(fragmentIntent);
	}

	/**
	 * Builds one object holding two sections. prsnCdh carries the payment amount, and prsnEftAddr
	 * carries the bank details; both are dated today as yyyy-MM-dd. Returns null when there is no
	 * DTO.
	 */
	private String getJsonToSubmit() {
		TransferFundsDTO transferFundsDTO = Person.getInstance().getTransferFundsDTO();
		if (transferFundsDTO != null) {
			JsonObject jObject = new JsonObject();
			JsonObject prsnCdh = new JsonObject();
			prsnCdh.addProperty("trnsLblbCd", "PMT-AT-CDH");
			prsnCdh.addProperty("efbegdt", DateUtil.getformattedDate("yyyy-MM-dd"));
			prsnCdh.addProperty("cddFldVlTx", transferFundsDTO.getPaymentAmount());
			prsnCdh.addProperty("cdhFldActnCd", "R");

			JsonObject prsnEftAddr = new JsonObject();
			prsnEftAddr.addProperty("trnsLblCd", "RCVY-EFT-ADDR");
			prsnEftAddr.addProperty("efbegdt", DateUtil.getformattedDate("yyyy-MM-dd"));
			prsnEftAddr.addProperty("acctNumbrId", transferFundsDTO.getAccountNumber());
			prsnEftAddr.addProperty("intuNm", transferFundsDTO.getInstitutionName());
			prsnEftAddr.addProperty("dcrlRcpnCd", "");
			prsnEftAddr.addProperty("achNumbrId", transferFundsDTO.getRoutingNumber());
			prsnEftAddr.addProperty("recActnCd", "R");


			// Matching ignores case, so "savings" becomes "S". Any other account type adds no
			// acctTypeCd property.
			if (transferFundsDTO.getAccountType().equalsIgnoreCase("Checking")) {
				prsnEftAddr.addProperty("acctTypeCd", "C");
			} else if (transferFundsDTO.getAccountType().equalsIgnoreCase("Savings")) {
				prsnEftAddr.addProperty("acctTypeCd", "S");
			} else if (transferFundsDTO.getAccountType().equalsIgnoreCase("Other")) {
				prsnEftAddr.addProperty("acctTypeCd", "O");
			}

			jObject.add("prsnEftAddr", prsnEftAddr);
			jObject.add("prsnCdh", prsnCdh);

			// serializeNulls keeps fields whose DTO value was null, writing them as JSON null
			// instead of dropping them.
			Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
			return gson.toJson(jObject);
		}

		return null;
	}
}
