/*
 * Mutable holder for one staff member's name, ID, category, availability dates, and blocked and
 * message text, filled field by field through setters and read back through getters. There is no
 * constructor logic and no parsing, so every getter returns null until its setter has run, and
 * values keep whatever format the caller supplies.
 */
package com.galvavik.www.newlookskincenterllc.models;

public class Nurse {
    private String Category;
    private String employeeFirstName;
    private String employeeID;
    private String employeeLastName;
    /**
     * The display name is set separately from the first and last name, so it is not recomputed
     * when either of them changes.
     */
    private String employeeNameToDisplay;
    /**
     * The two date strings are stored independently; nothing here keeps them consistent or checks
     * their format.
     */
    private String availabeDate;
    private String datetoshow;
    private String blocked_text;
    private String blocked_areas;
    private String nmessage;

    public String getCategory() {
        return Category;
    }

    /**
     * Setters accept null and overwrite the field without checks.
     */
    public void setCategory(String category) {
        Category = category;
    }

    public String getEmployeeFirstName() {
        return employeeFirstName;
    }

    public void setEmployeeFirstName(String employeeFirstName) {
        this.employeeFirstName = employeeFirstName;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getEmployeeLastName() {
        return employeeLastName;
    }

    public void setEmployeeLastName(String employeeLastName) {
        this.employeeLastName = employeeLastName;
    }

    public String getEmployeeNameToDisplay() {
        return employeeNameToDisplay;
    }

    public void setEmployeeNameToDisplay(String employeeNameToDisplay) {
        this.employeeNameToDisplay = employeeNameToDisplay;
    }

    public String getAvailabeDate() {
        return availabeDate;
    }

    public void setAvailabeDate(String availabeDate) {
        this.availabeDate = availabeDate;
    }

    public String getDatetoshow() {
        return datetoshow;
    }

    public void setDatetoshow(String datetoshow) {
        this.datetoshow = datetoshow;
    }

    public String getBlocked_text() {
        return blocked_text;
    }

    public void setBlocked_text(String blocked_text) {
        this.blocked_text = blocked_text;
    }

    public String getBlocked_areas() {
        return blocked_areas;
    }

    public void setBlocked_areas(String blocked_areas) {
        this.blocked_areas = blocked_areas;
    }

    public String getNmessage() {
        return nmessage;
    }

    public void setNmessage(String nmessage) {
        this.nmessage = nmessage;
    }
}
