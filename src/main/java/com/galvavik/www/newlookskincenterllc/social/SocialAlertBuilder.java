package com.galvavik.www.newlookskincenterllc.social;

import android.content.Context;

import com.galvavik.www.newlookskincenterllc.MainActivity;

// SKELETON: replaced by the real dialog
public class SocialAlertBuilder {
    public SocialAlertBuilder(Context context, OnDialogSocialselectionListener listener) { }
    public void show() { }
    public interface OnDialogSocialselectionListener {
        void onSelectedmedia(MainActivity.Socialtypes socialType);
    }
}
