/*
 * Reports whether the device's active network is in the CONNECTED state, using the system
 * ConnectivityManager obtained from the stored context.
 */
package com.velvavex.mohammedalaazaki.velvavex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class checkinternet {

    private Context context ;
    public checkinternet(Context context) {
        this.context = context ;
    }
    /**
     * Returns false when the connectivity service is unavailable or there is no active network, so
     * the boxed result is never null.
     */
    public Boolean isconnect()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // no active network means not connected
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED)
                return true;
        }
        return false;
    }
}
