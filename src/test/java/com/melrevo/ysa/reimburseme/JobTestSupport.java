/*
 * Test helpers that run the BenapiStandIn server inside the test JVM, send the app's BenapiClient
 * traffic to it, and walk the Login screens the way a user would. Every helper calls
 * pointAppAtStandIn first, so the single static server is started once and then reused by every
 * test in the run. Tests read or change its JSON data through info and served. waitFor drives the
 * main looper while server answers arrive, and chooseCompany, login and loginToHost chain together
 * to open a FragmentHost.
 */
package com.melrevo.ysa.reimburseme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrevo.ysa.reimburseme.http.BenapiClient;

import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.function.BooleanSupplier;

import benapi.BenapiStandIn;

/** Starts the Benapi stand-in in-process and points the app at it through its own settings. */
public final class JobTestSupport {
    /**
     * Shared by every test in the JVM once it has started. Any change a test makes to its data
     * must be undone, or later tests will see it.
     */
    public static BenapiStandIn server;

    private JobTestSupport() {
    }

    /**
     * Starts the server only on the first call. Every call sets the proxy and the environment
     * again, so a test that changed them still gets pointed back at this server.
     */
    public static BenapiStandIn pointAppAtStandIn() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port. port() then reports the port that was
                // actually bound.
                server = BenapiStandIn.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // the proxy first, then the environment, so nothing is ever sent to the DV address itself
        BenapiClient.setProxy("127.0.0.1", server.port());
        BenapiClient.workingEnv = "DV";
        return server;
    }

    /** A stored claim, payment or HSA-activity date as served today: moved by the days from the data's referenceDate. */
    public static String served(String storedDate) {
        DateTimeFormatter mdy = DateTimeFormatter.ofPattern("MM-dd-yyyy");
        LocalDate reference = LocalDate.parse(pointAppAtStandIn().data().get("referenceDate").getAsString(), mdy);
        // Moves the stored date forward by the days between referenceDate and today. For example,
        // a date stored five days before referenceDate comes back as five days before today. Both
        // dates are read and written with the MM-dd-yyyy pattern.
        return LocalDate.parse(storedDate, mdy).plusDays(ChronoUnit.DAYS.between(reference, LocalDate.now())).format(mdy);
    }

    /** The stand-in's stored info of one user, which a test may change and must put back. */
    public static JsonObject info(String loginId) {
        // Only the users of the first client in the data are searched. The object returned is the
        // live one held by the server, not a copy.
        for (JsonElement u : pointAppAtStandIn().data().getAsJsonArray("clients").get(0).getAsJsonObject().getAsJsonArray("users"))
            if (u.getAsJsonObject().get("loginId").getAsString().equals(loginId)) return u.getAsJsonObject().getAsJsonObject("info");
        // The message carries the login id that matched no user.
        throw new AssertionError(loginId);
    }

    /** Runs the main looper until the condition holds (server answers arrive there), up to about 30 s. */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 1200 rounds with a 25 ms sleep each gives about 30 s. When the time runs out the
        // method returns anyway, so the caller's next assertion is what reports the failure.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One more idle after the loop, so work posted by the answer that met the condition also
        // runs.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the company from the lookup dropdown on the Login screen as a user would. */
    public static Login chooseCompany(String keyword, String companyName) {
        pointAppAtStandIn();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        AutoCompleteTextView name = login.findViewById(R.id.client_name);
        name.setText(keyword);
        // Typing the keyword starts the lookup. The list has entries only after the server's
        // answer is handled on the main looper.
        waitFor(() -> name.getAdapter() != null && name.getAdapter().getCount() > 0);
        name.setText(companyName);
        // Calls the dropdown's item-click listener directly for position 0 with a null parent and
        // view, as a tap on the first suggestion would.
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
        return login;
    }

    /** Logs in from the Login screen; answers the intent Login starts once login.json and info.json are done. */
    public static Intent login(Login login, String user, String password) {
        // started intents are recorded app-wide: drop those left by earlier steps
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        ((TextView) login.findViewById(R.id.username)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        // The wait uses peek so the intent stays queued and the get below can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs in as a user of the stand-in's Acme client, accepts the Terms of Use when asked, and starts FragmentHost. */
    public static FragmentHost loginToHost(String user, String password) {
        Intent next = login(chooseCompany("acm", "Acme Widgets"), user, password);
        // Terms of Use shows up only for users who are asked to accept it. Otherwise the intent
        // from login already points at the next screen.
        if (next.getComponent().getClassName().equals(TermsOfService.class.getName())) {
            TermsOfService terms = Robolectric.buildActivity(TermsOfService.class, next).setup().get();
            terms.findViewById(R.id.tos_button_accept).performClick();
            // The intent that TermsOfService starts after acceptance is the one used to open
            // FragmentHost.
            next = shadowOf(terms).getNextStartedActivity();
        }
        return Robolectric.buildActivity(FragmentHost.class, next).setup().get();
    }
}
