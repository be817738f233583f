/*
 * Home screen. It takes the user from MainActivity, or from UserLocalStore when the activity has
 * none, and greets them by first name. It asks the notifications request for the first page
 * without marking anything read and shows the unread count carried by the first row. The
 * notifications button pushes the Notification fragment onto the back stack; booking, contact and
 * sharing go through MainActivity. Every path casts the host to MainActivity.
 */
package com.galvavik.www.newlookskincenterllc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvavik.www.newlookskincenterllc.interfaces.GetCallBacktwostrings;
import com.galvavik.www.newlookskincenterllc.models.NotificationObj;
import com.galvavik.www.newlookskincenterllc.social.SocialAlertBuilder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Home screen: greets the client, shows the unread notification count and leads to booking,
 * notifications, contact and sharing.
 */
public class Welcome extends Fragment {

    private TextView welcometext, notificationcount;
    private Button notifications, book, contactus, share;
    private User userinfo;

    public Welcome() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);

        welcometext = view.findViewById(R.id.welcome_textview);
        notificationcount = view.findViewById(R.id.notificationcount_textview_welcome);
        notifications = view.findViewById(R.id.notifications_button_welcome);
        book = view.findViewById(R.id.book_button_welcome);
        contactus = view.findViewById(R.id.contactus_button_welcome);
        share = view.findViewById(R.id.share_button_welcome);

        // The activity's copy is preferred, and the stored user is the fallback.
        userinfo = ((MainActivity) getActivity()).getUserInfo();
        if (userinfo == null) {
            userinfo = new UserLocalStore(getContext()).getUserInfo();
        }
        // text_welcome is formatted with the first name as its argument.
        welcometext.setText(getResources().getString(R.string.text_welcome, userinfo.firstname));

        // Asynchronous: the count arrives later on the main thread, after the listeners below are
        // set.
        getUnreadCount();

        notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Notification notification = new Notification();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, notification, "Notification");
                // Kept on the back stack so Back returns here. The view is then rebuilt and the
                // count is fetched again, picking up reads made on the list.
                transaction.addToBackStack("Notification");
                transaction.commit();
            }
        });
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).gotoTreatmenttype();
            }
        });
        contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).gotoContactus();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog gets both the context and the hosting activity.
                new SocialAlertBuilder(getContext(), (MainActivity) getActivity()).show();
            }
        });

        return view;
    }

    /**
     * Asks without marking read (the list screen marks them); every row carries the same count.
     */
    private void getUnreadCount() {
        ((MainActivity) getActivity()).getServerAuthentication()
                .getNotifications(userinfo.clientID, "0", false, new GetCallBacktwostrings() {
            @Override
            public void done(String status, String data) {
                // Only the status text "200" updates the count. getView() is null when the view
                // was destroyed before the reply came, and the update is skipped then.
                if ("200".equals(status) && getView() != null) {
                    try {
                        JSONArray arry = new JSONArray(data);
                        String count = "0";
                        // An empty array shows "0". Otherwise the first row's count is used, since
                        // the start value "0" asks for the first page.
                        if (arry.length() > 0) {
                            count = new NotificationObj(arry.getJSONObject(0)).getUnreadcounts();
                        }
                        notificationcount.setText(count);
                    } catch (JSONException ex) {
                        // A missing data array arrives as the text "null" and fails to parse here,
                        // so the count keeps the text from the layout.
                        ex.printStackTrace();
                    }
                }
            }
        });
    }
}
