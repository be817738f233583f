package com.galvavik.www.newlookskincenterllc.interfaces;

import com.galvavik.www.newlookskincenterllc.AvailableTime;

import java.util.ArrayList;

/**
 * Receives the free times, or null when there are none or the request failed.
 */
public interface GetAvailabletimesCallback {
    void done(ArrayList<AvailableTime> times);
}
