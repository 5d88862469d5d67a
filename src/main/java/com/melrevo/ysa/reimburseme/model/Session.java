/*
 * Holds one user's login cookie, session start and end timestamps, and a system date, with no
 * logic tying the fields together.
 */
package com.melrevo.ysa.reimburseme.model;

import java.sql.Timestamp;
import java.util.Date;

import org.apache.http.cookie.Cookie;

/**
 * Session information for a current user
 */
public class Session
{
    Cookie LoginCookie;
    Date SystemDate;
    Timestamp SessionStartTimestamp;
    Timestamp SessionEndTimestamp;

    public Cookie getLoginCookie() {
        return LoginCookie;
    }

    public Timestamp getSessionEndTimestamp() {
        return SessionEndTimestamp;
    }

    public Timestamp getSessionStartTimestamp() {
        return SessionStartTimestamp;
    }

    public Date getSystemDate() {
        
        if(SystemDate==null)
            return null;
        
        // Returns a copy, so a caller that changes the returned Date does not change the stored
        // one.
        return new Date(SystemDate.getTime());
    }

    public void setLoginCookie(Cookie LocalLoginCookie) {
        LoginCookie = LocalLoginCookie;
    }

    /**
     * Unlike the system date, the timestamps are stored and returned by reference.
     */
    public void setSessionEndTimestamp(Timestamp LocalSessionEndTimestamp) {
        SessionEndTimestamp = LocalSessionEndTimestamp;
    }

    public void setSessionStartTimestamp(Timestamp LocalSessionStartTimestamp) {
        SessionStartTimestamp = LocalSessionStartTimestamp;
    }

    public void setSystemDate(Date LocalSystemDate) {
        
        // A null argument is ignored and the earlier date stays, so once a date is set it cannot
        // be cleared through this method.
        if(LocalSystemDate==null)
            return;

        SystemDate = new Date(LocalSystemDate.getTime());
    }
    
}
