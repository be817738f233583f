/*
 * Builds and shows alert dialogs on the Context given at construction. One kind is a plain message
 * whose OK button only closes it. The other is an account-locked notice that reports its dismissal
 * to an AlertCanceled callback.
 */
package com.galvavik.www.newlookskincenterllc.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's shared dialogs.
 */
public class AppUtility {
    /**
     * Every dialog is built on this context, so it has to be able to show windows.
     */
    private Context context;

    public AppUtility(Context context) {
        this.context = context;
    }

    public void showOkDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // A null listener lets OK simply dismiss the dialog.
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * Tells the user the account is locked. Dismissing it, with OK or Back, calls
     * alertDidCancel once.
     */
    public void showLockDownDialog(String message, final AlertCanceled alertCanceled) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Account Locked");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertCanceled.alertDidCancel();
            }
        });
        // Back cancels the dialog rather than clicking a button, so without this listener the
        // callback would be skipped. OK dismisses without cancelling, so the callback is not
        // doubled.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                alertCanceled.alertDidCancel();
            }
        });
        builder.create().show();
    }

    public interface AlertCanceled {
        void alertDidCancel();
    }
}
