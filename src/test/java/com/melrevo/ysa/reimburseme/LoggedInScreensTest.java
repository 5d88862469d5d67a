/*
 * Tests FragmentHost, its sliding menu and each logged-in screen after a real login through
 * JobTestSupport against the shared server. Most tests switch screens by building a new
 * FragmentHost with a "show_fragment" extra and then read what it shows. Started intents are
 * recorded and taken from the shadow, idling the main looper first so posted work has run. Tests
 * that change the server's user data, or Person's alert lists, put it back in a finally block,
 * because the server and its data last for the whole run. Analytics hits and the server's view
 * logs are compared against their counts from before each step, so earlier entries do not matter.
 */
package com.melrevo.ysa.reimburseme;

import static com.melrevo.ysa.reimburseme.JobTestSupport.idle;
import static com.melrevo.ysa.reimburseme.JobTestSupport.loginToHost;
import static com.melrevo.ysa.reimburseme.JobTestSupport.served;
import static com.melrevo.ysa.reimburseme.JobTestSupport.server;
import static com.melrevo.ysa.reimburseme.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrevo.ysa.reimburseme.activity.DirectDepositAdd;
import com.melrevo.ysa.reimburseme.activity.DirectDepositView;
import com.melrevo.ysa.reimburseme.activity.HsaAccountLanding;
import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.fragments.Accounts;
import com.melrevo.ysa.reimburseme.fragments.Alerts;
import com.melrevo.ysa.reimburseme.fragments.ClaimDetail;
import com.melrevo.ysa.reimburseme.fragments.Claims;
import com.melrevo.ysa.reimburseme.fragments.Information;
import com.melrevo.ysa.reimburseme.fragments.Payments;
import com.melrevo.ysa.reimburseme.model.Alert;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;
import com.melrevo.ysa.reimburseme.widgets.AccountAlert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** FragmentHost, its sliding menu and the logged-in screens, after a real login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LoggedInScreensTest {

    /**
     * Opens a new host on top of the given one. The old host is not finished and keeps its own
     * shadow and its record of started intents.
     */
    private static FragmentHost show(FragmentHost from, String fragment) {
        return Robolectric.buildActivity(FragmentHost.class, new Intent(from, FragmentHost.class).putExtra("show_fragment", fragment)).setup().get();
    }

    /**
     * Idles first so pending fragment transactions commit. It then reads whatever sits in the
     * fragment_window container.
     */
    private static Fragment shown(FragmentHost host) {
        idle();
        return host.getSupportFragmentManager().findFragmentById(R.id.fragment_window);
    }

    private static String title(FragmentHost host) {
        return text(host.getSupportActionBar().getCustomView(), R.id.custom_title);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Takes and removes the oldest intent this host has started, or returns null if there is none.
     * A second call therefore sees only later starts.
     */
    private static Intent next(FragmentHost host) {
        idle();
        return shadowOf(host).getNextStartedActivity();
    }

    private static void assertStarted(FragmentHost host, Class<?> activity) {
        assertEquals(activity.getName(), next(host).getComponent().getClassName());
    }

    /** Lets the drawer's slide run to its end (no drawing happens under Robolectric). */
    private static void settle(FragmentHost host) {
        // The looper's clock only moves when a test moves it. Advancing it one second lets the
        // drawer's timed steps run, and computeScroll carries the drag helper to its final
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((DrawerLayout) host.findViewById(R.id.sliding_menu_drawer)).computeScroll();
        idle();
    }

    private static void tapMenu(FragmentHost host, int row) {
        // Opens the drawer first, because the menu rows are only tapped while it is open.
        host.toggle();
        settle(host);
        // The menu ListView is the first child of the sliding_menu_behind layout.
        ListView menu = (ListView) ((ViewGroup) host.findViewById(R.id.sliding_menu_behind)).getChildAt(0);
        // Passes the row as both position and id. The second settle lets the drawer close after
        // the pick.
        menu.performItemClick(menu.getChildAt(row), row, row);
        settle(host);
    }

    private static void tapRow(FragmentHost host, int listId, int row) {
        ListView list = host.findViewById(listId);
        // Taps through the list's own click handling. getChildAt only reaches rows that are laid
        // out, which is why the screen is configured tall.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    private static AlertDialog dialog(FragmentHost host, String tag) {
        idle();
        // Fails with a cast or null error if no dialog fragment carries the tag.
        return (AlertDialog) ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void touch(View v, int... actions) {
        long t = SystemClock.uptimeMillis();
        // Every event gets the same down time and event time and lands at (5, 5) inside the view.
        // The looper is idled afterwards so any posted click runs.
        for (int a : actions) v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 5, 5, 0));
        idle();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Map<String, String>> hits() {
        Tracker t = GoogleAnalytics.getInstance(null).getTracker();
        // Returns an empty list until a tracker exists, so "hits so far" starts at zero.
        return t == null ? List.of() : t.getHits();
    }

    @Test
    public void hostOpensOnTheNamedFragmentWithItsTitle() {
        FragmentHost host = loginToHost("jsmith", "Passw0rd1");
        assertTrue(shown(host) instanceof Accounts);
        assertEquals("Accounts", title(host));
        // Each pair holds a show_fragment value and the title it should produce. An unknown name
        // such as "nothing" falls back to the accounts screen, both for the title and for the
        // fragment tag.
        String[][] cases = {{"alerts", "Alerts"}, {"payments", "Payments"}, {"information", "Information"},
                {"profile", "Profile"}, {"transferfunds", "Transfer Submitted"}, {"accounts", "Accounts"}, {"nothing", "Accounts"}};
        for (String[] c : cases) {
            FragmentHost h = show(host, c[0]);
            assertEquals(c[1], title(h));
            assertEquals(c[0].equals("nothing") ? "accounts" : c[0], shown(h).getTag());
        }
        FragmentHost submitted = show(host, "transferfunds");
        // On the submitted-transfer screen, Back starts Overpayments instead of finishing the
        // host.
        submitted.onBackPressed();
        assertStarted(submitted, Overpayments.class);
        assertFalse(submitted.isFinishing());
    }

    @Test
    public void slidingMenuOpensClosesAndEachItemDoesItsJob() {
        FragmentHost host = loginToHost("jsmith", "Passw0rd1");
        // Back with the menu open closes the menu and leaves the host running.
        host.toggle();
        settle(host);
        assertTrue(host.isMenuOpen());
        host.onBackPressed();
        settle(host);
        assertFalse(host.isMenuOpen());
        assertFalse(host.isFinishing());
        // Entries are indexed by menu row. Row 2 starts SubmitClaimHost instead of showing a
        // fragment, so it has no class or title.
        Class<?>[] fragments = {Accounts.class, Alerts.class, null, Payments.class, Profile.class, Information.class};
        String[] titles = {"Accounts", "Alerts", null, "Payments", "Profile", "Information"};
        for (int row = 5; row >= 0; row--) {
            tapMenu(host, row);
            assertFalse(host.isMenuOpen());
            if (row == 2) {
                assertStarted(host, SubmitClaimHost.class);
            } else {
                assertEquals(fragments[row], shown(host).getClass());
                assertEquals(titles[row], title(host));
            }
        }
        // Row 6 is Log Off, which only asks for confirmation.
        tapMenu(host, 6);
        assertEquals("Are you sure you want to log off?", ((TextView) dialog(host, "logout_alert").findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void backAfterAMenuPickLeavesTheHost() {
        FragmentHost host = loginToHost("jsmith", "Passw0rd1");
        tapRow(host, android.R.id.list, 1); // Accounts puts Claims on the back stack
        assertTrue(shown(host) instanceof Claims);
        // Picking Payments from the menu replaces Claims. The Back below then finishes the host
        // instead of returning to Claims.
        tapMenu(host, 3);
        assertTrue(shown(host) instanceof Payments);
        host.onBackPressed();
        idle();
        assertTrue(host.isFinishing());
    }

    @Test
    public void logOffAsksThenLogsOutOnYesAndStaysOnNo() {
        FragmentHost host = loginToHost("jsmith", "Passw0rd1");
        // Requests made during login are counted now, so only the logout call is checked later.
        int sent = server.requests().size();
        tapMenu(host, 6);
        dialog(host, "logout_alert").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Answering No starts nothing and sends no request.
        assertNull(next(host));
        tapMenu(host, 6);
        dialog(host, "logout_alert").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the answer must not be lost when the garbage collector runs while it waits for the main thread
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Polls the server for up to 250 × 20 ms, about 5 s, until logout.json arrives.
        for (int i = 0; i < 250 && !server.requests().contains("logout.json"); i++) pause(20);
        pause(300);
        System.gc();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        // logout.json must be the only request sent since the menu was opened.
        assertEquals(List.of("logout.json"), server.requests().subList(sent, server.requests().size()));
        Intent login = next(host);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // The Login intent carries FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void accountsListBalancesAndOpensEachAccountsScreen() {
        FragmentHost host = loginToHost("jsmith", "Passw0rd1");
        ListView list = host.findViewById(android.R.id.list);
        // The list's header holds the alert summary. This user has three alerts, so it shows the
        // "Alerts" label and a count.
        assertEquals("Alerts", text(list, R.id.message));
        assertEquals("3", text(list, R.id.alert_count));
        assertTrue(text(list, R.id.as_of_date).startsWith("Balances as of "));
        String[][] rows = {{"Health Care FSA", "Current Year", "$1,250.00"}, {"Dependent Care FSA", "Current Year", "$800.00"},
                {"Health Savings Account1", "Available Balance", "$2,400.00"}};
        for (int i = 0; i < 3; i++) {
            // Account rows start at child 1, because child 0 is the alert header.
            View row = list.getChildAt(i + 1);
            assertEquals(rows[i][0], text(row, R.id.header));
            assertEquals(rows[i][1], text(row, R.id.subheader));
            assertEquals(rows[i][2], text(row, R.id.amount));
        }
        assertEquals("HSA deposit account administered by UMB Bank, n.a.", text(list, R.id.hsaFootnote1));
        // No balance here has an investment subtype, so the investment footnote stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.investmentFootnote1).getVisibility());
        // Row 3 is the HSA balance and opens its landing activity. Row 1, the Health Care FSA,
        // shows Claims inside the host.
        tapRow(host, android.R.id.list, 3);
        assertStarted(host, HsaAccountLanding.class);
        tapRow(host, android.R.id.list, 1);
        assertTrue(shown(host) instanceof Claims);
        // Back returns to Accounts, so the alert header can be clicked.
        host.onBackPressed();
        host.findViewById(R.id.alerts_component).performClick();
        assertTrue(shown(host) instanceof Alerts);
    }

    @Test
    public void accountsHeaderActsOnItsOnlyAlertAndAnInvestmentOpensItsPage() {
        // Empties the second user's info alerts and gives the second balance the "HSAIA" subtype
        // before login. The only alert left is then the direct-deposit one, and that balance
        // becomes an investment row.
        JsonObject info = JobTestSupport.info("mjones");
        JsonArray infoAlerts = info.getAsJsonArray("infoAlerts");
        JsonObject hsa = info.getAsJsonArray("balances").get(1).getAsJsonObject();
        info.add("infoAlerts", new JsonArray());
        hsa.addProperty("planSubTypeCd", "HSAIA");
        try {
            FragmentHost host = loginToHost("mjones", "Secret#22");
            ListView list = host.findViewById(android.R.id.list);
            // With a single alert, the header shows that alert's own text instead of the "Alerts"
            // label.
            assertEquals("Sign up for direct deposit to get your reimbursements faster.", text(list, R.id.message));
            // Clicking the header acts on that one alert and opens direct deposit in edit mode.
            host.findViewById(R.id.alerts_component).performClick();
            Intent add = next(host);
            assertEquals(DirectDepositAdd.class.getName(), add.getComponent().getClassName());
            assertEquals("edit", add.getStringExtra("mode"));
            // Row 2 is the changed balance, which opens the HSA investment asset page.
            tapRow(host, android.R.id.list, 2);
            assertEquals(AssetPages.HSA_INVESTMENT_INFO, next(host).getSerializableExtra(AssetPages.ASSETS));
        } finally {
            // Restores the shared data for later tests.
            info.add("infoAlerts", infoAlerts);
            hsa.addProperty("planSubTypeCd", "HSA");
        }
    }

    @Test
    public void accountsHeaderFollowsTheAlertsWhenRefreshed() {
        JsonObject info = JobTestSupport.info("mjones");
        JsonArray infoAlerts = info.getAsJsonArray("infoAlerts");
        info.add("infoAlerts", new JsonArray());
        try {
            FragmentHost host = loginToHost("mjones", "Secret#22");
            AccountAlert header = host.findViewById(R.id.account_alerts);
            // Login left a single alert, so the header hides its count.
            assertEquals(View.GONE, header.findViewById(R.id.alert_count).getVisibility());
            Alert more = new Alert();
            more.setType("INFO3");
            more.setClaimNumber("");
            more.setPlanTypeCode("HLTH");
            more.setLabel("Your plan year ends soon. Submit your claims on time.");
            // Adds an alert straight to Person's lists without going to the server.
            // populateAlertComponent reads those lists again, giving a count of 2 and the "Alerts"
            // label.
            Person.getInstance().getInfoAlerts().add(more);
            header.populateAlertComponent();
            assertEquals("Alerts", text(header, R.id.message));
            assertEquals(View.VISIBLE, header.findViewById(R.id.alert_count).getVisibility());
            assertEquals("2", text(header, R.id.alert_count));

            Person.getInstance().getActionAlerts().clear();
            Person.getInstance().getInfoAlerts().clear();
            // With both lists empty, the whole header is hidden.
            header.populateAlertComponent();
            assertEquals(View.GONE, header.getVisibility());

            // This header was built while Person had no alerts. Adding one and refreshing must
            // make it visible again, with the alert's own text.
            header = show(host, "accounts").findViewById(R.id.account_alerts); // made with no alerts
            Person.getInstance().getInfoAlerts().add(more);
            header.populateAlertComponent();
            assertEquals(View.VISIBLE, header.getVisibility());
            assertEquals("Your plan year ends soon. Submit your claims on time.", text(header, R.id.message));
        } finally {
            info.add("infoAlerts", infoAlerts);
        }
    }

    @Test
    public void alertRowsShowTheArrowOnlyWhereATapOpensSomething() {
        JsonArray status = JobTestSupport.info("jsmith").getAsJsonArray("statusAlerts");
        JsonObject notice = new JsonObject();
        notice.addProperty("type", "NA");
        notice.addProperty("clmNum", "");
        notice.addProperty("planTypeCd", "HLTH");
        notice.addProperty("label", "Your address was updated.");
        // Appends an alert of type "NA" to the first user's three status alerts, so it becomes the
        // row at index 3.
        status.add(notice);
        try {
            FragmentHost host = show(loginToHost("jsmith", "Passw0rd1"), "alerts");
            ListView list = host.findViewById(R.id.alerts);
            View row = list.getChildAt(0);
            // Row 0 can be tapped, so its arrow shows.
            assertEquals(View.VISIBLE, row.findViewById(R.id.alert_info).getVisibility());
            row = list.getAdapter().getView(3, row, list); // the list recycles a row for the NA alert
            assertEquals("Your address was updated.", text(row, R.id.message));
            // A tap on the NA row opens nothing, so its arrow is INVISIBLE, which still keeps its
            // space.
            assertEquals(View.INVISIBLE, row.findViewById(R.id.alert_info).getVisibility());
        } finally {
            status.remove(notice);
        }
    }

    @Test
    public void alertsOpenWhatTheirTypeMapsTo() {
        FragmentHost host = show(loginToHost("jsmith", "Passw0rd1"), "alerts");
        ListView list = host.findViewById(R.id.alerts);
        assertEquals(3, list.getCount());
        assertEquals("Your Dependent Care claim 261000014-01 was denied. Resubmit it with documentation.", text(list.getChildAt(0), R.id.message));
        // For the first user, row 1 opens Overpayments and row 2 shows Claims. Row 0, the denied
        // claim, opens ClaimDetail.
        tapRow(host, R.id.alerts, 1);
        assertStarted(host, Overpayments.class);
        tapRow(host, R.id.alerts, 2);
        assertTrue(shown(host) instanceof Claims);
        // Back returns to the alerts list before row 0 is tapped.
        host.onBackPressed();
        tapRow(host, R.id.alerts, 0);
        assertTrue(shown(host) instanceof ClaimDetail);

        host = show(loginToHost("mjones", "Secret#22"), "alerts");
        // For the second user, row 0 opens direct deposit in edit mode and row 1 opens the INFO3
        // asset page.
        tapRow(host, R.id.alerts, 0);
        Intent add = next(host);
        assertEquals(DirectDepositAdd.class.getName(), add.getComponent().getClassName());
        assertEquals("edit", add.getStringExtra("mode"));
        tapRow(host, R.id.alerts, 1);
        assertEquals(AssetPages.INFO3, next(host).getSerializableExtra(AssetPages.ASSETS));
    }

    @Test
    public void paymentsListTheUsersPaymentsOrTheEmptyText() {
        FragmentHost host = show(loginToHost("jsmith", "Passw0rd1"), "payments");
        ListView list = host.findViewById(R.id.payments);
        assertEquals("Payments for the last 90 days", text(list, R.id.payment_text));
        // Child 0 is the "last 90 days" header, and child 1 is the one payment inside that window.
        View row = list.getChildAt(1);
        assertEquals("Direct Deposit", text(row, R.id.header));
        assertEquals("Processed", text(row, R.id.subheader));
        // The stored date is shifted to today by served, just as the server shifts it.
        assertEquals("Last updated: " + served("09-20-2026"), text(row, R.id.subtext_normal));
        assertEquals("$150.00", text(row, R.id.amount));
        // The count of 2 is the header row plus that one payment.
        assertEquals(2, list.getCount()); // the payment of 123 days ago is outside the 90
        assertEquals(View.GONE, host.findViewById(android.R.id.empty).getVisibility());

        host = show(loginToHost("mjones", "Secret#22"), "payments");
        // The second user has no payments, so the empty view shows its text.
        assertEquals(View.VISIBLE, host.findViewById(android.R.id.empty).getVisibility());
        assertEquals("No payments", text(host.getWindow().getDecorView(), android.R.id.empty));
    }

    @Test
    public void profileShowsDirectDepositAndOpensItsScreen() {
        // For the first user, direct deposit is set up, so the alert text is hidden and a tap
        // opens the view screen.
        FragmentHost host = show(loginToHost("jsmith", "Passw0rd1"), "profile");
        assertEquals("Direct Deposit", text(host.getWindow().getDecorView(), R.id.direct_deposit_text));
        assertEquals(View.GONE, host.findViewById(R.id.dd_alert_text).getVisibility());
        host.findViewById(R.id.dd_linear_layout).performClick();
        assertStarted(host, DirectDepositView.class);

        host = show(loginToHost("mjones", "Secret#22"), "profile");
        // For the second user, direct deposit is not set up, so the text suggests signing up and a
        // tap opens the add screen.
        assertTrue(text(host.getWindow().getDecorView(), R.id.direct_deposit_text).startsWith("Consider"));
        host.findViewById(R.id.dd_linear_layout).performClick();
        assertStarted(host, DirectDepositAdd.class);
    }

    @Test
    public void informationDialsAndOpensItsPages() {
        FragmentHost host = show(loginToHost("jsmith", "Passw0rd1"), "information");
        View v = host.getWindow().getDecorView();
        assertEquals("1-800-555-0142", text(v, R.id.phone_number));
        assertEquals("1-555-555-0143", text(v, R.id.intl_phone_number));
        host.findViewById(R.id.contact_us).performClick();
        // Both phone rows build ACTION_DIAL intents whose tel: data is the number shown.
        Intent dial = next(host);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1-800-555-0142", dial.getDataString());
        host.findViewById(R.id.contact_us_outside_us).performClick();
        assertEquals("tel:1-555-555-0143", next(host).getDataString());
        host.findViewById(R.id.contact_us_visit_website).performClick();
        Intent web = next(host);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://benefits.acme.example", web.getDataString());
        host.findViewById(R.id.privacy_info).performClick();
        // The privacy and legal rows open asset pages, named by the enum value in the ASSETS
        // extra.
        assertEquals(AssetPages.PRIVACY, next(host).getSerializableExtra(AssetPages.ASSETS));
        host.findViewById(R.id.information_legal_info).performClick();
        assertEquals(AssetPages.TERMS_OF_USE, next(host).getSerializableExtra(AssetPages.ASSETS));
        Person.getInstance().setClient(null); // without the company's contact info, both show the app's number
        v = show(host, "information").getWindow().getDecorView();
        assertEquals("1-800-555-0100", text(v, R.id.phone_number));
        assertEquals("1-800-555-0100", text(v, R.id.intl_phone_number));
    }

    @Test
    public void backOnAScreenAfterThirtyMinutesShowsSessionExpired() {
        JobTestSupport.pointAppAtStandIn();
        // With an empty Person, FragmentHost starts SessionExpired right away instead of showing a
        // screen.
        Person.setInstance(new Person()); // a new process: nobody logged in
        assertStarted(Robolectric.buildActivity(FragmentHost.class).setup().get(), SessionExpired.class);
        FragmentHost first = loginToHost("jsmith", "Passw0rd1");
        // A second host is driven through its lifecycle by this controller. The first host only
        // takes the interruption.
        ActivityController<FragmentHost> c = Robolectric.buildActivity(FragmentHost.class, new Intent(first, FragmentHost.class)).setup();
        SessionManagerUtil.sessionInterrupted(first); // shown earlier with its own title
        // Consumes the first host's SessionExpired intent so next() below sees only what c starts.
        Robolectric.buildActivity(SessionExpired.class, next(first)).setup();
        for (int minutes : new int[]{29, 30}) {
            c.pause().stop();
            // the clock moves on: the stamp onPause made lies that many minutes back
            Person.getInstance().setSessionTime(new Date(Person.getInstance().getSessionTime().getTime() - minutes * 60000L));
            c.restart().resume();
            Intent next = next(c.get());
            if (minutes == 29) assertNull(next);
            else {
                assertEquals(SessionExpired.class.getName(), next.getComponent().getClassName());
                // This title differs from the one set by the earlier interruption.
                assertEquals("You've Been Logged Out", Robolectric.buildActivity(SessionExpired.class, next).setup().get()
                        .getSupportActionBar().getTitle().toString());
            }
        }
    }

    @Test
    public void eachScreenLogsItsViewAndReachesAnalytics() {
        FragmentHost host = loginToHost("jsmith", "Passw0rd1");
        String[][] screens = {{"accounts", "Accounts: Landing"}, {"alerts", "Alerts: Landing"}, {"payments", "Payments: Landing"},
                {"profile", "Profile: Landing"}, {"information", "Information: Landing"}, {"transferfunds", "Overpayment Repay: Confirmation"}};
        for (String[] s : screens) {
            // Counts taken before each screen opens, so only the entries that screen adds are
            // checked.
            int logs = server.viewLogs().size(), sent = hits().size();
            host = show(host, s[0]);
            waitFor(() -> hits().size() > sent && server.viewLogs().size() > logs);
            // Each screen may log its view more than once. After removing duplicates it must be
            // exactly the show_fragment name plus " - Portrait".
            assertEquals(List.of(s[0] + " - Portrait"), server.viewLogs().subList(logs, server.viewLogs().size()).stream().distinct().collect(Collectors.toList()));
            Map<String, String> hit = hits().get(sent);
            assertEquals("screenview", hit.get("&t"));
            assertEquals(s[1], hit.get("&cd"));
            // The first new hit is a screen view carrying the screen name and the client code.
            assertEquals("ACME", hit.get("&cd1"));
        }
        host = show(host, "information");
        idle();
        int sent = hits().size();
        // Dialing also sends an event hit whose label is the number without its dashes.
        host.findViewById(R.id.contact_us).performClick();
        waitFor(() -> hits().size() > sent);
        Map<String, String> event = hits().get(sent);
        assertEquals("Dialer Link", event.get("&ec"));
        assertEquals("18005550142", event.get("&el"));
    }

    @Test
    public void submittedLinksActOnceATap() {
        FragmentHost host = show(loginToHost("jsmith", "Passw0rd1"), "transferfunds");
        // A full press with a small move still counts as a tap and opens accounts exactly once, so
        // the second next() is null.
        touch(host.findViewById(R.id.tf_submitted__accounts_page_link), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        Intent accounts = next(host);
        assertEquals("accounts", accounts.getStringExtra("show_fragment"));
        assertNull(next(host));
        // A press that ends in CANCEL does nothing, so no log-off dialog appears.
        touch(host.findViewById(R.id.tf_submitted_log_off_link), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("logout_alert"));
        touch(host.findViewById(R.id.tf_submitted_log_off_link), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        // Confirming the log-off from this screen also ends on Login once the server answers.
        dialog(host, "logout_alert").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertStarted(host, Login.class);
    }
}
