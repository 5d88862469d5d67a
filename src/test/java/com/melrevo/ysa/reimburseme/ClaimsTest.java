/*
 * Robolectric tests that log in through JobTestSupport, open claim lists from an account row or
 * from an alert, and check the list rows and the ClaimDetail screen built from the served JSON.
 * The helpers share the FragmentHost field, so each test must log in before calling shown,
 * tapAlert or tapClaim. Every tap is followed by JobTestSupport.idle before any fragment is
 * inspected. Two tests change a user's served info in place and put it back in finally, because
 * that JSON object is reached again by later logins.
 */
package com.melrevo.ysa.reimburseme;

import static com.melrevo.ysa.reimburseme.JobTestSupport.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.fragments.ClaimDetail;
import com.melrevo.ysa.reimburseme.fragments.Claims;
import com.melrevo.ysa.reimburseme.model.Account;
import com.melrevo.ysa.reimburseme.model.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ClaimsTest {
    /**
     * Set by each test's login and read by every helper below, so it is null until a test logs in.
     */
    private FragmentHost host;

    /** Logs in and taps the user's account row of the plan, which opens Claims. */
    private ListView claimsFromAccountRow(String user, String password, String plan) {
        // Clicks every row whose Account carries the plan code, so two matches would click twice.
        // The instanceof check skips list items that are not accounts.
        host = JobTestSupport.loginToHost(user, password);
        ListView accounts = host.findViewById(android.R.id.list);
        for (int i = 0; i < accounts.getCount(); i++) {
            Object item = accounts.getItemAtPosition(i);
            if (item instanceof Account && plan.equals(((Account) item).getPlanTypeCode()))
                accounts.performItemClick(null, i, i);
        }
        // Runs before the check so that the fragment change caused by the click has been
        // processed.
        JobTestSupport.idle();
        assertTrue(shown() instanceof Claims);
        return host.findViewById(R.id.claims);
    }

    private Object shown() {
        // The fragment currently in the fragment_window container.
        return host.getSupportFragmentManager().findFragmentById(R.id.fragment_window);
    }

    /** Taps an alert in the Alerts list the header of Accounts opens (jsmith has three). */
    private void tapAlert(int position) {
        // Opens the alerts list from the header component first; the position counts from the top
        // of that list.
        host.findViewById(R.id.alerts_component).performClick();
        JobTestSupport.idle();
        ListView alerts = host.findViewById(R.id.alerts);
        alerts.performItemClick(null, position, position);
        JobTestSupport.idle();
    }

    /** The row the list shows at position (header included). */
    private static View row(ListView list, int position) {
        // Builds a fresh row through the adapter instead of reading an on-screen child, so any
        // position works even if it is not laid out; position 0 is the header.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean visible(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private View tapClaim(ListView list, int position) {
        list.performItemClick(null, position, position);
        JobTestSupport.idle();
        assertTrue(shown() instanceof ClaimDetail);
        // Returns the detail fragment's root view, on which the field and button checks run.
        return ((ClaimDetail) shown()).getView();
    }

    @Test
    public void claimsOfAPlanFromAnAccountRow() {
        // Health Care list: checks the header, a pending claim that needs a receipt, a second
        // claim with an overpayment, and which footer note shows.
        ListView list = claimsFromAccountRow("jsmith", "Passw0rd1", "HLTH");
        assertEquals("Recent Health Care claims for the last 90 days", text(row(list, 0), R.id.header));
        assertEquals(4, list.getCount()); // header, two HLTH claims, footer
        View pending = row(list, 1);
        assertEquals("Lakeside Pharmacy", text(pending, R.id.claim_header));
        assertEquals("Pending", text(pending, R.id.claim_status));
        assertEquals("$85.50", text(pending, R.id.amount));
        assertTrue(visible(pending, R.id.claim_icon)); // receipt required
        // Index 0 of getCompoundDrawables is the left drawable; null means no icon beside the
        // date.
        assertNull(((TextView) pending.findViewById(R.id.claim_date)).getCompoundDrawables()[0]);
        View card = row(list, 2);
        assertEquals("City Dental Group", text(card, R.id.claim_header));
        // Compared as a prefix, so any text after the date on this row does not affect the check.
        assertTrue(text(card, R.id.claim_date).startsWith(served("09-15-2026")));
        assertTrue(((TextView) card.findViewById(R.id.claim_date)).getCompoundDrawables()[0] != null);
        assertTrue(visible(card, R.id.claim_icon)); // overpayment
        View footer = row(list, 3);
        // Exactly one of the two footer notes shows for this list.
        assertTrue(visible(footer, R.id.claim_footer_debit_card));
        assertTrue(!visible(footer, R.id.claim_footer_health_plan));
    }

    @Test
    public void claimsOlderThanTheRangeAreNotServed() {
        ListView list = claimsFromAccountRow("jsmith", "Passw0rd1", "DPND");
        assertEquals(2, list.getCount()); // header and the 62-day-old claim; the 125-day-old one is left out
        // Opening the only claim confirms, by its claim number, which claim was kept.
        list.performItemClick(null, 1, 1);
        JobTestSupport.idle();
        assertEquals("261000014-01", text(((ClaimDetail) shown()).getView(), R.id.claim_number_text));
    }

    @Test
    public void claimDetailFromAClaimAlertOffersResubmit() {
        // Alert 0 opens ClaimDetail directly, without the claims list in between.
        host = JobTestSupport.loginToHost("jsmith", "Passw0rd1");
        tapAlert(0); // the denied Dependent Care claim
        View d = ((ClaimDetail) shown()).getView();
        // For this claim the expense type row is hidden, and the dates use the plural label with a
        // from-to range.
        assertTrue(!visible(d, R.id.expense_type_row));
        assertEquals("Service Dates", text(d, R.id.service_date_label));
        assertEquals(served("09-01-2026") + " to " + served("09-30-2026"), text(d, R.id.service_date_text));
        assertEquals("Care Provider", text(d, R.id.provider_label));
        assertEquals("Little Steps Daycare", text(d, R.id.provider_text));
        assertEquals("Amy Smith", text(d, R.id.person_text));
        assertEquals("Claim Submitted and Received", text(d, R.id.claim_source_text));
        assertEquals("Denied", text(d, R.id.status_text));
        assertEquals("Expense isn't eligible for reimbursement", text(d, R.id.status_reason_text));
        assertEquals("$200.00", text(d, R.id.requested_amount_text));
        assertEquals("$0.00", text(d, R.id.paid_amount_text));
        assertEquals("261000014-01", text(d, R.id.claim_number_text));
        assertEquals(served("10-14-2026"), text(d, R.id.claim_date_text));
        // A denied claim shows neither pay now nor the info alert; only the reason-row resubmit
        // button and the status alert show.
        assertTrue(!visible(d, R.id.status_pay_now_button) && !visible(d, R.id.info_alert));
        TextView resubmit = d.findViewById(R.id.status_reason_resumbit_send_button);
        assertTrue(visible(d, R.id.status_reason_resumbit_send_button) && visible(d, R.id.status_alert));
        assertEquals("Resubmit Documents", resubmit.getText().toString());
        resubmit.performClick();
        // Robolectric records started activities instead of launching them, and
        // getNextStartedActivity takes the one the click started.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SubmitClaimHost.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isResubmit", false));
        UUID uuid = (UUID) started.getSerializableExtra("UUID");
        // The UUID extra must resolve through the shared Person singleton to the same claim
        // number.
        assertEquals("261000014-01", Person.getInstance().getSubmitClaims().findClaimByUUID(uuid).getClaimNumber());
    }

    @Test
    public void detailRowsAndButtonsFollowTheClaim() {
        host = JobTestSupport.loginToHost("jsmith", "Passw0rd1");
        // Alert 2 leads to the claims list rather than to a detail, so the list is looked up
        // afterwards.
        tapAlert(2); // the plan alert opens the Health Care claims
        ListView list = host.findViewById(R.id.claims);
        // Row 1 is the first claim, since row 0 is the header.
        View pending = tapClaim(list, 1);
        assertEquals("Type of Service", text(pending, R.id.expense_type_label));
        assertEquals("Medical", text(pending, R.id.expense_type_text));
        assertEquals(served("11-12-2026"), text(pending, R.id.service_date_text));
        // The pending claim has no reason row or pay button, and shows the plain send button
        // instead of the reason-row resubmit button.
        assertTrue(!visible(pending, R.id.status_reason_row) && !visible(pending, R.id.status_pay_now_button));
        TextView send = pending.findViewById(R.id.status_resumbit_send_button);
        assertEquals("Send Documents", send.getText().toString());
        assertTrue(send.getVisibility() == View.VISIBLE && !visible(pending, R.id.status_reason_resumbit_send_button));
        // The info alert starts a WebViewport that carries the pending authorization page as an
        // extra.
        pending.findViewById(R.id.info_alert).performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewport.class.getName(), page.getComponent().getClassName());
        assertEquals(AssetPages.PENDING_AUTH, page.getSerializableExtra("AssetsPage"));

        // Back returns from the detail to the list, which is looked up again rather than reusing
        // the earlier reference.
        host.onBackPressed();
        JobTestSupport.idle();
        View over = tapClaim(host.findViewById(R.id.claims), 2);
        assertEquals("This claim has an overpayment that must be repaid.", text(over, R.id.overpayment_text));
        assertTrue(visible(over, R.id.status_alert) && !visible(over, R.id.info_alert));
        assertTrue(!visible(over, R.id.status_reason_resumbit_send_button) && !visible(over, R.id.status_resumbit_send_button));
        // The overpayment claim's pay now button starts the recovery options screen, with the
        // claim's resubmit code as an extra.
        over.findViewById(R.id.status_pay_now_button).performClick();
        Intent pay = shadowOf(host).getNextStartedActivity();
        assertEquals(OPRecoveryOptsActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("260900008-01", pay.getStringExtra("resubmitCd"));
    }

    @Test
    public void listAndDetailRulesForOtherClaims() {
        // Edits the second user's served claims in place. The first claim is changed to need a
        // receipt with no person or service type, and a copy of it becomes a claim sourced from HP
        // with a negative amount.
        JsonObject mjones = JobTestSupport.info("mjones");
        // A deep copy of the original array is kept so that finally can restore it even when an
        // assertion fails.
        JsonArray saved = mjones.getAsJsonArray("claims").deepCopy();
        try {
            JsonObject receipt = mjones.getAsJsonArray("claims").get(0).getAsJsonObject();
            // The copy is taken before the receipt edits below, so it keeps the original person
            // and service type.
            JsonObject healthPlan = receipt.deepCopy();
            mjones.getAsJsonArray("claims").add(healthPlan);
            receipt.addProperty("rcptRqrCd", "Y");
            receipt.addProperty("person", "");
            receipt.addProperty("svTypeCd", "");
            receipt.addProperty("svTypeLabel", "");
            // With canUpload set to N, the detail hides the send button even though a receipt is
            // required.
            mjones.addProperty("canUpload", "N");
            healthPlan.addProperty("clmNum", "261200032-01");
            healthPlan.addProperty("claimSourceCd", "HP");
            // A negative requested amount, later shown as -$120.00 in red.
            healthPlan.addProperty("rqstAt", -120.0);
            // With this end date the second row shows a single date instead of a range.
            healthPlan.addProperty("endDate", "01-01-1800");
            ListView list = claimsFromAccountRow("mjones", "Secret#22", "HLTH");
            View first = row(list, 1), second = row(list, 2), footer = row(list, 3);
            assertTrue(visible(first, R.id.claim_icon) && !visible(second, R.id.claim_icon));
            assertEquals(served("11-28-2026") + " to " + served("11-28-2026"), text(first, R.id.claim_date));
            assertEquals(served("11-28-2026"), text(second, R.id.claim_date));
            assertNull(((TextView) first.findViewById(R.id.claim_date)).getCompoundDrawables()[0]);
            assertTrue(((TextView) second.findViewById(R.id.claim_date)).getCompoundDrawables()[0] != null);
            int red = host.getColor(R.color.aon_red);
            assertTrue(((TextView) first.findViewById(R.id.amount)).getCurrentTextColor() != red);
            assertEquals("-$120.00", text(second, R.id.amount));
            // Only the negative amount takes the red color; the receipt claim keeps another color.
            assertEquals(red, ((TextView) second.findViewById(R.id.amount)).getCurrentTextColor());
            // With the HP claim in the list, the footer shows the health plan note and hides the
            // debit card note.
            assertTrue(visible(footer, R.id.claim_footer_health_plan) && !visible(footer, R.id.claim_footer_debit_card));
            View d = tapClaim(list, 1); // needs a receipt, but this user can't upload; no person, no service type
            assertTrue(!visible(d, R.id.person_row) && visible(d, R.id.provider_row));
            assertTrue(!visible(d, R.id.expense_type_row) && !visible(d, R.id.expense_type_grey_bar));
            assertTrue(!visible(d, R.id.status_resumbit_send_button) && !visible(d, R.id.status_alert));

            // Replacing the array with an empty one and logging in again checks the empty view
            // text and its visibility.
            mjones.add("claims", new JsonArray());
            list = claimsFromAccountRow("mjones", "Secret#22", "HLTH");
            assertEquals("No Health Care claims", ((TextView) list.getEmptyView()).getText().toString());
            assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        } finally {
            // Restores the changed flag and array so that later logins see the original fixture.
            mjones.addProperty("canUpload", "Y");
            mjones.add("claims", saved);
        }
    }

    @Test
    public void aClaimServedWithoutItsListsAndFlagsShowsAsHavingNone() {
        // Strips optional keys from the first claim and from the user, to check that the app
        // treats them as absent.
        JsonObject mjones = JobTestSupport.info("mjones");
        JsonArray saved = mjones.getAsJsonArray("claims").deepCopy();
        try {
            JsonObject claim = mjones.getAsJsonArray("claims").get(0).getAsJsonObject();
            // These keys cover the reason list, attachments, the receipt flag and the resubmit
            // data.
            for (String k : new String[] {"statusReasonList", "attachmentUUIDs", "isAttachments", "rcptRqrCd", "resubmitCd", "isResubmit"})
                claim.remove(k);
            mjones.remove("canUpload");
            mjones.remove("eSigEligCd");
            ListView list = claimsFromAccountRow("mjones", "Secret#22", "HLTH");
            assertTrue(!visible(row(list, 1), R.id.claim_icon));
            View d = tapClaim(list, 1);
            assertEquals("Bay Vision Center", text(d, R.id.provider_text));
            assertTrue(!visible(d, R.id.status_reason_row) && !visible(d, R.id.status_alert) && !visible(d, R.id.status_resumbit_send_button));
        } finally {
            // The removed user keys are put back with explicit values, since no copy of them was
            // saved.
            mjones.addProperty("canUpload", "Y");
            mjones.addProperty("eSigEligCd", "N");
            mjones.add("claims", saved);
        }
    }
}
