/*
 * Wraps each clinic endpoint in one method that turns its arguments into alternating name/value
 * pairs and posts them through ServerAuthenticationRequest. List endpoints read the data array of
 * an "ok" reply into model objects, and single-record ones read a data object. Simple actions
 * reduce the reply to a success string or a message, and the rest hand the status and data text
 * back through statusAndData. booknow and apiGetPrepayMessage instead pass on the raw response
 * text. The context given at construction is the only state, and every request uses it.
 */
package com.galvavik.www.newlookskincenterllc;

import android.content.Context;

import com.galvavik.www.newlookskincenterllc.interfaces.GetAvailabletimesCallback;
import com.galvavik.www.newlookskincenterllc.interfaces.GetCallBacktwostrings;
import com.galvavik.www.newlookskincenterllc.interfaces.GetNurseCallback;
import com.galvavik.www.newlookskincenterllc.interfaces.GetStringCallBack;
import com.galvavik.www.newlookskincenterllc.interfaces.GethistorytreatmentCallback;
import com.galvavik.www.newlookskincenterllc.interfaces.GettickettocancelCallback;
import com.galvavik.www.newlookskincenterllc.interfaces.PaymentprofileCallback;
import com.galvavik.www.newlookskincenterllc.interfaces.PaymentprofiledefaultCallback;
import com.galvavik.www.newlookskincenterllc.managers.OnStringCompleteListener;
import com.galvavik.www.newlookskincenterllc.models.CreditInfo;
import com.galvavik.www.newlookskincenterllc.models.Nurse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Booking, history, card and rewards requests to the clinic's server. Like
 * ServerAuthenticationRequest, callbacks arrive on the main thread, with null when the request
 * failed or the server found nothing; where the caller checks for "blocked", the server's status
 * and message come along.
 */
public class ServerAppointmentRequest {

    private Context context;

    public ServerAppointmentRequest(Context context) {
        this.context = context;
    }

    /**
     * params must alternate name and value, e.g. "clientID", id, "ticketid", t. reply receives the
     * reply parsed as a JSONObject.
     */
    private void post(String endpoint, ServerAuthenticationRequest.JsonReply reply, String... params) {
        ServerAuthenticationRequest.postForJson(context, endpoint, reply, params);
    }

    /**
     * optString gives an empty string when the key is absent, so null here means only that there
     * was no reply.
     */
    private static String status(JSONObject reply) {
        return reply == null ? null : reply.optString("status");
    }

    private static String message(JSONObject reply) {
        return reply == null ? null : reply.optString("message");
    }

    /**
     * The data array of an "ok" reply, else null.
     */
    private static JSONArray okData(JSONObject reply) {
        // A reply whose status is not "ok", or whose data is missing or not an array, gives null.
        return reply != null && reply.optString("status").equals("ok") ? reply.optJSONArray("data") : null;
    }

    /**
     * Shared by the card list and the default card, so both build Paymentprofile in the same field
     * order. A missing field becomes an empty string.
     */
    private static Paymentprofile card(JSONObject o) {
        return new Paymentprofile(o.optString("clientId"), o.optString("profileId"), o.optString("paymentProfileId"),
                o.optString("cardNum"), o.optString("cardExp"), o.optString("defaultCard"),
                o.optString("firstName"), o.optString("lastName"));
    }

    /**
     * A null card adds no parameters, so join leaves the base list unchanged. Otherwise ten
     * name/value pairs are appended.
     */
    private static String[] cardParams(CreditInfo card) {
        if (card == null) {
            return new String[0];
        }
        return new String[]{"cardfirstname", card.getFirstnameCredit(), "cardlastname", card.getLastnameCredit(),
                "cardnumber", card.getNumberCredit(), "cardcvv", card.getSecurityNumberCredit(),
                "cardmonth", card.getExpirationMonthCredit(), "cardyear", card.getExpirationYearCredit(),
                "cardaddress", card.getAddressCredit(), "cardcity", card.getCityCredit(),
                "cardstate", card.getStateCredit(), "cardzip", card.getZipCredit()};
    }

    private static String[] join(String[] first, String[] second) {
        // Base entries come first, e.g. addCard's two entries plus the twenty card entries make
        // 22, starting with clientID.
        String[] all = new String[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    /**
     * Reports the status and the text of the reply's data ("ok" when found).
     */
    private ServerAuthenticationRequest.JsonReply statusAndData(final GetCallBacktwostrings callback) {
        return new ServerAuthenticationRequest.JsonReply() {
            @Override
            public void done(JSONObject reply) {
                if (reply == null) {
                    callback.done(null, null);
                } else {
                    // opt returns null only when data is absent, and then the message text is
                    // passed instead. An array or object is passed as its JSON text, which callers
                    // parse again.
                    Object data = reply.opt("data");
                    callback.done(reply.optString("status"), data == null ? reply.optString("message") : data.toString());
                }
            }
        };
    }

    private ServerAuthenticationRequest.JsonReply successOrMessage(final GetStringCallBack callback) {
        return new ServerAuthenticationRequest.JsonReply() {
            @Override
            public void done(JSONObject reply) {
                // ServerAuthenticationRequest.successOrMessage reduces the reply to one string, so
                // every action endpoint here reports in the same way.
                callback.done(ServerAuthenticationRequest.successOrMessage(reply));
            }
        };
    }

    public void getTreatmenttypes(String clientID, GetCallBacktwostrings callback) {
        post("treatmenttypes", statusAndData(callback), "clientID", clientID);
    }

    public void getQuestions(String treatmenttype, GetCallBacktwostrings callback) {
        post("questions", statusAndData(callback), "treatmenttype", treatmenttype);
    }

    /**
     * The data text comes back unparsed; the caller builds its own objects from it.
     */
    public void getTreatmentareas(String treatmenttype, String gender, GetCallBacktwostrings callback) {
        post("areas", statusAndData(callback), "treatmenttype", treatmenttype, "gender", gender);
    }

    /**
     * The first nurse is the "no preference" entry (employee ID "-1"). Every entry carries the
     * server's out-of-area text and, when the date had to move, its message and the new date.
     */
    public void getNurseslist(String treatmenttype, String location, String date, String shift, String treatmentids,
                              String gender, String clientID, final GetNurseCallback callback) {
        // An empty array is reported like a failure, with a null list, but the reply's status and
        // message still go to the caller.
        post("nurses", new ServerAuthenticationRequest.JsonReply() {
            @Override
            public void done(JSONObject reply) {
                JSONArray data = okData(reply);
                if (data == null || data.length() == 0) {
                    callback.done(null, status(reply), message(reply));
                    return;
                }
                ArrayList<Nurse> nurses = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.optJSONObject(i);
                    Nurse nurse = new Nurse();
                    nurse.setCategory(o.optString("Category"));
                    nurse.setEmployeeFirstName(o.optString("employeeFirstName"));
                    nurse.setEmployeeLastName(o.optString("employeeLastName"));
                    nurse.setEmployeeID(o.optString("employeeID"));
                    nurse.setEmployeeNameToDisplay(o.optString("employeeNameToDisplay"));
                    nurse.setAvailabeDate(o.optString("availabeDate"));
                    nurse.setDatetoshow(o.optString("datetoshow"));
                    nurse.setBlocked_text(o.optString("blocked_text"));
                    nurse.setBlocked_areas(o.optString("blocked_areas"));
                    // isNull covers both a missing key and JSON null, so in either case nmessage
                    // stays null and callers can test it with a null check. The other fields
                    // become empty strings when absent.
                    nurse.setNmessage(o.isNull("nmessage") ? null : o.optString("nmessage"));
                    nurses.add(nurse);
                }
                callback.done(nurses, status(reply), message(reply));
            }
        }, "treatmenttype", treatmenttype, "location", location, "date", date, "shift", shift,
                "treatmentids", treatmentids, "gender", gender, "clientID", clientID);
    }

    /**
     * A loop above 2 marks the earliest free times found after the requested date.
     */
    public void getTimelist(String treatmenttype, String ip, String clientID, String id, String nurseid, String treatmentids,
                            String date, String shift, String location, final GetAvailabletimesCallback callback) {
        // Empty and failed replies are handled as for nurses, but only null is reported, with no
        // status or message.
        post("times", new ServerAuthenticationRequest.JsonReply() {
            @Override
            public void done(JSONObject reply) {
                JSONArray data = okData(reply);
                if (data == null || data.length() == 0) {
                    callback.done(null);
                    return;
                }
                ArrayList<AvailableTime> times = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.optJSONObject(i);
                    AvailableTime time = new AvailableTime();
                    time.setTimeTime(o.optString("timeTime"));
                    time.setTimeLocation(o.optString("timeLocation"));
                    time.setTimeDate(o.optString("timeDate"));
                    time.setTimeNurseID(o.optString("timeNurseID"));
                    time.setAmountRequired(o.optString("amountRequired"));
                    time.setCardRequired(o.optString("cardRequired"));
                    time.setTouchUp(o.optString("touchUp"));
                    time.setTimeLenght(o.optString("timeLenght"));
                    time.setDateToDisplay(o.optString("dateToDisplay"));
                    time.setReasonQuired(o.optString("reasonQuired"));
                    time.setAmounttoshow(o.optString("amounttoshow"));
                    // optInt gives 0 when loop is absent or not a number, which is below the
                    // threshold of 2 in the method's comment.
                    time.setLoop(o.optInt("loop"));
                    times.add(time);
                }
                callback.done(times);
            }
        }, "treatmenttype", treatmenttype, "ip", ip, "clientID", clientID, "id", id, "nurseid", nurseid,
                "treatmentids", treatmentids, "date", date, "shift", shift, "location", location);
    }

    public void getdefaultCreditcard(String clientID, final PaymentprofiledefaultCallback callback) {
        post("defaultcard", new ServerAuthenticationRequest.JsonReply() {
            @Override
            public void done(JSONObject reply) {
                // Same rule as okData, but for one data object: any reply that is not an ok reply
                // with an object gives a null card, still sent with the status and message.
                JSONObject data = reply != null && reply.optString("status").equals("ok") ? reply.optJSONObject("data") : null;
                callback.done(data == null ? null : card(data), status(reply), message(reply));
            }
        }, "clientID", clientID);
    }

    /**
     * Reports the server's reply text, a JSON object with status and message.
     */
    public void booknow(String treatmenttype, String clientID, String id, String gender, String ip, String nurseid,
                        String treatmentids, String date, String shift, String time, String location, String touchup,
                        String preferrednurse, String amountrequired, String answers, CreditInfo card,
                        final GetStringCallBack callback) {
        // Uses the plain post with OnStringCompleteListener, so the caller gets the unparsed
        // response text and the result flag is not passed on.
        ServerAuthenticationRequest.post(context, "booknow", new OnStringCompleteListener() {
            @Override
            public void onComplete(boolean result, String response) {
                callback.done(response);
            }
        }, join(new String[]{"treatmenttype", treatmenttype, "clientID", clientID, "id", id, "gender", gender, "ip", ip,
                "nurseid", nurseid, "treatmentids", treatmentids, "date", date, "shift", shift, "time", time,
                "location", location, "touchup", touchup, "preferrednurse", preferrednurse,
                "amountrequired", amountrequired, "answers", answers}, cardParams(card)));
    }

    public void apiGetPrepayMessage(String treatmenttype, String ip, String clientID, String id, String nurseid, String treatmentids,
                                    String date, String shift, String location, OnStringCompleteListener listener) {
        // The caller's listener is handed over directly, so it receives the result flag and the
        // raw text itself.
        ServerAuthenticationRequest.post(context, "prepaymessage", listener, "treatmenttype", treatmenttype, "ip", ip,
                "clientID", clientID, "id", id, "nurseid", nurseid, "treatmentids", treatmentids, "date", date,
                "shift", shift, "location", location);
    }

    public void addCard(String clientID, CreditInfo card, GetStringCallBack callback) {
        // Card fields follow clientID; with a null card only clientID is sent.
        post("addcard", successOrMessage(callback), join(new String[]{"clientID", clientID}, cardParams(card)));
    }

    public void getCreditcards(String clientID, final PaymentprofileCallback callback) {
        post("cards", new ServerAuthenticationRequest.JsonReply() {
            @Override
            public void done(JSONObject reply) {
                JSONArray data = okData(reply);
                // Stays null both for a failed request and for an empty list, so callers see no
                // cards either way.
                ArrayList<Paymentprofile> cards = null;
                if (data != null && data.length() > 0) {
                    cards = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        cards.add(card(data.optJSONObject(i)));
                    }
                }
                callback.done(cards, status(reply), message(reply));
            }
        }, "clientID", clientID);
    }

    public void deleteCard(String clientID, String paymentprofileid, GetStringCallBack callback) {
        post("deletecard", successOrMessage(callback), "clientID", clientID, "paymentprofileid", paymentprofileid);
    }

    public void makeCarddefault(String clientID, String paymentprofileid, GetStringCallBack callback) {
        post("makedefault", successOrMessage(callback), "clientID", clientID, "paymentprofileid", paymentprofileid);
    }

    public void getTreatmenthistory(String clientID, final GethistorytreatmentCallback callback) {
        post("history", new ServerAuthenticationRequest.JsonReply() {
            @Override
            public void done(JSONObject reply) {
                JSONArray data = okData(reply);
                ArrayList<Historytreatment> history = null;
                // Unlike the card list, an ok reply with an empty array gives an empty list, so
                // null here means only a failed or non-ok reply.
                if (data != null) {
                    history = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.optJSONObject(i);
                        history.add(new Historytreatment(o.optString("fldEmployeeID"), o.optString("fldEndTime"),
                                o.optString("fldStartDate"), o.optString("fldStartTime"), o.optString("fldTicketID"),
                                o.optString("fldTicketStatus"), o.optString("length"), o.optString("location"),
                                o.optString("price"), o.optString("treatmentType"), o.optString("formattedDate"),
                                o.optString("confirmed")));
                    }
                }
                callback.done(history, status(reply), message(reply));
            }
        }, "clientID", clientID);
    }

    public void getTicketinfo(String clientID, String ticketid, final GettickettocancelCallback callback) {
        post("ticketinfo", new ServerAuthenticationRequest.JsonReply() {
            @Override
            public void done(JSONObject reply) {
                // Same single-object rule as the default card: anything but an ok reply with a
                // data object gives a null ticket.
                JSONObject o = reply != null && reply.optString("status").equals("ok") ? reply.optJSONObject("data") : null;
                Tickettocancel ticket = o == null ? null : new Tickettocancel(o.optString("areas"), o.optString("fldClientID"),
                        o.optString("fldEmployeeID"), o.optString("fldEndTime"), o.optString("fldStartDate"),
                        o.optString("fldStartTime"), o.optString("fldTicketID"), o.optString("fldTicketStatus"),
                        o.optString("length"), o.optString("location"), o.optString("paytocancel"), o.optString("price"),
                        o.optString("servisesSelected"), o.optString("treatmentType"), o.optString("formattedDate"));
                callback.done(ticket, status(reply), message(reply));
            }
        }, "clientID", clientID, "ticketid", ticketid);
    }

    public void cancelTicket(String clientID, String ticketid, GetStringCallBack callback) {
        post("cancelticket", successOrMessage(callback), "clientID", clientID, "ticketid", ticketid);
    }

    /**
     * Sends the answers that confirm a booked ticket.
     */
    public void confirmAppointment(String clientID, String ticketid, String answers, GetStringCallBack callback) {
        // answers is sent as given; Questionaire passes the JSON built by
        // ConfirmAppointment.answersInJson.
        post("confirmticket", successOrMessage(callback), "clientID", clientID, "ticketid", ticketid, "answers", answers);
    }

    /**
     * MyRewardsFragment parses this data text as one JSON object, while the program list below is
     * parsed as an array by RewardSignupFragment.
     */
    public void getRewards(String clientID, GetCallBacktwostrings callback) {
        post("rewards", statusAndData(callback), "clientID", clientID);
    }

    public void getRewardprograms(String clientID, GetCallBacktwostrings callback) {
        post("rewardprograms", statusAndData(callback), "clientID", clientID);
    }

    public void rewardSignup(String clientID, String programid, GetStringCallBack callback) {
        // RewardSignupFragment treats anything but the exact "success" string as text to show.
        post("rewardsignup", successOrMessage(callback), "clientID", clientID, "programid", programid);
    }
}
