/*
 * Exercises the card management screen end to end. Helpers sign in, open the screen from the
 * drawer, build list rows through the adapter, and read card records from standInState(), so each
 * UI step can be checked against the stored data. The tests cover row contents and the empty-list
 * dialog, adding a card past validation failures, setting a default and deleting a card, and
 * leaving the screen while requests are still pending.
 */
package com.galvavik.www.newlookskincenterllc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The card list, adding a card, deleting one and making one default. */
public class ManagepaymentTest extends AppTestBase {

    /**
     * The list view only exists once the fragment is shown, so the helper waits for the screen
     * before looking it up.
     */
    private ListView openCards(String email, String password) {
        startSignedIn(email, password);
        chooseInDrawer(R.id.managepayment);
        waitForScreen(Managepayment.class);
        return (ListView) view(R.id.managepayment_listView);
    }

    private static void waitForRows(ListView list, int rows) {
        // The wait goes on until an adapter is set and its count equals the target, so a list
        // still holding an older count does not end the wait.
        waitFor(rows + " card rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    /** Row texts "number|name|expiry|indicator visible|buttons visible". */
    private static String row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row. The last field is true only when
        // both buttons are visible, so a default card reads "|true|false" and any other card reads
        // "|false|true".
        View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.creditcardrownumber_textview) + "|" + text(row, R.id.nameoncard_textview) + "|"
                + text(row, R.id.expireson_textview) + "|" + shown(row, R.id.defaultindicator_textview) + "|"
                + (shown(row, R.id.deletecard_button) && shown(row, R.id.makedefaultcard_button));
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void clickIn(ListView list, int position, int id) {
        // Clicks on a freshly built row, not the one on screen; idle() then runs the main-thread
        // work the click posted.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        idle();
    }

    /** The client's cards on the stand-in as "id:last4:default" joined by spaces. */
    private static String cardsOf(String clientID) throws Exception {
        JSONArray cards = standInState().getJSONArray("cards");
        StringBuilder all = new StringBuilder();
        // Keeps only this client's cards, in stored order. Each card adds "id:last4:default" and a
        // space, and trim() drops the last space, giving for example "501:1111:true
        // 502:4444:false" for client 1001.
        for (int i = 0; i < cards.length(); i++) {
            JSONObject k = cards.getJSONObject(i);
            if (k.getString("clientID").equals(clientID)) {
                all.append(k.getString("paymentProfileId")).append(':').append(k.getString("last4"))
                        .append(':').append(k.getBoolean("default")).append(' ');
            }
        }
        return all.toString().trim();
    }

    private static String exp(int card) throws Exception {
        // Indexes the whole cards array, not only one client's cards, so position 0 and 1 are the
        // first two stored cards.
        return standInState().getJSONArray("cards").getJSONObject(card).getString("exp");
    }

    private void choose(int spinnerId, String item) {
        Spinner spinner = (Spinner) view(spinnerId);
        // getPosition returns -1 for an item that is not in the adapter; the cast assumes the
        // spinner holds Strings.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item));
    }

    @Test
    public void cardRowsShowTheDefaultIndicatorAndNoCardGivesTheMessage() throws Exception {
        ListView list = openCards("jane@example.com", "secret1");
        waitForRows(list, 2);
        // The first card is the default, so its row shows the indicator and hides both buttons.
        assertEquals("#1 Card Ending in1111|Jane Doe|" + exp(0) + "|true|false", row(list, 0));
        assertEquals("#2 Card Ending in4444|Jane Doe|" + exp(1) + "|false|true", row(list, 1));

        controller.pause().stop().destroy();
        // This second client has no cards, so a dialog appears instead of rows.
        openCards("mark@example.com", "secret2");
        waitForDialog("No payment method found!");
    }

    @Test
    public void addingACardNeedsEveryFieldAndShowsItInTheList() throws Exception {
        ListView list = openCards("jane@example.com", "secret1");
        waitForRows(list, 2);
        click(R.id.addcard_Button);
        waitForScreen(CreditCard.class);
        type(R.id.firstnamecredit_edittext, "Jane");
        type(R.id.lastnamecredit_edittext, "Doe");
        type(R.id.numbercredit_edittext, "4242 4242 4242 4241");
        type(R.id.securitycredit_edittext, "123");
        type(R.id.addresscredit_edittext, "101 Main St");
        type(R.id.citycredit_edittext, "Glendale");
        choose(R.id.state_spiner, "CA");
        choose(R.id.expirationmonth_spiner, "09");
        choose(R.id.expiratioyear_spiner, "2035");
        click(R.id.checkbox_readterms);
        click(R.id.checkbox_cancelreadterms);
        click(R.id.submitCredit_Btn);
        // The zip field is still empty, so the submit is refused and the stored cards stay the
        // same.
        clickDialogButton(waitForDialog("Please fill all the required fields."), AlertDialog.BUTTON_POSITIVE);
        assertEquals("501:1111:true 502:4444:false", cardsOf("1001"));

        type(R.id.zipcredit_edittext, "91203");
        click(R.id.submitCredit_Btn);
        // The number ending in 4241 is rejected; the one ending in 4242 is accepted below.
        clickDialogButton(waitForDialog("The card number is not valid."), AlertDialog.BUTTON_POSITIVE);
        waitForScreen(CreditCard.class);
        type(R.id.numbercredit_edittext, "4242 4242 4242 4242");
        click(R.id.submitCredit_Btn);
        AlertDialog done = waitForDialog("New card is added successfully");
        assertTrue(dialogText(done).startsWith("SUCCESS!"));
        clickDialogButton(done, AlertDialog.BUTTON_POSITIVE);
        // The success dialog leads back to a new card screen, so the list is looked up again
        // instead of reusing the old reference.
        ListView again = (ListView) waitForScreen(Managepayment.class).getView().findViewById(R.id.managepayment_listView);
        waitForRows(again, 3);
        assertEquals("#3 Card Ending in4242|Jane Doe|09/2035|false|true", row(again, 2));
        // The new card gets the next id, 503, and is not made the default.
        assertEquals("501:1111:true 502:4444:false 503:4242:false", cardsOf("1001"));
    }

    @Test
    public void makingACardDefaultAndDeletingTheOtherReloadTheList() throws Exception {
        ListView list = openCards("jane@example.com", "secret1");
        waitForRows(list, 2);
        clickIn(list, 1, R.id.makedefaultcard_button);
        AlertDialog done = waitForDialog("Default card was set successfully");
        assertTrue(dialogText(done).startsWith("Done!"));
        clickDialogButton(done, AlertDialog.BUTTON_POSITIVE);
        // The new default moves to the top row, so the test waits until card 4444 is row 0.
        waitFor("4444 first", () -> row(list, 0).startsWith("#1 Card Ending in4444"));
        assertTrue(row(list, 0).endsWith("|true|false"));
        assertEquals("501:1111:false 502:4444:true", cardsOf("1001"));

        // Row 1 now holds the former default, 1111, so deleting it leaves only 4444.
        clickIn(list, 1, R.id.deletecard_button);
        clickDialogButton(waitForDialog("Are you sure you want to delete this card?"), AlertDialog.BUTTON_POSITIVE);
        waitForRows(list, 1);
        assertTrue(row(list, 0).startsWith("#1 Card Ending in4444|"));
        assertEquals("502:4444:true", cardsOf("1001"));
    }

    @Test
    public void leavingBeforeTheReplyKeepsTheAppRunning() throws Exception {
        ListView list = openCards("jane@example.com", "secret1");
        waitForRows(list, 2);
        // The default change still reaches the stored data even though the screen was left before
        // the reply arrived.
        leaveBeforeTheReplies(2, () -> list.getAdapter().getView(1, null, list).findViewById(R.id.makedefaultcard_button).performClick());
        waitForScreen(Welcome.class);
        assertEquals("501:1111:false 502:4444:true", cardsOf("1001"));

        // a delete whose request fails
        chooseInDrawer(R.id.managepayment);
        ListView again = (ListView) waitForScreen(Managepayment.class).getView().findViewById(R.id.managepayment_listView);
        waitForRows(again, 2);
        clickIn(again, 1, R.id.deletecard_button);
        AlertDialog sure = waitForDialog("Are you sure you want to delete this card?");
        // The failure flag is set only after the confirm dialog is up, so only the delete request
        // meets it.
        callStandIn("__set", "unavailable=1");
        leaveBeforeTheReplies(2, () -> {
            sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).runOneTask(); // only OK's listener: the failure comes at once
        });
        waitForScreen(Welcome.class);
        // The failed delete leaves both cards stored.
        assertEquals("501:1111:false 502:4444:true", cardsOf("1001"));
    }
}
