package com.melrevo.ysa.reimburseme.util;

import android.app.Activity;
import android.content.Intent;

import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.SessionExpired;
import com.melrevo.ysa.reimburseme.model.Person;

/**
 * Handles expired sessions
 */
public class SessionManagerUtil {
    /**
     * The debug flag for the SessionManagerUtil class.
     */
    private static final boolean mDebug = false;

    /**
     * Checks a person object for session expiration.
     * @param person a Person object that is not null.
     * @return true if the Person object has a populated data model otherwise it
     *         returns false.
     */
    public static boolean isSessionActive(Person person) {
        // Throws NullPointerException when person is null.
        return person.getDataModelPopulated();
    }

    /**
     * Notifies the user that their session has been interrupted by starting the
     * session expired screen with a title and message.
     * See {@link #isSessionActive(Person)}.
     * @param me the activity starting the session expired screen
     */
    public static void sessionInterrupted(Activity me) {
        Intent intent = new Intent(me, SessionExpired.class);
        // Only this method sends the Title and Message extras; sessionExpired starts the same
        // screen without them.
        intent.putExtra("Title", me.getString(R.string.request_cant_be_processed));
        intent.putExtra("Message", me.getString(R.string.your_session_has_been_interrupted));
        // If SessionExpired is already running in the task, CLEAR_TOP closes the activities above
        // it instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        me.startActivity(intent);
    }
    
    /**
     * Starts the session expired screen.
     * @param me the activity starting the session expired screen
     */
    public static void sessionExpired(Activity me) {
        Intent intent = new Intent(me, SessionExpired.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        me.startActivity(intent);
    }
}
