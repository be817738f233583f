/*
 * Bundles a result object, a three-way status and a message so an outcome can be passed back to a
 * caller; only the message is normalised.
 */
package com.galvavik.www.newlookskincenterllc.models;

public class CallbackObj {
    public enum CallbackObjTypes {
        CallbackObjTypesNO,
        CallbackObjTypesYes,
        CallbackObjTypesLocked
    }

    Object object;
    CallbackObjTypes status;
    String message;

    public CallbackObj(Object obj, CallbackObjTypes st, String msg)
    {
        object = obj;
        status = st;
        // A null message becomes empty, so getMessage never returns null.
        message = msg==null? "":msg;
    }

    public Object getObject() {
        return object;
    }

    public CallbackObjTypes getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
