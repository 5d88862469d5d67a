/*
 * Collects the amount and payment date for paying a bill from the HSA, then passes them on to the
 * review screen. onCreate fills the form from the payee info in the intent and wires the info
 * icons, the amount watcher and the date picker. hasInputEdits validates both fields and shows any
 * errors; billPayNext runs it twice before continuing. The date picker records its start date in
 * mYear, mMonth and mDay, and the over-balance rule reads those values. hsaAvailBal is read once
 * when the screen opens and is the limit for that rule.
 */
package com.melrevo.ysa.reimburseme;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.activity.ReviewActivity;
import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.model.PayeeAcctViewSelectInfo;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.CreditCardUtil;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.melrevo.ysa.reimburseme.util.EditCollectionUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PayBillForm extends AnalyticsActivity {
    public static final boolean mDebug = false;

    /**
     * The Constant TITLE.
     */
    public static final String TITLE = "Payee and Account";

    public static final String TAG = "pay_bill_form";

    /**
     * Read from the HSA accounts in onCreate and compared against the entered amount only when the
     * check is non-blocking.
     */
    private Double hsaAvailBal;
    private TextView payeeValue;
    private EditText mAmountText;
    private EditText dateValue;
    /**
     * Starts as the earliest due date when one parses, otherwise as now; it is also the picker's
     * minimum selectable date.
     */
    private Calendar mcurrentDate;
    private int mYear, mMonth, mDay;
    private PayeeAcctViewSelectInfo payeeAcctViewSelectInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_bill_form);
        // Keeps the soft keyboard closed when the screen opens, so it shows only once a field is
        // tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        SpannableString s = new SpannableString(TITLE);
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
        getSupportActionBar().setTitle(s);
        trackPageView("HSA Pay Bill: Form");

        ActionBar actionBar = getSupportActionBar();
        //Set To Home and enable it
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The action bar is set up before this check; returning here leaves the payee, balance and
        // fields without values or listeners.
        if (!SessionManagerUtil.isSessionActive(Person.getInstance())) {
            SessionManagerUtil.sessionExpired(PayBillForm.this);
            return;
        }




        // May be null. Later code checks for null before reading it, and billPayNext creates one
        // if needed, sending it on under the same key.
        payeeAcctViewSelectInfo = (PayeeAcctViewSelectInfo) getIntent().getSerializableExtra("selectedPayee");

        ((ImageView) findViewById(R.id.hsa_info_alert)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 final Context context = v.getContext();

                Intent intent = new Intent(context.getApplicationContext(), WebViewport.class);
				// A nonzero money market balance selects the money-market variant of the deposit
				// info page.
				if (Person.getInstance().getHsaAccounts().getMoneyMarketBal() != 0) {
					intent.putExtra("AssetsPage", AssetPages.HSA_DEPOSIT_MM_INFO);
				} else {
					intent.putExtra("AssetsPage", AssetPages.HSA_DEPOSIT_INFO);
				}
                startActivity(intent);

            }
        });
        hsaAvailBal = Person.getInstance().getHsaAccounts().getAvailableBalance();
        ((TextView) findViewById(R.id.hsa_available_bal_amt)).setText(CurrencyUtil.formatAsCurrency(hsaAvailBal));
        payeeValue = (TextView) findViewById(R.id.payee_value);
        if (payeeAcctViewSelectInfo != null) {
            // Builds a bold payee name, a line break, then the nickname with the account number
            // passed through CreditCardUtil.maskNumberWithStars.
            String payeeSelectedValue = "<b>" + payeeAcctViewSelectInfo.getPayeeName() + "</b><br/>"
                    + payeeAcctViewSelectInfo.getPayeeAccountNickName()
                    + " (" + CreditCardUtil.maskNumberWithStars(payeeAcctViewSelectInfo.getPayeeAccount(), 4) + ")";
            payeeValue.setText(Html.fromHtml(payeeSelectedValue));
        }
        mAmountText = (EditText) findViewById(R.id.amt_value);
        // The watcher is attached before the prefill below, so a prefilled amount also goes
        // through the currency reformatting.
        getRequestedAmountTextChangeListener();
        /**
         * Hide the keyboard when the following view lose focus.
         */
        mAmountText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Closes the keyboard whenever the amount field loses focus, using that
                    // field's window token.
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

        });
        dateValue = (EditText) findViewById(R.id.date_value);
        if (payeeAcctViewSelectInfo != null) {
            if (payeeAcctViewSelectInfo.getAmount() != null) {
                // Prefills the amount and due date only when the payee info carries them;
                // otherwise the fields stay empty.
                mAmountText.setText(CurrencyUtil.getDoubleAmount(payeeAcctViewSelectInfo.getAmount()));
            }
            if (payeeAcctViewSelectInfo.getDueDate() != null) {
                dateValue.setText(DateUtil.formatAsDate(payeeAcctViewSelectInfo.getDueDate()));
            }
        }
        dateValue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The picker opens on the earliest due date (yyyyMMdd). If there is none or parsing
                // fails it opens on today. This also sets mYear, mMonth and mDay, which stay 0 until
                // the picker has first been opened.
                mcurrentDate = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

                try {
                    if (payeeAcctViewSelectInfo != null && payeeAcctViewSelectInfo.getEarliestDueDate() != null) {
                        mcurrentDate.setTime(sdf.parse(payeeAcctViewSelectInfo.getEarliestDueDate()));
                    }
                } catch (ParseException e) {

                    e.printStackTrace();
                }

                mYear = mcurrentDate.get(Calendar.YEAR);
                mMonth = mcurrentDate.get(Calendar.MONTH);
                mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog mDatePicker = new DatePickerDialog(PayBillForm.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth,
                                          int selectedday) {
                        // DatePicker months are zero-based, so one is added before
                        // DateUtil.createDate, as in the balance check.
                        dateValue.setText(DateUtil.formatAsDate(DateUtil.createDate(selectedyear, selectedmonth + 1, selectedday)));
                        // Re-validates after a pick, non-blocking, so the over-balance rule is
                        // applied to the new date.
                        hasAllInputEdits(false);

                    }
                }, mYear, mMonth, mDay);
                mDatePicker.setTitle(getString(R.string.select_date));
                // Dates before the picker's start date cannot be chosen.
                mDatePicker.getDatePicker().setMinDate(mcurrentDate.getTimeInMillis());

                mDatePicker.show();

                // show() does not wait for a pick, so this validates any date already in the field
                // now that mYear is set.
                String dateSelectedValue = dateValue.getText().toString().trim();
                if (!TextUtils.isEmpty(dateSelectedValue)) {
                    hasAllInputEdits(false);

                }
            }

        });

        ((ImageView) findViewById(R.id.hsa_info_alert2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Context context = v.getContext();

                Intent intent = new Intent(context.getApplicationContext(), WebViewport.class);

                intent.putExtra("AssetsPage", AssetPages.HSA_HELP_INFO);
                startActivity(intent);
            }
        });

    }

    /**
     * The cancel button, back and any action bar item all show the same cancel prompt for
     * "hsalanding".
     */
    public void cancelFunction(View view) {
        showCancelMessage(PayBillForm.this, true, false, "hsalanding");

    }


    /**
     * Validate the bill payment details and continue to the review screen.
     *
     * @param view the clicked view
     */
    public void billPayNext(View view) {

        Intent intent = null;
        // The first pass (blocking) checks only empty or non-positive values. If it passes, the
        // second pass adds the over-balance rule. The two failures get different dialogs.
        if (hasAllInputEdits(true)) {
            showMessage(getString(R.string.title_information_req), getString(R.string.tf_complete_all_fields), this);
        } else if (hasAllInputEdits(false)) {
            showMessage(getString(R.string.title_information_invalid), getString(R.string.tf_correct_all_fields), this);
        } else {

            EditText amountEt = (EditText) findViewById(R.id.amt_value);
            if (payeeAcctViewSelectInfo == null) {
                // With no payee info passed in, a fresh object still carries the amount and date
                // to the review screen.
                payeeAcctViewSelectInfo = new PayeeAcctViewSelectInfo();
            }
            // The field holds formatted currency such as "$12.34", so it is turned back into a
            // plain number before parsing.
            payeeAcctViewSelectInfo.setAmount(Double.parseDouble(CurrencyUtil.formatCurrencyForParse(amountEt.getText().toString())));
            payeeAcctViewSelectInfo.setDueDate(DateUtil.createDate(dateValue.getText().toString()));
            Log.v(TAG, payeeAcctViewSelectInfo.toString(), mDebug);
            intent = new Intent(this, ReviewActivity.class);
            intent.putExtra("selectedPayee", payeeAcctViewSelectInfo);
            startActivity(intent);
        }

    }


    /**
     * Check all the inputs fields and return true if there are edits false otherwise.
     *
     * @return true indicating we have edits false otherwise.
     */
    public boolean hasAllInputEdits(boolean blocking) {
        boolean hasAnyEdits;
        // Uses |= rather than || so the amount field is still checked, and gets its error shown,
        // even when the date already failed.
        hasAnyEdits = hasInputEdits(findViewById(R.id.date_value), false, blocking);
        hasAnyEdits |= hasInputEdits(findViewById(R.id.amt_value), false, blocking);
        return hasAnyEdits;
    }


    public boolean hasInputEdits(View inputView, boolean quiet, boolean blocking) {
        // Always checks required fields; callers choose only quiet and blocking.
        return hasInputEdits(inputView, quiet, true, blocking);
    }

    /**
     * inputView is searched by id. A view whose own id matches is returned by findViewById, so
     * passing one EditText checks only that field. quiet true suppresses focus changes and
     * error text, but the field still counts as failing.
     */
    public boolean hasInputEdits(View inputView, boolean quiet, boolean checkRequired, boolean blocking) {
        boolean hasEdit = false;
        boolean hasDateEdit = false;
        boolean hasAmountEdit = false;
        TableRow tableRow = (TableRow) findViewById(R.id.date_row);
        Log.v(TAG, "Inside hasInputEdits", mDebug);
        // Each lookup returns null unless inputView is that field or contains it, and a null
        // field's checks are skipped.
        EditText amountValue = (EditText) inputView.findViewById(R.id.amt_value);
        EditText dateValue = (EditText) inputView.findViewById(R.id.date_value);

        // Clears any padding left by an earlier balance error before the checks run again.
        tableRow.setPadding(0, 0, 0, 0);
        if (amountValue != null) {
            if (!quiet) {
                amountValue.setError(null);
            }
            // Amount rules in order: empty, then zero or negative, then above the available
            // balance. The balance rule is skipped when blocking (the first, missing-fields pass).
            if (amountValue.getText().toString().trim().equals("")) {
                if (!quiet)

                {
                    amountValue.requestFocus();
                    // Error text comes from EditCollectionUtil by message key, with the field name
                    // filled into its format.
                    amountValue.setError(String.format(EditCollectionUtil.getEditText("0125"), "amount"));
                }

                hasAmountEdit = true;
            } else if (Double.valueOf(CurrencyUtil.formatCurrencyForParse(amountValue.getText().toString().trim())) <= 0) {
                if (!quiet) {
                    amountValue.requestFocus();
                    amountValue.setError(String.format(EditCollectionUtil.getEditText("0600"), "amount"));
                }
                hasAmountEdit = true;
            } else if (!blocking && (Double.valueOf(CurrencyUtil.formatCurrencyForParse(amountValue.getText().toString().trim()))) > hsaAvailBal) {
                // Over the balance is only an error when the chosen date is not after the earliest due date
                if (this.dateValue != null) {
                    String dateSelectedValue = this.dateValue.getText().toString().trim();
                    // Example: balance 100.00, amount "$150.00", and the field holds the picker's
                    // start date. That date is not after the start date, so the error is raised. A
                    // later date passes. Nothing is flagged before the picker has been opened.
                    if (!dateSelectedValue.equals("") && (mYear > 0) && !DateUtil.createDate(this.dateValue.getText().toString()).after(DateUtil.createDate(mYear, (mMonth + 1), mDay))) {


                        if (!quiet) {
                            amountValue.requestFocus();
                            amountValue.setError(String.format(EditCollectionUtil.getEditText("1500")));
                            // Adds top space to the date row only while the over-balance error is
                            // shown.
                            tableRow.setPadding(0, 75, 0, 0);
                        }

                        hasAmountEdit = true;
                    }

                }
            }
        }
        if (dateValue != null) {
            if (!quiet) {
                dateValue.setError(null);
            }

            // The date only has to be non-empty here; its range is limited by the picker.
            if (dateValue.getText().toString().trim().equals(""))

            {
                if (!quiet) {
                    dateValue.requestFocus();
                    dateValue.setError(String.format(EditCollectionUtil.getEditText("0100"), "date"));
                }
                hasDateEdit = true;
            }

        }
        // Either field failing makes the whole check fail; callers cannot tell which one it was.
        hasEdit = hasDateEdit || hasAmountEdit;

        return hasEdit;
    }

    @Override
    public void onBackPressed() {
        showCancelMessage(PayBillForm.this, true, false, "hsalanding");
    }

    private void getRequestedAmountTextChangeListener() {

        // Treats typed digits as cents. "$0.00" plus "1" strips to "0001", which is 1 and shows as
        // "$0.01". Adding "2" gives "$0.12". A deletion of "$0.1" gives "01", shown as "$0.01".
        TextWatcher realAmountTextWatcher = new TextWatcher() {
            // Last text this watcher wrote, so its own setText is not reformatted again.
            String current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Remove listener
                if (!s.toString().equals(current)) {

                    // The listener is detached during setText so the change does not call back
                    // into this method.
                    mAmountText.removeTextChangedListener(this);

                    //Strip the currency symbol, separators and whitespace
                    String cleanString = s.toString().replaceAll(String.format("[%s,.\\s]", NumberFormat.getCurrencyInstance(Locale.US).getCurrency().getSymbol()), "");

                    //Convert to double from parseable string
                    double parsed = Double.parseDouble(cleanString.equals("") ? "0" : cleanString);

                    //Format
                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed / 100));

                    //Update and reinstate watcher
                    current = formatted;
                    mAmountText.setText(formatted);
                    // Puts the cursor at the end so the next digit is appended to the cents.
                    mAmountText.setSelection(formatted.length());
                    mAmountText.addTextChangedListener(this);
                }
                // Validates only the amount field (non-blocking, with errors shown) after each
                // edit, including ones that needed no reformatting.
                hasInputEdits(mAmountText, false, false);

            }

            @Override
            public void afterTextChanged(Editable s) {


            }


        };

        mAmountText.addTextChangedListener(realAmountTextWatcher);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.v(TAG, "Inside onOptionsItemSelected Pressed", mDebug);
        // Any action bar item, including Up/Home, asks to cancel
        showCancelMessage(PayBillForm.this, true, false, "hsalanding");
        // Returns true for every item, so no menu action reaches the superclass.
        return true;
    }


}
