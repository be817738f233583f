package com.galvavik.www.newlookskincenterllc.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.galvavik.www.newlookskincenterllc.UserLocalStore;

/**
 * Gets the device's push token from Firebase Cloud Messaging, stores it for the next sign-in and
 * announces it with the "authenticatewithnewtoken" local broadcast. Without a configured
 * Firebase app, or when the token can't be had, it only logs.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // onHandleIntent runs on the service's worker thread, so waiting here is fine.
            InstanceIdResult result = Tasks.await(FirebaseInstanceId.getInstance().getInstanceId());
            storeToken(this, result.getToken());
        } catch (Exception ex) {
            Log.e("debug", "********* RegistrationIntentService: no push token: " + ex);
        }
    }

    /**
     * Login and RegisterShort send the stored token at sign-in.
     */
    public static void storeToken(Context context, String token) {
        new UserLocalStore(context).setDeviceToken(token);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("authenticatewithnewtoken"));
    }
}
