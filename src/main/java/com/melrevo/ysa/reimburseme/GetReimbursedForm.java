/*
 * Collects an HSA reimbursement request made up of an amount, a date and a destination bank
 * account, then hands it to the review screen. onCreate reads the CustomerProfile extra and checks
 * the session. It then shows the available balance and wires the field listeners, plus either a
 * fixed account display or a spinner. The amount watcher turns keystrokes into a cents-based US
 * currency string and keeps finalAmount in step. Both watchers revalidate the field that changed
 * and the same-day balance rule. The Next button runs hasAllInputEdits twice, first reporting
 * empty fields and then invalid values, before filling selectedReimbursement and starting
 * ReimburseReviewActivity.
 */
package com.melrevo.ysa.reimburseme;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.model.GetReimbursedSelectInfo;
import com.melrevo.ysa.reimburseme.model.HsaAccounts;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.model.customerprofile.CustomerProfile;
import com.melrevo.ysa.reimburseme.model.customerprofile.RelBankAcctInfo;
import com.melrevo.ysa.reimburseme.util.CreditCardUtil;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.melrevo.ysa.reimburseme.util.EditCollectionUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GetReimbursedForm extends AnalyticsActivity {

    public static final String TAG = "getreimbursed";
    public static final boolean mDebug = true;

    public static final String TITLE = "Get Reimbursed";

    // The spinner for selecting a bank account
    private Spinner bankSpinner = null;

    // This is the selected Account the user picked
    private RelBankAcctInfo selectedToAcct;

    private EditText amountText;
    private TextView dateValue;

    /**
     * Filled only in getReimbursedNextButton and sent as an extra; the one instance is reused, so
     * a second Next press overwrites its fields.
     */
    private GetReimbursedSelectInfo selectedReimbursement = new GetReimbursedSelectInfo();

    private CustomerProfile customerProfile = null;

    // The requested amount parsed from the amount field
    private Double finalAmount = 0.0;

    /**
     * Set from Person's current date each time the date field is clicked; DateChangedListener
     * reads them, so they stay null or zero until that first click.
     */
    Calendar mcurrentDate;
    int mDay;
    int mMonth;
    int mYear;
    private SimpleDateFormat sdf =
            new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Becomes true when there is just one account or the user picks a real spinner row;
     * hasInputEdits() returns its negation, which blocks Next until then.
     */
    private Boolean accountSelected = false;

    private DatePicker dp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_reimbursed_form);

        // Keeps the keyboard from opening on its own when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString title = new SpannableString(TITLE);
        title.setSpan(new ForegroundColorSpan(Color.WHITE), 0, title.length(), 0);
        actionBar.setTitle(title);

        TableLayout table = (TableLayout) findViewById(R.id.hsa_details_table);
        Intent intent = getIntent();
        // The same profile object is forwarded to the review screen under the key
        // "customerProfile".
        customerProfile = (CustomerProfile) intent.getSerializableExtra("BANK_LIST");
        accountSelected = false;


       // Checked after the layout is set; on expiry it returns before any listener is wired or any
       // balance is read.
       if (!SessionManagerUtil.isSessionActive(Person.getInstance())) {
           SessionManagerUtil.sessionExpired(this);
           return;
       }

        trackPageView("HSA Get Reimbursed: Form");

        // Shown once here; checkHsaAmount reads the balance from Person again on each call.
        HsaAccounts hsa = Person.getInstance().getHsaAccounts();
        ((TextView)findViewById(R.id.hsa_available_bal_amt)).setText(CurrencyUtil.formatAsCurrency(hsa.getAvailableBalance()));

        amountText = (EditText) findViewById(R.id.amt_value);
        getRequestedAmountTextChangeListener();

        amountText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the keyboard whenever the amount field loses focus.
                if(!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        // Get the bank object from the profile
        List<RelBankAcctInfo> banks = customerProfile.getCustProfileInfo().getBankAccounts().getRelatedAccounts().getRelBankAcctInfo();

        // Grab the android ui layout elements that we want to modify
        TextView accountName = (TextView) findViewById(R.id.transfer_to_value);
        TextView accountNumber = (TextView) findViewById(R.id.transfer_to_value2);
        RelativeLayout accountBox = (RelativeLayout) findViewById(R.id.transfer_to_value_box);

        // Single account: the spinner row is removed from the table and that account is fixed,
        // shown as nickname plus type and masked id.
        if (banks.size() == 1 || banks == null) {
            accountSelected = true;
            table.removeView(findViewById(R.id.acct_spinner_row));
            selectedToAcct = banks.get(0);
            accountName.setText(selectedToAcct.getAcctNickname());
            accountNumber.setText(selectedToAcct.getAcctType() + " (" + CreditCardUtil.maskNumberWithStars(selectedToAcct.getAcctId(), 4) + ")");

        } else {
            // Several accounts: the fixed-account views are hidden and the choice comes from the
            // spinner instead.
            accountName.setVisibility(View.GONE);
            accountNumber.setVisibility(View.GONE);
            accountBox.setVisibility(View.GONE);

            bankSpinner = (Spinner)findViewById(R.id.bank_spinner);
            ArrayAdapter<RelBankAcctInfo> mySpinnerArrayAdapter = new ArrayAdapter<RelBankAcctInfo>(this, android.R.layout.simple_spinner_dropdown_item, banks);
            bankSpinner.setAdapter(mySpinnerArrayAdapter);

            // Wrap the adapter so the spinner starts with a "nothing selected" row
            bankSpinner.setAdapter(
                    new NothingSelectedSpinnerAdapter(mySpinnerArrayAdapter, R.layout.contact_spinner_row_nothing_selected, this)
            );
            bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    // Position 0 is the placeholder row, so only a real account counts; choosing
                    // the placeholder later keeps the earlier account and flag.
                    if (bankSpinner.getSelectedItemPosition() > 0) {
                        accountSelected = true;
                        selectedToAcct = (RelBankAcctInfo)bankSpinner.getSelectedItem();
                    }
                }
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        dateValue = (EditText) findViewById(R.id.date_value);
        // TYPE_NULL stops keyboard entry, so the date text only comes from the picker dialog.
        dateValue.setInputType(InputType.TYPE_NULL);
        getDateTextChangeListener();
        dateValue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens on Person's current date rather than the device clock.
                mcurrentDate = Calendar.getInstance();
                mcurrentDate.setTime(Person.getInstance().getCurrentDate());
                mYear = mcurrentDate.get(Calendar.YEAR);
                mMonth = mcurrentDate.get(Calendar.MONTH);
                mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog.OnDateSetListener mDateSetListener
                        = new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker months are 0-based, so March 5 arrives as month 2 and is
                        // passed as 3; setting the text fires the date watcher, which revalidates.
                        dateValue.setText(DateUtil.formatAsDate(DateUtil.createDate(year, monthOfYear + 1, dayOfMonth)));
                    }
                };
                DatePickerDialog mDatePicker = new DatePickerDialog(GetReimbursedForm.this, mDateSetListener, mYear, mMonth, mDay);
                mDatePicker.setTitle("Select date");
                dp = mDatePicker.getDatePicker();

                // Days before the current date cannot be picked in the dialog.
                dp.setMinDate(mcurrentDate.getTimeInMillis());
                mDatePicker.show();

            }
        });

        ImageView info_alert = (ImageView) findViewById(R.id.hsa_info_alert);
        info_alert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(v.getContext().getApplicationContext(), WebViewport.class);
                // A nonzero money-market balance selects the money-market variant of the deposit
                // info page.
                if(Person.getInstance().getHsaAccounts().getMoneyMarketBal().doubleValue() != 0.0) {
                    newIntent.putExtra("AssetsPage", AssetPages.HSA_DEPOSIT_MM_INFO);
                } else {
                    newIntent.putExtra("AssetsPage", AssetPages.HSA_DEPOSIT_INFO);
                }
                startActivity(newIntent);

            }
        });

        ImageView tooltip2_alert = (ImageView) findViewById(R.id.hsa_info_alert2);

        tooltip2_alert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(v.getContext().getApplicationContext(), WebViewport.class);
                newIntent.putExtra("AssetsPage", AssetPages.HSA_HELP_INFO);
                startActivity(newIntent);

            }
        });
    }

    // Resets the picker to the current date when a date before it is chosen
    class DateChangedListener implements DatePicker.OnDateChangedListener {

        @Override
        public void onDateChanged(DatePicker dp, int y, int m, int d) {

            // Both calendars take their time of day from Person's current date, so picking the
            // current day itself is not treated as earlier.
            Calendar pickedDate = Calendar.getInstance();
            pickedDate.setTime(Person.getInstance().getCurrentDate());
            pickedDate.set(y, m, d);

            // init re-registers this listener, so later changes are checked too.
            if (mcurrentDate.after(pickedDate))
                dp.init(mYear, mMonth, mDay, this);

        }

    }

    /**
     * Cancel, Up and Back all go to the same inherited confirmation prompt.
     */
    public void cancelButtonClicked(View view) {

        showCancelMessage(GetReimbursedForm.this, false);
    }

    /**
     * The empty-field pass runs first, so missing input is reported before invalid values; each
     * pass also sets field errors and focus.
     */
    public void getReimbursedNextButton(View view) {

        if (hasAllInputEdits(true)) {
            showMessage(getString(R.string.title_information_req), getString(R.string.tf_complete_all_fields), this);
        } else if (hasAllInputEdits(false)) {
            showMessage(getString(R.string.title_information_invalid), getString(R.string.tf_correct_all_fields), this);
        } else {
            // finalAmount comes from the amount watcher and is not reparsed here.
            selectedReimbursement.setAmount(finalAmount);
            // The displayed date text is parsed back into a date through DateUtil.
            selectedReimbursement.setReimDate(DateUtil.createDate(dateValue.getText().toString()));
            selectedReimbursement.setFromAccountName(getResources().getString(R.string.hsa_header));
            selectedReimbursement.setToAccountName(selectedToAcct.getAcctNickname());
            selectedReimbursement.setToAccountNumber(selectedToAcct.getAcctId());
            selectedReimbursement.setToAccountType(selectedToAcct.getAcctType());
            selectedReimbursement.setToAccountBankNumber(selectedToAcct.getBankId());

            Log.v(TAG, selectedReimbursement.toString(), true);

            Intent intent = new Intent(this, ReimburseReviewActivity.class);

            intent.putExtra("selectedReimbursement", selectedReimbursement);
            intent.putExtra("customerProfile", customerProfile);
            startActivity(intent);
        }
    }

    /**
     * Returns true if any check fails; every check runs, and each failing field takes focus, so
     * when both date and amount fail, focus ends on amount.
     */
    public boolean hasAllInputEdits(boolean isEmptyCheck) {
        boolean hasEdit = hasInputEdits(); //Check our accountSelected state

        // Passing the date field alone makes hasInputEdits find only that field; its amount lookup
        // is null.
        if (hasInputEdits(findViewById(R.id.date_value), isEmptyCheck))
            hasEdit = true;

        // The balance rule runs on the second pass only, so an overdrawn same-day request gets the
        // invalid-value message.
        if (hasInputEdits(findViewById(R.id.amt_value), isEmptyCheck) || (!isEmptyCheck && checkHsaAmount(findViewById(R.id.date_value), findViewById(R.id.amt_value))))
            hasEdit = true;

        return hasEdit;

    }

    /**
     * Flags a request dated today whose amount exceeds the available balance. Example: balance
     * 100.00, amount $150.00, date today gives error 1500, a 75-pixel top padding on the date row
     * and true. The same amount with a later date passes. The date must equal Person's current
     * date under compareTo, and an empty date skips the rule.
     */
    public boolean checkHsaAmount(View dateView, View amtView) {

        // The date row's top padding is set to 75 while this error shows and reset to 0 on every
        // call.
        TableRow dateRow = (TableRow)findViewById(R.id.date_row);
        boolean hasEdit = false;

        Log.v(TAG, "Inside checkHsaAmount", true);

        EditText amount = (EditText) amtView.findViewById(R.id.amt_value);
        EditText date   = (EditText) dateView.findViewById(R.id.date_value);
        HsaAccounts hsa = Person.getInstance().getHsaAccounts();

        // Clears any error and padding left by an earlier call, so they go away once the amount or
        // date is corrected. A zero amount keeps the error its own rule has just set.
        if (finalAmount > 0) {
            amount.setError(null);
        }
        dateRow.setPadding(0, 0, 0, 0);

        //Check if a hsa transfer date is low enough
        if(!date.getText().toString().trim().equals("")                                    &&   // They have a date, and
            DateUtil.createDate(date.getText().toString()).compareTo(Person.getInstance().getCurrentDate()) == 0 &&   // They want it reimbursed today, and
            finalAmount > hsa.getAvailableBalance())                                            // The amount is too high
        {
            amount.requestFocus();
            amount.setError(String.format(EditCollectionUtil.getEditText("1500"), "amount"));
            dateRow.setPadding(0, 75, 0, 0);
            hasEdit = true;
        }

        return hasEdit;

    }

    /**
     * Covers only the account choice; the overload below checks the fields.
     */
    public boolean hasInputEdits() {
        return !accountSelected;
    }

    /**
     * View.findViewById returns the view itself when its id matches, so passing one field checks
     * just that field and the other lookup is null. Errors: empty amount gives 0125 and an amount
     * of zero or less gives 0600, so "$0.00" fails. An empty date gives 0100. A date before today
     * gives 1000, but only when isEmptyCheck is false.
     */
    public boolean hasInputEdits(View view, boolean isEmptyCheck) {
        boolean hasEdit = false;

        Log.v(TAG, "Inside hasInputEdits", true);

        EditText amount = (EditText) view.findViewById(R.id.amt_value);
        EditText date   = (EditText) view.findViewById(R.id.date_value);

        if(amount != null) {
            // Cleared first so corrected input loses any stale error.
            amount.setError(null);
            if(amount.getText().toString().trim().equals("")) {
                amount.requestFocus();
                amount.setError(String.format(EditCollectionUtil.getEditText("0125"), "amount"));
                hasEdit = true;
            } else if(Double.valueOf(CurrencyUtil.formatCurrencyForParse(amount.getText().toString().trim())) <= 0) {
                amount.requestFocus();
                amount.setError(String.format(EditCollectionUtil.getEditText("0600"), "amount"));
                hasEdit = true;
            }
        }

        if(date != null) {
            date.setError(null);

            if(date.getText().toString().trim().equals("")) {
                date.requestFocus();
                date.setError(String.format(EditCollectionUtil.getEditText("0100"), "date"));
                hasEdit = true;
            } else {
                // before() lets today's date pass; only earlier dates fail.
                if(!isEmptyCheck && DateUtil.createDate(date.getText().toString()).before(Person.getInstance().getCurrentDate())) {
                    date.requestFocus();
                    date.setError(String.format(EditCollectionUtil.getEditText("1000"), "Date"));
                    hasEdit = true;
                }
            }
        }

        return hasEdit;

    }

    private void getRequestedAmountTextChangeListener() {
        TextWatcher tw = new TextWatcher() {
            // The last text this watcher produced; input equal to it is not reformatted again.
            private String current = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(current)){
                    // Detached so the setText below does not re-enter this watcher; it is re-added
                    // after the update.
                    amountText.removeTextChangedListener(this);

                    // Strips the dollar sign, commas, dots and whitespace, and reads the digits as
                    // cents. Typing 4 after "$1.23" gives "1234", so 12.34 and "$12.34". Deleting
                    // from "$12.34" gives "123", so "$1.23". Empty text becomes "$0.00".
                    String cleanString = s.toString().replaceAll(String.format("[%s,.\\s]",
                            NumberFormat.getCurrencyInstance(Locale.US).getCurrency().getSymbol()) , "");

                    double parsed = Double.parseDouble(cleanString.equals("")?"0":cleanString);
                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));

                    current = formatted;

                    amountText.setText(formatted);
                    // The cursor goes to the end so each new digit is appended.
                    amountText.setSelection(formatted.length());
                    // finalAmount is reparsed from the formatted text, keeping it in step with
                    // what is shown.
                    finalAmount = Double.parseDouble(CurrencyUtil.formatCurrencyForParse(amountText.getText().toString()));

                    amountText.addTextChangedListener(this);

                }


                // Runs on every change, including ones that need no reformatting, and validates
                // the amount field only.
                hasInputEdits(amountText, false);

                // The balance rule needs a date, so it runs only once one is set.
                if(!dateValue.getText().toString().trim().equals("")) {
                    checkHsaAmount(dateValue, amountText);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        amountText.addTextChangedListener(tw);
    }

    /**
     * Mirrors the amount watcher: it validates the date, then the balance rule once an amount is
     * present.
     */
    private void getDateTextChangeListener() {
        TextWatcher tw = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasInputEdits(dateValue, false);

                if(!amountText.getText().toString().trim().equals("")) {
                    checkHsaAmount(dateValue, amountText);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        dateValue.addTextChangedListener(tw);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.v(TAG, "Inside onOptionsItemSelected Pressed", true);
        // Every options item, including Up, opens the cancel prompt instead of navigating.
        showCancelMessage(GetReimbursedForm.this, false);
        return true;
    }

    @Override
    public void onBackPressed() {
        showCancelMessage(GetReimbursedForm.this, false);
    }
}
