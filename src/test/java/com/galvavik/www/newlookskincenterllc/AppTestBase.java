package com.galvavik.www.newlookskincenterllc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the screen tests share: the clinic stand-in of stubs/ (started once if nothing answers on
 * the server_url port, reset to its seed data before each test), MainActivity as a user starts
 * it, and waiting for the server's replies to reach the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static Process server;
    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void freshStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (!"ok".equals(callStandIn("__reset", "").optString("status"))) {
            startStandIn();
        }
    }

    @After
    public void closeApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static synchronized void startStandIn() throws Exception {
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        server = new ProcessBuilder("python3", "stubs/clinic_server.py", "--port", String.valueOf(url.getPort()))
                .redirectErrorStream(true).redirectOutput(new File("target/clinic_server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        waitFor("the clinic stand-in to start", () -> "ok".equals(callStandIn("__reset", "").optString("status")));
    }

    /**
     * Posts a form to the stand-in and returns its JSON reply; an empty object when nothing
     * answers.
     */
    protected static JSONObject callStandIn(String endpoint, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    RuntimeEnvironment.getApplication().getString(R.string.server_url) + endpoint).openConnection();
            connection.setDoOutput(true);
            try (OutputStream body = connection.getOutputStream()) {
                body.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new JSONObject(all.hasNext() ? all.next() : "{}");
            }
        } catch (Exception notRunning) {
            return new JSONObject();
        }
    }

    /** The stand-in's whole live state. */
    protected static JSONObject standInState() {
        return callStandIn("__state", "");
    }

    /** The record of the stand-in's list (clients, tickets ...) whose key has the value. */
    protected static JSONObject standInRecord(String list, String key, String value) throws Exception {
        JSONArray records = standInState().getJSONArray(list);
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).getString(key).equals(value)) {
                return records.getJSONObject(i);
            }
        }
        throw new AssertionError("no " + list + " record with " + key + " " + value);
    }

    protected void startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Starts the app as a client who signed in before: stored credentials and the logged-in flag. */
    protected void startSignedIn(String email, String password) {
        app.getSharedPreferences(UserLocalStore.SP_NAME, 0).edit().putString("email", email)
                .putString("password", password).putBoolean("LoggedIn", true).commit();
        startApp();
        waitForScreen(Welcome.class);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the stand-in answers. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Does what sends requests and leaves the screen with Back before their replies come, then
     * waits for that many replies (those of the screen Back shows included) and lets them in.
     * What sends them runs no idle() after sending, or a quick reply would come before Back.
     */
    protected void leaveBeforeTheReplies(int replies, Runnable sendsRequests) throws Exception {
        Field pool = ServerAuthenticationRequest.class.getDeclaredField("requests");
        pool.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(null);
        long answered = requests.getCompletedTaskCount();
        sendsRequests.run();
        activity.onBackPressed();
        waitFor(replies + " replies", () -> requests.getCompletedTaskCount() >= answered + replies);
        idle();
    }

    protected Fragment currentScreen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T waitForScreen(Class<T> screen) {
        waitFor(screen.getSimpleName(), () -> screen.isInstance(currentScreen()) && currentScreen().getView() != null);
        return (T) currentScreen();
    }

    /** Waits for a showing dialog (several may show at once) whose text contains the text, and returns it. */
    protected static AlertDialog waitForDialog(String text) {
        AlertDialog[] found = new AlertDialog[1];
        waitFor("a dialog saying " + text, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing() && dialogText((AlertDialog) dialog).contains(text)) {
                    found[0] = (AlertDialog) dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The dialog's title and message. */
    protected static String dialogText(AlertDialog dialog) {
        return shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage();
    }

    protected static void clickDialogButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Opens the drawer and picks the item, as a user does; the drawer's closing animation is ended. */
    protected void chooseInDrawer(int itemId) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        idle();
    }

    protected View view(int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            fail("no view " + app.getResources().getResourceEntryName(id));
        }
        return view;
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The text of a view inside a list row. */
    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected static void assertShows(String expected, TextView view) {
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(expected, view.getText().toString());
    }
}
