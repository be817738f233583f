package com.galvavik.www.newlookskincenterllc.social;

import com.galvavik.www.newlookskincenterllc.MainActivity;

// SKELETON: replaced by the real dialog
public class SocialAlertBuilder {
    public interface OnDialogSocialselectionListener {
        void onSelectedmedia(MainActivity.Socialtypes socialType);
    }
}
