/*
 * Top-level logged-in activity that turns a destination tag into one fragment shown in the base
 * class's fragment window. Both the launch intent and the sliding menu rows feed tags into
 * showFragment, which clears the back stack before replacing. The menu listener is built lazily
 * because the base class's getMenu asks for it while this class's onCreate is still running. Back
 * presses are routed in a fixed order: menu first, then TransferFundsSubmitted, then the default.
 */
package com.melrevo.ysa.reimburseme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melrevo.ysa.reimburseme.fragments.Accounts;
import com.melrevo.ysa.reimburseme.fragments.AlertDialogFragment;
import com.melrevo.ysa.reimburseme.fragments.Alerts;
import com.melrevo.ysa.reimburseme.fragments.Information;
import com.melrevo.ysa.reimburseme.fragments.LoginFragment;
import com.melrevo.ysa.reimburseme.fragments.Payments;

/**
 * The logged-in home. It opens on the fragment named by the "show_fragment" extra (accounts,
 * alerts, payments, information, profile or transferfunds), on Accounts when there is none, and
 * switches fragments from the sliding menu. Submit Claim starts SubmitClaimHost; Log Off asks first.
 */
public class FragmentHost extends FragmentHostWithSlidingMenu {

    private static final String SHOW_FRAGMENT = "show_fragment";

    private View.OnClickListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAboveContentView(R.layout.fragment_host);
        setBehindContentView(getMenu());

        // On recreation the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            showFragment(getIntent().getStringExtra(SHOW_FRAGMENT));
        }
    }

    /**
     * An unknown or missing name shows Accounts. A picked screen is top-level, so the back stack goes first.
     */
    private void showFragment(String tag) {
        // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry. Without this, back would
        // return to a screen the user left through the menu.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment;
        if (Alerts.TAG.equals(tag))
            fragment = new Alerts();
        else if (Payments.TAG.equals(tag))
            fragment = new Payments();
        else if (Information.TAG.equals(tag))
            fragment = new Information();
        else if (Profile.TAG.equals(tag))
            fragment = new Profile();
        else if (TransferFundsSubmitted.TAG.equals(tag))
            fragment = new TransferFundsSubmitted();
        else {
            fragment = new Accounts();
            // The tag is reset so the fragment is registered under Accounts.TAG even when the
            // input was null or unrecognised. For example, a null extra shows Accounts and is
            // tagged with Accounts.TAG rather than null.
            tag = Accounts.TAG;
        }
        // This replaces the content of R.id.fragment_window, which the fragment_host layout set
        // above must contain.
        replaceFragment(fragment, tag);
    }

    @Override
    public View.OnClickListener getMenuListener() {
        // onCreate reaches this through getMenu(), so the listener is created on first use. One
        // instance is then shared by every menu row.
        if (mListener == null) {
            mListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click comes from the open menu, so it is closed before any action is
                    // taken.
                    toggle();
                    // Every row must carry a tag (set in getMenu), because a missing one would
                    // make toString() throw. The tag is either a fragment tag or one of the two
                    // special values checked below.
                    String tag = view.getTag().toString();
                    if (tag.equals(LoginFragment.TAG)) {
                        // The dialog tag "logout_alert" must match the base class's LOGOUT_ALERT.
                        // Only then does a Yes reach doLogout.
                        AlertDialogFragment.newInstance("Log Off", "Are you sure you want to log off?", "Yes", "No")
                                .show(getSupportFragmentManager(), "logout_alert");
                    } else if (tag.equals("sliding_menu")) {
                        // "sliding_menu" is the Submit Claim row's tag. It launches a separate
                        // activity on top of this one instead of swapping a fragment.
                        startActivity(new Intent(FragmentHost.this, SubmitClaimHost.class));
                    } else {
                        showFragment(tag);
                    }
                }
            };
        }
        // The base class's field is kept in step with the listener handed out here, on every call.
        setMenuListener(mListener);
        return mListener;
    }

    /**
     * An open menu closes first; TransferFundsSubmitted handles back itself.
     */
    @Override
    public void onBackPressed() {
        // This is the fragment currently in the content window, or null if none has been committed
        // yet.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_window);
        if (isMenuOpen())
            toggle();
        else if (current instanceof TransferFundsSubmitted)
            ((TransferFundsSubmitted) current).onBackPressed();
        else
            super.onBackPressed();
    }
}
