/*
 * First registration step: collects name, date of birth, email and phone, and formats the date as
 * it is typed. On Continue it requires every field and a ten-character date, then sends the data
 * and the stored device token to verifyclient. The reply sends the user to one of four places:
 * Set_Password for an existing client without a password, a notice for an existing account,
 * RegisterLong for a new client, or a chooser when several records match. The chooser passes the
 * choice to the next screen through MainActivity's PassingItems. A blocked reply shows a lock-down
 * dialog, and a non-"ok" status shows the pass text.
 */
package com.galvavik.www.newlookskincenterllc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;

import java.util.ArrayList;

public class RegisterShort extends Fragment {

    static String Tag= "shorttag";
    EditText firstname, lastname, dob, emailaddress, phonenumber;
    Button continueBtn;
    String deviceToken;
    UserLocalStore userLocalStore;
    private AppUtility utility;
    /**
     * Written only by the date watcher: true exactly when the text is 10 characters long, whatever
     * the characters are. "01/20/1990" is valid and "1/2/1990" (8 characters) is not.
     */
    Boolean isDOBvalid = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_register_short, container, false);
        userLocalStore = new UserLocalStore(view.getContext());
        // Read once when the view is created and sent with every verify request from this screen.
        deviceToken = userLocalStore.getDeviceToken();
        utility = new AppUtility(view.getContext());

        firstname = view.findViewById(R.id.firstname_editText);
        lastname = view.findViewById(R.id.lastname_editText);
        dob = view.findViewById(R.id.dob_editText);
        emailaddress = view.findViewById(R.id.emailaddress_editText);
        phonenumber = view.findViewById(R.id.phonenumber_editText);
        continueBtn = view.findViewById(R.id.continue_button);
        // Starts focus on the button rather than on a text field.
        continueBtn.requestFocus();

        dob.addTextChangedListener(new TextWatcher() {
            // True while the change is a deletion, so a deleted slash is not added back.
            boolean deleting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted, so 0 marks a deletion.
                deleting = count == 0;
                // The start != 0 test keeps charAt(start-1) inside the text when the first
                // character is deleted.
                if (count == 0 && start != 0) {
                    //we are deleting: if the character before the cursor is a slash, clear the field
                    String lastVisibleDateCharacter = s.charAt(start-1) + "";
                    if (lastVisibleDateCharacter.equals("/")){
                        // Clearing the field runs the watcher again with length 0, which sets
                        // isDOBvalid to false.
                        dob.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();

                // A slash is added only while typing, so a deleted slash stays deleted. setText here
                // runs this watcher again. At lengths 3 and 6 nothing is appended, so
                // it does not loop. Example: typing 0,1 gives "01/", then 2,0 gives "01/20/", and
                // four year digits reach length 10.
                if(length == 2 && !deleting)
                {
                    //add slash at end
                    dob.setText(s + "/");
                    dob.setSelection(dob.getText().length());
                } else if(length == 5 && !deleting)
                {
                    //add slash at end
                    dob.setText(s + "/");
                    dob.setSelection(dob.getText().length());
                }
                else if (length == 10){
                    //validation
                    isDOBvalid = true;
                } else {
                    isDOBvalid = false;
                }
            }
        });

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedview) {
                Hidekeyboard hidekeyboard = new Hidekeyboard(getContext());
                hidekeyboard.hideKeyboard();

                String firstName = firstname.getText().toString();
                String lastName = lastname.getText().toString();
                String dateOfBirth = dob.getText().toString();
                String email = emailaddress.getText().toString();
                String phone = phonenumber.getText().toString();

                // Only emptiness is checked; a field holding only spaces passes.
                if(!firstName.isEmpty() && !lastName.isEmpty() && !dateOfBirth.isEmpty() && !email.isEmpty() && !phone.isEmpty()) {
                    // The date format message appears only once every field is filled.
                    if (!isDOBvalid){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setPositiveButton("OK", null);
                        builder.setMessage(getResources().getString(R.string.kWrongdobFormat));
                        builder.create().show();
                    }
                    else {
                        ServerAuthenticationRequest serverAuthenticationRequest = new ServerAuthenticationRequest(getContext());
                        serverAuthenticationRequest.verifyclient(firstName, lastName, dateOfBirth, email, phone, deviceToken, new DoesUserExist() {
                            @Override
                            public void clientfound(UserExist foundstatus) {
                                if (!isAdded()) return; // the screen was left before the reply
                                // A null reply shows nothing and leaves the form as it is.
                                if (foundstatus != null) {
                                    ((MainActivity) getActivity()).resetPassingitems();

                                    // The blocked flag is checked before status, so a blocked
                                    // client sees the lock-down dialog whatever the status is.
                                    if (!foundstatus.isOnlinebookingBlocked)
                                    {
                                        if (foundstatus.status.equals("ok")) {
                                            switch (foundstatus.pass){
                                                // "Yes" stores the full user data and opens
                                                // Set_Password without a back-stack entry.
                                                case "Yes": //the client exists but has to set a password
                                                    userLocalStore.storeUserData(foundstatus.info);
                                                    final Set_Password setpass = new Set_Password();
                                                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                                    transaction.replace(R.id.fragment_container,setpass, "Set_Password");
                                                    transaction.commit();
                                                    break;
                                                case "Exist":   //the client already has an account
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                                    builder.setPositiveButton("OK", null);
                                                    builder.setMessage("You already have an account with us. If you forgot your password please go back and click \"forgot password\" ");
                                                    builder.create().show();
                                                    break;
                                                // Stores short data, which RegisterLong reads with
                                                // getUserInfoShort. This transaction is added to the
                                                // back stack, so Back returns to this form.
                                                case "No":  //client is new and needs to create profile
                                                    userLocalStore.storeUserDataShort(foundstatus.info);
                                                    final RegisterLong registerForm = new RegisterLong();
                                                    FragmentTransaction transaction2 = getFragmentManager().beginTransaction();
                                                    transaction2.replace(R.id.fragment_container,registerForm, "RegisterLong");
                                                    transaction2.addToBackStack(null);
                                                    transaction2.commit();
                                                    break;
                                                case "Multi":   //Multiple list
                                                    // Short data is stored before the chooser so that
                                                    // whichever screen follows can read it.
                                                    userLocalStore.storeUserDataShort(foundstatus.info);
                                                    showlistAlert(foundstatus.clientlists);
                                                    break;
                                                // Any other pass value does nothing.
                                                default:
                                                    break;
                                            }
                                        } else {
                                            // When status is not "ok", the pass field holds the
                                            // text shown to the user.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                            builder.setPositiveButton("OK", null);
                                            builder.setMessage(foundstatus.pass);
                                            builder.create().show();
                                        }

                                    } else {
                                        String error;
                                        // An empty block message is replaced by the general error
                                        // text.
                                        if (foundstatus.blockMessage.equals("")){
                                            error = getResources().getString(R.string.text_general_error_message);
                                        } else {
                                            error = foundstatus.blockMessage;
                                        }
                                        Log.e("long", "********* exception cought! message: " + error);
                                        utility.showLockDownDialog(error, new AppUtility.AlertCanceled() {
                                            @Override
                                            public void alertDidCancel() {

                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setPositiveButton("OK", null);
                    builder.setMessage("Please Enter All Required Fields.");
                    builder.create().show();
                }
            }
        });

        return view;
    }

    /**
     * Builds a single-choice list of each record's clientinfo text in list order, so the tapped
     * position indexes the same record. A null list shows a dialog with only the cancel button.
     */
    private void showlistAlert(final ArrayList<UserExist.Clientlist> clientLists){
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getContext());
        builderSingle.setTitle("Please select the line more looks like your information");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_singlechoice);

        if (clientLists != null) {
            for (int i=0; i < clientLists.size(); i++){
                arrayAdapter.add(clientLists.get(i).clientinfo);
            }
        }

        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen record's id decides the next screen and is stored in PassingItems,
                // which the next screen reads from MainActivity.
                String fldClientID = clientLists.get(which).fldClientID;
                if (fldClientID.equals("-1")){
                    //user choice is no
                    ((MainActivity) getActivity()).setPassingItems(new PassingItems("MultiNo", fldClientID));

                    // RegisterLong then sends its passValue from these items with the new account
                    // request.
                    final RegisterLong registerForm = new RegisterLong();
                    FragmentTransaction transaction2 = getFragmentManager().beginTransaction();
                    transaction2.replace(R.id.fragment_container,registerForm, "RegisterLong");
                    transaction2.addToBackStack(null);
                    transaction2.commit();
                } else {
                    ((MainActivity) getActivity()).setPassingItems(new PassingItems("MultiYes", fldClientID));

                    // Set_Password opens without a back-stack entry, like the single-match "Yes"
                    // case.
                    final Set_Password setpass = new Set_Password();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container,setpass, "Set_Password");
                    transaction.commit();
                }
            }
        });
        builderSingle.show();
    }
}
