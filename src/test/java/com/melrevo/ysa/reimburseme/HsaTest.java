/*
 * Drives the HSA screens end to end under Robolectric against JobTestSupport's server. The screens
 * covered are the landing page with its balances, paying a bill through SelectPayee, getting
 * reimbursed, making contributions and recent activity. The tests then cover the forms' field
 * rules and how server, session and gateway failures are shown. Every flow starts from landing(),
 * which logs in, taps the HSA row in Accounts and waits for the landing's progress fragment to go.
 * After that the tests follow each started intent with next() and act through fill, select and
 * tap. The whole server data tree is deep-copied before each test and its top-level members
 * written back after, because submissions change balances and activity lists in place.
 */
package com.melrevo.ysa.reimburseme;

import static com.melrevo.ysa.reimburseme.JobTestSupport.info;
import static com.melrevo.ysa.reimburseme.JobTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrevo.ysa.reimburseme.activity.HsaAccountLanding;
import com.melrevo.ysa.reimburseme.activity.ReviewActivity;
import com.melrevo.ysa.reimburseme.activity.SelectPayee;
import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.http.BenapiClient;
import com.melrevo.ysa.reimburseme.model.Account;
import com.melrevo.ysa.reimburseme.model.PayeeAcctViewSelectInfo;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.impl.client.BasicCookieStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** HSA jobs: landing, pay a bill, get reimbursed, contribute, recent activity; then their rules. */
@RunWith(RobolectricTestRunner.class)
public class HsaTest {
    /**
     * Deep copy of the server's whole data tree, taken before each test.
     */
    private JsonObject saved;

    @Before
    public void keepData() {
        saved = JobTestSupport.pointAppAtStandIn().data().deepCopy();
    }

    @After
    public void restoreData() {
        // Puts back every top-level member that was saved, replacing whatever the test left under
        // those keys.
        for (String k : saved.keySet()) server.data().add(k, saved.get(k));
    }

    @Test
    public void landingShowsBalancesFetchesProfileAndOpensPages() {
        hsaBalances("jsmith").addProperty("depositAccountBal", 1900);
        hsaBalances("jsmith").addProperty("moneyMarketBal", 500);
        int before = server.requests().size();
        HsaAccountLanding landing = landing("jsmith", "Passw0rd1");
        assertEquals("Balances as of " + DateUtil.formatAsDate(new Date()), text(landing, R.id.hsa_as_of_date));
        // The available balance is the sum of the two set above: 1900 + 500 = 2400. The
        // year-to-date figure of 1200 comes from the data as it stands.
        assertEquals("$1,900.00 $500.00 $2,400.00 $1,200.00", text(landing, R.id.hsa_deposit_txt) + " "
                + text(landing, R.id.hsa_mm_text) + " " + text(landing, R.id.hsa_available_bal_text) + " " + text(landing, R.id.hsa_ytd_text));
        landing.findViewById(R.id.hsa_info_alert).performClick();
        assertEquals(AssetPages.HSA_DEPOSIT_MM_INFO, shadowOf(landing).getNextStartedActivity().getSerializableExtra("AssetsPage"));
        List<String> calls = server.requests().subList(before, server.requests().size());
        // For an enrolled user the landing fetches the account list and never calls the enrollment
        // service.
        assertTrue(calls.contains("YSA/hsaAccountsList.json") && !calls.contains("YSA/umbEnrollment.json"));
        landing.findViewById(R.id.hsa_paybill_layout).performClick();
        next(landing, SelectPayee.class);
    }

    @Test
    public void notEnrolledUserIsEnrolledAndAFailureShowsTheCantCompleteDialog() {
        FragmentHost host = JobTestSupport.loginToHost("mjones", "Secret#22");
        JsonObject tx = info("mjones").getAsJsonObject("thrdPtyTxInfo");
        // This zip code makes the enrollment call fail with ENR0002. The contribute tap then shows
        // the dialog and starts nothing.
        tx.addProperty("hsaZipCode", "00000");
        HsaAccountLanding landing = landing(host);
        landing.findViewById(R.id.hsa_contribute_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Request Can't Be Completed", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("(Error Code:ENR0002)"));
        assertTrue(shadowOf(landing).getNextStartedActivity() == null);

        tx.addProperty("hsaZipCode", "94105");
        // Reuses the logged-in host. With a valid zip the new landing enrolls the user, and the
        // server records thrdPtyTxCd "Y".
        HsaAccountLanding again = landing(host);
        assertEquals("Y", tx.get("thrdPtyTxCd").getAsString());
        again.findViewById(R.id.hsa_contribute_layout).performClick();
        ContributionForm form = next(again, ContributionForm.class);
        assertEquals("Main Checking", text(form, R.id.transfer_from_value));
    }

    @Test
    public void payBillSubmitsThePaymentAndShowsItsConfirmation() {
        HsaAccountLanding landing = landing("jsmith", "Passw0rd1");
        PayBillForm form = payBillForm(landing);
        assertEquals("City Dental Group\nDentist (*****5210)", text(form, R.id.payee_value));
        // The amount is typed as digits that count cents, so "12550" shows as $125.50.
        fill(form, R.id.amt_value, "12550", 0);
        tap(form, "Next");
        ReviewActivity review = next(form, ReviewActivity.class);
        assertEquals("$125.50", text(review, R.id.amount_value));
        review.findViewById(R.id.review_cancel_btn).performClick();
        AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cancel This Transaction?", shadowOf(cancel).getTitle().toString());
        // The negative answer keeps the review open, so the submit below still runs.
        cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        review.findViewById(R.id.review_submit_btn).performClick();
        JobTestSupport.waitFor(() -> review.findViewById(R.id.review_payment_submitted_layout).isShown());
        assertTrue(text(review, R.id.payment_submitted_confirm_label).matches("Your confirmation number is \\d+\\."));
        // The available balance starts at 2400 and loses the payment: 2400 - 125.50 = 2274.50.
        assertEquals(2274.5, hsaBalances("jsmith").get("availableBal").getAsDouble(), 0.001);
        review.findViewById(R.id.review_done_btn).performClick();
        assertBackToLanding(shadowOf(review).getNextStartedActivity());
    }

    @Test
    public void getReimbursedTransfersFromTheHsaToTheChosenAccount() {
        HsaAccountLanding landing = landing("jsmith", "Passw0rd1");
        landing.findViewById(R.id.hsa_reimburseme_layout).performClick();
        GetReimbursedForm form = next(landing, GetReimbursedForm.class);
        assertEquals("Get Reimbursed", form.getSupportActionBar().getTitle().toString());
        Spinner banks = form.findViewById(R.id.bank_spinner);
        // Three entries: the "Select an account" prompt at position 0 and two bank accounts after
        // it.
        assertEquals(3, banks.getCount());
        assertEquals("Select an account", ((TextView) banks.getSelectedView()).getText().toString());
        select(banks, 2);
        fill(form, R.id.amt_value, "5000", 0);
        tap(form, "Next");
        ReimburseReviewActivity review = next(form, ReimburseReviewActivity.class);
        assertEquals("Rainy Day Savings", text(review, R.id.reimb_to_value));
        assertEquals("SAVINGS (******7654)", text(review, R.id.reimb_to_acct_value));
        assertEquals("$50.00", text(review, R.id.reimb_amount_value));
        review.findViewById(R.id.reimb_review_submit_btn).performClick();
        JobTestSupport.waitFor(() -> review.findViewById(R.id.ll_submitted_successful).isShown());
        assertTrue(text(review, R.id.tv_conf_num).matches("Your confirmation number is \\d+\\."));
        JsonObject act = info("jsmith").getAsJsonObject("hsaActivities").getAsJsonArray("hsaActivity").get(0).getAsJsonObject();
        assertEquals("Reimbursement to Rainy Day Savings", act.get("activityDesc").getAsString());
        // "5000" cents is $50.00, logged as a negative amount on the newest activity entry.
        assertEquals(-50.0, act.get("activityAt").getAsDouble(), 0.001);
        review.findViewById(R.id.reimb_submitted_done_btn).performClick();
        assertBackToLanding(shadowOf(review).getNextStartedActivity());
    }

    @Test
    public void contributeTransfersToTheHsaAndShowsTheConfirmation() {
        HsaAccountLanding landing = landing("jsmith", "Passw0rd1");
        ContributionForm form = contributionForm(landing, 1);
        ContribReview review = next(form, ContribReview.class);
        assertEquals("Everyday Checking", text(review, R.id.from_value));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), text(review, R.id.apply_value));
        assertEquals("$100.00", text(review, R.id.amount_value));
        tap(review, "Submit Contribution");
        ContribConfirm confirm = next(review, ContribConfirm.class);
        JobTestSupport.waitFor(() -> confirm.findViewById(R.id.review_payment_submitted_layout).isShown());
        assertTrue(text(confirm, R.id.payment_submitted_confirm_label).matches("Your confirmation number is \\d+\\."));
        // The contribution adds $100.00 to the year-to-date total: 1200 + 100 = 1300.
        assertEquals(1300.0, hsaBalances("jsmith").get("ytdContributionBal").getAsDouble(), 0.001);
    }

    @Test
    public void recentActivityListsRowsWithHeaderAndFooterOrTheEmptyText() {
        HsaAccountLanding landing = landing("jsmith", "Passw0rd1");
        landing.findViewById(R.id.hsa_recent_activity).performClick();
        RecentActivity recent = next(landing, RecentActivity.class);
        ListView list = recent.findViewById(R.id.recent_activity_list);
        assertEquals(5, list.getCount());
        // Builds the row view at adapter position 2 directly to read its amount and description.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("-$45.20", text(row, R.id.act_amt));
        assertEquals("YSA Card - Lakeside Pharmacy", text(row, R.id.act_desc));
        assertEquals("Recent Activity: Last 90 days", text(recent, R.id.activity_header_text));
        assertTrue(recent.findViewById(R.id.activity_footer_debit_card).isShown());

        // An empty activity array for the other user makes the list show the empty view instead.
        info("mjones").getAsJsonObject("hsaActivities").add("hsaActivity", new JsonArray());
        landing = landing("mjones", "Secret#22");
        landing.findViewById(R.id.hsa_recent_activity).performClick();
        recent = next(landing, RecentActivity.class);
        assertEquals("You have no activity in the last 60 days.", text(recent, android.R.id.empty));
        assertTrue(recent.findViewById(android.R.id.empty).isShown());
    }

    @Test
    public void formsCheckAmountDateAccountAndBalance() {
        HsaAccountLanding landing = landing("jsmith", "Passw0rd1");
        PayBillForm pay = payBillForm(landing);
        tap(pay, "Next");
        assertRequired(pay);
        assertEquals("An amount must be entered.", error(pay, R.id.amt_value));
        assertEquals("A date must be entered.", error(pay, R.id.date_value));
        // Typing the amount sets the field error, which the test then reads.
        fill(pay, R.id.amt_value, "0", 0);
        tap(pay, "Next");
        assertEquals("The amount entered must be greater than zero.", error(pay, R.id.amt_value));
        // "300000" is $3,000.00, more than the 2400 available. The error is checked before Next is
        // tapped, so it is set while the form is filled in.
        fill(pay, R.id.amt_value, "300000", 0);
        assertEquals("Insufficient funds. Enter a lower amount.", error(pay, R.id.amt_value));
        tap(pay, "Next");
        assertStopped(pay, "Invalid Information");
        // The same amount dated one day later passes to review, so only a payment dated on the
        // picker's first day is checked against the balance.
        fill(pay, R.id.amt_value, "300000", 1);
        tap(pay, "Next");
        next(pay, ReviewActivity.class);

        landing.findViewById(R.id.hsa_reimburseme_layout).performClick();
        GetReimbursedForm reimb = next(landing, GetReimbursedForm.class);
        // Amount and date are filled but no account is chosen, so Next is refused as required.
        fill(reimb, R.id.amt_value, "5000", 0);
        tap(reimb, "Next");
        assertRequired(reimb);
        select(reimb.findViewById(R.id.bank_spinner), 1);
        fill(reimb, R.id.amt_value, "0", 0);
        assertEquals("The amount entered must be greater than zero.", error(reimb, R.id.amt_value));
        fill(reimb, R.id.amt_value, "300000", 0);
        tap(reimb, "Next");
        assertEquals("Insufficient funds. Enter a lower amount.", error(reimb, R.id.amt_value));
        assertStopped(reimb, "Invalid Information");
        fill(reimb, R.id.amt_value, "300000", 1);
        tap(reimb, "Next");
        next(reimb, ReimburseReviewActivity.class);

        landing.findViewById(R.id.hsa_contribute_layout).performClick();
        // A controller is kept so the same form can be recreated below.
        ActivityController<ContributionForm> asked = Robolectric.buildActivity(ContributionForm.class, shadowOf(landing).getNextStartedActivity()).setup();
        asked.get().onBackPressed();
        AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
        cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        JobTestSupport.idle();
        asked.windowFocusChanged(true); // as on a device, the closed dialog hands the focus back
        asked.recreate(); // e.g. turning the device: the answered question is not asked again
        // After recreate the latest dialog is still the answered one, which shows the question was
        // not asked again.
        assertEquals(cancel, ShadowAlertDialog.getLatestAlertDialog());
        // Bank position 0 is the spinner prompt, so the form refuses as required.
        ContributionForm contrib = contributionForm(landing, 0);
        assertRequired(contrib);
        Spinner from = contrib.findViewById(R.id.transfer_from_spinner);
        select(from, 1);
        // Returning to the prompt after a real choice shows a toast instead of a dialog.
        select(from, 0);
        assertEquals("An Account Type must be selected.", ShadowToast.getTextOfLatestToast());
        select(from, 2);
        tap(contrib, "Next");
        next(contrib, ContribReview.class);
    }

    @Test
    public void contributionOffersThePriorYearOnlyBeforeTheAprilCutOff() {
        HsaAccountLanding landing = landing("jsmith", "Passw0rd1");
        // Each pair is the current date to set on Person and whether the apply-to row is visible
        // ("V") or gone ("G") on a fresh form opened from that date.
        String[][] cases = {{"04-18-2017", "V"}, {"04-19-2017", "G"}, {"04-16-2018", "G"}, {"04-15-2018", "V"}};
        ContributionForm form = null;
        for (String[] c : cases) {
            Person.getInstance().setCurrentDate(DateUtil.createDate(c[0]));
            landing.findViewById(R.id.hsa_contribute_layout).performClick();
            form = next(landing, ContributionForm.class);
            // The date string serves as the failure message, so a failed case names its date.
            assertEquals(c[0], c[1].equals("V"), form.findViewById(R.id.row_apply_to).isShown());
        }
        // Position 1 of dt_value picks the prior year, which the review then shows.
        select(form.findViewById(R.id.dt_value), 1);
        select(form.findViewById(R.id.transfer_from_spinner), 1);
        fill(form, R.id.amount_value, "10000", 0);
        tap(form, "Next");
        ContribReview review = next(form, ContribReview.class);
        assertEquals("2017", text(review, R.id.apply_value));
        tap(review, "Submit Contribution");
        ContribConfirm confirm = next(review, ContribConfirm.class);
        JobTestSupport.waitFor(() -> confirm.findViewById(R.id.review_payment_submitted_layout).isShown());
        JsonObject act = info("jsmith").getAsJsonObject("hsaActivities").getAsJsonArray("hsaActivity").get(0).getAsJsonObject();
        // The prior-year choice is stored with its own transaction code on the newest activity.
        assertEquals("PC", act.get("activityTrnsCd").getAsString());
    }

    @Test
    public void failuresShowTheServersCodeWithTheOverrideOrGenericText() {
        HsaAccountLanding landing = landing("jsmith", "Passw0rd1");
        PayBillForm pay = payBillForm(landing);
        // The amount is over the balance and dated a day later, so the form lets it through and
        // the server refuses it with 52015.
        fill(pay, R.id.amt_value, "300000", 1);
        tap(pay, "Next");
        ReviewActivity review = next(pay, ReviewActivity.class);
        review.findViewById(R.id.review_submit_btn).performClick();
        JobTestSupport.waitFor(() -> review.findViewById(R.id.review_payment_failed_layout).isShown());
        assertEquals("Your Health Savings Account doesn't have enough funds for this transaction. (Error Code: 52015)",
                text(review, R.id.payment_failed_subheader_label));
        // Raising the balance lets the retry on the same review succeed.
        hsaBalances("jsmith").addProperty("availableBal", 5000);
        review.findViewById(R.id.review_submit_btn_retry).performClick();
        JobTestSupport.waitFor(() -> review.findViewById(R.id.review_payment_submitted_layout).isShown());

        landing.findViewById(R.id.hsa_reimburseme_layout).performClick();
        GetReimbursedForm reimb = next(landing, GetReimbursedForm.class);
        select(reimb.findViewById(R.id.bank_spinner), 1);
        fill(reimb, R.id.amt_value, "5000", 0);
        tap(reimb, "Next");
        ReimburseReviewActivity reimbReview = next(reimb, ReimburseReviewActivity.class);
        // Setting the HSA account number to "0" makes the server refuse the reimbursement with
        // 52019.
        info("jsmith").getAsJsonObject("thrdPtyTxInfo").addProperty("hsaAcctNmbr", "0");
        reimbReview.findViewById(R.id.reimb_review_submit_btn).performClick();
        JobTestSupport.waitFor(() -> reimbReview.findViewById(R.id.ll_submission_failed).isShown());
        assertEquals("The account information for this transaction is invalid. (Error Code: 52019)",
                text(reimbReview, R.id.tv_failed_err_msg));

        ContributionForm contrib = contributionForm(landing, 1);
        ContribReview contribReview = next(contrib, ContribReview.class);
        tap(contribReview, "Submit Contribution");
        // The session is cleared after Submit is tapped but before the confirm screen is built, so
        // the request ContribConfirm sends while starting up goes out without a session and fails
        // with NOSESSION.
        BenapiClient.setCookieStore(new BasicCookieStore());
        ContribConfirm confirm = next(contribReview, ContribConfirm.class);
        JobTestSupport.waitFor(() -> confirm.findViewById(R.id.review_payment_failed_layout).isShown());
        assertEquals("We couldn't complete your request. Please try again later. (Error Code: NOSESSION)",
                text(confirm, R.id.payment_failed_subheader_label));
        confirm.onBackPressed();
        assertBackToLanding(shadowOf(confirm).getNextStartedActivity());
        // Cancel followed by Yes leads back to the landing just as the back press did.
        tap(confirm, "Cancel");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobTestSupport.idle();
        assertBackToLanding(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void aGatewaysOwnAnswerShowsTheFailedPanel() throws IOException {
        HsaAccountLanding landing = landing("jsmith", "Passw0rd1");
        PayBillForm pay = payBillForm(landing);
        fill(pay, R.id.amt_value, "1000", 0);
        tap(pay, "Next");
        ReviewActivity review = next(pay, ReviewActivity.class);
        ContribReview contribReview = next(contributionForm(landing, 1), ContribReview.class);
        // A one-element array so the handler lambda sees the body replaced below while the server
        // runs.
        String[] page = {"<html><body>502 Bad Gateway</body></html>"};
        // Port 0 lets the system pick a free port, which is then read from getAddress().
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", ex -> {
            byte[] body = page[0].getBytes();
            ex.sendResponseHeaders(502, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        gateway.start();
        // Sends the client's requests through the local server, so every call gets its 502 page
        // back instead of reaching JobTestSupport's server.
        BenapiClient.setProxy("127.0.0.1", gateway.getAddress().getPort());
        try {
            review.findViewById(R.id.review_submit_btn).performClick();
            JobTestSupport.waitFor(() -> review.findViewById(R.id.review_payment_failed_layout).isShown());
            tap(contribReview, "Submit Contribution");
            ContribConfirm confirm = next(contribReview, ContribConfirm.class);
            JobTestSupport.waitFor(() -> confirm.findViewById(R.id.review_payment_failed_layout).isShown());
            assertTrue(review.findViewById(R.id.review_payment_failed_layout).isShown() && confirm.findViewById(R.id.review_payment_failed_layout).isShown());

            page[0] = "{\"message\":\"Service Unavailable\"}"; // JSON without a status
            review.findViewById(R.id.review_submit_btn_retry).performClick();
            tap(confirm, "Retry");
            JobTestSupport.waitFor(() -> review.findViewById(R.id.review_payment_failed_layout).isShown()
                    && confirm.findViewById(R.id.review_payment_failed_layout).isShown());
            assertTrue(review.findViewById(R.id.review_payment_failed_layout).isShown() && confirm.findViewById(R.id.review_payment_failed_layout).isShown());
        } finally {
            // Runs even when an assertion fails, so later tests do not inherit the proxy or the
            // stopped server.
            gateway.stop(0);
            JobTestSupport.pointAppAtStandIn();
        }
    }

    @Test
    public void selectPayeeOffersEachAccountOfAPayeeWithItsOwnPayFrom() {
        // The first payee of the first user, who logs in as jsmith below.
        JsonArray accounts = server.data().getAsJsonArray("clients").get(0).getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject()
                .getAsJsonObject("custProfileInfo").getAsJsonObject("payees").getAsJsonArray("payee").get(0).getAsJsonObject()
                .getAsJsonObject("payeeAccounts").getAsJsonArray("payeeAcctInfo");
        // The copy keeps every field of the first account except the id, number and nickname set
        // here, and defaultPayFromAcct, which is removed.
        JsonObject second = accounts.get(0).getAsJsonObject().deepCopy();
        second.addProperty("payeeAcctId", "PA-1012");
        second.addProperty("payeeAcct", "ORTH77001");
        second.addProperty("payeeAcctNickname", "Orthodontist");
        second.remove("defaultPayFromAcct");
        accounts.add(second);
        HsaAccountLanding landing = landing("jsmith", "Passw0rd1");
        landing.findViewById(R.id.hsa_paybill_layout).performClick();
        ListView list = next(landing, SelectPayee.class).findViewById(R.id.payees_list);
        // Two accounts of the first payee plus the other payee make three rows.
        assertEquals(3, list.getCount());
        assertEquals("Dentist (*****5210)", text(list.getAdapter().getView(0, null, list), R.id.payee_nickname_acct));
        assertEquals("Orthodontist (*****7001)", text(list.getAdapter().getView(1, null, list), R.id.payee_nickname_acct));
        assertEquals("7000012345", ((PayeeAcctViewSelectInfo) list.getItemAtPosition(0)).getAccountId());
        // The copied account has no default pay-from account, so its row carries a null account
        // id.
        assertEquals(null, ((PayeeAcctViewSelectInfo) list.getItemAtPosition(1)).getAccountId());
    }

    @Test
    public void payAndReimburseScreensOpenedWithoutTheirSelectionDoNotCrash() {
        JobTestSupport.loginToHost("jsmith", "Passw0rd1");
        // An empty Intent, with none of the extras the form normally gets.
        PayBillForm pay = Robolectric.buildActivity(PayBillForm.class, new Intent()).setup().get();
        pay.findViewById(R.id.date_value).performClick();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        Calendar today = Calendar.getInstance();
        // Both sides use zero-based months, so today's month and day must match whatever the form
        // was given.
        assertEquals(today.get(Calendar.MONTH) + "/" + today.get(Calendar.DAY_OF_MONTH), picker.getMonth() + "/" + picker.getDayOfMonth());

        ReimburseReviewActivity review = Robolectric.buildActivity(ReimburseReviewActivity.class, new Intent()).setup().get();
        review.findViewById(R.id.reimb_review_submit_btn).performClick();
        JobTestSupport.waitFor(() -> review.findViewById(R.id.ll_submission_failed).isShown());
        // The retry fails again the same way, and the screen keeps showing the failed panel.
        review.findViewById(R.id.reimb_failed_retry_btn).performClick();
        JobTestSupport.waitFor(() -> review.findViewById(R.id.ll_submission_failed).isShown());
        assertTrue(review.findViewById(R.id.ll_submission_failed).isShown());
    }

    // ---- helpers ----

    /** Logs in, taps the HSA row in Accounts and waits for the landing's server calls. */
    static HsaAccountLanding landing(String user, String password) {
        return landing(JobTestSupport.loginToHost(user, password));
    }

    static HsaAccountLanding landing(FragmentHost host) {
        // Clicks every HSA row in the list, passing its position as the id; if there is none,
        // next() fails on the missing intent.
        ListView list = host.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Account && "HSA".equals(((Account) item).getPlanSubTypeCode())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return settled(next(host, HsaAccountLanding.class));
    }

    /** Waits until the landing's progress dialog is gone, i.e. its server calls are answered. */
    static HsaAccountLanding settled(HsaAccountLanding landing) {
        // Running pending transactions first puts the progress fragment in place; without it the
        // lookup below would be null at once and the wait would end before any request went out.
        landing.getSupportFragmentManager().executePendingTransactions();
        JobTestSupport.waitFor(() -> landing.getSupportFragmentManager().findFragmentByTag("hsa_landing") == null);
        return landing;
    }

    static PayBillForm payBillForm(HsaAccountLanding landing) {
        landing.findViewById(R.id.hsa_paybill_layout).performClick();
        SelectPayee payees = next(landing, SelectPayee.class);
        ListView list = payees.findViewById(R.id.payees_list);
        // The first user has two payees. The second row is checked by name and the first is the
        // one clicked.
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Lakeside Pharmacy", text(row, R.id.payee_name));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return next(payees, PayBillForm.class);
    }

    /** Opens the contribution form, picks the bank at that spinner position, $100.00 today, and taps Next. */
    static ContributionForm contributionForm(HsaAccountLanding landing, int bank) {
        landing.findViewById(R.id.hsa_contribute_layout).performClick();
        ContributionForm form = next(landing, ContributionForm.class);
        select(form.findViewById(R.id.transfer_from_spinner), bank);
        fill(form, R.id.amount_value, "10000", 0);
        tap(form, "Next");
        return form;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the digits into the amount field and picks the date the picker opens on, plus days. */
    static void fill(Activity a, int amountId, String digits, int days) {
        ((TextView) a.findViewById(amountId)).setText(digits);
        // Clicking the date field opens a DatePickerDialog, which is then found as the latest
        // dialog.
        a.findViewById(R.id.date_value).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        Calendar c = Calendar.getInstance();
        // Starting from the picker's own date and adding days through Calendar lets months and
        // years roll over; adding 1 to the 31st of a month gives the 1st of the next.
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        c.add(Calendar.DATE, days);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Only the positive button hands the chosen date to the form.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobTestSupport.idle();
    }

    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idling lets the posted item-selected callback run before the caller checks anything.
        JobTestSupport.idle();
    }

    static void tap(Activity a, String label) {
        assertTrue(label, tap(a.getWindow().getDecorView(), label));
    }

    /**
     * Depth-first search of the view tree. Only a visible Button whose text equals the label is
     * clicked, the first one found wins, and the result is performClick's return value.
     */
    private static boolean tap(View v, String label) {
        if (v instanceof Button && v.isShown() && label.contentEquals(((Button) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void assertRequired(Activity a) {
        assertStopped(a, "Information Required");
    }

    /** The form showed a dialog with this title instead of going on. */
    static void assertStopped(Activity a, String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        // Dismissing the dialog stops it from being mistaken for the next one checked.
        dialog.dismiss();
        // The form must not have started anything after the refusal.
        assertTrue(shadowOf(a).getNextStartedActivity() == null);
    }

    /** The intent brings the HSA landing back in a new task with the screens above it cleared. */
    static void assertBackToLanding(Intent intent) {
        assertEquals(HsaAccountLanding.class.getName(), intent.getComponent().getClassName());
        int both = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Masks to just the two flags, so any other flags on the intent do not fail the check.
        assertEquals(both, intent.getFlags() & both);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String error(Activity a, int id) {
        // Null when the field has no error set.
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    static JsonObject hsaBalances(String loginId) {
        return info(loginId).getAsJsonObject("hsaBalances");
    }
}
