/*
 * Drives MainActivity through booking as a signed-in client would, against the test server that
 * AppTestBase resets to its seed data before each test. Each test checks both the screens and the
 * tickets the server recorded. The tests chain private steps: startBooking picks a type, answerNo
 * clears the questionnaire, toNurses goes through clinic, date, shift and areas, and toTime
 * continues to the first time and the confirmation. Replies finish off the main thread, so each
 * assertion on loaded data first waits with waitFor.
 */
package com.galvavik.www.newlookskincenterllc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;


import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Booking an appointment and confirming one from history.
 */
public class BookingTest extends AppTestBase {

    /**
     * Dialogs in these tests are dismissed with their positive button.
     */
    private static final int OK = DialogInterface.BUTTON_POSITIVE;

    @Test
    public void booksFromTypeThroughWaiverToOpenTicket() throws Exception {
        // Granted before the app starts, so no permission request interrupts the flow and location
        // updates can arrive.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startSignedIn("jane@example.com", "secret1");
        Location glendale = new Location(LocationManager.GPS_PROVIDER);
        glendale.setLatitude(34.1425);
        glendale.setLongitude(-118.2551);
        glendale.setTime(System.currentTimeMillis());
        // The simulated fix sits at the Glendale clinic, which is why that distance reads 0.00
        // below.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(glendale);

        // declining the waiver
        startBooking("Laser Hair Removal");
        // The first question is answered No, and Yes to the medication question opens the waiver
        // form.
        click(R.id.questionno_Btn);
        assertEquals("Are you taking any medication?", text(R.id.question_textview));
        click(R.id.questionyes_Btn);
        waitForScreen(Waiverinput.class);
        assertEquals("Please list the medication you take", text(R.id.waiverinputtop_textview));
        // Continuing with an empty medication field still reaches the waiver question. Declining
        // it ends in a dialog with no booking.
        click(R.id.continuewaiverinput_button);
        click(R.id.waiverno_button);
        clickDialogButton(waitForDialog("we can not treat you while you take this medication"), OK);

        // The second run starts again from the drawer. This time a medication is typed and the
        // waiver accepted, so the flow moves on to the third question.
        startBooking("Laser Hair Removal");
        click(R.id.questionno_Btn);
        click(R.id.questionyes_Btn);
        waitForScreen(Waiverinput.class);
        type(R.id.medicineinput_edittext, "Aspirin");
        click(R.id.continuewaiverinput_button);
        assertEquals("Do you agree that the clinic may treat you while on this medication?", text(R.id.waiverinputtop_textview));
        click(R.id.waiveryes_button);
        waitForScreen(Questionaire.class);
        assertEquals("Do you have a tattoo in the treatment area?", text(R.id.question_textview));
        click(R.id.questionno_Btn);

        waitForScreen(SelectLocation.class);
        assertEquals("0.00ml", text(R.id.glendaledistance_textview));
        // Distances have two decimals and an ml suffix. The pattern only requires the second
        // clinic to be between 10.00 and 19.99 away.
        assertTrue(text(R.id.encinodistance_textview), text(R.id.encinodistance_textview).matches("1\\d\\.\\d\\dml"));
        LocalDate day = weekday();
        // Two areas are chosen, and the confirmation lists them one per line in that order.
        Select_Nurse nurses = toNurses(R.id.glendalelocation_Btn, day, R.id.morning_Btn, "Bikini", "Upper Lip");
        pick(nurses.nurseview, "ANNA G.");
        SelectTime times = waitForScreen(SelectTime.class);
        // Empty text matches every row, so the first time row is tapped, and it is compared with
        // the first returned time.
        pick(times.timeListview, "");
        AvailableTime slot = times.allReturnedTimes.get(0);
        waitForScreen(ConfirmAppointment.class);
        // The overview is the areas, then the upper-cased date, then the nurse, with blank lines
        // between the groups.
        assertEquals("Bikini\nUpper Lip\n\n\n" + slot.getDateToDisplay().toUpperCase() + "\n\nANNA G.\n",
                text(R.id.confirmOverview_textview));
        click(R.id.book_Btn);
        AlertDialog success = waitForDialog("at Glendale is booked.");
        assertTrue(dialogText(success).startsWith("SUCCESS"));
        clickDialogButton(success, OK);
        waitForScreen(Welcome.class);

        // The signed-in client's seed id; newTicket skips the seeded tickets.
        JSONObject ticket = newTicket("1001");
        assertEquals("Open", ticket.getString("status"));
        assertEquals("[\"3\",\"5\"]", ticket.getJSONArray("areas").toString());
        assertEquals("101", ticket.getString("nurse"));
        assertEquals("G", ticket.getString("location"));
        assertEquals(day.toString(), slot.getTimeDate());
        // The start is the slot's date and time with seconds appended, so a 9:00 slot gives
        // "<date> 9:00:00".
        assertEquals(slot.getTimeDate() + " " + slot.getTimeTime() + ":00", ticket.getString("start"));
        // One answer object per question, in order: declined, the medication with its accepted
        // waiver, declined.
        assertEquals("[{\"initial\":\"No\",\"input\":\"\",\"waiver\":\"\"},"
                        + "{\"initial\":\"Yes\",\"input\":\"Aspirin\",\"waiver\":\"Yes\"},"
                        + "{\"initial\":\"No\",\"input\":\"\",\"waiver\":\"\"}]",
                ticket.getJSONArray("answers").toString());
    }

    @Test
    public void anotherTypeAfterBackKeepsOnlyItsAnswers() {
        startSignedIn("jane@example.com", "secret1");
        startBooking("Facial");
        click(R.id.questionyes_Btn);
        // Back from the questions returns to the type list. The Yes already given belongs to the
        // abandoned type.
        activity.onBackPressed();
        pick(waitForScreen(TreatmenttypeF.class).treatmenttypeview, "Laser Hair Removal");
        answerNo();
        waitForScreen(SelectLocation.class);
        // Three No answers for the laser questions; the facial's Yes must not be carried over.
        assertEquals("[{\"initial\":\"No\",\"input\":\"\",\"waiver\":\"\"},{\"initial\":\"No\",\"input\":\"\",\"waiver\":\"\"},"
                + "{\"initial\":\"No\",\"input\":\"\",\"waiver\":\"\"}]", ConfirmAppointment.answersInJson(activity.getAnswers()));
    }

    @Test
    public void backFromTheWaiverFormAsksTheQuestionAgain() {
        startSignedIn("jane@example.com", "secret1");
        startBooking("Laser Hair Removal");
        click(R.id.questionno_Btn);
        click(R.id.questionyes_Btn);
        waitForScreen(Waiverinput.class);
        // Back from the waiver form must return to the same question rather than skip it.
        activity.onBackPressed();
        waitForScreen(Questionaire.class);
        assertEquals("Are you taking any medication?", text(R.id.question_textview));
        click(R.id.questionyes_Btn);
        waitForScreen(Waiverinput.class);
        type(R.id.medicineinput_edittext, "Aspirin");
        click(R.id.continuewaiverinput_button);
        click(R.id.waiveryes_button);
        waitForScreen(Questionaire.class);
        click(R.id.questionno_Btn);
        waitForScreen(SelectLocation.class);
        // The redone answer is recorded once, in the second slot.
        assertEquals("[{\"initial\":\"No\",\"input\":\"\",\"waiver\":\"\"},{\"initial\":\"Yes\",\"input\":\"Aspirin\",\"waiver\":\"Yes\"},"
                + "{\"initial\":\"No\",\"input\":\"\",\"waiver\":\"\"}]", ConfirmAppointment.answersInJson(activity.getAnswers()));
    }

    @Test
    public void cardIsTakenWhenPrepayingOrTheSlotNeedsOne() throws Exception {
        // a prepaying client with no card on file
        startSignedIn("mark@example.com", "secret2");
        startBooking("Laser Hair Removal");
        answerNo();
        toTime(R.id.glendalelocation_Btn, R.id.morning_Btn, "Underarms");
        // A prepaying client without a card gets two notices at once, and waitForDialog finds each
        // among the showing dialogs.
        waitForDialog("Your account requires prepayment. $80.00 will be charged to your card when you book.");
        waitForDialog("No payment method is provided.");
        // Booking without a card opens the card form instead of booking.
        click(R.id.book_Btn);
        waitForScreen(CreditCard.class);
        // Each submitCard expects the next missing item. Validation reports one problem at a time:
        // fields, then state, month, year and terms.
        submitCard("Please fill all the required fields.");
        type(R.id.firstnamecredit_edittext, "Mark");
        type(R.id.lastnamecredit_edittext, "Smith");
        type(R.id.numbercredit_edittext, "4111111111111111");
        type(R.id.securitycredit_edittext, "123");
        type(R.id.addresscredit_edittext, "102 Main St");
        type(R.id.citycredit_edittext, "Encino");
        type(R.id.zipcredit_edittext, "91316");
        submitCard("Please Choose an state");
        ((Spinner) view(R.id.state_spiner)).setSelection(5);
        submitCard("Please Choose expiration month");
        ((Spinner) view(R.id.expirationmonth_spiner)).setSelection(12);
        submitCard("Please Choose expiration year");
        Spinner year = (Spinner) view(R.id.expiratioyear_spiner);
        year.setSelection(year.getCount() - 1);
        submitCard("You need to agree to terms and condition.");
        // Both terms boxes must be ticked before the card is accepted.
        click(R.id.checkbox_readterms);
        click(R.id.checkbox_cancelreadterms);
        click(R.id.submitCredit_Btn);
        waitForScreen(ConfirmAppointment.class);
        // Back on the confirmation, the entered card is held on the appointment.
        assertEquals("4111111111111111", activity.getAppointment().getCreditInfo().getNumberCredit());
        click(R.id.book_Btn);
        clickDialogButton(waitForDialog("is booked."), OK);
        waitForScreen(Welcome.class);
        JSONObject ticket = newTicket("1002");
        // The ticket keeps the card's last four digits and the 80.00 named in the prepayment
        // notice.
        assertEquals("1111", ticket.getString("card"));
        assertEquals(80.0, ticket.getDouble("charged"), 0.001);

        // a slot that needs a card, with a default card on file
        signIn("jane@example.com", "secret1");
        startBooking("Laser Hair Removal");
        answerNo();
        // The afternoon slot for this area reaches the $200.00 threshold, so a $125.00 deposit is
        // required.
        ConfirmAppointment confirm = toTime(R.id.glendalelocation_Btn, R.id.afternoon_Btn, "Full Legs");
        waitForDialog("A card is required for appointments of $200.00 or more. A deposit of $125.00");
        // The default card comes from its own request, and booking waits for it so the charge
        // notice can name the card.
        waitFor("the default card", () -> confirm.defaultCardnumber != null);
        click(R.id.book_Btn);
        // The charge needs its own OK before the booking succeeds.
        clickDialogButton(waitForDialog("Amount of $125.00 will be applied to your card ending in 1111"), OK);
        clickDialogButton(waitForDialog("is booked."), OK);
        waitForScreen(Welcome.class);
        ticket = newTicket("1001");
        assertEquals("1111", ticket.getString("card"));
        assertEquals(125.0, ticket.getDouble("charged"), 0.001);
    }

    @Test
    public void nurseStepHandlesNoneMovedDateOutOfAreaAndBlocked() {
        startSignedIn("jane@example.com", "secret1");
        // no facial nurse works in Encino
        startBooking("Facial");
        answerNo();
        toNurses(R.id.encinolocation_Btn, weekday(), R.id.morning_Btn, "Classic Facial");
        // An empty nurse result for the area and clinic shows this dialog.
        waitForDialog("NO RESULT FOUND");

        // nobody works on Sundays: the server's next date is taken
        LocalDate sunday = LocalDate.now().plusDays(1);
        // Moves to the first Sunday from tomorrow on. The server then offers the following Monday.
        while (sunday.getDayOfWeek() != DayOfWeek.SUNDAY) {
            sunday = sunday.plusDays(1);
        }
        startBooking("Laser Hair Removal");
        answerNo();
        Select_Nurse nurses = toNurses(R.id.glendalelocation_Btn, sunday, R.id.morning_Btn, "Underarms");
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("MMM dd yyyy", Locale.US);
        waitForDialog("There is no availability on " + sunday.format(shown) + ". The earliest available date is "
                + sunday.plusDays(1).format(shown) + ".");
        // The app adopts the server's date into the appointment and loads that day's nurses. The
        // count check waits for at least one row beyond the first.
        assertEquals(sunday.plusDays(1).toString(), activity.getAppointment().getAppointmentInfo(AppointmentsRequiredInfo.SelectedDate));
        waitFor("the nurses", () -> nurses.nurseview.getCount() > 1);

        // an area the client may not book online
        signIn("out@example.com", "secret5");
        startBooking("Laser Hair Removal");
        answerNo();
        toNurses(R.id.glendalelocation_Btn, weekday(), R.id.morning_Btn, "Full Legs");
        // OK on the refusal returns to the area list with the current choice still ticked.
        clickDialogButton(waitForDialog("Full Legs can not be booked online for you."), OK);
        TreatmentList areas = waitForScreen(TreatmentList.class);
        waitFor("the current choice ticked", () -> areas.areaview.getCheckedItemCount() == 1);
        // Saving the same area and continuing is refused again. The negative button then leads
        // back to the date step.
        click(R.id.treatmentlistsave_Btn);
        waitForScreen(SelectTreatments.class);
        click(R.id.treatment_continue_Btn);
        clickDialogButton(waitForDialog("Full Legs can not be booked online for you."), DialogInterface.BUTTON_NEGATIVE);
        waitForScreen(SelectDate.class);

        // a client whose online booking is blocked
        signIn("blocked@example.com", "secret4");
        startBooking("Laser Hair Removal");
        answerNo();
        toNurses(R.id.glendalelocation_Btn, weekday(), R.id.morning_Btn, "Underarms");
        AlertDialog locked = waitForDialog("Online booking is blocked for your account. Please call the clinic.");
        // Blocking uses AppUtility's lock-down dialog, and dialogText puts its title first.
        assertTrue(dialogText(locked).startsWith("Account Locked"));
    }

    @Test
    public void timeStepHandlesNoTimeAndOnlyLaterTimes() throws Exception {
        startSignedIn("jane@example.com", "secret1");
        startBooking("Facial");
        answerNo();
        // Tomorrow, moved to Monday when it is a Sunday, since no nurse works then.
        LocalDate day = LocalDate.now().plusDays(1);
        if (day.getDayOfWeek() == DayOfWeek.SUNDAY) {
            day = day.plusDays(1);
        }
        Select_Nurse nurses = toNurses(R.id.newportbeachlocation_Btn, day, R.id.evening_Btn, "Classic Facial", "Acne Facial");
        waitFor("the nurses", () -> nurses.nurseview.getCount() > 1);
        // meanwhile other bookings take all of the nurse's times for 31 days
        bookOut(day, 31);
        // With all 31 days taken, no time is offered and the sorry dialog shows.
        pick(nurses.nurseview, "DANA B.");
        waitForDialog("We are sorry!");

        // The reset frees every time. Only the chosen day is then booked out, so the offered times
        // start on a later day.
        callStandIn("__reset", "");
        activity.onBackPressed();
        Select_Nurse again = waitForScreen(Select_Nurse.class);
        waitFor("the nurses", () -> again.nurseview.getCount() > 1);
        bookOut(day, 1);
        pick(again.nurseview, "DANA B.");
        waitForDialog("The earliest available time spot(s) listed above.");
        SelectTime times = (SelectTime) currentScreen();
        // The chosen day is fully taken, so the first returned time must fall after it.
        assertTrue(LocalDate.parse(times.allReturnedTimes.get(0).getTimeDate()).isAfter(day));

        // Back before the times come: the nurses show again
        activity.onBackPressed();
        Select_Nurse third = waitForScreen(Select_Nurse.class);
        waitFor("the nurses", () -> third.nurseview.getCount() > 1);
        int dana = rowOf(third.nurseview, "DANA B.");
        // Two replies are awaited: the tapped nurse's times and the request made by the nurse
        // screen that Back shows.
        leaveBeforeTheReplies(2, () -> {
            third.nurseview.performItemClick(third.nurseview.getAdapter().getView(dana, null, third.nurseview), dana, dana);
            // Running the pending transaction without idle() keeps a quick times reply from
            // arriving before Back.
            activity.getSupportFragmentManager().executePendingTransactions();
        });
        // The late times reply must not move the app on from the nurse list.
        assertTrue(currentScreen() instanceof Select_Nurse);
    }

    @Test
    public void touchUpNeedsTheNoteAndBookWorksAgainAfterAFailedSignIn() throws Exception {
        startSignedIn("jane@example.com", "secret1");
        startBooking("Laser Hair Removal");
        answerNo();
        // Jane had her underarms treated 30 days ago
        ConfirmAppointment confirm = toTime(R.id.glendalelocation_Btn, R.id.morning_Btn, "Underarms");
        waitFor("the default card", () -> confirm.defaultCardnumber != null);
        click(R.id.book_Btn);
        clickDialogButton(waitForDialog("You must read the note and check the box before you can book."), OK);
        click(R.id.read_Btn);
        click(R.id.checkbox_read);
        // Changing the password on the server makes the stored credentials fail, so the booking is
        // refused at sign-in.
        callStandIn("updatepassword", "clientID=1001&password=changed1");
        click(R.id.book_Btn);
        clickDialogButton(waitForDialog("Authorization Failed"), OK);
        // After the failure Book is usable again, and the ticket count is still the seed's 5.
        assertTrue(view(R.id.book_Btn).isEnabled());
        assertEquals("no new ticket", 5, standInState().getJSONArray("tickets").length());
    }

    @Test
    public void confirmsFromHistoryWithTheAnswers() throws Exception {
        startSignedIn("jane@example.com", "secret1");
        chooseInDrawer(R.id.history);
        TreatmentHistory history = waitForScreen(TreatmentHistory.class);
        // A seeded ticket that still offers Confirm.
        View row = historyRow(history, "7003");
        assertEquals("Confirm", text(row, R.id.button_historyrow_cofirmbtn));
        row.findViewById(R.id.button_historyrow_cofirmbtn).performClick();
        idle();
        // Confirming runs the questionnaire, then history is shown again.
        answerNo();
        TreatmentHistory after = waitForScreen(TreatmentHistory.class);
        // A new TreatmentHistory instance shows the list was rebuilt from fresh data.
        assertTrue(after != history);
        assertEquals("Confirmed", text(historyRow(after, "7003"), R.id.button_historyrow_cofirmbtn));

        JSONObject ticket = standInRecord("tickets", "ticketID", "7003");
        assertTrue(ticket.getBoolean("confirmed"));
        JSONArray answers = ticket.getJSONArray("answers");
        assertEquals(3, answers.length());
        // The answers are stored on the ticket, one per question.
        assertEquals("No", answers.getJSONObject(1).getString("initial"));
    }

    // ---------------------------------------------------------------- steps

    private void signIn(String email, String password) {
        // The old activity is destroyed before the app starts with other stored credentials, so
        // closeApp tears down only the new one.
        controller.pause().stop().destroy();
        startSignedIn(email, password);
    }

    /** Drawer appointment -> the type -> its first question. */
    private void startBooking(String type) {
        chooseInDrawer(R.id.appointment);
        pick(waitForScreen(TreatmenttypeF.class).treatmenttypeview, type);
        Questionaire questions = waitForScreen(Questionaire.class);
        // The questions come from the server, so the list stays null until the reply arrives.
        waitFor("the questions", () -> questions.questions != null);
    }

    private void answerNo() {
        Questionaire questions = waitForScreen(Questionaire.class);
        waitFor("the questions", () -> questions.questions != null);
        // Each No advances one question, so the loop clicks once per loaded question.
        for (int i = 0; i < questions.questions.size(); i++) {
            click(R.id.questionno_Btn);
        }
    }

    /** Clinic -> date and shift -> the areas -> the nurse list. */
    private Select_Nurse toNurses(int clinic, LocalDate day, int shift, String... areas) {
        waitForScreen(SelectLocation.class);
        click(clinic);
        // DatePicker months are zero-based, so March is passed as 2.
        waitForScreen(SelectDate.class).datePicker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        click(shift);
        waitForScreen(SelectTreatments.class);
        click(R.id.add_edit_treatment_Btn);
        TreatmentList list = waitForScreen(TreatmentList.class);
        for (String area : areas) {
            pick(list.areaview, area);
        }
        click(R.id.treatmentlistsave_Btn);
        waitForScreen(SelectTreatments.class);
        // The summary starts with a newline and lists one area per line, for example
        // "\nBikini\nUpper Lip".
        assertEquals("\n" + String.join("\n", areas), text(R.id.treatment_textview));
        click(R.id.treatment_continue_Btn);
        return waitForScreen(Select_Nurse.class);
    }

    /** From the clinics, any nurse on a weekday, its first time -> the confirmation. */
    private ConfirmAppointment toTime(int clinic, int shift, String area) {
        pick(toNurses(clinic, weekday(), shift, area).nurseview, "NO PREFERENCE");
        // Empty text matches every row, so the first time is taken.
        pick(waitForScreen(SelectTime.class).timeListview, "");
        return waitForScreen(ConfirmAppointment.class);
    }

    private void submitCard(String message) {
        click(R.id.submitCredit_Btn);
        // Each refusal shows a dialog that must be dismissed before the next try.
        clickDialogButton(waitForDialog(message), OK);
    }

    // ---------------------------------------------------------------- helpers

    /** The first Monday-Friday at least two days ahead. */
    private static LocalDate weekday() {
        // Starts two days ahead, then skips values 6 and 7 (Saturday, Sunday). A Friday start
        // stays, and a Saturday start moves to Monday.
        LocalDate day = LocalDate.now().plusDays(2);
        while (day.getDayOfWeek().getValue() > 5) {
            day = day.plusDays(1);
        }
        return day;
    }

    /** Taps the first row of the list whose text contains the text, once the list shows it. */
    private static void pick(ListView list, String text) {
        waitFor("a row " + text, () -> rowOf(list, text) >= 0);
        int row = rowOf(list, text);
        // The row's own view is passed, with its position as id, as a real tap supplies them.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    private static int rowOf(ListView list, String text) {
        // A list with no adapter yet counts as no match, which keeps pick waiting.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // The item's toString is matched, so the text searched is whatever the item prints.
            if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The client's ticket booked in this test (the seed's ids end at 7005). */
    private static JSONObject newTicket(String clientID) throws Exception {
        JSONArray tickets = standInState().getJSONArray("tickets");
        JSONObject found = null;
        for (int i = 0; i < tickets.length(); i++) {
            JSONObject ticket = tickets.getJSONObject(i);
            // The last match wins, so of several new tickets of the client the latest listed is
            // returned.
            if (ticket.getInt("ticketID") > 7005 && ticket.getString("clientID").equals(clientID)) {
                found = ticket;
            }
        }
        assertNotNull("no new ticket of " + clientID, found);
        return found;
    }

    /** Other bookings take Dana's (Newport Beach, facial) whole days, from day on. */
    private static void bookOut(LocalDate day, int days) {
        for (int d = 0; d < days; d++) {
            // Books hours 9, 11, 13, 15 and 17 each day. %7C is the percent-encoded "|" joining
            // the two treatment ids.
            for (int hour = 9; hour <= 17; hour += 2) {
                callStandIn("booknow", "clientID=1001&treatmenttype=facial&nurseid=104&treatmentids=10%7C11&location=N&date="
                        + day.plusDays(d) + "&time=" + hour + ":00");
            }
        }
    }

    private View historyRow(TreatmentHistory history, String ticketID) {
        // The adapter is set once the history reply arrives, so its presence means the list is
        // loaded.
        waitFor("the history", () -> history.listarrayadapter != null);
        for (int i = 0; i < history.treatmentlist.size(); i++) {
            if (history.treatmentlist.get(i).fldTicketID.equals(ticketID)) {
                // The row is built fresh from the adapter, so its button shows the ticket's
                // current state.
                return history.listarrayadapter.getView(i, null, history.historyListview);
            }
        }
        throw new AssertionError("no history row of ticket " + ticketID);
    }
}
