/*
 * First booking step. It asks the server for the treatment types for the stored client ID, builds
 * an AlltreatmentObj from each element of the returned JSON array and lists their display names.
 * Tapping a row marks only that object as selected and tells the host through
 * OnTreatmenttypeSelection, if the host implements it. It then calls
 * MainActivity.gotoquestionsmain with that object's treatment name. A successful reply rebuilds
 * alltreatments, whose order matches the row positions.
 */
package com.galvavik.www.newlookskincenterllc;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.interfaces.GetCallBacktwostrings;
import com.galvavik.www.newlookskincenterllc.models.AlltreatmentObj;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * First booking step: the treatment types the server offers. The tapped one opens the
 * questionnaire through MainActivity.gotoquestionsmain, which records it and starts the answers afresh.
 */
public class TreatmenttypeF extends Fragment {

    /**
     * Optional host callback, which receives the treatment name of the tapped type.
     */
    public interface OnTreatmenttypeSelection {
        void onTreatmentdidselect(String treatmentname);
    }

    ListView treatmenttypeview;
    ArrayList<AlltreatmentObj> alltreatments = new ArrayList<>();
    private OnTreatmenttypeSelection listener;
    private AppUtility utility;

    public TreatmenttypeF() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null, and the tap then goes
        // only through gotoquestionsmain.
        if (context instanceof OnTreatmenttypeSelection) {
            listener = (OnTreatmenttypeSelection) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_treatmenttype, container, false);
        treatmenttypeview = view.findViewById(R.id.treatmenttype_listView);
        utility = new AppUtility(view.getContext());

        String clientID = new UserLocalStore(view.getContext()).getUserInfo().clientID;
        new ServerAppointmentRequest(getContext()).getTreatmenttypes(clientID, new GetCallBacktwostrings() {
            @Override
            public void done(String status, String message) {
                if ("ok".equals(status)) {
                    try {
                        // A fresh list, so row positions index the current reply only.
                        alltreatments = new ArrayList<>();
                        JSONArray data = new JSONArray(message);
                        for (int i = 0; i < data.length(); i++) {
                            alltreatments.add(new AlltreatmentObj(data.getJSONObject(i)));
                        }
                        showTreatmenttypes();
                    } catch (Exception ex) {
                        utility.showOkDialog(getResources().getString(R.string.text_general_error_message));
                    }
                } else if (message != null && !message.equals("")) {
                    utility.showOkDialog(message);
                } else {
                    utility.showOkDialog(getResources().getString(R.string.text_general_error_message));
                }
            }
        });
        return view;
    }

    private void showTreatmenttypes() {
        ArrayList<String> namestoshow = new ArrayList<>();
        for (AlltreatmentObj treatment : alltreatments) {
            // The rows show the display name, but the tap passes on getTreatment_name, a separate
            // field.
            namestoshow.add(treatment.getTreatment_display_name());
        }
        treatmenttypeview.setAdapter(new ArrayAdapter<>(getContext(), R.layout.simple_list_custom, namestoshow));
        treatmenttypeview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Every flag is cleared first, so exactly one object is marked selected after each
                // tap.
                for (AlltreatmentObj treatment : alltreatments) {
                    treatment.setSelected(false);
                }
                AlltreatmentObj selected = alltreatments.get(position);
                selected.setSelected(true);
                if (listener != null) {
                    listener.onTreatmentdidselect(selected.getTreatment_name());
                }
                ((MainActivity) getActivity()).gotoquestionsmain(null, selected.getTreatment_name(), null);
            }
        });
    }
}
