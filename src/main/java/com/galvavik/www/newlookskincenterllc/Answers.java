/*
 * Holds three strings for one answer, set once by the constructor without checks.
 */
package com.galvavik.www.newlookskincenterllc;

public class Answers {
    String initial, input, waiver;

    public Answers (String initial, String input, String waiver) {
        this.initial = initial;
        this.input = input;
        this.waiver = waiver;
    }
}
