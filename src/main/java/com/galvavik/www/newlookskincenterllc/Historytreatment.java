/*
 * Plain holder for one past treatment entry: ticket, status, times, employee, location, length,
 * price, type, formatted date and confirmation. All values are kept as the strings given.
 */
package com.galvavik.www.newlookskincenterllc;

public class Historytreatment {
    String fldEmployeeID;
    String fldEndTime;
    String fldStartDate;
    String fldStartTime;
    String fldTicketID;
    String fldTicketStatus;
    String length;
    String location;
    String price;
    String treatmentType;
    String formattedDate;
    String confirmed;
    /**
     * Copies the twelve arguments straight into the fields with no parsing or null checks. Since
     * every parameter is a String, swapped arguments compile silently, so callers must keep this
     * exact order.
     */
    public Historytreatment(String fldEmployeeID, String fldEndTime, String fldStartDate, String fldStartTime,
                     String fldTicketID, String fldTicketStatus, String length, String location,
                     String price, String treatmentType, String formattedDate, String confirmed) {

        this.fldEmployeeID = fldEmployeeID;
        this.fldEndTime = fldEndTime;
        this.fldStartDate = fldStartDate;
        this.fldStartTime = fldStartTime;
        this.fldTicketID = fldTicketID;
        this.fldTicketStatus = fldTicketStatus;
        this.length = length;
        this.location = location;
        this.price = price;
        this.treatmentType = treatmentType;
        this.formattedDate = formattedDate;
        this.confirmed = confirmed;
    }
}
