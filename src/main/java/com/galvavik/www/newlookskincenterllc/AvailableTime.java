/*
 * Holds one bookable time slot as plain strings, covering time, location, date, nurse ID, payment
 * and display fields, plus an int counter named loop. Each field has a getter and a setter. No
 * value is checked or converted: every string starts null and loop starts at 0 until its setter
 * runs. Appointment keeps the chosen slot by reference through setFinalChosenAppointment.
 */
package com.galvavik.www.newlookskincenterllc;

public class AvailableTime {
    /**
     * Amounts and flags are kept as strings, so nothing here parses or validates them.
     */
    private String timeTime, timeLocation, timeDate, timeNurseID, amountRequired, cardRequired, touchUp, timeLenght, dateToDisplay, reasonQuired ,amounttoshow;
    /**
     * Unlike the private strings, loop has package access, so same-package code can change it
     * without setLoop.
     */
    int loop;

    public String getAmountRequired() {
        return amountRequired;
    }

    public void setAmountRequired(String amountRequired) {
        this.amountRequired = amountRequired;
    }

    public String getCardRequired() {
        return cardRequired;
    }

    public void setCardRequired(String cardRequired) {
        this.cardRequired = cardRequired;
    }

    public String getDateToDisplay() {
        return dateToDisplay;
    }

    public void setDateToDisplay(String dateToDisplay) {
        this.dateToDisplay = dateToDisplay;
    }

    public String getReasonQuired() {
        return reasonQuired;
    }

    public void setReasonQuired(String reasonQuired) {
        this.reasonQuired = reasonQuired;
    }

    public String getTimeDate() {
        return timeDate;
    }

    public void setTimeDate(String timeDate) {
        this.timeDate = timeDate;
    }

    public String getTimeLenght() {
        return timeLenght;
    }

    public void setTimeLenght(String timeLenght) {
        this.timeLenght = timeLenght;
    }

    public String getTimeLocation() {
        return timeLocation;
    }

    public void setTimeLocation(String timeLocation) {
        this.timeLocation = timeLocation;
    }

    public String getTimeNurseID() {
        return timeNurseID;
    }

    public void setTimeNurseID(String timeNurseID) {
        this.timeNurseID = timeNurseID;
    }

    public String getTimeTime() {
        return timeTime;
    }

    public void setTimeTime(String timeTime) {
        this.timeTime = timeTime;
    }

    public String getTouchUp() {
        return touchUp;
    }

    public void setTouchUp(String touchUp) {
        this.touchUp = touchUp;
    }

    public void setAmounttoshow(String amounttoshow) {
        this.amounttoshow = amounttoshow;
    }

    public String getAmounttoshow() {
        return amounttoshow;
    }

    /**
     * Accepts any int, negative values included, with no range check.
     */
    public void setLoop(int loop) {
        this.loop = loop;
    }

    public int getLoop() {
        return loop;
    }
}
