/*
 * Keys selecting which Appointment string field setAppointmentInfo and getAppointmentInfo touch.
 */
package com.galvavik.www.newlookskincenterllc;

enum AppointmentsRequiredInfo
{
    UserLatitude,
    UserLongitude,
    SelectedTreatmentType,
    SelectedLocation,
    SelectedDate,
    SelectedShift,
    TreatmentIDS,
    IPAddress,
    Lastanswer
}
