package com.galvavik.www.newlookskincenterllc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.interfaces.GetNurseCallback;
import com.galvavik.www.newlookskincenterllc.models.Nurse;

import java.util.ArrayList;

/**
 * Third step: fetches nurses for the chosen type, location, date, shift and areas, and handles
 * out-of-area, blocked-user and moved-date replies before listing them.
 */
public class Select_Nurse extends Fragment{

    ArrayList<Nurse> allReturnedNurses;
    Appointment SelectionsSoFar;
    View selectNurse;
    ListView nurseview;
    private User userinfo;
    AppUtility utility;
    private FirebaseAnalytics mFirebaseAnalytics;
    static String Tag = "NurseSelection";
    public Select_Nurse() {
        // Required empty public constructor
    }

    // method for autoloading created view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        selectNurse = inflater.inflate(R.layout.fragment_select__nurse, container, false);
        //getting reference to the layout
        nurseview = selectNurse.findViewById(R.id.nurses_listView);

        //getting appointment info from main activity
        SelectionsSoFar = ((MainActivity)getActivity()).getAppointment();
        utility = new AppUtility(selectNurse.getContext());
        //get user info
        userinfo = getuser();

        //getting treatments selected
        ArrayList<Treatments.Treatment> arr = SelectionsSoFar.getSelectedTreatments();
        // Without a treatment selection this screen is popped at once and no request is sent.
        if(arr == null){ getParentFragmentManager().popBackStack(); return selectNurse;}
        //preparing treatmentids
        String treatmentsid = "";
        // Same "|"-joined area ID format as SelectTime. For example, 3, 7 and 12 give "3|7|12".
        for (int i=0; i<arr.size();i++) {
            if (i==0){treatmentsid = treatmentsid + arr.get(i).areaID;}
            else {
                treatmentsid = treatmentsid + "|" + arr.get(i).areaID;
            }
        }
        //here we have all the required updated
        ServerAppointmentRequest serverAppointmentRequest= new ServerAppointmentRequest(getContext());
        // getuser returns null when reading the local store throws, so it is read a second time
        // before userinfo's fields are used.
        if(userinfo == null)userinfo=getuser();
        // The request includes the user's gender and client ID along with the booking choices.
        serverAppointmentRequest.getNurseslist( SelectionsSoFar.getAppointmentInfo(AppointmentsRequiredInfo.SelectedTreatmentType), SelectionsSoFar.getAppointmentInfo(AppointmentsRequiredInfo.SelectedLocation), SelectionsSoFar.getAppointmentInfo(AppointmentsRequiredInfo.SelectedDate), SelectionsSoFar.getAppointmentInfo(AppointmentsRequiredInfo.SelectedShift), treatmentsid, userinfo.gender, userinfo.clientID, new GetNurseCallback() {
            @Override
            public void done(ArrayList<Nurse> returnedNurses,String return_status,String return_message) {
                if (!isAdded()) return; // the screen was left before the reply
                if (returnedNurses!=null){
                    try {
                        // The server's status fields (blocked text, message and suggested date)
                        // are the same in every element and are read from the first. Any
                        // exception in this block is only logged, and no list is shown.
                        allReturnedNurses = returnedNurses;
                        /************ handle out of area users **********************/
                        if(allReturnedNurses.size()>0 && !allReturnedNurses.get(0).getBlocked_text().equals("")){
                            // Non-empty blocked text means an out-of-area user. The dialog cannot
                            // be dismissed, so one of the two back routes must be chosen.
                            AlertDialog.Builder builder = new AlertDialog.Builder(selectNurse.getContext());
                            builder.setMessage(allReturnedNurses.get(0).getBlocked_text())
                                    .setCancelable(false).setPositiveButton(getResources().getString(R.string.back_to_treatments), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Take to Treatments Listing
                                    try {
                                        ((MainActivity) getActivity()).setShouldShowselectTreatment(true);
                                        // The flag must be set before popping, so that
                                        // SelectTreatments.onStart redirects straight to the
                                        // treatment list.
                                        getFragmentManager().popBackStack();
                                    }catch (Exception ex){ Log.e("debug","****************** error popping back in getNurseList in Select_nurse fragment"+ ex.toString()); }
                                }
                            }).setNegativeButton(getResources().getString(R.string.back_to_date), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        // The "Select Treatments" entry is popped as well as
                                        // everything above it.
                                        getFragmentManager().popBackStack("Select Treatments",FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    }catch (Exception ex){ Log.e("debug", "****************** error popping back in getNurseList in Select_nurse fragment"+ ex.toString()); }
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                            // Skips the nurse list entirely for out-of-area users.
                            return;
                        }
                        /********************** end of Out Of Area management *************/
                        //retriving a message from server in case user Date is not available
                        String messageFromServer = allReturnedNurses.get(0).getNmessage();
                        // A server message means the requested date was unavailable. The suggested
                        // date replaces SelectedDate, so the time request later uses that date.
                        if(messageFromServer != null){
                            //save the date suggested by the server
                            String DateFromServer = allReturnedNurses.get(0).getAvailabeDate();
                            ((MainActivity) getActivity()).saveAppointment(AppointmentsRequiredInfo.SelectedDate, DateFromServer);
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setMessage(messageFromServer);
                            builder.setPositiveButton("OK",null);
                            builder.create().show();
                        }
                        // Runs whether or not a date message was shown.
                        showNurseList();
                    }catch (Exception ex){ Log.e("debug", "****************** error getNurseList in Select_nurse fragment"+ ex.toString()); }
                }
                else { // check for blocked User
                    // A null list with status "blocked" shows the lockdown dialog instead of the
                    // no-result message.
                    if(return_status != null && return_status.equals("blocked")){
                        String lockdownMessage;
                       // An empty server message falls back to the general error text.
                       if(return_message.equals("")) {lockdownMessage=getResources().getString(R.string.text_general_error_message);}
                       else {lockdownMessage=return_message;}
                        utility.showLockDownDialog(lockdownMessage, new AppUtility.AlertCanceled() {
                            @Override
                            public void alertDidCancel() {
                            }
                        });
                        return;
                    }//end blocked User
                    //start Nurse Not Found
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // Reached for any null result that is not a blocked status.
                    builder.setTitle("NO RESULT FOUND");
                    builder.setMessage("Please Try Again or choose another Date. Thank you");
                    builder.setPositiveButton("OK",null);
                    builder.create().show();
                    //end Nurse Not Found
                }
            }
        });

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "page_loaded");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Select_Nurse");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Page");
        mFirebaseAnalytics.logEvent("Select_Nurse", bundle);

        return selectNurse;
    }
    /**
     * Returns null instead of throwing when reading the local store fails.
     */
    private User getuser(){

        User thisuser;
        try {
            thisuser= new UserLocalStore(selectNurse.getContext()).getUserInfo();
        }catch (Exception ex){ Log.e("debug", "******************** ERROR getuser select_nurse "+ ex.toString()); thisuser=null; }
        return thisuser;
    }

    public void showNurseList(){
        ArrayList <String> nursestoshow= new ArrayList<>();
        // Names are added in the same order as allReturnedNurses, so a list position selects the
        // matching Nurse.
        for(Nurse nurse: allReturnedNurses){
            // put nurse names in a list to show
            nursestoshow.add(nurse.getEmployeeNameToDisplay().toUpperCase());
        }
        // setting the nurse list with the custom list item layout
        ArrayAdapter<String> nurseslist =new ArrayAdapter<>(getContext().getApplicationContext(), R.layout.simple_list_custom, nursestoshow );
        nurseview.setAdapter(nurseslist);
        // nurse item click listener
        nurseview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // saving selected nurse to appointment
                ((MainActivity) getActivity()).saveAppointmentSelectedNurse(allReturnedNurses.get(position));
                // The nurse is saved before opening SelectTime, because that screen reads the
                // nurse's employee ID for its request.
                goToselecttime();
            }
        });
    }
    public void goToselecttime(){
        // create object of fragment clas that we want to open
        SelectTime selecttime= new SelectTime();
        // add to back stack so the back button returns to this fragment
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, selecttime, "Select Time");
        transaction.addToBackStack("Select Time");
        // apply transaction  to open fragment
        transaction.commit();
    }
}
