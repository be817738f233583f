/*
 * Shows the signed-in user's notifications as a list. When the view is created, the fragment reads
 * the stored user, asks the host activity's server-authentication object for that client's
 * notifications, and logs a page-view analytics event. A reply with status "200" has its JSON
 * array body parsed into NotificationObj items. Those items go to the inner adapter, which draws
 * each row with its message, its date and a highlight when unread. The host activity must be
 * MainActivity, because the fragment casts to it to send the request.
 */
package com.galvavik.www.newlookskincenterllc;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvavik.www.newlookskincenterllc.interfaces.GetCallBacktwostrings;
import com.galvavik.www.newlookskincenterllc.models.NotificationObj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ArrayAdapter adapter;
    private User userinfo;
    private List<String> messages;
    private UserLocalStore userLocalStore;
    private String mParam1;
    private String mParam2;
    private ListView notificationLV;
    private View notview;
    private List<NotificationObj> notifications;

    private FirebaseAnalytics mFirebaseAnalytics;


    public Notification() {
    }

    /**
     * The two strings travel in the arguments bundle rather than fields, so onCreate can read them
     * back after the framework recreates the fragment.
     */
    public static Notification newInstance(String param1, String param2) {
        Notification fragment = new Notification();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the no-arg constructor is used directly, in which case both
        // fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_notification, container, false);
        // Must be set before initcontrol, which reads the user from it.
        userLocalStore = new UserLocalStore(getContext());
        notview = view;
        initcontrol(view);
        return view;
    }

    /**
     * Order matters here: userinfo supplies the clientID for the request, and notificationLV must
     * exist before the reply's callback sets its adapter.
     */
    private void initcontrol(View view) {
        userinfo = userLocalStore.getUserInfo();

        notificationLV = view.findViewById(R.id.listview_notifications_notification);
        getNotificationCounts();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "page_loaded");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Notification_Page");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "page");
        mFirebaseAnalytics.logEvent("Notification_Page", bundle);

    }

    /**
     * The cast throws ClassCastException if the fragment is hosted by any activity other than
     * MainActivity.
     */
    private void getNotificationCounts() {

        ((MainActivity) getActivity()).getServerAuthentication()
                .getNotifications(userinfo.clientID, "0", true, new GetCallBacktwostrings() {
            @Override
            public void done(String returnedString, String returnedData) {
                if (!isAdded()) return; // the screen was left before the reply

                // Any other status leaves the list as it was, and the body is ignored.
                if (returnedString.equals("200")) {

                    try {
                        // New lists are built on each reply, so a later reply replaces the rows
                        // instead of appending to them.
                        notifications = new ArrayList<NotificationObj>();
                        messages = new ArrayList<String>();
                        JSONArray arry = new JSONArray(returnedData);
                        for (int i = 0; i < arry.length(); i++) {
                            // getString returns the JSON text of each element, which is then
                            // reparsed as an object.
                            JSONObject item = new JSONObject(arry.getString(i));
                            NotificationObj notification = new NotificationObj(item);
                            notifications.add(notification);
                            messages.add(notification.getMessage());
                        }
                        // The adapter is set only after the whole array parses, so one malformed
                        // item leaves the list showing nothing new.
                        adapter = new NoticicationAdapter(getContext(), notifications);
                        notificationLV.setAdapter(adapter);

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Non-static inner class, so getView can use the enclosing fragment's getResources().
     */
    public class NoticicationAdapter extends ArrayAdapter<NotificationObj> {

        private Context mContext;
        private List<NotificationObj> notificationList = new ArrayList<>();

        public NoticicationAdapter(@NonNull Context context, @NonNull List<NotificationObj> list) {
            // Layout id 0 is passed because getView inflates its own row layout.
            super(context, 0, list);

            mContext = context;
            notificationList = list;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused as is, and only a missing one is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.notification_row, parent, false);

            }

            // Position indexes the same list handed to super, so it lines up with getCount.
            NotificationObj currentNotification = notificationList.get(position);

            TextView messasgeTxtView = convertView.findViewById(R.id.textview_notification_row);
            TextView dateTxtView = convertView.findViewById(R.id.textview_date_notification_row);

            // Unread notifications are highlighted
            convertView.setBackgroundColor(getResources().getColor(R.color.white));
            // The white reset just above matters because a recycled row may still carry the
            // highlight from an earlier unread item.
            if (currentNotification.getUnread()) {
                convertView.setBackgroundColor(getResources().getColor(R.color.soft_primary));
            }


            messasgeTxtView.setText(currentNotification.getMessage());
            dateTxtView.setText(currentNotification.getDate());

            return convertView;
        }
    }

}
