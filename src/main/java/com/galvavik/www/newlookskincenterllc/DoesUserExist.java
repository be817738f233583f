/*
 * Callback interface that delivers a UserExist result through clientfound.
 */
package com.galvavik.www.newlookskincenterllc;

interface DoesUserExist {
     void clientfound(UserExist isClientFound);
}
