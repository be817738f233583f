/*
 * A fragment asks the server for open appointment times that match everything chosen so far in the
 * shared Appointment: treatment type, treatment areas, nurse, date, shift and location. It then
 * lists the returned times. Before the request it joins the selected area IDs with "|" and builds
 * an identifier from the first non-loopback device address followed by the user's first name. The
 * reply comes back through a callback. A null list shows an apology dialog, and a non-null one is
 * listed; if the first entry's loop value is above 2, a notice says the listed times are the
 * earliest available. Tapping a time saves it, along with the area IDs and the identifier, through
 * MainActivity and opens ConfirmAppointment on the back stack.
 */
package com.galvavik.www.newlookskincenterllc;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.interfaces.GetAvailabletimesCallback;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

public class SelectTime extends Fragment {

    ListView timeListview;
    /**
     * This is set only inside the server callback. showTimeList builds the adapter from it in the
     * same order, so a list position is also an index into this list.
     */
    ArrayList<AvailableTime> allReturnedTimes;
    // used to pass data
    Appointment selectedsofar;
    /**
     * The area IDs and the identifier are kept as fields because the item click handler saves them
     * after the request has returned.
     */
    String treatmentsid;
    String ipTopass;
    UserLocalStore userLocalStore;
    AppUtility utility;
    private FirebaseAnalytics mFirebaseAnalytics;
    static String Tag = "Timeselection";
    public SelectTime() {
        // Required empty public constructor
    }

    // method for autoloading created view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // acts like starter to attach our xml to our java
        View timeListView = inflater.inflate(R.layout.fragment_select_time, container, false);
        timeListview = timeListView.findViewById(R.id.times_listView);

        userLocalStore = new UserLocalStore(getContext());
        User loggedUser = userLocalStore.getUserInfo();

        selectedsofar = ((MainActivity)getActivity()).getAppointment();
        utility = new AppUtility(getContext());
        // calling select appointment class and getter methed to get selected treatment
        ArrayList<Treatments.Treatment> arr = selectedsofar.getSelectedTreatments();

        // A null treatment list shows a dialog and returns the bare view, with no server request
        // and no analytics event. An empty, non-null list still sends a request, with an empty
        // treatmentsid.
        if(arr == null){
            utility.showOkDialog("Somthing went wrong. Please retry");
            return timeListView;
        }

        //preparing treatmentids
        treatmentsid = "";
        // The IDs are joined with "|" and no leading separator; for example, areas with IDs 3, 7
        // and 12 give "3|7|12".
        for (int i=0; i<arr.size();i++) {
            if (i==0){treatmentsid = treatmentsid + arr.get(i).areaID;}
            else {
                treatmentsid = treatmentsid + "|" + arr.get(i).areaID;
            }
        }
        // getIP can return null, and Java string concatenation then makes ipTopass start with the
        // text "null" followed by the first name.
        String ipaddress =this.getIP();
        ipTopass = ipaddress+loggedUser.firstname;
        //here we have all the required updated
        ServerAppointmentRequest serverAppointmentRequest= new ServerAppointmentRequest(getContext());
        // The arguments are positional, so their order must match getTimelist. getSelectedNurse()
        // must already be set, since getEmployeeID is called on it directly.
        serverAppointmentRequest.getTimelist(selectedsofar.getAppointmentInfo(AppointmentsRequiredInfo.SelectedTreatmentType),ipTopass,loggedUser.clientID,loggedUser.id,selectedsofar.getSelectedNurse().getEmployeeID(),treatmentsid,selectedsofar.getAppointmentInfo(AppointmentsRequiredInfo.SelectedDate),selectedsofar.getAppointmentInfo(AppointmentsRequiredInfo.SelectedShift),selectedsofar.getAppointmentInfo(AppointmentsRequiredInfo.SelectedLocation), new GetAvailabletimesCallback() {
            @Override
            public void done(ArrayList<AvailableTime> returnedTimes) {
                if (!isAdded()) return; // the screen was left before the reply
                if (returnedTimes!=null){
                    allReturnedTimes = returnedTimes;
                    showTimeList();
                    // showTimeList has already run at this point, so an empty but non-null reply
                    // sets an empty adapter and then throws IndexOutOfBoundsException here.
                    AvailableTime firstsuggestion = allReturnedTimes.get(0);
                    // Only the first entry's loop value is checked. At 3 or above, this notice
                    // appears on top of the list, which stays usable.
                    if (firstsuggestion.getLoop()>2){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("");
                        builder.setMessage("We can not find an available time spot for specified request. The earliest available time spot(s) listed above.");
                        builder.setNegativeButton("OK",null);
                        builder.setCancelable(true);
                        builder.show();
                    }
                }
                else {
                    // With a null reply no adapter or click listener is set, so the list stays
                    // empty and the user can only go back.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("We are sorry!");
                    builder.setMessage("We can not find an available time spot for specified request. Please go back and select a different date or change your area selection.");

                    builder.setPositiveButton("OK",null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            }
        });

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "page_loaded");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Select_Time");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Page");
        mFirebaseAnalytics.logEvent("Select_Time", bundle);

        return timeListView;
    }

    /**
     * Walks every network interface and every address on each one, and returns the first
     * non-loopback address in enumeration order, which may be IPv4 or IPv6. Any exception,
     * including a null interface enumeration, is logged and gives null. Null is also returned when
     * only loopback addresses exist.
     */
    public String getIP() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("IP Address", ex.toString());
        }
        return null;
    }

    /**
     * Each display string is upper-cased. A new adapter replaces any earlier one, so calling this
     * again just redraws the current allReturnedTimes.
     */
    public void showTimeList(){
        ArrayList <String> timestoShow= new ArrayList<>();
        for(AvailableTime availabletime: allReturnedTimes){
            // put available times in a list to show
            timestoShow.add(availabletime.getDateToDisplay().toUpperCase());
        }
        // setting the time list with the custom list item layout
        ArrayAdapter<String> timelist =new ArrayAdapter<>(getContext().getApplicationContext(), R.layout.simple_list_custom, timestoShow );
        timeListview.setAdapter(timelist);
        // time item click listener
        timeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The chosen time, the area IDs and the identifier are all saved before navigation, so
            // ConfirmAppointment finds them in the Appointment.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                ((MainActivity)getActivity()).saveFinalChosenAppointment(allReturnedTimes.get(position));
                // also save treatmentids and ipaddress
                ((MainActivity)getActivity()).saveAppointment(AppointmentsRequiredInfo.TreatmentIDS, treatmentsid);
                ((MainActivity)getActivity()).saveAppointment(AppointmentsRequiredInfo.IPAddress, ipTopass);
                goToConfirmation();
            }
        });
    }
    
    /**
     * Replaces the container's content with a new ConfirmAppointment under the back-stack name
     * "Confirm Appointment", so Back returns here and this view, and its server request, are
     * created again.
     */
    public void goToConfirmation(){
        // create object of fragment clas that we want to open
        ConfirmAppointment confirmAppointment= new ConfirmAppointment();
        // add to back stack so the back button returns to this fragment
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, confirmAppointment, "Confirm Appointment");
        transaction.addToBackStack("Confirm Appointment");
        // apply transaction  to open fragment
        transaction.commit();
    }
}
