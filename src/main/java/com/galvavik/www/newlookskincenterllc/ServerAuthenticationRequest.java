/*
 * Sends form-encoded POST requests to the address in the server_url string followed by an endpoint
 * name, and turns each reply into a result for the calling screen. post does the network work on a
 * shared thread pool and hands the body back on the main looper. postForJson parses that body into
 * a JSONObject. Each public method picks an endpoint, passes its arguments as alternating
 * name/value strings and maps the reply's status and message fields onto its callback. A failed
 * connection, a reply other than 200, or a body that is not a JSON object reaches every callback
 * as null (or null, null), so callers check for null before reading fields.
 */
package com.galvavik.www.newlookskincenterllc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galvavik.www.newlookskincenterllc.interfaces.GetCallBacktwostrings;
import com.galvavik.www.newlookskincenterllc.interfaces.ValidatingCallBack;
import com.galvavik.www.newlookskincenterllc.managers.OnStringCompleteListener;
import com.galvavik.www.newlookskincenterllc.models.CallbackObj;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in, registration, password, date-of-birth and notification requests to the clinic's
 * server, whose address is the server_url string. Requests run off the main thread and callbacks
 * arrive on it; a request that fails reports null.
 */
public class ServerAuthenticationRequest {

    /**
     * Cached pool shared by every instance: it starts threads as needed and reuses idle ones, so
     * requests made at the same time run in parallel instead of queueing.
     */
    private static final ExecutorService requests = Executors.newCachedThreadPool();
    /**
     * Used only to read server_url when a request is built.
     */
    private Context context;

    public ServerAuthenticationRequest(Context context) {
        this.context = context;
    }

    /**
     * Posts the name/value pairs as a form to the endpoint and hands the reply body to the
     * listener on the main thread.
     */
    static void post(Context context, final String endpoint, final OnStringCompleteListener listener, final String... params) {
        // No separator is inserted, so server_url must end with one for an endpoint such as
        // "login" to become its own path segment.
        final String url = context.getString(R.string.server_url) + endpoint;
        // Handler bound to the main looper, so the listener always runs on the UI thread, even
        // after a failure, and callers can touch views directly.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        requests.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    StringBuilder form = new StringBuilder();
                    // params alternates names and values, and i + 1 < length drops a trailing
                    // unpaired name. For example, ("email", "a@b", "password") sends only
                    // email=a%40b. A null value is sent as an empty value.
                    for (int i = 0; i + 1 < params.length; i += 2) {
                        // Only the first pair gets no leading "&". Both sides are UTF-8
                        // URL-encoded, so a "&" or "=" inside a value cannot split or merge pairs.
                        form.append(i == 0 ? "" : "&").append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                                .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // A connect or read timeout throws into the catch below, and the listener then
                    // receives a failure.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    // Requesting output makes HttpURLConnection send a POST instead of its default
                    // GET.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    // Any status other than 200 leaves body null, so an error page with a body
                    // still counts as a failure.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        // Bytes are collected in 8 KB chunks and decoded only once the stream
                        // ends, so a multi-byte UTF-8 character split across two chunks still
                        // decodes intact.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            bytes.write(buffer, 0, n);
                        }
                        in.close();
                        body = bytes.toString("UTF-8");
                    }
                    connection.disconnect();
                } catch (Exception ex) {
                    // Any exception, whether a malformed URL, an I/O error or a timeout, is logged
                    // and leaves body null.
                    Log.e("debug", "********* request " + endpoint + " failed: " + ex);
                }
                final String reply = body;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is true exactly when a 200 body was read. An empty 200 body
                        // therefore counts as success and arrives as "".
                        listener.onComplete(reply != null, reply);
                    }
                });
            }
        });
    }

    /**
     * Posts the pairs and hands the reply over as a JSON object, null when the request failed or
     * the reply is not JSON.
     */
    static void postForJson(Context context, String endpoint, final JsonReply reply, String... params) {
        post(context, endpoint, new OnStringCompleteListener() {
            @Override
            public void onComplete(boolean result, String response) {
                JSONObject obj = null;
                if (result) {
                    try {
                        // An empty body, or valid JSON that is not an object (such as an array),
                        // also throws here and is reported as null.
                        obj = new JSONObject(response);
                    } catch (JSONException e) {
                        Log.e("debug", "********* not a JSON reply: " + response);
                    }
                }
                reply.done(obj);
            }
        }, params);
    }

    /**
     * Receives the parsed reply on the main thread, or null on any failure.
     */
    interface JsonReply {
        void done(JSONObject reply);
    }

    /**
     * "success" when the server reports it, else the server's message; null when the request
     * failed.
     */
    static String successOrMessage(JSONObject reply) {
        if (reply == null) {
            return null;
        }
        // optString returns "" for a missing key. For example, {"status":"success"} gives
        // "success", {"status":"fail","message":"Too short"} gives "Too short", and a reply with
        // neither field gives "".
        return "success".equals(reply.optString("status")) ? "success" : reply.optString("message");
    }

    /**
     * Status Yes carries the User made from the server's record; NO and Locked carry the server's
     * message.
     */
    public void authenticateuser(final String email, final String password, final String devicetoken, final GetUserCallback callback) {
        postForJson(context, "login", new JsonReply() {
            @Override
            public void done(JSONObject reply) {
                if (reply == null) {
                    callback.done(null);
                    return;
                }
                // A missing status reads as "" and falls through to the NO branch.
                String status = reply.optString("status");
                String message = reply.optString("message");
                // The comparison is case-sensitive, and a "Yes" without a user object is also
                // reported as NO. The typed password and email are passed to User alongside the
                // server's record.
                if (status.equals("Yes") && reply.optJSONObject("user") != null) {
                    User user = new User(reply.optJSONObject("user"), devicetoken, password, email);
                    callback.done(new CallbackObj(user, CallbackObj.CallbackObjTypes.CallbackObjTypesYes, message));
                } else if (status.equals("Locked")) {
                    callback.done(new CallbackObj(null, CallbackObj.CallbackObjTypes.CallbackObjTypesLocked, message));
                } else {
                    callback.done(new CallbackObj(null, CallbackObj.CallbackObjTypes.CallbackObjTypesNO, message));
                }
            }
        }, "email", email, "password", password, "devicetoken", devicetoken);
    }

    /**
     * Looks the client up by name and date of birth. The user is the server's record for "Yes",
     * and what was typed otherwise.
     */
    public void verifyclient(final String firstname, final String lastname, final String dob, final String email, final String phone,
                             final String devicetoken, final DoesUserExist callback) {
        postForJson(context, "verifyclient", new JsonReply() {
            @Override
            public void done(JSONObject reply) {
                if (reply == null) {
                    callback.clientfound(null);
                } else if (reply.optString("status").equals("blocked")) {
                    callback.clientfound(new UserExist(true, reply.optString("message")));
                } else {
                    String pass = reply.optString("pass");
                    // The server's record is used only when pass is exactly "Yes" and a user
                    // object is present; it is given an empty password. Otherwise the User is
                    // built from the typed fields.
                    User user = pass.equals("Yes") && reply.optJSONObject("user") != null
                            ? new User(reply.optJSONObject("user"), devicetoken, "", email)
                            : new User(devicetoken, firstname, lastname, dob, email, phone);
                    // optJSONArray returns null when clientlist is absent. Status, pass, user and
                    // list go together, and the caller branches on them.
                    callback.clientfound(new UserExist(reply.optString("status"), pass, user, reply.optJSONArray("clientlist")));
                }
            }
        }, "firstname", firstname, "lastname", lastname, "dob", dob, "email", email, "phone", phone, "devicetoken", devicetoken);
    }

    public void resetPassword(String email, final ValidatingCallBack callback) {
        postForJson(context, "resetpassword", new JsonReply() {
            @Override
            public void done(JSONObject reply) {
                // Only the message is reported and the status is dropped. A reply without a
                // message arrives as "".
                callback.result(reply == null ? null : reply.optString("message"));
            }
        }, "email", email);
    }

    public void updatePassword(String clientID, String password, final ValidatingCallBack callback) {
        postForJson(context, "updatepassword", new JsonReply() {
            @Override
            public void done(JSONObject reply) {
                // "success" on success, otherwise the server's message, "" when there is none, or
                // null on failure.
                callback.result(successOrMessage(reply));
            }
        }, "clientID", clientID, "password", password);
    }

    public void updateDOB(String clientID, String dob, final GetCallBacktwostrings callback) {
        postForJson(context, "updatedob", new JsonReply() {
            @Override
            public void done(JSONObject reply) {
                if (reply == null) {
                    callback.done(null, null);
                } else {
                    // Status and message are passed as sent, and each is "" when missing.
                    callback.done(reply.optString("status"), reply.optString("message"));
                }
            }
        }, "clientID", clientID, "dob", dob);
    }

    /**
     * Reports "ok", "error", or the server's block message.
     */
    public void createNewClient(String firstname, String lastname, String cell, String address1, String address2, String city,
                                String state, String zip, String dob, String sex, String primaryphone, String email,
                                String password, String passvalue, final ValidatingCallBack callback) {
        postForJson(context, "createclient", new JsonReply() {
            @Override
            public void done(JSONObject reply) {
                if (reply == null) {
                    callback.result(null);
                } else {
                    String status = reply.optString("status");
                    // "ok" and "error" are passed through as they are. Any other status is
                    // replaced by the server's message, which may be "".
                    callback.result(status.equals("ok") || status.equals("error") ? status : reply.optString("message"));
                }
            }
        }, "firstname", firstname, "lastname", lastname, "cell", cell, "address1", address1, "address2", address2,
                "city", city, "state", state, "zip", zip, "dob", dob, "sex", sex, "primaryphone", primaryphone,
                "email", email, "password", password, "passvalue", passvalue);
    }

    /**
     * Reports the status ("200" when listed) and the JSON array text of the notifications. With
     * markread, the server marks them read once listed.
     */
    public void getNotifications(String clientID, String start, boolean markread, final GetCallBacktwostrings callback) {
        postForJson(context, "notifications", new JsonReply() {
            @Override
            public void done(JSONObject reply) {
                if (reply == null) {
                    callback.done(null, null);
                } else {
                    // When data is missing, String.valueOf turns the null array into the text
                    // "null", not null. The status still arrives with it.
                    callback.done(reply.optString("status"), String.valueOf(reply.optJSONArray("data")));
                }
            }
        }, "clientID", clientID, "start", start, "markread", String.valueOf(markread));
    }
}
