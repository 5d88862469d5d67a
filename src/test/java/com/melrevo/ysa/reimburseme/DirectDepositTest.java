/*
 * Drives the direct deposit screens end to end under Robolectric, against the HTTP server that
 * JobTestSupport runs. The app reads its data from that server's JSON and saves into it. Each test
 * logs in and opens Profile or Alerts in FragmentHost. It then follows every started intent by
 * building the next activity from that intent, fills the form and submits it. Each test checks two
 * things: what the user sees (dialogs, toasts, field errors, the next screen) and what the server
 * stored under prsnDtDpInfo. Because saves and deletes change the shared server data, every user's
 * info object is copied before each test and written back after it. The tests count the submit
 * requests in the server's request log to prove that refused or offline attempts sent nothing.
 */
package com.melrevo.ysa.reimburseme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrevo.ysa.reimburseme.activity.DirectDepositAdd;
import com.melrevo.ysa.reimburseme.activity.DirectDepositView;
import com.melrevo.ysa.reimburseme.fragments.FinishClaim;
import com.melrevo.ysa.reimburseme.http.BenapiClient;
import com.melrevo.ysa.reimburseme.model.Alert;

import org.apache.http.impl.client.BasicCookieStore;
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

import java.util.ArrayList;
import java.util.List;

/** Direct deposit: add or edit (DirectDepositAdd), view and delete (DirectDepositView), after a real login. */
@RunWith(RobolectricTestRunner.class)
public class DirectDepositTest {
    /**
     * Request path that both saving and deleting use: the delete test expects the count to rise by
     * one for a refused delete, so submits() counts both kinds of call.
     */
    private static final String SUBMIT = "YSA/submitdirectdeposit.json";
    /**
     * Copies of each user's info object, kept in users() order so restoreData can put each one
     * back at the same index.
     */
    private final List<JsonObject> infos = new ArrayList<>();

    @Before
    public void keepData() {
        // The copy must be deep because the tests change the live objects in place (addProperty on
        // serverDd); a plain reference would change along with them and restore nothing.
        for (JsonElement u : users()) infos.add(u.getAsJsonObject().getAsJsonObject("info").deepCopy());
    }

    @After
    public void restoreData() {
        // Swaps in the whole saved object rather than merging into the current one, so properties
        // a test added (badAddrIndCd, directDepositEligCd) are dropped as well.
        for (int i = 0; i < infos.size(); i++) users().get(i).getAsJsonObject().add("info", infos.get(i));
    }

    private static com.google.gson.JsonArray users() {
        // Reads the first client's users array on every call. Index 0 is the user logged in with a
        // stored account (jsmith) and index 1 the user without one (mjones), as the tests below
        // use them.
        return JobTestSupport.pointAppAtStandIn().data().getAsJsonArray("clients").get(0).getAsJsonObject().getAsJsonArray("users");
    }

    private static JsonObject serverDd(int user) {
        // Returns the live object. Edits made here are what the app sees on its next fetch, and
        // saves made by the app land here.
        return users().get(user).getAsJsonObject().getAsJsonObject("info").getAsJsonObject("prsnDtDpInfo");
    }

    /**
     * Logs in before the activity starts so FragmentHost has a session. The "show_fragment" extra
     * picks the screen ("profile" or "alerts"), and setup() runs create, start and resume.
     */
    private static FragmentHost host(String user, String pw, String fragment) {
        JobTestSupport.loginToHost(user, pw);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FragmentHost.class).putExtra("show_fragment", fragment);
        return Robolectric.buildActivity(FragmentHost.class, i).setup().get();
    }

    /** Starts the activity the given one started last, as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent out of Robolectric's record, so each recorded
        // start can be followed once only. With nothing recorded it returns null and the next line
        // fails.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(expected, i).setup().get();
    }

    /** Taps Profile's direct deposit row. */
    private static <T extends Activity> T fromProfile(FragmentHost profile, Class<T> expected) {
        // The row leads to DirectDepositView when an account is on file and to DirectDepositAdd
        // when none is, as the tests show.
        profile.findViewById(R.id.dd_linear_layout).performClick();
        return next(profile, expected);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * type is a spinner position. Position 0 is refused as missing, and position 2 was stored as
     * account type "S" in the first test.
     */
    private static void fill(Activity a, String inst, int type, String routing, String acct, String confirm) {
        ((EditText) a.findViewById(R.id.dd_institution_value)).setText(inst);
        ((Spinner) a.findViewById(R.id.dd_acct_type_spinner)).setSelection(type);
        ((EditText) a.findViewById(R.id.dd_routingText)).setText(routing);
        ((EditText) a.findViewById(R.id.dd_accountNumber)).setText(acct);
        ((EditText) a.findViewById(R.id.dd_confirm_account)).setText(confirm);
    }

    private static int submits() {
        // Counts over the whole request log, so callers take a count before acting and compare
        // against it.
        return (int) JobTestSupport.server.requests().stream().filter(SUBMIT::equals).count();
    }

    /** Submits the form and waits for the server's answer. */
    private static void submit(DirectDepositAdd form) {
        // The wait needs both the count to rise and the "direct_deposit" progress fragment to be
        // gone, so the server's answer has been handled, not just sent. idle() first runs work
        // already posted to the main looper.
        int before = submits();
        form.submitDirectDeposit(null);
        JobTestSupport.idle();
        JobTestSupport.waitFor(() -> submits() > before && form.getSupportFragmentManager().findFragmentByTag("direct_deposit") == null);
    }

    private static String dialogTitle() {
        // Checking isShowing first keeps an older, already closed dialog from being mistaken for
        // the one expected.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static void answer(int button) {
        // idle() lets the button's follow-up work (finishing, starting an activity, sending a
        // request) run before the caller checks it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        JobTestSupport.idle();
    }

    private static void assertBackOnProfileShowing(Activity from, String ddText) {
        // Builds a fresh Profile from the intent so its text reflects the server data after the
        // save or delete.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals("profile", i.getStringExtra("show_fragment"));
        FragmentHost profile = Robolectric.buildActivity(FragmentHost.class, i).setup().get();
        assertEquals(ddText, text(profile, R.id.direct_deposit_text));
    }

    @Test
    public void addFromProfileSendsTheAccountAndReturnsToProfile() {
        FragmentHost profile = host("mjones", "Secret#22", "profile");
        // No account is on file for this user, so Profile shows the invitation text instead of
        // "Direct Deposit".
        assertEquals("Consider Direct Deposit", text(profile, R.id.direct_deposit_text));
        DirectDepositAdd form = fromProfile(profile, DirectDepositAdd.class);
        fill(form, "Acme Credit Union", 2, "021272655", "987654321", "987654321");
        int before = submits();
        form.submitDirectDeposit(null);
        // Without running pending transactions the progress DialogFragment is not yet attached,
        // and the lookup by tag would return null.
        form.getSupportFragmentManager().executePendingTransactions();
        Dialog saving = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("direct_deposit")).getDialog();
        saving.onBackPressed(); // the progress dialog stays until the answer
        assertTrue(saving.isShowing());
        JobTestSupport.waitFor(() -> submits() > before && form.getSupportFragmentManager().findFragmentByTag("direct_deposit") == null);
        JsonObject sent = serverDd(1).getAsJsonObject("directDepositData");
        assertEquals("Acme Credit Union", sent.get("institutionName").getAsString());
        // Spinner position 2 from fill is sent as "S".
        assertEquals("S", sent.get("accountType").getAsString());
        assertEquals("987654321", sent.get("accountNumber").getAsString());
        assertEquals("Your direct deposit information has been saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertBackOnProfileShowing(form, "Direct Deposit");
    }

    @Test
    public void viewShowsMaskedAccountAndDeleteReturnsToProfileWithNone() {
        DirectDepositView view = fromProfile(host("jsmith", "Passw0rd1", "profile"), DirectDepositView.class);
        assertEquals("First Example Bank", text(view, R.id.institution_value));
        assertEquals("Checking", text(view, R.id.acct_type_value));
        assertEquals("021272655", text(view, R.id.routingText));
        // Only the last four digits are shown; for the stored "123456789" the first five become
        // asterisks and "6789" stays.
        assertEquals("*****6789", text(view, R.id.accountNumber));
        view.deleteDirectDeposit(null);
        assertEquals("Delete Direct Deposit?", dialogTitle());
        answer(DialogInterface.BUTTON_POSITIVE);
        // peek leaves the intent in place so assertBackOnProfileShowing can still take it.
        JobTestSupport.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null);
        // A successful delete removes the directDepositData object from the server's record
        // entirely.
        assertFalse(serverDd(0).has("directDepositData"));
        assertBackOnProfileShowing(view, "Consider Direct Deposit");
    }

    @Test
    public void viewShowsAnEmptyAccountNumberAsEmpty() {
        // With an empty stored number the view shows nothing at all rather than a row of
        // asterisks.
        serverDd(0).getAsJsonObject("directDepositData").addProperty("accountNumber", "");
        DirectDepositView view = fromProfile(host("jsmith", "Passw0rd1", "profile"), DirectDepositView.class);
        assertEquals("021272655", text(view, R.id.routingText));
        assertEquals("", text(view, R.id.accountNumber));
    }

    @Test
    public void editFromViewStartsFromTheStoredAccountAndSendsTheChange() {
        DirectDepositView view = fromProfile(host("jsmith", "Passw0rd1", "profile"), DirectDepositView.class);
        // Edit hands the stored values to the form. The confirm field does not start filled, so
        // the test types it before submitting.
        view.editDirectDeposit(null);
        DirectDepositAdd form = next(view, DirectDepositAdd.class);
        assertEquals("First Example Bank", text(form, R.id.dd_institution_value));
        assertEquals("Checking", ((Spinner) form.findViewById(R.id.dd_acct_type_spinner)).getSelectedItem());
        assertEquals("021272655", text(form, R.id.dd_routingText));
        assertEquals("123456789", text(form, R.id.dd_accountNumber));
        ((EditText) form.findViewById(R.id.dd_institution_value)).setText("Second Example Bank");
        ((EditText) form.findViewById(R.id.dd_confirm_account)).setText("123456789");
        submit(form);
        assertEquals("Second Example Bank", serverDd(0).getAsJsonObject("directDepositData").get("institutionName").getAsString());
        assertBackOnProfileShowing(form, "Direct Deposit");
    }

    /** The REQ7 alert opens the form in edit mode; with no account on file it starts empty. */
    @Test
    public void formRefusesMissingAndInvalidValuesWithoutSending() {
        FragmentHost alerts = host("mjones", "Secret#22", "alerts");
        ListView list = alerts.findViewById(R.id.alerts);
        for (int p = 0; p < list.getAdapter().getCount(); p++)
            if ("REQ7".equals(((Alert) list.getAdapter().getItem(p)).getType())) list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        DirectDepositAdd form = next(alerts, DirectDepositAdd.class);
        assertEquals("", text(form, R.id.dd_institution_value));
        int before = submits();
        // An empty form is stopped with Information Required before anything is sent.
        form.submitDirectDeposit(null);
        assertEquals("Information Required", dialogTitle());
        // Every field is filled but the spinner is left at position 0, and the form still reports
        // Information Required, so the prompt position counts as missing.
        fill(form, "Acme Credit Union", 0, "021272655", "987654321", "987654321");
        form.submitDirectDeposit(null);
        assertEquals("Information Required", dialogTitle());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Four faults at once: an '&' in the institution, a routing number one digit off from the
        // accepted one, a hyphen in the account number, and a confirm value that then differs.
        // Each field carries its own error.
        fill(form, "Acme & Co", 1, "021272656", "9876-54321", "987654321");
        form.submitDirectDeposit(null);
        assertEquals("Invalid Information", dialogTitle());
        assertEquals("The special character you entered is not allowed.", ((EditText) form.findViewById(R.id.dd_institution_value)).getError());
        assertEquals("Routing Number is invalid. Try Again.", ((EditText) form.findViewById(R.id.dd_routingText)).getError());
        assertEquals("Account Number is invalid. Try Again.", ((EditText) form.findViewById(R.id.dd_accountNumber)).getError());
        assertEquals("Account Numbers do not match. Try again.", ((EditText) form.findViewById(R.id.dd_confirm_account)).getError());
        answer(DialogInterface.BUTTON_POSITIVE);
        fill(form, "Acme Credit Union", 1, "02127265A", "987654321", "987654321"); // a pasted letter
        form.submitDirectDeposit(null);
        assertEquals("Invalid Information", dialogTitle());
        assertEquals("Routing Number is invalid. Try Again.", ((EditText) form.findViewById(R.id.dd_routingText)).getError());
        // None of the refused attempts reached the server.
        assertEquals(before, submits());
    }

    /** Cancel, Up and back ask first; from a finished claim a saved account returns to the claim, not to Profile. */
    @Test
    public void cancelAsksFirstAndFinishedClaimGetsTheUserBack() {
        JobTestSupport.loginToHost("mjones", "Secret#22");
        // previousPage set to FinishClaim.TAG changes where the form goes after a save.
        Intent fromClaim = new Intent(RuntimeEnvironment.getApplication(), DirectDepositAdd.class).putExtra("previousPage", FinishClaim.TAG);
        DirectDepositAdd form = Robolectric.buildActivity(DirectDepositAdd.class, fromClaim).setup().get();
        form.cancelDirectDeposit(null);
        assertEquals("Are you sure you want to cancel?", dialogTitle());
        // The negative answer keeps the form open, and the back press below asks the same
        // question.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(form.isFinishing());
        form.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        form = Robolectric.buildActivity(DirectDepositAdd.class, fromClaim).setup().get();
        fill(form, "Acme Credit Union", 1, "021272655", "987654321", "987654321");
        submit(form);
        assertTrue(serverDd(1).has("directDepositData"));
        assertTrue(form.isFinishing());
        // After a save that started from a finished claim, the form only finishes and starts
        // nothing, so the user lands back on the claim instead of Profile.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** A refusal from the server, no network or an ended session: the form stays and says why. */
    @Test
    public void failedSubmissionsSayWhy() {
        FragmentHost profile = host("mjones", "Secret#22", "profile");
        DirectDepositAdd form = fromProfile(profile, DirectDepositAdd.class);
        fill(form, "Acme Credit Union", 1, "021272655", "987654321", "987654321");
        // Eligibility code "N" makes the server refuse the save; the form stays open and shows a
        // dialog.
        serverDd(1).addProperty("directDepositEligCd", "N");
        submit(form);
        assertEquals("Request Can't Be Completed", dialogTitle());
        assertFalse(form.isFinishing());
        ConnectivityManager cm = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the form refuses before sending, which the unchanged count
        // proves.
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = submits();
        form.submitDirectDeposit(null);
        assertEquals("No Internet Connection", dialogTitle());
        assertEquals(before, submits());
        shadowOf(cm).setActiveNetworkInfo(online);
        // An empty cookie store drops the session cookie, so the server answers as for an ended
        // session and the form starts SessionExpired.
        BenapiClient.setCookieStore(new BasicCookieStore());
        submit(form);
        assertEquals(SessionExpired.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /** A returned deposit shows the banner. Delete: No sends nothing; the question survives a rotation; refused or offline, the account stays. */
    @Test
    public void deleteAsksAgainAfterRotationAndSaysWhyItFailed() {
        // Setting badAddrIndCd marks the stored deposit as returned, which shows the red banner on
        // the view.
        serverDd(0).getAsJsonObject("directDepositData").addProperty("badAddrIndCd", "y");
        FragmentHost profile = host("jsmith", "Passw0rd1", "profile");
        profile.findViewById(R.id.dd_linear_layout).performClick();
        ActivityController<DirectDepositView> c = Robolectric.buildActivity(DirectDepositView.class, shadowOf(profile).getNextStartedActivity()).setup();
        assertEquals(android.view.View.VISIBLE, c.get().findViewById(R.id.dd_invalid_dd_alert_message).getVisibility());
        assertTrue(text(c.get(), R.id.dd_red_alert_text).startsWith("Your direct deposit was returned."));
        int before = submits();
        c.get().deleteDirectDeposit(null);
        // Answering No sends nothing. The question is then asked again so the recreate below can
        // show it survives.
        answer(DialogInterface.BUTTON_NEGATIVE);
        c.get().deleteDirectDeposit(null);
        // recreate() stands for a rotation. The same question must be showing afterwards, and
        // still nothing has been sent.
        c.recreate();
        assertEquals("Delete Direct Deposit?", dialogTitle());
        assertEquals(before, submits());
        // Set before answering Yes so this delete is refused by the server.
        serverDd(0).addProperty("directDepositEligCd", "N");
        answer(DialogInterface.BUTTON_POSITIVE);
        JobTestSupport.waitFor(() -> submits() > before && c.get().getSupportFragmentManager().findFragmentByTag("direct_deposit") == null);
        assertEquals("Request Can't Be Completed", dialogTitle());
        shadowOf((ConnectivityManager) c.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        c.get().deleteDirectDeposit(null);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("No Internet Connection", dialogTitle());
        // Only the refused delete was sent; the offline one never left the app, and the account
        // stays on the server.
        assertEquals(before + 1, submits());
        assertTrue(serverDd(0).has("directDepositData"));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
