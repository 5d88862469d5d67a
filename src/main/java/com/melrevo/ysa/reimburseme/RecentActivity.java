/*
 * Shows the HSA activity list held by Person in a ListView. A header gives the covered range of
 * days, and a footer note about the debit card is made visible only when the adapter reports such
 * a transaction. When the list is empty, the empty view's text is extended with the same range. Up
 * and back both finish the activity. changeTitle sets a white action bar title and ignores null.
 */
package com.melrevo.ysa.reimburseme;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.melrevo.ysa.reimburseme.adapter.RecentActivityListAdapter;
import com.melrevo.ysa.reimburseme.interfaces.TitleChanger;
import com.melrevo.ysa.reimburseme.model.HsaActivity;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;

import java.util.List;

/**
 * The Class RecentActivity.
 */
public class RecentActivity extends AnalyticsActivity implements TitleChanger {

    /**
     * The Constant TITLE.
     */
    public static final String TITLE = "Recent Activity";
    private static final boolean mDebug = false;

    private RecentActivityListAdapter mRecentActivityListAdapter;

    /**
     * The Constant TAG.
     */
    public static final String TAG = "RecentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_activity);

        // The title and Up button are set before the session check, so they stay in place while
        // the expired-session handling runs.
        changeTitle(TITLE);

        ActionBar actionBar = getSupportActionBar();
        //Set To Home and enable it
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        // Returning here leaves the list without an adapter, header or footer.
        if (!SessionManagerUtil.isSessionActive(Person.getInstance())) {
            SessionManagerUtil.sessionExpired(RecentActivity.this);
            return;
        }

        trackPageView("HSA: Recent Activity");

        // The list and the day range both come from the Person singleton's HSA activities.
        List<HsaActivity> arrayOfHsaActivities = Person.getInstance().getHsaActivities().getHsaActivityList();
        Log.v(TAG, arrayOfHsaActivities.toString(), mDebug );

        ListView listView = (ListView) findViewById(R.id.recent_activity_list);
        // The list switches to the android.R.id.empty view when the adapter has no items.
        listView.setEmptyView(findViewById(android.R.id.empty));
        // Create the adapter to convert the array to views
        mRecentActivityListAdapter = new RecentActivityListAdapter(getApplicationContext(), R.layout.list_item_recent_activity, arrayOfHsaActivities);

        // The list is passed as parent without attaching, so the header gets the list's layout
        // params; the footer below is inflated the same way.
        final ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.recent_activity_header, listView, false);
        TextView tv = (TextView) header.findViewById(R.id.activity_header_text);
        // Set the header text with the activity date range
        tv.setText(Html.fromHtml(getString(R.string.recent_activity_header) + " Last " + Person.getInstance().getHsaActivities().getHsaActivityDateRange() + " days"));

        final ViewGroup footer = (ViewGroup) getLayoutInflater().inflate(R.layout.recent_activity_footer, listView, false);
        TextView footerTextViewText = (TextView) footer.findViewById(R.id.activity_footer_debit_card);
        // Only show if there is a YsaCard transaction in the list
        if (mRecentActivityListAdapter.hasYSACardTransaction()) {
            footerTextViewText.setVisibility(View.VISIBLE);
        }

        // Header and footer are added before setAdapter and passed false so they cannot be
        // selected.
        listView.addHeaderView(header, null, false);
        listView.addFooterView(footer, null, false);
        listView.setAdapter(mRecentActivityListAdapter);
        // The adapter's count leaves out the header and footer, so zero means no activities.
        if (mRecentActivityListAdapter.getCount() == 0) {
            // The empty view can be any view type; only a TextView gets the range added to its
            // message.
            if (listView.getEmptyView() instanceof TextView) {
                String actualRecentActivityMessage = getApplicationContext().getString(R.string.no_recent_activity);
                ((TextView) listView.getEmptyView()).setText(actualRecentActivityMessage + " " + Person.getInstance().getHsaActivities().getHsaActivityDateRange() + " days.");
            }
        }

    }

    //Handle action bar actions click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.v(TAG, "Inside onOptionsItemSelected Pressed", mDebug);
        switch (item.getItemId()) {
            // Up closes this screen instead of relying on a declared parent.
            case android.R.id.home:
                finish(); //Goto Previous Activity
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
       finish();
    }

    /**
     * Set the Title for this activity
     * @param title String containing the Title for this activity
     */
    @Override
    public void changeTitle(String title) {

        // A null title leaves the current action bar title unchanged.
        if (title != null) {
            SpannableString s = new SpannableString(title);
            s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
            getSupportActionBar().setTitle(s);
        }
    }

}
