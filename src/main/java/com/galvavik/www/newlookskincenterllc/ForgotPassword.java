/*
 * Sends an email address to the server to request a password reset, and shows the server's reply
 * text in a dialog. OK on that dialog replaces the container with the Login screen, and Cancel
 * just closes it, leaving the user here. Empty input shows a prompt and sends nothing. A null
 * reply shows no dialog, so the screen stays as it was.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvavik.www.newlookskincenterllc.interfaces.ValidatingCallBack;

public class ForgotPassword extends Fragment {
    EditText forgottext;
    Button forgotBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view =  inflater.inflate(R.layout.fragment_forgot_password, container, false);
        this.forgottext = view.findViewById(R.id.forgotpas_editText);
        this.forgotBtn = view.findViewById(R.id.fogotsubmit_button);

        this.forgotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Only emptiness is checked below; the text is not trimmed or checked against
                    // an email format before sending.
                    String forgotpass =    forgottext.getText().toString();
                        new Hidekeyboard(getContext()).hideKeyboard();

                    if (forgotpass.isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        AlertDialog alertDialog = null;
                        builder.setPositiveButton("OK", null);
                        builder.setMessage("Please Enter A Valid Email Address");
                        alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        ServerAuthenticationRequest serverrequest = new ServerAuthenticationRequest(getContext());

                        // The reply text is shown as given, whatever it says, so the same dialog
                        // carries both success and error replies.
                        serverrequest.resetPassword(forgotpass, new ValidatingCallBack() {
                            @Override
                            public void result(String  val) {
                                if(val != null)
                                {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setMessage(val);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Login loginform  = new Login();
                                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                            // Replaces without addToBackStack, so Back from Login
                                            // does not reopen this screen.
                                            transaction.replace(R.id.fragment_container,loginform);
                                            transaction.commit();
                                        }
                                    });
                                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Closes only the dialog, so the user can edit the
                                            // address and submit again.
                                            dialog.cancel();
                                        }
                                    });
                                    builder.show();
                                }
                            }
                        });

                    }
            }
        });

        return  view;
    }
}
