package com.melrevo.ysa.reimburseme;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.interfaces.TitleChanger;
import com.melrevo.ysa.reimburseme.model.Contribution;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.model.customerprofile.CustomerProfile;
import com.melrevo.ysa.reimburseme.model.customerprofile.HsAcctInfo;
import com.melrevo.ysa.reimburseme.model.customerprofile.RelBankAcctInfo;
import com.melrevo.ysa.reimburseme.model.customerprofile.RelatedAccounts;
import com.melrevo.ysa.reimburseme.util.CreditCardUtil;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.melrevo.ysa.reimburseme.util.EditCollectionUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/*
 * This class allows for users to review and/or make contribution(s) to their
 * health savings account. It is an easy refresher page that allows for the user
 * to manage the information about their health savings account.
 */
public class ContributionForm extends AnalyticsActivity implements TitleChanger {


    public static final String TAG = "contribution";

    public static final String TITLE = "Contribution";


    private static final boolean mDebug = false;

    private TextView fromValue;
    private TextView fromValue2;
    private HsAcctInfo hsaAcctInfo;
    private CustomerProfile customerProfile;
    private Spinner bankAcctSpinner;
    private List<String> accountItems;
    private Calendar mcurrentDate;
    private EditText mAmountText;
    private TextWatcher amountListener;
    private EditText mSelectedDate;
    private Spinner mSelectedPriorDate;
    private int mYear, mMonth, mDay;
    private boolean bShowDateDropDown = false;
    private int currentYear;
    private int priorYear;
    private boolean bShowMultipleAccounts = false;
    private RelatedAccounts relAcct;
    private boolean firstTimeInSpinner = true;

    private boolean dialog_showing = false;

    /**
     * This methid is the standard Android onCreate() method and is the entry
     * point for the activity.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribution_form);

        // enable home button as action menu
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        changeTitle(TITLE);

        //check if session is active
        Person person = Person.getInstance();
        // Checked after the title is set. An expired session hands off and returns before the
        // intent extras are read.
        if (!SessionManagerUtil.isSessionActive(person)) {
            SessionManagerUtil.sessionExpired(this);
            return;
        }
        // Keeps the soft keyboard closed when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The "BANK_LIST" extra supplies both the related bank accounts read in initialize and the
        // HSA account copied into each contribution.
        customerProfile = (CustomerProfile) getIntent().getSerializableExtra("BANK_LIST");

        hsaAcctInfo = customerProfile.getCustProfileInfo().getBankAccounts().getHealthSavingsAccounts().getHsAcctInfo();
        initialize();
        getIntent();
        trackPageView("HSA Contribution: Form");
    }

    private void initialize() {
        // setup the On click listener as well as the account info for the
        // transfer from text
        fromValue = (TextView) findViewById(R.id.transfer_from_value);
        fromValue2 = (TextView) findViewById(R.id.transfer_from_value2);

        relAcct = customerProfile.getCustProfileInfo().getBankAccounts().getRelatedAccounts();
        // Exactly one related account is shown as fixed text with no choice. Any other count,
        // including zero, uses the spinner with "Select" first. With zero accounts only the
        // placeholder exists, so validation never passes.
        if (relAcct.size() == 1) {
            fromValue.setText(relAcct.get(0).getAcctNickname());
            fromValue2.setText(relAcct.get(0).getAcctType() + " ("
                    + CreditCardUtil.maskNumberWithStars(relAcct.get(0).getAcctId(), 4) + ")");
            findViewById(R.id.single_from_acct).setVisibility(View.VISIBLE);
            findViewById(R.id.multiple_from_acct).setVisibility(View.GONE);
            findViewById(R.id.multiple_from_acct_spinner).setVisibility(View.GONE);
            bShowMultipleAccounts = false;
        } else {
            bShowMultipleAccounts = true;
            findViewById(R.id.single_from_acct).setVisibility(View.GONE);

            findViewById(R.id.multiple_from_acct).setVisibility(View.VISIBLE);
            findViewById(R.id.multiple_from_acct_spinner).setVisibility(View.VISIBLE);
            accountItems = new ArrayList<String>();
            accountItems.add("Select");
            for (int j = 0; j <relAcct.size(); j++) {
                RelBankAcctInfo acctTemp = relAcct.get(j);
                accountItems.add(acctTemp.getAcctNickname() + " | " + acctTemp.getAcctType() + " ("
                        + CreditCardUtil.maskNumberWithStars(acctTemp.getAcctId(), 4) + ")");

            }

            bankAcctSpinner = (Spinner) findViewById(R.id.transfer_from_spinner);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                    accountItems);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            bankAcctSpinner.setPrompt(getResources().getString(R.string.select_plan_type));

            bankAcctSpinner.setAdapter(adapter);
            bankAcctSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                    //default text is grey
                    if (arg0 != null && arg0.getChildAt(0) != null) {
                        // The shown item is grey while the placeholder is selected and darker once
                        // an account is picked.
                        if (pos == 0) {
                            ((TextView) (arg0.getChildAt(0))).setTextColor(getResources().getColor(R.color.medium_gray));
                            // Setting the adapter fires one selection of position 0.
                            // firstTimeInSpinner swallows that one, so the toast appears only when
                            // the user later goes back to "Select".
                            if (!firstTimeInSpinner) {
                                Toast toast = Toast.makeText(getApplicationContext(),
                                        String.format(EditCollectionUtil.getEditText("0225"), "Account Type"),
                                        Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, -100);
                                toast.show();
                            } else {
                                firstTimeInSpinner = false;
                            }
                        } else {
                            ((TextView) (arg0.getChildAt(0))).setTextColor(getResources().getColor(R.color.deep_gray));
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    hasAllInputEdits(true);
                }
            });
        }

        ImageView infoButton = (ImageView) findViewById(R.id.info_img);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext().getApplicationContext(), WebViewport.class);
                // A nonzero money market balance opens the money market variant of the deposit
                // info page.
                if (Person.getInstance().getHsaAccounts().getMoneyMarketBal().doubleValue() != 0.0) {
                    intent.putExtra("AssetsPage", AssetPages.HSA_DEPOSIT_MM_INFO);
                } else {
                    intent.putExtra("AssetsPage", AssetPages.HSA_DEPOSIT_INFO);
                }
                startActivity(intent);
            }
        });

        mAmountText = (EditText) findViewById(R.id.amount_value);
        getRequestedAmountTextChangeListener();
        mAmountText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    // Hides the keyboard when the amount field loses focus.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // hide the keybord
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(Person.getInstance().getCurrentDate());
        int currentYear = rightNow.get(Calendar.YEAR);
        bShowDateDropDown = false;

        // the prior year can be chosen only until a cut-off date in April
        if (currentYear == 2016 || currentYear == 2017) {
            if (Person.getInstance().getCurrentDate().before(DateUtil.createDate(currentYear, 4, 19)))
                bShowDateDropDown = true;
        } else {
            if (Person.getInstance().getCurrentDate().before(DateUtil.createDate(currentYear, 4, 16)))
                bShowDateDropDown = true;
        }

        // With the drop-down hidden, the year spinner gets an empty list. Entries are the current
        // year first and the prior year second, so the default selection is the current year.
        List<String> spinnerArray = new ArrayList<String>();
        if (!bShowDateDropDown) {
            findViewById(R.id.row_apply_to).setVisibility(View.GONE);
        } else {
            findViewById(R.id.row_apply_to).setVisibility(View.VISIBLE);
            // The local currentYear shadows the field. The field and priorYear are set only here.
            this.currentYear = currentYear;
            this.priorYear = currentYear - 1;
            spinnerArray.add(Integer.toString(currentYear));
            spinnerArray.add(Integer.toString(priorYear));
        }

        mSelectedPriorDate = (Spinner) findViewById(R.id.dt_value);
        Spinner spinnerPriorapply = (Spinner) findViewById(R.id.dt_value);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPriorapply.setAdapter(adapter);
        spinnerPriorapply.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        mSelectedDate = (EditText) findViewById(R.id.date_value);
        mSelectedDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a calendar

                mcurrentDate = Calendar.getInstance();
                mcurrentDate.setTime(Person.getInstance().getCurrentDate());
                mYear = mcurrentDate.get(Calendar.YEAR);
                mMonth = mcurrentDate.get(Calendar.MONTH);
                mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(ContributionForm.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth,
                                                  int selectedday) {

                                // DatePicker months start at 0, so one is added before createDate,
                                // which takes months from 1 as in the cut-off dates.
                                mSelectedDate.setText(DateUtil.formatAsDate(DateUtil.createDate(selectedyear,
                                        selectedmonth + 1, selectedday)));
                                // Runs the full check with componentEdit false, so a past date is
                                // flagged as soon as it is chosen.
                                hasAllInputEdits(false);
                            }
                        }, mYear, mMonth, mDay);
                mDatePicker.setTitle("Select date");
                // The picker opens on Person's current date and blocks earlier days, in line with
                // the before-today check in hasInputEdits.
                mDatePicker.getDatePicker().setMinDate(mcurrentDate.getTimeInMillis());
                mDatePicker.show();

            }
        });

        // setup the on click listener for the info icon
        ImageView provInfoButton = findViewById(R.id.hsa_info_alert2);
        provInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext().getApplicationContext(), WebViewport.class);
                intent.putExtra("AssetsPage", AssetPages.HSA_HELP_INFO);
                startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds the amount on every edit as a US dollar value whose digits are read as cents.
     * Typing 1, 2, 3 shows "$0.01", "$0.12", "$1.23".
     */
    private void getRequestedAmountTextChangeListener() {
        amountListener = new TextWatcher() {
            String current = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // current holds the last text this watcher wrote, so the change caused by its own
                // setText is skipped.
                if (!s.toString().equals(current)) {
                    // The listener is removed while the text is replaced and added back
                    // afterwards. Otherwise setText would call onTextChanged again from inside
                    // itself.
                    mAmountText.removeTextChangedListener(this);
                    // Strips the dollar sign, commas, the decimal point and whitespace. "$12.34"
                    // followed by a typed 5 becomes "12345", then "$123.45".
                    String replaceable = String.format("[%s,.\\s]", NumberFormat.getCurrencyInstance(Locale.US)
                            .getCurrency().getSymbol());

                    String cleanString = s.toString().replaceAll(replaceable, "");

                    double parsed;

                    // Deleting every digit leaves an empty string, which is read as 0 and shown as
                    // "$0.00".
                    if (cleanString.equals(""))
                        cleanString = "0";

                    parsed = Double.parseDouble(cleanString);

                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed / 100));

                    current = formatted;
                    mAmountText.setText(formatted);
                    // Keeps the cursor at the end so the next digit is appended after the cents.
                    mAmountText.setSelection(formatted.length());

                    mAmountText.addTextChangedListener(this);

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mAmountText.addTextChangedListener(amountListener);
    }

    /**
     * This method overrides the default onBackPressed method. Instead of going
     * back it shows the cancel message and remembers that the dialog is showing.
     */
    @Override
    public void onBackPressed() {
        showCancelMessage(this, true, false, "hsalanding");
        // dialog_showing is saved in onSaveInstanceState and makes onRestoreInstanceState show the
        // cancel dialog again after the activity is recreated.
        dialog_showing = true;
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The form gets the focus back once the cancel dialog is closed, so it is not shown again.
        if (hasFocus) {
            dialog_showing = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("dialog_showing", dialog_showing);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // A missing key defaults to true, so a restored state without the flag also reopens the
        // dialog.
        if (savedInstanceState.getBoolean("dialog_showing", true)) {
            showCancelMessage(this, true, false, "hsalanding");
        }
    }

    /**
     * This method will check if all of the required input edits are satisfied.
     * the purpose of this is to allow/disallow the users to click on the
     * submit button until after all input edits are checked.
     * @return are the boolean value of the or()'d input fields' edits.
     */
    public boolean hasAllInputEdits(boolean componentEdit) {
        // Each later check puts the earlier result on the right of ||, so every check still runs
        // and sets its own error even after an earlier field failed. The result is true when at
        // least one field has an error.
        boolean hasError = hasInputEdits(findViewById(R.id.date_value), false, componentEdit);
        hasError = hasInputEdits(findViewById(R.id.amount_value), false, componentEdit) || hasError;

        if (bShowMultipleAccounts) {
            hasError = hasInputEdits(findViewById(R.id.transfer_from_spinner), false, componentEdit) || hasError;
        }
        return hasError;
    }

    /**
     * This method specifically has input edit cases that allow for user
     * feedback when information is input into a field.
     * @param v is the top level view of the fragment
     * @param quiet is a boolean value which represenets if the request should
     *            be done quietly or not.
     * @return true if any of the checked fields has an error
     */
    public boolean hasInputEdits(View v, boolean quiet, boolean componentEdit) {
        return hasInputEdits(v, quiet, true, componentEdit);
    }

    /**
     * Lookups are made inside v, and a view finds itself by its own id. Passing one field from
     * hasAllInputEdits limits this call to that field, because the lookups for the other fields
     * find nothing. When componentEdit is true, the before-today date rule is skipped.
     */
    public boolean hasInputEdits(View v, boolean quiet, boolean mFocus, boolean componentEdit) {

        Log.v(TAG, "Inside hasInputEdits", mDebug);
        boolean hasErr = false;

        EditText accountAmount = (EditText) v.findViewById(R.id.amount_value);
        EditText transferDate = (EditText) v.findViewById(R.id.date_value);

        if (accountAmount != null) {
            if (!quiet) { // no need to set it if quiet has been set because
                // this will only affect the GUI side
                accountAmount.setError(null);
            }

            // check when the amount value is empty
            if (accountAmount.getText().toString().trim().equals("")) {
                hasErr = true;
                if (!quiet) {
                    accountAmount.requestFocus();
                    accountAmount.setError(String.format(EditCollectionUtil.getEditText("0125"), "amount"));
                    if (mFocus)
                        accountAmount.requestFocus();
                }
            }
            // check when the amount value is zero and then return an error
            // when this is the case
            else if (Double.valueOf(CurrencyUtil.formatCurrencyForParse(accountAmount.getText().toString().trim())) <= 0.00) {
                hasErr = true;
                if (!quiet) {
                    accountAmount.requestFocus();
                    accountAmount.setError(String.format(EditCollectionUtil.getEditText("0600"), "amount"));
                    if (mFocus)
                        accountAmount.requestFocus();
                }
            }

        }
        if (bShowMultipleAccounts) {
            Spinner bankSpinner = (Spinner) v.findViewById(R.id.transfer_from_spinner);
            if (bankSpinner != null) {
                // -1 means nothing is selected and 0 is the "Select" placeholder; both count as
                // errors. The spinner gets no error text, and it takes focus only when no earlier
                // field in this call failed.
                if (bankSpinner.getSelectedItemPosition() == -1 || bankSpinner.getSelectedItemPosition() == 0) {
                    if (!quiet) {
                        if (!hasErr && mFocus) {
                            bankSpinner.requestFocus();
                        }
                    }
                    hasErr = true;
                }
            }

        }
        if (transferDate != null) {
            if (!quiet) { // no need to set it if quiet has been set because
                // this will only affect the GUI side
                transferDate.setError(null);
            }

            if (transferDate.getText().toString().trim().equals("")) {
                hasErr = true;
                if (!quiet) {
                    transferDate.requestFocus();
                    transferDate.setError(String.format(EditCollectionUtil.getEditText("0100"), "date"));
                }
            } else {
                Date date = DateUtil.createDate(transferDate.getText().toString());
                // The before-today rule applies only when componentEdit is false. The date is
                // compared against Person's current date.
                if (!componentEdit && date.before(Person.getInstance().getCurrentDate())) {
                    hasErr = true;
                    if (!quiet) {
                        transferDate.requestFocus();
                        transferDate.setError(String.format(EditCollectionUtil.getEditText("1000"), "date"));
                    }
                }
            }
        }

        return hasErr;
    }

    /**
     * This method is related to the cancel button, it will actually display a
     * message box which can either cancel the current change or allow the
     * person to continue with their action.
     * @param view is the view that was pressed (ie. a button)
     */
    public void cancelFunction(View view) {
        showCancelMessage(this, true, false, "hsalanding");
    }

    /**
     * This method actually creates the new contribution object and then stores
     * all of the information. The attributes that are present in the view, will
     * then grab their data based off of the information that is inputted into
     * the text field views. After this the activity will actually move the next
     * step which is for the users to actually review their content. This
     * activity then starts the ContribReview activity with the previously
     * generated contribution object.
     * @param v is the view that was kicked off
     */
    public void saveContribution(View v) {
        // The first pass, with componentEdit true, reports missing or zero fields. Only if that
        // passes does the second pass add the date rule, so each case gets its own message.
        if (hasAllInputEdits(true)) {
            showMessage(getString(R.string.title_information_req), getString(R.string.tf_complete_all_fields), this);
            return;
        } else if (hasAllInputEdits(false)) {
            showMessage(getString(R.string.title_information_invalid), getString(R.string.tf_correct_all_fields), this);
            return;
        } else {
            Contribution contrib = new Contribution();

            contrib.setAmount(Double.parseDouble(CurrencyUtil.formatCurrencyForParse(((EditText) findViewById(R.id.amount_value))
                    .getText().toString())));
            if (bShowMultipleAccounts) {
                // Position 0 is the "Select" placeholder, so spinner position p maps to relAcct
                // index p - 1. Validation has already rejected 0 and -1.
                contrib.setBankAccountId(relAcct.get(bankAcctSpinner.getSelectedItemPosition() - 1).getAcctId());
                contrib.setBankBankId(relAcct.get(bankAcctSpinner.getSelectedItemPosition() - 1).getBankId());
                contrib.setBankAccountType(relAcct.get(bankAcctSpinner.getSelectedItemPosition() - 1).getAcctType());
                contrib.setBankAccountNickname(relAcct.get(bankAcctSpinner.getSelectedItemPosition() - 1)
                        .getAcctNickname());
            } else {
                contrib.setBankAccountId(relAcct.get(0).getAcctId());
                contrib.setBankBankId(relAcct.get(0).getBankId());
                contrib.setBankAccountType(relAcct.get(0).getAcctType());
                contrib.setBankAccountNickname(relAcct.get(0).getAcctNickname());
            }

            contrib.setHsaAccountId(hsaAcctInfo.getAcctId());
            contrib.setHsaAccountType(hsaAcctInfo.getAcctType());
            contrib.setHsaBankId(hsaAcctInfo.getBankId());
            contrib.setHsaAccountNickname(hsaAcctInfo.getAcctNickname());
            // bShowDateDropDown is checked first because the year spinner's list is empty
            // otherwise. The prior-year flag is set only when the chosen entry equals priorYear.
            if (bShowDateDropDown
                    && Integer.parseInt(mSelectedPriorDate.getSelectedItem().toString()) == this.priorYear) {
                contrib.setPriorYearContribution(true);
            } else {
                contrib.setPriorYearContribution(false);
            }
            // The text was written by formatAsDate in the date picker and is read back here by
            // createDate.
            contrib.setXferDate(DateUtil.createDate(mSelectedDate.getText().toString()));
            contrib.setMemo("");
            Intent intent = new Intent(this, ContribReview.class);
            intent.putExtra("contribution", contrib);

            startActivity(intent);
        }
    }

    /**
     * The change title method will allow the individual fragment to change the
     * title to something that may be more applicable to the actual content
     * that they contain.
     * @param title is the title inputted by the activity itself
     */
    @Override
    public void changeTitle(String title) {

        // if the input title is null we want to just simply return
        if (title == null) {
            return;
        }

        // otherwise show the title in white
        SpannableString s = new SpannableString(title);
        // The span covers the whole title. A null title leaves the current one unchanged.
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
        getSupportActionBar().setTitle(s);
    }

    /**
     * Any menu item, including the home button, shows the cancel message
     * instead of leaving the page directly.
     * @param item is the menu item that was actually pressed
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.v(TAG, "Inside onOptionsItemSelected Pressed", mDebug);
        // Every item, the home button included, opens the cancel dialog. Returning true stops the
        // default handling.
        showCancelMessage(this, true, false, "hsalanding");
        return true;
    }

}
