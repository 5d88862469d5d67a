/*
 * A shared base activity that ties analytics to the activity lifecycle and enforces a session
 * timeout. onPause flushes analytics and stamps the current time on the Person singleton. onResume
 * measures the minutes since that stamp and opens SessionExpired after 30 or more. onStop ends the
 * analytics session.
 */
package com.melrevo.ysa.reimburseme;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.AnalyticsUtil;
import com.melrevo.ysa.reimburseme.util.DateUtil;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class AnalyticsFragmentActivity extends AppCompatActivity {

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.dispatch(this);
        Person person = Person.getInstance();
        if (person != null) {
            person.setSessionTime(DateUtil.getCurrentDate());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Person person = Person.getInstance();
        if (null != person) {
            // Milliseconds become whole seconds, then integer division by 60 gives whole minutes:
            // a gap of 1,830,000 ms gives 1830 s and 30 minutes, which opens the expiry screen,
            // while 1,799,000 ms gives 29 and does nothing.
            int dificult = (int) TimeUnit.MILLISECONDS.toSeconds(Calendar.getInstance().getTimeInMillis() - person.getSessionTime().getTime()) / 60;
            if (dificult >= 30) {
                Intent passContext = new Intent(AnalyticsFragmentActivity.this, SessionExpired.class);
                startActivity(passContext);

            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsUtil.stopSession(this);
    }

    public void trackPageView(String pageName) {
        AnalyticsUtil.trackPageView(this,pageName);
    }
}
