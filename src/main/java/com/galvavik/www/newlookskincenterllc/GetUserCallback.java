/*
 * Callback interface that receives the CallbackObj result of a user login request.
 */
package com.galvavik.www.newlookskincenterllc;

import com.galvavik.www.newlookskincenterllc.models.CallbackObj;

interface GetUserCallback {
    void done(CallbackObj loggedinuser);
}
