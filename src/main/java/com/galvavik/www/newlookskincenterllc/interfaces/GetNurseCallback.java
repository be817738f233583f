package com.galvavik.www.newlookskincenterllc.interfaces;

import com.galvavik.www.newlookskincenterllc.models.Nurse;

import java.util.ArrayList;

/**
 * Receives the free nurses, or null with the server's status and message.
 */
public interface GetNurseCallback {
    void done(ArrayList<Nurse> nurses, String status, String message);
}
