package com.galvavik.www.newlookskincenterllc.managers;

/**
 * Receives a server reply body; result is false, and the body null, when the request failed.
 */
public interface OnStringCompleteListener {
    void onComplete(boolean result, String response);
}
