/*
 * Hosts the login screen. It sets up an action bar with a logo and a centred custom title view,
 * and adds a LoginFragment tagged "login" on a fresh start. It also resets
 * ApplicationVariables.ACTIVITY_BACKSTACK_COUNT on each creation. Dialog button callbacks look up
 * that fragment by tag and run the action picked by its getNegMethod, getPosMethod or getNeuMethod
 * value. changeTitle writes into the custom title view set up in onCreate.
 */
package com.melrevo.ysa.reimburseme;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.fragments.LoginFragment;
import com.melrevo.ysa.reimburseme.interfaces.OnDialogDoneListener;
import com.melrevo.ysa.reimburseme.interfaces.TitleChanger;
import com.melrevo.ysa.reimburseme.string.ApplicationVariables;

public class Login extends AnalyticsFragmentActivity implements OnDialogDoneListener, TitleChanger {

    private static final boolean mDebug = false;
    public static final String TAG = "login";

    public static final String TITLE = "Log In";

    @Override
    public void changeTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        View custView = actionBar.getCustomView();
        TextView tv = (TextView) custView.findViewById(R.id.custom_title);
        if(tv != null)
            tv.setText(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {

            // Window features must be requested before the content view is set.
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.login_host);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Reimburse Me");
            actionBar.setDisplayShowCustomEnabled(true);
            // The built-in title is hidden, so "Reimburse Me" is not shown; the custom view
            // carries the visible title.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setLogo(R.drawable.ic_reimburseme);
            actionBar.setDisplayUseLogoEnabled(true);

            LayoutInflater inflator = LayoutInflater.from(this);
            LinearLayout customView = (LinearLayout) inflator.inflate(R.layout.custom_navigation_view_no_icon, null, false);

            // The custom title fills the bar and is centred.
            actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));

            actionBar.setHomeButtonEnabled(false);

            // On recreation the fragment manager restores the fragment, so adding it only on a
            // fresh start avoids a duplicate and a second page view.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_window,
                                                                new LoginFragment(),
                                                                "login")
                                                                .commit();

                trackPageView("Login Page");
            }

            // Reset on every creation, including recreation.
            ApplicationVariables.ACTIVITY_BACKSTACK_COUNT = 0;

        } catch (Exception e) {
            // Any setup failure is printed and reported as a page view carrying the exception
            // text, and the activity stays open.
            e.printStackTrace();
            trackPageView("APP ERROR = " + e.toString());
        }

    }

    @Override
    public void onNegativeButtonClick(String tag) {
        LoginFragment loginFrag = (LoginFragment) getSupportFragmentManager().findFragmentByTag("login");

        if (loginFrag != null) {

            // 0 calls, 1 visits the site, and any other value closes.
            switch (loginFrag.getNegMethod())
            {
                case 0:
                    loginFrag.doCallUs();
                    break;
                case 1:
                    loginFrag.doVisitSite();
                    break;
                default:
                    loginFrag.doClose();
                    break;
            }
        }
    }

    /**
     * The OK button has no action on this screen.
     */
    @Override
    public void onOkButtonClick(String tag) {

    }

    @Override
    public void onPositiveButtonClick(String tab) {
        LoginFragment loginFrag = (LoginFragment) getSupportFragmentManager().findFragmentByTag("login");

        if (loginFrag != null)
        {
            // 0 retries the login; any other value runs the update action.
            if (loginFrag.getPosMethod() == 0)
                loginFrag.doTryAgain();
            else
                loginFrag.doUpdate();
        }
    }

    @Override
    public void onNeutralButtonClick(String tag) {
        LoginFragment loginFrag = (LoginFragment) getSupportFragmentManager().findFragmentByTag("login");

        if (loginFrag != null) {
            // 0 visits the site; any other value closes.
            if (loginFrag.getNeuMethod() == 0)
                loginFrag.doVisitSite();
            else
                loginFrag.doClose();
        }
    }

}
