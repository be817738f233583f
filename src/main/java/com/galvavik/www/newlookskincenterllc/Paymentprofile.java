/*
 * Holds one client's stored payment card as package-visible strings. The constructor sets them in
 * parameter order: client, profile and card-profile IDs, card number and expiry, default flag, and
 * the cardholder's first and last name.
 */
package com.galvavik.www.newlookskincenterllc;

public class Paymentprofile {
    String clientId, profileId, paymentProfileId, paymentProfileCardNum, paymentProfileCardExp, defaultCard, paymentProfileFirstNameOnCard, paymentProfileLastNameOnCard;
    public Paymentprofile(String client, String paymentprofile, String paycardid, String cardnum, String cardexp, String isdefaultcard, String firstname, String lastname)
    {
        this.clientId = client;
        this.profileId = paymentprofile;
        this.paymentProfileId = paycardid;
        this.paymentProfileCardNum = cardnum;
        this.paymentProfileCardExp = cardexp;
        this.defaultCard = isdefaultcard;
        this.paymentProfileFirstNameOnCard = firstname;
        this.paymentProfileLastNameOnCard = lastname;
    }
}
