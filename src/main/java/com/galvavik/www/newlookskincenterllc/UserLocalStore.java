/*
 * Persists the client's profile, login flag, device token and an int counter in the private
 * SharedPreferences file "userInfo". Each write goes through an editor and commit, which writes to
 * disk before returning; only clearUserData uses apply. storeUserData and getUserInfo round-trip a
 * full User, and the short pair covers six fields. Each single-value setter overwrites one key and
 * leaves the rest alone. Missing keys read back as "" for most strings, false for the login flag
 * and 0 for the counter.
 */
package com.galvavik.www.newlookskincenterllc;

import android.content.Context;
import android.content.SharedPreferences;

public class UserLocalStore {
    public static final String SP_NAME = "userInfo";
    SharedPreferences userlocaldatabase;

    public UserLocalStore(Context context){
        // Every UserLocalStore opens the same named file, so all instances share one set of
        // values.
        userlocaldatabase = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
    }

    //storing all user data
    public void storeUserData(User user){
        // putString with a null value removes that key, so a User built from incomplete JSON
        // clears those entries, and they later read back as "".
        SharedPreferences.Editor spEditor = userlocaldatabase.edit();
        spEditor.putString("id",user.id);
        // The token is stored under "devicetoken", the key getUserInfoShort reads; setDeviceToken
        // and getUserInfo use "deviceToken".
        spEditor.putString("devicetoken",user.devicetoken);
        spEditor.putString("clientID",user.clientID);
        spEditor.putString("firstname",user.firstname);
        spEditor.putString("lastname",user.lastname);
        spEditor.putString("address1",user.address1);
        spEditor.putString("address2",user.address2);
        spEditor.putString("city",user.city);
        spEditor.putString("state",user.state);
        spEditor.putString("zipcode",user.zipcode);
        spEditor.putString("phonenumber",user.phonenumber);
        spEditor.putString("worknumber",user.worknumber);
        spEditor.putString("cellnumber",user.cellnumber);
        spEditor.putString("gender",user.gender);
        spEditor.putString("dateofbirth",user.dateofbirth);
        // Only email is stored, not returnedEmail; getUserInfo passes the stored email to both
        // fields.
        spEditor.putString("email",user.email);
        spEditor.putString("primarynumber",user.primarynumber);
        spEditor.putString("imagepath",user.imagepath);
        spEditor.putString("password", user.password);
        spEditor.putString("prepay", user.prepay);
        spEditor.putString("fldBalance", user.fldBalance);
        spEditor.putString("medcondition", user.medcondition);
        spEditor.putString("medconditiontext",user.medconditiontext);
        spEditor.putString("age",user.age);
        spEditor.putString("passwordReset",user.passwordReset);
        spEditor.commit();
    }

    //get the user info when you call it
    public User getUserInfo(){
        String id = userlocaldatabase.getString("id", "");
        String devicetoken = userlocaldatabase.getString("deviceToken", "");
        String clientID = userlocaldatabase.getString("clientID", "");
        String firstname = userlocaldatabase.getString("firstname", "");
        String lastname = userlocaldatabase.getString("lastname", "");
        String address1 = userlocaldatabase.getString("address1", "");
        String address2 = userlocaldatabase.getString("address2", "");
        String city = userlocaldatabase.getString("city", "");
        String state = userlocaldatabase.getString("state", "");
        String zipcode = userlocaldatabase.getString("zipcode", "");
        String phonenumber = userlocaldatabase.getString("phonenumber", "");
        String worknumber = userlocaldatabase.getString("worknumber", "");
        String cellnumber = userlocaldatabase.getString("cellnumber", "");
        String gender = userlocaldatabase.getString("gender", "");
        String dateofbirth = userlocaldatabase.getString("dateofbirth", "");
        String email = userlocaldatabase.getString("email", "");
        String primarynumber = userlocaldatabase.getString("primarynumber","");
        String imagepath = userlocaldatabase.getString("imagepath","");
        String password = userlocaldatabase.getString("password", "");
        String prepay = userlocaldatabase.getString("prepay", "");
        String fldBalance = userlocaldatabase.getString("fldBalance", "");
        String medcondition = userlocaldatabase.getString("medcondition", "");
        String medconditiontext = userlocaldatabase.getString("medconditiontext", "");
        String age = userlocaldatabase.getString("age", "");
        // passwordReset is the one string that defaults to "0" instead of "", the same value
        // UpdatePassword writes after a change.
        String passwordReset = userlocaldatabase.getString("passwordReset","0");

        return new User(id, devicetoken, clientID, firstname, lastname, address1, address2, city, state, zipcode, phonenumber, worknumber, cellnumber,
                gender, dateofbirth, email, primarynumber, imagepath, password, prepay, fldBalance, medcondition, medconditiontext, age, passwordReset);
    }

    public void storeUserDataShort(User user){
        SharedPreferences.Editor spEditor = userlocaldatabase.edit();

        // Only these six keys are written; stored full-profile values such as clientID keep their
        // old values.
        spEditor.putString("devicetoken",user.devicetoken);
        spEditor.putString("firstname",user.firstname);
        spEditor.putString("lastname",user.lastname);
        spEditor.putString("cellnumber",user.cellnumber);
        spEditor.putString("dateofbirth",user.dateofbirth);
        spEditor.putString("email",user.email);

        spEditor.commit();
    }

    //get the user info when you call it
    public User getUserInfoShort(){

        String devicetoken = userlocaldatabase.getString("devicetoken", "");
        String firstname = userlocaldatabase.getString("firstname", "");
        String lastname = userlocaldatabase.getString("lastname", "");
        String cellnumber = userlocaldatabase.getString("cellnumber", "");
        String dateofbirth = userlocaldatabase.getString("dateofbirth", "");
        String email = userlocaldatabase.getString("email", "");

        return new User(devicetoken, firstname, lastname, dateofbirth, email, cellnumber);
    }

    //store wheather the user logged in or out
    //true = logged in
    //false = logged out
    public void setUserLoggedIn(boolean loggedIn){
        SharedPreferences.Editor spEditor = userlocaldatabase.edit();
        spEditor.putBoolean("LoggedIn",loggedIn);
        spEditor.commit();
    }

    /**
     * Overwrites only the password key; UpdatePassword calls this after the server confirms a
     * change.
     */
    public void setPassword(String password){
        SharedPreferences.Editor spEditor = userlocaldatabase.edit();
        spEditor.putString("password",password);
        spEditor.commit();
    }

    public String getPassword(){
        return userlocaldatabase.getString("password","");
    }
    /**
     * Writes the passwordReset flag, for example "0" after a password change.
     */
    public void setPasswordreset(String passwordReset){
        SharedPreferences.Editor spEditor = userlocaldatabase.edit();
        spEditor.putString("passwordReset",passwordReset);
        spEditor.commit();
    }

    public void setDeviceToken(String deviceToken){
        SharedPreferences.Editor spEditor = userlocaldatabase.edit();
        spEditor.putString("deviceToken",deviceToken);
        spEditor.commit();
    }

    public String getDeviceToken(){
        return userlocaldatabase.getString("deviceToken","");
    }

    /**
     * The key is the enum constant's name, so the value is stored under "StorTypeRated", and
     * renaming the constant makes earlier values unreachable.
     */
    public void setIntWithType(StorType type, int value){
        SharedPreferences.Editor spEditor = userlocaldatabase.edit();
        spEditor.putInt(type.name(), value);
        spEditor.commit();
    }

    public int getIntWithType(StorType type){
        return userlocaldatabase.getInt(type.name(), 0);
    }


    public boolean isUserLoggedIn(){
        if(userlocaldatabase.getBoolean("LoggedIn",false))
            return true;
        return false;
    }

    enum StorType{
        StorTypeRated
    }

    public void clearUserData(){
        SharedPreferences.Editor spEditor = userlocaldatabase.edit();
        // clear removes every key, including LoggedIn, so isUserLoggedIn returns false afterwards;
        // apply updates memory at once and writes to disk in the background.
        spEditor.clear();
        spEditor.apply();
    }
}
