package com.melrevo.ysa.reimburseme;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.interfaces.TitleChanger;
import com.melrevo.ysa.reimburseme.model.Contribution;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.CreditCardUtil;
import com.melrevo.ysa.reimburseme.util.CurrencyUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;

import java.text.SimpleDateFormat;

/*
 * This class allows for users to review their contribution before they hit
 * the final submit. It is an easy refresher page that allows for the user to
 * manage the information about their health savings account.
 */
public class ContribReview extends AnalyticsActivity implements TitleChanger {

    public static final String TAG = "ReviewContribution";

    public static final String TITLE = "Review Contribution";

    /**
     * Set from the launching intent in onCreate, then read by getApplyYear and submitContribution.
     */
    private Contribution contribution;

    private static final boolean mDebug = false;

    /**
     * This methid is the standard Android onCreate() method and is the entry
     * point for the activity.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contrib_review);

        // enable home button as action menu
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //check if session is active
        Person person = Person.getInstance();
        // An expired session hands off and returns before the extra is read or any view is filled
        // in.
        if (!SessionManagerUtil.isSessionActive(person)) {
            SessionManagerUtil.sessionExpired(ContribReview.this);
            return;
        }
        changeTitle(TITLE);

        // pageView tracking
        trackPageView("HSA Contribution: Summary");

        // get the contribution object that we are either creating or modifying
        Intent intent = this.getIntent();
        // The extra key must stay "contribution", the key ContributionForm uses when it starts
        // this screen.
        contribution = ((Contribution) intent.getSerializableExtra("contribution"));

        // setup all of the attributes with the contributions content
        TextView fromValue = (TextView) findViewById(R.id.from_value);
        fromValue.setText(contribution.getBankAccountNickname());
        TextView fromValue2 = (TextView) findViewById(R.id.from_value2);
        // The account id is passed through maskNumberWithStars with a count of 4, in the same way
        // the form displays it.
        fromValue2.setText(contribution.getBankAccountType() + " (" +
                CreditCardUtil.maskNumberWithStars(contribution.getBankAccountId(), 4) + ")");

        TextView applyValue = (TextView) findViewById(R.id.apply_value);
        applyValue.setText(getApplyYear());
        TextView amountValue = (TextView) findViewById(R.id.amount_value);
        amountValue.setText(CurrencyUtil.formatAsCurrency(contribution.getAmount()));
        TextView dateValue = (TextView) findViewById(R.id.date_value);
        dateValue.setText(DateUtil.formatAsDate(contribution.getXferDate()));

        // setup the on click listener for the info icon
        ImageView infoButton = (ImageView) findViewById(R.id.info_img);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext().getApplicationContext(), WebViewport.class);
                // A nonzero money market balance opens the money market variant of the deposit
                // info page. A zero balance opens the plain one.
                if (Person.getInstance().getHsaAccounts().getMoneyMarketBal().doubleValue() != 0.0) {
                    intent.putExtra("AssetsPage", AssetPages.HSA_DEPOSIT_MM_INFO);
                } else {
                    intent.putExtra("AssetsPage", AssetPages.HSA_DEPOSIT_INFO);
                }
                startActivity(intent);
            }
        });

        ImageView provInfoButton = findViewById(R.id.umb_prov_img);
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
     * This method takes the transfer date that was inputted by the user and
     * then determines the year in which the contribution should be applied to.
     * @return the year that the contribution should be applied in.
     */
    public String getApplyYear() {
        // The year comes from the transfer date, not from today. A prior-year contribution moves
        // it back by one, so a transfer in year Y is shown as applying to Y - 1.
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        int applyYear = Integer.parseInt(DateUtil.formatDate(contribution.getXferDate(), format));
        // This flag is set in ContributionForm only when the user chose the prior year from its
        // year drop-down.
        if (contribution.isPriorYearContribution()) {
            applyYear -= 1;
        }
        return Integer.toString(applyYear);
    }

    /**
     * When the home button in the action bar is pressed the activity is
     * finished; every other menu item is passed on to the default handling.
     * @param item is the menu item that was actually pressed
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.v(TAG, "Inside onOptionsItemSelected Pressed", mDebug);
        int id = item.getItemId();
        // Only the home button finishes here, which returns to the form that started this screen.
        // Any other item goes to the default handling.
        if(id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * this method performs the default back handling and finishes the activity
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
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
        // The span runs from 0 to the full length so the whole title is white. A null title leaves
        // the current title as it is.
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
        getSupportActionBar().setTitle(s);
    }

    /**
     * This method is related to the cancel button, it will actually display a
     * message box which can either cancel the current change or allow the
     * person to continue with their action.
     * @param view is the view that was pressed (ie. a button)
     */
    public void cancelFunction(View view) {
        // Same flags and "hsalanding" target as the form's cancel, so both screens cancel the same
        // way.
        showCancelMessage(this, true, false, "hsalanding");
    }

    /**
     * when the submit button is pressed the new page that should be displayed
     * is the confirmation screen, no other changes or logic should be added
     * to this method
     * @param view is the view that was pressed
     */
    public void submitContribution(View view) {
        Intent confirmIntent = new Intent(this, ContribConfirm.class);
        // The contribution read in onCreate is passed on under the same "contribution" key.
        confirmIntent.putExtra("contribution", contribution);
        startActivity(confirmIntent);
    }

    /**
     * This method will setup a contribution with sample data for testing
     * purposes.
     */
    public void getTestData() {
        contribution = new Contribution();
        contribution.setBankAccountType("Checking");
        contribution.setBankBankId("Bank of America");
        contribution.setBankAccountId("123456789");
        contribution.setHsaBankId("Health Saving Account");
        contribution.setHsaAccountId("123456");
        contribution.setHsaAccountType("Health Saving Deposit Acc..");
        contribution.setXferDate(DateUtil.getCurrentDate());
        contribution.setAmount(470.00);
    }
}
