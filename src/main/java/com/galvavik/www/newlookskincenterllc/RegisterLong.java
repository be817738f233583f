/*
 * Second registration step: shows the email, cell number and date of birth saved by the first
 * step, then collects gender, address, phone and password. On Register it checks, in order, that a
 * gender is chosen, that the required fields are filled and that the two passwords match, showing
 * one dialog for the first check that fails. A valid form goes to createNewClient on the server.
 * An "ok" reply logs in with the same email and password, stores the returned user, marks it
 * logged in and swaps this screen for Login. Each time the view is created, an analytics page
 * event is also logged.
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.interfaces.ValidatingCallBack;
import com.galvavik.www.newlookskincenterllc.models.CallbackObj;

public class RegisterLong extends Fragment {
    static String Tag = "registerlong";
    /**
     * phonenumber and dob are filled from the stored short profile and disabled, so the values
     * sent are the stored ones, not user edits.
     */
    EditText phonenumber, primaryphone, address1, address2, city, state, zipcode, dob, password1, password2;
    TextView username;
    Button register;
    RadioGroup maleOrFemale;
    /**
     * Set only when a valid form is submitted, to either "Male" or "Female".
     */
    String sex = null;
    /**
     * May be null when the host has no pending items; the submit code then sends "No" as the pass
     * value.
     */
    PassingItems passingItems;
    UserLocalStore userLocalStore;

    private AppUtility utility;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userLocalStore = new UserLocalStore(getContext());
        // The cast means this fragment works only inside MainActivity; any other host throws
        // ClassCastException here.
        passingItems = ((MainActivity) getActivity()).getPassingItems();
        utility = new AppUtility(getContext());

        final View registerview = inflater.inflate(R.layout.fragment_register_long, container, false);
        maleOrFemale = registerview.findViewById(R.id.malefemale_radiogroup);
        phonenumber = registerview.findViewById(R.id.cellphone_editText);
        primaryphone = registerview.findViewById(R.id.primary_editText);
        address1 = registerview.findViewById(R.id.address1_editText);
        address2 = registerview.findViewById(R.id.address2_editText);
        city = registerview.findViewById(R.id.city_editText);
        state = registerview.findViewById(R.id.state_editText);
        zipcode = registerview.findViewById(R.id.zipcode_editText);
        dob = registerview.findViewById(R.id.dateofbirth_editText);
        username = registerview.findViewById(R.id.username_textview);
        password1 = registerview.findViewById(R.id.password1_editText);
        password2 = registerview.findViewById(R.id.password2_editText);
        register = registerview.findViewById(R.id.register_button);

        // Reads the profile that the first step stored with storeUserDataShort; its names, email
        // and device token are reused when the account is created and logged in.
        final User usertemporaryinfo = userLocalStore.getUserInfoShort();
        final String email1 = usertemporaryinfo.email;
        // The username shown is the stored email, which is also the login name used after
        // creation.
        username.setText("USERNAME: " + email1);
        phonenumber.setText(usertemporaryinfo.cellnumber);
        phonenumber.setEnabled(false);
        dob.setText(usertemporaryinfo.dateofbirth);
        dob.setEnabled(false);

        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Hidekeyboard hidekeyboard = new Hidekeyboard(getContext());
                hidekeyboard.hideKeyboard();

                // getCheckedRadioButtonId returns -1 when no button is checked, which the check
                // below catches.
                int malefemale = maleOrFemale.getCheckedRadioButtonId();
                String cellnumber = phonenumber.getText().toString();
                String primaryphnumber = primaryphone.getText().toString();
                String addres1 = address1.getText().toString();
                String addres2 = address2.getText().toString();
                String city1 = city.getText().toString();
                String state1 = state.getText().toString();
                String zipcode1 = zipcode.getText().toString();
                String dateofbirth = dob.getText().toString();
                final String password_1 = password1.getText().toString();
                String password_2 = password2.getText().toString();

                if(malefemale < 0) {
                    //"Please check "MALE" or "FEMALE" section
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setPositiveButton("OK", null);
                    builder.setMessage("Please check \"MALE\" or \"FEMALE\" section");
                    builder.create().show();
                } else if(!cellnumber.isEmpty() && !addres1.isEmpty() && !city1.isEmpty()  && !state1.isEmpty() && !zipcode1.isEmpty() && !dateofbirth.isEmpty()  && !password_1.isEmpty() && !password_2.isEmpty()) {
                    // Exact, case-sensitive comparison: "Abc1" and "abc1" count as a mismatch.
                    if(!password_1.equals(password_2)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setPositiveButton("OK", null);
                        builder.setMessage("Passwords Don't Match!");
                        builder.create().show();
                    } else {
                        // Looks up the checked button by id in this fragment's view so its label
                        // can be read.
                        RadioButton genderbtn = registerview.findViewById(malefemale);
                        sex = "";
                        String genderLabel = genderbtn.getText().toString();
                        // Only the exact label "MALE" gives "Male"; any other label, including
                        // "male" in lower case, gives "Female".
                        if(genderLabel.equals("MALE"))
                            sex = "Male";
                        else
                            sex = "Female";

                        final String fName = usertemporaryinfo.firstname;
                        final String lName = usertemporaryinfo.lastname;
                        final String email = usertemporaryinfo.email;
                        final String deviceToken = usertemporaryinfo.devicetoken;

                        if (addres2.isEmpty()){
                            addres2 = "N/A";
                        }
                        if (primaryphnumber.isEmpty()){
                            primaryphnumber = cellnumber;
                        }

                        final ServerAuthenticationRequest auth = new ServerAuthenticationRequest(getContext());
                        // Defaults to "No" when the host has no passing items; otherwise the value
                        // set by the first step's chooser is sent.
                        String passValue = "No";
                        if (passingItems != null){
                            passValue = passingItems.passValue;
                        }

                        // Result strings: "ok" logs the new account in with the same email and
                        // password; "error" shows the general message; any other non-null text is
                        // treated as a lock-down message, with "" replaced by the general text;
                        // null shows nothing. Once the screen was left, only "ok" is acted on.
                        auth.createNewClient(fName, lName, cellnumber, addres1, addres2, city1, state1, zipcode1, dateofbirth, sex, primaryphnumber, email, password_1, passValue, new ValidatingCallBack() {
                            @Override
                            public void result(String ch) {
                                if (ch != null){
                                    if (ch.equals("ok")){
                                        // Login uses the just-entered password and the device
                                        // token from the stored short profile, so the user does
                                        // not have to type them again.
                                        auth.authenticateuser(email, password_1, deviceToken, new GetUserCallback() {
                                            @Override
                                            public void done(CallbackObj clientinfo) {
                                                // Exceptions from showing dialogs or reading
                                                // resources in this reply are only logged, so a
                                                // failure here leaves the user on this screen with
                                                // no message.
                                                try {
                                                    if (clientinfo != null){
                                                        // A "Yes" status stores the returned user as the
                                                        // full profile, marks the user logged in and then
                                                        // opens Login.
                                                        if (clientinfo.getStatus() == CallbackObj.CallbackObjTypes.CallbackObjTypesYes) {
                                                            userLocalStore.storeUserData((User) clientinfo.getObject());
                                                            userLocalStore.setUserLoggedIn(true);
                                                            gotologin();
                                                        }
                                                        else if (clientinfo.getStatus() == CallbackObj.CallbackObjTypes.CallbackObjTypesLocked){
                                                            // A locked account shows the server message and
                                                            // stays on this screen.
                                                            utility.showOkDialog(clientinfo.getMessage());
                                                        } else {
                                                            // Any other status shows the error text, and OK
                                                            // sends the user to Login, where the new account can
                                                            // be used by hand.
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                                            builder.setMessage(getResources().getString(R.string.error_goto_mainpageandlogin));
                                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    gotologin();
                                                                }
                                                            });
                                                            builder.create().show();
                                                        }
                                                    } else {
                                                        // A null login reply is handled the same way as an
                                                        // unknown status.
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                                        builder.setMessage(getResources().getString(R.string.error_goto_mainpageandlogin));
                                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                gotologin();
                                                            }
                                                        });
                                                        builder.create().show();
                                                    }
                                                } catch (Exception e){
                                                    Log.e("DEBUG", "********************* ERROR:  RegisterLong: " + e);
                                                }

                                            }
                                        });
                                    } else if (ch.equals("error") && isAdded()){
                                        // Shown only while the fragment is attached, because
                                        // getResources needs it.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                        builder.setPositiveButton("OK", null);
                                        builder.setMessage(getResources().getString(R.string.text_general_error_message));
                                        builder.create().show();
                                    } else if (isAdded()) {
                                        String error;
                                        if (ch.equals("")){
                                            error = getResources().getString(R.string.text_general_error_message);
                                        } else {
                                            error = ch;
                                        }
                                        // The message logged here is the same text that the dialog
                                        // shows.
                                        Log.e("long", "********* exception cought! message: " + error);
                                        // The cancel callback is empty, so closing the dialog
                                        // leaves the user on this screen.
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
                    // Reached when a gender is chosen but a required field is empty.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setPositiveButton("OK", null);
                    builder.setMessage("Please Enter All Required Fields.");
                    builder.create().show();
                }
            }
        });

        // firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "page_loaded");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Create_Profile_Page");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Page");
        mFirebaseAnalytics.logEvent("Create_Profile_Page", bundle);

        return registerview;
    }

    /**
     * Replaces the container with a new Welcome fragment; the transaction is not added to the back
     * stack.
     */
    public void gotowelcome(){
        Welcome nextFrag = new Welcome();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container,nextFrag, "Welcome");
        transaction.commit();
    }

    /**
     * Replaces this screen with Login under the tag "Login". The transaction is not added to the
     * back stack, so Back cannot return to this filled form.
     */
    private void gotologin(){
        Login nextFrag = new Login();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, nextFrag, "Login");
        transaction.commit();
    }
}
