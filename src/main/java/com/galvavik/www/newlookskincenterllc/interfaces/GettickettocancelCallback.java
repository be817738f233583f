package com.galvavik.www.newlookskincenterllc.interfaces;

import com.galvavik.www.newlookskincenterllc.Tickettocancel;

/**
 * Receives one ticket's cancellation details, or null with the server's status and message.
 */
public interface GettickettocancelCallback {
    void done(Tickettocancel ticket, String status, String message);
}
