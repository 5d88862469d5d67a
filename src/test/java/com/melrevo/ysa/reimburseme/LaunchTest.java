/*
 * Checks that the app's launcher entry opens the Login screen with its input widgets, and that a
 * full login against the server reaches FragmentHost showing the accounts fragment.
 */
package com.melrevo.ysa.reimburseme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherIntentShowsTheLoginScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Builds whatever activity class the launcher intent names, found by reflection, so the
        // check covers the manifest entry and not a hard-coded class.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(activity instanceof Login);
        assertTrue(activity.findViewById(R.id.client_name) instanceof AutoCompleteTextView);
        assertTrue(activity.findViewById(R.id.username) instanceof EditText);
        assertTrue(activity.findViewById(R.id.password) instanceof EditText);
        Button login = activity.findViewById(R.id.login);
        assertEquals(View.VISIBLE, login.getVisibility());
    }

    @Test
    public void loginReachesFragmentHost() {
        FragmentHost host = JobTestSupport.loginToHost("jsmith", "Passw0rd1");
        // Shows that the login flow went as far as fetching the user's info from the server.
        assertTrue(JobTestSupport.server.requests().contains("YSA/info.json"));
        // Looked up by tag, so this only checks that the accounts fragment was added, not that it
        // is visible.
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("accounts") != null);
    }
}
