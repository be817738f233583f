/*
 * Parses one notification JSON object into string fields and exposes them through getters, with
 * getUnread turning the stored unread text into a boolean. The keys id, userID, unread, category
 * and date throw when missing, which ends parsing and leaves the remaining fields null. message
 * and unreadcounts default to empty.
 */
package com.galvavik.www.newlookskincenterllc.models;

import android.util.Log;

import org.json.JSONObject;

public class NotificationObj {
    private String unreadcounts;
    private String notificationID;
    private String userID;
    private String message;
    private String unread;
    private String category;
    private String date;




    public NotificationObj(JSONObject inobj)
    {
        try {

            notificationID          = inobj.getString("id");
            userID 		            = inobj.getString("userID");
            message = (inobj.isNull("message") ? "": inobj.getString("message"));
            // Turns each literal backslash-n pair into a real line break; for example, the seven
            // characters Hi\nYou become the two lines Hi and You.
            message =  message.replace("\\n","\n" );
            unread 			        = inobj.getString("unread");
            category 			    = inobj.getString("category");
            date 			        = inobj.getString("date");
            // Kept as the raw string; an absent count is empty, not zero, so any parsing must
            // handle that case.
            unreadcounts = (inobj.isNull("unreadcounts") ? "": inobj.getString("unreadcounts"));

        }
        catch (Exception ex)
        {
            Log.d("debug", "*********** Exception NotificationObj ERROR: "+ex );
        }



    }

    public String getUnreadcounts() {
        return unreadcounts;
    }

    public String getNotificationID() {
        return notificationID;
    }

    public String getUserID() {
        return userID;
    }

    public String getMessage() {
        return message;
    }

    /**
     * True only for an exact, case-sensitive "Yes". "yes", "1" or an unparsed unread give false.
     */
    public boolean getUnread() {
        if ("Yes".equals(unread))
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    public String getCategory() {
        return category;
    }

    public String getDate() {
        return date;
    }




}
