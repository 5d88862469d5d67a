/*
 * Collects the bank details for repaying an overpayment (institution name, account type, routing
 * number, account number and its confirmation) and hands them on through the TransferFundsDTO held
 * by the Person singleton. onCreate looks up the views, builds the header from the DTO's payment
 * amount, fills the account-type spinner and attaches focus, text and touch listeners. Those
 * listeners and reviewTransfer all route through the four-argument hasInputEdits, which checks
 * whichever fields lie within the view it is given, clears or sets their error texts and may move
 * focus. reviewTransfer writes the values into the DTO and starts TransferFundsReview only after
 * both of its validation passes succeed.
 */
package com.melrevo.ysa.reimburseme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.interfaces.TitleChanger;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.model.TransferFundsDTO;
import com.melrevo.ysa.reimburseme.util.CommonUtil;
import com.melrevo.ysa.reimburseme.util.CreditCardUtil;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.EditCollectionUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.widgets.NoMenuEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TitleChanger so changeTitle can set the styled action bar title, which onCreate does
 * right after setContentView.
 */
public class TransferFundsPayment extends AnalyticsActivity implements TitleChanger {

	private EditText mInstitutionTxt;
	private Spinner mAccountTypeTxt;
	private EditText mRoutingNumberTxt;
	private EditText mAccountNumberTxt;
	private NoMenuEditText mConfirmAcctNumberTxt;
	private Button mCancelBtn;
	private ImageView mRoutingNumberImg;
	private ImageView mAccountNumberImg;
	private ImageView mConfirmAccountNumberImg;
	private TextView mRoutingNumberErrorTxt;
	private TextView mAccountNumberErrorTxt;

	public static final String TAG = "transferFundsPayment";
	public static final String TITLE = "Transfer Funds";
	/**
	 * Filled from the launching intent's "previousPage" extra and passed on to the cancel dialog
	 * and to TransferFundsReview; getStringExtra gives null when the extra is absent, replacing
	 * this empty default.
	 */
	private String previousPage = "";
	/**
	 * Stays true until the first spinner touch or selection callback, so the selection listener
	 * can absorb the initial position-0 callback without a toast.
	 */
	private boolean firstTimeInSpinner = true;
	/**
	 * Set by hasInputEdits when the spinner is still on "Select"; the next spinner touch shows the
	 * account-type toast once and clears it.
	 */
	private boolean validationPerformed = false;
	
	/**
	 * Passed as the flag argument to each Log.v call in this class.
	 */
	private static final boolean mDebug = false;

	private TextWatcher institutionListener;

	/**
	 * Must run after setContentView, since each lookup searches the inflated
	 * transfer_funds_payment layout.
	 */
	private void initialize() {
		// Initialize Fields
		mCancelBtn  = (Button) findViewById(R.id.tf_cancel_btn);
		mInstitutionTxt  = (EditText) findViewById(R.id.tf_institution_value);
		mAccountTypeTxt = (Spinner) findViewById(R.id.tf_acct_type_spinner);
		mRoutingNumberTxt = (EditText) findViewById(R.id.tf_routingText);
		mAccountNumberTxt = (EditText) findViewById(R.id.tf_accountNumber);
		mConfirmAcctNumberTxt = (NoMenuEditText) findViewById(R.id.tf_confirm_account);
		mRoutingNumberImg = (ImageView) findViewById(R.id.tf_routingText_img);
		mAccountNumberImg = (ImageView) findViewById(R.id.tf_accountNumber_img);
		mConfirmAccountNumberImg = (ImageView) findViewById(R.id.tf_confirm_account_img);
	}


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_funds_payment);
		changeTitle("Transfer Funds");
		 trackPageView("Overpayment Repay: Account Information");

		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		initialize();	
		previousPage = getIntent().getStringExtra("previousPage");

		// Long press is turned off on both account number fields, and text selection on the first,
		// so neither offers the long-press text actions.
		mAccountNumberTxt.setLongClickable(false);
		mConfirmAcctNumberTxt.setLongClickable(false);
		mAccountNumberTxt.setTextIsSelectable(false);

		// Modify message to include Payment Amount
		String money = CurrencyUtil.formatAsCurrency(Person.getInstance().getTransferFundsDTO().getPaymentAmount());

		// The header reads header_1, a space, the formatted amount, a space, header_2; the amount
		// comes from the DTO on the Person singleton, so that DTO must be set before this screen
		// opens.
		TextView textview = (TextView) findViewById(R.id.tf_payment_header);
		textview.setText(getApplicationContext().getString(R.string.tf_payment_header_1) + " " + money + " " +
		getApplicationContext().getString(R.string.tf_payment_header_2));

		// The same view as mAccountTypeTxt, looked up again; the listeners below refer to this
		// local.
		Spinner AcctType = (Spinner) findViewById(R.id.tf_acct_type_spinner);

		// Index 0, "Select", is a placeholder: hasInputEdits and both spinner listeners treat
		// position 0 as no choice made.
		List<String> list = new ArrayList<String>();
		list.add("Select");
		list.add("Checking");
		list.add("Savings");
		list.add("Other");	

		// Runs on each touch before the spinner opens. If a failed validation left it on "Select",
		// a toast asks for the account type once and the flag resets; otherwise firstTimeInSpinner
		// is cleared so a later pick of "Select" toasts from the selection listener. Returning
		// false lets the spinner still open its dropdown.
		AcctType.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				hideSoftKeyboard();

				if (validationPerformed && AcctType.getSelectedItemPosition() == 0) {
					Toast acctTypeToast = Toast.makeText(getApplicationContext(), 
							String.format(EditCollectionUtil.getEditText("0225"), "Account Type"), Toast.LENGTH_LONG);
					acctTypeToast.setGravity(Gravity.CENTER, 0, -100);
					acctTypeToast.show();
					validationPerformed = false;
				}				
				else {
					firstTimeInSpinner = false;
				}

				return false;
			}
		});

		// Child 0 is the view showing the current selection, cast to TextView to recolor it:
		// medium gray for the placeholder, deep gray for a real choice.
		AcctType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (parent != null && parent.getChildAt(0) != null) {	
					if (position == 0) {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
								R.color.medium_gray));
						// Android delivers a selection callback for the initial position once the
						// adapter is set; while firstTimeInSpinner is still true that callback
						// only clears the flag instead of showing a toast.
						if (!firstTimeInSpinner) {
							Toast acctTypeToast = Toast.makeText(getApplicationContext(), 
									String.format(EditCollectionUtil.getEditText("0225"), "Account Type"), Toast.LENGTH_LONG);
							acctTypeToast.setGravity(Gravity.CENTER, 0, -100);
							acctTypeToast.show();
						}
						else {
							firstTimeInSpinner = false;
						}
					}
					else {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
								R.color.deep_gray));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				//Don't need to implement 
			}
		});

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		AcctType.setAdapter(adapter);

		mCancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				// The util's check on previousPage decides which form runs; the first passes
				// previousPage on with two fixed flags.
				if (CommonUtil.nullValidationString(previousPage)) {
					showCancelMessage(TransferFundsPayment.this, true, false, previousPage);
				}
				else {
					showCancelMessage(TransferFundsPayment.this);
				}				
			}
		});


		// Attached after initialize() so every field reference these listeners use is already set.
		getRoutingNumberFocusListener();
		getInstitutionNameFocusListener();
		getInstitutionNameTextChangeListener();
		getAccountNumberFocusListener();
		getConfirmAccountNumberFocusListener();


	} 



	/**
	 * Re-validates the institution field on each edit, in both onTextChanged and afterTextChanged.
	 * The three-argument call leaves requestFocus true, so clearing the field pulls focus back to
	 * it, and a special character sets the error while typing.
	 */
	private void getInstitutionNameTextChangeListener() {
		institutionListener = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				hasInputEdits(mInstitutionTxt, false, false);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				hasInputEdits(mInstitutionTxt, false, false);
			}
		};
		
		mInstitutionTxt.addTextChangedListener(institutionListener);
	}



	/**
	 * Validates the institution field when it loses focus, setting its error text but never moving
	 * focus.
	 */
	private void getInstitutionNameFocusListener() {
		View.OnFocusChangeListener institutionFocusListener = new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hasInputEdits(mInstitutionTxt, false, false, false);
				}
			}
		};
		
		mInstitutionTxt.setOnFocusChangeListener(institutionFocusListener);
	}



	/**
	 * On losing focus, a routing number that passes every check shows mRoutingNumberImg; gaining
	 * focus hides it, so the image only marks a valid, unfocused field.
	 */
	private void getRoutingNumberFocusListener() {
		View.OnFocusChangeListener routingFocusListener = new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View item, boolean hasFocus) {
				if (!hasFocus) {
					if (!hasInputEdits(mRoutingNumberTxt, false, false, false)) {
						mRoutingNumberImg.setVisibility(View.VISIBLE);
					}
				}
				else {
					mRoutingNumberImg.setVisibility(View.INVISIBLE);
				}
			}
		};
		mRoutingNumberTxt.setOnFocusChangeListener(routingFocusListener);
	}

	/**
	 * Only sets or clears the account number's error; no image is toggled for this field.
	 */
	private void getAccountNumberFocusListener() {
		View.OnFocusChangeListener acctFocusListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hasInputEdits(mAccountNumberTxt, false, false, false);
				}
			}
		};

		mAccountNumberTxt.setOnFocusChangeListener(acctFocusListener);
	}

	/**
	 * Same pattern as the routing field with mConfirmAccountNumberImg; since the check includes
	 * matching mAccountNumberTxt, the image appears only when both numbers are equal.
	 */
	private void getConfirmAccountNumberFocusListener() {
		View.OnFocusChangeListener acctConfirmFocusListener = new View.OnFocusChangeListener() {


			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!hasInputEdits(mConfirmAcctNumberTxt, false, false, false)) {
						mConfirmAccountNumberImg.setVisibility(View.VISIBLE);
					}
				}
				else {
					mConfirmAccountNumberImg.setVisibility(View.INVISIBLE);
				}
			}
		};

		mConfirmAcctNumberTxt.setOnFocusChangeListener(acctConfirmFocusListener);
	}

	/**
	 * Uses isEditView for both skipValidation and isEditView, with focus requests on: true gives a
	 * quiet blank-only check, false a full check that sets errors.
	 */
	public boolean hasInputEdits(View view, boolean isEditView) {
		return hasInputEdits(view, isEditView, isEditView);
	}

	public boolean hasInputEdits(View m, boolean skipValidation, boolean isEditView) {
		return hasInputEdits(m, skipValidation, true, isEditView);
	}

	/**
	 * Looks up each field id inside m; findViewById on a single field matches only that field, so
	 * each call checks just the view passed. isEditView true leaves error texts and focus alone,
	 * skipValidation true limits checks to blanks and the spinner placeholder, and requestFocus
	 * false keeps focus where it is. Focus goes to a failing field only if nothing earlier in this
	 * call failed; returns true when anything checked is invalid.
	 */
	public boolean hasInputEdits(View m, boolean skipValidation, boolean requestFocus, boolean isEditView) {
		
		Log.v(TAG, "Inside hasInputEdits 3", mDebug);
		
		boolean hasInvalidInput = false;
		
		EditText institutionNm = (EditText) m.findViewById(R.id.tf_institution_value);

		if (institutionNm != null) {
			if (!isEditView) {
				institutionNm.setError(null);
			}
			if (institutionNm.getText().toString().trim().equals("")) {

				if (!isEditView) {
					if (requestFocus) {
						institutionNm.requestFocus();
					}
				}
				hasInvalidInput = true;
			}
			else if (!institutionNm.getText().toString().trim().equals("") && !isEditView) {
				boolean specialCharExists = false;
				String processString = institutionNm.getText().toString().trim();
				int size = processString.length();
				// Every character must be a letter, digit or space character; the first that isn't
				// sets the error and ends the scan. For "Bank & Trust" the scan stops at '&',
				// index 5.
				for (int i=0; i < size; i++) {
					specialCharExists = !(Character.isLetterOrDigit(processString.charAt(i)) 
							|| Character.isSpaceChar((processString.charAt(i)))
							);
				    if (specialCharExists) {
				    	institutionNm.setError(String.format(EditCollectionUtil.getEditText("0160"), "Institution Name"));
				    	hasInvalidInput = true;
				    	break;
				    }
				}
			}
		}

		Spinner acctSpinnerType = (Spinner) m.findViewById(R.id.tf_acct_type_spinner);

		Log.v(TAG, "Inside acctSpinnerType 3"+acctSpinnerType, mDebug);

		if (acctSpinnerType != null) {
			View selectedView = acctSpinnerType.getSelectedView();
			TextView tv = null;
			if (selectedView != null && selectedView instanceof TextView) {
				tv = (TextView) selectedView;
			}

			if (!isEditView) {
				if (tv != null) {
					tv.setError(null);
				}
			}

			// No error is set on the spinner; only focus is requested
			if (acctSpinnerType.getSelectedItemPosition() == AdapterView.INVALID_POSITION || acctSpinnerType.getSelectedItemPosition() == 0) {
				// Read by the spinner touch listener, which shows the account-type toast on the
				// next touch.
				validationPerformed = true;
				String accountTypeError = String.format(EditCollectionUtil.getEditText("0225"), "Account Type");

				// Focus moves only when the selection view is a TextView, this is a full check and
				// nothing earlier in this call failed.
				if (tv != null) {
					if (!isEditView && !hasInvalidInput) {
						if (requestFocus) {
							acctSpinnerType.requestFocus();
						}
					}
				}

				hasInvalidInput = true;
			}
		}

		EditText routingNum = (EditText) m.findViewById(R.id.tf_routingText);
		EditText acctNum = (EditText) m.findViewById(R.id.tf_accountNumber);
		EditText confAcctNum = (EditText) m.findViewById(R.id.tf_confirm_account);

		if (routingNum != null) {
			if (!isEditView) {
				routingNum.setError(null);
			}
			// Blank means empty after trimming, so a field of only spaces counts as missing;
			// format checks run only when skipValidation is false.
			if (routingNum.getText().toString().trim().equals("")) {



				if (!isEditView) {
					if (!hasInvalidInput) {
						if (requestFocus) {
							routingNum.requestFocus();
						}
					}
				}
				hasInvalidInput = true;
			} else if (!skipValidation && !CreditCardUtil.validateRoutingNumber(routingNum.getText().toString())) {

				if (!isEditView) {
					routingNum.setError(String.format(EditCollectionUtil.getEditText("1000"), "Routing Number"));
					if (!hasInvalidInput) {
						if (requestFocus) {
							routingNum.requestFocus();
						}
					}
				}
				hasInvalidInput = true;
			}
		}

		if (acctNum != null) {
			if (!isEditView) {
				acctNum.setError(null);
			}
			if (acctNum.getText().toString().trim().equals("")) {
				if (!isEditView) {
					if (!hasInvalidInput) {
						if (requestFocus) {
							acctNum.requestFocus();
						}
					}
				}
				hasInvalidInput = true;
			} else if (!skipValidation && !CreditCardUtil.validateBankAccountNumber(acctNum.getText().toString())) {

				if (!isEditView) {
					acctNum.setError(String.format(EditCollectionUtil.getEditText("1000"), "Account Number"));

					if (!hasInvalidInput) {
						if (requestFocus) {
							acctNum.requestFocus();
						}
					}
				}

				hasInvalidInput = true;
			}
		}

		if (confAcctNum != null) {
			if (!isEditView) {
				confAcctNum.setError(null);
			}
			if (confAcctNum.getText().toString().trim().equals("")) {

				if (!isEditView) {
					if (!hasInvalidInput) {
						if (requestFocus) {
							confAcctNum.requestFocus();
						}
					}
				}

				hasInvalidInput = true;
			} else if (!skipValidation && !CreditCardUtil.validateBankAccountNumber(confAcctNum.getText().toString())) {

				if (!isEditView) {
					confAcctNum.setError(String.format(EditCollectionUtil.getEditText("1000"), "Confirm Account Number"));

					if (!hasInvalidInput) {
						if (requestFocus) {
							confAcctNum.requestFocus();
						}
					}
				}

				hasInvalidInput = true;

			} else if (!skipValidation && !(confAcctNum.getText().toString().equals(mAccountNumberTxt.getText().toString()))) {
				// Reached when the confirmation is nonblank and well formed but differs from
				// mAccountNumberTxt; the comparison is exact and untrimmed, so "1234 " and "1234"
				// do not match, and it reads the field directly rather than a lookup in m.
				if (!isEditView) {
					confAcctNum.setError(String.format(EditCollectionUtil.getEditText("0950")));

					if (!hasInvalidInput) {
						if (requestFocus) {
							confAcctNum.requestFocus();
						}
					}
				}

				hasInvalidInput = true;
			}
		}

		return hasInvalidInput;
	}


	/** Back Arrow Button Pressed **/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.v(TAG, "Inside onOptionsItemSelected Pressed", mDebug);
		switch (item.getItemId()) {
		// The up arrow finishes this activity rather than navigating to a declared parent.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/** Device Back Button Pressed **/
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		finish();
	}

	/**
	 * Runs a separate call per field, so every call starts with its own failure state false and
	 * any failing field may request focus; a later field in this order can take focus from an
	 * earlier one. All five calls run even after a failure, so every field gets its error text in
	 * one pass.
	 */
	public boolean hasAllInputEdits(boolean isEditView) {

		boolean hasInvalidInput = false;

		if (hasInputEdits(mConfirmAcctNumberTxt, isEditView)) {
			hasInvalidInput = true;
		}
		if (hasInputEdits(mAccountNumberTxt, isEditView)) {
			hasInvalidInput =  true;
		}
		if (hasInputEdits(mRoutingNumberTxt, isEditView)) {
			hasInvalidInput = true;
		}
		if (hasInputEdits(mAccountTypeTxt, isEditView)) {
			hasInvalidInput = true;
		}
		if (hasInputEdits(mInstitutionTxt, isEditView)) {
			hasInvalidInput = true;
		}

		return hasInvalidInput;
	}
	

	public void reviewTransfer(View v) {

		// The first pass (isEditView true) only detects blank fields. The second pass checks each
		// field's format, sets error texts and moves focus, and is reached only when the first pass
		// finds nothing.
		if (hasAllInputEdits(true)) {
			showMessage(getString(R.string.title_information_req), getString(R.string.tf_complete_all_fields), this);
		}
		else if (hasAllInputEdits(false)){
			showMessage(getString(R.string.title_information_invalid), 
					getString(R.string.tf_correct_all_fields), this);
		}
		else {

			// The routing number is checked again; if it fails or the DTO is null, nothing is
			// saved and no screen opens, with no message. Values are stored untrimmed, and the
			// spinner's label text becomes the account type.
			TransferFundsDTO tfDTO = Person.getInstance().getTransferFundsDTO();

			if (tfDTO != null && CreditCardUtil.validateRoutingNumber(mRoutingNumberTxt.getText().toString())) {
				tfDTO.setInstitutionName(mInstitutionTxt.getText().toString());
				tfDTO.setAccountType(mAccountTypeTxt.getSelectedItem().toString());
				tfDTO.setRoutingNumber(mRoutingNumberTxt.getText().toString());
				tfDTO.setAccountNumber(mAccountNumberTxt.getText().toString());
				String confirmAccountNumber = mConfirmAcctNumberTxt.getText().toString();

				Person.getInstance().setTransferFundsDTO(tfDTO);
				Intent navigateTo = new Intent(v.getContext().getApplicationContext(), TransferFundsReview.class);
				// Forwards previousPage under the same extra key this screen reads it from.
				navigateTo.putExtra("previousPage", previousPage);
				startActivity(navigateTo);
			}
		}
	}
	
	/*****
	 * Sets the action bar title, shown in white.
	 */
	@Override
	public void changeTitle(String title) {

		// A null title leaves the current title; the span colors every character from 0 to the
		// title's length.
		if (title != null) {
			SpannableString sb = new SpannableString(title);
			sb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, sb.length(), 0);
			getSupportActionBar().setTitle(sb);
		}
	}
	
	
	private void hideSoftKeyboard() {
	    // Uses the spinner's window token; called on spinner touch so a keyboard raised by a text
	    // field closes before the dropdown opens.
	    InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(mAccountTypeTxt.getWindowToken(), 0);
	}



}
