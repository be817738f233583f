/*
 * Holds one ticket's details from the ticket lookup as package-visible string fields, each set
 * once in the constructor.
 */
package com.galvavik.www.newlookskincenterllc;

public class Tickettocancel {

    String areas, fldClientID, fldEmployeeID, fldEndTime, fldStartDate, fldStartTime, fldTicketID, fldTicketStatus, length,
            location, paytocancel,  price, servisesSelected, treatmentType, formattedDate;

    /**
     * Assigns every parameter to the field of the same name with no checks, so a null passed here
     * stays null. The cancel flow later compares paytocancel to "1" and copies nine of these
     * fields into the preview list.
     */
    public Tickettocancel(String areas, String fldClientID, String fldEmployeeID, String fldEndTime, String fldStartDate, String fldStartTime, String fldTicketID, String fldTicketStatus, String length,
                          String location, String paytocancel,  String price, String servisesSelected, String treatmentType, String formattedDate) {
        this.areas = areas;
        this.fldClientID = fldClientID;
        this.fldEmployeeID = fldEmployeeID;
        this.fldEndTime = fldEndTime;
        this.fldStartDate = fldStartDate;
        this.fldStartTime = fldStartTime;
        this.fldTicketID = fldTicketID;
        this.fldTicketStatus = fldTicketStatus;
        this.length = length;
        this.location = location;
        this.paytocancel = paytocancel;
        this.price = price;
        this.servisesSelected = servisesSelected;
        this.treatmentType = treatmentType;
        this.formattedDate = formattedDate;
    }

}
