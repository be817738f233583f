/*
 * Lists the client's appointments and lets them cancel or confirm open ones. onCreateView asks the
 * server for the history using the client id from the arguments. When the reply arrives and the
 * fragment is still attached, it either stores and binds the list through HistoryAdapter or shows
 * the lock-down or general error dialog. Each row formats its date, maps the location letter to a
 * city name and, for open tickets, wires a cancel button to cancelTicket and a confirm button to
 * goConfirm. cancelTicket looks up the ticket, and also the default card when a fee applies, then
 * opens Ticketcancelpreview with a positional argument list.
 */
package com.galvavik.www.newlookskincenterllc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.interfaces.GethistorytreatmentCallback;
import com.galvavik.www.newlookskincenterllc.interfaces.GettickettocancelCallback;
import com.galvavik.www.newlookskincenterllc.interfaces.PaymentprofiledefaultCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TreatmentHistory extends Fragment {

    static final String Tag = "Treatmenthistory";

    /**
     * Taken from a field of the hosting activity; loadthelist builds the adapter only when this is
     * non-null.
     */
    private Context appContext;

    /**
     * Read from the "userid" argument and reused for every later server call made by this
     * fragment.
     */
    String clientID;
    ArrayList<String> historyList;
    /**
     * One request object serves the history load and both lookups in cancelTicket.
     */
    ServerAppointmentRequest serverhistory;
    ListView historyListview;
    HistoryAdapter listarrayadapter;
    /**
     * Starts empty and is replaced by the server's list when the history reply arrives; the
     * adapter is handed this same list object.
     */
    ArrayList<Historytreatment> treatmentlist;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppUtility utility;

    public TreatmentHistory() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_treatment_history, container, false);

        utility = new AppUtility(view.getContext());

        // Expects arguments holding "userid", which the caller must set before the fragment is
        // shown.
        Bundle args = getArguments();
        clientID = args.getString("userid");

        historyListview = view.findViewById(R.id.treatmenthistory_listView);

        // The host must be MainActivity, because its application context field is read directly.
        MainActivity ap = (MainActivity) getActivity();
        appContext = ap.mApplicationContex;

        historyList = new ArrayList<>();
        treatmentlist = new ArrayList<>();

        // The history request is asynchronous: onCreateView returns the view at once, and the list
        // is filled later when done runs.
        serverhistory = new ServerAppointmentRequest(getContext());

        //get the treatment history
        serverhistory.getTreatmenthistory(clientID, new GethistorytreatmentCallback() {
            @Override
            public void done(ArrayList<Historytreatment> returnedprofile,String status, String message) {
                if (!isAdded()) return; // the screen was left before the reply

                // A non-null list is shown as it is, even when empty; the error dialogs appear
                // only when the list is null.
                if (returnedprofile != null) {
                    treatmentlist = returnedprofile;

                    loadthelist();

                } else {

                    if (status != null) {
                        // "blocked" shows the lock-down dialog with the server message, or with
                        // the general error text when the message is empty. Its cancel handler
                        // does nothing, so the screen stays.
                        if (status.equals("blocked")) {
                            if (message.equals(""))
                                message = getResources().getString(R.string.text_general_error_message);

                            utility.showLockDownDialog(message, new AppUtility.AlertCanceled() {
                                @Override
                                public void alertDidCancel() {

                                }
                            });

                        } else {
                            // Any other non-null status shows the general error dialog.
                            utility.showOkDialog(getResources().getString(R.string.text_general_error_message));
                        }
                    } else {

                        utility.showOkDialog(getResources().getString(R.string.text_general_error_message));
                    }

                }
            }
        });

                // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(view.getContext());

        // Logs one analytics event each time the view is created, marking the history page as
        // loaded.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "page_loaded");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "History_Appointment");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Page");
        mFirebaseAnalytics.logEvent("History_Appointment", bundle);

        return view;
    }

    /**
     * Also adds one label per ticket to historyList, made of "number: " plus that ticket's
     * formattedDate. The adapter reads treatmentlist, not these labels.
     */
    public void loadthelist() {

        for (int i=0; i< treatmentlist.size(); i++) {
            historyList.add("number: " +  treatmentlist.get(i).formattedDate);
            }

        // With no application context the list view gets no adapter, so no rows appear.
        if (appContext != null) {
            listarrayadapter = new HistoryAdapter(appContext, R.layout.historyrow, treatmentlist);
            historyListview.setAdapter(listarrayadapter);
        }
    }

    /**
     * Parses with the device's default locale and formats in US English, so "2019-01-01 18:00:00"
     * becomes "Jan 01 2019 06:00 PM". It returns null, after printing the stack trace, when the
     * text does not match the input pattern.
     */
    public String formatethisdate(String startdate) {

        //Format date to come in this format: "2019-01-01 18:00:00"
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String finaldate = null;

        Date thedate = null;
        try {
            thedate = formatter1.parse(startdate);

            if (thedate != null)
                finaldate = new SimpleDateFormat("MMM dd yyyy hh:mm aa", Locale.US).format(thedate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return finaldate;
    }

    /**
     * Called from a row's cancel button with that row's ticket id. Nothing is cancelled here; the
     * cancel request itself is sent from the preview screen.
     */
    public void cancelTicket(String ticketid) {

        // A ticket id of "0", or none, means the appointment is still being processed. Only the
        // wait dialog is shown then.
        if (ticketid != null && !ticketid.equals("0")) {

        //first get the ticket info
        serverhistory.getTicketinfo(clientID, ticketid, new GettickettocancelCallback() {
            @Override
            public void done(Tickettocancel ticket, String status, String message) {
                if (!isAdded()) return; // the screen was left before the reply
                // Flow: fetch the ticket; if a fee applies, fetch the default card and ask for
                // consent; then open the preview. If no fee applies, the preview opens directly.
                // A failed lookup shows the lock-down dialog when blocked, else the general error.
                if (ticket != null) {
                    //check the paytocancel to see if it should be payed or just canceled
                    if (ticket.paytocancel.equals("1")) {
                        //first you have to get the clients default credit card
                        serverhistory.getdefaultCreditcard(clientID, new PaymentprofiledefaultCallback() {
                            @Override
                            public void done(Paymentprofile defaultCard, String status, String message) {
                                if (!isAdded()) return; // the screen was left before the reply
                                // A default card lets the fee be charged, so the user must agree
                                // to the fee before the preview opens.
                                if (defaultCard != null) {
                                    //you need to pay first
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setTitle("CONFIRM");
                                    builder.setMessage("Your appointment is scheduled for less than 24 hours from now. Based on the No show/Late  Cancellation agreement that you have signed and agreed to, appointments that are cancelled within less than 24 hours notification are subject to a 50% cancellation fee. If you wish to cancel your appointment and agree to pay the cancellation fee, please continue.");
                                    // AGREE builds the ten-entry list the preview reads by index,
                                    // with the card number placed last at index 9 only on this
                                    // path.
                                    builder.setPositiveButton("AGREE", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The order must match the indexes
                                                    // Ticketcancelpreview reads: 1 client id, 3 ticket
                                                    // id, 5 location, 6 price, 8 fee flag, 9 card
                                                    // number, and so on.
                                                    ArrayList<String> alist = new ArrayList<>();
                                                    alist.add(0, ticket.areas);
                                                    alist.add(1, ticket.fldClientID);
                                                    alist.add(2, ticket.fldEmployeeID);
                                                    alist.add(3, ticket.fldTicketID);
                                                    alist.add(4, ticket.formattedDate);
                                                    alist.add(5, ticket.location);
                                                    alist.add(6, ticket.price);
                                                    alist.add(7, ticket.treatmentType);
                                                    alist.add(8, ticket.paytocancel);
                                                    alist.add(9, defaultCard.paymentProfileCardNum);

                                                    Bundle args = new Bundle();
                                                    args.putStringArrayList("ticketinfo", alist);

                                                    Ticketcancelpreview preview = new Ticketcancelpreview();
                                                    preview.setArguments(args);

                                                    // Replaces the current screen in the shared
                                                    // container and adds the change to the back stack,
                                                    // so popping from the preview returns to this list.
                                                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                                    transaction.replace(R.id.fragment_container, preview, "PaymentPreview");
                                                    transaction.addToBackStack(null);
                                                    transaction.commit();

                                                }
                                            });
                                            // Declining pops the back stack without opening the
                                            // preview.
                                            builder.setNegativeButton("Don't Agree", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    getFragmentManager().popBackStack();
                                                }
                                            });
                                            builder.create().show();



                                } else {
                                      // With no card returned, "blocked" shows the lock-down
                                      // dialog, and any other status is treated as the account
                                      // having no default card.
                                      if (status.equals("blocked")) {
                                          if (message.equals(""))
                                              message = getResources().getString(R.string.text_general_error_message);

                                          utility.showLockDownDialog(message, new AppUtility.AlertCanceled() {
                                              @Override
                                              public void alertDidCancel() {

                                              }
                                          });

                                      } else {
                                          //no default card on the account
                                          AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                          builder.setTitle("Further Action Required");
                                          builder.setMessage("You need to add a card to your account. Please go to Manage Payment and add a card");
                                          // OK pops the back stack so the user can go and add a
                                          // card.
                                          builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialog, int which) {

                                          getFragmentManager().popBackStack();
                                      }
                                  });
                                  builder.create().show();

                                 }
                                }
                            }
                        });


                    } else {

                        // No fee: the same list without index 9, which the preview reads only when
                        // index 8 is "1".
                        ArrayList<String> alist = new ArrayList<>();
                        alist.add(0, ticket.areas);
                        alist.add(1, ticket.fldClientID);
                        alist.add(2, ticket.fldEmployeeID);
                        alist.add(3, ticket.fldTicketID);
                        alist.add(4, ticket.formattedDate);
                        alist.add(5, ticket.location);
                        alist.add(6, ticket.price);
                        alist.add(7, ticket.treatmentType);
                        alist.add(8, ticket.paytocancel);

                        Bundle args = new Bundle();
                        args.putStringArrayList("ticketinfo", alist);

                        Ticketcancelpreview preview = new Ticketcancelpreview();
                        preview.setArguments(args);

                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, preview, "PaymentPreview");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                } else if (status != null && status.equals("blocked")) {
                    // A failed lookup marked "blocked" shows the server message, or the general
                    // error text when that message is empty.
                    utility.showLockDownDialog(message.equals("") ? getResources().getString(R.string.text_general_error_message) : message, new AppUtility.AlertCanceled() {
                        @Override
                        public void alertDidCancel() {
                        }
                    });
                } else {
                    // Covers every other failed lookup, including a null status.
                    utility.showOkDialog(getResources().getString(R.string.text_general_error_message));
                }
            }
        });

        } else {

            // The ticket is still being processed, so no lookup is made. The dialog's OK pops the
            // back stack immediately instead of scheduling the pop.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("");
            builder.setMessage("Your Appointment is being processed. You need to wait few minutes before your can cancel your appointment. Please check back in few minutes");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getFragmentManager().popBackStackImmediate();
                        }
                    });
            builder.show();


        }

    }

    /**
     * Passes the ticket id, treatment type and location to MainActivity to open the confirmation
     * questions. Any exception, such as a failed cast of the activity, is only logged.
     */
    private void goConfirm(Historytreatment item)  {
        try {
            MainActivity ap = (MainActivity) getActivity();
            ap.gotoquestionsmain(item.fldTicketID, item.treatmentType, item.location);
        } catch (Exception e) {
            Log.e (Tag, "*********** goConfirm from TreatmentHistory ERROR: " + e.toString() );
        }
    }

    /**
     * An inner class, so rows can call the fragment's date formatting, cancel and confirm methods
     * and use its resources.
     */
    public  class HistoryAdapter extends ArrayAdapter {

        private int resource;
        /**
         * The same list object given to the super constructor; getView reads each row from it by
         * position.
         */
        private ArrayList<Historytreatment> Tlist;

        public HistoryAdapter(Context context, int resource, ArrayList<Historytreatment> list) {
            super(context, resource, list);

            this.resource = resource;
            Tlist = list;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled and a new view is inflated only when none is passed in, so every
            // control state below is set again on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            }


            final Historytreatment history = Tlist.get(position);

            TextView schedule_textview = convertView.findViewById(R.id.schedule_textview);
            TextView location_textview = convertView.findViewById(R.id.location_textview);
            TextView ticketstatus_textview = convertView.findViewById(R.id.ticketstatus_textview);
            Button ticketcancel_button = convertView.findViewById(R.id.ticketcancel_button);
            Button button_historyrow_cofirmbtn = convertView.findViewById(R.id.button_historyrow_cofirmbtn);
            LinearLayout linear_historyrow_confirmation = convertView.findViewById(R.id.linear_historyrow_confirmation);



            // Reset first because a recycled row may still show a cancel button left visible by an
            // earlier open ticket.
            ticketcancel_button.setVisibility(View.GONE);
           

            String schedule = history.formattedDate;
            String location = "";
            String status = history.fldTicketStatus;


            // A date that fails to parse leaves schedule null.
            schedule = formatethisdate(schedule);
            // Maps the one-letter location code to a city label; any other code leaves the label
            // empty.
            if (history.location.equals("G"))
                location = "GLENDALE";
                else if(history.location.equals("E"))
                    location = "ENCINO";
                    else if(history.location.equals("I"))
                        location = "IRVINE";
                        else if(history.location.equals("N"))
                            location = "NEWPORT BEACH";

            // Only open tickets get the confirmation area and cancel button. Inside, the confirmed
            // flag decides the confirm button: empty means disabled and inactive, and "1" means
            // already confirmed with cancel hidden. Any other value enables it only when the
            // ticket id is set and not "0".
            if (history.fldTicketStatus.equals("Open")) {
                linear_historyrow_confirmation.setVisibility(View.VISIBLE);
                ticketcancel_button.setVisibility(View.VISIBLE);

                //check is it is ready to be confirmed yet
                if (history.confirmed.isEmpty()) {
                    //not ready to be confirmed
                    button_historyrow_cofirmbtn.setEnabled(false);
                    button_historyrow_cofirmbtn.setText(R.string.confirm_inactive_history);
                    button_historyrow_cofirmbtn.setBackground(getResources().getDrawable(R.drawable.shape_button_inactive));

                } else {
                    if (history.confirmed.equals("1")) {
                        //already confirmed
                        ticketcancel_button.setVisibility(View.GONE);
                        button_historyrow_cofirmbtn.setEnabled(false);
                        button_historyrow_cofirmbtn.setText( R.string.confirm_did_confirm_history);
                        button_historyrow_cofirmbtn.setBackground(getResources().getDrawable(R.drawable.shape_green_button));

                    } else {

                        // A null or "0" ticket id is the same still-processing case that
                        // cancelTicket turns away.
                        if (history.fldTicketID != null && !history.fldTicketID.equals("0")) {
                            //it is ready for clients to be confirmed
                            button_historyrow_cofirmbtn.setEnabled(true);
                            button_historyrow_cofirmbtn.setText(R.string.confirm_history);
                            button_historyrow_cofirmbtn.setBackground(getResources().getDrawable(R.drawable.shape_pink));
                        } else {
                            //it is not ready for clients to be confirmed yet
                            button_historyrow_cofirmbtn.setEnabled(false);
                            button_historyrow_cofirmbtn.setText(R.string.confirm_inactive_shortly_history);
                            button_historyrow_cofirmbtn.setBackground(getResources().getDrawable(R.drawable.shape_button_inactive));
                        }
                    }
                }

                // Listeners are attached again on each bind, so a recycled row acts on its current
                // ticket, captured in the final history variable.
                ticketcancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        cancelTicket(history.fldTicketID);
                    }
                });

                button_historyrow_cofirmbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goConfirm(history);

                    }
                });

            } else {

                ticketcancel_button.setVisibility(View.GONE);
                linear_historyrow_confirmation.setVisibility(View.GONE);
            }

            // The status label shows the raw fldTicketStatus value with no mapping.
            schedule_textview.setText(schedule);
            location_textview.setText(location);
            ticketstatus_textview.setText(status);

            return convertView;
        }

    }

}
