/*
 * Carries the result of a client lookup. One constructor holds an online-booking block with its
 * message. The other holds a status, a pass value, the matched User and a list of candidate client
 * records built from a JSON array.
 */
package com.galvavik.www.newlookskincenterllc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserExist {
    String status, pass;
    ArrayList<Clientlist> clientlists;
    User info;
    boolean isOnlinebookingBlocked;
    String blockMessage;

    public UserExist(boolean isOnlinebookingBlocked, String blockMessage){
        this.isOnlinebookingBlocked = isOnlinebookingBlocked;
        this.blockMessage = blockMessage;
    }

    public UserExist(String status, String pass, User info, JSONArray jsonArray){
        this.status = status;
        this.pass = pass;
        this.info = info;

        // A null array leaves clientlists null rather than empty.
        if(jsonArray != null){
            clientlists = new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){
                // A malformed entry is skipped and the loop goes on, so the list can be shorter
                // than the array.
                try{
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    clientlists.add(new Clientlist(jsonObject.getString("clientinfo"),jsonObject.getString("fldClientID")));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The sentinel with ID "-1" always goes last, so an empty array still gives a one-item
            // list.
            clientlists.add(new Clientlist("None of the above", "-1"));
        }
    }

    class Clientlist{
        String clientinfo, fldClientID;
        public Clientlist(String clientinfo, String fldClientID){
            this.clientinfo = clientinfo;
            this.fldClientID = fldClientID;
        }
    }
}
