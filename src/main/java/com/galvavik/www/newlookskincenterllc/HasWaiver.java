/*
 * Three waiver states: No, Yes and Displayed.
 */
package com.galvavik.www.newlookskincenterllc;

enum HasWaiver{
    No,
    Yes,
    Displayed
}
