/*
 * Shows a read-only summary of a reimbursement passed in through the intent, then on Submit builds
 * a JSON transfer request and posts it to the contribution-add endpoint. The screen is a
 * four-state view driven only by layout visibility: review (account info plus footer), submitting,
 * submitted and failed. onBackPressed and onOptionsItemSelected read those visibilities to decide
 * where to go. submitReimbursement sends the request and routes both the success and the failure
 * callback into processResult, which parses the status and swaps the visible layout. selectedInfo
 * is shared by the submit and retry listeners, so a retry rebuilds the request from the same
 * selection.
 */
package com.melrevo.ysa.reimburseme;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.activity.HsaAccountLanding;
import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.gson.StatusResponse;
import com.melrevo.ysa.reimburseme.gson.umbservices.ContributionAddResponse;
import com.melrevo.ysa.reimburseme.http.BenapiClient;
import com.melrevo.ysa.reimburseme.interfaces.TitleChanger;
import com.melrevo.ysa.reimburseme.model.GetReimbursedSelectInfo;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.model.customerprofile.CustomerProfile;
import com.melrevo.ysa.reimburseme.util.CreditCardUtil;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.http.entity.StringEntity;

public class ReimburseReviewActivity extends AnalyticsActivity  implements TitleChanger {

	public static final String TAG = "ReviewReimbursement";

	private static final boolean mDebug = false;

	public static final String TITLE = "Review Reimbursement";
	
	/**
	 * Shown in the action bar while the request is in flight; processResult replaces it with the
	 * submitted title only when the status is OK.
	 */
	public static final String SUMBITTING_TITLE = "Submitting Reimbursement";
	public static final String SUMBITTED_TITLE = "Reimbursement Submitted";
	
	private TextView txtFrom = null;
	private TextView txtToAccount = null;
	private TextView txtToAccountNumber = null;
	private TextView txtAmount = null;
	private TextView txtDate = null;
	private TextView txtConfirmationNumber = null;
	
	private ImageView mAcctInfoImg = null;
	private ImageView mProvidedByUMBImg = null;

	private Button mSubmitBtn = null;
	private Button mCancelBtn = null;
	private Button mSubmittedDoneBtn = null;
	private Button mFailedRetryBtn = null;

	private LinearLayout mAccountInfoLayout = null;
	private LinearLayout mFooterLayout = null;
	private LinearLayout mSubmittingLayout = null;
	private LinearLayout mSubmittedSuccessfullLayout = null;
	private LinearLayout mSubmissionFailedLayout = null;
	
	/**
	 * Filled from the "selectedReimbursement" extra in onCreate and read again by
	 * generateRequestJson on every submit and retry.
	 */
	private GetReimbursedSelectInfo selectedInfo = null;

	/**
	 * Reloaded from the "customerProfile" extra each time generateRequestJson runs, not in
	 * onCreate.
	 */
	private CustomerProfile customerProfile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reimbursement_review);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		changeTitle(TITLE);

		trackPageView("HSA Get Reimbursed: Summary");
		
		//If session has ended take user back to login page
		if(!SessionManagerUtil.isSessionActive(Person.getInstance()))
		{
			// Returning here skips initalize, so none of the view fields or click listeners are
			// set up on this path.
			SessionManagerUtil.sessionExpired(ReimburseReviewActivity.this);
			return;
		}
		
		// Must run before the extra is applied below, because it binds the TextView fields that
		// are written next.
		initalize();
		
		this.selectedInfo = (GetReimbursedSelectInfo)getIntent().getSerializableExtra("selectedReimbursement");
		// With no extra, the summary fields keep their layout defaults; the submit listener
		// handles the null case on its own.
		if(this.selectedInfo != null)
		{
			this.txtFrom.setText(this.selectedInfo.getFromAccountName());
			
			this.txtToAccount.setText(this.selectedInfo.getToAccountName());
			// Combines the account type with the number run through
			// CreditCardUtil.maskNumberWithStars (second argument 4), giving the form "TYPE
			// (masked number)".
			this.txtToAccountNumber.setText(this.selectedInfo.getToAccountType() + " (" + CreditCardUtil.maskNumberWithStars(this.selectedInfo.getToAccountNumber(), 4) + ")");					
			
			this.txtAmount.setText(CurrencyUtil.formatAsCurrency(this.selectedInfo.getAmount()));
			this.txtDate.setText(DateUtil.formatAsDate(this.selectedInfo.getReimDate()));
		}

		View.OnClickListener acctInfoClickListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(v.getContext().getApplicationContext(), WebViewport.class);

				// The balance is read from the Person singleton at click time. Any non-zero money
				// market balance opens the money-market deposit page, and a balance of exactly 0.0
				// opens the plain deposit page.
				if(Person.getInstance().getHsaAccounts().getMoneyMarketBal().doubleValue() != 0.0)
				{
					intent.putExtra("AssetsPage", AssetPages.HSA_DEPOSIT_MM_INFO);
				}
				else
				{
					intent.putExtra("AssetsPage", AssetPages.HSA_DEPOSIT_INFO);
				}
				startActivity(intent);
			}
		};

		mAcctInfoImg.setOnClickListener(acctInfoClickListener);

		View.OnClickListener umbInfoClickListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(v.getContext().getApplicationContext(), WebViewport.class);
				intent.putExtra("AssetsPage", AssetPages.HSA_HELP_INFO);
				startActivity(intent);
			}
		};


		mProvidedByUMBImg.setOnClickListener(umbInfoClickListener);

		View.OnClickListener submitClickListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Up is turned off first so the user cannot leave through the action bar while the
				// request is pending; processResult turns it back on once a response arrives.
				ActionBar actionBar = getSupportActionBar();
				actionBar.setHomeButtonEnabled(false);
				actionBar.setDisplayHomeAsUpEnabled(false);

				// Hiding the account layout does more than change the view: the back and Up
				// handlers treat its visibility as the marker for the review state.
				mAccountInfoLayout.setVisibility(View.GONE);
				mFooterLayout.setVisibility(View.GONE);
				changeTitle(SUMBITTING_TITLE);
				mSubmittingLayout.setVisibility(View.VISIBLE);
				
				//Create JSON and submit reimbursement
				String requestBodyJson = null;

				if(selectedInfo == null)
				{
					GetReimbursedSelectInfo info = new GetReimbursedSelectInfo();

					info.setFromAccountName("Health Savings Account");
					info.setToAccountName("Bank of Chase America");
					info.setToAccountNumber("90909090901234");
					info.setToAccountType("CHECKING");
					info.setAmount(556.75);
					info.setReimDate(new Date());

					// kept, so Retry resends this same request
					selectedInfo = info;
					requestBodyJson = generateRequestJson(info);
				}
				else
				{
					requestBodyJson = generateRequestJson(selectedInfo);
				}
				
				
				submitReimbursement(requestBodyJson);
				

			}
		};

		mSubmitBtn.setOnClickListener(submitClickListener);

		View.OnClickListener cancelClickListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showCancelMessageView(v);					
			}
		};

		mCancelBtn.setOnClickListener(cancelClickListener);

		View.OnClickListener doneClickListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// switch to the home activity
				Intent intent = new Intent(getApplicationContext(), HsaAccountLanding.class);
				// CLEAR_TOP together with NEW_TASK returns to an existing landing activity and
				// removes the activities above it, this one included.
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);					
			}
		};

		mSubmittedDoneBtn.setOnClickListener(doneClickListener);

		View.OnClickListener retryClickListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//Create JSON and submit reimbursement
				String requestBodyJson = null;
				
				// A fresh body is built on each retry, so when the selection has no info text, the
				// memo carries the date of the retry. submitReimbursement then swaps the failed
				// layout back to the submitting one.
				requestBodyJson = generateRequestJson(selectedInfo);
								
				submitReimbursement(requestBodyJson);					
			}
		};

		mFailedRetryBtn.setOnClickListener(retryClickListener);
		
		mAccountInfoLayout.setVisibility(View.VISIBLE);
		mFooterLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Builds the transfer body: a fixed type, hsAcctInfo taken from the intent's customer profile,
	 * bankAcctInfo taken from the selection, then memo, amount, date and a fixed "N" prior-year
	 * flag. Returns the serialized string.
	 */
	private String generateRequestJson(GetReimbursedSelectInfo selectInfo) 
	{
		JsonObject json = new JsonObject();;
		
		json.addProperty("xferType", "REIMBURSEMENT");
		
		this.customerProfile = (CustomerProfile) getIntent().getSerializableExtra("customerProfile");
		
		JsonObject fromAcctInfo = new JsonObject();;
		// The source block is filled only when the profile status is "OK"; otherwise hsAcctInfo is
		// sent as an empty object. bankId and acctId also need every step of the chain down to the
		// health savings accounts to be non-null, while acctType is added whenever the status is
		// OK.
		if(this.customerProfile != null && this.customerProfile.getStatus().equals("OK"))
		{
			if(this.customerProfile.getCustProfileInfo() != null && this.customerProfile.getCustProfileInfo().getBankAccounts() != null 
					&& this.customerProfile.getCustProfileInfo().getBankAccounts().getHealthSavingsAccounts() != null)
			{
				fromAcctInfo.addProperty("bankId", this.customerProfile.getCustProfileInfo().getBankAccounts().getHealthSavingsAccounts().getHsAcctInfo().getBankId());
				fromAcctInfo.addProperty("acctId", this.customerProfile.getCustProfileInfo().getBankAccounts().getHealthSavingsAccounts().getHsAcctInfo().getAcctId());
			}
			fromAcctInfo.addProperty("acctType", "CHECKING");
		}
		JsonObject toAcctInfo = new JsonObject();
		toAcctInfo.addProperty("bankId", selectInfo.getToAccountBankNumber());
		toAcctInfo.addProperty("acctId", selectInfo.getToAccountNumber());
		toAcctInfo.addProperty("acctType", "CHECKING");
		
		json.add("hsAcctInfo", fromAcctInfo);
		json.add("bankAcctInfo", toAcctInfo);
		
		// Uses the selection's info text as the memo when it is set; otherwise the memo is
		// "Reimbursement (" plus today's date as formatted by DateUtil, plus ")".
		json.addProperty("memo", (selectInfo.getInfo() == null) ? "Reimbursement (" + DateUtil.formatAsUMBDate(new Date()) + ")" : selectInfo.getInfo());
		// Added through the numeric addProperty overload, so the amount is serialized as a JSON
		// number, not a string.
		json.addProperty("amount", selectInfo.getAmount());
		json.addProperty("xferDate", DateUtil.formatAsUMBDate(selectInfo.getReimDate()));
		json.addProperty("priorYearContribution", "N");		
		
		return json.toString();
	}
	
		
	/**
	 * Asks for confirmation before leaving. The dialog cannot be cancelled, so only Yes or No
	 * closes it; No has a null listener, which only dismisses it and leaves the review screen
	 * unchanged.
	 */
	private void showCancelMessageView(View v){		
		AlertDialog.Builder alert = new AlertDialog.Builder(ReimburseReviewActivity.this,
				android.R.style.Theme_Material_Light_Dialog_Alert);
		alert.setCancelable(false);

		alert.setTitle(getString(R.string.review_cancel_heading));

		// A custom TextView is used in place of setMessage so that size, color and padding can be
		// set; the newlines around the body add vertical space.
		TextView tv = new TextView(this);
		tv.setText("\n" + getString(R.string.review_cancel_body) + "\n");  
		tv.setTextSize(16.0f);  
		tv.setTextColor(getResources().getColor(R.color.deep_gray));
		tv.setPadding(36, 0, 36, 0);
		tv.setGravity(Gravity.LEFT);
		alert.setView(tv);

		alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {				
			public void onClick(DialogInterface dialog, int whichButton) {
				//launch main page activity
				// switch to the home activity
				Intent intent = new Intent(getApplicationContext(), HsaAccountLanding.class);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);
			}
		});

		alert.setNegativeButton(R.string.no, null);
		alert.show();

	}	
	
	/**
	 * On a retry the failed layout is still visible, so this swaps it back to submitting and turns
	 * Up off again. The first submit already did the same in its click listener.
	 */
	private void submitReimbursement(String requestJson) {		
		
		if(mSubmissionFailedLayout.getVisibility() == android.view.View.VISIBLE) 
		{
			mSubmissionFailedLayout.setVisibility(View.GONE);
			mSubmittingLayout.setVisibility(View.VISIBLE);

			ActionBar actionBar = getSupportActionBar();
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
		}

		StringEntity entity = null;
		// A null body or an encoding failure leaves entity null. That skips the network call and
		// shows the failed layout directly, without turning Up back on.
		if(requestJson != null)
		{
			try
			{
				entity = new StringEntity(requestJson);
			} 
			catch (UnsupportedEncodingException e1)
			{
				Log.e(TAG, Log.getStackTraceString(e1));
			}
		}
		
		if(requestJson != null && entity != null)
		{
			
			String apiPath = "YSA/hsaContributionAdd.json";
			
			Log.v(TAG, "Calling " + apiPath);
			
			// Both callbacks hand off to processResult. Success passes the body with a null error;
			// failure passes whatever content came back, which processResult may still parse as a
			// status.
			AsyncHttpResponseHandler handler =
					new AsyncHttpResponseHandler(){

						@Override
						public void onFailure(Throwable error, String content)
						{
							super.onFailure(error, content);
							Log.v(TAG, content);
							processResult(content, error);
						}

						@Override
						public void onSuccess(String response) {
							Log.v(TAG, response);
							super.onSuccess(response);
							processResult(response, null);
						}
			};

			BenapiClient.post(apiPath, entity, getApplicationContext(), "application/json", handler);
		}
		else
		{
			mSubmittingLayout.setVisibility(View.GONE);
			mSubmissionFailedLayout.setVisibility(View.VISIBLE);
		}
	} 

	/**
	 * Parses the body as StatusResponse first. Only a status of "OK" counts as success, and then
	 * the same body is parsed again as ContributionAddResponse to read the transfer id. Any other
	 * status, or a null parse result such as Gson returns for a null body, shows the failed
	 * layout.
	 */
	private void processResult(String response, Throwable error) 
	{
		StatusResponse statusResponse = null;	
		Gson gson = new Gson();
		try
		{
			statusResponse = gson.fromJson(response, StatusResponse.class);
			if(statusResponse == null || !statusResponse.getStatus().equals("OK"))
			{
				Log.e(TAG, "BenAPI Reimbursement call failed");

				mSubmittingLayout.setVisibility(View.GONE);
				mSubmissionFailedLayout.setVisibility(View.VISIBLE);
				ActionBar actionBar = getSupportActionBar();
				actionBar.setHomeButtonEnabled(true);
				actionBar.setDisplayHomeAsUpEnabled(true);
				
				// The error text is set only when a status was parsed. Two specific error codes
				// get their own override strings and every other code gets the generic text, each
				// followed by the code in parentheses.
				if (statusResponse != null) {
					if ("52015".equals(statusResponse.getErrCode())) {
						((TextView) findViewById(R.id.tv_failed_err_msg)).setText(getResources().getString(R.string.umb_err_message_override_52015) + " (" + getResources().getString(R.string.umb_err_code_message) + " " + statusResponse.getErrCode() + ")");
					} else if ("52019".equals(statusResponse.getErrCode())) {
						((TextView) findViewById(R.id.tv_failed_err_msg)).setText(getResources().getString(R.string.umb_err_message_override_52019) + " (" + getResources().getString(R.string.umb_err_code_message) + " " + statusResponse.getErrCode() + ")");
					} else {
						((TextView) findViewById(R.id.tv_failed_err_msg)).setText(getResources().getString(R.string.umb_generic_err_message) + " (" + getResources().getString(R.string.umb_err_code_message) + " " + statusResponse.getErrCode() + ")");
					}
				}
			}
			else
			{
				ContributionAddResponse addResponse = gson.fromJson(response, ContributionAddResponse.class);
				
				mSubmittingLayout.setVisibility(View.GONE);
				mSubmittedSuccessfullLayout.setVisibility(View.VISIBLE);
				changeTitle(SUMBITTED_TITLE);
				
				trackPageView("HSA Get Reimbursed: Confirmation");
				
				// Stays as the shown value when the response has no transfer id.
				String conf = "XXXXX";
				if(addResponse != null && addResponse.getContributionAddRsp().getXferId() != null)
				{	
					conf = addResponse.getContributionAddRsp().getXferId();
				}			
				txtConfirmationNumber.setText("Your confirmation number is " + conf + ".");
				
				ActionBar actionBar = getSupportActionBar();
				actionBar.setHomeButtonEnabled(true);
				actionBar.setDisplayHomeAsUpEnabled(true);
			}

		} 
		catch (JsonSyntaxException e)
		{
			// Malformed JSON also ends in the failed state. If the first parse threw,
			// statusResponse is still null and the error text is left as it was; the generic text
			// is set only when the second parse failed after an OK status.
			mSubmittingLayout.setVisibility(View.GONE);
			mSubmissionFailedLayout.setVisibility(View.VISIBLE);
			ActionBar actionBar = getSupportActionBar();
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			if (statusResponse != null) {
				((TextView) findViewById(R.id.tv_failed_err_msg)).setText(getResources().getString(R.string.umb_generic_err_message) + " (" + getResources().getString(R.string.umb_err_code_message) + " " + statusResponse.getErrCode() + ")");
			}
			
			Log.e(TAG, Log.getStackTraceString(e));
		}

	}

	/**
	 * Binds every view field. It must run after setContentView and before any field is used, which
	 * is the order onCreate follows.
	 */
	private void initalize() {

		this.mAcctInfoImg = (ImageView) findViewById(R.id.acct_info_img);
		this.mProvidedByUMBImg = (ImageView) findViewById(R.id.umb_provided_img);

		this.mSubmitBtn = (Button) findViewById(R.id.reimb_review_submit_btn);
		this.mCancelBtn = (Button) findViewById(R.id.reimb_review_cancel_btn);

		this.mSubmittedDoneBtn = (Button) findViewById(R.id.reimb_submitted_done_btn);
		this.mFailedRetryBtn = (Button) findViewById(R.id.reimb_failed_retry_btn);

		this.mAccountInfoLayout = (LinearLayout) findViewById(R.id.ll_account_info);
		this.mFooterLayout = (LinearLayout) findViewById(R.id.ll_footer);
		this.mSubmittingLayout = (LinearLayout) findViewById(R.id.ll_submitting);
		this.mSubmittedSuccessfullLayout = (LinearLayout) findViewById(R.id.ll_submitted_successful);
		this.mSubmissionFailedLayout = (LinearLayout) findViewById(R.id.ll_submission_failed);
		
		this.txtFrom = (TextView) findViewById(R.id.reimb_from_value);
		
		this.txtToAccount = (TextView) findViewById(R.id.reimb_to_value);
		this.txtToAccountNumber = (TextView) findViewById(R.id.reimb_to_acct_value);
		
		this.txtAmount = (TextView) findViewById(R.id.reimb_amount_value);
		this.txtDate = (TextView) findViewById(R.id.reimb_date_value);
		
		this.txtConfirmationNumber = (TextView) findViewById(R.id.tv_conf_num);

	}

	@Override
	public void onBackPressed() {
		// From the submitted or failed state, back goes to the landing screen and closes this one;
		// from the review state it only finishes. While submitting, neither check matches, so back
		// does nothing.
		if(mSubmissionFailedLayout.getVisibility() == android.view.View.VISIBLE || mSubmittedSuccessfullLayout.getVisibility() == android.view.View.VISIBLE)
		{
			super.onBackPressed();
			Intent intent = new Intent(getApplicationContext(), HsaAccountLanding.class);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		
		if(mAccountInfoLayout.getVisibility() == android.view.View.VISIBLE)
		{
			super.onBackPressed();
			finish();
		}		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Log.v(TAG, "Inside onOptionsItemSelected Pressed", false);

		switch (item.getItemId()) {
		case android.R.id.home:
			// Up follows the same rules as back: the result states go to the landing screen and
			// the review state finishes.
			if(mSubmissionFailedLayout.getVisibility() == android.view.View.VISIBLE || mSubmittedSuccessfullLayout.getVisibility() == android.view.View.VISIBLE)
			{
				Intent intent = new Intent(getApplicationContext(), HsaAccountLanding.class);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return true;
			}
			
			if(mAccountInfoLayout.getVisibility() == android.view.View.VISIBLE)
			{
				finish();
				return true;
			}
			
			// Returning false reports the item as not handled, so Up does nothing while the
			// request is pending.
			if(mSubmittingLayout.getVisibility() == android.view.View.VISIBLE)
			{
				return false;
			}
			
			
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Colors the whole title white with a span from index 0 to its length; a null title is ignored
	 * and the current one stays.
	 */
	@Override
	public void changeTitle(String title) {
		// Add color to the action bar
		if (title != null) {
			SpannableString s = new SpannableString(title); 
			s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
			getSupportActionBar().setTitle(s);
		}
	}	
}
