/*
 * Drives the main activity under Robolectric through the AppTestBase helpers. The first test
 * checks that the app opens on the login screen with the toolbar and a closed drawer that can be
 * opened, then destroys the activity and sends the token broadcast to confirm that nothing is
 * logged under the tag. The second test checks the location permission request, and the
 * explanation dialog shown once the rationale flag is set.
 */
package com.galvavik.www.newlookskincenterllc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnLoginWithToolbarAndDrawer() {
        startApp();

        assertTrue(currentScreen() instanceof Login);
        assertTrue(view(R.id.login_button).isShown());
        assertTrue(view(R.id.toolbar).isShown());
        assertNotNull(activity.getSupportActionBar());
        DrawerLayout drawer = (DrawerLayout) view(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Opening without animation lets a single idle() settle the drawer before the check.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(view(R.id.nav_view).isShown());

        // once closed, it takes no more news of a new push token
        controller.pause().stop().destroy();
        controller = null;
        // The log is cleared after teardown, so any entry under the tag could only come from a
        // receiver that is still registered after the activity is gone.
        ShadowLog.reset();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("authenticatewithnewtoken"));
        idle();
        assertTrue(ShadowLog.getLogsForTag("testttt").isEmpty());
    }

    @Test
    public void asksForLocationAndExplainsOnceRefused() {
        startApp();
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        controller.pause().stop().destroy();

        // With the rationale flag set, a fresh activity takes the path for a permission refused
        // before, and it must show the explanation dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        startApp();
        waitForDialog("By Enabling Your Location");
    }
}
