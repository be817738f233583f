/*
 * Holds one client's profile as plain string fields that UserLocalStore reads and writes directly.
 * Three constructors fill it from different sources. One sets every field from stored values. One
 * takes the profile from a server JSON object plus the caller's device token, password and email.
 * One sets a short group of six sign-up fields and leaves the rest null.
 */
package com.galvavik.www.newlookskincenterllc;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    String id, gender, email,  returnedEmail, imagepath, prepay, fldBalance, medcondition, medconditiontext;
    String firstname, lastname, dateofbirth;
    String address1, address2, city, state, zipcode, phonenumber, worknumber, cellnumber, primarynumber;
    String clientID, devicetoken, password, passwordReset;

    String age;

    /**
     * Parameter order must match the call in UserLocalStore.getUserInfo; all 25 are strings, so a
     * swap still compiles.
     */
    public User(String id, String devicetoken, String clientID, String firstname, String lastname, String address1, String address2, String city,
                String state, String zipcode, String phonenumber, String worknumber, String cellnumber, String gender, String dateofbirth,
                String returnedEmail, String primarynumber, String imagepath, String password, String prepay, String fldBalance, String medcondition, String medconditiontext, String age, String passwordReset){
        this.id = id;
        this.devicetoken = devicetoken;
        this.clientID = clientID;
        this.firstname = firstname;
        this.lastname = lastname;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.zipcode = zipcode;
        this.phonenumber = phonenumber;
        this.worknumber = worknumber;
        this.cellnumber = cellnumber;
        this.gender = gender;
        this.dateofbirth = dateofbirth;
        // One value fills both email and returnedEmail here, while the JSON constructor can give
        // them different values.
        this.email = returnedEmail;
        this.returnedEmail = returnedEmail;
        this.primarynumber = primarynumber;
        this.imagepath = imagepath;
        this.password = password;
        this.prepay = prepay;
        this.fldBalance = fldBalance;
        this.medcondition = medcondition;
        this.medconditiontext = medconditiontext;
        this.age = age;
        this.passwordReset = passwordReset;

    }


    public void setPasswordReset(String passwordReset){
        this.passwordReset = passwordReset;
    }
    public User(JSONObject jsonObject,String devicetoken, String password, String email){
        this.devicetoken = devicetoken;
        this.password = password;
        // getString throws JSONException for a missing key, and the error is only logged. The
        // field for that key and every field after it stay null, but the object is still returned;
        // without "fldCity", for example, city and all later fields are null.
        try {
            id = jsonObject.getString("id");
            clientID = jsonObject.getString("fldClientID");
            firstname = jsonObject.getString("fldFirstName");
            lastname = jsonObject.getString("fldLastName");
            address1 = jsonObject.getString("fldAddress");
            address2 = jsonObject.getString("fldAddress2");
            city = jsonObject.getString("fldCity");
            state = jsonObject.getString("fldState");
            zipcode = jsonObject.getString("fldZIP");
            phonenumber = jsonObject.getString("fldHomePhone");
            worknumber = jsonObject.getString("fldWorkPhone");
            cellnumber = jsonObject.getString("fldCellPhone");
            gender = jsonObject.getString("fldSex");
            dateofbirth = jsonObject.getString("fldDOB");
            returnedEmail = jsonObject.getString("fldEMail");
            // email keeps the caller's value, and fldEMail goes only to returnedEmail;
            // UserLocalStore persists email.
            this.email = email;
            primarynumber = jsonObject.getString("fldPrimaryPhoneNumber");
            imagepath = jsonObject.getString("profilepic");
            // prepay is the only key treated as optional and defaults to "0" when absent.
            prepay = jsonObject.has("prepay")?jsonObject.getString("prepay"): "0";
            fldBalance = jsonObject.getString("fldBalance");
            medcondition = jsonObject.getString("medcondition");
            medconditiontext = jsonObject.getString("medconditiontext");
            age = jsonObject.getString("age");

            passwordReset= jsonObject.getString("passwordReset");
        } catch (JSONException e) {
            Log.d("debug", "JSONException in User: "+e);
        }
    }

    /**
     * These six fields match what storeUserDataShort writes and what getUserInfoShort reads back.
     */
    public User(String devicetoken, String firstname, String lastname, String dateofbirth, String email, String cellnumber){
        this.firstname = firstname;
        this.lastname = lastname;
        this.dateofbirth = dateofbirth;
        this.email = email;
        this.cellnumber = cellnumber;
        this.devicetoken = devicetoken;

    }

    public String getAge() {
        return this.age;
    }
}
