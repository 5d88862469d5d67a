/*
 * Base activity that wires a DrawerLayout into a two-pane screen: subclasses inflate their content
 * into the "above" container and supply the menu view for the "behind" container. The action bar
 * shows a custom title view and a home button, and both the home button and subclasses open and
 * close the menu through toggle(). Fragments replace one another in R.id.fragment_window, and
 * title changes arrive through TitleChanger. Dialog button callbacks come back here by tag, and
 * only the log-off confirmation acts, by calling the server and then returning to Login.
 */
package com.melrevo.ysa.reimburseme;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.melrevo.ysa.reimburseme.fragments.Accounts;
import com.melrevo.ysa.reimburseme.fragments.Alerts;
import com.melrevo.ysa.reimburseme.fragments.Information;
import com.melrevo.ysa.reimburseme.fragments.LoginFragment;
import com.melrevo.ysa.reimburseme.fragments.Payments;
import com.melrevo.ysa.reimburseme.fragments.ProgressDialogFragment;
import com.melrevo.ysa.reimburseme.http.BenapiClient;
import com.melrevo.ysa.reimburseme.interfaces.OnDialogDoneListener;
import com.melrevo.ysa.reimburseme.interfaces.TitleChanger;
import com.melrevo.ysa.reimburseme.slidingmenu.MenuListItem;
import com.melrevo.ysa.reimburseme.slidingmenu.SlidingMenuList;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Logged-in host with a sliding menu. The screen is the ABOVE view and the menu the BEHIND view of
 * a drawer that slides in from the left; the action bar's home button toggles it. Every menu row
 * carries a destination tag and reports to getMenuListener(). Dialogs report here by their tag:
 * "logout_alert" logs off.
 */
public class FragmentHostWithSlidingMenu extends AnalyticsActivity implements TitleChanger, OnDialogDoneListener {

    /**
     * This must equal the tag FragmentHost uses when it shows the log-off dialog.
     */
    private static final String LOGOUT_ALERT = "logout_alert";

    private DrawerLayout mDrawer;
    private View.OnClickListener mMenuListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sliding_menu_host);
        // mDrawer is read by isMenuOpen and toggle, so subclasses must call super.onCreate before
        // using either.
        mDrawer = (DrawerLayout) findViewById(R.id.sliding_menu_drawer);

        ActionBar actionBar = getSupportActionBar();
        // The custom view replaces the built-in title. changeTitle finds R.id.custom_title inside
        // it.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // This shows the home button that onOptionsItemSelected maps to toggle().
        actionBar.setDisplayHomeAsUpEnabled(true);
        View customView = LayoutInflater.from(this).inflate(R.layout.custom_navigation_view_no_icon, null, false);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setAboveContentView(int layoutResID) {
        // With attachToRoot set to true, the inflated layout is added straight into the "above"
        // container.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.sliding_menu_above), true);
    }

    /**
     * Each call adds another child to the "behind" container, so subclasses call it once.
     */
    public void setBehindContentView(View view) {
        ((ViewGroup) findViewById(R.id.sliding_menu_behind)).addView(view);
    }

    /**
     * Builds the menu; each row's tag is the destination handed to the menu listener.
     */
    public View getMenu() {
        SlidingMenuList menu = new SlidingMenuList(this);
        // The listener is fetched once and shared by all rows. Here it is whatever setMenuListener
        // last stored (null if never set); subclasses override this to supply their own.
        View.OnClickListener listener = getMenuListener();
        menu.add(new MenuListItem().setTitle(Accounts.TITLE).setTag(Accounts.TAG).setOnClickListener(listener));
        menu.add(new MenuListItem().setTitle(Alerts.TITLE).setTag(Alerts.TAG).setOnClickListener(listener));
        // Submit Claim has no fragment, so its row carries the literal "sliding_menu" that
        // FragmentHost matches to start SubmitClaimHost.
        menu.add(new MenuListItem().setTitle(SubmitClaimHost.TITLE).setTag("sliding_menu").setOnClickListener(listener));
        menu.add(new MenuListItem().setTitle(Payments.TITLE).setTag(Payments.TAG).setOnClickListener(listener));
        menu.add(new MenuListItem().setTitle(Profile.TITLE).setTag(Profile.TAG).setOnClickListener(listener));
        menu.add(new MenuListItem().setTitle(Information.TITLE).setTag(Information.TAG).setOnClickListener(listener));
        // The log-off row is identified by LoginFragment.TAG, which FragmentHost answers with a
        // confirmation dialog.
        menu.add(new MenuListItem().setTitle(LoginFragment.ALT_TITLE).setTag(LoginFragment.TAG).setOnClickListener(listener));
        return menu;
    }

    public View.OnClickListener getMenuListener() {
        return mMenuListener;
    }

    public void setMenuListener(View.OnClickListener listener) {
        mMenuListener = listener;
    }

    public boolean isMenuOpen() {
        // START is the left edge in left-to-right layouts, which is the side the drawer opens
        // from.
        return mDrawer.isDrawerOpen(GravityCompat.START);
    }

    public void toggle() {
        if (isMenuOpen())
            mDrawer.closeDrawer(GravityCompat.START);
        else
            mDrawer.openDrawer(GravityCompat.START);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            toggle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the fragment in R.id.fragment_window, which the ABOVE layout must hold.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        // The transaction is not added to the back stack, so back does not return to the replaced
        // fragment. commit() schedules the change rather than applying it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_window, fragment, tag).commit();
    }

    @Override
    public void changeTitle(String title) {
        // A layout without R.id.custom_title leaves the title unchanged instead of failing.
        TextView textTitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.custom_title);
        if (textTitle != null)
            textTitle.setText(title);
    }

    /**
     * Logs off on the server, then returns to Login whatever the answer.
     */
    public void doLogout() {
        // The progress dialog stays up while the request runs. The activity that follows replaces
        // this screen.
        ProgressDialogFragment.newInstance(getString(R.string.dashboard_log_out), getString(R.string.dashboard_logging_out),
                FragmentHost.class).show(getSupportFragmentManager(), "logout_progress");
        // Both the success and failure callbacks call returnToLogin, so the user always leaves
        // this screen whatever the server answers.
        BenapiClient.get("logout.json", this, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable e, String response) {
                super.onFailure(e, response);
                returnToLogin();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                returnToLogin();
            }
        });
    }

    private void returnToLogin() {
        Intent loginActivity = new Intent(this, Login.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing Login in the task and
        // brings Login forward. If there is no Login in the task, a new one is started.
        loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginActivity);
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        // Only the log-off dialog's positive button does anything. Every other button and tag is
        // ignored.
        if (LOGOUT_ALERT.equals(tag))
            doLogout();
    }

    @Override
    public void onNegativeButtonClick(String tag) {
    }

    @Override
    public void onNeutralButtonClick(String tag) {
    }

    @Override
    public void onOkButtonClick(String tag) {
    }
}
