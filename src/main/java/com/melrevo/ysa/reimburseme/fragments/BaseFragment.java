/*
 * Base for fragments such as Alerts and ClaimDetail. It keeps the host's title in step, records
 * analytics and view logs around the lifecycle, and opens the session-expired screen once 30
 * minutes have passed since the session time. It also runs log-off: showAlertDialog, then a
 * positive click, then doLogout, which shows a progress dialog and calls the logout endpoint.
 * Whether that call succeeds or fails, the handler returns to Login. The host must implement
 * TitleChanger, and subclasses supply getTitle and getViewTag, which onResume uses.
 */
package com.melrevo.ysa.reimburseme.fragments;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.melrevo.ysa.reimburseme.FragmentHost;
import com.melrevo.ysa.reimburseme.Login;
import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.SessionExpired;
import com.melrevo.ysa.reimburseme.http.BenapiClient;
import com.melrevo.ysa.reimburseme.interfaces.OnDialogDoneListener;
import com.melrevo.ysa.reimburseme.interfaces.TitleChanger;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.AnalyticsUtil;
import com.melrevo.ysa.reimburseme.util.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BaseFragment extends Fragment implements TitleChanger, OnDialogDoneListener{

	public static final String TAG = "Title_Changer";
    public static final String TITLE = "Title_Changer";

	/**
	 * Cached cast of the host activity, filled on attach or lazily on the first changeTitle.
	 */
	private TitleChanger titleChanger;
	/**
	 * Each dialog is created on first use and reused on later calls.
	 */
	private DialogFragment mAlert;
	private DialogFragment mProgress;

	@Override
	public void changeTitle(String title) {
		// Covers a call made before onAttach ran; the cast then uses whatever activity is current.
		if (titleChanger == null) {
			retrieveTitleChanger();
		}
		titleChanger.changeTitle(title);
	}

	@Override
	public void onAttach (Activity activity) {
        super.onAttach(activity);
        // Casting at attach time makes a host without TitleChanger fail at once.
        retrieveTitleChanger();
	}

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.dispatch(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();

        AnalyticsUtil.stopSession(getActivity());
    }

	private void retrieveTitleChanger() {
		try {
			titleChanger = (TitleChanger) getActivity();
		}
		catch (ClassCastException e) {
			throw new ClassCastException("The activity " + getActivity().toString() + " must implement the interface TitleChanger");
		}
	}

    /**
     * Runs the same title and view-log steps as onResume but skips the session-expiry check.
     */
    public void superOnResume() {
        super.onResume();
        changeTitle(getTitle());
        LogUtil.doViewLog(getViewTag(), this.getActivity());
    }

    public void trackEvent(String category, String action, String label, int value){
        AnalyticsUtil.trackEvent(getActivity(), category, action, label, value);
    }

    public void trackPageView(String pageName){
        AnalyticsUtil.trackPageView(getActivity(), pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        changeTitle(getTitle());
        LogUtil.doViewLog(getViewTag(), this.getActivity());

        Person p = Person.getInstance();
        // A null Person skips the expiry check entirely.
        if(p != null)
        {
            Calendar c = Calendar.getInstance();
            Date currDate = c.getTime();
            Date sessDate = Person.getInstance().getSessionTime();
            long elapsedTime = currDate.getTime() - sessDate.getTime();
            // Whole minutes since the session time, rounded down. 1,830,000 ms is 1,830 s, which
            // gives 30 minutes and opens SessionExpired, while 1,799,999 ms gives 1,799 s and 29
            // minutes.
            long minutesElapsed = (int)TimeUnit.MILLISECONDS.toSeconds(elapsedTime) / 60;

            // Sessions expire after 30 minutes
            if (minutesElapsed >= 30){
                Intent loggedOutView = new Intent(this.getActivity(), SessionExpired.class);
                startActivity(loggedOutView);
            }
        }
    }

    protected void showLogoutProgressDialog() {
        if (mProgress == null) {
            mProgress = ProgressDialogFragment.newInstance(
                getString(R.string.dashboard_log_out),
                getString(R.string.dashboard_logging_out),
                FragmentHost.class
            );
        }
        // The tag logout_progress names this dialog in the fragment manager.
        mProgress.show(getFragmentManager(), "logout_progress");
    }

    @Override
    public void onOkButtonClick(String tag){}

    protected String getTitle() {
        return TITLE;
    }

    protected String getViewTag() {
        return TAG;
    }

    protected void doLogout() {
        showLogoutProgressDialog();
        // The handler from getLogoutResponseHandler sends the user to Login when the request ends,
        // either way.
        BenapiClient.get("logout.json", this.getActivity(), getLogoutResponseHandler());
    }

    protected void showAlertDialog() {

        if (mAlert == null) {
            mAlert = AlertDialogFragment.newInstance("Log Off", "Are you sure you want to log off?", "Yes", "No");
        }
        mAlert.show(getFragmentManager(), "logout_alert");
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        // The tag is not checked, so any positive button routed to this fragment starts a log-off.
        doLogout();
    }

    @Override
    public void onNegativeButtonClick(String tag) {

    }

    @Override
    public void onNeutralButtonClick(String tag) {

    }

    protected void returnToLogin() {
        Intent loginActivity = new Intent(getActivity(), Login.class);
        // With CLEAR_TOP, if Login is already in the task, the activities above it are finished
        // and Login comes to the front.
        loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginActivity);
    }

    public AsyncHttpResponseHandler getLogoutResponseHandler() {
        return new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable e, String response) {
                // Both outcomes call returnToLogin, so a failed logout request still ends at the
                // login screen.
                super.onFailure(e, response);
                returnToLogin();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                returnToLogin();
            }
        };
    }
}
