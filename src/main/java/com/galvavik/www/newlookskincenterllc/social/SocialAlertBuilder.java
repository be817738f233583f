package com.galvavik.www.newlookskincenterllc.social;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galvavik.www.newlookskincenterllc.MainActivity;

/**
 * The share and follow dialog. The chosen row is handed to the listener, which shares or opens
 * the page.
 */
public class SocialAlertBuilder {

    // Parallel arrays: a row's label and the choice it hands over are at the same position.
    private static final String[] names = {"Share on Facebook", "Share with other apps",
            "Follow us on Facebook", "Follow us on Twitter", "Follow us on Instagram"};
    private static final MainActivity.Socialtypes[] types = {MainActivity.Socialtypes.FACEBOOK,
            MainActivity.Socialtypes.MORE, MainActivity.Socialtypes.FACEBOOK_FOLLOW,
            MainActivity.Socialtypes.TWITTER_FOLLOW, MainActivity.Socialtypes.INSTAGRAM_FOLLOW};

    private Context context;
    private OnDialogSocialselectionListener listener;

    public SocialAlertBuilder(Context context, OnDialogSocialselectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Share and follow");
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSelectedmedia(types[which]);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    public interface OnDialogSocialselectionListener {
        void onSelectedmedia(MainActivity.Socialtypes socialType);
    }
}
