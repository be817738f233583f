package com.galvavik.www.newlookskincenterllc;

// SKELETON: replaced by the real class
public class Treatments {
    public static class Treatment {
        String areaID;
        public String getAreaName() { return null; }
    }
}
