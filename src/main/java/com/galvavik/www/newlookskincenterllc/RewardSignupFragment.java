/*
 * Lists the reward programs the server offers this client and signs the client up to the one
 * tapped. The programs list and the rows shown in the ListView are built in the same loop, so a
 * row's position is also the index of its program. A successful sign-up replaces this screen with
 * MyRewardsFragment; otherwise a dialog shows the server's message.
 */
package com.galvavik.www.newlookskincenterllc;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.interfaces.GetCallBacktwostrings;
import com.galvavik.www.newlookskincenterllc.interfaces.GetStringCallBack;
import com.galvavik.www.newlookskincenterllc.models.RewardProgramObj;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The reward programs from the server. Picking one signs the client up, then the rewards screen
 * shows the new account.
 */
public class RewardSignupFragment extends Fragment {

    private AppUtility utility;
    private ServerAppointmentRequest server;
    private String clientID;
    private ListView programsListview;
    /**
     * Null until the programs reply is parsed. Rows exist only after the adapter is set, and that
     * happens after this list is filled.
     */
    private ArrayList<RewardProgramObj> programs;

    public RewardSignupFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reward_signup, container, false);
        utility = new AppUtility(view.getContext());
        server = new ServerAppointmentRequest(getContext());
        clientID = new UserLocalStore(getContext()).getUserInfo().clientID;
        programsListview = view.findViewById(R.id.programs_listview_rewardsignup);

        programsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped row, and rows match programs one to one, e.g. the third row
                // signs up to programs.get(2).
                signup(programs.get(i));
            }
        });

        getPrograms(view.getContext());
        return view;
    }

    private void getPrograms(final Context context) {
        server.getRewardprograms(clientID, new GetCallBacktwostrings() {
            @Override
            public void done(String status, String data) {
                // A failed request, a non-ok status and a parse failure all reach the general
                // error dialog at the end.
                if (status != null && status.equals("ok")) {
                    try {
                        // A fresh list on each load keeps rows and programs aligned.
                        programs = new ArrayList<>();
                        ArrayList<String> rows = new ArrayList<>();
                        JSONArray arry = new JSONArray(data);
                        for (int i = 0; i < arry.length(); i++) {
                            RewardProgramObj program = new RewardProgramObj(arry.getJSONObject(i));
                            programs.add(program);
                            // Each row has three lines: name, description and points needed, e.g.
                            // "Gold\nMonthly perks\n500 points to start".
                            rows.add(program.getFldName() + "\n" + program.getFldDescription() + "\n"
                                    + program.getFldPoints() + " points to start");
                        }
                        programsListview.setAdapter(new ArrayAdapter<>(context, R.layout.simple_list_custom, rows));
                        // Returning here skips the error dialog below. A parse failure reaches
                        // that dialog after the catch logs the exception.
                        return;
                    } catch (Exception ex) {
                        Log.e("debug", "********* RewardSignupFragment: " + ex);
                    }
                }
                utility.showOkDialog(context.getString(R.string.text_general_error_message));
            }
        });
    }

    private void signup(RewardProgramObj program) {
        server.rewardSignup(clientID, program.getFldID(), new GetStringCallBack() {
            @Override
            public void done(String value) {
                // Only the exact text "success" counts. A null or empty reply shows the general
                // message, and any other text is shown as it is.
                if (value != null && value.equals("success")) {
                    MyRewardsFragment myRewardsFragment = new MyRewardsFragment();
                    FragmentTransaction fragmenttransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmenttransaction.replace(R.id.fragment_container, myRewardsFragment, "myRewardsFragment");
                    // On the back stack, so pressing back from the new account returns to this
                    // list.
                    fragmenttransaction.addToBackStack("myRewardsFragment");
                    fragmenttransaction.commit();
                } else {
                    utility.showOkDialog(value == null || value.equals("") ? getString(R.string.text_general_error_message) : value);
                }
            }
        });
    }
}
