/*
 * Shows a logged-out notice whose action bar title and body text can be replaced through the
 * "Title" and "Message" intent extras. Both its button and the back key send the user to the login
 * screen.
 */
package com.melrevo.ysa.reimburseme;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrevo.ysa.reimburseme.util.LogUtil;

public class SessionExpired extends AnalyticsActivity
{

	public static final String TAG = "session_expired";

	private static final boolean mDebug = false;

	/**
	 * The title shown when the intent supplies none.
	 */
	public static String TITLE = "You've Been Logged Out";
	
	public static final String INTENT_TITLE = "Title";
	public static final String INTENT_MESSAGE = "Message";
	
	/**
	 * CLEAR_TOP with NEW_TASK brings up the login activity and drops the activities above it; this
	 * method does not call finish itself.
	 */
	private void goToLogin()
	{
		Intent intent = new Intent( SessionExpired.this, Login.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed()
	{
		// Back never returns to the previous screen; it always goes to login.
		goToLogin();
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		String title = TITLE;
		if (getIntent().hasExtra(INTENT_TITLE))
		{
			title = getIntent().getStringExtra(INTENT_TITLE);
		}
		
		String message = null;
		
		if (getIntent().hasExtra(INTENT_MESSAGE))
		{
			message = getIntent().getStringExtra(INTENT_MESSAGE);
		}

		setContentView( R.layout.session_expired );

		// Add color to the action bar
		SpannableString spannableTitle = new SpannableString(title);
		spannableTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableTitle.length(), 0);
		getSupportActionBar().setTitle(spannableTitle);

		//Set up the button
		Button loginButton = (Button) findViewById( R.id.login_button );
		
		//If custom message set
		TextView tv = (TextView) findViewById(R.id.session_expired_message);
		// Without a message extra, the layout's own text stays.
		if (message != null)
		{
			tv.setText(message);
		}
		
		loginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				goToLogin();
			}
		});
		 
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so returning to this screen logs the view again.
		LogUtil.doViewLog( TAG, this );
	}

}
