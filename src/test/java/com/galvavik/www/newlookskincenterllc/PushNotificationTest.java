/*
 * Calls the push service's message and token callbacks directly and checks their effect on the
 * running app. A pushed message fills the app bar banner and shows it only while the activity is
 * resumed. A new token is broadcast locally, and later saved on the record of the client who signs
 * in.
 */
package com.galvavik.www.newlookskincenterllc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvavik.www.newlookskincenterllc.services.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The push service's callbacks, driven as the push service would. */
public class PushNotificationTest extends AppTestBase {

    private void push(String text) {
        // Each push builds a new service instance; idle() lets the work the callback posted reach
        // the activity before any check.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("clinic@push.example").addData("message", text).build());
        idle();
    }

    @Test
    public void pushMessageShowsInBannerOnlyWhileShown() {
        startApp();
        View banner = view(R.id.notification_view_holder_app_bar_main);
        push("Your appointment is confirmed.");
        assertShows("Your appointment is confirmed.", (TextView) view(R.id.textview_notification_appbarmain));
        assertEquals(View.VISIBLE, banner.getVisibility());
        click(R.id.notification_view_holder_app_bar_main);
        assertEquals(View.GONE, banner.getVisibility());

        controller.pause();
        // A message pushed while the activity is paused must neither show the banner nor replace
        // its text, even after resume.
        push("Sent while the app is away");
        controller.resume();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("Your appointment is confirmed.", text(R.id.textview_notification_appbarmain));
    }

    @Test
    public void newTokenIsStoredAnnouncedAndSentAtNextSignIn() throws Exception {
        startApp();
        // The one-element array lets the anonymous receiver set a flag that the test can read.
        final boolean[] announced = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced[0] = true;
            }
        }, new IntentFilter("authenticatewithnewtoken"));
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-42");
        idle();
        assertTrue(announced[0]);

        type(R.id.username_editText, "jane@example.com");
        type(R.id.password_editText, "secret1");
        click(R.id.login_button);
        waitForScreen(Welcome.class);
        // Looks for the signed-in client's record and checks that the token was saved on it; a
        // loop that finds no match fails the test.
        JSONArray clients = standInState().getJSONArray("clients");
        for (int i = 0; i < clients.length(); i++) {
            JSONObject c = clients.getJSONObject(i);
            if (c.getString("fldEMail").equals("jane@example.com")) {
                assertEquals("token-42", c.getString("devicetoken"));
                return;
            }
        }
        throw new AssertionError("no Jane on the stand-in");
    }
}
