/*
 * Reports whether an active network exists and is connected, using the ConnectivityManager
 * obtained from the context given at construction.
 */
package com.renritor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnManager {
    private Context mContext;

    public ConnManager(Context context) {
        mContext = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, and the method returns false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
