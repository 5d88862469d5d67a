/*
 * Drives the Login screen and the screens it opens under Robolectric, checking each user-facing
 * job end to end against the shared test server from JobTestSupport. Each test builds an activity,
 * acts through real views or dialog buttons, then checks the requests the server recorded or the
 * next intent the application started. The helpers here read view text, find dialogs by their
 * fragment tag and slice the server's request log from an index taken before acting. Tests that
 * change server data or JVM-wide state (security manager, trust-store properties, pinned
 * certificates) restore it in finally blocks, because that state outlives the test.
 */
package com.melrevo.ysa.reimburseme;

import static com.melrevo.ysa.reimburseme.JobTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loopj.android.http.EasySSLSocketFactory;
import com.melrevo.ysa.reimburseme.application.ReimburseMeApplication;
import com.melrevo.ysa.reimburseme.fragments.ProxySettings;
import com.melrevo.ysa.reimburseme.http.BenapiClient;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

/** The Login screen's jobs, driven from the screen against the Benapi stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Points the application at the test server before the activity is built, so requests made
     * during setup go there; setup() runs create, start and resume.
     */
    private static Login start() {
        pointAppAtStandIn();
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Runs pending work first so an activity started by a click is recorded, then pops it. A
     * second call returns null when nothing else was started, which tests use to show that no
     * navigation happened.
     */
    private static Intent next() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void tapLogin(Login login, String user, String password) {
        ((TextView) login.findViewById(R.id.username)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        // Clicks without waiting. Callers that need the outcome wait on a dialog, a view or
        // next().
        login.findViewById(R.id.login).performClick();
    }

    /** Taps Log In and waits for the dialog with this tag. */
    private static AlertDialog tapLogin(Login login, String user, String password, String tag) {
        tapLogin(login, user, password);
        // Polls until the tagged dialog is showing, then looks it up again because the wait
        // condition does not return the dialog.
        waitFor(() -> dialog(login, tag) != null);
        return dialog(login, tag);
    }

    private static AlertDialog dialog(Login login, String tag) {
        DialogFragment f = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null unless the fragment exists, has built its dialog and that dialog is
        // showing, so a dismissed dialog from an earlier tap never satisfies a later wait.
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : (AlertDialog) f.getDialog();
    }

    private static String message(Dialog d) {
        // android.R.id.message is the standard message view inside an AlertDialog.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static String latestTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty string before any alert dialog has been shown, so it can be polled with
        // equals without a null check.
        return d == null ? "" : String.valueOf(shadowOf(d).getTitle());
    }

    /** Service paths the stand-in served from index from on, view logs left out. */
    private static List<String> served(int from) {
        // Copies the tail because subList is a view over the server's live list, and removing
        // entries from the view would delete them from the server's record. Example: with 5
        // requests recorded at from and 2 more since, this copies indices 5 and 6.
        List<String> paths = new ArrayList<>(server.requests().subList(from, server.requests().size()));
        // View-log requests are dropped so the assertions list only the requests the job itself
        // makes.
        paths.removeIf(p -> p.equals("YSA/viewLog.json"));
        return paths;
    }

    // ---- one test a job ----

    @Test
    public void typingTwoLettersListsMatchingCompaniesOrSaysNoMatch() throws Exception {
        pointAppAtStandIn();
        Login login = Robolectric.buildActivity(Login.class).setup().pause().resume().get(); // back on the screen: still one lookup
        AutoCompleteTextView name = login.findViewById(R.id.client_name);
        // Taken before typing so served(from) shows only the lookups caused here.
        int from = server.requests().size();
        // A one-letter text and then a longer one. The assertion below allows exactly one lookup
        // across both texts and the earlier pause and resume.
        name.setText("a");
        name.setText("acm");
        waitFor(name::isPopupShowing);
        // Gives any extra lookup time to reach the server before the count is checked; without
        // this pause a duplicate request could arrive after the assertion had already passed.
        Thread.sleep(300);
        assertEquals(List.of("YSA/clientLookUp.json"), served(from));
        assertEquals(1, name.getAdapter().getCount());
        assertEquals("Acme Widgets", name.getAdapter().getItem(0).toString());
        // A text with no match sets an error on the field instead of showing suggestions.
        name.setText("zzz");
        waitFor(() -> name.getError() != null);
        assertEquals("No matching Company Name found", name.getError().toString());
    }

    @Test
    public void pickingACompanyFillsTheFieldAndShowsItsSiteAndPhone() {
        Login login = start();
        AutoCompleteTextView name = login.findViewById(R.id.client_name);
        name.setText("acm");
        waitFor(name::isPopupShowing);
        // Selects the first suggestion and completes it as a user tap would, which fills the field
        // and the company's help texts.
        name.setListSelection(0);
        name.performCompletion();
        assertEquals("Acme Widgets", name.getText().toString());
        // Label and link are separate views. The link text is trimmed before joining so the pair
        // reads as one sentence.
        assertEquals("Go to your Benefits Site", text(login, R.id.webText) + text(login, R.id.webTextLink).trim());
        assertEquals("Call 1-800-555-0142", text(login, R.id.genericHelpText) + text(login, R.id.genericHelpTextNumb));
        // The site link and the phone number each start an outside intent: a view of the company's
        // site and a dialer with its number.
        login.findViewById(R.id.webTextLink).performClick();
        Intent site = next();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://benefits.acme.example", site.getDataString());
        login.findViewById(R.id.genericHelpTextNumb).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1-800-555-0142", dial.getDataString());
    }

    @Test
    public void loginPostsLoginThenInfoAndOpensTermsOnFirstLogin() {
        // The company is chosen before from is taken, so the company lookup is left out of the
        // served list.
        Login login = chooseCompany("acm", "Acme Widgets");
        int from = server.requests().size();
        Intent opened = login(login, "jsmith", "Passw0rd1");
        // Login is sent first and info only after it. A first login for this user then opens the
        // terms screen rather than the host.
        assertEquals(List.of("login.json", "YSA/info.json"), served(from));
        assertEquals(TermsOfService.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void sunsetClientGetsTheOtherAppViewRememberedAndItsButtonOpensTheStore() {
        Login login = chooseCompany("sun", "Sunset Industries");
        tapLogin(login, "pat", "pw");
        // For this company the login button is hidden and a button for the other app is shown
        // instead.
        waitFor(() -> login.findViewById(R.id.openAlightOneApp).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.login).getVisibility());
        // A fresh screen shows the same state without logging in again, so the choice must be
        // stored beyond the activity.
        Login again = start();
        assertEquals(View.GONE, again.findViewById(R.id.login).getVisibility());
        again.findViewById(R.id.openAlightOneApp).performClick();
        assertEquals("market://details?id=com.alightsolutions.benefitscenter", next().getDataString());
    }

    @Test
    public void acceptingTermsOpensHostAndIsRememberedForThatUser() {
        Intent terms = login(chooseCompany("acm", "Acme Widgets"), "jsmith", "Passw0rd1");
        // The terms screen is built from the intent the login started, so it sees that user.
        Robolectric.buildActivity(TermsOfService.class, terms).setup().get().findViewById(R.id.tos_button_accept).performClick();
        assertEquals(FragmentHost.class.getName(), next().getComponent().getClassName());
        // The same user's second login skips the terms, so acceptance is kept per user.
        Intent second = login(chooseCompany("acm", "Acme Widgets"), "jsmith", "Passw0rd1");
        assertEquals(FragmentHost.class.getName(), second.getComponent().getClassName());
    }

    @Test
    public void outdatedVersionDialogUpdateOpensTheStoreAndCloseCloses() {
        // A minimum version above the app's makes login show the outdated dialog. The outer
        // finally puts back 20.0 so other tests sharing the server are not blocked.
        pointAppAtStandIn().data().addProperty("minimumVersion", "25.0");
        try {
            Login login = chooseCompany("acm", "Acme Widgets");
            AlertDialog update = tapLogin(login, "jsmith", "Passw0rd1", "login_alert");
            assertEquals(login.getString(R.string.app_version_outdated), message(update));
            assertEquals("Update", update.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
            update.getButton(Dialog.BUTTON_POSITIVE).performClick();
            assertEquals("market://details?id=com.melrevo.ysa.reimburseme&hl=en", next().getDataString());
            // A second tap brings a fresh outdated dialog for the Close path.
            AlertDialog close = tapLogin(login, "jsmith", "Passw0rd1", "login_alert");
            assertEquals("Close", close.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
            System.setSecurityManager(new SecurityManager() { // Close ends with System.exit(0): stop it there
                // checkPermission is left empty so every other permission check passes and only
                // exit is stopped.
                @Override public void checkPermission(java.security.Permission p) { }
                // Turns System.exit into an exception carrying the status, which the catch below
                // checks is 0.
                @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            });
            try {
                close.getButton(Dialog.BUTTON_NEGATIVE).performClick();
                // Runs work the click posted, in case the exit happens there rather than in the
                // click itself.
                idle();
                fail("Close should exit");
            } catch (SecurityException exited) {
                assertEquals("exit 0", exited.getMessage());
            } finally {
                // Removed in finally so the manager never outlives this block, even when an
                // assertion fails.
                System.setSecurityManager(null);
            }
            // Close also finishes the screen and starts nothing.
            assertTrue(login.isFinishing());
            assertNull(next());
        } finally {
            server.data().addProperty("minimumVersion", "20.0");
        }
    }

    @Test
    public void rememberUserIdRestoresTheUserIdOnlyWhenOn() {
        // Both settings run in turn on the same server and app storage. The off run follows the on
        // run, so it also checks that turning the switch off drops the ID stored before.
        for (boolean on : new boolean[] {true, false}) {
            Login login = chooseCompany("acm", "Acme Widgets");
            ((Switch) login.findViewById(R.id.login_remember_user_id)).setChecked(on);
            login(login, "jsmith", "Passw0rd1");
            Login again = start();
            assertEquals("Acme Widgets", text(again, R.id.client_name)); // the company is kept either way
            assertEquals(on ? "jsmith" : "", text(again, R.id.username));
            assertEquals(on, ((Switch) again.findViewById(R.id.login_remember_user_id)).isChecked());
        }
    }

    @Test
    public void proxySettingsSendLaterRequestsThroughTheEnteredProxy() throws Exception {
        pointAppAtStandIn();
        int closed;
        // Binds a free loopback port and closes it at once, leaving a port number where nothing
        // listens.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        BenapiClient.setProxy("127.0.0.1", closed); // nothing listens there: requests fail until the proxy is set
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The proxy screen is added directly, with the tag the assertion below looks up.
        login.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_window, new ProxySettings(), "proxy_settings")
                .addToBackStack("proxy_settings").commit();
        idle();
        ((TextView) login.findViewById(R.id.proxy_address)).setText("127.0.0.1");
        login.findViewById(R.id.set_proxy).performClick(); // no port yet: the screen stays
        idle();
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag("proxy_settings"));
        ((TextView) login.findViewById(R.id.proxy_port)).setText(String.valueOf(server.port()));
        login.findViewById(R.id.set_proxy).performClick();
        idle();
        AutoCompleteTextView name = login.findViewById(R.id.client_name);
        name.setText("acm");
        waitFor(name::isPopupShowing);
        // A returned suggestion shows the lookup got through, which it could not do through the
        // closed port set earlier.
        assertEquals("Acme Widgets", name.getAdapter().getItem(0).toString());
    }

    /** Pins the certificate, then opens https to the TLS host on port as hostName, as the proxy tunnel does. */
    private static SSLSocket https(byte[] pinned, int port, String hostName) throws IOException {
        // The single certificate is installed through setCertificates before connecting, and the
        // handshake below is checked against it.
        List<InputStream> certs = new ArrayList<>();
        certs.add(new ByteArrayInputStream(pinned));
        ReimburseMeApplication.setCertificates(certs);
        // Wraps an already connected plain socket, as a tunnel does, and passes hostName so the
        // certificate is matched against that name rather than the address. The true flag closes
        // the inner socket with the outer one.
        SSLSocket s = (SSLSocket) new EasySSLSocketFactory().createSocket(new Socket("127.0.0.1", port), hostName, port, true);
        // Starts the handshake here so a refused certificate surfaces as an IOException from this
        // call.
        s.startHandshake();
        return s;
    }

    @Test
    public void httpsTrustsOnlyThePinnedCertificateAndOnlyForItsHost() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12"); // a self-signed certificate for localhost
        // The keystore is kept as base64 text in the test resources. The MIME decoder wraps the
        // stream so it is decoded while loading.
        keys.load(Base64.getMimeDecoder().wrap(LoginJobsTest.class.getResourceAsStream("/localhost.p12.b64")), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLSv1.2");
        // Only key managers are given: the server presents its certificate and asks for none from
        // the client.
        tls.init(kmf.getKeyManagers(), null, null);
        byte[] cert = keys.getCertificate("localhost").getEncoded();
        // Port 0 takes any free loopback port, read back with getLocalPort for the client.
        try (SSLServerSocket host = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // Accepts and handshakes connections until the try block closes the socket. A refused
            // handshake ends only that connection; accept on a closed socket throws, after which
            // the loop condition ends the thread.
            new Thread(() -> {
                while (!host.isClosed()) {
                    try (SSLSocket s = (SSLSocket) host.accept()) {
                        s.startHandshake();
                    } catch (IOException e) {
                        // the client refused the handshake
                    }
                }
            }).start();
            // The pinned certificate under its own host name succeeds.
            https(cert, host.getLocalPort(), "localhost").close();
            // The same certificate under another host name fails, so the name is checked as well
            // as the pin.
            assertThrows(IOException.class, () -> https(cert, host.getLocalPort(), "benapi.example"));
            File platform = File.createTempFile("platform", ".p12"); // the platform trusts it too: only the pin may decide
            platform.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(platform)) {
                keys.store(out, "changeit".toCharArray());
            }
            // With the platform store now trusting this certificate, a failure below can only come
            // from the pin, which here is not a certificate at all.
            System.setProperty("javax.net.ssl.trustStore", platform.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            assertThrows(IOException.class, () -> https("not a certificate".getBytes(), host.getLocalPort(), "localhost"));
        } finally {
            // Cleared, and the pins emptied, so later tests run with default trust settings and no
            // pinned certificate.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            ReimburseMeApplication.setCertificates(new ArrayList<>());
        }
    }

    @Test
    public void sessionExpiredLogInAndBackReturnToLogin() {
        // Marking the session interrupted from a login screen starts the session-expired screen,
        // which is then built from that intent.
        SessionManagerUtil.sessionInterrupted(start());
        SessionExpired expired = Robolectric.buildActivity(SessionExpired.class, next()).setup().get();
        assertEquals(expired.getString(R.string.your_session_has_been_interrupted), text(expired, R.id.session_expired_message));
        expired.findViewById(R.id.login_button).performClick();
        assertEquals(Login.class.getName(), next().getComponent().getClassName());
        // Back also returns to the login screen, with CLEAR_TOP so the screens above it are
        // dropped from the task.
        expired.onBackPressed();
        Intent back = next();
        assertEquals(Login.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    // ---- rules and error paths ----

    @Test
    public void loginChecksAllFieldsInOneTapAndTheNetworkBeforeSending() {
        Login login = start();
        int from = server.requests().size();
        // An empty tap sets all three field errors at once rather than stopping at the first.
        login.findViewById(R.id.login).performClick();
        assertEquals("Please select a Company Name.", ((TextView) login.findViewById(R.id.client_name)).getError().toString());
        assertEquals("Please enter your User ID.", ((TextView) login.findViewById(R.id.username)).getError().toString());
        assertEquals("Please enter your Password.", ((TextView) login.findViewById(R.id.password)).getError().toString());
        // Reports a disconnected Wi-Fi network as active, so the filled-in login is stopped by the
        // connectivity check.
        shadowOf((ConnectivityManager) login.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("You have no internet connection.", message(tapLogin(login, "jsmith", "Passw0rd1", "login_alert")));
        // Neither tap sent a request to the server.
        assertEquals(List.of(), served(from));
    }

    @Test
    public void badPasswordDialogButtonsTryAgainCallAndVisitTheSite() {
        Login login = chooseCompany("acm", "Acme Widgets");
        // A wrong password brings the dialog tagged login_alert_3, with try-again, call and site
        // buttons.
        AlertDialog d = tapLogin(login, "jsmith", "wrong", "login_alert_3");
        assertTrue(message(d).startsWith("You entered an incorrect User ID or Password. Try again or contact the Acme Benefits Center."));
        assertEquals("Try Again", d.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Lets the click's work run. Try Again clears the password field.
        idle();
        assertEquals("", text(login, R.id.password));
        tapLogin(login, "jsmith", "wrong", "login_alert_3").getButton(Dialog.BUTTON_NEGATIVE).performClick();
        assertEquals("tel:1-800-555-0142", next().getDataString());
        tapLogin(login, "jsmith", "wrong", "login_alert_3").getButton(Dialog.BUTTON_NEUTRAL).performClick();
        assertEquals("http://benefits.acme.example", next().getDataString());
        // Edits the first client's data on the server in place. Removing its message makes the
        // dialog fall back to the generic text, and the finally block puts the message back for
        // other tests.
        JsonObject acme = server.data().getAsJsonArray("clients").get(0).getAsJsonObject().getAsJsonObject("client");
        JsonElement messages = acme.remove("badPasswordMessage");
        try { // a company without its own message gets the generic one
            d = tapLogin(chooseCompany("acm", "Acme Widgets"), "jsmith", "wrong", "login_alert_3");
            assertTrue(message(d).startsWith("You entered an incorrect User ID or Password. Try again or contact us."));
        } finally {
            acme.add("badPasswordMessage", messages);
        }
    }

    @Test
    public void loginAnswersStillArriveWhenMemoryIsCollectedBeforeTheScreenTakesThem() throws Exception {
        Login login = chooseCompany("acm", "Acme Widgets");
        int from = server.requests().size();
        tapLogin(login, "jsmith", "Passw0rd1");
        for (String path : new String[] {"login.json", "YSA/info.json"}) {
            // Waits up to 400 × 25 ms, ten seconds, for the request to appear in the server's
            // record.
            for (int i = 0; i < 400 && !served(from).contains(path); i++) Thread.sleep(25);
            Thread.sleep(300); // the answer now waits for the main thread
            // Asks for garbage collection while the answer is pending, then runs the main looper
            // so the screen takes it. The started terms screen shows that the answer was not lost.
            System.gc();
            idle();
        }
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(TermsOfService.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void alegeusClientOpensItsInstalledApp() throws Exception {
        Login login = chooseCompany("aleg", "Alegeus Partners");
        tapLogin(login, "pat", "pw");
        waitFor(() -> login.findViewById(R.id.openScaApp).getVisibility() == View.VISIBLE);
        // Registers a launcher activity under the app's package, so the package manager reports
        // the app as installed and gives it a launch entry.
        ComponentName app = new ComponentName("com.alight.fismobile", "com.alight.fismobile.Main");
        shadowOf(login.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(login.getPackageManager()).addIntentFilterForActivity(app, main);
        login.findViewById(R.id.openScaApp).performClick();
        // The click starts exactly that launcher activity.
        assertEquals(app, next().getComponent());
    }

    @Test
    public void unsupportedAccountStaysOnLoginAndNewVersionWarnsBeforeContinuing() {
        // The user's record returned by info is edited in place. The N code makes the account
        // unsupported, and the finally block restores Y.
        JsonObject mjones = info("mjones");
        mjones.addProperty("mblEligCd", "N");
        try {
            AlertDialog d = tapLogin(chooseCompany("acm", "Acme Widgets"), "mjones", "Secret#22", "alert_message");
            assertEquals(d.getContext().getString(R.string.you_dont_have_any_accounts), message(d));
            // The account message shows and the login stays put, starting nothing.
            assertNull(next());
        } finally {
            mjones.addProperty("mblEligCd", "Y");
        }
        // A current version above the app's makes login warn before continuing. The finally block
        // puts back 24.0.
        server.data().addProperty("currentVersion", "25.0");
        try {
            tapLogin(chooseCompany("acm", "Acme Widgets"), "jsmith", "Passw0rd1");
            waitFor(() -> latestTitle().equals("New Version Coming")); // after the progress dialog
            assertEquals("New Version Coming", latestTitle());
            AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
            // The warning cannot be dismissed by cancel, and nothing starts until its positive
            // button is clicked.
            assertFalse(shadowOf(warning).isCancelable());
            assertNull(next());
            warning.getButton(Dialog.BUTTON_POSITIVE).performClick();
            assertEquals(TermsOfService.class.getName(), next().getComponent().getClassName());
        } finally {
            server.data().addProperty("currentVersion", "24.0");
        }
    }

    @Test
    public void termsDeclineReturnsToLoginAndLoginLinksOpenTheirPages() {
        Intent terms = login(chooseCompany("acm", "Acme Widgets"), "jsmith", "Passw0rd1");
        // Declining on the terms screen returns to login instead of opening the host.
        Robolectric.buildActivity(TermsOfService.class, terms).setup().get().findViewById(R.id.tos_button_decline).performClick();
        assertEquals(Login.class.getName(), next().getComponent().getClassName());
        Login login = start();
        // Each expected string is the action bar title and the loaded asset file joined by a
        // space. The asset URL prefix is removed before comparing.
        String[] pages = {"Terms of Use Terms.html", "Privacy Policy privacy.html"};
        int[] links = {R.id.terms_of_use, R.id.privacy_policy};
        for (int i = 0; i < 2; i++) {
            login.findViewById(links[i]).performClick();
            WebViewport shown = Robolectric.buildActivity(WebViewport.class, next()).setup().get();
            assertEquals(pages[i], shown.getSupportActionBar().getTitle() + " "
                    + shadowOf((WebView) shown.findViewById(R.id.web_viewport)).getLastLoadedUrl().replace("file:///android_asset/", ""));
        }
    }
}
