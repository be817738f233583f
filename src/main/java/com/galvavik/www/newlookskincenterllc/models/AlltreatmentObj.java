/*
 * Builds one treatment entry either from a server JSON object or from a bare name, and carries a
 * selection flag that callers flip through setSelected after construction. Both constructors fill
 * the same four strings, so either kind of entry answers the same getters.
 */
package com.galvavik.www.newlookskincenterllc.models;

import android.util.Log;

import org.json.JSONObject;

public class AlltreatmentObj {
    private String treatment_name;
    private String treatment_icon_url;
    private String age_limit;
    private String treatment_display_name;
    private boolean selected;


    public AlltreatmentObj(JSONObject inobj)
    {
        // Set before the try, so the flag is false even when JSON parsing stops part way.
        selected = false;
        try {

            // getString throws on a missing key, so a missing name, age limit or display name
            // jumps to the catch and leaves that field and every later one null; only the icon URL
            // tolerates absence.
            treatment_name   = inobj.getString("treatment_name");
            treatment_icon_url =(inobj.isNull("treatment_icon_url") ? "" :inobj.getString("treatment_icon_url"));

            age_limit          = inobj.getString("age_limit");
            treatment_display_name   = inobj.getString("treatment_display_name");

        }
        catch (Exception ex)
        {
            Log.d("debug", "*********** Exception AlltreatmentObj ERROR: "+ex );
        }
    }

    public AlltreatmentObj(String inobj)
    {
        try {

            treatment_name   = inobj;
            // The icon URL is "-1" here, not the empty string a JSON null icon gets, so the two
            // kinds of entry stay distinguishable.
            treatment_icon_url ="-1";
            age_limit          = "";
            treatment_display_name   = inobj;
            selected = false;

        }
        catch (Exception ex)
        {
            Log.d("debug", "*********** Exception AlltreatmentObj ERROR: "+ex );
        }
    }

    public String getTreatment_name() {
        return treatment_name;
    }

    public String getTreatment_icon_url() {
        return treatment_icon_url;
    }

    public String getAge_limit() {
        return age_limit;
    }

    public String getTreatment_display_name() {
        return treatment_display_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean param) {
        selected = param;
    }


}
