/*
 * Covers screens reached from the drawer and from the welcome screen: the settings buttons, the
 * contact screen's address spinner with its call and directions intents, the legal page overlay,
 * the five share and follow choices, and rewards sign-up. Each test signs in through the
 * AppTestBase helpers, then checks either the visible text, the intent the activity started, or
 * the stored data. Robolectric shadows set device features, grant permissions and pick dialog
 * items.
 */
package com.galvavik.www.newlookskincenterllc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings, Contact us, Legal, share and follow, rewards. */
public class SettingsShareRewardsTest extends AppTestBase {

    /**
     * Waiting for the settings screen makes the clicks that follow land on it.
     */
    private void openSettings() {
        startSignedIn("jane@example.com", "secret1");
        chooseInDrawer(R.id.settings_inmaindrawer);
        waitForScreen(SettingsFragment.class);
    }

    /** Settings' Legal and Contact us buttons start the next two tests. */
    @Test
    public void settingsChangePasswordOpensUpdatePassword() {
        openSettings();
        click(R.id.changepassword_button_settings);
        waitForScreen(UpdatePassword.class);
        assertEquals("Choose a new password.", text(R.id.upadatepass_textview));
    }

    @Test
    public void contactUsShowsAddressesDialsAndNavigates() {
        openSettings();
        click(R.id.contactus_button_settings);
        waitForScreen(Contactus.class);
        int[] addresses = {R.string.Glendale_Address, R.string.Encino_Address, R.string.Irvine_Address,
                R.string.Newportbeach_Address};
        Spinner spinner = (Spinner) view(R.id.locationspiner_incontactus);
        // Spinner positions map in order to the four address strings.
        for (int i = 0; i < 4; i++) {
            spinner.setSelection(i);
            idle();
            assertEquals(app.getString(addresses[i]), text(R.id.locationtextview_incontactus));
        }
        click(R.id.callbtn_incontactus);
        // Without the telephony feature, the call button shows no dialog. Once the feature is
        // enabled, the dialog's neutral button starts a dial intent with only the digits of the
        // number.
        assertNull("no telephony: no call", ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        click(R.id.callbtn_incontactus);
        clickDialogButton(waitForDialog("(555) 010-0100"), DialogInterface.BUTTON_NEUTRAL);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100100", dial.getDataString());

        // Directions use the last spinner selection, position 3, whose address appears in the
        // navigation URI.
        click(R.id.getdirections_incontactus);
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals("google.navigation:q=4000+MacArthur+Blvd,+Newport+Beach,+CA+92660", navigation.getDataString());
        // With checkActivities(true), starting an activity that no installed app resolves throws,
        // so the second tap finds no navigation app and the contact screen must stay.
        shadowOf(app).checkActivities(true);
        click(R.id.getdirections_incontactus);
        assertTrue("no navigation app: the screen stays", currentScreen() instanceof Contactus);
    }

    @Test
    public void legalRowOpensItsPageAndOkHidesIt() {
        openSettings();
        click(R.id.legal_button_settings);
        waitForScreen(Legal.class);
        ListView list = (ListView) view(R.id.legal_listview);
        assertEquals("Terms & Conditions", list.getAdapter().getItem(1));
        View overlay = view(R.id.webviewHolder_framelayout_inlegal);
        assertEquals(View.GONE, overlay.getVisibility());
        // Clicking row 1 directly must show the web view overlay and load that row's page.
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("http://www.sample-clinic.example/terms-condition/",
                shadowOf((WebView) view(R.id.webview_inlegal)).getLastLoadedUrl());
        click(R.id.webviewOK_Btn_inlegal);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    private Intent share(int row) {
        // Picks the row from the latest alert dialog, then takes the activity that the choice
        // started.
        click(R.id.share_button_welcome);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareAndFollowChoicesReachTheirResults() {
        // as FacebookInitProvider does on a device, without the SDK's network jobs
        FacebookSdk.setExecutor(r -> { });
        FacebookSdk.sdkInitialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET); // granted at install on a device
        startSignedIn("jane@example.com", "secret1");

        Intent facebook = share(0);
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        assertTrue(facebook.getExtras().toString().contains("link=https://itunes.apple.com/us/app/example-clinic/id1000000000?mt=8"));

        // The storage permission is granted before the second choice, whose send intent attaches
        // an image under the external images content URI.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent chooser = share(1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Example Clinic", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.APPDOWNLOAD_LINK), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(app.getString(R.string.SHARETITLE), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("image/jpeg", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString()
                .startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        // The last three rows open plain web links.
        assertEquals("https://www.facebook.com/ExampleClinic", share(2).getDataString());
        assertEquals("https://twitter.com/ExampleClinic", share(3).getDataString());
        assertEquals("https://www.instagram.com/exampleclinic/", share(4).getDataString());
    }

    @Test
    public void clientWithoutAccountSignsUpAndSeesItsFigures() throws Exception {
        startSignedIn("mark@example.com", "secret2");
        chooseInDrawer(R.id.rewards_inmaindrawer);
        // A client with no rewards account sees the sign-up button.
        waitFor("the sign-up button", () -> view(R.id.signup_button_myrewards).isShown());
        click(R.id.signup_button_myrewards);
        waitForScreen(RewardSignupFragment.class);
        ListView programs = (ListView) view(R.id.programs_listview_rewardsignup);
        waitFor("the programs", () -> programs.getAdapter() != null);
        assertEquals(2, programs.getAdapter().getCount());
        assertEquals("Glow Club\nEarn 1 point for every dollar you spend.\n100 points to start",
                programs.getAdapter().getItem(0));
        // Choosing the first program stores a rewards record for this client, at index 1 with
        // program 1, and returns to the rewards screen with the figures.
        programs.performItemClick(null, 0, 0);
        waitForScreen(MyRewardsFragment.class);
        waitFor("Mark's rewards", () -> view(R.id.account_holder_myrewards).isShown());
        JSONObject account = standInState().getJSONArray("rewards").getJSONObject(1);
        assertEquals("1002", account.getString("clientID"));
        assertEquals("1", account.getString("programID"));
        // With the program's 100 starting points, the screen shows $5.00 of value and 20% toward
        // the next level.
        assertEquals("Level: Silver", text(R.id.levelname_textview_myrewards));
        assertEquals("Points: 100", text(R.id.points_textview_myrewards));
        assertEquals("Your points are worth $5.00", text(R.id.pointsmoney_textview_myrewards));
        assertEquals("20% of the way to the next level", text(R.id.percent_textview_myrewards));
        assertEquals("You can redeem $5.00 on your next visit.", text(R.id.redeem_textview_myrewards));
        assertEquals("Points have no cash value and expire 12 months after they are earned.",
                text(R.id.disclaimer_textview_myrewards));
        assertEquals(View.GONE, view(R.id.signup_button_myrewards).getVisibility());
    }
}
