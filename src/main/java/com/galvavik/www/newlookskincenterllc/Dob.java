/*
 * Asks for a date of birth and formats it while it is typed, inserting slashes after the month and
 * day. On submit it sends the text, with the stored user's clientID, to the server. A "success"
 * status triggers a fresh login with the stored email, password and device token. That login
 * replaces the locally stored user, marks the user logged in, and swaps in the Welcome screen. A
 * "blocked" status shows a lockdown dialog whose callback resubmits the same date. "none" shows
 * the server message, other statuses a fixed error, and a null status the general error.
 */
package com.galvavik.www.newlookskincenterllc;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.interfaces.GetCallBacktwostrings;
import com.galvavik.www.newlookskincenterllc.models.CallbackObj;

public class Dob extends Fragment {
    EditText entereddob;
    /**
     * Read once in onCreateView; its clientID feeds updateDOB, and its email, password and device
     * token feed the re-login.
     */
    User userinfo;
    UserLocalStore uls;
    Button submitdob;
    /**
     * Set by the watcher: true only while the text is exactly 10 characters, such as "01/02/1990";
     * submit itself checks only for empty text.
     */
    Boolean isDOBvalid =false;
    private  AppUtility utility;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dob, container, false);
       this.entereddob = view.findViewById(R.id.enterdateofbirth_editText);
        this.submitdob = view.findViewById(R.id.submitdob_button);
        utility  = new AppUtility(view.getContext());

        entereddob.addTextChangedListener(new TextWatcher() {
            // True while the change is a deletion, so a deleted slash is not added back.
            boolean deleting;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is 0 when characters were removed and none inserted, as with a backspace.
                deleting = count == 0;
                //Deleting a character right after a "/" clears the whole date
                if (count == 0 && start != 0) {
                    // Looks at the character just before the deletion point. Deleting the "0" from
                    // "01/0" gives start 3, and charAt(2) is "/", so the field is cleared. The
                    // setText("") call re-enters afterTextChanged at length 0, which resets
                    // isDOBvalid to false.
                    if (("" + s.charAt(start - 1)).equals("/")) {
                        entereddob.setText("");
                    }
                }
            }

            // Required by TextWatcher; nothing is needed before a change.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing to lengths 2 and 5 appends a slash, so "01" becomes "01/". setText re-enters
                // this watcher at length 3 or 6, which falls to default, so no second slash is
                // added.
                int len = s.length();
                switch (len) {
                    case 2:
                        // Backspacing "01/" deletes the slash itself, leaving "01" at length 2
                        // with deleting true. The break here keeps the slash from being put back.
                        if (deleting) break;
                        entereddob.setText(s + "/");
                        // setText moves the cursor to the start, so it is put back at the end for
                        // the next keystroke.
                        entereddob.setSelection(entereddob.getText().length());
                        break;
                    case 5:
                        if (deleting) break;
                        entereddob.setText(s + "/");
                        entereddob.setSelection(entereddob.getText().length());
                        break;
                    case 10:
                        isDOBvalid =true;
                        break;
                    default:
                        isDOBvalid =false;
                        break;
                }
            }

        });

        // Loaded here rather than at submit, so a user stored after this view is created is not
        // seen until the view is rebuilt.
        uls  = new UserLocalStore(getContext());
        userinfo = uls.getUserInfo();
        this.submitdob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dobstr = entereddob.getText().toString();

                // Hidden before the check, so the keyboard goes away whether the prompt or the
                // request follows.
                new Hidekeyboard(getContext()).hideKeyboard();

                // Only empty input is refused here; a partial date such as "01/0" is still sent to
                // the server.
                if (dobstr.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    AlertDialog alertDialog = null;
                    builder.setPositiveButton("OK", null);
                    builder.setMessage("Please Enter Your Date Of Birth");
                    alertDialog = builder.create();
                    alertDialog.show();
                } else {

                    submitDobtoserver(dobstr);

                }

            }
        });

        return view;
    }

    /**
     * dobstr is final so the lockdown callback can resend exactly the same text.
     */
    private void  submitDobtoserver(final String dobstr){
        final  ServerAuthenticationRequest serverAuthenticationRequest = new ServerAuthenticationRequest(getContext());
        serverAuthenticationRequest.updateDOB(userinfo.clientID, dobstr, new GetCallBacktwostrings() {
            @Override
            public void done(String status, String msg) {
                if (status != null) {
                    // Here the server's msg is shown after an "ERROR: " prefix.
                    if("none".equals(status)) {
                        final  AlertDialog.Builder  abuilder = new AlertDialog.Builder(getContext());
                        AlertDialog dialog = null;
                        abuilder.setPositiveButton("OK", null);
                        abuilder.setMessage("ERROR: " + msg);
                        dialog = abuilder.create();
                        dialog.show();
                    } else if(status.equals("blocked")){
                        String message = "";
                        // An empty msg falls back to the general error text.
                        if (msg.equals("")) {
                            message = getResources().getString(R.string.text_general_error_message);
                        }else{
                            message = msg;
                        }
                        utility.showLockDownDialog(message, new AppUtility.AlertCanceled() {
                            @Override
                            public void alertDidCancel() {
                                submitDobtoserver(dobstr);
                            }
                        });
                    }
                    else if(status.equals("success")) {
                        // Logs in again so the locally stored user is replaced with the server's
                        // current copy after the update.
                        serverAuthenticationRequest.authenticateuser(userinfo.email, userinfo.password
                                , userinfo.devicetoken, new GetUserCallback() {
                                    @Override
                                    public void done(CallbackObj returnObj) {
                                        try {
                                            if(returnObj != null){
                                                if(returnObj.getStatus() == CallbackObj.CallbackObjTypes.CallbackObjTypesYes) {
                                                    User user = (User) returnObj.getObject();
                                                    // Clears the old data before storing the new user,
                                                    // then sets the logged-in flag, and navigates only
                                                    // after both.
                                                    uls.clearUserData();
                                                    uls.storeUserData(user);
                                                    uls.setUserLoggedIn(true);
                                                    gotowelcom();
                                                }
                                                else if(returnObj.getStatus() == CallbackObj.CallbackObjTypes.CallbackObjTypesLocked){
                                                    utility.showOkDialog(returnObj.getMessage());
                                                } else{
                                                    utility.showOkDialog(getResources().getString(R.string.error_authentication_failed));
                                                }
                                            }
                                            else{
                                                utility.showOkDialog(getResources().getString(R.string.error_authentication_failed));
                                            }
                                        }
                                        catch (Exception e){utility.showOkDialog(getResources().getString(R.string.error_authentication_failed));}
                                    }
                                });

                    }
                    else{
                        final  AlertDialog.Builder  abuilder = new AlertDialog.Builder(getContext());
                        AlertDialog dialog = null;
                        abuilder.setPositiveButton("OK", null);
                        abuilder.setMessage("Something went wrong please try again or contact IT. error 20133");
                        dialog = abuilder.create();
                        dialog.show();
                    }
                }
                else {
                    utility.showOkDialog(getResources().getString(R.string.text_general_error_message));
                }
            }
        });

    }
    /**
     * Uses replace without addToBackStack, so Back does not return to the date-of-birth screen.
     */
    public void gotowelcom(){
        final Welcome welcom = new Welcome();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, welcom, "Welcome");
        transaction.commit();
    }
}
