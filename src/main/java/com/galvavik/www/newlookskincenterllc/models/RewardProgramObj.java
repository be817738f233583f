/*
 * Parses one reward program entry from a JSON object, with its name, description, category, start
 * and end dates, an ID and point values, and exposes each through a getter. Every key is optional:
 * absent or JSON null strings become empty and numbers become 0.
 */
package com.galvavik.www.newlookskincenterllc.models;

import android.util.Log;

import org.json.JSONObject;

public class RewardProgramObj {
    private String category;
    private String fldDescription;
    private String fldEndDate;
    private String fldStartDate;
    private String fldID;
    private String fldName;
    private int fldPoints;
    private int fldRewardProgramID;

    public RewardProgramObj(JSONObject inobj)
    {
        try {

            category = inobj.isNull("category")?"": inobj.getString("category");
            fldDescription = inobj.isNull("fldDescription")?"": inobj.getString("fldDescription");
            // Dates stay raw strings with no parsing, so their format is whatever the server
            // sends.
            fldEndDate = inobj.isNull("fldEndDate")?"": inobj.getString("fldEndDate");
            fldStartDate = inobj.isNull("fldStartDate")?"": inobj.getString("fldStartDate");
            // fldID is read as text while fldRewardProgramID is an int; nothing here compares them
            // or keeps them in step.
            fldID = inobj.isNull("fldID")?"": inobj.getString("fldID");
            fldName = inobj.isNull("fldName")?"": inobj.getString("fldName");
            // A value getInt cannot convert, such as a non-numeric string, ends parsing and leaves
            // fldRewardProgramID at 0.
            fldPoints = inobj.isNull("fldPoints")?0: inobj.getInt("fldPoints");
            fldRewardProgramID = inobj.isNull("fldRewardProgramID")?0: inobj.getInt("fldRewardProgramID");


        }
        catch (Exception ex)
        {
            // The log line carries the text RewardObj, so failures from this class appear under
            // that name in the log.
            Log.d("debug", "*********** Exception RewardObj ERROR: "+ex );
        }
    }

    public String getCategory() {
        return category;
    }

    public String getFldDescription() {
        return fldDescription;
    }

    public String getFldEndDate() {
        return fldEndDate;
    }

    public String getFldStartDate() {
        return fldStartDate;
    }

    public String getFldID() {
        return fldID;
    }

    public String getFldName() {
        return fldName;
    }

    public int getFldRewardProgramID() {
        return fldRewardProgramID;
    }

    public int getFldPoints() {
        return fldPoints;
    }
}
