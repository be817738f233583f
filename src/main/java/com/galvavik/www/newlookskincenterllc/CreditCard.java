/*
 * Collects a card holder's name, card number, security code, billing address and expiration on one
 * form, checks it, and packs it into a CreditInfo. The bundle arguments choose where the card
 * goes. When sentfrommanagepayment is true, the card is posted to the server under cid, and the
 * screen closes only after the success dialog's OK. Otherwise the card is handed to
 * MainActivity.saveCreditInfo and the screen pops at once. Two buttons open policy pages in an
 * embedded WebView overlay, which the OK button hides. Every click on the form goes through the
 * single onClick switch.
 */
package com.galvavik.www.newlookskincenterllc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.interfaces.GetStringCallBack;
import com.galvavik.www.newlookskincenterllc.models.CreditInfo;

public class CreditCard extends Fragment implements View.OnClickListener{
    static final String Tag ="creditcard";


    EditText firstname;
    EditText lastname;
    EditText CCnumber;
    EditText Snumber;
    EditText address;
    EditText city;
    EditText zipcode;

    Spinner state;
    Spinner month;
    Spinner year;

    CheckBox terms;
    CheckBox cancelation;

    Button submit;
    Button cancel;
    Button OKBtn;


    Button termsBtn;
    Button canceltermBtn;

    /**
     * Shows the policy pages inside this screen; loadWebview fills it and makes webviewtermsholder
     * visible.
     */
    private WebView webviewterms;


    LinearLayout webviewtermsholder;

    private  AppUtility utility;
    /**
     * Starts false, so a fragment created without arguments hands the card to MainActivity instead
     * of the server.
     */
    Boolean sentfrommanagepayment = false;

    /**
     * Taken from the "cid" argument and passed to addCard; stays null when no arguments were
     * supplied.
     */
    String cid;

     @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credit_card, container, false);

         // Used only by addcredit to show server errors.
         utility = new AppUtility(view.getContext());
         this.firstname = view.findViewById(R.id.firstnamecredit_edittext);
        this.lastname = view.findViewById(R.id.lastnamecredit_edittext);
        this.CCnumber = view.findViewById(R.id.numbercredit_edittext);
        this.Snumber = view.findViewById(R.id.securitycredit_edittext);
        this.address = view.findViewById(R.id.addresscredit_edittext);
        this.city = view.findViewById(R.id.citycredit_edittext);
        this.state = view.findViewById(R.id.state_spiner);
        this.zipcode = view.findViewById(R.id.zipcredit_edittext);

        this.month = view.findViewById(R.id.expirationmonth_spiner);
        this.year = view.findViewById(R.id.expiratioyear_spiner);

        this.terms = view.findViewById(R.id.checkbox_readterms);
        this.cancelation = view.findViewById(R.id.checkbox_cancelreadterms);
        this.termsBtn = view.findViewById(R.id.readtoterms_Btn);
        this.canceltermBtn = view.findViewById(R.id.readtocancelation_Btn);


        this.submit = view.findViewById(R.id.submitCredit_Btn);
        this.cancel = view.findViewById(R.id.cancelCredit_Btn);

        this.webviewterms = view.findViewById(R.id.webviewterms);
        this.webviewtermsholder = view.findViewById(R.id.webviewtermsHolder_framelayout);
        this.OKBtn = view.findViewById(R.id.webviewtermsOK_Btn);


        // Without a bundle, both fields keep their defaults; Bundle.getBoolean also yields false
        // when the key is absent.
        if(getArguments() !=null) {
            sentfrommanagepayment = getArguments().getBoolean("sentfrommanagepayment");
            cid = getArguments().getString("cid");
        }



        // The two checkboxes have no case in onClick, so a click only toggles them; submit reads
        // their state later.
        this.terms.setOnClickListener(this);
        this.cancelation.setOnClickListener(this);
        this.termsBtn.setOnClickListener(this);
        this.canceltermBtn.setOnClickListener(this);

        this.submit.setOnClickListener(this);
        this.cancel.setOnClickListener(this);

        this.OKBtn.setOnClickListener(this);






        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.readtoterms_Btn:
                loadWebview("http://www.sample-clinic.example/terms-conditions/");
                break;

            // Hiding the holder leaves the loaded page in the WebView, so reopening the same link
            // shows it at once.
            case R.id.webviewtermsOK_Btn:
                webviewtermsholder.setVisibility(View.GONE);
                break;

            case R.id.readtocancelation_Btn:
                // Same page as the terms button, with an anchor so the WebView jumps to the
                // cancellation section.
                loadWebview("http://www.sample-clinic.example/terms-conditions/#CancellationPolicy");
                break;


            case R.id.submitCredit_Btn:
                String firstname = this.firstname.getText().toString();
                String lastname = this.lastname.getText().toString();
                String creditcardnumber = this.CCnumber.getText().toString();
                String securitynumber = this.Snumber.getText().toString();
                String cardaddress = this.address.getText().toString();
                String cardcity = this.city.getText().toString();
                String cardzip = this.zipcode.getText().toString();

                // Each spinner's placeholder entry stays selected until the user picks; the string
                // comparisons below detect that.
                String selectedstate = this.state.getSelectedItem().toString();
                String selectectedmonth = this.month.getSelectedItem().toString();
                String selectedyear = this.year.getSelectedItem().toString();

                // Checks run in order and the first failure returns, so only one message appears.
                // For example, an empty first name plus an untouched month shows only the
                // fill-all-fields message. isEmpty does not trim, so a field holding only spaces
                // passes.
                if(firstname.isEmpty() || lastname.isEmpty() ||  creditcardnumber.isEmpty() ||
                        securitynumber.isEmpty() ||  cardaddress.isEmpty() ||
                        cardcity.isEmpty() || cardzip.isEmpty())
                {
                    alertthis("Please fill all the required fields.");
                    return;
                }else if(selectedstate.equals("Choose an state")){
                    alertthis("Please Choose an state");
                    return;
                }else if(selectectedmonth.equals("Month")){
                    alertthis("Please Choose expiration month");
                    return;
                }else if(selectedyear.equals("Year")){
                    alertthis("Please Choose expiration year");
                    return;
                }else if(!(terms.isChecked() && cancelation.isChecked())){
                    alertthis("You need to agree to terms and condition.");
                    return;
                }



                // Month and year come before address, city, state and zip here, which differs from
                // the on-screen order; keep this order matching the CreditInfo constructor.
                CreditInfo cardinfo = new CreditInfo(firstname,lastname,creditcardnumber,securitynumber,
                        selectectedmonth,
                        selectedyear, cardaddress,cardcity,selectedstate,cardzip);

                new Hidekeyboard(getContext()).hideKeyboard();
                if(sentfrommanagepayment){
                  addcredit(cardinfo);
                }else{
                    ((MainActivity) getActivity()).saveCreditInfo(cardinfo);
                    // Returns to the previous screen right after MainActivity has taken the card.
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.cancelCredit_Btn:
                new Hidekeyboard(getContext()).hideKeyboard();
                getFragmentManager().popBackStack();
                break;

        }


    }


    /**
     * Reuses one WebView, so pressing the other policy button replaces the page shown.
     */
    private  void loadWebview(String link){

        webviewterms.loadUrl(link);
        webviewtermsholder.setVisibility(View.VISIBLE);

    }

    /**
     * The OK button has a null listener, so it just dismisses the dialog and leaves the form as
     * filled.
     */
    private void alertthis(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Error");
        builder.setMessage(message);
        builder.setPositiveButton("OK",null);
        builder.create().show();
    }

    /**
     * Posts the card with cid and branches on the reply string. "success" shows a dialog whose OK
     * closes the screen. A null or empty reply shows the general error text, and any other text is
     * shown as is; for example, a reply of "Card declined" appears verbatim.
     */
    private void addcredit(CreditInfo cardinfo){
        new ServerAppointmentRequest(getContext()).addCard(cid, cardinfo, new GetStringCallBack() {
            @Override
            public void done(String value) {
                if (value != null && value.equals("success")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("SUCCESS!");
                    builder.setMessage("New card is added successfully");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The screen closes only once the user confirms the success dialog,
                            // not when the reply arrives.
                            getFragmentManager().popBackStack();
                        }
                    });
                    builder.create().show();
                } else if (value == null)
                {
                    utility.showOkDialog(getResources().getString(R.string.text_general_error_message));
                } else
                {
                    String message = "";
                    if (value.equals("")) {
                        message = getResources().getString(R.string.text_general_error_message);
                    }else{
                        message = value;
                    }
                    utility.showOkDialog(message);
                }

            }

        });
    }
}
