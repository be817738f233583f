package com.galvavik.www.newlookskincenterllc.interfaces;

/**
 * Receives the server's status and its message or data text; both are null when the request
 * failed.
 */
public interface GetCallBacktwostrings {
    void done(String status, String message);
}
