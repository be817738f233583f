/*
 * Lists the client's saved payment cards and lets the user delete a card, make one the default, or
 * open the form to add a new one. onCreateView reads the client id from the fragment arguments,
 * fetches the cards through ServerAppointmentRequest and logs a page-view analytics event.
 * getTheData replaces cardslist with the server's list, and loadthelistview binds it to the
 * ListView through CreditcardAdapter. The adapter's row buttons call deleteThiscard and
 * makedefaultcard, and both reload the list after a "success" reply. Every server callback returns
 * early once the fragment is no longer added, and failures show a dialog with the server text or a
 * generic message.
 */
package com.galvavik.www.newlookskincenterllc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.interfaces.GetStringCallBack;
import com.galvavik.www.newlookskincenterllc.interfaces.PaymentprofileCallback;

import java.util.ArrayList;

public class Managepayment extends Fragment {

    static final String Tag = "Managepayment";
    /**
     * Application context taken from MainActivity; the adapter is built with it, and
     * loadthelistview binds nothing while it is null.
     */
    private Context ac;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Replaced wholesale by each successful fetch; the adapter keeps a reference to the list it
     * was built with.
     */
    ArrayList<Paymentprofile> cardslist;
    /**
     * Client id from the "userid" argument; it is sent with every card request and passed on to
     * the add-card form as "cid".
     */
    String clientID;

    ListView creditcardsListview;
    Button addcardBtn;
    ServerAppointmentRequest server;
    private AppUtility utility;

    public Managepayment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View   view = inflater.inflate(R.layout.fragment_managepayment, container, false);
        utility = new AppUtility(view.getContext());
        server = new ServerAppointmentRequest(getContext());
        Bundle args = getArguments();
        // Assumes arguments were set with a "userid" entry; with no arguments at all, getArguments
        // returns null and this line throws.
        clientID = args.getString("userid");


        creditcardsListview = view.findViewById(R.id.managepayment_listView);
        addcardBtn = view.findViewById(R.id.addcard_Button);

        // The fetch starts before ac is assigned below, and loadthelistview checks ac. A reply
        // handled before that assignment therefore leaves the list unbound.
        getTheData();

        addcardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCreditform();
            }
        });
        ac = ((MainActivity)getActivity()).mApplicationContex;
        mFirebaseAnalytics = FirebaseAnalytics. getInstance(getContext());

        Bundle bundle = new Bundle();
        String id = "page_loaded";
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        String name = "Manage_Payment";
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Page");
        mFirebaseAnalytics.logEvent(name, bundle);

        return view;
    }



    public void getTheData(){

        // Reset before each request. A failed fetch leaves it empty but does not touch the adapter
        // already on screen.
        cardslist = new ArrayList<>();

        server.getCreditcards(clientID, new PaymentprofileCallback() {
            @Override
            public void done(ArrayList<Paymentprofile> returnedcreditcards, String status, String message) {
                if (!isAdded()) return; // the screen was left before the reply
                if (returnedcreditcards != null) {
                    cardslist = returnedcreditcards;
                    loadthelistview();
                }   else if (status != null && status.equals("blocked")){
                    String lockDownMessage = (message.equals(""))?getResources().getString(R.string.text_general_error_message):message;
                    utility.showLockDownDialog(lockDownMessage, new AppUtility.AlertCanceled() {
                        @Override
                        public void alertDidCancel() {

                        }
                    });
                } else {
                    // Any other null reply, including a failed request, is reported to the user as
                    // having no cards.
                    utility.showOkDialog("No payment method found!");
                }
            }
        });

    }

    public void loadthelistview(){

        if (ac != null){
            CreditcardAdapter creditcardAdapter = new CreditcardAdapter(ac,R.layout.creditcardrow,cardslist);
            creditcardsListview.setAdapter(creditcardAdapter);
        }
    }


    /**
     * Binds one row per Paymentprofile from the list it was given; the row layout id is passed in
     * by loadthelistview.
     */
    public class CreditcardAdapter extends ArrayAdapter{

        private int resource;
        private ArrayList<Paymentprofile> Tlist;

        public CreditcardAdapter(Context context, int resource, ArrayList<Paymentprofile> objects) {
            super(context, resource, objects);
            this.resource = resource;
            Tlist = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // Rows are recycled: a new view is inflated only when the ListView has none to reuse.
            if (convertView == null){
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(resource, parent, false);
            }

            final Paymentprofile eachcard = Tlist.get(position);

            TextView ncounter = convertView.findViewById(R.id.creditcardrownumber_textview);
            TextView noc = convertView.findViewById(R.id.nameoncard_textview);
            TextView ecard = convertView.findViewById(R.id.expireson_textview);
            TextView def = convertView.findViewById(R.id.defaultindicator_textview);
            Button deletecard = convertView.findViewById(R.id.deletecard_button);
            Button makedefault = convertView.findViewById(R.id.makedefaultcard_button);


            // The default card is marked by the string "1" and gets the indicator with no delete
            // or make-default buttons. Both branches set all three visibilities because a recycled
            // row may still show the previous card's state.
            if (eachcard.defaultCard.equals("1")){
                def.setVisibility(View.VISIBLE);
                deletecard.setVisibility(View.GONE);
                makedefault.setVisibility(View.GONE);
            }else{
                def.setVisibility(View.GONE);
                deletecard.setVisibility(View.VISIBLE);
                makedefault.setVisibility(View.VISIBLE);

                // Listeners are attached only on non-default rows. Each captures this row's
                // profile id, so a tap acts on the card shown when the row was bound.
                deletecard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteThiscard(eachcard.paymentProfileId);
                    }
                });

                makedefault.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        makedefaultcard(eachcard.paymentProfileId);
                    }
                });
            }

            // Numbering is 1-based from the list position. For example, position 2 with card
            // number "4242" reads "#3 Card Ending in4242".
            ncounter.setText("#"+(position+1) + " Card Ending in"+eachcard.paymentProfileCardNum);
            noc.setText(eachcard.paymentProfileFirstNameOnCard + " " +eachcard.paymentProfileLastNameOnCard);
            ecard.setText(eachcard.paymentProfileCardExp);

            return convertView;

        }
    }


    /**
     * Asks for confirmation first, and only OK sends the delete. A "success" reply reloads the
     * whole list from the server. Any other non-empty reply is shown as the error text, and an
     * empty or null reply shows the generic message.
     */
    public void deleteThiscard(final String paymentProfileId){

        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle("CONFIRMATION!");
        alert.setMessage("Are you sure you want to delete this card?");
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                server.deleteCard(clientID, paymentProfileId, new GetStringCallBack() {
                    @Override
                    public void done(String returnedString) {
                        if (!isAdded()) return; // the screen was left before the reply
                        if (returnedString != null) {
                            if (returnedString.equals("success")) {
                                getTheData();
                            } else {
                                String errorMessage = (returnedString.equals("")) ? getResources().getString(R.string.text_general_error_message) : returnedString;
                                utility.showOkDialog(errorMessage);
                            }
                        } else {
                            utility.showOkDialog(getResources().getString(R.string.text_general_error_message));
                        }
                    }
                });
            }
        });
        // The Cancel handler is empty, so the dialog closes and no request is sent.
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        alert.show();
    }


    /**
     * Sends the change with no confirmation. After "success" the list reloads only when the user
     * taps OK, so the default indicator stays on the old card until then.
     */
    public void makedefaultcard(String paymentProfileId){


        server.makeCarddefault(clientID, paymentProfileId, new GetStringCallBack() {
            @Override
            public void done(String returnedString) {
                if (!isAdded()) return; // the screen was left before the reply
                if (returnedString != null) {
                    if (returnedString.equals("success")) {
                        AlertDialog.Builder done = new AlertDialog.Builder(getContext());
                        done.setTitle("Done!");
                        done.setMessage("Default card was set successfully");
                        done.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int thevalue) {
                                getTheData();
                            }
                        });

                        done.show();
                    } else {
                        String errorMessage = (returnedString.equals("")) ? getResources().getString(R.string.text_general_error_message) : returnedString;
                        utility.showOkDialog(errorMessage);
                    }
                } else {
                    utility.showOkDialog(getResources().getString(R.string.text_general_error_message));
                }
            }
        });
    }




    private void openCreditform(){

        Fragment cc = new CreditCard();
        Bundle bundle = new Bundle();
        // The flag tells the card form it was opened from this screen, and cid carries the client
        // id for it.
        bundle.putBoolean("sentfrommanagepayment", true);
        bundle.putString("cid", clientID);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, cc, "Credit Card Form"  );
        fragmentTransaction.addToBackStack(null);
        // Arguments are attached after replace but before commit, so they are in place before the
        // transaction is committed.
        cc.setArguments(bundle);
        fragmentTransaction.commit();
    }




}
