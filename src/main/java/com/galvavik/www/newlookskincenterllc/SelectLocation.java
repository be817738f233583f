/*
 * A fragment in the appointment flow shows four clinic buttons and a no-preference button, and
 * labels each clinic with its straight-line distance in miles when the shared Appointment held by
 * MainActivity has the user's latitude and longitude. Clinic coordinates come from string
 * resources. They are parsed to doubles and measured against the user's position with
 * Location.distanceTo. A tap stores a one-letter code under SelectedLocation through MainActivity,
 * then replaces this fragment with SelectDate and keeps it on the back stack. Every view creation
 * also logs a page-load analytics event. The host activity must be MainActivity, because it is
 * cast to that type directly.
 */
package com.galvavik.www.newlookskincenterllc;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SelectLocation extends Fragment implements View.OnClickListener {

    /**
     * The four distance labels are written only when both user coordinates are present; otherwise
     * they keep whatever the layout gives them.
     */
    TextView glendaleTextview, encinoTextview, irvineTextview, newportbeachTextview;
    Button glendaleBtn, encinoBtn, irvineBtn, newportbeachBtn, nopreferenceBtn;
    // used to pass data
    Appointment appointment;
    private FirebaseAnalytics mFirebaseAnalytics;
    static String Tag = "selectlocation";
    public SelectLocation() {
        // Required empty public constructor
    }

    // method for autoloading created view
    // shows the clinic locations with their distance from the user
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // acts like starter to attach our xml to our java
        View SelectLocationView = inflater.inflate(R.layout.fragment_select_location, container, false);
        glendaleTextview = SelectLocationView.findViewById(R.id.glendaledistance_textview);
        encinoTextview = SelectLocationView.findViewById(R.id.encinodistance_textview);
        irvineTextview = SelectLocationView.findViewById(R.id.irvinedistance_textview);
        newportbeachTextview = SelectLocationView.findViewById(R.id.newportbeachdistance_textview);

        glendaleBtn= SelectLocationView.findViewById(R.id.glendalelocation_Btn);
        encinoBtn= SelectLocationView.findViewById(R.id.encinolocation_Btn);
        irvineBtn = SelectLocationView.findViewById(R.id.irvinelocation_Btn);
        newportbeachBtn= SelectLocationView.findViewById(R.id.newportbeachlocation_Btn);
        nopreferenceBtn  = SelectLocationView.findViewById(R.id.nopreference_Btn);

        String user_latitude_string,user_longitude_string ;
        // get the appointment from main activity to read the user's latitude and longitude
        appointment = ((MainActivity) getActivity()).getAppointment();

        // Both coordinates are stored as strings in the Appointment. A null in either one skips
        // the whole distance block below, but the buttons are still wired and the analytics event
        // is still logged.
        user_latitude_string = appointment.getAppointmentInfo(AppointmentsRequiredInfo.UserLatitude);
        user_longitude_string = appointment.getAppointmentInfo(AppointmentsRequiredInfo.UserLongitude);

        // if we have user xy cordinate then proceed
        if(user_latitude_string != null && user_longitude_string != null) {

            // Double.parseDouble throws NumberFormatException if any of these resource strings or
            // stored user coordinates is not a number, and nothing here catches it.
            String glendale_lati=this.getString(R.string.Glendale_latitute);
            String glendale_longti=this.getString(R.string.Glendale_Longtitute);
            String encino_lati=this.getString(R.string.Encino_latitute);
            String encino_longti=this.getString(R.string.Encino_Longtitute);
            String irvine_lati=this.getString(R.string.Irvine_latitute);
            String irvine_longti=this.getString(R.string.Irvine_Longtitute);
            String newport_lati=this.getString(R.string.Newportbeach_latitute);
            String newport_longti=this.getString(R.string.Newportbeach_Longtitute);

            // converting from string to double
            double g_lati=Double.parseDouble(glendale_lati);
            double g_longti=Double.parseDouble(glendale_longti);
            double e_lati=Double.parseDouble(encino_lati);
            double e_longti=Double.parseDouble(encino_longti);
            double i_lati=Double.parseDouble(irvine_lati);
            double i_longti=Double.parseDouble(irvine_longti);
            double n_lati=Double.parseDouble(newport_lati);
            double n_longti=Double.parseDouble(newport_longti);
            double u_lati=Double.parseDouble(user_latitude_string);
            double u_longti=Double.parseDouble(user_longitude_string);

            // calculate user distance from all places

            Location start = new Location("point A");
            // The provider strings given to the Location constructors only label the objects;
            // distanceTo uses just the latitude and longitude set here.
            start.setLatitude(u_lati);
            start.setLongitude(u_longti);
            // for glandale
            Location endGdale = new Location("point B");
            endGdale.setLatitude(g_lati);
            endGdale.setLongitude(g_longti);
            // for encino
            Location endEncino = new Location("point C");
            endEncino.setLatitude(e_lati);
            endEncino.setLongitude(e_longti);
            // for irvine
            Location endIrvine = new Location("point D");
            endIrvine.setLatitude(i_lati);
            endIrvine.setLongitude(i_longti);
            // for newport beach
            Location endNbeach = new Location("point E");
            endNbeach.setLatitude(n_lati);
            endNbeach.setLongitude(n_longti);

            // assign distance in miles to a String
            String distanceInMiles_gl = String.format("%.2f", 0.000621371192 * start.distanceTo(endGdale));
            // distanceTo returns metres as a float, and 0.000621371192 is miles per metre. For
            // example, 8046.72 m times 0.000621371192 is about 5.0000, and "%.2f" turns that into
            // "5.00", which is shown as "5.00ml". String.format uses the default locale, so the
            // decimal separator follows the device settings.
            String distanceInMiles_ency = String.format("%.2f", 0.000621371192 * start.distanceTo(endEncino));
            String distanceInMiles_irv = String.format("%.2f", 0.000621371192 * start.distanceTo(endIrvine));
            String distanceInMiles_newpb = String.format("%.2f", 0.000621371192 * start.distanceTo(endNbeach));

            // Display text on screen showing distance of all places
            glendaleTextview.setText(distanceInMiles_gl+"ml");

            encinoTextview.setText(distanceInMiles_ency+"ml");
            irvineTextview.setText(distanceInMiles_irv+"ml");
            newportbeachTextview.setText(distanceInMiles_newpb+"ml");
        }

        // All five buttons share this fragment's onClick, which tells them apart by view id.
        glendaleBtn.setOnClickListener(this);
        encinoBtn.setOnClickListener(this);
        irvineBtn.setOnClickListener(this);
        newportbeachBtn.setOnClickListener(this);
        nopreferenceBtn.setOnClickListener(this);

        // add log to firebase to track screens
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // The bundle marks this as a page load named Select_Clinic; the same event is logged each
        // time the view is rebuilt, including on return from the back stack.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "page_loaded");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Select_Clinic");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Page");
        mFirebaseAnalytics.logEvent("Select_Clinic", bundle);

        return SelectLocationView;
    }//---------------------------------------------------------------------------------------------

    // onClick handler on all location buttons
    @Override
    public void onClick(View v) {
        // Each case saves a different one-letter code under the same SelectedLocation key,
        // overwriting any earlier choice, and then moves on to date selection. A view id not
        // listed here does nothing.
        switch (v.getId()) {

            case R.id.nopreference_Btn:
                ((MainActivity) getActivity()).saveAppointment(AppointmentsRequiredInfo.SelectedLocation, "X");
                gotoSelectDate();
                break;
            case R.id.glendalelocation_Btn:
                ((MainActivity) getActivity()).saveAppointment(AppointmentsRequiredInfo.SelectedLocation, "G");
                gotoSelectDate();
                break;
            case R.id.encinolocation_Btn:
                ((MainActivity) getActivity()).saveAppointment(AppointmentsRequiredInfo.SelectedLocation, "E");
                gotoSelectDate();
                break;
            case R.id.irvinelocation_Btn:
                ((MainActivity) getActivity()).saveAppointment(AppointmentsRequiredInfo.SelectedLocation, "I");
                gotoSelectDate();
                break;
            case R.id.newportbeachlocation_Btn:
                ((MainActivity) getActivity()).saveAppointment(AppointmentsRequiredInfo.SelectedLocation, "N");
                gotoSelectDate();
                break;
        }
    }

    /**
     * Replaces whatever is in fragment_container with a new SelectDate under the back-stack name
     * "Select date". When Back pops that entry, this fragment's view is created again, so the
     * distances are recomputed and the analytics event is logged again.
     */
    public void gotoSelectDate(){
        // create object of fragment clas that we want to open
        SelectDate selectDate= new SelectDate();
        // add to back stack so the back button returns to this fragment
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, selectDate, "Select date");
        transaction.addToBackStack("Select date");
        // apply transaction  to open fragment
        transaction.commit();
    }
}
