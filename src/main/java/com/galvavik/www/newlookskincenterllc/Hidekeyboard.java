/*
 * Closes the on-screen keyboard for whichever view has focus, but only when the stored context is
 * an Activity; any other context, or an activity with nothing focused, leaves the keyboard as it
 * is.
 */
package com.galvavik.www.newlookskincenterllc;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of the activity's focused view, if there is one.
 */
public class Hidekeyboard {
    private Context context;

    public Hidekeyboard(Context context) {
        this.context = context;
    }

    public void hideKeyboard() {
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
