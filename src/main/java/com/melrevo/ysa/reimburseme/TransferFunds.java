/*
 * Lets the user repay an overpayment in full or in part. onCreate fills a list from the
 * overpayment held by the Person singleton and shows its total as the full amount. The partial
 * field is reformatted as the user types. enterBankAccount checks the chosen amount, stores it in
 * a TransferFundsDTO on the same singleton, and opens TransferFundsPayment. Cancel, back and home
 * all show the cancel message, and the dialog_showing flag is saved so that message can be shown
 * again after the activity is recreated.
 */
package com.melrevo.ysa.reimburseme;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.interfaces.TitleChanger;
import com.melrevo.ysa.reimburseme.model.Overpayment;
import com.melrevo.ysa.reimburseme.model.OverpaymentDetails;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.model.TransferFundsDTO;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.Log;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

public class TransferFunds extends AnalyticsActivity implements TitleChanger {
	private static final boolean mDebug = false;
	public static final String TAG = "transferFunds";
	private TextView payFullText;
	private TextView payFullAmount;
	private TextView payFullHyphon;
	private RadioButton payFullBtn;
	private RadioButton payPartialBtn;
	private EditText payPartialAmtTxt;
	public static final String TITLE = "Transfer Funds";
	private Button cancelBtn;
	/**
	 * Read from the launching intent and passed on unchanged to TransferFundsPayment.
	 */
	private String previousPage = "";
	/**
	 * Set whenever the cancel message is shown and cleared when the window regains focus; it is
	 * saved so the message can be reshown after recreation.
	 */
	private boolean dialog_showing = false;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_funds);
		changeTitle(TITLE);
		trackPageView("Overpayment Repay: Select Amount");
		
		// Keeps the keyboard hidden on entry, because the partial field starts disabled.
		getWindow().setSoftInputMode(
			    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Must run before the overpayment block below, which writes into payFullHyphon and
		// payFullAmount.
		initialize();
		previousPage = getIntent().getStringExtra("previousPage");

		// initialize home button
		ActionBar ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		
		// With no overpayment, the list and total stay hidden and the full-amount text gets
		// nothing appended.
		Overpayment op = Person.getInstance().getOverpayment();
		
		// Add all amounts and amount descriptions to the view
		if (op != null) {
			if (op != null && op.getOverpaymentList() != null) {
				LinearLayout overpaymentList = (LinearLayout) findViewById(R.id.overpayment_list);
				LayoutInflater inflator = (LayoutInflater) getBaseContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				
				// Each detail row is inflated and added to the list in the order the list returns
				// it.
				for (OverpaymentDetails overpaymentDetails : op
						.getOverpaymentList()) {
					View itemView = inflator.inflate(
							R.layout.list_item_overpayments, null);
					TextView amount = (TextView) itemView
							.findViewById(R.id.over_payment_amount);
					TextView amountDesc = (TextView) itemView
							.findViewById(R.id.over_payment_plan_text);

					amount.setText(CurrencyUtil.formatAsCurrency(overpaymentDetails.getPlanAmount()));

					Calendar calendar = Calendar.getInstance();
					calendar.setTime(overpaymentDetails.getPlanYYBegDate());
					int year = calendar.get(Calendar.YEAR);
					// A plan year code of "Y" in any case prefixes the description with its start
					// year, giving for example "2020 " followed by the description.
					if ("Y".equalsIgnoreCase(overpaymentDetails.getPlanYearCd())) {
						amountDesc.setText(year + " " + overpaymentDetails.getPlanDesc());
					} else {
						amountDesc.setText(overpaymentDetails.getPlanDesc());
					}
					overpaymentList.addView(itemView);

				}
				
				TextView tot = (TextView) findViewById(R.id.total_over_pmt);

				TextView totTxt = (TextView) findViewById(R.id.total_over_pmt_text);
				tot.setVisibility(View.VISIBLE);
				totTxt.setVisibility(View.VISIBLE);
				tot.setText(CurrencyUtil.formatAsCurrency(op.getTotOpmtAt()));
				
				// A total of zero or less is shown as a formatted zero rather than the negative or
				// zero amount.
				if(op.getTotOpmtAt() > 0){
					payFullHyphon.setVisibility(View.VISIBLE);
					payFullAmount.append(CurrencyUtil.formatAsCurrency(op.getTotOpmtAt()));
					
				}else{
					payFullHyphon.setVisibility(View.VISIBLE);
					payFullAmount.append(CurrencyUtil.formatAsCurrency(Double.valueOf(0)));
					
				}
			}

		
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The screen gets the focus back once the cancel dialog is closed, so it is not shown again.
		if (hasFocus) {
			dialog_showing = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the partial field's enabled state in step with the selected radio button.
		if(payPartialBtn.isChecked()){
			payPartialAmtTxt.setEnabled(true);
		}else{
			payPartialAmtTxt.setEnabled(false);
		}
	}

	/**
	 * Initialize fields, set listeners for views
	 */
	private void initialize() {
		payFullText = (TextView) findViewById(R.id.tf_pay_full_text);
		payFullHyphon = (TextView) findViewById(R.id.tf_pay_full_text_hyphon);
		payFullAmount = (TextView) findViewById(R.id.tf_pay_full_amount);
		payFullBtn = (RadioButton) findViewById(R.id.tf_pay_full_rb);
		payPartialBtn = (RadioButton) findViewById(R.id.tf_pay_partial_rb);
		cancelBtn = (Button) findViewById(R.id.tf_cancel_btn);
		payPartialAmtTxt = (EditText) findViewById(R.id.tf_partial_amt);
		
		attachPartialAmountTextChangeListener();

		// Full payment is the default, so the partial field starts disabled.
		payFullBtn.setChecked(true);
		payPartialAmtTxt.setEnabled(false);

		payFullBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resetting to "0.00" passes through the watcher and comes out as "0.00" again,
				// because "000" / 100 gives 0.
				payPartialAmtTxt.setText("0.00");
				payPartialAmtTxt.setEnabled(false);
				// Both buttons are set by hand so that exactly one stays checked.
				payFullBtn.setChecked(true);
				payPartialBtn.setChecked(false);
				hideSoftKeyboard();
			}
		});

		payPartialBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payPartialAmtTxt.setEnabled(true);
				payPartialAmtTxt.requestFocus();
				payPartialBtn.setChecked(true);
				payFullBtn.setChecked(false);
				showSoftKeyboard();
			}
		});

		// Listens when "Cancel" button is pressed
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		    	// The flag is set after the message is shown, so that onSaveInstanceState records
		    	// an open dialog.
		    	showCancelMessage(TransferFunds.this, mDebug);
				dialog_showing = true;
			}

		});

	}
	
	/**
     * Hide keyboard for the partial amount field
     */
    private void hideSoftKeyboard() {
    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(payPartialAmtTxt.getWindowToken(),0);    	
    }
    
    /**
     * Show keyboard on paying partial amount
     */
    private void showSoftKeyboard() {
    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	imm.showSoftInput(payPartialAmtTxt,0);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.v(TAG, "Inside onOptionsItemSelected Pressed", mDebug);
		// Home shows the cancel message, then still falls through to the superclass handler.
		switch (item.getItemId()) {
		case android.R.id.home: {
	    	showCancelMessage(this, mDebug);
			dialog_showing = true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly; it only shows the cancel message.
		showCancelMessage(this, mDebug);
		dialog_showing = true;
	}

	@Override
	public void changeTitle(String title) {
		if (title != null) {
			// The span covers the whole title, so it is drawn in white.
			SpannableString sb = new SpannableString(title);
			ForegroundColorSpan fcs = new ForegroundColorSpan(Color.WHITE);
			sb.setSpan(fcs, 0, sb.length(), 0);
			getSupportActionBar().setTitle(sb);
		}
	}

	public void enterBankAccount(View v) {
		TransferFundsDTO transferFundsDTO = new TransferFundsDTO();
		// Used as the upper bound for a partial payment and as the full payment amount.
		Double totalAmount = Double.valueOf(0);
		
		if (null != Person.getInstance().getOverpayment() && 
			null != Person.getInstance().getOverpayment().getTotOpmtAt()) {
			totalAmount = Person.getInstance().getOverpayment().getTotOpmtAt();
		} else {
			// Fallback amount when no overpayment total is available
			totalAmount = 199.95;
		}
		if (payFullBtn.isChecked()) {
			transferFundsDTO.setPaymentAmount(totalAmount);
		} else if (payPartialBtn.isChecked()) {
			// Empty text or a lone "." would fail to parse, so they are rejected first.
			if("".equals(payPartialAmtTxt.getText().toString()) || ".".equals(payPartialAmtTxt.getText().toString())){
				showMessage(getString(R.string.title_amount_invalid), getString(R.string.tf_enter_above_zero), this);
				return;
			}
			// Rejects zero and any amount above the total. For example, with a total of 150.00, an
			// entry of 200.00 shows the invalid-amount message.
			if (0 == Double.valueOf(CurrencyUtil.formatCurrencyForParse(payPartialAmtTxt.getText().toString())) || 
					Double.valueOf(CurrencyUtil.formatCurrencyForParse(payPartialAmtTxt.getText().toString())) > totalAmount) {
				showMessage(getString(R.string.title_amount_invalid), getString(R.string.tf_enter_above_zero), this);
				return;
			}
			transferFundsDTO.setPaymentAmount(Double.valueOf(CurrencyUtil.formatCurrencyForParse(payPartialAmtTxt.getText().toString())));
		}
		// The amount reaches the next screen through the singleton, not through the intent.
		Person.getInstance().setTransferFundsDTO(transferFundsDTO);
		Intent intent = new Intent(v.getContext().getApplicationContext(), TransferFundsPayment.class);
		intent.putExtra("previousPage", previousPage);
		startActivity(intent);
	}
	
	private void attachPartialAmountTextChangeListener() {
		// Reformats the typed digits as a US amount with two decimal places
		
		
		TextWatcher partialPaymentListener = new TextWatcher() {
			
    		// Holds the last text this watcher wrote, so the next call can tell it apart from new
    		// user input.
    		String current = "";
            
        	@Override
        	public void afterTextChanged(Editable s) {
        	}
        	
        	@Override
        	public void beforeTextChanged(CharSequence s, int start,
        			int count, int after) {
        	}
        	
        	@Override
        	public void onTextChanged(CharSequence s, int start, 
        			int before, int count) {
        		
        		if (!s.toString().equals(this.current)) {
        			// The watcher is removed before setText so the rewrite does not call it again;
        			// it is added back at the end.
        			payPartialAmtTxt.removeTextChangedListener(this);
        			
        			// Builds a character class of the US dollar symbol, comma, period and
        			// whitespace, so that only digits are left.
        			String cleanString = String.format("[%s,.\\s]", NumberFormat.getCurrencyInstance(Locale.US).getCurrency().getSymbol());
    		        cleanString = s.toString().replaceAll(cleanString, "");
    		
    		        String newVal = "";
    		        if (!cleanString.equals("")) {
    		        	// The digits are treated as cents. Typing 1, 2 and 5 gives "125", which
    		        	// becomes 1.25 and is formatted as "$1.25". Editing "1,234.56" gives
    		        	// "123456", which becomes "$1,234.56".
    		        	double parsed = Double.parseDouble(cleanString);
    		        	String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
    		        	
        		        // Drops the leading dollar symbol, so the field holds "1.25" or
        		        // "1,234.56".
        		        newVal = formatted.substring(1, formatted.length());
    		        }
    		
    		        current = newVal;
    		        payPartialAmtTxt.setText(newVal);
    		        // Keeps the cursor at the end so that further digits are appended.
    		        payPartialAmtTxt.setSelection(newVal.length());
    		        payPartialAmtTxt.addTextChangedListener(this);
    	    	}
    		}
    	
    	};
    	
    	payPartialAmtTxt.addTextChangedListener(partialPaymentListener);
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onRestoreInstanceState can reopen the cancel message.
        outState.putBoolean("dialog_showing", dialog_showing);
    }
	
	// Restore UI State
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
        // If the key is missing, the default of true reshows the message.
        if(savedInstanceState.getBoolean("dialog_showing", true)) {
        	showCancelMessage(this, mDebug);
        }
	}

}
