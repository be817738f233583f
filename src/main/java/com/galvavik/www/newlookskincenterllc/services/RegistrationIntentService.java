package com.galvavik.www.newlookskincenterllc.services;

import android.app.IntentService;
import android.content.Intent;

// SKELETON: replaced by the real service
public class RegistrationIntentService extends IntentService {
    public RegistrationIntentService() { super("RegistrationIntentService"); }
    @Override protected void onHandleIntent(Intent intent) { }
}
