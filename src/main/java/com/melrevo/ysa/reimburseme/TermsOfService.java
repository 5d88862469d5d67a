/*
 * Shows the terms of use in a WebView and records the user's answer before moving on. The
 * launching Intent must supply a Username extra. Accepting or declining stores a per-user boolean
 * in the ToSPrefs preferences, then opens FragmentHost or Login.
 */
package com.melrevo.ysa.reimburseme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.LogUtil;

public class TermsOfService extends AnalyticsActivity{

    public static final String TITLE = "Terms of Use";
    public final static String TAG = "terms_of_service";

    private String mUsername;
    private static final boolean mDebug = false;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.terms_of_service);

        Log.v("Terms Of Service", "Accepted Terms of Service, Logging User In Calling Track Page");
        Log.v("Terms Of Service", "Track Page Called");

        Button acceptButton = (Button)findViewById(R.id.tos_button_accept);
        Button declineButton = (Button)findViewById(R.id.tos_button_decline);
        mUsername = getIntent().getStringExtra("Username");

        // Fails at startup because the preference key is built from the username.
        if(mUsername == null)
            throw new NullPointerException("TermsOfService - username must not be null");

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The refusal is stored before Login starts; this activity is not finished, so it
                // stays beneath Login.
                saveSharedPreferences(mUsername, false);
                Intent intent = new Intent(TermsOfService.this, Login.class);
                TermsOfService.this.startActivity(intent);
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The acceptance is stored as true before FragmentHost opens.
                saveSharedPreferences(mUsername, true);
                Intent intent = new Intent(TermsOfService.this, FragmentHost.class);
                TermsOfService.this.startActivity(intent);
            }
        });

        WebView wv = (WebView)findViewById(R.id.web_viewport);
        // The page address comes from the AssetPages enum, not from the layout.
        wv.loadUrl(AssetPages.TERMS_OF_USE.getUrl());

        SpannableString titleText = new SpannableString(TITLE);
        // The span runs from 0 to the title's length, so the whole title is white.
        titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, titleText.length(), 0);
        getSupportActionBar().setTitle(titleText);
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Logged on every resume, not only when the activity is created.
        LogUtil.doViewLog(TAG, this);
    }


    private void saveSharedPreferences(String username, boolean accepted)
    {
        // Grab the username to append to the shared preferences key.
        String key = username+"_1";

        SharedPreferences settings = getSharedPreferences("ToSPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, accepted);
        // commit writes synchronously, so the value is stored before the click handler starts the
        // next activity.
        editor.commit();

    }
}
