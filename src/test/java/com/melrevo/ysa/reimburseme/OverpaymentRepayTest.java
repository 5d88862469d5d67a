/*
 * Drives the overpayment repayment flow under Robolectric: logs into FragmentHost, opens the
 * overpayment alert, then walks through Overpayments, OPRecoveryOptsActivity, TransferFunds,
 * TransferFundsPayment, TransferFundsReview and the confirmation screen. No step is launched by
 * the app itself. Each screen is built from the Intent the previous one started, which is read
 * from the shadow activity, so the tests check both what each screen shows and what it hands over
 * in extras such as previousPage and show_fragment. Tests edit the first user's "info" JSON in
 * place to set up each case, so keepData snapshots it before every test and restoreData puts it
 * back. The helpers chain into one another: review() calls payment(), which calls transferFunds(),
 * which calls tapOverpaymentAlert().
 */
package com.melrevo.ysa.reimburseme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrevo.ysa.reimburseme.fragments.ClaimDetail;
import com.melrevo.ysa.reimburseme.model.Person;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Overpayment repayment as jsmith (INFO2 alert, $75 Health Care FSA overpayment): notice, options, amount, bank account, submit. */
@RunWith(RobolectricTestRunner.class)
public class OverpaymentRepayTest {
    /**
     * A routing number the payment screen accepts. bankAccountChecksShowEachError shows that
     * 011000016 is rejected, so tests that must reach the review use this value.
     */
    private static final String ROUTING = "011000015";
    /**
     * Gson's getAsJsonObject and getAsJsonArray return the live members, so this object is the one
     * the server data holds. Edits made through it change what the app loads at its next login.
     */
    private JsonObject user;
    /**
     * Deep copy of the user's info taken before each test, including changes a test causes
     * indirectly, such as the submitted transfer zeroing totOpmtAt.
     */
    private JsonObject saved;
    /**
     * The FragmentHost from the latest login. Tests come back to it after leaving the notice, to
     * open ClaimDetail on it.
     */
    private FragmentHost host;

    @Before
    public void keepData() {
        // Takes the first client in the data's "clients" array; its users supply the account the
        // tests log in with.
        JsonObject acme = JobTestSupport.pointAppAtStandIn().data().getAsJsonArray("clients").get(0).getAsJsonObject();
        user = acme.getAsJsonArray("users").get(0).getAsJsonObject(); // jsmith
        // Needs a deep copy: the tests mutate nested arrays and objects of info in place, and a
        // plain reference would change along with them.
        saved = info().deepCopy();
    }

    @After
    public void restoreData() {
        // Replaces the whole info member instead of undoing each edit, so added, changed and
        // removed properties all go back at once.
        user.add("info", saved);
    }

    private JsonObject info() {
        return user.getAsJsonObject("info");
    }

    /** Logs in and taps the INFO2 alert on the Alerts list the Accounts header opens. */
    private Intent tapOverpaymentAlert() {
        host = JobTestSupport.loginToHost("jsmith", "Passw0rd1");
        // The alerts header opens the Alerts list; idle lets that fragment change finish before
        // the list is looked up.
        host.findViewById(R.id.alerts_component).performClick();
        JobTestSupport.idle();
        ListView alerts = host.findViewById(R.id.alerts);
        // Builds row 1 with the adapter and clicks it at position 1. The tests depend on the INFO2
        // alert being at that index in this user's data.
        alerts.performItemClick(alerts.getAdapter().getView(1, null, alerts), 1, 1);
        // Returns the Intent the alert started without starting it, so each caller decides how to
        // build the next screen.
        return next(host);
    }

    private static Intent next(Activity a) {
        // Robolectric removes the intent it returns, so a second call yields the next one or null.
        // That is how assertNull(next(a)) proves that nothing else was started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks the target class first, so a wrong route fails with both class names instead of a
        // later cast or lookup error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and makes the activity visible, so views
        // and listeners are ready to click.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static CharSequence error(Activity a, int id) {
        // Returns null when the field has no error set.
        return ((TextView) a.findViewById(id)).getError();
    }

    /** Clicks the view showing this text, as buttons wired by android:onClick have no id. */
    private static void click(View v, String label) {
        // Walks the whole view tree, including hidden views, and clicks every TextView whose text
        // equals the label. If two views share a label, both get clicked.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) v.performClick();
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) click(((ViewGroup) v).getChildAt(i), label);
    }

    private static void click(Activity a, String label) {
        click(a.getWindow().getDecorView(), label);
        // Idles the main looper so work the click posted, such as dialogs or started activities,
        // has run before the test reads it.
        JobTestSupport.idle();
    }

    /** Title and message of the latest alert dialog, which the app puts in a TextView. */
    private static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The app puts the message in a custom TextView rather than setting the dialog message, so
        // it is read from the view. It is joined to the title as "title|message" and trimmed of
        // surrounding whitespace.
        return shadowOf(d).getTitle() + "|" + ((TextView) shadowOf(d).getView()).getText().toString().trim();
    }

    /** The cancel dialog's Yes brings that screen back in a new task with the screens above it cleared. */
    private static void assertBackTo(Class<? extends Activity> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Masking with both flags ignores any other flags on the intent. If only NEW_TASK is set,
        // the masked value differs from both and the assertion fails.
        int both = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(both, intent.getFlags() & both);
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        JobTestSupport.idle();
    }

    private TransferFunds transferFunds() {
        Overpayments notice = start(Overpayments.class, tapOverpaymentAlert());
        notice.findViewById(R.id.status_transfer_funds_button).performClick();
        return start(TransferFunds.class, next(notice));
    }

    private TransferFundsPayment payment() {
        TransferFunds tf = transferFunds();
        // The button is wired by android:onClick and has no id, so it is found by its label.
        click(tf, "Enter Bank Account");
        return start(TransferFundsPayment.class, next(tf));
    }

    private static void fill(TransferFundsPayment p, String institution, int type, String routing, String account, String confirm) {
        ((EditText) p.findViewById(R.id.tf_institution_value)).setText(institution);
        ((Spinner) p.findViewById(R.id.tf_acct_type_spinner)).setSelection(type);
        ((EditText) p.findViewById(R.id.tf_routingText)).setText(routing);
        ((EditText) p.findViewById(R.id.tf_accountNumber)).setText(account);
        ((EditText) p.findViewById(R.id.tf_confirm_account)).setText(confirm);
        JobTestSupport.idle();
    }

    private TransferFundsReview review() {
        TransferFundsPayment p = payment();
        // Spinner index 1 shows as "Checking" on the review. Index 0 counts as no account type at
        // all (see bankAccountChecksShowEachError).
        fill(p, "First Bank", 1, ROUTING, "123456789", "123456789");
        click(p, "Review Transfer");
        return start(TransferFundsReview.class, next(p));
    }

    private static void tap(View link, int... actions) {
        // Each action goes out as its own MotionEvent at x=1, y=1 with meta state 0. Passing DOWN,
        // MOVE and UP makes a full touch gesture for links that react to touches rather than to
        // performClick.
        for (int action : actions) link.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
        JobTestSupport.idle();
    }

    @Test
    public void overpaymentNoticeShowsAmountOwedAndLeadsOn() {
        Intent alert = tapOverpaymentAlert();
        Overpayments notice = start(Overpayments.class, alert);
        // The notice shows the plan and the $75.00 owed both as the plan amount and as the total.
        assertEquals("2026 Health Care FSA", text(notice, R.id.over_payment_plan_text));
        assertEquals("$75.00", text(notice, R.id.over_payment_amount));
        assertEquals("$75.00", text(notice, R.id.total_over_pmt));
        notice.findViewById(R.id.status_transfer_funds_button).performClick();
        // Tapping Transfer Funds on the notice tags the next screen with previousPage
        // "overpayment", which later decides where Cancel returns.
        assertEquals("overpayment", next(notice).getStringExtra("previousPage"));
        notice.findViewById(R.id.see_other_ways_text).performClick();
        assertEquals(OPRecoveryOptsActivity.class.getName(), next(notice).getComponent().getClassName());

        // the app's data is gone (a new process): the notice hands over to SessionExpired
        Person.setInstance(new Person());
        Overpayments again = Robolectric.buildActivity(Overpayments.class, alert).setup().get();
        assertEquals(SessionExpired.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void repaymentOptionsOpenWhatTheyOffer() {
        Overpayments notice = start(Overpayments.class, tapOverpaymentAlert());
        notice.findViewById(R.id.see_other_ways_text).performClick();
        OPRecoveryOptsActivity opts = start(OPRecoveryOptsActivity.class, next(notice));
        // Reached from the notice, the options hide the resubmission choice and offer a new claim.
        assertEquals(View.GONE, opts.findViewById(R.id.resub_claim_info).getVisibility());
        assertEquals(View.VISIBLE, opts.findViewById(R.id.sub_new_info2).getVisibility());
        opts.findViewById(R.id.sub_new_option).performClick();
        assertEquals(SubmitClaimHost.class.getName(), next(opts).getComponent().getClassName());
        opts.findViewById(R.id.paynow_option).performClick();
        Intent pay = next(opts);
        assertEquals(TransferFunds.class.getName(), pay.getComponent().getClassName());
        // Pay Now from the options tags TransferFunds with previousPage "oprecovery_options". That
        // is why Cancel further on returns to the options screen.
        assertEquals("oprecovery_options", pay.getStringExtra("previousPage"));
        TransferFunds tf = start(TransferFunds.class, pay);
        click(tf, "Enter Bank Account");
        TransferFundsPayment payment = start(TransferFundsPayment.class, next(tf));
        payment.findViewById(R.id.tf_cancel_btn).performClick();
        // The positive button confirms the cancel question on the payment screen.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertBackTo(OPRecoveryOptsActivity.class, next(payment));

        // Pay Now on the approved, overpaid claim: its options offer no resubmission
        host.replaceFragment(ClaimDetail.newInstance("260900008-01"), ClaimDetail.TAG);
        JobTestSupport.idle();
        host.findViewById(R.id.status_pay_now_button).performClick();
        opts = start(OPRecoveryOptsActivity.class, next(host));
        assertEquals(View.GONE, opts.findViewById(R.id.resub_claim_info).getVisibility());
    }

    @Test
    public void newClaimOptionNeedsAnOverpaidPlanThatTakesClaimsAndHasBalance() {
        // Health Care has a balance but takes no claims; Dependent Care, overpaid too, takes claims but has no account
        info().getAsJsonArray("planAttributes").get(0).getAsJsonObject().addProperty("canSubmitClaims", "N");
        // Removes the second balance entry, so the Dependent Care plan added below has no account.
        info().getAsJsonArray("balances").remove(1);
        JsonArray overpaid = info().getAsJsonObject("ysaOpmtData").getAsJsonArray("opmtPlanData");
        // Copies the Health Care overpayment entry and gives it plan type DPND, so two plans are
        // overpaid. Neither one both takes claims and has a balance.
        JsonObject dependentCare = overpaid.get(0).getAsJsonObject().deepCopy();
        dependentCare.addProperty("opmtSaaPlanType", "DPND");
        overpaid.add(dependentCare);
        Overpayments notice = start(Overpayments.class, tapOverpaymentAlert());
        notice.findViewById(R.id.see_other_ways_text).performClick();
        OPRecoveryOptsActivity opts = start(OPRecoveryOptsActivity.class, next(notice));
        // With no overpaid plan meeting both conditions, the new-claim option's text is hidden.
        assertEquals(View.GONE, opts.findViewById(R.id.sub_new_info2).getVisibility());
    }

    @Test
    public void suppressedRecoveryBlocksPayNowAndDeniedClaimCanBeResubmitted() {
        // With suppressRcvyCd "Y", Transfer Funds shows the Repayment Exists dialog and starts no
        // transfer screen.
        info().getAsJsonObject("ysaOpmtData").addProperty("suppressRcvyCd", "Y");
        // Gives the second claim a remaining overpayment of 50, which the claim detail opened
        // below needs for its Pay Now.
        info().getAsJsonArray("claims").get(1).getAsJsonObject().addProperty("rmnOpmtAt", 50);
        Overpayments notice = start(Overpayments.class, tapOverpaymentAlert());
        notice.findViewById(R.id.status_transfer_funds_button).performClick();
        assertEquals("Repayment Exists|A repayment of this overpayment has already been submitted.", dialog());
        answer(DialogInterface.BUTTON_POSITIVE);
        // OK on that dialog sends the user back to FragmentHost's accounts fragment.
        assertEquals("accounts", next(notice).getStringExtra("show_fragment"));

        host.replaceFragment(ClaimDetail.newInstance("261000014-01"), ClaimDetail.TAG);
        JobTestSupport.idle();
        host.findViewById(R.id.status_pay_now_button).performClick();
        OPRecoveryOptsActivity opts = start(OPRecoveryOptsActivity.class, next(host));
        opts.findViewById(R.id.paynow_option).performClick();
        assertEquals("Repayment Exists|A repayment of this overpayment has already been submitted.", dialog());
        // While recovery is suppressed, Pay Now on the options screen stops at the dialog and
        // starts nothing.
        assertNull(next(opts));
        assertEquals(View.VISIBLE, opts.findViewById(R.id.resub_claim_info).getVisibility());
        opts.findViewById(R.id.resub_claim_option).performClick();
        Intent resubmit = next(opts);
        assertEquals(SubmitClaimHost.class.getName(), resubmit.getComponent().getClassName());
        // The defaults passed here are the opposite of the expected values, so a missing extra
        // fails the assertion instead of passing by default.
        assertTrue(resubmit.getBooleanExtra("isResubmit", false));
        assertFalse(resubmit.getBooleanExtra("isAddDoc", true));
    }

    @Test
    public void transferFundsTakesFullOrPartialAmount() {
        TransferFunds tf = transferFunds();
        assertEquals("2026 Health Care FSA", text(tf, R.id.over_payment_plan_text));
        // The full-amount option shows the whole $75.00 owed, and the payment header repeats it.
        assertEquals("$75.00", text(tf, R.id.tf_pay_full_amount));
        click(tf, "Enter Bank Account");
        Intent full = next(tf);
        assertEquals("overpayment", full.getStringExtra("previousPage"));
        assertEquals("To transfer $75.00 enter the bank account the funds come from.",
                text(start(TransferFundsPayment.class, full), R.id.tf_payment_header));

        tf.findViewById(R.id.tf_pay_partial_rb).performClick();
        ((EditText) tf.findViewById(R.id.tf_partial_amt)).setText("2500");
        click(tf, "Enter Bank Account");
        assertEquals("To transfer $25.00 enter the bank account the funds come from.",
                text(start(TransferFundsPayment.class, next(tf)), R.id.tf_payment_header));
    }

    @Test
    public void partialAmountIsTypedAsCentsAndMustBeAboveZeroAndWithinWhatIsOwed() {
        TransferFunds tf = transferFunds();
        EditText amount = tf.findViewById(R.id.tf_partial_amt);
        // The amount field stays disabled until the partial option is chosen.
        assertFalse(amount.isEnabled());
        tf.findViewById(R.id.tf_pay_partial_rb).performClick();
        assertTrue(amount.isEnabled());
        amount.setText("1");
        // Each digit shifts in from the right as cents: 1 gives 0.01, appending 2 gives 0.12,
        // appending 3456 gives 1,234.56 with a grouping comma.
        assertEquals("0.01", amount.getText().toString());
        amount.append("2");
        assertEquals("0.12", amount.getText().toString());
        amount.append("3456");
        assertEquals("1,234.56", amount.getText().toString());
        // Empty input, zero and 7501 (that is $75.01, one cent over the $75.00 owed) are each
        // refused with the same dialog, and no screen is started.
        for (String typed : new String[] {"", "0", "7501"}) {
            amount.setText(typed);
            click(tf, "Enter Bank Account");
            // The typed value is the assertion message, so a failure names the input that got
            // through.
            assertEquals(typed, "Invalid Amount|Enter an amount above $0.00 and no more than the amount owed.", dialog());
            assertNull(next(tf));
        }
        // Exactly the amount owed, 7500 cents, is accepted, so the upper bound is inclusive.
        amount.setText("7500");
        click(tf, "Enter Bank Account");
        assertEquals(TransferFundsPayment.class.getName(), next(tf).getComponent().getClassName());
        tf.findViewById(R.id.tf_pay_full_rb).performClick();
        // Switching back to the full amount clears the field to 0.00 and disables it again.
        assertEquals("0.00", amount.getText().toString());
        assertFalse(amount.isEnabled());
    }

    @Test
    public void bankAccountScreenFillsTheTransfer() {
        TransferFundsReview review = review();
        assertEquals("$75.00", text(review, R.id.tf_payment_amt_value));
        assertEquals("First Bank", text(review, R.id.tf_institution_value));
        assertEquals("Checking", text(review, R.id.tf_acct_type_value));
        assertEquals(ROUTING, text(review, R.id.tf_routing_value));
        // For account number 123456789 the review shows only the last four digits, after five
        // asterisks.
        assertEquals("*****6789", text(review, R.id.tf_account_value));
        assertEquals("overpayment", review.getIntent().getStringExtra("previousPage"));
        click(review, "Make Changes");
        // Make Changes finishes the review itself rather than starting another activity.
        assertTrue(review.isFinishing());
    }

    @Test
    public void bankAccountChecksShowEachError() {
        TransferFundsPayment p = payment();
        click(p, "Review Transfer");
        // Review Transfer with every field empty reports missing information before any format
        // check.
        assertEquals("Information Required|Please complete all fields.", dialog());
        // all filled in, the routing number wrong: the review names the field
        fill(p, "First Bank", 1, "011000016", "12345", "12345");
        click(p, "Review Transfer");
        assertEquals("Invalid Information|Please correct the fields marked in error.", dialog());
        assertEquals("Routing Number is invalid. Try Again.", error(p, R.id.tf_routingText).toString());

        // each field is checked as the user leaves it
        EditText routing = p.findViewById(R.id.tf_routingText), account = p.findViewById(R.id.tf_accountNumber);
        EditText confirm = p.findViewById(R.id.tf_confirm_account);
        // The "&" in the institution is not allowed, "123-45" holds a dash, and the confirmation
        // doesn't match the account number.
        fill(p, "Bank & Trust", 2, "011000016", "123-45", "12345");
        // The focus listeners are called directly with hasFocus false, to act as the user leaving
        // each field.
        for (EditText field : new EditText[] {routing, account, confirm}) field.getOnFocusChangeListener().onFocusChange(field, false);
        assertEquals("The special character you entered is not allowed.", error(p, R.id.tf_institution_value).toString());
        assertEquals("Routing Number is invalid. Try Again.", error(p, R.id.tf_routingText).toString());
        // While the routing number is invalid, its image beside the field stays invisible; it
        // becomes visible at the next valid check.
        assertEquals(View.INVISIBLE, p.findViewById(R.id.tf_routingText_img).getVisibility());
        assertEquals("Account Number is invalid. Try Again.", error(p, R.id.tf_accountNumber).toString());
        assertEquals("Account Numbers do not match. Try again.", error(p, R.id.tf_confirm_account).toString());
        // A dash in the confirmation gets the format message instead of the mismatch message.
        confirm.setText("12345-6");
        confirm.getOnFocusChangeListener().onFocusChange(confirm, false);
        assertEquals("Confirm Account Number is invalid. Try Again.", error(p, R.id.tf_confirm_account).toString());
        click(p, "Review Transfer");
        assertEquals("Invalid Information|Please correct the fields marked in error.", dialog());

        // Now only the institution's "&" is left, and it alone still blocks the review.
        fill(p, "Bank & Trust", 2, ROUTING, "12345", "12345");
        routing.getOnFocusChangeListener().onFocusChange(routing, false);
        assertEquals(View.VISIBLE, p.findViewById(R.id.tf_routingText_img).getVisibility());
        click(p, "Review Transfer");
        assertEquals("Invalid Information|Please correct the fields marked in error.", dialog());
        // Account type index 0 counts as an empty field, so the dialog reports missing information
        // rather than invalid information.
        fill(p, "Bank and Trust", 0, ROUTING, "12345", "12345");
        click(p, "Review Transfer");
        assertEquals("Information Required|Please complete all fields.", dialog());
        // Touching the spinner while no type is chosen shows a toast asking for an account type.
        tap(p.findViewById(R.id.tf_acct_type_spinner), MotionEvent.ACTION_DOWN);
        assertEquals("An Account Type must be selected.", ShadowToast.getTextOfLatestToast());
        assertNull(next(p));
        // A readable institution and account type 3 pass every check, and the review starts.
        fill(p, "Bank and Trust", 3, ROUTING, "12345", "12345");
        click(p, "Review Transfer");
        assertEquals(TransferFundsReview.class.getName(), next(p).getComponent().getClassName());
    }

    @Test
    public void reviewSubmitsTransferAndShowsConfirmation() {
        TransferFundsReview review = review();
        review.findViewById(R.id.tf_auth_transfer_cb).performClick();
        click(review, "Submit Transfer");
        // The submission finishes off the main looper, so the test polls until the review has
        // started its next activity.
        JobTestSupport.waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
        Intent done = next(review);
        assertEquals("transferfunds", done.getStringExtra("show_fragment"));
        // The server data now owes nothing: totOpmtAt is 0, within a tolerance of 0.001.
        assertEquals(0.0, info().getAsJsonObject("ysaOpmtData").get("totOpmtAt").getAsDouble(), 0.001);

        FragmentHost confirmation = start(FragmentHost.class, done);
        View accountsLink = confirmation.findViewById(R.id.tf_submitted__accounts_page_link);
        // The accounts link reacts to a full touch gesture, so DOWN, MOVE and UP are dispatched.
        tap(accountsLink, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertEquals("accounts", next(confirmation).getStringExtra("show_fragment"));
        // The tap started exactly one activity.
        assertNull(next(confirmation));
        // Back returns to the notice, now built from the reloaded data: nothing is owed
        confirmation.onBackPressed();
        assertEquals("$0.00", text(start(Overpayments.class, next(confirmation)), R.id.total_over_pmt));
        tap(confirmation.findViewById(R.id.tf_submitted_log_off_link), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        // Log off shows a DialogFragment tagged "logout_alert"; its positive button starts Login
        // once the asynchronous logout work completes.
        DialogFragment logOff = (DialogFragment) confirmation.getSupportFragmentManager().findFragmentByTag("logout_alert");
        ((AlertDialog) logOff.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobTestSupport.waitFor(() -> shadowOf(confirmation).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), next(confirmation).getComponent().getClassName());
    }

    @Test
    public void submitNeedsTheAuthorisationBoxAndReportsFailures() {
        TransferFundsReview review = review();
        click(review, "Submit Transfer");
        // Submitting without the authorisation box ticked stops at a dialog before any network
        // check.
        assertEquals("Selection Required|Please check the box to authorize the transfer.", dialog());
        review.findViewById(R.id.tf_auth_transfer_cb).performClick();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be put back once the offline case has been checked.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, Submit shows the No Internet Connection dialog instead of
        // sending.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(review, "Submit Transfer");
        assertEquals("No Internet Connection|You no longer have an internet connection. Try again when connected.", dialog());
        // Restores the saved network so the next submission reaches the server.
        shadowOf(cm).setActiveNetworkInfo(network);

        info().getAsJsonObject("ysaOpmtData").addProperty("totOpmtAt", 0); // repaid meanwhile: the server refuses
        click(review, "Submit Transfer");
        // String.valueOf turns a null title into the text "null", so the condition never throws
        // while no dialog has a title.
        JobTestSupport.waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).startsWith("Request")); // after the progress dialog
        assertEquals("Request Can't Be Completed|We're having technical difficulties. Please try again later.", dialog());
        // A refused transfer starts no activity.
        assertNull(next(review));

        // the app's data is gone (a new process): the restored review opens and still asks for the box
        Person.setInstance(new Person());
        // Rebuilds the review from its own intent after the singleton is emptied; the
        // authorisation check still runs first.
        TransferFundsReview restored = Robolectric.buildActivity(TransferFundsReview.class, review.getIntent()).setup().get();
        click(restored, "Submit Transfer");
        assertEquals("Selection Required|Please check the box to authorize the transfer.", dialog());
    }

    @Test
    public void cancelOnEachStepAsksFirst() {
        Overpayments notice = start(Overpayments.class, tapOverpaymentAlert());
        notice.findViewById(R.id.status_transfer_funds_button).performClick();
        // Keeps the controller, not just the activity, so the test can pass window focus and
        // recreate TransferFunds.
        ActivityController<TransferFunds> tf = Robolectric.buildActivity(TransferFunds.class, next(notice)).setup();
        tf.get().findViewById(R.id.tf_cancel_btn).performClick();
        assertEquals("Are you sure you want to cancel?|You will lose all the information you entered.", dialog());
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Remembers the dialog that was answered, so the check after recreate can prove that no
        // new dialog was shown.
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        tf.windowFocusChanged(true); // as on a device, the closed dialog hands the focus back
        tf.recreate(); // e.g. turning the device: the answered question is not asked again
        assertEquals(asked, ShadowAlertDialog.getLatestAlertDialog());
        click(tf.get(), "Enter Bank Account");
        TransferFundsPayment p = start(TransferFundsPayment.class, next(tf.get()));
        // Back on TransferFunds asks the same cancel question, and Yes finishes it.
        tf.get().onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(tf.get().isFinishing());

        // The payment screen started before TransferFunds finished is still used here to reach the
        // review.
        fill(p, "First Bank", 2, ROUTING, "12345", "12345");
        click(p, "Review Transfer");
        TransferFundsReview review = start(TransferFundsReview.class, next(p));
        for (Activity step : new Activity[] {p, review}) {
            step.findViewById(R.id.tf_cancel_btn).performClick();
            assertEquals("Are you sure you want to cancel?|You will lose all the information you entered.", dialog());
            answer(DialogInterface.BUTTON_POSITIVE);
            // Both steps came from the notice (previousPage "overpayment"), so Yes on Cancel
            // brings Overpayments back with NEW_TASK and CLEAR_TOP and finishes the step.
            assertBackTo(Overpayments.class, next(step));
            assertTrue(step.isFinishing());
        }
    }
}
