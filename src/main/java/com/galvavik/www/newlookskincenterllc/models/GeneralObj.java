/*
 * Parses a JSON object with up to five optional string keys, str1 to str5, and one optional
 * boolean into generic slots that carry no meaning here.
 */
package com.galvavik.www.newlookskincenterllc.models;

import android.util.Log;

import org.json.JSONObject;

public class GeneralObj {
    private String str1;
    private String str2;
    private String str3;
    private String str4;
    private String str5;
    private Boolean bool1;

    public GeneralObj(JSONObject inobj)
    {
        // Assigned before the try, so getBool1 returns false rather than null when the key is
        // missing, is JSON null or fails to parse.
        bool1 = false;
        try {

            // A missing key or JSON null gives null for each string.
            str1= 	inobj.isNull("str1")?null: inobj.getString("str1");
            str2= 	inobj.isNull("str2")?null: inobj.getString("str2");
            str3= 	inobj.isNull("str3")?null: inobj.getString("str3");
            str4= 	inobj.isNull("str4")?null: inobj.getString("str4");
            str5= 	inobj.isNull("str5")?null: inobj.getString("str5");
            // getBoolean also accepts the strings "true" or "false"; any other value throws and
            // bool1 stays false.
            bool1 = inobj.isNull("bool1") ?false: inobj.getBoolean("bool1");

        }
        catch (Exception ex)
        {
            Log.d("debug", "*********** Exception GeneralObj ERROR: "+ex );
        }
    }

    public String getStr1() {
        return str1;
    }

    public String getStr2() {
        return str2;
    }

    public String getStr3() {
        return str3;
    }

    public String getStr4() {
        return str4;
    }

    public String getStr5() {
        return str5;
    }

    public Boolean getBool1() {
        return bool1;
    }
}
