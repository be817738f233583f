/*
 * Lets a client enter a new password twice, then sends it to the updatepassword request. On
 * "success" it signs in with the stored email and the new password, and the Welcome screen
 * replaces this one. The client ID comes from the stored user unless MainActivity's PassingItems
 * says "MultiYes", in which case its passID is used. Every failure from either request ends in an
 * OK dialog through AppUtility.
 */
package com.galvavik.www.newlookskincenterllc;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.interfaces.ValidatingCallBack;
import com.galvavik.www.newlookskincenterllc.models.CallbackObj;

/**
 * Lets a client found by RegisterShort who has no app password yet choose one, then signs in with
 * it. The client is the stored user ("Yes") or the chosen match in PassingItems ("MultiYes").
 */
public class Set_Password extends Fragment {

    private EditText pass1, pass2;
    private Button submit;
    private AppUtility utility;
    UserLocalStore userLocalStore;

    public Set_Password() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_set_password, container, false);

        pass1 = v.findViewById(R.id.setpass1_edittext);
        pass2 = v.findViewById(R.id.setpass2_edittext);
        submit = v.findViewById(R.id.setpassword_button);
        utility = new AppUtility(v.getContext());
        userLocalStore = new UserLocalStore(getContext());

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Hidekeyboard(getContext()).hideKeyboard();

                // Final so the callback can pass the same text on to signin.
                final String passfield1 = pass1.getText().toString();
                String passfield2 = pass2.getText().toString();

                // Both fields are required before they are compared. Input is not trimmed, so a
                // field holding only spaces passes this check.
                if (passfield1.isEmpty() || passfield2.isEmpty()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setPositiveButton("OK", null);
                    alertDialogBuilder.setMessage("Please Enter All The Required Fields.");
                    alertDialogBuilder.create().show();
                } else if (!passfield1.equals(passfield2)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setPositiveButton("OK", null);
                    alertDialogBuilder.setMessage("Passwords Don't Match. Please Try Again");
                    alertDialogBuilder.create().show();
                } else {
                    String clientid = userLocalStore.getUserInfo().clientID;
                    PassingItems passingItems = ((MainActivity) getActivity()).getPassingItems();
                    // Only "MultiYes" swaps in the ID of the match the client picked. Any other
                    // passValue keeps the stored user's ID.
                    if (passingItems != null && passingItems.passValue.equals("MultiYes")) {
                        clientid = passingItems.passID;
                    }

                    final ServerAuthenticationRequest authenticationRequest = new ServerAuthenticationRequest(getContext());
                    authenticationRequest.updatePassword(clientid, passfield1, new ValidatingCallBack() {
                        @Override
                        public void result(String callBack) {
                            // A null (failed request) or "" (reply without a message) falls back
                            // to the general error. Any other text that is not "success" is the
                            // server's own message.
                            if (callBack != null && callBack.equals("success")) {
                                signin(authenticationRequest, passfield1);
                            } else if (callBack != null && !callBack.equals("")) {
                                utility.showOkDialog(callBack);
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

    /**
     * Signs in with the stored email and the new password; Yes stores the user and the logged-in
     * flag and shows Welcome.
     */
    private void signin(ServerAuthenticationRequest authenticationRequest, String password) {
        // The email always comes from the stored user, including when the password was set for the
        // passID.
        String email = userLocalStore.getUserInfo().email;
        authenticationRequest.authenticateuser(email, password, userLocalStore.getDeviceToken(), new GetUserCallback() {
            @Override
            public void done(CallbackObj callback) {
                if (callback != null && callback.getStatus() == CallbackObj.CallbackObjTypes.CallbackObjTypesYes) {
                    // The user built from the server's reply is stored before the logged-in flag
                    // is set.
                    userLocalStore.storeUserData((User) callback.getObject());
                    userLocalStore.setUserLoggedIn(true);
                    Welcome welcome = new Welcome();
                    // Replaced without adding to the back stack, so Back from Welcome does not
                    // return to the password form.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, welcome, "Welcome");
                    transaction.commit();
                } else if (callback != null && callback.getStatus() == CallbackObj.CallbackObjTypes.CallbackObjTypesLocked) {
                    utility.showOkDialog(callback.getMessage());
                } else {
                    utility.showOkDialog(getResources().getString(R.string.error_authentication_failed));
                }
            }
        });
    }
}
