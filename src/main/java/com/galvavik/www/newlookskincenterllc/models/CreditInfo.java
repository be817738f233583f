/*
 * Holds one payment card's holder name, number, security code, expiry and billing address as
 * strings, set through the constructor and read back through getters. No value is checked, trimmed
 * or parsed, so nulls and any formatting pass through unchanged.
 */
package com.galvavik.www.newlookskincenterllc.models;

public class CreditInfo {
    /**
     * Fields are package-private with no setters, so after creation only the constructor or
     * classes in this package can change them.
     */
    String FirstnameCredit;
    String LastnameCredit;
    String NumberCredit;
    String SecurityNumberCredit;
    String ExpirationMonthCredit;
    String ExpirationYearCredit;
    String AddressCredit;
    String CityCredit;
    String StateCredit;
    String ZipCredit;


    public String getAddressCredit() {
        return AddressCredit;
    }

    public String getCityCredit() {
        return CityCredit;
    }

    public String getExpirationMonthCredit() {
        return ExpirationMonthCredit;
    }

    public String getExpirationYearCredit() {
        return ExpirationYearCredit;
    }

    public String getFirstnameCredit() {
        return FirstnameCredit;
    }

    public String getLastnameCredit() {
        return LastnameCredit;
    }

    public String getNumberCredit() {
        return NumberCredit;
    }

    public String getSecurityNumberCredit() {
        return SecurityNumberCredit;
    }

    public String getStateCredit() {
        return StateCredit;
    }

    public String getZipCredit() {
        return ZipCredit;
    }

    /**
     * Parameters map one to one onto fields in order; since all ten are Strings, swapping two
     * arguments still compiles, so keep call sites in this order.
     */
    public CreditInfo(String firstnameCredit, String lastnameCredit, String numberCredit, String securityNumberCredit, String expirationMonthCredit, String expirationYearCredit, String addressCredit, String cityCredit, String stateCredit, String zipCredit) {
        FirstnameCredit = firstnameCredit;
        LastnameCredit = lastnameCredit;
        NumberCredit = numberCredit;
        SecurityNumberCredit = securityNumberCredit;
        ExpirationMonthCredit = expirationMonthCredit;
        ExpirationYearCredit = expirationYearCredit;
        AddressCredit = addressCredit;
        CityCredit = cityCredit;
        StateCredit = stateCredit;
        ZipCredit = zipCredit;
    }
}
