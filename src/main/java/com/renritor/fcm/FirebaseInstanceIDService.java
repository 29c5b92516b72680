/*
 * Receives Firebase token refresh callbacks and does nothing with them.
 */
package com.renritor.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseIIDService";

    @Override
    public void onTokenRefresh() {
    }

}
