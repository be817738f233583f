package com.galvavik.www.newlookskincenterllc;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The treatment areas the server offers for a treatment type, read from its data array of
 * {areaID, areaName}.
 */
public class Treatments {
    ArrayList<Treatment> all = new ArrayList<>();

    public Treatments(String data) {
        try {
            JSONArray areas = new JSONArray(data);
            for (int i = 0; i < areas.length(); i++) {
                JSONObject area = areas.getJSONObject(i);
                all.add(new Treatment(area.getString("areaID"), area.getString("areaName")));
            }
        } catch (Exception ex) {
            Log.d("debug", "*********** Exception Treatments ERROR: " + ex);
        }
    }

    /**
     * One treatment area; areaID is what the server requests take ("1|3").
     */
    public static class Treatment {
        String areaID;
        private String areaName;

        public Treatment(String areaID, String areaName) {
            this.areaID = areaID;
            this.areaName = areaName;
        }

        public String getAreaName() {
            return areaName;
        }
    }
}
