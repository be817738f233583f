/*
 * Shows a confirmation screen for cancelling one appointment, and sends the cancellation only
 * after the user has ticked both agreement boxes. onCreateView reads a positional string list from
 * the arguments and fills the summary labels from it. It also picks the fee or no-fee wording,
 * then registers this fragment as the one click listener for every button and checkbox. onClick
 * dispatches on the view id: the two policy buttons load a page into an embedded web view shown
 * over the form, OK hides it again, submit calls the server, and cancel pops back to the previous
 * screen.
 */
package com.galvavik.www.newlookskincenterllc;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.interfaces.GetStringCallBack;

import java.util.ArrayList;

/**
 * Acts as its own click listener, so every clickable view wired in onCreateView is routed through
 * the single switch in onClick.
 */
public class Ticketcancelpreview extends Fragment implements View.OnClickListener {

    static final String Tag = "Ticketcancelpreview";
    TextView topmessage, treatment, areas, datetime, locationn;
    CheckBox termsct, cancelationct;
    Button termsBtnct, canceltermBtnct, okbtn, submitBtn, cancelBtn;
    private WebView webviewterms;
    FrameLayout tcwebviewtermsholder;
    /**
     * Positional ticket data from the "ticketinfo" argument: 0 areas, 1 client id, 3 ticket id, 4
     * formatted date, 5 location letter, 6 price, 7 treatment type, 8 fee flag, 9 card number.
     * Index 9 is added only when index 8 is "1", which is also the only case that reads it.
     */
    ArrayList<String> cancelinfo;
    /**
     * Set only while the labels are filled; true switches the top message and the submit label to
     * the paying wording. It stays false when no arguments arrive.
     */
    Boolean shouldPay = false;
    AppUtility utility;

    public Ticketcancelpreview() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ticketcancelpreview, container, false);

        utility = new AppUtility(view.getContext());

        topmessage = view.findViewById(R.id.cttopmessege_textviiew);
        treatment = view.findViewById(R.id.cttreatmentname_textview);
        areas = view.findViewById(R.id.ctareasname_textview);
        datetime = view.findViewById(R.id.ctdatetime_textview);
        locationn = view.findViewById(R.id.ctlocation_textview);

        termsct = view.findViewById(R.id.tccheckbox_readterms);
        cancelationct = view.findViewById(R.id.tccheckbox_cancelreadterms);

        termsBtnct = view.findViewById(R.id.tcreadtoterms_Btn);
        canceltermBtnct = view.findViewById(R.id.tcreadtocancelation_Btn);

        webviewterms = view.findViewById(R.id.tcwebviewterms);
        tcwebviewtermsholder = view.findViewById(R.id.tcwebviewtermsHolder_framelayout);
        okbtn = view.findViewById(R.id.tcwebviewtermsOK_Btn);

        submitBtn = view.findViewById(R.id.tcsubmit_Btn);
        cancelBtn = view.findViewById(R.id.tccancel_Btn);

        // Without arguments cancelinfo stays null, and the labels keep whatever text the layout
        // gives them.
        if (getArguments() != null) {
            cancelinfo = getArguments().getStringArrayList("ticketinfo");
        }

        if (cancelinfo != null && cancelinfo.size() > 0) {

            // A fee flag of "1" means the cancellation is charged. For example, price "40" and
            // card "1234" give a message naming $40 and the card ending in 1234.
            if (cancelinfo.get(8).equals("1")) {
                topmessage.setText("Cancellation fee of $" + cancelinfo.get(6) + " will be applied to your card ending in " + cancelinfo.get(9));
                shouldPay = true;

            } else {
                topmessage.setText("Your Appointment will be canceled:");
                shouldPay = false;
            }

            treatment.setText(cancelinfo.get(7));

            areas.setText(cancelinfo.get(0));

            datetime.setText(cancelinfo.get(4));

            // The location is a one-letter code mapped to an address string resource; any other
            // letter clears the label.
            if (cancelinfo.get(5).equals("G")) {
                locationn.setText(R.string.Glendale_Address);
            } else if (cancelinfo.get(5).equals("E")) {
                locationn.setText(R.string.Encino_Address);
            } else if (cancelinfo.get(5).equals("I")) {
                locationn.setText(R.string.Irvine_Address);
            } else if (cancelinfo.get(5).equals("N")) {
                locationn.setText(R.string.Newportbeach_Address);
            } else {
                locationn.setText("");
            }

        }

        // Runs after the labels are filled, so the button wording follows the fee flag decided
        // above.
        if (shouldPay) {
            submitBtn.setText("Pay and Cancel");
        }

        // Checkbox clicks match no case in onClick, so a click only toggles that box's own checked
        // state, which submit reads later.
        termsct.setOnClickListener(this);
        cancelationct.setOnClickListener(this);
        termsBtnct.setOnClickListener(this);
        canceltermBtnct.setOnClickListener(this);
        okbtn.setOnClickListener(this);

        submitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        String link;
        switch (v.getId()) {

            case R.id.tcreadtoterms_Btn:
                link = "http://www.clinic-site.example/terms-conditions/";
                loadWebview(link);
                break;

            // Shows the same overlay as the terms button but jumps to the cancellation section of
            // the page.
            case R.id.tcreadtocancelation_Btn:
                link = "http://www.clinic-site.example/terms-conditions/#CancellationPolicy";
                loadWebview(link);
                break;

            // Hides the overlay, uncovering the checkboxes and buttons beneath it.
            case R.id.tcwebviewtermsOK_Btn:
                tcwebviewtermsholder.setVisibility(View.GONE);
                break;

            case R.id.tcsubmit_Btn:
                // Both boxes must be ticked; otherwise no request is made and an error dialog is
                // shown instead.
                if (termsct.isChecked() && cancelationct.isChecked()) {

                    ServerAppointmentRequest cancel = new ServerAppointmentRequest(getContext());
                    // Sends the client id (index 1) and ticket id (index 3). The reply string
                    // decides the outcome: "success" leaves the screen, any other text is shown in
                    // the lock-down dialog, and null shows the general error while staying here.
                    cancel.cancelTicket(cancelinfo.get(1), cancelinfo.get(3), new GetStringCallBack() {
                        @Override
                        public void done(String status) {
                            if (!isAdded()) return; // the screen was left before the reply
                            if (status != null) {
                                if (status.equals("success")) {

                                    getFragmentManager().popBackStack();
                                } else {
                                    String mystatus = status;
                                    // An empty reply would give a blank dialog, so it is replaced
                                    // by the general error text.
                                    if (status.equals(""))
                                        mystatus = getResources().getString(R.string.text_general_error_message);

                                    // When the user dismisses this dialog the back stack is
                                    // popped, returning to the previous screen even though the
                                    // cancel did not succeed.
                                    utility.showLockDownDialog(mystatus, new AppUtility.AlertCanceled() {
                                        @Override
                                        public void alertDidCancel() {
                                            getFragmentManager().popBackStack();
                                        }
                                    });
                                }
                            } else {
                                // A null status keeps the user on this screen, so submit can be
                                // pressed again.
                                utility.showOkDialog(getResources().getString(R.string.text_general_error_message));
                            }

                        }
                    });
                } else {
                    alertthis("Error", "You need to agree to terms and condition.");
                }
                break;

            case R.id.tccancel_Btn:
                getFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Loads the page into the embedded web view and reveals its holder frame, which covers the
     * form until OK is pressed.
     */
    private void loadWebview(String link) {

        webviewterms.loadUrl(link);
        tcwebviewtermsholder.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a plain dialog whose OK button has no listener and only dismisses it.
     */
    private void alertthis(String title, String body) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle(title);
        alert.setMessage(body);
        alert.setPositiveButton("OK", null);
        alert.create().show();
    }
}
