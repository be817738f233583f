/*
 * A fragment lists the treatment areas already chosen in the shared Appointment. It offers an
 * add/edit button that opens TreatmentList, and a continue button that opens Select_Nurse and
 * appears only once at least one area is chosen. Both moves replace the fragment container and add
 * the transaction to the back stack. onStart also checks a one-shot flag in MainActivity;
 * Select_Nurse sets it before popping back here, and when it is set this fragment clears it and
 * opens TreatmentList at once.
 */
package com.galvavik.www.newlookskincenterllc;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class SelectTreatments extends Fragment implements View.OnClickListener {
    ArrayList<Treatments.Treatment> selTreat;
    Button addEdit_Btn;
    Button continue_Btn;
    TextView treatmentlist;
    private FirebaseAnalytics mFirebaseAnalytics;
    static String Tag = "selectTreatments";

    public SelectTreatments() {
    }

    // method for autoloading created view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // acts like starter to attach our xml to our java
        View SelectTreatmentsView = inflater.inflate(R.layout.fragment_select_treatments, container, false);
        addEdit_Btn = SelectTreatmentsView.findViewById(R.id.add_edit_treatment_Btn);
        continue_Btn = SelectTreatmentsView.findViewById(R.id.treatment_continue_Btn);
        treatmentlist = SelectTreatmentsView.findViewById(R.id.treatment_textview);
        Appointment selectedsofar = ((MainActivity) getActivity()).getAppointment();
        selTreat = selectedsofar.getSelectedTreatments();
        // With no areas chosen, both the list text and the continue button are hidden, leaving
        // only add/edit.
        if (selTreat == null || selTreat.isEmpty()) {
            // no selection yet
            treatmentlist.setVisibility(View.GONE);
            continue_Btn.setVisibility(View.GONE);
        } else {
            // A newline is added before each name, so the text starts with a blank line; for
            // example, areas Face and Neck give "\nFace\nNeck".
            String treatmentlisttoshow = "";
            for (Treatments.Treatment thetreatment : selTreat) {
                // one treatment area name per line
                treatmentlisttoshow += "\n"; treatmentlisttoshow = treatmentlisttoshow+ thetreatment.getAreaName();  }
            treatmentlist.setText(treatmentlisttoshow);

            treatmentlist.setVisibility(View.VISIBLE);
            continue_Btn.setVisibility(View.VISIBLE);
        }

        addEdit_Btn.setOnClickListener(this);
        continue_Btn.setOnClickListener(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "page_loaded");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Select_Treatment_Type_Page");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Page");
        mFirebaseAnalytics.logEvent("Select_Treatment_Type_Page", bundle);
        Log.e("debug", "******************* onCreateView");
        return SelectTreatmentsView;
    }

    @Override
    public void onStart() {
        // The flag is cleared before navigating, so coming back to this fragment from
        // TreatmentList does not jump straight to it again.
        if (((MainActivity) getActivity()).getShouldShowselectTreatment()) {
            ((MainActivity) getActivity()).setShouldShowselectTreatment(false);
            gotoTreatmentList();
        }
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_edit_treatment_Btn:
                gotoTreatmentList();
                break;
            // Continue is reachable only when at least one area is chosen, because the button is
            // hidden otherwise; it pushes Select_Nurse under the back-stack name "Nurse List".
            case R.id.treatment_continue_Btn:
                // create object of fragment clas that we want to open
                Select_Nurse nurseslist = new Select_Nurse();
                // add to back stack so the back button returns to this fragment
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, nurseslist, "Nurse List");
                transaction.addToBackStack("Nurse List");
                // apply transaction  to open fragment
                transaction.commit();
                break;
        }
    }

    /**
     * Shared by the add/edit button and the flag check in onStart, so both reach TreatmentList
     * through the same back-stack entry name, "Treatment List".
     */
    private void gotoTreatmentList() {
        TreatmentList treatmentList = new TreatmentList();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, treatmentList, "Treatment List");
        transaction.addToBackStack("Treatment List");
        // apply transaction  to open fragment
        transaction.commit();


    }
}
