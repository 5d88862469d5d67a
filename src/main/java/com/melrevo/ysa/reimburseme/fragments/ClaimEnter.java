/*
 * Collects one reimbursement claim's details (plan type, expense type, service dates, provider,
 * patient, amount), checks them, copies them into a SubmitClaim kept in the Person claim list, and
 * tells the host activity which step to show next. onAttach keeps the host as a
 * ChangeStepListener. onCreateView checks the session, binds the inputs, has initializeView build
 * the plan spinner, and restores a claim named by a "UUID" argument. updateFields rebuilds the
 * plan-specific widgets whenever the plan changes. onResume adds watchers and focus listeners that
 * check single fields as the user types. The Next button runs hasInputEdits on the whole form
 * before updateClaim and the step choice; mSelectedPlanType and mSelectedExpenseType supply every
 * label and rule.
 */
package com.melrevo.ysa.reimburseme.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.adapter.ExpenseTypeListAdapter;
import com.melrevo.ysa.reimburseme.adapter.PlanTypeListAdapter;
import com.melrevo.ysa.reimburseme.enums.PlanType;
import com.melrevo.ysa.reimburseme.enums.Step;
import com.melrevo.ysa.reimburseme.gson.SubmitClaim;
import com.melrevo.ysa.reimburseme.interfaces.ChangeStepListener;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.model.PlanAttribute;
import com.melrevo.ysa.reimburseme.model.ServiceType;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.DateDigitsInputFilter;
import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.melrevo.ysa.reimburseme.util.EditCollectionUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.LogUtil;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.UUID;

/**
 * Form step of claim submission. The host activity must implement ChangeStepListener, which
 * receives the next step once the form passes validation.
 */
public class ClaimEnter extends BaseFragment {
	  
    /**
     * Used as the log tag and returned by getViewTag.
     */
    public static final String TAG = "claim_enter";
    public static final String TITLE = "Enter Claim Details";
    private static final boolean mDebug=false;	    
	
    /**
     * The input fields are set in onCreateView and looked up again from the same root in
     * updateFields. They stay null when the session check in onCreateView returns early, which is
     * why clearAllErrors tests each one.
     */
    private AutoCompleteTextView mProviderText;
    private EditText mServiceBeginDateText;
    private EditText mServiceEndDateText;
    private EditText mAmountText;
    private AutoCompleteTextView mPatientText;
    
    /**
     * Stays null until initializeView finds a submit-eligible plan. While null, hasInputEdits
     * reports an error without checking anything. Once set, it supplies every label, hint,
     * date-range switch and provider and person suggestion list.
     */
    private PlanAttribute mSelectedPlanType;

    private PlanTypeListAdapter planTypeAdapter;
	private ChangeStepListener mChangeStepListener; 
	private DatePickerDialog mDialog;
	private Spinner planTypeSpinner;
	/**
	 * The claim being edited: found by UUID in onCreateView, or created and added to the Person
	 * claim list by updateClaim on the first successful Next.
	 */
	private SubmitClaim mClaim;
	private UUID mClaimUuid;
	/**
	 * Set by the expense spinner listener, by updateFields when the plan has only one expense
	 * type, or from a restored claim's service type code. updateClaim reads its code.
	 */
	private ServiceType mSelectedExpenseType;
	
	/**
	 * The watchers are kept in fields so onResume and a plan change can remove the previous ones
	 * before adding new ones. addTextChangedListener appends rather than replaces.
	 */
	private TextWatcher patientListener;
	private TextWatcher providerListener;
	private TextWatcher amountListener;
	/**
	 * Each flag becomes true the first time its date field gains focus and is never reset. From
	 * then on, every loss of focus validates that field.
	 */
	private boolean mBeginDateSelected=false;
	private boolean mEndDateSelected=false;
	
    /**
     * The arguments bundle is always set. The UUID is added only when editing an existing claim;
     * with a null id, a new claim is created when Next first succeeds.
     */
    public static ClaimEnter newInstance(UUID claimId) {
    	ClaimEnter myFragment = new ClaimEnter();

        Bundle args = new Bundle();
        if (claimId!=null){
        	args.putParcelable("UUID", new ParcelUuid(claimId));	        	
        }
        myFragment.setArguments(args);

        return myFragment;        
    }
	
    /**
     * Removes the error marker from each of the five text inputs. Spinner problems are shown as
     * toasts, so there is nothing on them to clear.
     */
    public void clearAllErrors(){
		
		if (mServiceBeginDateText!=null){
			mServiceBeginDateText.setError(null);				
		}
		if (mServiceEndDateText!=null){
			mServiceEndDateText.setError(null);				
		}
		if (mPatientText!=null){
			mPatientText.setError(null);				
		}
		if (mProviderText!=null){
			mProviderText.setError(null);				
		}
		if (mAmountText!=null){
			mAmountText.setError(null);				
		}
		
	}
	
	/**
	 * Fails at attach time with a ClassCastException that names the activity, so a host without
	 * ChangeStepListener is caught before any step change is tried.
	 */
	@Override
	 public void onAttach(Activity activity) {
	     super.onAttach(activity);
		 try {
			 mChangeStepListener=(ChangeStepListener) activity;		 
		 } catch (ClassCastException e){
			 throw new ClassCastException(activity.toString()
					 + " must implement ChangeStepListener");
		 }

	 }	
		
	/**
	 * Updates the claim object being modified with the values on the template
	 */
    private void updateClaim(View myView){
		// The widgets are looked up from the root view passed in. The method dereferences
		// mSelectedPlanType and mSelectedExpenseType, so it is only called after hasInputEdits
		// reports no error.
		AutoCompleteTextView providerText=(AutoCompleteTextView) myView.findViewById(R.id.provider_text);
		AutoCompleteTextView patientText=(AutoCompleteTextView) myView.findViewById(R.id.patient_text);
		EditText dateFrom=(EditText) myView.findViewById(R.id.service_begin_date_text);
		EditText dateTo=(EditText) myView.findViewById(R.id.service_end_date_text);
	    EditText amountText=(EditText) myView.findViewById(R.id.amount_text);
		// Without a "UUID" argument this is a new claim, made and registered here as the host makes one.
		if (mClaim == null) {
			mClaim = new SubmitClaim();
			Person.getInstance().getSubmitClaims().add(mClaim);
		}
		mClaim.setPlanTypeCode(mSelectedPlanType.getPlanTypeCode());
		mClaim.setServiceTypeCode(mSelectedExpenseType.getCode());
		mClaim.setProviderName(providerText.getText().toString());
		mClaim.setPerson(patientText.getText().toString());
		// Stores the amount in the form CurrencyUtil.formatCurrencyForParse produces.
		// hasInputEdits parses that same form with Double.valueOf.
		mClaim.setRequestAmount(CurrencyUtil.formatCurrencyForParse(amountText.getText().toString()));
		mClaim.setServiceBeginDate(DateUtil.createDate(dateFrom.getText().toString()));			
		// Single-date plans hide the end date row, so the begin date is copied. Such a claim has
		// equal begin and end dates.
		mClaim.setServiceEndDate(mSelectedPlanType.usesDateRange() ? DateUtil.createDate(dateTo.getText().toString()) : mClaim.getServiceBeginDate());
		mClaim.setResubmitClaim(false);		
    }

    private void updateFakeClaim(View myView){
		AutoCompleteTextView providerText=(AutoCompleteTextView) myView.findViewById(R.id.provider_text);
		AutoCompleteTextView patientText=(AutoCompleteTextView) myView.findViewById(R.id.patient_text);
		EditText dateFrom=(EditText) myView.findViewById(R.id.service_begin_date_text);
		EditText dateTo=(EditText) myView.findViewById(R.id.service_end_date_text);
	    EditText amountText=(EditText) myView.findViewById(R.id.amount_text);
	    mClaim.setClaimNumber("");
		mClaim.setPlanTypeCode(mSelectedPlanType.getPlanTypeCode());
		mClaim.setServiceTypeCode(mSelectedExpenseType.getCode());
		mClaim.setProviderName("Weird Al");
		mClaim.setPerson("Gallagher");
		mClaim.setRequestAmount("$126.43");
		mClaim.setServiceBeginDate(DateUtil.createDate(2012, 4, 1));			
		mClaim.setServiceEndDate(DateUtil.createDate(2012, 4, 1));
		mClaim.setResubmitClaim(false);
		providerText.setText(mClaim.getProviderName());
		patientText.setText(mClaim.getPerson());
		dateFrom.setText(DateUtil.formatAsDate(mClaim.getServiceBeginDate()));
		dateTo.setText(DateUtil.formatAsDate(mClaim.getServiceEndDate()));
		amountText.setText(mClaim.getRequestAmount());
    }

    /**
     * Called from onResume. setOnFocusChangeListener replaces the earlier listener, so repeated
     * resumes leave only one per field.
     */
    private void getBeginDateFocusListener(){
    	//If the user leaves the beginDate, then we want to check the dates for date issues
		View.OnFocusChangeListener beginDateFocusListener=new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					//user has focused on a field, so we set our boolean to true.
					mBeginDateSelected=true;
				}
				else if (!hasFocus && mBeginDateSelected)
				{
					// Passing the field itself limits validation to it: View.findViewById on a
					// plain view returns the view only when the id matches, and null otherwise.
					// Only the begin-date checks run. getFocus is false, so a failing field does
					// not pull focus back while the user moves on.
					hasInputEdits(mServiceBeginDateText,false,false);	
				}
				
			}
		};
		
		mServiceBeginDateText.setOnFocusChangeListener(beginDateFocusListener);
    }
    
    private void getEndDateFocusListener(){
    	//If the user leaves the endDate, then we want to check the dates for issues
		
    	View.OnFocusChangeListener endDateFocusListener=new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					mEndDateSelected=true;
				}
				else if(!hasFocus && mEndDateSelected)
				{
					// Only the end-date checks run here. The begin-date field is not found from
					// this view, so the begin-after-end comparison in the end-date block is
					// skipped.
					hasInputEdits(mServiceEndDateText,false,false);
				}
				
			}
		};
		
		mServiceEndDateText.setOnFocusChangeListener(endDateFocusListener);
    }
	
    /**
     * Opens the suggestion list as soon as the patient field gains focus, without waiting for a
     * typed character.
     */
    private void getPatientFocusChangeListener(){
		View.OnFocusChangeListener autoCompleteListener=new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					if(v instanceof AutoCompleteTextView) {
						((AutoCompleteTextView)v).showDropDown();
					} else {
						Log.v("ClaimEnter", "onFocusChange for AutoCompleteTextView is not tied to an AutoCompleteTextView", mDebug);
					}
				}
				
			}
		};
		
		mPatientText.setOnFocusChangeListener(autoCompleteListener);	       	
    }
    
    private void getPatientTextChangeListener(){
		
    	// Both callbacks validate, so the patient field's error marker appears or clears on each
    	// keystroke. Like every single-field check, it does not move focus.
    	patientListener=new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				hasInputEdits(mPatientText,false,false);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				hasInputEdits(mPatientText,false,false);
				
			}
		};
		
		// Adds rather than replaces, which is why onResume and the plan listener remove
		// patientListener before calling this.
		mPatientText.addTextChangedListener(patientListener);
    }

    
    /**
     * Same drop-down-on-focus behaviour as the patient field, for the provider field.
     */
    private void getProviderFocusChangeListener(){
		View.OnFocusChangeListener autoCompleteListener=new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					if(v instanceof AutoCompleteTextView) {
						((AutoCompleteTextView)v).showDropDown();
					}
				}
				
			}
		};
		
		mProviderText.setOnFocusChangeListener(autoCompleteListener);	    
	}
	
    private void getProviderTextChangeListener(){
		
		// Keeps the provider field's error marker current while typing. Callers remove the
		// previous providerListener before this adds a new one.
		providerListener=new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				hasInputEdits(mProviderText,false,false);	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				hasInputEdits(mProviderText,false,false);
				
			}
		};
		
		mProviderText.addTextChangedListener(providerListener);
    }	
	
    private void getRequestedAmountTextChangeListener(){
    	
		// Formats the amount as US currency while the user types, treating all entered digits as
		// cents.
		amountListener=new TextWatcher() {
			// The last text this watcher wrote. Comparing against it lets the watcher tell its own
			// setText output from user edits and stop there.
			String current = "";
			
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    
		    	// Example: the field shows "$0.01" and the user types 2. s is "$0.012", which
		    	// differs from current, so it is reformatted to "$0.12". The next callback sees
		    	// "$0.12", equal to current, and only validates.
		    	if(!s.toString().equals(current)) {
		    		// The watcher is detached during setText; otherwise setText would call this
		    		// method again from inside itself.
		    		mAmountText.removeTextChangedListener(this);
		    		
		    		// Builds a character class of the US currency symbol, comma, period and
		    		// whitespace, so only the typed digits remain.
		    		String replaceable = String.format("[%s,.\\s]", 
		    									NumberFormat.getCurrencyInstance(Locale.US).getCurrency().getSymbol());
		    		
		    		String digits = s.toString().replaceAll(replaceable, "");
		    		// an emptied field stays empty instead of failing to parse
		    		if (digits.equals("")) {
		    			current = "";
		    		} else {
		    			// The digit string is read as cents: "12345" parses to 12345.0, divided by
		    			// 100 gives 123.45, formatted as "$123.45".
		    			double parsed = Double.parseDouble(digits);
		    			current = NumberFormat.getCurrencyInstance(Locale.US).format(parsed/100);
		    		}
		    		
		    		mAmountText.setText(current);
		            // Puts the cursor after the last character so the next digit typed is
		            // appended.
		            mAmountText.setSelection(current.length());
		            
		            mAmountText.addTextChangedListener(this);
		        }
		        
		        // Runs on every change, including the callback caused by the watcher's own
		        // setText.
		        hasInputEdits(mAmountText,false,false);	            	           
		    }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
	    };
	    
	    mAmountText.addTextChangedListener(amountListener);
	}
    
    
	/**
	 * Full-form default: errors are shown and the first invalid field takes focus.
	 */
	public boolean hasInputEdits(View myView){	return hasInputEdits(myView, false);    	
	}
	
	/**
	 * Shows errors unless remoteValidation is true; the first invalid field always takes focus.
	 */
	public boolean hasInputEdits(View myView, boolean remoteValidation){
		return hasInputEdits(myView, remoteValidation, true);	
	}
	
	/**
	 * Validates the claim fields found on the given view.
	 * 	
	 * @param remoteValidation when true, no errors are shown and no field is focused
	 * @param getFocus whether the first invalid field should request the focus
	 * @return true if the template has an errors; false otherwise
	 */
	public boolean hasInputEdits(View myView, boolean remoteValidation, boolean getFocus){
	    //this method only validates the data and does not update the claim.
		// With no submit-eligible plan the form was never set up, so there is nothing to check against.
		if (mSelectedPlanType == null) {
			return true;
		}
		// Each widget is looked up from myView. From the root layout every check runs; from a
		// single field or spinner only that widget's checks run, because the other lookups return
		// null.
		AutoCompleteTextView providerText = null;
		AutoCompleteTextView patientText = null;
		EditText dateFrom =null;
		EditText dateTo =null;
	    EditText amountText=null;
		
	    View tempView;
	    // Today comes from the Person session rather than the device clock. It bounds service
	    // dates and is put into the unparsable-date messages.
	    Date today=Person.getInstance().getCurrentDate();

	    //Create dates to check min / max dates
	    Date minDate=DateUtil.createDate("01-01-2000");
	    // Begin dates must be strictly after minDate, so a begin date equal to minDate fails. End
	    // dates must not be before minDate nor after maxDate.
	    Date maxDate=DateUtil.createDate("12-31-2299");		    
		   
	    //validate the plan type
	    boolean errorFound=false;
	    Spinner planType = (Spinner) myView.findViewById(R.id.plan_type_spinner);					
	    if (planType!=null){
	    	// INVALID_POSITION is reported when the adapter is empty or nothing is selected.
	    	// Spinners have no error marker, so the message is shown as a toast.
	    	if (planType.getSelectedItemPosition()==Spinner.INVALID_POSITION){
	    		if (!remoteValidation){
		    		String error=String.format(EditCollectionUtil.getEditText("0200"),mSelectedPlanType.getPlanTypeLabel());
		    		Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
					if (getFocus){
						planType.requestFocus();							
					}
	    		}
				errorFound=true;
	    	}else if (!Person.getInstance().getPlanAttributes().contains(planType.getSelectedItem())){
	    		if (!remoteValidation){
		    		String error=String.format(EditCollectionUtil.getEditText("0250"),mSelectedPlanType.getPlanTypeLabel());
		    		Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
					if (getFocus){
						planType.requestFocus();							
					}
	    		}
				errorFound=true;	    		
	    	}
	    }
	    
	    //validate the expense type
	    Spinner expenseType = (Spinner) myView.findViewById(R.id.expense_type_spinner);
		if (expenseType!=null){
			// Same pattern as the plan type, with the plan's expense type label in the message.
			if (expenseType.getSelectedItemPosition()==Spinner.INVALID_POSITION){
		    		if (!remoteValidation){
	    			String error=String.format(EditCollectionUtil.getEditText("0200"),mSelectedPlanType.getExpenseTypeLabel());
	    			Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
					if ((!errorFound) && (getFocus)){
						expenseType.requestFocus();							
					}						    			
		    		}
	    		errorFound=true;
			}else if (!mSelectedPlanType.getServiceTypeList().contains(expenseType.getSelectedItem())){
			    	if (!remoteValidation){
		    		String error=String.format(EditCollectionUtil.getEditText("0250"),mSelectedPlanType.getExpenseTypeLabel());
		    		Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
					if ((!errorFound) && (getFocus)){
						expenseType.requestFocus();							
					}						    			
			    	}
			     	errorFound=true;			
			}
		}
	    
	    //grab the date controls
	   	dateFrom =(EditText) myView.findViewById(R.id.service_begin_date_text);
		dateTo =(EditText) myView.findViewById(R.id.service_end_date_text);
		
	    Date startDate=null;
	    Date endDate=null;

	    if (dateFrom!=null){
	    	boolean validDate=false;
			//clear any date errors
	    	if (!remoteValidation){dateFrom.setError(null);}
			//do we have valid input data?
			if (!dateFrom.getText().toString().trim().equals("")){
				try {
					// createDate signals unparsable text with IllegalArgumentException. The field
					// is marked with edit "0500", formatted with the begin date label and today's
					// date.
					startDate=DateUtil.createDate(dateFrom.getText().toString());
					validDate=true;
				} catch (IllegalArgumentException e) {
					String diagnostic=String.format(EditCollectionUtil.getEditText("0500"),mSelectedPlanType.getBeginDateLabel(), DateUtil.formatAsDate(today));
					if (!remoteValidation){
						dateFrom.setError(diagnostic);   								
						if ((!errorFound)&&(getFocus)){
							dateFrom.requestFocus();							
						}
					}
					errorFound=true;
				}
				if (validDate){
					// Uses after rather than not-before, so exactly minDate is rejected with edit
					// "0700".
					if (startDate!=null && !startDate.after(minDate)){
						String diagnostic=String.format(EditCollectionUtil.getEditText("0700"),mSelectedPlanType.getBeginDateLabel(),DateUtil.formatAsDate(minDate));
						if (!remoteValidation){
							dateFrom.setError(diagnostic);   											
							if ((!errorFound)&&(getFocus)){
								dateFrom.requestFocus();
							}
						}
						errorFound=true;
					} 
				}	
				
				// The end date is parsed here only for the begin-after-end comparison below. The
				// end-date block further down clears dateTo's marker and checks it again, so its
				// result is what stays shown.
				if (mSelectedPlanType.usesDateRange() && dateTo!=null){
					try {
						endDate=DateUtil.createDate(dateTo.getText().toString());
					} catch (IllegalArgumentException e) {
						String diagnostic=String.format(EditCollectionUtil.getEditText("0500"),mSelectedPlanType.getEndDateLabel(), DateUtil.formatAsDate(today));
						if (!remoteValidation){
							dateTo.setError(diagnostic);   								
							if ((!errorFound)&&(getFocus)){
								dateTo.requestFocus();							
							}
						}
						errorFound=true;
					}
				}
				// Expense code "PREM" is exempt from the future-date rule. Without a selected
				// expense type the future check is skipped entirely.
				boolean isPrem = false;
				if (mSelectedExpenseType != null){
				  isPrem = mSelectedExpenseType.getCode().equals("PREM");
				}
				// A begin date after today fails with edit "0300", unless the expense code is
				// "PREM".
				if (startDate!=null && today!=null && startDate.after(today) && mSelectedExpenseType!=null && (!isPrem)){
					String diagnostic=String.format(EditCollectionUtil.getEditText("0300"),mSelectedPlanType.getBeginDateLabel());
					if (!remoteValidation){
						dateFrom.setError(diagnostic);   								
						if ((!errorFound) && (getFocus)){
							dateFrom.requestFocus();							
						}						    			
					}
					errorFound=true;
				} else if (mSelectedPlanType.usesDateRange() && startDate!=null && endDate!=null && startDate.after(endDate)){											
					String diagnostic=String.format(EditCollectionUtil.getEditText("0400"),mSelectedPlanType.getBeginDateLabel(),mSelectedPlanType.getEndDateLabel(),mSelectedPlanType.getEndDateLabel());
					if (!remoteValidation){
						dateFrom.setError(diagnostic);   								
						if ((!errorFound) && (getFocus)){
							dateFrom.requestFocus();							
						}						    			
					}
					errorFound=true;
				}
	    	} else {
				// An empty or all-space begin date fails with edit "0100", and none of the date
				// comparisons above run.
				String diagnostic=String.format(EditCollectionUtil.getEditText("0100"),mSelectedPlanType.getBeginDateLabel());
				if (!remoteValidation){
					dateFrom.setError(diagnostic);
					if ((!errorFound) && (getFocus)){
						dateFrom.requestFocus();
					}
				}
				errorFound=true;
	    	}
	    }
	    
		// The end-date block. For single-date plans it only clears the marker, because the end row
		// is hidden.
		if (dateTo!=null){
			//clear any date errors
			if (!remoteValidation){dateTo.setError(null);}						
			if (mSelectedPlanType != null && mSelectedPlanType.usesDateRange()){
				//do we have valid input data?
				if (dateTo.getText().toString().trim().equals("")){
					String diagnostic=String.format(EditCollectionUtil.getEditText("0100"),mSelectedPlanType.getEndDateLabel());	    			
					if (!remoteValidation){
						dateTo.setError(diagnostic);							
						if ((!errorFound) && (getFocus)){
							dateTo.requestFocus(); 
						}
					}
					errorFound=true;
				} else {
					boolean validDate=false;
					try {
						// Parsed again here so this block stands alone when myView is the end-date
						// field itself.
						endDate=DateUtil.createDate(dateTo.getText().toString());
						validDate=true;
					} catch (IllegalArgumentException e) {
						String diagnostic=String.format(EditCollectionUtil.getEditText("0500"),mSelectedPlanType.getEndDateLabel(), DateUtil.formatAsDate(today));
						if (!remoteValidation){
							dateTo.setError(diagnostic);   								
							if ((!errorFound)&&(getFocus)){
								dateTo.requestFocus();							
							}
						}
						errorFound=true;
					}

					if (validDate && (endDate!=null)){
						// Uses before, so an end date exactly on minDate passes, unlike the begin
						// date check.
						if (endDate.before(minDate)){
							String diagnostic=String.format(EditCollectionUtil.getEditText("0700"),mSelectedPlanType.getEndDateLabel(),DateUtil.formatAsDate(minDate));
							if (!remoteValidation){
								dateTo.setError(diagnostic);
								if ((!errorFound)&&(getFocus)){
									dateTo.requestFocus();
								}
							}
							errorFound=true;
						} 
	    		
						// maxDate is only applied to the end date; the begin date has no upper
						// bound other than today.
						if (maxDate!=null && endDate.after(maxDate)){
							String diagnostic=String.format(EditCollectionUtil.getEditText("0800"), mSelectedPlanType.getEndDateLabel(),DateUtil.formatAsDate(maxDate));
							if (!remoteValidation){
								dateTo.setError(diagnostic);
								if ((!errorFound)&&(getFocus)){
									dateTo.requestFocus();
								}
							}
							errorFound=true;
						}	
	    			
						// Plans with code "DPND" may have an end date after today. For every other
						// plan a future end date fails with edit "0300", and the begin-after-end
						// comparison is skipped.
						if ((!mSelectedPlanType.getPlanTypeCode().equals("DPND")) && endDate.after(today)){
							String diagnostic=String.format(EditCollectionUtil.getEditText("0300"),mSelectedPlanType.getEndDateLabel());
							if (!remoteValidation){
								dateTo.setError(diagnostic);
								if ((!errorFound)&&(getFocus)){
									dateTo.requestFocus();
								}
							}
							errorFound=true;
						} else {
							// Compares begin and end again so the range error also appears when
							// only the end date is validated from the full form. The begin text is
							// parsed afresh because startDate from the earlier block is not in
							// scope here.
							if (dateFrom!=null && !dateFrom.getText().toString().trim().equals("")){
	    				try {
	    					if (DateUtil.createDate(dateFrom.getText().toString()).after(endDate)){
	    						String diagnostic=String.format(EditCollectionUtil.getEditText("0400"),mSelectedPlanType.getBeginDateLabel(),mSelectedPlanType.getEndDateLabel(),mSelectedPlanType.getEndDateLabel());
								if (!remoteValidation){
									dateFrom.setError(diagnostic);
									if ((!errorFound)&&(getFocus)){
										dateFrom.requestFocus();
									}
								}
								errorFound=true;
	    					}	    						    					
	    				}catch (IllegalArgumentException e){
  				        	//the issue will be caught and reported elsewhere				        
	    				}						    			
							}
						}
	    	}
	    }
	}					
	}
	
	/*validate provider*/									
	providerText=(AutoCompleteTextView) myView.findViewById(R.id.provider_text);					
	// The provider field is required: empty or all-space text fails with edit "0150".
	if (providerText!=null){
		//clear old error
		if (!remoteValidation){providerText.setError(null);}
    	
		if (providerText.getText().toString().trim().equals("")){
			if (!remoteValidation){
				String diagnostic=String.format(EditCollectionUtil.getEditText("0150"),mSelectedPlanType.getProviderLabel());   								
				providerText.setError(diagnostic);   											    								
				if ((!errorFound)&&(getFocus)){
					providerText.requestFocus();
				}
			}
			errorFound=true;						
		}
		// The character rule runs only when errors are shown. Each character of the trimmed text
		// must be a letter, digit or space character; for example "A.B" stops at '.', shows edit
		// "0160", and marks only the first offending character.
		if (!providerText.getText().toString().trim().equals("")){
			//Make sure that the provider name contains only allowable characters
			if (!remoteValidation){
    			for (int i = 0, len = providerText.getText().toString().trim().length(); i < len; i++) { 
   			       if (!(Character.isLetterOrDigit(providerText.getText().toString().trim().charAt(i)))&&!(Character.isSpaceChar(providerText.getText().toString().trim().charAt(i)))) {
   			    	   String diagnostic = String.format(EditCollectionUtil.getEditText("0160"),mSelectedPlanType.getProviderLabel());						    	   
   			    	   providerText.setError(diagnostic);
   			    	   errorFound=true;
   			        	break;
   			       }
    			}     							    						
    		}
		}
	}
	
	/*validate Patient*/					
	patientText=(AutoCompleteTextView) myView.findViewById(R.id.patient_text);					
	// The patient field follows the same rules as the provider, using the person label.
	if (patientText!=null){
		//clear old error
		if (!remoteValidation){patientText.setError(null);}
		if (patientText.getText().toString().trim().equals("")){
			if (!remoteValidation){
				String diagnostic=String.format(EditCollectionUtil.getEditText("0150"),mSelectedPlanType.getPersonLabel());   								
				patientText.setError(diagnostic);
				if ((!errorFound)&&(getFocus)){
					patientText.requestFocus();
				}
			}
			errorFound=true;					
		}
		if (!patientText.getText().toString().trim().equals("")){
			//Make sure that the patient name contains only allowable characters
			if (!remoteValidation){
    			for (int i = 0, len = patientText.getText().toString().trim().length(); i < len; i++) { 
   			       if (!(Character.isLetterOrDigit(patientText.getText().toString().trim().charAt(i)))&&!(Character.isSpaceChar(patientText.getText().toString().trim().charAt(i)))) {
   			    	   String diagnostic = String.format(EditCollectionUtil.getEditText("0160"),mSelectedPlanType.getPersonLabel());						    	   
   			    	   patientText.setError(diagnostic);
   			    	   errorFound=true;
   			        	break;
   			       }
    			}     							    						
    		}
		}
	}
				
	/*validate amount*/
	
    tempView=myView.findViewById(R.id.amount_text);
    // The amount is required and must be above zero.
    if (tempView!=null){
    	amountText=(EditText) tempView;
    	//clear any old error
		if (!remoteValidation){amountText.setError(null);}
	    if (amountText.getText().toString().trim().equals("")){
    	    String diagnostic=String.format(EditCollectionUtil.getEditText("0100"),mSelectedPlanType.getRequestedAmountLabel());
			if (!remoteValidation){
    		    amountText.setError(diagnostic);
           		if ((!errorFound)&&(getFocus)){
           			amountText.requestFocus();
           		}
			}
    		errorFound=true;
    	} else {
    		// The text is normalized by CurrencyUtil, then parsed. For example "$0.00" gives 0.0,
    		// which fails with edit "0600".
    		double requestedAmt = Double.valueOf(CurrencyUtil.formatCurrencyForParse(amountText.getText().toString().trim()));
    		if (requestedAmt<=0.0){
    	       	String diagnostic=String.format(EditCollectionUtil.getEditText("0600"),mSelectedPlanType.getRequestedAmountLabel());	
    		    if (!remoteValidation){
        		    amountText.setError(diagnostic);
               		if ((!errorFound)&&(getFocus)){
               			amountText.requestFocus();
               		}
    		    }
    		    errorFound=true;
        	}
    	}    	    
    }				    
	// True means at least one check failed, which blocks the Next button.
	return errorFound;	
}		
	
	/**
	 * Builds the plan spinner and the Next button only when Person has submit-eligible plans.
	 * Otherwise neither is wired and mSelectedPlanType stays null.
	 */
	public void initializeView(View myView){
			
		if (Person.getInstance().getPlanAttributes().containsSubmitEligiblePlanAttributes()) {
			
			planTypeSpinner = (Spinner) myView.findViewById(R.id.plan_type_spinner);		
			planTypeAdapter = new PlanTypeListAdapter(myView.getContext(), android.R.layout.simple_spinner_item, Person.getInstance().getPlanAttributes().findSubmitEligiblePlanAttributes());
			planTypeSpinner.setAdapter(planTypeAdapter);
			planTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			//default to the first plan type
			mSelectedPlanType=planTypeAdapter.getItem(0);
						
			updateFields(myView);			
			
			//Set event when users enter claim information
			AdapterView.OnItemSelectedListener planTypeSelected = new AdapterView.OnItemSelectedListener() {
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
		      		//ensure the select is valid
		      		hasInputEdits(planTypeSpinner);
				}
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
					// The watchers are removed and recreated around updateFields so each field
					// keeps exactly one watcher of each kind after the plan changes.
					mSelectedPlanType = planTypeAdapter.getItem(position);
					mAmountText.removeTextChangedListener(amountListener);
					mPatientText.removeTextChangedListener(patientListener);
					mProviderText.removeTextChangedListener(providerListener);
					getProviderTextChangeListener();
					getPatientTextChangeListener();
					getRequestedAmountTextChangeListener();
					updateFields(myView);
					// Passing the spinner limits the check to the plan type; its children are item
					// views, not the other inputs.
					hasInputEdits(planTypeSpinner);
				}
			};
			
			planTypeSpinner.setOnItemSelectedListener(planTypeSelected);
					
			//validate the input before moving on to the next step
			Button next =(Button) myView.findViewById(R.id.attach_document_button);
			next.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					boolean errorsFound=hasInputEdits(myView);
					if (!errorsFound){
						// updateClaim runs before the step choice because the choice reads the
						// plan type code stored on mClaim.
						updateClaim(myView);
						// if this is a dependent claim and the member can neither e-sign nor upload their docs, then send them to REVIEW_CLAIM
						// if this is a health claim and the member has mobile upload DISABLED, then send them to REVIEW_CLAIM
						// else go to VALIDATION_SELECTOR
						if ( (!Person.getInstance().getIsESignEligCd() && !Person.getInstance().getIsMobileUploadElig())
								&& PlanType.DPND.toString().equalsIgnoreCase(mClaim.getPlanTypeCode()) ) { // dependent claim
							mChangeStepListener.changeStep(Step.REVIEW_CLAIM);	
						} else if ( PlanType.HLTH.toString().equalsIgnoreCase(mClaim.getPlanTypeCode())
							&& !Person.getInstance().getIsMobileUploadElig() ) { // health claim
							mChangeStepListener.changeStep(Step.REVIEW_CLAIM);
						} else{
							mChangeStepListener.changeStep(Step.VALIDATION_SELECTOR);
						}
					}
				}
			});			
		}
	}
	
	/**
	 * Opens a date picker for one field. It starts from the field's month-day-year text, or from a
	 * default date when the text is empty or cannot be read.
	 */
	private void launchDateDialog(EditText displayDate, View myView){
				
		String displayedDate = displayDate.getText().toString();
		if (!displayedDate.equals("")) {
			try {
				// The text is split on dashes into month, day and year in that order. For example,
				// month token 4 becomes 3 for the dialog.
				StringTokenizer st = new StringTokenizer(displayedDate, "-");
				int month = Integer.parseInt(st.nextToken());
				month--; // Java counts months from 0
				int day = Integer.parseInt(st.nextToken());
				int year = Integer.parseInt(st.nextToken());

				mDialog = new DatePickerDialog(myView.getContext(),
						new PickDate(displayDate), year, month, day);
			} catch(NumberFormatException e) {
				// Some exception occurred in parsing the date -- reset the date
				Calendar c = Calendar.getInstance();
				// A malformed token, or too few tokens (nextToken throws NoSuchElementException,
				// an IllegalArgumentException subclass), falls back to the device's current date.
				mDialog = new DatePickerDialog(myView.getContext(),
						new PickDate(displayDate), c.get(Calendar.YEAR),
							c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));			
			} catch (IllegalArgumentException e) {
				// Some exception occurred in parsing the date -- reset the date
				Calendar c = Calendar.getInstance();
				mDialog = new DatePickerDialog(myView.getContext(),
						new PickDate(displayDate), c.get(Calendar.YEAR),
							c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			}
		} else {
			// An empty field opens on the Person session date, or on the device date when Person
			// has none.
			Date defaultDate = Person.getInstance().getCurrentDate();
			Calendar c = Calendar.getInstance();
			if (null != defaultDate) { c.setTime(defaultDate); }

			mDialog = new DatePickerDialog(myView.getContext(),
					new PickDate(displayDate), c.get(Calendar.YEAR),
						c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		// The dialog is kept in mDialog so PickDate can hide it after a date is chosen.
		mDialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	       // Inflates the form, checks the session, binds the inputs, builds the plan-dependent
	       // widgets, and restores a claim when a UUID argument was given.
	       super.onCreateView(inflater, container, savedInstanceState);
	       this.trackPageView("Submit Claim: Form");
	       
	       // remember state across screen orientation changes
	       setRetainInstance(true);
        
		   View myView = inflater.inflate(R.layout.claim_enter, container, false);
		   LogUtil.doViewLog(TAG, this.getActivity());


			//Make sure that the session is active; otherwise, hand off to the session expiry handling
			if (!SessionManagerUtil.isSessionActive(Person.getInstance())){
				// An expired session returns the bare layout with no fields bound. onResume
				// repeats the session check, so no listener is attached to a null field.
				Log.i(TAG, "session expired", true);
				SessionManagerUtil.sessionExpired(getActivity());
				return myView;
			}
		   
		   // Bound before initializeView, whose plan listener and updateFields use these fields.
		   mProviderText=(AutoCompleteTextView) myView.findViewById(R.id.provider_text);					
		   mPatientText=(AutoCompleteTextView) myView.findViewById(R.id.patient_text);
		   mServiceBeginDateText=(EditText) myView.findViewById(R.id.service_begin_date_text);
		   mServiceEndDateText=(EditText) myView.findViewById(R.id.service_end_date_text);
		   mAmountText=(EditText) myView.findViewById(R.id.amount_text);
	   
		   //Prevents the keyboard from opening up until one of the fields is selected
		   getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	   
		   // The plan spinner and Next button are wired here; this does nothing when no plan is
		   // submit-eligible.
		   initializeView(myView);	
	   
		   // The step 3 indicator is hidden for members who can neither upload nor e-sign.
		   if (!Person.getInstance().getIsMobileUploadElig() && !Person.getInstance().getIsESignEligCd()) 
		   {
			   TextView Step3Img =(TextView) myView.findViewById(R.id.step3);
			   Step3Img.setVisibility(View.GONE);
		   }
	   
		   // check for a claim to be modified
		   if (getArguments() != null) {
			   Bundle args = getArguments();
			   // Editing an existing claim: it is looked up by UUID in the Person claim list; a
			   // UUID with no match leaves a blank form and a new claim.
			   if (args.containsKey("UUID")) {
				   mClaimUuid = ((ParcelUuid)args.getParcelable("UUID")).getUuid();
				   mClaim = Person.getInstance().getSubmitClaims()
						   .findClaimByUUID(mClaimUuid);
				   if (mClaim != null) {
					   // The restore needs the plan spinner, which exists only when initializeView
					   // found eligible plans.
					   if ((planTypeAdapter != null) && (planTypeSpinner != null)) {
						   for (int index = 0; index < planTypeAdapter.getCount(); index++) {
							   if (planTypeAdapter.getItem(index).getPlanTypeCode().equals(
									   mClaim.getPlanTypeCode())) {
								   // The spinner reports this selection later through its
								   // listener, which runs updateFields again. By then
								   // mSelectedExpenseType is set below, so the expense spinner can
								   // be set to the stored code.
								   planTypeSpinner.setSelection(index);
								   mSelectedPlanType = planTypeAdapter.getItem(index);
							   }
						   }
						   // Restoring a claim with an empty service type code leaves the expense
						   // choice to updateFields.
						   if (!mClaim.getServiceTypeCode().equals("")) {
							   mSelectedExpenseType = mSelectedPlanType.getServiceTypeList()
									   .findServiceTypeByCode(mClaim.getServiceTypeCode());
						   }
						   if (!mClaim.getPerson().trim().equals("")) {
							   // The texts are restored here, before onResume adds the watchers,
							   // so restoring does not trigger field validation.
							   mPatientText.setText(mClaim.getPerson());
						   }
						   if (!mClaim.getProviderName().trim().equals("")) {
							   mProviderText.setText(mClaim.getProviderName());
						   }
						   if (!DateUtil.formatAsDate(mClaim.getServiceBeginDate()).equals("")) {
							   mServiceBeginDateText.setText(DateUtil.formatAsDate(mClaim.getServiceBeginDate()));
						   }
						   if (!DateUtil.formatAsDate(mClaim.getServiceEndDate()).equals("")) {
							   mServiceEndDateText.setText(DateUtil.formatAsDate(mClaim.getServiceEndDate()));
						   }
						   if (!mClaim.getRequestAmount().trim().equals("")) {
							   // Stored amounts are in parse form and are shown formatted as
							   // currency.
							   mAmountText.setText(CurrencyUtil.formatAsCurrency(mClaim.getRequestAmount()));
						   }						   
					   }
				   }
				  
			   }
		   }

	       return myView;
	}
	
	 @Override
	 public void onResume () {
		 // Adds listeners and watchers on each resume while the session is active; an expired
		 // session leaves the form inert.
		 super.onResume();

		 if (SessionManagerUtil.isSessionActive(Person.getInstance())){
			 // The watchers of an earlier resume are removed first, so they do not stack.
			 mAmountText.removeTextChangedListener(amountListener);
			 mPatientText.removeTextChangedListener(patientListener);
			 mProviderText.removeTextChangedListener(providerListener);
			 // Focus listeners are replaced by their setters, so only the text watchers needed
			 // removing above.
			 getBeginDateFocusListener();
			 getEndDateFocusListener();
			 getProviderFocusChangeListener();
			 getProviderTextChangeListener();
			 getPatientTextChangeListener();
			 getPatientFocusChangeListener();
			 getRequestedAmountTextChangeListener();
			 //Focus the begin date when the user starts to enter a claim
			 if (mServiceBeginDateText!=null){
				 mServiceBeginDateText.setFocusable(true);
				 // Taking focus here sets mBeginDateSelected, so leaving the begin date later
				 // validates it.
				 mServiceBeginDateText.requestFocus();
			 }		 
		 }
	 
	 }
	
	/**
	 * Rebuilds everything that depends on mSelectedPlanType: date hints and labels, the end date
	 * row, the expense type spinner, and the provider, patient and amount labels and suggestion
	 * lists. Runs on init and on each plan change.
	 */
	public void updateFields(View myView){	   
	   final EditText serviceBeginDateText = (EditText) myView.findViewById(R.id.service_begin_date_text);
	   serviceBeginDateText.setHint(mSelectedPlanType.getBeginDateLabel());
	   
	   TextView labelTitle =(TextView) myView.findViewById(R.id.service_begin_date_label);
	   
	   labelTitle.setText(mSelectedPlanType.getBeginDateLabel().toUpperCase());
	   
	   ImageButton imageButton =(ImageButton) myView.findViewById(R.id.service_begin_date_button);
	   View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The current text is parsed first only to test it. Unparsable text is cleared
					// so the dialog opens on the default date instead of a partly read one.
					DateUtil.createDate(serviceBeginDateText.getText().toString());
					launchDateDialog(serviceBeginDateText, v);
				} catch (IllegalArgumentException e) {
					serviceBeginDateText.setText("");
					launchDateDialog(serviceBeginDateText, v);
				}
			}
	   };
	   imageButton.setOnClickListener(clickListener);
	   serviceBeginDateText.setFilters(new InputFilter[]{new DateDigitsInputFilter()});
	   imageButton.setOnClickListener(clickListener);
	   
	   final RelativeLayout serviceEndDateRow =(RelativeLayout) myView.findViewById(R.id.service_end_date_row);
	   final TextView serviceEndDateLabel =(TextView) myView.findViewById(R.id.service_end_date_label);
	   final View serviceEndDateDivider=myView.findViewById(R.id.service_end_date_divider);
	   	   
	   // The end date row and its picker are shown only for plans that use a date range; otherwise
	   // the row is hidden and hasInputEdits skips its checks.
	   if (mSelectedPlanType.usesDateRange()) {
		   
		   serviceEndDateRow.setVisibility(View.VISIBLE);
		   serviceEndDateLabel.setVisibility(View.VISIBLE);
		   serviceEndDateDivider.setVisibility(View.VISIBLE);;
		   serviceEndDateLabel.setText(mSelectedPlanType.getEndDateLabel().toUpperCase());	   
		   final EditText serviceEndDateText = (EditText) myView.findViewById(R.id.service_end_date_text);
		   serviceEndDateText.setHint(mSelectedPlanType.getEndDateLabel());
		   
		   imageButton =(ImageButton) myView.findViewById(R.id.service_end_date_button);
		   View.OnClickListener clickListener2 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						DateUtil.createDate(serviceEndDateText.getText().toString());
						launchDateDialog(serviceEndDateText, v);
					} catch (IllegalArgumentException e) {
						serviceEndDateText.setText("");
						launchDateDialog(serviceEndDateText, v);
					}
				}
		   };
		   imageButton.setOnClickListener(clickListener2);
		   serviceEndDateText.setFilters(new InputFilter[]{new DateDigitsInputFilter()});
	   } else {
		   serviceEndDateRow.setVisibility(View.GONE);
		   serviceEndDateLabel.setVisibility(View.GONE);
		   serviceEndDateDivider.setVisibility(View.GONE);
	   }
	  
	   final Spinner expenseTypeSpinner = (Spinner) myView.findViewById(R.id.expense_type_spinner);
	   final TextView expenseTypeLabel=(TextView) myView.findViewById(R.id.expense_type_label);	   
	   final View expenseTypeDivider=myView.findViewById(R.id.expense_type_divider);		
	   
	   // A new adapter is built for the current plan's service types on every call, replacing the
	   // previous plan's list.
	   final ExpenseTypeListAdapter expenseTypeAdapter = new ExpenseTypeListAdapter(myView.getContext(), android.R.layout.simple_spinner_item, mSelectedPlanType.getServiceTypeList());		
	   expenseTypeSpinner.setAdapter(expenseTypeAdapter);
	   
	   // Keeps the earlier expense choice when its code exists in the new list; otherwise the
	   // spinner stays at its default position.
	   if (mSelectedExpenseType!=null){
		   for (int index = 0; index < expenseTypeAdapter.getCount(); index++) {
			   if (expenseTypeAdapter.getItem(index).getCode().equals(
					   mSelectedExpenseType.getCode())) {
				   expenseTypeSpinner.setSelection(index);
				   break;
			   }
		   }		   
	   }
   
	   // With one expense type the spinner is hidden and that type is chosen automatically. With
	   // none, the else branch shows an empty spinner, and hasInputEdits reports edit "0200" for
	   // INVALID_POSITION.
	   if (expenseTypeAdapter.getCount()==1){
		   //don't display the spinner
		   expenseTypeLabel.setVisibility(View.GONE);
		   expenseTypeDivider.setVisibility(View.GONE);
		   expenseTypeSpinner.setVisibility(View.GONE);
		   
		   //initialize the expense type
		   mSelectedExpenseType=expenseTypeAdapter.getItem(0);
	   
	   } else {
		   
		   //display the spinner
		   expenseTypeLabel.setVisibility(View.VISIBLE);
		   expenseTypeDivider.setVisibility(View.VISIBLE); 
		   expenseTypeSpinner.setVisibility(View.VISIBLE);
		  
		   expenseTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		   expenseTypeSpinner.setPrompt(mSelectedPlanType.getExpenseTypeLabel());
		   expenseTypeLabel.setText(mSelectedPlanType.getExpenseTypeLabel().toUpperCase());
		   
		   //Set event when users enter claim information
		   AdapterView.OnItemSelectedListener expenseTypeSelected = new AdapterView.OnItemSelectedListener() {

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					//ensure the select is valid
					hasInputEdits(expenseTypeSpinner);
				}
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
					// Records the choice for updateClaim, then checks only the expense spinner.
					mSelectedExpenseType = expenseTypeAdapter.getItem(position);
					//ensure the select is valid
					hasInputEdits(expenseTypeSpinner);
				}
			};		   		   
		   
		   expenseTypeSpinner.setOnItemSelectedListener(expenseTypeSelected);
	   }
		  
	   // A tap opens the suggestion list even when the field already has focus, which the focus
	   // listener cannot cover.
	   View.OnClickListener autoCompleteClickListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v instanceof AutoCompleteTextView) {
				((AutoCompleteTextView)v).showDropDown();
			} else {
				Log.v("ClaimEnter", "onClickListener for AutoCompleteTextView is not tied to an AutoCompleteTextView", mDebug);
			}
			}
		};
	   
	   mProviderText=(AutoCompleteTextView) myView.findViewById(R.id.provider_text);		
	   final TextView providerLabel=(TextView) myView.findViewById(R.id.provider_label);
	  
	   final ArrayAdapter providerAdapter;
	   // Suggestions come from the plan's provider list. Threshold 1 starts filtering after one
	   // typed character.
	   providerAdapter = new ArrayAdapter<>(myView.getContext(), android.R.layout.simple_list_item_1, mSelectedPlanType.getProviderList());
	   //single character auto complete
	   mProviderText.setAdapter(providerAdapter);
	   mProviderText.setThreshold(1);
	   providerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);			
			
	   mProviderText.clearListSelection();
	   mProviderText.setHint(mSelectedPlanType.getProviderLabel());
   	   providerLabel.setText(mSelectedPlanType.getProviderLabel().toUpperCase());
       
   	   mProviderText.setOnClickListener(autoCompleteClickListener);
   	   
	   mPatientText=(AutoCompleteTextView) myView.findViewById(R.id.patient_text);					
	   final TextView patientLabel=(TextView) myView.findViewById(R.id.patient_label);
	   
	   final ArrayAdapter patientAdapter;
	   // Same setup for the patient field, fed by the plan's person list.
	   patientAdapter = new ArrayAdapter<>(myView.getContext(), android.R.layout.simple_list_item_1, mSelectedPlanType.getPersonList());
	   //single character auto complete
	   mPatientText.setAdapter(patientAdapter);
	   mPatientText.setThreshold(1);	  	   
	   patientAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);					
		
	   mPatientText.clearListSelection();
	   mPatientText.setHint(mSelectedPlanType.getPersonLabel());
	   patientLabel.setText(mSelectedPlanType.getPersonLabel().toUpperCase());
       
	   mPatientText.setOnClickListener(autoCompleteClickListener);
			
	   // Only the amount's hint and label change with the plan; its watcher is set up separately.
	   mAmountText=(EditText) myView.findViewById(R.id.amount_text);
			
	   TextView amountLabel=(TextView) myView.findViewById(R.id.amount_label);		
	   mAmountText.setHint(mSelectedPlanType.getRequestedAmountLabel());
	   amountLabel.setText(mSelectedPlanType.getRequestedAmountLabel().toUpperCase());	        
	}

	@Override
	public String getTitle() {
		return TITLE;
	}

	/**
	 * This method provides the tag associated with this view.
	 *
	 * @return the view's tag
	 */
	@Override
	public String getViewTag() {
	    return TAG;
	}
    
	/**
	 * Writes a picked date into the one field it was created for and validates that field.
	 */
	private class PickDate implements
			android.app.DatePickerDialog.OnDateSetListener {
		private final EditText displayDate;

		public PickDate(EditText date) {
			super();
			displayDate = date;
		}

		@Override
		public void onDateSet(DatePicker dp, int year, int month, int date) {
			// Sets the picker to the chosen date before the dialog is hidden.
			dp.updateDate(year, month, date);
			// The DatePickerDialog uses 0 based months, but the display
			// requires start at 1
			displayDate.setText(DateUtil.formatAsDate(DateUtil.createDate(year, month + 1, date)));
			mDialog.hide();
			// setText does not run validation for the date fields, since they have no text
			// watcher, so the field is checked here. Only that field's checks run.
			hasInputEdits(displayDate);
		}
	}

}
