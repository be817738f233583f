/*
 * Holds a value string and an ID string, both set by the constructor.
 */
package com.galvavik.www.newlookskincenterllc;

public class PassingItems {
    String passValue, passID;

    public PassingItems(String passvalue, String passid )
    {
        this.passValue = passvalue;
        this.passID = passid;
    }
}
