/*
 * Drives the app's entry screens end to end through the AppTestBase helpers. Each test starts the
 * app, types into fields by view id, clicks buttons or drawer items, and waits for a screen or
 * dialog. It then checks both the visible text and the records read back with standInRecord. The
 * credentials kept under UserLocalStore.SP_NAME decide the first screen, so relaunch rewrites them
 * before every restart. callStandIn calls set up outside state such as failed logins, an
 * unavailable service or a password changed elsewhere. leaveBeforeTheReplies leaves a screen while
 * its requests are still pending, and the tests then check that the app carries on.
 */
package com.galvavik.www.newlookskincenterllc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;

/** Sign-in, registration, the home screen and the notification list. */
public class SignInTest extends AppTestBase {

    /**
     * Positive button of a dialog, used by dismiss and by the blocked-account dialog to close
     * them.
     */
    private static final int OK = DialogInterface.BUTTON_POSITIVE;

    /** Closes the running app (if any) and starts it again with only these stored credentials. */
    private void relaunch(String email, String password) {
        // On the first call there is no controller yet. Otherwise the old activity is paused,
        // stopped and destroyed before startApp builds a new one, so it doesn't stay alive beside
        // the new one.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // clear() drops every other stored key first. LoggedIn is true only when an email is
        // given, so a null email starts the app signed out.
        app.getSharedPreferences(UserLocalStore.SP_NAME, 0).edit().clear().putString("email", email)
                .putString("password", password).putBoolean("LoggedIn", email != null).commit();
        startApp();
    }

    private UserLocalStore store() {
        return new UserLocalStore(app);
    }

    private static JSONObject client(String clientID) throws Exception {
        // Returns the clients record whose fldClientID matches, so assertions see what was saved
        // rather than what a screen shows.
        return standInRecord("clients", "fldClientID", clientID);
    }

    private static void dismiss(String text) {
        // Waits for a dialog containing the text and closes it with its positive button.
        clickDialogButton(waitForDialog(text), OK);
    }

    private void assertWelcomes(String firstName) {
        waitForScreen(Welcome.class);
        assertEquals("Welcome, " + firstName, text(R.id.welcome_textview));
    }

    private void logIn(String email, String password) {
        type(R.id.username_editText, email);
        type(R.id.password_editText, password);
        click(R.id.login_button);
    }

    /**
     * The five values decide where registration goes next. A blocked client, an existing account,
     * no match, one match and several matches each lead to a different screen in
     * registerRoutesEachKindOfClient.
     */
    private void verify(String first, String last, String dob, String email, String phone) {
        waitForScreen(RegisterShort.class);
        type(R.id.firstname_editText, first);
        type(R.id.lastname_editText, last);
        type(R.id.dob_editText, dob);
        type(R.id.emailaddress_editText, email);
        type(R.id.phonenumber_editText, phone);
        view(R.id.continue_button).performClick();
    }

    /** Zack's answers on the long registration form, password zackpw1. */
    private void fillTheLongForm() {
        ((RadioGroup) view(R.id.malefemale_radiogroup)).getChildAt(0).performClick();
        type(R.id.address1_editText, "1 Elm St");
        type(R.id.city_editText, "Glendale");
        type(R.id.state_editText, "CA");
        type(R.id.zipcode_editText, "91203");
        // Both password fields get the same value, so the form's match check passes and the new
        // account's password is zackpw1.
        type(R.id.password1_editText, "zackpw1");
        type(R.id.password2_editText, "zackpw1");
    }

    private void setPassword(String first, String second) {
        // Two different values reach the mismatch dialog; equal values finish the sign-in and open
        // Welcome.
        waitForScreen(Set_Password.class);
        type(R.id.setpass1_edittext, first);
        type(R.id.setpass2_edittext, second);
        click(R.id.setpassword_button);
    }

    @Test
    public void startOpensLoginWelcomeOrLockDownFromTheStoredSignIn() throws Exception {
        // With nothing stored, the app opens on Login.
        startApp();
        waitForScreen(Login.class);

        // Correct stored credentials skip Login, and the fetched client's id, 1001, ends up in the
        // local store.
        relaunch("jane@example.com", "secret1");
        assertWelcomes("Jane");
        assertEquals("1001", store().getUserInfo().clientID);

        // A wrong stored password lands on Login, and the stored user is cleared: isUserLoggedIn
        // is false and the email reads back as empty.
        relaunch("jane@example.com", "wrong1");
        waitForScreen(Login.class);
        assertFalse(store().isUserLoggedIn());
        assertEquals("", store().getUserInfo().email);

        // Three failed logins sent straight through callStandIn lock the account. The next start
        // with the right password then shows the Account Locked dialog with 15 minutes left
        // instead of Welcome.
        for (int i = 0; i < 3; i++) {
            callStandIn("login", "email=jane@example.com&password=bad");
        }
        relaunch("jane@example.com", "secret1");
        AlertDialog locked = waitForDialog("Your account is locked for 15 more minute(s)");
        assertTrue(dialogText(locked).startsWith("Account Locked"));

        // With the service marked unavailable, even correct stored credentials fall back to Login.
        callStandIn("__set", "unavailable=1");
        relaunch("jane@example.com", "secret1");
        waitForScreen(Login.class);
    }

    @Test
    public void logInChecksFieldsShowsServerMessageAndAsksForMissingDateOfBirth() throws Exception {
        startApp();
        // Clicking with both fields empty is rejected before any sign-in, with the required-fields
        // dialog.
        click(R.id.login_button);
        dismiss("Please Enter All Required Fields.");
        logIn("jane@example.com", "nope12");
        dismiss("Wrong email or password.");
        logIn("jane@example.com", "secret1");
        assertWelcomes("Jane");

        chooseInDrawer(R.id.log_out);
        waitForScreen(Login.class);
        // An account with no date of birth stops on Dob and stays signed out until the date is
        // submitted. Submitting signs it in and writes the date to client 1003's fldDOB.
        logIn("nodob@example.com", "secret3");
        waitForScreen(Dob.class);
        assertFalse(store().isUserLoggedIn());
        type(R.id.enterdateofbirth_editText, "01/02/1991");
        click(R.id.submitdob_button);
        assertWelcomes("Nora");
        assertTrue(store().isUserLoggedIn());
        assertEquals("01/02/1991", client("1003").getString("fldDOB"));
    }

    @Test
    public void forgotPasswordShowsTheServersMessageThenLogin() throws Exception {
        startApp();
        click(R.id.forgotpassword_text);
        waitForScreen(ForgotPassword.class);
        // An empty field gets the validation dialog. A valid email gets the server's message,
        // returns to Login and sets passwordReset to 1 on client 1001.
        click(R.id.fogotsubmit_button);
        dismiss("Please Enter A Valid Email Address");
        type(R.id.forgotpas_editText, "jane@example.com");
        click(R.id.fogotsubmit_button);
        dismiss("A temporary password was sent to jane@example.com.");
        waitForScreen(Login.class);
        assertEquals("1", client("1001").getString("passwordReset"));
    }

    @Test
    public void registerRoutesEachKindOfClient() throws Exception {
        startApp();
        click(R.id.noaccount_text);
        // The blocked client gets the Account Locked dialog, and the existing email gets the
        // already-have-an-account message. Neither leaves the short form, so the next verify can
        // type into it again.
        verify("Bob", "Blocked", "03/03/1970", "bob@example.com", "8185550005");
        AlertDialog blocked = waitForDialog("Online booking is blocked for your account.");
        assertTrue(dialogText(blocked).startsWith("Account Locked"));
        clickDialogButton(blocked, OK);
        verify("Jane", "Doe", "01/02/1990", "jane2@example.com", "8185550001");
        dismiss("You already have an account with us.");

        // a new client: the long form, then an account and a sign-in, then Login as the code does
        verify("Zack", "New", "02/03/1999", "zack@example.com", "8185550999");
        // The long form arrives with the phone number and date of birth copied from the short
        // form, and both fields are disabled so they can't be changed.
        waitForScreen(RegisterLong.class);
        assertEquals("8185550999", text(R.id.cellphone_editText));
        assertEquals("02/03/1999", text(R.id.dateofbirth_editText));
        assertFalse(view(R.id.cellphone_editText).isEnabled() || view(R.id.dateofbirth_editText).isEnabled());
        fillTheLongForm();
        click(R.id.register_button);
        // Registering creates the record and signs in before the app lands on Login. The new
        // record is then found through the clientID the local store kept.
        waitFor("the signed-in new client", () -> store().isUserLoggedIn());
        waitForScreen(Login.class);
        JSONObject zack = client(store().getUserInfo().clientID);
        assertEquals("zack@example.com Male 8185550999 02/03/1999", zack.getString("fldEMail") + " "
                + zack.getString("fldSex") + " " + zack.getString("fldCellPhone") + " " + zack.getString("fldDOB"));

        // one match without an app password
        click(R.id.noaccount_text);
        verify("Walter", "Walkin", "07/07/1975", "walter@example.com", "8185550101");
        // A single match without an app password goes to Set_Password; the first try uses
        // mismatched values to reach the error dialog.
        setPassword("walter1", "walter2");
        dismiss("Passwords Don't Match. Please Try Again");
        setPassword("walter1", "walter1");
        assertWelcomes("Walter");
        assertTrue(store().isUserLoggedIn());
        // Client 1007's record now holds the chosen password and the email typed on the short
        // form.
        assertEquals("walter1 walter@example.com", client("1007").getString("password") + " " + client("1007").getString("fldEMail"));

        // several matches: none of them, then one of them
        chooseInDrawer(R.id.log_out);
        click(R.id.noaccount_text);
        verify("Maria", "Lopez", "08/08/1980", "maria@example.com", "8185550777");
        // Two matching records plus a None of the above entry make three list items.
        AlertDialog list = waitForDialog("Please select the line");
        assertEquals(3, list.getListView().getAdapter().getCount());
        assertEquals("None of the above", list.getListView().getAdapter().getItem(2));
        // Item 2, None of the above, treats the client as new and opens the long form.
        shadowOf(list).clickOnItem(2);
        idle();
        waitForScreen(RegisterLong.class);
        chooseInDrawer(R.id.log_out);
        click(R.id.noaccount_text);
        verify("Maria", "Lopez", "08/08/1980", "maria@example.com", "8185550777");
        // Item 1 picks the second match, client 1009. It gets the password and email, while client
        // 1008's password stays null.
        shadowOf(waitForDialog("Please select the line")).clickOnItem(1);
        idle();
        setPassword("maria1", "maria1");
        assertWelcomes("Maria");
        assertEquals("maria1 maria@example.com", client("1009").getString("password") + " " + client("1009").getString("fldEMail"));
        assertTrue(client("1008").isNull("password"));
    }

    @Test
    public void leavingBeforeTheReplyKeepsTheAppRunning() throws Exception {
        startApp();
        click(R.id.noaccount_text);
        // Leaving the short form before its reply still ends on Login.
        leaveBeforeTheReplies(1, () -> verify("Zack", "New", "02/03/1999", "jane@example.com", "8185550999"));
        waitForScreen(Login.class);
        // an email that has an account already
        click(R.id.noaccount_text);
        verify("Zack", "New", "02/03/1999", "jane@example.com", "8185550999");
        waitForScreen(RegisterLong.class);
        fillTheLongForm();
        // The long-form submit for an email that already has an account is left before its reply.
        leaveBeforeTheReplies(1, () -> view(R.id.register_button).performClick());

        relaunch("reset@example.com", "temp123");
        waitForScreen(Welcome.class);
        chooseInDrawer(R.id.home);
        waitForScreen(UpdatePassword.class);
        type(R.id.newpass1_edittext, "newpass1");
        type(R.id.newpass2_edittext, "newpass1");
        // The new password is already in the local store, even though the screen was left before
        // the reply.
        leaveBeforeTheReplies(1, () -> view(R.id.updatepassword_button).performClick());
        assertEquals("newpass1", store().getPassword());

        relaunch("jane@example.com", "secret1");
        waitFor("the unread count", () -> text(R.id.notificationcount_textview_welcome).equals("2"));
        leaveBeforeTheReplies(2, () -> {
            view(R.id.notifications_button_welcome).performClick();
            // Runs the fragment transaction inside the action, so its requests start before the
            // screen is left.
            activity.getSupportFragmentManager().executePendingTransactions();
        });
        waitForScreen(Welcome.class);
    }

    @Test
    public void resetPasswordMustBeReplacedFromHome() throws Exception {
        // An account whose password was reset is sent from Home to UpdatePassword, which shows the
        // recently-changed text.
        startSignedIn("reset@example.com", "temp123");
        chooseInDrawer(R.id.home);
        waitForScreen(UpdatePassword.class);
        assertEquals(app.getString(R.string.text_updatepassword_recently_changed), text(R.id.upadatepass_textview));
        type(R.id.newpass1_edittext, "newpass1");
        type(R.id.newpass2_edittext, "newpass2");
        click(R.id.updatepassword_button);
        dismiss("Passwords Don't Match. Please Try Again");
        type(R.id.newpass2_edittext, "newpass1");
        click(R.id.updatepassword_button);
        dismiss("Password was updated successfully");
        assertWelcomes("Rita");
        // A successful update saves the new password and clears passwordReset to 0. Relaunching
        // with the locally stored password reaching Welcome shows the local store was updated as
        // well.
        assertEquals("newpass1 0", client("1004").getString("password") + " " + client("1004").getString("passwordReset"));

        relaunch("reset@example.com", store().getPassword());
        assertWelcomes("Rita");
    }

    @Test
    public void drawerAndOptionsMenuNavigate() throws Exception {
        startSignedIn("jane@example.com", "secret1");
        click(R.id.contactus_button_welcome);
        waitForScreen(Contactus.class);
        chooseInDrawer(R.id.home);
        assertWelcomes("Jane");
        click(R.id.contactus_button_welcome);
        waitForScreen(Contactus.class);
        // The options menu's settings item leads Home from Contactus, and back to Login from
        // ForgotPassword.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertWelcomes("Jane");

        // Home asks the server again: a password changed elsewhere ends the session
        callStandIn("updatepassword", "clientID=1001&password=changed1");
        chooseInDrawer(R.id.home);
        waitForScreen(Login.class);
        assertFalse(store().isUserLoggedIn());

        logIn("jane@example.com", "changed1");
        assertWelcomes("Jane");
        chooseInDrawer(R.id.log_out);
        waitForScreen(Login.class);
        assertFalse(store().isUserLoggedIn());
        // Logging out clears the stored email as well as the signed-in flag.
        assertEquals("", store().getUserInfo().email);
        logIn("mark@example.com", "secret2");
        assertWelcomes("Mark");
        chooseInDrawer(R.id.log_out);
        waitForScreen(Login.class);
        click(R.id.forgotpassword_text);
        waitForScreen(ForgotPassword.class);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        waitForScreen(Login.class);
    }

    @Test
    public void notificationsButtonListsNewestFirstWithUnreadTinted() throws Exception {
        startSignedIn("jane@example.com", "secret1");
        // An unread count of 2 matches the first two rows, which are tinted soft_primary; the
        // other rows are white.
        waitFor("the unread count", () -> text(R.id.notificationcount_textview_welcome).equals("2"));
        click(R.id.notifications_button_welcome);
        waitForScreen(Notification.class);
        ListView list = (ListView) view(R.id.listview_notifications_notification);
        waitFor("the notifications", () -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());

        // Each row's displayed date is parsed back and must be no later than the one before.
        // previous starts at Long.MAX_VALUE, so the first row always passes.
        SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy hh:mm a", Locale.US);
        long previous = Long.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String date = text(row, R.id.textview_date_notification_row);
            long when = format.parse(date).getTime();
            assertTrue(when <= previous);
            previous = when;
            int tint = app.getColor(i < 2 ? R.color.soft_primary : R.color.white);
            assertEquals(tint, ((ColorDrawable) row.getBackground()).getColor());
        }
        View newest = list.getAdapter().getView(0, null, list);
        assertTrue(text(newest, R.id.textview_notification_row).startsWith("Please confirm your appointment"));

        // Leaving the list marks every notification read, so the badge drops to 0.
        activity.onBackPressed();
        waitForScreen(Welcome.class);
        waitFor("no unread left", () -> text(R.id.notificationcount_textview_welcome).equals("0"));
    }
}
