/*
 * Fragment that shows the final summary of an appointment and carries out the booking.
 * onCreateView builds the summary from the shared Appointment held by MainActivity. It also
 * decides whether a card is needed (a card-required slot or a prepay user) and requests the
 * default card while the book button stays disabled. Pressing book checks the touch-up note state,
 * then authenticates directly, confirms a charge to the default card, or opens the credit-card
 * screen. Authenticate logs the stored user in again and, on success, bookNow sends every
 * appointment field plus JSON answers and shows the server's result. readStatus,
 * defaultCardnumber, isCreditNeeded and prepary are set in onCreateView and the listeners, and
 * read later by onClick.
 */
package com.galvavik.www.newlookskincenterllc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.interfaces.GetStringCallBack;
import com.galvavik.www.newlookskincenterllc.interfaces.PaymentprofiledefaultCallback;
import com.galvavik.www.newlookskincenterllc.managers.OnStringCompleteListener;
import com.galvavik.www.newlookskincenterllc.models.CallbackObj;
import com.galvavik.www.newlookskincenterllc.models.CreditInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmAppointment extends Fragment implements View.OnClickListener
{
    /**
     * Shared appointment from MainActivity. bookNow fetches it again so that the values current at
     * booking time are sent.
     */
    Appointment appointmentData;
    Button cancel;
    Button book;
    TextView confirmOverview;
    ServerAppointmentRequest server;
    UserLocalStore userLocalStore;
    /**
     * State of the touch-up note. It starts UNREAD, and the read button sets RED. Ticking the box
     * then moves it to CHECKED, and unticking moves it to UNCHECKED, from which ticking returns to
     * CHECKED without reading again. Only CHECKED lets a touch-up slot be booked.
     */
    ReadStatus readStatus;
    Button readBtn;
    LinearLayout checkboxholder;
    CheckBox checkBox;
    /**
     * True when the chosen slot's card flag is "1" or the user prepays; set once in onCreateView
     * and read by onClick.
     */
    Boolean isCreditNeeded;
    User userinfo;
    /**
     * Whether the appointment already carried CreditInfo when the view was created; decides
     * between booking and opening the card screen when no default card is known.
     */
    Boolean isCreditInfoFilled;
    CreditInfo creditInfo;
    /**
     * True only when the stored user's prepay field is exactly "1".
     */
    Boolean prepary;
    private AppUtility utility;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays null until the default-card request returns a profile; when set, it is shown in the
     * charge confirmation and selects that path in onClick.
     */
    String defaultCardnumber;
    static final String Tag="confirm";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View confirmView = inflater.inflate(R.layout.fragment_confirm_appointment, container, false);

        this.confirmOverview = confirmView.findViewById(R.id.confirmOverview_textview);
        this.checkBox = confirmView.findViewById(R.id.checkbox_read);
        this.readBtn = confirmView.findViewById(R.id.read_Btn);
        this.checkboxholder = confirmView.findViewById(R.id.agreecheckholder_LineaLayout);
        this.cancel = confirmView.findViewById(R.id.confirmcancel_Btn);
        this.book = confirmView.findViewById(R.id.book_Btn);
        this.readStatus = ReadStatus.UNREAD;
        userLocalStore = new UserLocalStore(confirmView.getContext());
        userinfo =userLocalStore.getUserInfo();
        appointmentData = ((MainActivity)getActivity()).getAppointment();
        utility = new AppUtility(confirmView.getContext());
        server = new ServerAppointmentRequest(getContext());


        // Summary text is one line per selected treatment area, two blank lines, then the
        // upper-cased display date and, if a nurse was chosen, the upper-cased nurse name. For
        // areas "Legs" and "Arms" the text starts "Legs\nArms\n\n\n" before the date line.
        String result = "";

        Iterator<Treatments.Treatment> iterator = appointmentData.getSelectedTreatments().iterator();


        while (iterator.hasNext())
        {
            Treatments.Treatment elem = iterator.next();
            result =result + elem.getAreaName() + "\n";
        }
        result = result + "\n\n";

        result = result + (appointmentData.getFinalChosenAppointment().getDateToDisplay()).toUpperCase() + "\n";

        // Employee ID "-1" marks no preferred nurse, so no name is shown; bookNow maps the same
        // value to preferredNurse "0".
        if(!"-1".equals(appointmentData.getSelectedNurse().getEmployeeID()))
        {
            result = result + "\n" + (appointmentData.getSelectedNurse().getEmployeeNameToDisplay()).toUpperCase() + "\n"  ;
        }

        this.confirmOverview.setText(result);
        // When the slot's touch-up flag is "0" the agreement row is hidden, and onClick skips the
        // read-and-tick check for that same value.
        if(appointmentData.getFinalChosenAppointment().getTouchUp().equals("0"))
        {
            this.checkboxholder.setVisibility(View.GONE);
        }


        // A null CreditInfo means no card details have been entered yet on the appointment.
        creditInfo = appointmentData.getCreditInfo();
        if( creditInfo != null)
        {
            isCreditInfoFilled =  true;
        }
        else
        {
            isCreditInfoFilled = false;
        }


        if(userinfo.prepay.equals("1"))
        {
            prepary = true;
        }
        else
        {
            prepary = false;
        }
        // get default payment method; book waits for it, so a known default card is charged
        book.setEnabled(false);
        // Every reply enables book again. A returned profile supplies the card number. Without
        // one, a "blocked" status shows the lock-down dialog with the server message (or the
        // general error text if empty). Any other failure asks the user to add a payment method,
        // and a later booking then falls back to isCreditInfoFilled or the card screen.
        server.getdefaultCreditcard(userinfo.clientID, new PaymentprofiledefaultCallback() {
            @Override
            public void done(Paymentprofile returnedUserInfo, String status, String message) {
                if (!isAdded()) return; // the screen was left before the reply
                book.setEnabled(true);
                if (returnedUserInfo != null)
                {
                    defaultCardnumber=  returnedUserInfo.paymentProfileCardNum;

                }
                else
                {
                    if (status != null && status.equals("blocked")) {

                        if (message.equals("")) {
                            message = getResources().getString(R.string.text_general_error_message);
                        }
                        utility.showLockDownDialog(message, new AppUtility.AlertCanceled() {
                            @Override
                            public void alertDidCancel() {

                            }
                        });
                    } else {
                        utility.showOkDialog("No payment method is provided. Please consider adding a payment method. ");
                    }

                }

            }
        });




        // A card is needed for a card-required slot or a prepay user, and the button reads
        // CONTINUE. Prepay users get the server's prepay message, which may also replace the
        // amount shown in the charge dialog. Others see the slot's reason text.
        if(this.appointmentData.getFinalChosenAppointment().getCardRequired().equals("1") || prepary)
        {
            this.isCreditNeeded = true;
            book.setText("CONTINUE");
            if(prepary)
            {
                apiGetPrepayMessage();

            }
            else
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle("");
                alertDialogBuilder.setMessage(appointmentData.getFinalChosenAppointment().getReasonQuired());
                alertDialogBuilder.setPositiveButton("OK", null);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }


        }
        else
        {
            this.isCreditNeeded =false;
        }



        // Handles ticks on the agreement box and advances readStatus.
        this.checkBox.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if(checkBox.isChecked())
                {
                    switch (readStatus)
                    {
                        case UNREAD:
                            // The tick is undone while the note is UNREAD, so the box cannot be
                            // checked before the read button was pressed.
                            checkBox.setChecked(false);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                            alertDialogBuilder.setTitle("PLEASE READ");
                            alertDialogBuilder.setMessage("You must read the note before you can check this box. Thank You");
                            alertDialogBuilder.setPositiveButton("OK", null);
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            break;
                        // RED is set by the read button in onClick, so the first tick after
                        // reading succeeds.
                        case RED:
                            readStatus = ReadStatus.CHECKED;
                            break;
                        case UNCHECKED:
                            readStatus = ReadStatus.CHECKED;
                            break;
                        default:
                            break;
                    }
                }
                else
                {

                    readStatus = ReadStatus.UNCHECKED;
                }
            }

        });

        // This fragment handles all three buttons itself, telling them apart by view ID in
        // onClick.
        this.readBtn.setOnClickListener(this);
        this.book.setOnClickListener(this);
        this.cancel.setOnClickListener(this);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        // Logged once per view creation, each time the confirmation screen is built.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "page_loaded");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,"Final_Confirmation");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Page");

        mFirebaseAnalytics.logEvent("Final_Confirmation", params);

        return confirmView;
    }

    @Override
    public void onClick(View view)
    {

        // Dispatch by view ID; IDs other than the three buttons do nothing.
        int id = view.getId();
        if (id == R.id.book_Btn)
        {
                // A touch-up slot is booked only once the note was read and the box ticked.
                if (!appointmentData.getFinalChosenAppointment().getTouchUp().equals("0") && readStatus != ReadStatus.CHECKED)
                {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setTitle("PLEASE READ");
                    alertDialogBuilder.setMessage("You must read the note and check the box before you can book. Thank You");
                    alertDialogBuilder.setPositiveButton("OK", null);
                    alertDialogBuilder.create().show();
                    return;
                }

                // This prevents double submission. The button is enabled again once booking fails
                // or the booking request returns.
                book.setEnabled(false);
                // Without a card requirement or prepay, the current (possibly null) CreditInfo is
                // handed to MainActivity and the user is authenticated straight away.
                if(!this.isCreditNeeded && !prepary)
                {
                    ((MainActivity)getActivity()).saveCreditInfo(this.creditInfo) ;
                    Authenticate();

                }
                else
                {
                    // With a known default card, a dialog the user cannot dismiss shows the
                    // amount; OK authenticates and books, and Cancel pops the back stack. Without
                    // a default card, existing CreditInfo is used directly, or else the card
                    // screen collects it.
                    if (defaultCardnumber != null)
                    {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                        // Not cancelable, so the user must press OK or Cancel.
                        alertDialogBuilder.setCancelable(false);
                        // For prepay users this amount may have been set by apiGetPrepayMessage
                        // from the server reply.
                        alertDialogBuilder.setTitle("$"+appointmentData.getFinalChosenAppointment().getAmounttoshow());
                        alertDialogBuilder.setMessage("Amount of $"+ appointmentData.getFinalChosenAppointment().getAmounttoshow()+ " will be applied to your card ending in " + defaultCardnumber);
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Authenticate();
                            }});
                        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                getFragmentManager().popBackStack();
                            }});
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    }
                    else
                    {

                        if(isCreditInfoFilled)
                        {
                            Authenticate();

                        }
                        else
                        {
                            goToCreditCard();
                        }


                    }

                }
        }
        else if (id == R.id.confirmcancel_Btn)
        {
                // Cancel logs an analytics event, clears the shared appointment in MainActivity
                // and replaces this screen with Welcome.
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "button_clicked");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME,"Cancel_Appointment_On_Confirmation");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button");

                mFirebaseAnalytics .logEvent("Cancel_Appoin_On_Confirmation", params);

                ((MainActivity)getActivity()).clearAppointment();
                gotowelcome();

        }
        else if (id == R.id.read_Btn)
        {
                // Showing the note is what unlocks the agreement box.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle("");
                alertDialogBuilder.setMessage("Please be advised in order to schedule a touch up treatment you must have no more than 10-15% of remaining hair growth. The hair must be visible at the time of you appointment, please do no shave. In the case that the hair length is long please make sure to trim the hair lightly keeping the hair visible. However if you do shave, the treatment will no longer be considered a touch up but a full treatment. At this point a payment at the full price will be required. If the hair growth exceeds the 10-15% of hair growth, treatment may not be provided considering you may be asked to shave. In the case that treatment is not provided for any reason other than medical, a 50% cancellation/no treatment fee will be applied.");
                alertDialogBuilder.setPositiveButton("OK", null);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                // Set as soon as the dialog is shown, not when it is dismissed.
                readStatus = ReadStatus.RED;
        }

    }

    /**
     * Opens the credit-card screen on the back stack, so Back returns to this confirmation.
     */
    public void goToCreditCard()
    {
        CreditCard paymentinfo = new CreditCard();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_container, paymentinfo);
        transaction.commit();
    }

    /**
     * Replaces the container with Welcome under the tag "Welcome", without adding this transaction
     * to the back stack.
     */
    public void gotowelcome()
    {
        Welcome welcome =  new Welcome();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, welcome, "Welcome");

        transaction.commit();

    }

    /**
     * Logs in again with the stored email, password and device token before booking. On success it
     * stores the returned user, marks them logged in and calls bookNow. A locked status shows the
     * lock-down dialog, whose cancel retries this method. Any other status re-enables book and
     * reports failure.
     */
    public void Authenticate()
    {
        ServerAuthenticationRequest serverRequest = new ServerAuthenticationRequest(getContext());

        String email = userinfo.email;
        String password = userinfo.password;
        String devicetoken = userinfo.devicetoken;
        serverRequest.authenticateuser(email, password, devicetoken,new GetUserCallback()
        {
            @Override
            public void done(CallbackObj returnedUser)
            {
                try
                {


                    if(returnedUser.getStatus() == CallbackObj.CallbackObjTypes.CallbackObjTypesYes)
                    {
                        User user = (User)returnedUser.getObject();
                        userLocalStore.storeUserData(user);
                        userLocalStore.setUserLoggedIn(true);

                        bookNow();
                    }
                    else if(returnedUser.getStatus() == CallbackObj.CallbackObjTypes.CallbackObjTypesLocked){

                        String message = returnedUser.getMessage();
                        // An empty server message is replaced by the general error text, so the
                        // dialog never shows a blank message.
                        if (message.equals("")) {
                            message = getResources().getString(R.string.text_general_error_message);
                        }

                        utility.showLockDownDialog(message, new AppUtility.AlertCanceled() {
                            @Override
                            public void alertDidCancel() {
                                Authenticate();
                            }
                        });

                    }
                    else
                    {
                        book.setEnabled(true);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                        alertDialogBuilder.setPositiveButton("OK", null);
                        alertDialogBuilder.setMessage("Authorization Failed");
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                }
                catch(Exception e)
                {
                    // Exceptions in the callback, such as a failed request, are only logged; the
                    // book button is enabled again.
                    book.setEnabled(true);
                    Log.e("DEBUG", ("********************* ERROR: checkAuthentication mainactivity: " + e));
                }
            }
        });
    }

    /**
     * Reloads the user and appointment so that the user just stored by Authenticate and the latest
     * appointment data go into the request.
     */
    public void bookNow()
    {

        userinfo = userLocalStore.getUserInfo();
        appointmentData = ((MainActivity)getActivity()).getAppointment();
        String preferredNurse;


        // The server gets "0" for no preferred nurse (ID "-1") and "1" otherwise.
        if ((appointmentData.getSelectedNurse().getEmployeeID()).equals("-1"))
        {
            preferredNurse = "0" ;

        }
        else
        {
            preferredNurse = "1" ;
        }

        String answers = gettheanswersinJson();
        Log.d(Tag,"selected treatment type: " + appointmentData.getAppointmentInfo(AppointmentsRequiredInfo.SelectedTreatmentType) + " clientID " +userinfo.clientID + " id " + userinfo.id + " gender: "+ userinfo.gender + " IPAddress "+ appointmentData.getAppointmentInfo(AppointmentsRequiredInfo.IPAddress)+ " getTimeNurseID " +appointmentData.getFinalChosenAppointment().getTimeNurseID()+ " TreatmentIDS " + appointmentData.getAppointmentInfo(AppointmentsRequiredInfo.TreatmentIDS)+" getTimeDate "+appointmentData.getFinalChosenAppointment().getTimeDate() + " SelectedShift " +appointmentData.getAppointmentInfo(AppointmentsRequiredInfo.SelectedShift)+" getTimeTime "+appointmentData.getFinalChosenAppointment().getTimeTime()+" getTimeLocation "+appointmentData.getFinalChosenAppointment().getTimeLocation()+" getTouchUp "+ appointmentData.getFinalChosenAppointment().getTouchUp()+"  preferrednurse "+preferredNurse + " amountRequired "+ appointmentData.getFinalChosenAppointment().getAmountRequired() + " answers "+ answers);
        // The reply is ignored once the fragment is detached. Otherwise book is enabled again and
        // the JSON status and message decide between the success and error dialogs.
        server.booknow(appointmentData.getAppointmentInfo(AppointmentsRequiredInfo.SelectedTreatmentType),userinfo.clientID, userinfo.id, userinfo.gender, appointmentData.getAppointmentInfo(AppointmentsRequiredInfo.IPAddress),appointmentData.getFinalChosenAppointment().getTimeNurseID(), appointmentData.getAppointmentInfo(AppointmentsRequiredInfo.TreatmentIDS),appointmentData.getFinalChosenAppointment().getTimeDate(),appointmentData.getAppointmentInfo(AppointmentsRequiredInfo.SelectedShift),appointmentData.getFinalChosenAppointment().getTimeTime(), appointmentData.getFinalChosenAppointment().getTimeLocation(), appointmentData.getFinalChosenAppointment().getTouchUp(), preferredNurse, appointmentData.getFinalChosenAppointment().getAmountRequired(), answers, appointmentData.getCreditInfo(),new GetStringCallBack()
        {
            @Override
            public void done(String resultReturned)
            {
                if (!isAdded()) return; // the screen was left before the reply
                book.setEnabled(true);
                if (resultReturned != null){

                    // Empty defaults mean a missing key or a parse failure leaves status unequal
                    // to "success" and falls into the error dialog.
                    String status = "";
                    String message = "";

                    JSONObject obj;
                    try {
                        obj = new JSONObject(resultReturned);

                        if (!obj.isNull("status")) {
                            status = obj.getString("status");
                        }
                        if (!obj.isNull("message")) {
                            message = obj.getString("message");
                        }
                        if (!obj.isNull("prepay_message")) {
                            obj.getString("prepay_message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The success dialog cannot be dismissed without OK, which clears the
                    // appointment and returns to Welcome.
                    if(status.equals("success"))
                    {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setTitle("SUCCESS");
                        alertDialogBuilder.setMessage(message);
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                                ((MainActivity)getActivity()).clearAppointment();
                                gotowelcome();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                    else
                    {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                        alertDialogBuilder.setPositiveButton("OK", null);
                        alertDialogBuilder.setTitle("ERROR");
                        alertDialogBuilder.setMessage(message);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }



                }
                else
                {
                    // A null result means no usable reply came back, so a fixed message with its
                    // code is shown.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setPositiveButton("OK", null);
                    alertDialogBuilder.setTitle("ERROR");
                    alertDialogBuilder.setMessage("The system failed to secure an appointment. Please contact New Look Skin Center for more assistant. Code: bfs02");
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }




            }
        });

    }
    /**
     * Asks the server for the prepay message using treatment type, IP, client and user IDs, nurse
     * ID, treatment IDs, date, shift and location. On a successful reply with a non-empty message,
     * it stores amounttoshow on the chosen appointment and shows the message. A failed result
     * shows the general error, while JSON errors and exceptions raised while starting the request
     * show the exception text.
     */
    private void apiGetPrepayMessage() {

        try {

            ServerAppointmentRequest serverRequest = new ServerAppointmentRequest(getContext());
            serverRequest.apiGetPrepayMessage(appointmentData.getAppointmentInfo(AppointmentsRequiredInfo.SelectedTreatmentType), appointmentData.getAppointmentInfo(AppointmentsRequiredInfo.IPAddress), userinfo.clientID, userinfo.id, appointmentData.getSelectedNurse().getEmployeeID(), appointmentData.getAppointmentInfo(AppointmentsRequiredInfo.TreatmentIDS), appointmentData.getAppointmentInfo(AppointmentsRequiredInfo.SelectedDate), appointmentData.getAppointmentInfo(AppointmentsRequiredInfo.SelectedShift), appointmentData.getAppointmentInfo(AppointmentsRequiredInfo.SelectedLocation), new OnStringCompleteListener() {
                @Override
                public void onComplete(boolean result, String responce) {
                    // Stops when the fragment was detached before the reply, since the dialogs
                    // need its context and resources.
                    if (!isAdded()) return; // the screen was left before the reply
                    if (result) {
                        try {

                            JSONObject obj = new JSONObject(responce);
                            // getString throws JSONException when a key is missing; the catch
                            // below then shows that exception text.
                            String status = obj.getString("status");
                            if (status.equals("success")) {
                                String message = obj.getString("message");
                                if (!message.equals("")) {

                                    String amounttoshow = obj.getString("amounttoshow");

                                    appointmentData.getFinalChosenAppointment().setAmounttoshow(amounttoshow);

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                                    alertDialogBuilder.setTitle("");
                                    alertDialogBuilder.setMessage(message);
                                    alertDialogBuilder.setPositiveButton("OK", null);
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();

                                }


                            }
                            // Logs every reply whose status could be read, whether or not it was
                            // "success".
                            Log.e("debug", "************************* results in confirmappointment: " + responce);


                        } catch (JSONException e) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                            alertDialogBuilder.setTitle("");
                            alertDialogBuilder.setMessage(e.toString());
                            alertDialogBuilder.setPositiveButton("OK", null);
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();

                        }
                    } else {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                        alertDialogBuilder.setTitle("");
                        alertDialogBuilder.setMessage( getResources().getString(R.string.text_general_error_message));
                        alertDialogBuilder.setPositiveButton("OK", null);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }

            });
        }
        catch (Exception exp)
        {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            alertDialogBuilder.setTitle("");
            alertDialogBuilder.setMessage(exp.toString());
            alertDialogBuilder.setPositiveButton("OK", null);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }

    }

    /**
     * Encodes the answers currently held by MainActivity.
     */
    private String gettheanswersinJson()
    {
        return answersInJson(((MainActivity)getActivity()).getAnswers());
    }

    /**
     * Turns the answers into a JSON array string, one object with keys initial, input and waiver
     * per entry, in list order. Two answers give "[{...},{...}]", and an empty list gives "[]". An
     * entry whose put throws is left out of the array.
     */
    static String answersInJson(ArrayList<Answers> theanswers)
    {
        JSONArray transactions = new JSONArray();

        for(int i = 0; i < theanswers.size(); i++)
        {
            JSONObject answersobject = new JSONObject();
            try
            {
                answersobject.put("initial", theanswers.get(i).initial);
                answersobject.put("input" , theanswers.get(i).input);
                answersobject.put("waiver",theanswers.get(i).waiver);
                transactions.put(answersobject);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        }

        return transactions.toString();

    }

}
