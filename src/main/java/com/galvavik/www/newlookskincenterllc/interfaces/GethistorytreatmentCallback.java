package com.galvavik.www.newlookskincenterllc.interfaces;

import com.galvavik.www.newlookskincenterllc.Historytreatment;

import java.util.ArrayList;

/**
 * Receives the client's tickets, or null with the server's status and message.
 */
public interface GethistorytreatmentCallback {
    void done(ArrayList<Historytreatment> history, String status, String message);
}
