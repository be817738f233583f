/*
 * Checks the treatment history screen. Each test signs in, opens the history from the drawer,
 * waits until the list adapter holds the expected number of rows, and then inspects rows built
 * with getView. Row text and button states are compared with the ticket records read back by id.
 * callStandIn can confirm a ticket or mark bookings as still processing before the screen loads.
 * Cancelling goes through Ticketcancelpreview, where both terms checkboxes must be ticked. Tickets
 * closer than 24 hours first show a fee dialog, or a dialog asking for a card when the client has
 * none.
 */
package com.galvavik.www.newlookskincenterllc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;

/** The history rows and cancelling from them. */
public class TreatmentHistoryTest extends AppTestBase {

    /** Signs in, opens history from the drawer and waits for its rows. */
    private ListView openHistory(String email, String password, int rows) {
        startSignedIn(email, password);
        chooseInDrawer(R.id.history);
        waitForScreen(TreatmentHistory.class);
        ListView list = (ListView) view(R.id.treatmenthistory_listView);
        // Waits for both a non-null adapter and the exact count, so rows are never read from a
        // list that is still loading.
        waitFor(rows + " history rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row on each call, so rows can be read
        // without the list being laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static JSONObject ticket(int id) throws Exception {
        return standInRecord("tickets", "ticketID", String.valueOf(id));
    }

    /** Jane's tickets, newest first: 7002 (in 5 days), 7003 (in ~30 h), 7004 (in ~3 h), 7001 (closed). */
    @Test
    public void historyShowsOneRowPerTicketWithCancelAndConfirmState() throws Exception {
        ListView list = openHistory("jane@example.com", "secret1", 4);
        // Ids in displayed order. The first three are open; the closed 7001 has no cancel button
        // and no confirmation area, so it has no confirm text to check.
        int[] ids = {7002, 7003, 7004, 7001};
        String[] confirm = {"Confirm later", "Confirm", "Confirm", null};
        for (int i = 0; i < 4; i++) {
            View row = row(list, i);
            JSONObject t = ticket(ids[i]);
            // The record's start, stored as yyyy-MM-dd HH:mm:ss, is reformatted the way the row
            // shows it; for example an hour of 14:30 appears as 02:30 PM.
            String when = new SimpleDateFormat("MMM dd yyyy hh:mm aa", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t.getString("start")));
            assertEquals(when, text(row, R.id.schedule_textview));
            assertEquals("GLENDALE", text(row, R.id.location_textview));
            assertEquals(i < 3 ? "Open" : "Closed", text(row, R.id.ticketstatus_textview));
            Button cancel = row.findViewById(R.id.ticketcancel_button);
            Button button = row.findViewById(R.id.button_historyrow_cofirmbtn);
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, cancel.getVisibility());
            assertEquals(i < 3 ? View.VISIBLE : View.GONE,
                    row.findViewById(R.id.linear_historyrow_confirmation).getVisibility());
            if (confirm[i] != null) {
                assertEquals(confirm[i], button.getText().toString());
                // The ticket five days away shows Confirm later and is disabled; the two nearer
                // ones can be confirmed now.
                assertEquals(i > 0, button.isEnabled());
            }
        }
    }

    /** A confirmed ticket and tickets whose booking the server still processes (ticket id "0"). */
    @Test
    public void confirmedAndProcessingTicketsShowTheirStates() {
        // Ticket 7004 is confirmed with an empty answer list (URL-encoded "[]"). A very long
        // processing time keeps row 1 in the processing state.
        callStandIn("confirmticket", "clientID=1001&ticketid=7004&answers=%5B%5D");
        callStandIn("__set", "processing_seconds=100000000");
        ListView list = openHistory("jane@example.com", "secret1", 4);
        View confirmed = row(list, 2);
        assertEquals("Confirmed", text(confirmed, R.id.button_historyrow_cofirmbtn));
        assertFalse(confirmed.findViewById(R.id.button_historyrow_cofirmbtn).isEnabled());
        assertEquals(View.GONE, confirmed.findViewById(R.id.ticketcancel_button).getVisibility());
        View processing = row(list, 1);
        assertEquals("Confirm shortly", text(processing, R.id.button_historyrow_cofirmbtn));
        assertFalse(processing.findViewById(R.id.button_historyrow_cofirmbtn).isEnabled());
        // Cancel on a processing row shows a dialog instead of opening the preview.
        processing.findViewById(R.id.ticketcancel_button).performClick();
        waitForDialog("Your Appointment is being processed.");
    }

    @Test
    public void cancellingMoreThan24HoursAheadNeedsTheTermsAndCancelsTheTicket() throws Exception {
        ListView list = openHistory("jane@example.com", "secret1", 4);
        // Row 1 is 7003, about 30 hours away, so no fee dialog appears and the preview opens
        // directly.
        row(list, 1).findViewById(R.id.ticketcancel_button).performClick();
        waitForScreen(Ticketcancelpreview.class);
        assertEquals("Your Appointment will be canceled:", text(R.id.cttopmessege_textviiew));
        assertEquals("Laser Hair Removal", text(R.id.cttreatmentname_textview));
        assertEquals("Bikini", text(R.id.ctareasname_textview));
        assertEquals(ticket(7003).getString("start"), text(R.id.ctdatetime_textview));
        assertEquals(app.getString(R.string.Glendale_Address), text(R.id.ctlocation_textview));
        assertEquals("Submit", text(R.id.tcsubmit_Btn));

        // Submitting without the terms ticked only shows a dialog; the ticket stays Open.
        click(R.id.tcsubmit_Btn);
        clickDialogButton(waitForDialog("You need to agree to terms and condition."), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Open", ticket(7003).getString("status"));

        click(R.id.tccheckbox_readterms);
        click(R.id.tccheckbox_cancelreadterms);
        click(R.id.tcsubmit_Btn);
        waitForScreen(TreatmentHistory.class);
        assertEquals("Canceled", ticket(7003).getString("status"));
        ListView again = (ListView) view(R.id.treatmenthistory_listView);
        waitFor("the reloaded rows", () -> again.getAdapter() != null && again.getAdapter().getCount() == 4);
        assertEquals("Canceled", text(row(again, 1), R.id.ticketstatus_textview));
        assertEquals(View.GONE, row(again, 1).findViewById(R.id.ticketcancel_button).getVisibility());

        // Back before the server's answer: the ticket is cancelled all the same
        row(again, 0).findViewById(R.id.ticketcancel_button).performClick();
        waitForScreen(Ticketcancelpreview.class);
        click(R.id.tccheckbox_readterms);
        click(R.id.tccheckbox_cancelreadterms);
        // The screen is left before the replies, yet 7002 ends Canceled and TreatmentHistory is
        // still the current screen.
        leaveBeforeTheReplies(2, () -> view(R.id.tcsubmit_Btn).performClick());
        assertTrue(currentScreen() instanceof TreatmentHistory);
        assertEquals("Canceled", ticket(7002).getString("status"));
    }

    @Test
    public void cancellingWithin24HoursAsksForTheFeeOrForACard() throws Exception {
        ListView list = openHistory("jane@example.com", "secret1", 4);
        // Row 2 is 7004, about 3 hours away, so the fee dialog comes first. The preview then names
        // a $30.00 fee on the card ending 1111, and the record keeps both.
        row(list, 2).findViewById(R.id.ticketcancel_button).performClick();
        AlertDialog fee = waitForDialog("subject to a 50% cancellation fee");
        assertTrue(dialogText(fee).startsWith("CONFIRM"));
        clickDialogButton(fee, AlertDialog.BUTTON_POSITIVE);
        waitForScreen(Ticketcancelpreview.class);
        assertEquals("Cancellation fee of $30.00 will be applied to your card ending in 1111",
                text(R.id.cttopmessege_textviiew));
        assertEquals("Pay and Cancel", text(R.id.tcsubmit_Btn));
        click(R.id.tccheckbox_readterms);
        click(R.id.tccheckbox_cancelreadterms);
        click(R.id.tcsubmit_Btn);
        waitForScreen(TreatmentHistory.class);
        JSONObject t = ticket(7004);
        assertEquals("Canceled", t.getString("status"));
        assertEquals(30.0, t.getDouble("fee"), 0.001);
        assertEquals("1111", t.getString("fee_card"));

        // Olivia's ticket is as close, but she has no card.
        controller.pause().stop().destroy();
        list = openHistory("out@example.com", "secret5", 1);
        row(list, 0).findViewById(R.id.ticketcancel_button).performClick();
        // With no card on file, the positive button only closes the dialog: the ticket stays Open
        // and no preview opens.
        AlertDialog noCard = waitForDialog("Please go to Manage Payment and add a card");
        assertTrue(dialogText(noCard).startsWith("Further Action Required"));
        clickDialogButton(noCard, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Open", ticket(7005).getString("status"));
        assertFalse(currentScreen() instanceof Ticketcancelpreview);
    }
}
