/*
 * Parses one client's reward record from a JSON object into strings, ints and a double, and
 * exposes each through a getter. Keys are read in a fixed order inside one try, so the first value
 * that cannot be converted stops parsing. Fields read earlier keep their values, later strings
 * stay null and later numbers stay 0. Absent or JSON null keys do not stop parsing; they get
 * defaults instead.
 */
package com.galvavik.www.newlookskincenterllc.models;

import android.util.Log;

import org.json.JSONObject;

public class RewardObj {
    private String CNname;
    private String fldClientID;
    private String fldDate;
    private String fldEmployee;
    private String fldEmployeeID;
    private String fldIP;
    private String fldInterCategories;
    private String fldRedeemText;
    private String fldRedeemDisclaimer;
    private String fldRewardLevelName;
    private int fldPoints;
    private int fldStartPoints;
    private int fldRewardID;
    private int fldRewardLevel;
    private int fldCredit;
    private double fldPercentToReach;
    /**
     * Kept as text, not a number, so no arithmetic is done on it here.
     */
    private String fldPointsMoney;

    public RewardObj(JSONObject inobj)
    {
        try {

            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // gives the empty string.
            fldClientID = inobj.isNull("fldClientID")?"": inobj.getString("fldClientID");
            CNname = inobj.isNull("CNname")?"": inobj.getString("CNname");
            fldDate = inobj.isNull("fldDate")?"": inobj.getString("fldDate");
            fldEmployee = inobj.isNull("fldEmployee")?"": inobj.getString("fldEmployee");
            fldEmployeeID = inobj.isNull("fldEmployeeID")?"": inobj.getString("fldEmployeeID");
            fldIP = inobj.isNull("fldIP")?"": inobj.getString("fldIP");
            fldInterCategories = inobj.isNull("fldInterCategories")?"": inobj.getString("fldInterCategories");
            fldRewardLevelName = inobj.isNull("fldRewardLevelName")?"": inobj.getString("fldRewardLevelName");
            // getInt converts numeric strings and truncates fractions, so "12" and 12.9 both give
            // 12; a non-numeric string throws.
            fldPoints = inobj.isNull("fldPoints")?0: inobj.getInt("fldPoints");
            fldStartPoints = inobj.isNull("fldStartPoints")?0: inobj.getInt("fldStartPoints");
            fldRewardID = inobj.isNull("fldRewardID")?0: inobj.getInt("fldRewardID");
            fldRewardLevel = inobj.isNull("fldRewardLevel")?0: inobj.getInt("fldRewardLevel");
            fldCredit = inobj.isNull("fldCredit")?0: inobj.getInt("fldCredit");
            // A missing percentage becomes 0.0, because the int 0 in the condition widens to
            // double.
            fldPercentToReach = inobj.isNull("fldPercentToReach")?0: inobj.getDouble("fldPercentToReach");
            // Unlike the other strings, these three default to null, so callers must check for
            // null rather than empty.
            fldPointsMoney = inobj.isNull("fldPointsMoney")?null: inobj.getString("fldPointsMoney");
            fldRedeemText = inobj.isNull("fldRedeemText")?null: inobj.getString("fldRedeemText");
            fldRedeemDisclaimer = inobj.isNull("fldRedeemDisclaimer")?null: inobj.getString("fldRedeemDisclaimer");

        }
        catch (Exception ex)
        {
            // The exception is logged and swallowed, so a caller always gets an object and cannot
            // tell a partial parse from a full one.
            Log.d("debug", "*********** Exception RewardObj ERROR: "+ex );
        }
    }

    public String getFldClientID() {
        return fldClientID;
    }

    public String getCNname() {
        return CNname;
    }

    public String getFldDate() {
        return fldDate;
    }

    public String getFldEmployee() {
        return fldEmployee;
    }

    public String getFldEmployeeID() {
        return fldEmployeeID;
    }

    public String getFldIP() {
        return fldIP;
    }

    public String getFldInterCategories() {
        return fldInterCategories;
    }

    public String getFldRewardLevelName() {
        return fldRewardLevelName;
    }

    public int getFldPoints() {
        return fldPoints;
    }

    public int getFldRewardID() {
        return fldRewardID;
    }

    public int getFldRewardLevel() {
        return fldRewardLevel;
    }

    public int getFldCredit() {
        return fldCredit;
    }

    public double getFldPercentToReach() {
        return fldPercentToReach;
    }

    public String getFldPointsMoney() {
        return fldPointsMoney;
    }

    public String getFldRedeemText() {
        return fldRedeemText;
    }

    public String getFldRedeemDisclaimer() {
        return fldRedeemDisclaimer;
    }

    public int getFldStartPoints() {
        return fldStartPoints;
    }
}
