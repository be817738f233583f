/*
 * Fetches the treatment areas for the appointment's selected treatment type and the stored user's
 * gender, and shows them as a multiple-choice list. Areas already chosen are pre-ticked by
 * matching areaID. Save collects the ticked rows in list order, hands them to MainActivity and
 * pops back to the previous screen. The treatments field links these steps: it stays null until
 * the reply arrives, and Save does nothing before then.
 */
package com.galvavik.www.newlookskincenterllc;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.interfaces.GetCallBacktwostrings;

import java.util.ArrayList;

/**
 * The treatment areas of the chosen type for the client's gender; several can be ticked, the
 * current choice comes ticked. Save stores the choice and goes back to the summary.
 */
public class TreatmentList extends Fragment {

    ListView areaview;
    Button saveBtn;
    /**
     * List row i is treatments.all.get(i), because the adapter is built from this list in the same
     * order. Checked positions therefore index it directly.
     */
    Treatments treatments;
    private AppUtility utility;

    public TreatmentList() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_treatment_list, container, false);
        areaview = view.findViewById(R.id.treatmentlist_listView);
        saveBtn = view.findViewById(R.id.treatmentlistsave_Btn);
        utility = new AppUtility(view.getContext());

        String treatmenttype = ((MainActivity) getActivity()).getAppointment().getAppointmentInfo(AppointmentsRequiredInfo.SelectedTreatmentType);
        String gender = new UserLocalStore(view.getContext()).getUserInfo().gender;
        new ServerAppointmentRequest(getContext()).getTreatmentareas(treatmenttype, gender, new GetCallBacktwostrings() {
            @Override
            public void done(String status, String message) {
                // Only "ok" is parsed, with message being the JSON array text. Any other status,
                // including null from a failed request, shows the general error.
                if ("ok".equals(status)) {
                    treatments = new Treatments(message);
                    showAreas();
                } else {
                    utility.showOkDialog(getResources().getString(R.string.text_general_error_message));
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the reply has arrived is ignored rather than saving an empty
                // choice.
                if (treatments == null) {
                    return;
                }
                ArrayList<Treatments.Treatment> selected = new ArrayList<>();
                // Positions never ticked read as false. For example, ticking rows 0 and 2 of three
                // gives a selection holding areas 0 and 2, in that order.
                SparseBooleanArray checked = areaview.getCheckedItemPositions();
                for (int i = 0; i < treatments.all.size(); i++) {
                    if (checked.get(i)) {
                        selected.add(treatments.all.get(i));
                    }
                }
                ((MainActivity) getActivity()).saveAppointmentSelectedTreatments(selected);
                // Returns to the screen that pushed this list.
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }

    private void showAreas() {
        ArrayList<String> names = new ArrayList<>();
        for (Treatments.Treatment treatment : treatments.all) {
            names.add(treatment.getAreaName());
        }
        areaview.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        ArrayList<Treatments.Treatment> current = ((MainActivity) getActivity()).getAppointment().getSelectedTreatments();
        // A null current means nothing has been chosen yet. A prior choice whose areaID is not in
        // this list is not ticked, so the next Save drops it.
        if (current != null) {
            for (int i = 0; i < treatments.all.size(); i++) {
                for (Treatments.Treatment chosen : current) {
                    if (chosen.areaID.equals(treatments.all.get(i).areaID)) {
                        areaview.setItemChecked(i, true);
                    }
                }
            }
        }
    }
}
