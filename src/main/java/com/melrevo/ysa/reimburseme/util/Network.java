/*
 * Asks ConnectivityManager for the active network and reports whether it is connected; having no
 * active network gives false rather than an exception.
 */
package com.melrevo.ysa.reimburseme.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

    /**
     * True when the device has a connected network. Needs the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
