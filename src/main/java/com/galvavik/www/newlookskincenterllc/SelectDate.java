/*
 * Takes the date from the picker and the shift from whichever of three buttons is pressed, saves
 * both into MainActivity's appointment, then opens SelectTreatments on the back stack.
 */
package com.galvavik.www.newlookskincenterllc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Locale;

/**
 * Booking step after the clinic: a date and a shift (Morning, Afternoon or Evening), saved as
 * SelectedDate (yyyy-MM-dd) and SelectedShift before the treatment areas.
 */
public class SelectDate extends Fragment implements View.OnClickListener {

    DatePicker datePicker;
    Button morningBtn, afternoonBtn, eveningBtn;

    public SelectDate() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_date, container, false);
        datePicker = view.findViewById(R.id.selectdate_datePicker);
        morningBtn = view.findViewById(R.id.morning_Btn);
        afternoonBtn = view.findViewById(R.id.afternoon_Btn);
        eveningBtn = view.findViewById(R.id.evening_Btn);

        // no booking in the past
        datePicker.setMinDate(System.currentTimeMillis() - 1000);

        morningBtn.setOnClickListener(this);
        afternoonBtn.setOnClickListener(this);
        eveningBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String shift;
        // Only the three shift buttons use this listener, and any of them other than morning or
        // afternoon counts as Evening.
        switch (v.getId()) {
            case R.id.morning_Btn:
                shift = "Morning";
                break;
            case R.id.afternoon_Btn:
                shift = "Afternoon";
                break;
            default:
                shift = "Evening";
                break;
        }
        // DatePicker months start at 0, hence the + 1. Locale.US keeps the digits ASCII, and the
        // padding gives two-digit parts, e.g. month index 0 becomes "01" and day 7 becomes "07".
        String date = String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
        ((MainActivity) getActivity()).saveAppointment(AppointmentsRequiredInfo.SelectedDate, date);
        ((MainActivity) getActivity()).saveAppointment(AppointmentsRequiredInfo.SelectedShift, shift);

        // Both values are saved before the next screen opens, and the back stack entry lets back
        // return here.
        SelectTreatments selectTreatments = new SelectTreatments();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, selectTreatments, "Select Treatments");
        transaction.addToBackStack("Select Treatments");
        transaction.commit();
    }
}
