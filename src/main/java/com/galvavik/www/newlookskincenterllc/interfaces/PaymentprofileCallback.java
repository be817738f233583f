package com.galvavik.www.newlookskincenterllc.interfaces;

import com.galvavik.www.newlookskincenterllc.Paymentprofile;

import java.util.ArrayList;

/**
 * Receives the client's cards, or null with the server's status and message.
 */
public interface PaymentprofileCallback {
    void done(ArrayList<Paymentprofile> cards, String status, String message);
}
