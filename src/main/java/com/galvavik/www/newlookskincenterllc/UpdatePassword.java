/*
 * Lets a signed-in client set a new password: the two entry fields must be filled and equal, and
 * then the new password is sent to the server with the client ID read from UserLocalStore. Only
 * the reply "success" leads on. The password is written to local storage, the passwordReset flag
 * is set to "0", and the OK button of a confirmation dialog replaces fragment_container with
 * Welcome. Any other reply shows the general error message through AppUtility. A "temporarypass"
 * argument only changes the heading shown above the fields.
 */
package com.galvavik.www.newlookskincenterllc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.interfaces.ValidatingCallBack;

public class UpdatePassword extends Fragment {

    static String Tag = "updatepass";
    private EditText pass1, pass2;
    private Button submit;
    private TextView message;
    private AppUtility utility;
    UserLocalStore userLocalStore;

    public UpdatePassword() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_update_password, container, false);

        pass1 = v.findViewById(R.id.newpass1_edittext);
        pass2 = v.findViewById(R.id.newpass2_edittext);
        submit = v.findViewById(R.id.updatepassword_button);
        message = v.findViewById(R.id.upadatepass_textview);
        utility = new AppUtility(v.getContext());

        //the user arrived here with a temporary password
        Bundle bundle = this.getArguments();
        // Only the presence of the key matters and its value is never read; without arguments the
        // layout's own message stays.
        if(bundle != null){
            if (bundle.containsKey("temporarypass")){
                message.setText(getResources().getString(R.string.text_updatepassword_recently_changed));
            }
        }

        // The store is opened once per view; the click handler reads the client ID from it and the
        // callback writes the new password into it.
        userLocalStore = new UserLocalStore(getContext());
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden before any check, so it is closed whichever branch runs.
                Hidekeyboard hidekeyboard = new Hidekeyboard(getContext());
                hidekeyboard.hideKeyboard();

                // Both values are final so the asynchronous callback can still store passfield1
                // after the click handler has returned.
                final String passfield1 = pass1.getText().toString();
                final String passfield2 = pass2.getText().toString();

                // Emptiness is checked before equality, so two empty fields are reported as
                // missing input instead of passing as a match and reaching the server.
                if (passfield1.isEmpty() || passfield2.isEmpty()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setPositiveButton("OK", null);
                    alertDialogBuilder.setMessage("Please Enter All The Required Fields.");
                    alertDialogBuilder.create().show();
                }else if(!passfield1.equals(passfield2)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setPositiveButton("OK",null);
                    alertDialogBuilder.setMessage("Passwords Don't Match. Please Try Again");
                    alertDialogBuilder.create().show();
                } else {

                    // The client ID is read when the button is pressed; if none was stored,
                    // getUserInfo returns the empty string and that is sent.
                    String clientid = userLocalStore.getUserInfo().clientID;

                    ServerAuthenticationRequest authenticationRequest = new ServerAuthenticationRequest(getContext());
                    authenticationRequest.updatePassword(clientid, passfield1, new ValidatingCallBack() {
                        @Override
                        public void result(String callBack) {
                            // Only the exact reply "success" counts as done. A null or any other
                            // reply shows the general error and leaves the stored password
                            // unchanged. Once the screen was left, a success is only stored.
                            if (!isAdded() && !"success".equals(callBack)) return;
                            if (callBack != null) {

                                if (callBack.equals("success")) {

                                    userLocalStore.setPassword(passfield1);

                                    // This write, like the password above it, happens even when
                                    // the fragment is no longer attached.
                                    userLocalStore.setPasswordreset("0");
                                    // Only the dialog needs an attached fragment, because
                                    // getContext has no host once the screen was left.
                                    if (!isAdded()) return;

                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setTitle("DONE!");
                                    builder.setMessage("Password was updated successfully");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // A new Welcome replaces this fragment under the tag
                                            // "Welcome"; the transaction is not added to the back
                                            // stack, so Back does not return here.
                                            Welcome welcome = new Welcome();
                                            FragmentTransaction transaction  = getFragmentManager().beginTransaction();
                                            transaction.replace(R.id.fragment_container, welcome, "Welcome");
                                            transaction.commit();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    utility.showOkDialog(getResources().getString(R.string.text_general_error_message));
                                }
                            } else {
                                utility.showOkDialog(getResources().getString(R.string.text_general_error_message));
                            }
                        }
                    });
                }
            }
        });

        return v;
    }

}
