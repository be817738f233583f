/*
 * Shows the sign-in screen and turns a tap into one of three paths: a server login, the
 * forgot-password screen or the short registration screen. onCreateView must run first, because it
 * creates the local store, analytics and utility objects and binds the views that onClick reads. A
 * login sends the typed username and password with the stored device token. The callback then
 * stores the returned user and moves on to the date-of-birth screen or the welcome screen, or it
 * shows an error dialog. Each tap on the three controls also logs an analytics event named after
 * the action.
 */
package com.galvavik.www.newlookskincenterllc;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.models.CallbackObj;

public class Login extends Fragment implements View.OnClickListener {

    private static final String Tag = "theTag";
    private EditText username,password;
    private TextView forgot,noaccount;
    private Button login;
    /**
     * Cached device token, read again from the local store on every click, so a token saved after
     * the view was created is still sent.
     */
    private String  deviceToken;

    private UserLocalStore userLocalStore;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppUtility utility;


    public Login() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View  view = inflater.inflate(R.layout.fragment_login, container, false);

        userLocalStore = new UserLocalStore(view.getContext());
        deviceToken = userLocalStore.getDeviceToken();


        username = view.findViewById(R.id.username_editText);
        password = view.findViewById(R.id.password_editText);
        forgot = view.findViewById(R.id.forgotpassword_text);
        noaccount = view.findViewById(R.id.noaccount_text);

        login = view.findViewById(R.id.login_button);
        login.requestFocus();
        login.setOnClickListener(this);
        forgot.setOnClickListener(this);
        noaccount.setOnClickListener(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(view.getContext());
        utility = new AppUtility(getContext());


        return view;
    }



    @Override
    public void onClick(View v) {

        // Read at tap time rather than reused from onCreateView, so the request carries whatever
        // token the store holds now.
        deviceToken = userLocalStore.getDeviceToken();

        switch (v.getId()) {
            case R.id.login_button: {
                // Text is used exactly as typed with no trimming, so a field holding only spaces
                // counts as filled in.
                String theusername = username.getText().toString(), thepassword = password.getText().toString();
                // The keyboard is hidden before any dialog or screen change, whether or not the
                // fields pass the check.
                new Hidekeyboard(getContext()).hideKeyboard();
                if (!theusername.isEmpty() && !thepassword.isEmpty()) {

                    ServerAuthenticationRequest suthenticationRequest = new ServerAuthenticationRequest(getContext());
                    suthenticationRequest.authenticateuser(theusername, thepassword, deviceToken, new GetUserCallback() {
                        @Override
                        public void done(CallbackObj callback) {
                            try {
                                if (callback != null) {
                                    if (callback.getStatus() == CallbackObj.CallbackObjTypes.CallbackObjTypesYes) {

                                        // The success payload is cast to User; any other type
                                        // throws a ClassCastException, which the catch below turns
                                        // into the generic failure dialog.
                                        User returneduser = (User) callback.getObject();

                                        // An age of "ask" marks a user whose date of birth is
                                        // still needed. The data is stored, but the logged-in flag
                                        // is not set on this path, unlike the else branch.
                                        if (returneduser.age.equals("ask")) {
                                            userLocalStore.storeUserData(returneduser);
                                            gotoUpdatedob();
                                        } else {

                                            userLocalStore.storeUserData(returneduser);
                                            userLocalStore.setUserLoggedIn(true);
                                            gotowelcom();
                                        }
                                    } else if (callback.getStatus() == CallbackObj.CallbackObjTypes.CallbackObjTypesLocked) {
                                        // For a locked account the server's message is shown as
                                        // is, with no fallback text.
                                        utility.showOkDialog(callback.getMessage());
                                    } else {
                                        // An empty server message falls back to the localized
                                        // failure text. For example, "" shows
                                        // error_authentication_failed, while "Wrong password" is
                                        // shown word for word.
                                        String errorMessage = (callback.getMessage().equals(""))?getResources().getString(R.string.error_authentication_failed):callback.getMessage();
                                        utility.showOkDialog(errorMessage);
                                    }
                                } else {
                                    utility.showOkDialog(getResources().getString(R.string.error_authentication_failed));
                                }
                            } catch (Exception e){
                                utility.showOkDialog(getResources().getString(R.string.error_authentication_failed));
                            }
                        }
                    });

                    // Logged as soon as the request is sent, before the callback runs, so the
                    // event counts login attempts rather than successful logins.
                    Bundle bundle = new Bundle();
                    String id = "button_clicked";
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
                    String name = "Log_In";
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button");
                    mFirebaseAnalytics.logEvent(name, bundle);

                } else if (theusername.equals("") ) {
                    AlertDialog.Builder theerror = new AlertDialog.Builder(getContext());
                    theerror.setPositiveButton("OK", null);
                    theerror.setMessage(
                            "Please Enter All Required Fields."

                    );

                    AlertDialog dialog = theerror.create();
                    dialog.show();


                } else if (thepassword.equals("")) {
                    AlertDialog.Builder theerror = new AlertDialog.Builder(getContext());
                    theerror.setPositiveButton("OK", null);
                    theerror.setMessage(
                            "Please Enter All Required Fields."

                    );

                    AlertDialog dialog = theerror.create();
                    dialog.show();
                } else {

                    AlertDialog.Builder theerror = new AlertDialog.Builder(getContext());
                    theerror.setPositiveButton("OK", null);
                    theerror.setMessage(
                            "Please Enter All Required Fields."

                    );

                    AlertDialog dialog = theerror.create();
                    dialog.show();
                }


            }
             break;

            case R.id.forgotpassword_text: {

                gotoforgotpassword();

                Bundle bundle = new Bundle();
                String id = "button_clicked";
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
                String name = "Forgot_Password";
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button");
                mFirebaseAnalytics.logEvent(name, bundle);

            }
            break;
            case R.id.noaccount_text: {
                gotoregistershort();

                Bundle bundle = new Bundle();
                String id = "button_clicked";
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
                String name = "Go_To_Create_Account";
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button");
                mFirebaseAnalytics.logEvent(name, bundle);
            }
            break;

        }

    }



    /**
     * Replaces the current screen in fragment_container with the short registration form; the back
     * stack entry lets Back return to this login screen.
     */
    public void gotoregistershort(){

        Fragment rs = new RegisterShort();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, rs, "RegisterShort");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    /**
     * Unlike the other navigation methods, this transaction is not added to the back stack, so
     * Back cannot undo it to bring the login form back.
     */
    public void gotowelcom(){

        Fragment  welcome = new Welcome();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, welcome, "Welcome");
        fragmentTransaction.commit();

    }

    public void gotoforgotpassword(){

        Fragment  fp = new ForgotPassword();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fp, "ForgotPassword");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    /**
     * Used only for users whose age is "ask"; the back stack entry means Back returns here with
     * the user data stored but not marked logged in.
     */
    public void gotoUpdatedob(){

        Fragment dob = new Dob();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, dob, "DOBFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }


}
