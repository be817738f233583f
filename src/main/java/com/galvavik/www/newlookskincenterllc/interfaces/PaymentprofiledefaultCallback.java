package com.galvavik.www.newlookskincenterllc.interfaces;

import com.galvavik.www.newlookskincenterllc.Paymentprofile;

/**
 * Receives the client's default card, or null with the server's status and message.
 */
public interface PaymentprofiledefaultCallback {
    void done(Paymentprofile card, String status, String message);
}
