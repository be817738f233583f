/*
 * Loads the signed-in client's reward account once the view is built, then either fills in the
 * account panel or reveals the sign-up button when the server answers "none". The client ID read
 * from the local store is used by both the server request and the button, which passes it to the
 * host activity through OnSignupSelection. onAttach must have run before a click so that the
 * listener is set. Any other outcome ends in a dialog.
 */
package com.galvavik.www.newlookskincenterllc;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.interfaces.GetCallBacktwostrings;
import com.galvavik.www.newlookskincenterllc.models.RewardObj;

import org.json.JSONObject;

/**
 * The client's reward account from the server: level, points and what they are worth. A client
 * without an account gets a sign-up button, which tells the listener.
 */
public class MyRewardsFragment extends Fragment {

    private OnSignupSelection listener;
    private AppUtility utility;
    private String clientID;
    private LinearLayout accountHolder;
    private Button signupBtn;
    private TextView levelname, points, pointsmoney, percent, redeem, disclaimer;

    public MyRewardsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // OnSignupSelection, so every host of this fragment must implement it.
        listener = (OnSignupSelection) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_rewards, container, false);
        utility = new AppUtility(view.getContext());
        // Read once per view creation, and the same ID serves the rewards request and the sign-up
        // click.
        clientID = new UserLocalStore(getContext()).getUserInfo().clientID;

        accountHolder = view.findViewById(R.id.account_holder_myrewards);
        signupBtn = view.findViewById(R.id.signup_button_myrewards);
        levelname = view.findViewById(R.id.levelname_textview_myrewards);
        points = view.findViewById(R.id.points_textview_myrewards);
        pointsmoney = view.findViewById(R.id.pointsmoney_textview_myrewards);
        percent = view.findViewById(R.id.percent_textview_myrewards);
        redeem = view.findViewById(R.id.redeem_textview_myrewards);
        disclaimer = view.findViewById(R.id.disclaimer_textview_myrewards);

        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRewardsignupDIDSelect(clientID);
            }
        });

        // The request starts only after every view field above is found, because the reply handler
        // writes to those views.
        getRewards(view.getContext());
        return view;
    }

    private void getRewards(final Context context) {
        new ServerAppointmentRequest(context).getRewards(clientID, new GetCallBacktwostrings() {
            @Override
            public void done(String status, String data) {
                // A null status comes only when there was no reply at all. The cases are tried in
                // order: null, "ok", "none", then any other status, which shows the data text or,
                // when that is empty, the general message.
                if (status == null) {
                    utility.showOkDialog(context.getString(R.string.text_general_error_message));
                } else if (status.equals("ok")) {
                    try {
                        // A parse error from JSONObject or RewardObj lands in the catch below, so
                        // a bad reply gives the general error instead of a half-filled panel.
                        showRewards(new RewardObj(new JSONObject(data)));
                    } catch (Exception ex) {
                        Log.e("debug", "********* MyRewardsFragment: " + ex);
                        utility.showOkDialog(context.getString(R.string.text_general_error_message));
                    }
                } else if (status.equals("none")) {
                    // no reward account yet
                    signupBtn.setVisibility(View.VISIBLE);
                } else {
                    utility.showOkDialog(data.equals("") ? context.getString(R.string.text_general_error_message) : data);
                }
            }
        });
    }

    private void showRewards(RewardObj reward) {
        levelname.setText("Level: " + reward.getFldRewardLevelName());
        points.setText("Points: " + reward.getFldPoints());
        // The last three can be null (see RewardObj).
        pointsmoney.setText(reward.getFldPointsMoney() == null ? "" : "Your points are worth $" + reward.getFldPointsMoney());
        // Math.round drops the fraction to the nearest whole number, e.g. 42.6 becomes "43% of the
        // way to the next level".
        percent.setText(Math.round(reward.getFldPercentToReach()) + "% of the way to the next level");
        redeem.setText(reward.getFldRedeemText() == null ? "" : reward.getFldRedeemText());
        disclaimer.setText(reward.getFldRedeemDisclaimer() == null ? "" : reward.getFldRedeemDisclaimer());
        // Hiding the button covers one left visible from an earlier "none". The account holder is
        // shown only after all of its fields are set.
        signupBtn.setVisibility(View.GONE);
        accountHolder.setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by the host activity, which receives the client's ID when the sign-up button is
     * pressed.
     */
    public interface OnSignupSelection {
        void onRewardsignupDIDSelect(String rewardsuserinfo);
    }
}
