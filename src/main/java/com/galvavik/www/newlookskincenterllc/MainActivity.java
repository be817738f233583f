/*
 * Hosts the app's one fragment container, a navigation drawer and a toolbar, and moves the user
 * between login, welcome, booking, history, payment, rewards, settings and legal screens by
 * replacing whatever fragment fills R.id.fragment_container. At startup it reads the stored login
 * flag from UserLocalStore, then either re-checks the saved credentials with the server or shows
 * login. Four drawer entries repeat that server check before they navigate. Fragments call back
 * into the activity to build one shared Appointment, the questionnaire answers, the current User
 * and a PassingItems value, so these fields live as long as the activity. It also shows local
 * push-notification broadcasts in a banner that hides when tapped, saves the GPS fix into the
 * appointment on navigation, and starts social share and follow intents.
 */
package com.galvavik.www.newlookskincenterllc;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.models.CallbackObj;
import com.galvavik.www.newlookskincenterllc.models.CreditInfo;
import com.galvavik.www.newlookskincenterllc.models.Nurse;
import com.galvavik.www.newlookskincenterllc.services.GPS;
import com.galvavik.www.newlookskincenterllc.services.RegistrationIntentService;
import com.galvavik.www.newlookskincenterllc.social.SocialAlertBuilder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Besides handling drawer selections, it receives callbacks from SocialAlertBuilder (which share
 * or follow target was picked), from TreatmenttypeF and from MyRewardsFragment (reward sign-up),
 * each routed to one of the handler methods near the end of the class.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        SocialAlertBuilder.OnDialogSocialselectionListener, TreatmenttypeF.OnTreatmenttypeSelection,
MyRewardsFragment.OnSignupSelection{

    /**
     * Application context captured in initControl; nothing else in this class reads it.
     */
    Context mApplicationContex;
    /**
     * The appointment being assembled across the booking fragments; the save methods write into it
     * and clearAppointment swaps in a fresh empty one.
     */
    Appointment appointment;
    private ServerAuthenticationRequest serverAuthenticationRequest;
    /**
     * Local store holding the login flag and the saved User; its isUserLoggedIn is the whole of
     * the local check in authenticate().
     */
    UserLocalStore userLocalStore;
    /**
     * Current user, filled from the store or from the server reply, set to null by gotologin, and
     * handed to fragments by getUserInfo.
     */
    User user;
    /**
     * Location tracker started in initControl and recreated when permission request 10 is granted;
     * savetheloaction reads its latest coordinates.
     */
    GPS gps;
    PassingItems passingItems;
    NavigationView navigationView = null;
    Toolbar toolbar = null;
    /**
     * Last coordinates copied out of gps by savetheloaction; null until a fix has been saved.
     */
    Double current_Lat;
    Double current_long;
    private AppUtility utility;
    private LinearLayout notificationHolder;
    private TextView notificationText;
    private LoginManager manager;
    /**
     * Flag that fragments read and change through the getter and setter at the end of the class;
     * initControl starts it at false.
     */
    private Boolean shouldShowselectTreatment;
    /**
     * Raised when a waiver-form answer is added, so that setTemporaryAnswers drops the next
     * non-waiver answer and lowers it again.
     */
    Boolean backfromwaiverform = false;
    /**
     * Answers collected during the questionnaire; reset to an empty list when the treatment type
     * or question screen opens, and handed to the appointment by savefinalAnswer.
     */
    ArrayList<Answers> temporaryAnswers;
    private CallbackManager callbackManager;
    Socialtypes socialtypes = Socialtypes.NONE;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Log tag used by getFragments when it lists the back stack.
     */
    static String Tag = "mainpage";

    /**
     * The Home drawer item, remembered when Home is selected so gotowelcomewithmenuitem can replay
     * that selection later; null until Home has been chosen once.
     */
    private MenuItem welcomemenuitem;

    /**
     * Listens for the local broadcast "authenticatewithnewtoken" for the whole life of the
     * activity, registered in initControl and unregistered in onDestroy; it only writes a debug
     * log.
     */
    private BroadcastReceiver registerdevice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("testttt","registerdevice ran *************");
        }
    };

    /**
     * Inflates the layout, installs the toolbar as the action bar, then runs initControl, which
     * needs both the views and the toolbar to exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
         // The toolbar is looked up only on Lollipop and newer; on older versions toolbar stays
         // null, and setSupportActionBar and the drawer toggle receive null.
         int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
             toolbar = findViewById(R.id.toolbar);
        }
        setSupportActionBar(toolbar);
        initControl();
    }

    /**
     * Wires the activity in a fixed order: receivers, banner views, local store, registration
     * service, server client, start screen, drawer and GPS tracking. userLocalStore and
     * serverAuthenticationRequest must exist before authenticate and reAuthenticate run, because
     * both read them.
     */
    private void initControl() {
        LocalBroadcastManager.getInstance(this).registerReceiver(registerdevice, new IntentFilter("authenticatewithnewtoken"));

        shouldShowselectTreatment = false;
        utility = new AppUtility(this);
        notificationHolder = findViewById(R.id.notification_view_holder_app_bar_main);
        notificationText = findViewById(R.id.textview_notification_appbarmain);


        // Tapping the banner hides it; mMessageReceiver makes it visible again when the next
        // message arrives.
        notificationHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationHolder.setVisibility(View.GONE);
            }
        });
        userLocalStore = new UserLocalStore(getApplicationContext());
        appointment = new Appointment();
        Intent intent = new Intent(this, RegistrationIntentService.class);

        // A failure to start the registration service is logged and swallowed, so the rest of the
        // setup still runs.
        try {

            startService(intent);

        }
        catch (Exception ex) {
            Log.e("debug","Start service in main "+ex.toString());
        }

        serverAuthenticationRequest = new ServerAuthenticationRequest(this);
        mApplicationContex = this.getApplicationContext();

        // Only the stored flag is checked here. The server decides later in reAuthenticate, which
        // replies asynchronously and then swaps in the welcome or login fragment.
        Boolean authenticated = authenticate();
        // if the user is logged in, authenticate again with the server
        if(authenticated)
        {
           reAuthenticate();
        }else{
            gotologin();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState makes the icon match
        // whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                hideSoftinput(); // hide virtual keyboard on each slide
            }

        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

         // Tracking starts here, so gps is non-null by the time any drawer item is selected and
         // savetheloaction reads it.
         gps = new GPS(this);
        gps.startTracking();
    }

    /**
     * Returns the field as it stands, which can be null right after gotologin or before the server
     * reply has arrived.
     */
    public User getUserInfo(){
        return user;
    }

    @Override
    protected void onPostResume() {
        // Registered on resume and removed in onPause, so the banner only updates while the
        // activity is in the foreground; broadcasts sent while it is paused are not shown.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("push-notification"));
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration of registerdevice made in initControl.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registerdevice);
        super.onDestroy();
    }

    /**
     * Returns the stored login flag without contacting the server.
     */
    private boolean authenticate()
    {
        // check the stored login state
        if(userLocalStore.isUserLoggedIn()) {
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Callback through which checkAuthentication reports its asynchronous result; true means the
     * server accepted the stored credentials and no password reset is pending.
     */
    interface Authentication{
        void onAuthenticated(boolean authenticated);
    }

    /**
     * Copies the broadcast's "message" extra into the banner text and makes the banner visible.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            notificationText.setText(message);
            notificationHolder.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Re-checks the stored credentials with the server and reports to the caller. Yes stores the
     * fresh user and reports true, unless passwordReset is "1", which opens the set-password
     * screen and reports false. Locked shows a dialog and re-runs the whole check when it closes,
     * so the caller hears nothing until a later attempt ends. Any other status wipes the stored
     * user, opens login and reports false; a null reply or an exception reports false without
     * navigating.
     */
    private void checkAuthentication(final Authentication authentication){
        // retrieve user info from sharepreferences
         user = userLocalStore.getUserInfo();

        // The user is read from the store just before this call, so email, password and device
        // token are whatever was last stored; the answer arrives through GetUserCallback.done.
        serverAuthenticationRequest.authenticateuser(user.email, user.password, user.devicetoken, new GetUserCallback() {
            @Override
            public void done(CallbackObj callbackobj) {
                try {

                    if(callbackobj!=null) {
                        if (callbackobj.getStatus() == CallbackObj.CallbackObjTypes.CallbackObjTypesYes) {
                            // retrieve user info from server
                            // check if the user password is temporary
                            user = (User) callbackobj.getObject();
                            // The server's copy replaces the stored user before any navigation, so
                            // screens that later read the store see the fresh data.
                            userLocalStore.storeUserData(user);
                            // Example: an account with a temporary password comes back with
                            // passwordReset "1", so the requested drawer action is dropped and the
                            // temporary-password form opens instead.
                            if(user.passwordReset.equals("1"))
                            {
                                gotosetpassword(true);
                                authentication.onAuthenticated(false);
                            }
                            else
                            {
                                authentication.onAuthenticated(true);
                            }
                        }else if (callbackobj.getStatus() == CallbackObj.CallbackObjTypes.CallbackObjTypesLocked) //account locked
                        {
                            String message = callbackobj.getMessage();
                            // An empty server message falls back to the general error text so the
                            // dialog has something to show.
                            if(message.equals(""))
                            {//no message given, use the general error
                                message = getResources().getString(R.string.text_general_error_message);
                            }
                            utility.showLockDownDialog(message, new AppUtility.AlertCanceled() {
                                @Override
                                public void alertDidCancel() {

                                    // Running the full check again after the dialog closes lets
                                    // the server say whether the lock has ended; the same callback
                                    // is passed on, so the original caller still gets an answer.
                                    checkAuthentication(authentication);//re-run to check lock down time
                                }
                            });

                        }else { // authenticated[is]no
                            // Clearing the data and the flag together makes authenticate() return
                            // false afterwards, so settings and rewards stop opening too.
                            userLocalStore.clearUserData();
                            userLocalStore.setUserLoggedIn(false);
                            gotologin();
                            authentication.onAuthenticated(false);
                        }
                    }else
                    {
                        // A null reply reports false with no navigation, so the current screen
                        // stays.
                        authentication.onAuthenticated(false);
                    }

                }catch (Exception ex)
                {
                    // Exceptions while handling the reply count as not authenticated, so the
                    // caller's pending navigation is dropped instead of left waiting.
                    authentication.onAuthenticated(false);
                    Log.e("DEBUG","********************* ERROR: checkAuthentication mainactivity: "+ ex);
                }
            }
        });
    }

    private void reAuthenticate(){
        // Authenticate the stored user again when the app starts. On success the welcome screen is
        // shown, on failure the stored user is removed and the login screen is shown.
        // retrieve user info from sharepreferences
        user = userLocalStore.getUserInfo();

        // Same request as checkAuthentication, but it navigates by itself instead of reporting to
        // a caller, and it never looks at passwordReset.
        serverAuthenticationRequest.authenticateuser(user.email, user.password, user.devicetoken, new GetUserCallback() {
            @Override
            public void done(CallbackObj callbackobj) {
                try {
                    // A failed request (null) is a failure too: the login screen is shown.
                    if (callbackobj != null && callbackobj.getStatus() == CallbackObj.CallbackObjTypes.CallbackObjTypesYes) {
                        // retrieve user info from server
                        user = (User)callbackobj.getObject();
                        userLocalStore.storeUserData(user);
                        gotowelcome();
                    }else if (callbackobj != null && callbackobj.getStatus() == CallbackObj.CallbackObjTypes.CallbackObjTypesLocked)//account locked
                    {
                        String message = callbackobj.getMessage();
                        if(message.equals(""))
                        {
                            message = getResources().getString(R.string.text_general_error_message);
                        }
                        Log.e("long","********* exception cought! message: "+message);
                        // Closing the lock dialog calls reAuthenticate again, which re-reads the
                        // stored user and repeats the request; this loops until the server stops
                        // answering Locked.
                        utility.showLockDownDialog(message, new AppUtility.AlertCanceled() {
                             @Override
                             public void alertDidCancel() {

                                reAuthenticate();//re-run to check lock down time
                             }
                        });

                    }else {
                        // Any status other than Yes or Locked, or a null reply, wipes the stored
                        // credentials and opens login.
                        userLocalStore.clearUserData();
                        userLocalStore.setUserLoggedIn(false);
                        gotologin();
                    }

                }catch (Exception ex)
                {
                    // Exceptions are only logged; no screen change happens, so whatever fragment
                    // was showing stays.
                    Log.e("DEBUG","********************* ERROR: checkAuthentication mainactivity: "+ ex);
                }
            }
        });
    }



    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does it fall through to
        // the default handling, which pops the fragment back stack.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The overflow settings action goes to welcome or login depending only on the stored login
        // flag.
        if (id == R.id.action_settings)
        {
           if(authenticate())
           {
               gotowelcome();
           }else
           {
               gotologin();
           }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-runs the Home drawer action, including its server check, when Home has been selected
     * before; otherwise it pops the top back stack entry at once.
     */
    public void gotowelcomewithmenuitem() {
        if(welcomemenuitem != null) {
            onNavigationItemSelected(welcomemenuitem);
        }else
        {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Each drawer selection first saves the current location, then dispatches on the item id.
     * Home, appointment, history and manage payment wait for checkAuthentication and navigate only
     * on true; settings and rewards use the local flag; log out clears the store with no server
     * call. The drawer closes and true is returned for every id, unknown ones included, so the
     * tapped item shows as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item){
        // Handle navigation view item clicks here.
        savetheloaction();
        int id = item.getItemId();
        if (id == R.id.home)
        {
            welcomemenuitem = item;
            //on Home menu clicked
            hideSoftinput();
            // The drawer closes below while this server request is still pending; navigation
            // happens later, when onAuthenticated fires.
            checkAuthentication(new Authentication(){
                @Override
                public void onAuthenticated(boolean authenticated) {
                    if(authenticated) {
                        gotowelcome();
                    }
                }
            });
        }else if (id == R.id.appointment)
        {
            //on appointment menu clicked
            hideSoftinput();
            checkAuthentication(new Authentication(){
                @Override
                public void onAuthenticated(boolean authenticated) {
                    if(authenticated) {
                        gotoTreatmenttype();
                    }
                }
            });
        }else if (id == R.id.history)
        {
            //on History menu clicked
            hideSoftinput();
            checkAuthentication(new Authentication() {
                @Override
                public void onAuthenticated(boolean authenticated) {
                    if(authenticated) {
                        gotohistory();
                    }
                }
            });
        }
        else if (id == R.id.managepayment)
        {
            hideSoftinput();
            checkAuthentication(new Authentication() {
                @Override
                public void onAuthenticated(boolean authenticated) {
                    if(authenticated) {
                        gotomanagepayment();
                    }
                }
            });
        }
        else if (id == R.id.settings_inmaindrawer) {
             hideSoftinput();
            // No server round trip here, so settings opens whenever the stored flag is set, even
            // if the server would now refuse the account.
            if(authenticate()) {
                gotoSettings();
            }

        }else if (id == R.id.rewards_inmaindrawer) {
             hideSoftinput();
            if(authenticate()) {
                gotoRewards();
            }

        }else if (id == R.id.log_out) {
            //on login/logout menu clicked
                userLocalStore.clearUserData();
                // Clearing data and flag before gotologin means the next app start sees no login
                // and shows the login screen directly.
                userLocalStore.setUserLoggedIn(false);
                gotologin();

         }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Hides the keyboard for whichever view has focus. With no focused view getCurrentFocus
     * returns null, and the exception that follows is caught, so such a call only produces a log
     * line.
     */
    private void hideSoftinput() {

        try {
            View view = this.getCurrentFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }catch (Exception ex){
            Log.e("debug","********************************* ERROR: hideSoftinput MainActivity: "+ ex.toString());
        }
    }

    /**
     * Loads the user from the store if the field is empty, then shows Welcome under the tag and
     * back stack name "FragmentWelcome".
     */
    public void gotowelcome(){
        removeAllFragments();
        if(user == null)
        {
            user = userLocalStore.getUserInfo();
        }

        Welcome welcome = new Welcome();
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        // The screen-opening methods below share this pattern: replace the container's fragment,
        // record the transaction on the back stack, commit. Each screen is pushed, so Back returns
        // to the screen before it.
        fragmenttransaction.replace(R.id.fragment_container, welcome, "FragmentWelcome");
        fragmenttransaction.addToBackStack("FragmentWelcome");
        fragmenttransaction.commit();
    }

    public void gotologin(){
        // nobody is signed in on the login screen, so Welcome greets whoever signs in next
        user = null;
        Login login = new Login();
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        fragmenttransaction.replace(R.id.fragment_container, login,"Login");
        // Login is pushed with a null back stack name, so it cannot be popped by name; Back from
        // login returns to the screen underneath.
        fragmenttransaction.addToBackStack(null);
        fragmenttransaction.commit();
    }

    /**
     * Starts a booking: loads the user if needed, resets the collected answers and shows the
     * treatment type picker.
     */
    public void gotoTreatmenttype(){
        removeAllFragments();
        if(user == null)
        {
            user = userLocalStore.getUserInfo();
        }
        // A fresh list here keeps answers from an abandoned earlier booking out of the next one.
        temporaryAnswers = new ArrayList<Answers>();
        TreatmenttypeF treatmenttype = new TreatmenttypeF();
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        fragmenttransaction.replace(R.id.fragment_container, treatmenttype, "TreatmenttypeF");
        fragmenttransaction.addToBackStack("TreatmenttypeF");
        fragmenttransaction.commit();

    }

    /**
     * Opens the password update screen. When fromreauthentication is true the fragment gets the
     * argument "temporarypass" set to "yes"; otherwise it gets no arguments at all.
     */
    public void gotosetpassword(boolean fromreauthentication){
        UpdatePassword updatepassword_fragment = new UpdatePassword();
        if(fromreauthentication) {
            Bundle bundle = new Bundle();
            bundle.putString("temporarypass", "yes");
            updatepassword_fragment.setArguments(bundle);
        }
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        fragmenttransaction.replace(R.id.fragment_container, updatepassword_fragment, "updatePasswordfragmenttt");
        fragmenttransaction.addToBackStack("updatePasswordfragmenttt");
        fragmenttransaction.commit();
    }

    public void gotohistory() {
        removeAllFragments();

        // clientID comes from the stored user, so the store must hold a user here; the drawer only
        // calls this after checkAuthentication has stored the server's copy.
        String useridtopass = userLocalStore.getUserInfo().clientID;
        Bundle bundle = new Bundle();
        bundle.putString("userid", useridtopass);
        Log.e("test","userid: "+useridtopass);

        TreatmentHistory treatmentHistory = new TreatmentHistory();
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        fragmenttransaction.replace(R.id.fragment_container, treatmentHistory, "FragmentHistory");
        fragmenttransaction.addToBackStack("FragmentHistory");
        // Arguments are attached after replace but before commit, which still works because the
        // fragment is only added when the transaction runs.
        treatmentHistory.setArguments(bundle);
        fragmenttransaction.commit();
    }

    public void gotomanagepayment() {
        removeAllFragments();

        final String useridtopass = userLocalStore.getUserInfo().clientID;
        Bundle bundle = new Bundle();
        bundle.putString("userid", useridtopass);

        Managepayment managePayment = new Managepayment();
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        fragmenttransaction.replace(R.id.fragment_container, managePayment, "managepaymentfragment");
        fragmenttransaction.addToBackStack("managepaymentfragment");
        managePayment.setArguments(bundle);
        fragmenttransaction.commit();
    }

    /**
     * Opens the questionnaire for one ticket: resets the collected answers, records the chosen
     * location and treatment type in the appointment, and passes entryid to the fragment as
     * "fldTicketID". Any exception is logged and the current screen stays.
     */
    public void gotoquestionsmain(String entryid, String treatmenttype, String location){

        try {
            temporaryAnswers = new ArrayList<Answers>();
            appointment.setAppointmentInfo(AppointmentsRequiredInfo.SelectedLocation, location);
            appointment.setAppointmentInfo(AppointmentsRequiredInfo.SelectedTreatmentType, treatmenttype);

            Bundle bundle = new Bundle();
            bundle.putString("fldTicketID", entryid);

            Questionaire questionaire_fragment = new Questionaire();
            FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
            fragmenttransaction.replace(R.id.fragment_container, questionaire_fragment, "FragmentQuestions");
            fragmenttransaction.addToBackStack("FragmentQuestions");
            questionaire_fragment.setArguments(bundle);
            fragmenttransaction.commit();
        }catch (Exception e)
        {
            Log.e("debug", "****************** ERROR gotoquestions MainActivity -> " + e);
        }
    }

    public void gotoContactus(){
        removeAllFragments();
        Contactus contactus_fragment = new Contactus();
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        fragmenttransaction.replace(R.id.fragment_container, contactus_fragment, "Contactus");
        fragmenttransaction.addToBackStack("Contactus");
        fragmenttransaction.commit();
    }

    private void gotoRewards(){
        removeAllFragments();
        MyRewardsFragment myRewardsFragment = new MyRewardsFragment();
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        fragmenttransaction.replace(R.id.fragment_container, myRewardsFragment, "myRewardsFragment");
        fragmenttransaction.addToBackStack("myRewardsFragment");
        fragmenttransaction.commit();
    }

    private void gotoRewardSignup(){
        removeAllFragments();
        RewardSignupFragment rewardSignupFragment = new RewardSignupFragment();
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        fragmenttransaction.replace(R.id.fragment_container, rewardSignupFragment, "rewardSignupF");
        fragmenttransaction.addToBackStack("rewardSignupF");
        fragmenttransaction.commit();
    }

    private void gotoSettings(){
        removeAllFragments();
        SettingsFragment settingsFragment = new SettingsFragment();
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        fragmenttransaction.replace(R.id.fragment_container, settingsFragment, "settingsFragment");
        fragmenttransaction.addToBackStack("settingsFragment");
        fragmenttransaction.commit();
    }

    public void gotoLegal(){
        removeAllFragments();
        Legal legal = new Legal();
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        fragmenttransaction.replace(R.id.fragment_container, legal, "legal");
        fragmenttransaction.addToBackStack("Contactus");
        fragmenttransaction.commit();
    }

    // only requests garbage collection and logs the back stack entries
    public void removeAllFragments(){
        System.gc();
        Runtime.getRuntime().gc();
        getFragments();

    }

    /**
     * Sets one field of the appointment; savetheloaction uses it for the coordinates.
     */
    public void saveAppointment(AppointmentsRequiredInfo requiredinfo, String info){
        appointment.setAppointmentInfo(requiredinfo, info);
    }

    public void saveAppointmentSelectedTreatments(ArrayList<Treatments.Treatment> selectedtreatments){
        appointment.setSelectedTreatments(selectedtreatments);
    }

    public void saveAppointmentSelectedNurse(Nurse nurse){
        appointment.setSelectedNurse(nurse);
    }

    public void saveFinalChosenAppointment(AvailableTime chosentime){
        appointment.setFinalChosenAppointment(chosentime);
    }

    public void saveCreditInfo(CreditInfo creditinfo){
        appointment.setCreditInfo(creditinfo);
    }

    public Appointment getAppointment(){
        return this.appointment;
    }

    /**
     * Replaces the appointment with an empty one, so everything fragments saved earlier, the
     * stored coordinates included, is discarded.
     */
    public void clearAppointment(){
        appointment = new Appointment();
    }

    /**
     * Collects one questionnaire answer with a waiver rule: a waiver answer is added and raises
     * backfromwaiverform, and the next non-waiver answer is then dropped while the flag is
     * lowered. Example: calls with a (false), w (true), b (false), c (false) leave [a, w, c].
     * temporaryAnswers must already exist, which gotoTreatmenttype or gotoquestionsmain provide.
     */
    public void setTemporaryAnswers(Answers answer, Boolean waiverform){

        if(waiverform)
        {
            backfromwaiverform = true;
            temporaryAnswers.add(answer);
        }
        else if(backfromwaiverform){
            backfromwaiverform = false;
        }
        else{
            temporaryAnswers.add(answer);
        }
    }

    /**
     * Hands the collected answers to the appointment after dropping the one at index 0; with [a,
     * w, c] the appointment gets [w, c]. At least one answer must have been collected, because
     * remove(0) on an empty list throws.
     */
    public void savefinalAnswer(){
        temporaryAnswers.remove(0); //remove the first answer
        appointment.setAnswers(temporaryAnswers);
    }

    public ArrayList<Answers> getAnswers(){
        return appointment.getAnswers();
    }

    /**
     * Handles two permission requests. Code 10 creates a new tracker and starts it once granted;
     * code 1024, requested by onSelectedmedia for storage writes, continues to the share sheet. A
     * denied or cancelled request does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d("DEBUG","********* grantResults[0]: "+ grantResults[0]);
                        gps = new GPS(this);
                        gps.startTracking();

                }
                return;
            }
            // This is the last case, so it needs no break or return.
            case 1024:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                   showMoreoption();
                }
        }
    }

    /**
     * Explains why location is wanted and offers to open this app's system details page, where the
     * user can grant the permission by hand; Cancel only closes the dialog.
     */
    public void showpermissionalert(){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Enable Location Service");
        alertDialog.setMessage("By Enabling Your Location, Example Clinic will help you find the nearest clinic");
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent();
                        i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                        // NEW_TASK is required because the page is started from the application
                        // context, not from this activity; NO_HISTORY and EXCLUDE_FROM_RECENTS
                        // keep the settings page out of the back stack and the recents list.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        getApplicationContext().startActivity(i);
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Copies the tracker's latest fix into the appointment as strings, so 40.5 becomes "40.5".
     * Nothing is saved while either coordinate is null. Once a fix is saved, updates are
     * cancelled, and in this class only the code 10 permission path starts tracking again.
     */
    private void savetheloaction(){
        if((gps.getlatitude() !=null) && (gps.getlongitude() != null))
        {
            current_Lat = gps.getlatitude();
            current_long = gps.getlongitude();
            saveAppointment(AppointmentsRequiredInfo.UserLatitude, current_Lat+"");
            saveAppointment(AppointmentsRequiredInfo.UserLongitude, current_long+"");
            gps.cancelUpdates();
        }
    }

    /**
     * Only logs each back stack entry's id and name under Tag; nothing is changed.
     */
    private void getFragments()
    {
        FragmentManager fm = getSupportFragmentManager();

        for (int entry = 0; entry < fm.getBackStackEntryCount(); entry++) {
            Log.d(Tag, "Found number: " + fm.getBackStackEntryAt(entry).getId()  + " Found name: " + fm.getBackStackEntryAt(entry).getName());
        }
    }

    /**
     * Holds one PassingItems value that fragments use to hand data to each other; getPassingItems
     * returns null until something is set or after resetPassingitems.
     */
    public void setPassingItems(PassingItems pis)
    {
        passingItems = pis;
    }
    public PassingItems getPassingItems()
    {
        return passingItems;
    }
    public void resetPassingitems(){
        passingItems = null;
    }

    /**
     * Acts on the button chosen in the social dialog. FACEBOOK opens the share dialog with a store
     * link, MORE opens the system share sheet after the storage check, and the three FOLLOW values
     * open the matching page. TWITTER, INSTAGRAM and NONE reach default and do nothing.
     */
    @Override
    public void onSelectedmedia(Socialtypes socialType) {
        switch (socialType) {
            case FACEBOOK:
                Log.d("test","facebook button is hit");
                try {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse("https://itunes.apple.com/us/app/example-clinic/id1000000000?mt=8"))
                            .build();
                    ShareDialog shareDialog = new ShareDialog(this);
                    // AUTOMATIC lets the Facebook SDK choose how to show the share; any failure
                    // building or showing it is logged and ignored.
                    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                } catch (Exception e) {
                    Log.d("test","facebook exception: "+e);
                }
                break;
            case MORE:
                int currentapiVersion = Build.VERSION.SDK_INT;
                // From Android M on, storage writes need a runtime permission; when it is missing
                // the request goes out with code 1024 and onRequestPermissionsResult calls
                // showMoreoption once granted. Older versions go straight to the share sheet.
                if (currentapiVersion >= Build.VERSION_CODES.M){
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1024);
                    } else {
                        showMoreoption();
                    }
                }else{
                    showMoreoption();
                }
                break;
            case FACEBOOK_FOLLOW:
                Intent i = new Intent("android.intent.action.VIEW");

                    try{
                        // getPackageInfo throws when the Facebook app is not installed, and the
                        // catch then points the intent at the web page instead.
                        this.getPackageManager().getPackageInfo( "com.facebook.katana", 0 ); //Checks if FB is even installed.
                        i.setData(Uri.parse("fb://page/100000000000000")); //Trys to make intent with FB's URI
                    }catch(Exception e){
                        i.setData(Uri.parse("https://www.facebook.com/ExampleClinic")); //catches and opens a url to the desired page
                    }
                    startActivity(i);

                break;
            case TWITTER_FOLLOW:

                Intent in = new Intent("android.intent.action.VIEW", Uri.parse("https://twitter.com/ExampleClinic"));
                startActivity(in);
                break;
            case INSTAGRAM_FOLLOW:
                Intent ins = new Intent("android.intent.action.VIEW", Uri.parse("https://www.instagram.com/exampleclinic/"));
                startActivity(ins);
                break;
            default:
                break;
        }
    }

    /**
     * Empty body; a selected treatment causes no action in this activity.
     */
    @Override
    public void onTreatmentdidselect(String treatmentname) {

    }

    /**
     * The user info string is ignored; any selection simply opens the reward sign-up screen.
     */
    @Override
    public void onRewardsignupDIDSelect(String rewardsuserinfo) {
        gotoRewardSignup();
    }

    /**
     * Builds a share intent with the download link as text and the app's logo as an image, then
     * shows the system chooser titled with the app name. The logo is written to the device's image
     * store to get a content URI to attach, which is why MORE asks for storage write access first.
     */
    private void showMoreoption(){
        String sharetext = getResources().getString(R.string.SHARETITLE);
        String applink = ""+ getResources().getString(R.string.APPDOWNLOAD_LINK);
        String title = getResources().getString(R.string.app_name);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.nlsc600x600);
        Intent sharingIntent;
        sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, applink);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sharetext);
        // this will set the intent type
        sharingIntent.setType("image/jpeg");
        //convert image to byteArray
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // insertImage saves the bitmap under the title "Title" and returns the new item's URI as a
        // string; the receiving app reads that URI as EXTRA_STREAM.
        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(android.provider.MediaStore.Images.Media.insertImage(this.getContentResolver(),bitmap, "Title", null)));
        startActivity(Intent.createChooser(sharingIntent, title));
    }

    /**
     * Exposes the activity's one server client so fragments can send requests through it.
     */
    public ServerAuthenticationRequest getServerAuthentication()
    {
        return this.serverAuthenticationRequest;
    }

    /**
     * Returns the flag set in initControl or by the setter below.
     */
    public Boolean getShouldShowselectTreatment() {
        return shouldShowselectTreatment;
    }

    public void setShouldShowselectTreatment(Boolean shouldShowselectTreatment) {
        this.shouldShowselectTreatment = shouldShowselectTreatment;
    }

    /**
     * Values passed from SocialAlertBuilder to onSelectedmedia; only FACEBOOK, MORE and the three
     * FOLLOW values have handlers there. The socialtypes field starts at NONE, and nothing in this
     * class changes it.
     */
    public enum Socialtypes {
         FACEBOOK, TWITTER, INSTAGRAM, MORE, FACEBOOK_FOLLOW, TWITTER_FOLLOW, INSTAGRAM_FOLLOW, NONE
    }
}
