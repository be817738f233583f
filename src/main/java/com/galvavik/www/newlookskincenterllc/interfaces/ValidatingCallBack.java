package com.galvavik.www.newlookskincenterllc.interfaces;

/**
 * Receives a server reply as one string, or null when the request failed.
 */
public interface ValidatingCallBack {
    void result(String value);
}
