/*
 * Collects one booking as it is built up. Location, date, shift, coordinates and similar strings
 * go through one enum-keyed setter and getter. Typed references hold the chosen nurse, time slot,
 * answers, card details and treatments. The setter and getter switch on the same keys, so a value
 * stored under a key reads back under that key. Nothing is validated or ordered, and every field
 * stays null until its setter runs.
 */
package com.galvavik.www.newlookskincenterllc;

import com.galvavik.www.newlookskincenterllc.models.CreditInfo;
import com.galvavik.www.newlookskincenterllc.models.Nurse;

import java.util.ArrayList;

public class Appointment {
    /**
     * All string fields start null, including selectedTreatmentType by default, so
     * getAppointmentInfo returns null for any key never set.
     */
    private String userLatitude = null,
            userLongitude = null,
            selectedTreatmentType,
            selectedLocation = null,
            selectedDate = null,
            selectedShift = null,
            IpAddress = null,
            TreatmentIds = null,
            lastanswer = null;

    private Nurse selectedNurse;

    private AvailableTime finalChosenAppointment;

    private ArrayList<Answers> answers;

    private CreditInfo creditInfo;

    private ArrayList<Treatments.Treatment> selectedTreatments;

    /**
     * Routes data to the field matching appRI; a null appRI throws NullPointerException at the
     * switch, while a null data simply clears that field.
     */
    public void setAppointmentInfo(AppointmentsRequiredInfo appRI, String data){
        switch (appRI){
            case UserLatitude:
                userLatitude = data;
                break;
            case UserLongitude:
                userLongitude = data;
                break;
            case SelectedLocation:
                selectedLocation = data;
                break;
            case SelectedDate:
                selectedDate = data;
                break;
            case SelectedShift:
                selectedShift = data;
                break;
            case TreatmentIDS:
                TreatmentIds = data;
                break;
            case IPAddress:
                IpAddress = data;
                break;
            case SelectedTreatmentType:
                selectedTreatmentType = data;
                break;
            case Lastanswer:
                lastanswer = data;
                break;
            // Reached only by a constant with no case above; each of the nine current constants
            // has one, so none lands here.
            default:
                break;

        }
    }

    /**
     * Mirrors setAppointmentInfo key for key; a null appRI throws NullPointerException at the
     * switch.
     */
    public String getAppointmentInfo(AppointmentsRequiredInfo appRI){
        String output = null;
        switch (appRI){
            case UserLatitude:
                output = userLatitude;
                break;
            case UserLongitude:
                output = userLongitude;
                break;
            case SelectedLocation:
                output = selectedLocation;
                break;
            case SelectedDate:
                output = selectedDate;
                break;
            case SelectedShift:
                output = selectedShift;
                break;
            case IPAddress:
                output = IpAddress;
                break;
            case TreatmentIDS:
                output = TreatmentIds;
                break;
            case SelectedTreatmentType:
                output = selectedTreatmentType;
                break;
            case Lastanswer:
                output = lastanswer;
                break;
            default:
                output = null;
                break;

        }
        return output;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through
     * getSelectedTreatments.
     */
    public void setSelectedTreatments(ArrayList<Treatments.Treatment> selectedTreatments) {
        this.selectedTreatments = selectedTreatments;
    }

    public ArrayList<Treatments.Treatment> getSelectedTreatments() {
        return selectedTreatments;
    }

    public void setSelectedNurse(Nurse selectedNurse){
        this.selectedNurse = selectedNurse;
    }

    public Nurse getSelectedNurse(){
        return this.selectedNurse;
    }
    public void setAnswers(ArrayList<Answers> answers){
        this.answers = answers;
    }
    public ArrayList<Answers> getAnswers(){
        return this.answers;
    }
    public void setFinalChosenAppointment(AvailableTime finalChosenAppointment) {
        this.finalChosenAppointment = finalChosenAppointment;
    }

    public AvailableTime getFinalChosenAppointment() {
        return finalChosenAppointment;
    }

    public void setCreditInfo(CreditInfo creditInfo) {
        this.creditInfo = creditInfo;
    }

    public CreditInfo getCreditInfo() {
        return creditInfo;
    }
}
