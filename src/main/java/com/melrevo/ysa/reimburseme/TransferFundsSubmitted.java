package com.melrevo.ysa.reimburseme;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.melrevo.ysa.reimburseme.fragments.BaseFragment;

/**
 * This page is displayed when a funds transfer has been submitted. It provides a link to manually log out or return to the accounts page.
 */
public class TransferFundsSubmitted extends BaseFragment {

	private TextView mLogOffLinkTxt;
	private TextView mAccountsPageLinkTxt;
	private DialogFragment mProgress;
	public static final  String TITLE = "Transfer Submitted";
	public static final String TAG = "transferfunds";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.transfer_funds_submitted, container, false);
		super.onCreate(savedInstanceState);

		// The confirmation is tracked each time the view is created.
		trackPageView("Overpayment Repay: Confirmation");

		changeTitle(getTitle());

		mAccountsPageLinkTxt = (TextView) parentView.findViewById(R.id.tf_submitted__accounts_page_link);
		mLogOffLinkTxt = (TextView) parentView.findViewById(R.id.tf_submitted_log_off_link);

		// Clear any click listener on the main layout
		LinearLayout mainLinearLayout = (LinearLayout) parentView.findViewById(R.id.payment_submitted_layout);
		mainLinearLayout.setOnClickListener(null);

		// Hide header
		TextView contactInfoFundsHeader = (TextView) parentView.findViewById(R.id.tf_header);
		contactInfoFundsHeader.setVisibility(View.GONE);

		// Returning true consumes the gesture, so this listener keeps receiving its later events.
		// ACTION_DOWN only recolors the link, and ACTION_UP opens FragmentHost on the accounts
		// fragment.
		mAccountsPageLinkTxt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					mAccountsPageLinkTxt.setTextColor(getResources().getColor(R.color.blue));
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(view.getContext().getApplicationContext(), FragmentHost.class);
					intent.putExtra("show_fragment", "accounts");
					startActivity(intent);
				}
				return true;
			}
		});

		// Same pattern as the accounts link: the press recolors the link, and the release opens
		// the log-off dialog.
		mLogOffLinkTxt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					mLogOffLinkTxt.setTextColor(getResources().getColor(R.color.blue));
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					showAlertDialog();
				}
				return true;
			}
		});

		return parentView;

	}

	@Override
	public String getViewTag() {
		return TAG;
	}

	@Override
	public String getTitle() {
		SpannableString ss = new SpannableString(TITLE);
		ForegroundColorSpan fgcs = new ForegroundColorSpan(Color.WHITE);
		ss.setSpan(fgcs, 0, ss.length(), 0);
		return ss.toString();
	}

	// Returns to the overpayments page
	public void onBackPressed() {
		Intent myIntent = new Intent(getActivity(), Overpayments.class);
		startActivity(myIntent);
	}

}
