package com.galvavik.www.newlookskincenterllc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;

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
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(view(R.id.nav_view).isShown());
    }
}
