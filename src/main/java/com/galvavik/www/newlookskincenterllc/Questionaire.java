/*
 * Fetches the questions for the treatment type saved in MainActivity and shows them one at a time.
 * Each yes/no answer is recorded in the activity through Lastanswer and setTemporaryAnswers. A
 * question with waiver texts can open Waiverinput for the matching answer. The index, the question
 * list and hasWaiver survive while the fragment waits on the back stack, so onCreateView decides
 * on return whether to repeat the question, accept the waiver result or go on. Once the index
 * passes the end, finishQuestions moves to clinic selection, or, when a ticket ID is present,
 * confirms that ticket on the server.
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

import com.galvavik.www.newlookskincenterllc.helpers.AppUtility;
import com.galvavik.www.newlookskincenterllc.interfaces.GetCallBacktwostrings;
import com.galvavik.www.newlookskincenterllc.interfaces.GetStringCallBack;
import com.galvavik.www.newlookskincenterllc.models.GeneralObj;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Asks the treatment type's questions one at a time. Opened for booking it ends on the clinic
 * list; opened from history with a "fldTicketID" argument it sends the answers that confirm that
 * ticket and shows history again.
 */
public class Questionaire extends Fragment {

    TextView questionText;
    Button yesBtn, noBtn;
    ArrayList<GeneralObj> questions;
    /**
     * Position of the question on screen. answer raises it before opening the waiver or the next
     * question, so after the last answer it equals questions.size().
     */
    int index = 0;
    /**
     * Yes: the current question has waiver texts. Displayed: the waiver form was opened for it.
     * No: no waiver is pending.
     */
    HasWaiver hasWaiver = HasWaiver.No;
    String ticketID;
    private AppUtility utility;

    public Questionaire() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_questionaire, container, false);
        questionText = view.findViewById(R.id.question_textview);
        yesBtn = view.findViewById(R.id.questionyes_Btn);
        noBtn = view.findViewById(R.id.questionno_Btn);
        utility = new AppUtility(view.getContext());
        // The argument is present only when the screen was opened from history; a null ticketID
        // means the booking flow.
        if (getArguments() != null) {
            ticketID = getArguments().getString("fldTicketID");
        }

        // questions stays null until the server replies, so a first creation fetches them. A
        // creation on return from the back stack keeps the list and the index.
        if (questions == null) {
            getQuestions();
        } else if (hasWaiver == HasWaiver.Displayed && !((MainActivity) getActivity()).backfromwaiverform) {
            // back from the waiver form without its answer: the same question is asked again
            index--;
            hasWaiver = HasWaiver.Yes;
            questionText.setText(questions.get(index).getStr1());
        } else if (hasWaiver == HasWaiver.Displayed) {
            // back from the waiver form: its answer stands for this question's own
            hasWaiver = HasWaiver.No;
            // showQuestion records the waiver's answer and shows the question at the index that
            // was already raised.
            showQuestion();
        } else if (index < questions.size()) {
            questionText.setText(questions.get(index).getStr1());
        } else {
            // Every question was already answered, so instead of showing anything the fragment
            // pops the back stack.
            getFragmentManager().popBackStack();
        }
        // Listeners are set again on every creation because the buttons belong to the newly
        // inflated view.
        setListeners();
        return view;
    }

    private void getQuestions() {
        String treatmenttype = ((MainActivity) getActivity()).getAppointment().getAppointmentInfo(AppointmentsRequiredInfo.SelectedTreatmentType);
        new ServerAppointmentRequest(getContext()).getQuestions(treatmenttype, new GetCallBacktwostrings() {
            @Override
            public void done(String status, String message) {
                // Covers a null status as well as any status other than "ok".
                if (!"ok".equals(status)) {
                    utility.showOkDialog(getResources().getString(R.string.text_general_error_message));
                    return;
                }
                try {
                    ArrayList<GeneralObj> returned = new ArrayList<>();
                    JSONArray data = new JSONArray(message);
                    for (int i = 0; i < data.length(); i++) {
                        returned.add(new GeneralObj(data.getJSONObject(i)));
                    }
                    questions = returned;
                    ((MainActivity) getActivity()).saveAppointment(AppointmentsRequiredInfo.Lastanswer, null);
                    showQuestion();
                } catch (JSONException e) {
                    utility.showOkDialog(getResources().getString(R.string.text_general_error_message));
                }
            }
        });
    }

    /**
     * Records the answer to the previous question (before the first one there is none: that entry
     * is the one savefinalAnswer drops), then shows the question at index, or ends.
     */
    private void showQuestion() {
        MainActivity main = (MainActivity) getActivity();
        // This runs on every call, including the one that ends the list, so the last question's
        // answer is recorded before finishQuestions.
        main.setTemporaryAnswers(new Answers(main.getAppointment().getAppointmentInfo(AppointmentsRequiredInfo.Lastanswer), "", ""), false);
        if (index >= questions.size()) {
            finishQuestions();
            return;
        }
        GeneralObj question = questions.get(index);
        questionText.setText(question.getStr1());
        // A non-null str2 (the first waiver text) marks this question as one that can open the
        // waiver form.
        hasWaiver = question.getStr2() != null ? HasWaiver.Yes : HasWaiver.No;
    }

    private void setListeners() {
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
    }

    private void answer(boolean yes) {
        // Ignores taps that come before the questions arrive or after the last one was answered.
        if (questions == null || index >= questions.size()) {
            return;
        }
        GeneralObj question = questions.get(index);
        ((MainActivity) getActivity()).saveAppointment(AppointmentsRequiredInfo.Lastanswer, yes ? "Yes" : "No");
        index++;
        // bool1: a "Yes" answer needs the waiver, else a "No" one
        if (hasWaiver == HasWaiver.Yes && yes == question.getBool1()) {
            // Displayed tells onCreateView, on return, that this answer waits on the waiver form.
            // For example, with bool1 true a Yes tap opens the form, while a No tap goes straight
            // to the next question.
            hasWaiver = HasWaiver.Displayed;
            Bundle bundle = new Bundle();
            // The four waiver texts are passed to Waiverinput under "texts", in the order str2 to
            // str5.
            bundle.putStringArray("texts", new String[]{question.getStr2(), question.getStr3(), question.getStr4(), question.getStr5()});
            Waiverinput waiverinput = new Waiverinput();
            waiverinput.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, waiverinput, "Waiverinput");
            // The back stack entry makes leaving the waiver return to this same instance, whose
            // fields then steer onCreateView.
            transaction.addToBackStack("Waiverinput");
            transaction.commit();
        } else {
            showQuestion();
        }
    }

    private void finishQuestions() {
        final MainActivity main = (MainActivity) getActivity();
        // Runs before either branch, so the answers are final for both the clinic step and the
        // ticket confirmation.
        main.savefinalAnswer();
        if (ticketID == null) {
            SelectLocation selectLocation = new SelectLocation();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, selectLocation, "Select Location");
            transaction.addToBackStack("Select Location");
            transaction.commit();
            return;
        }
        String clientID = new UserLocalStore(getContext()).getUserInfo().clientID;
        // The answers held by the activity are sent as JSON with the ticket. Only the exact reply
        // "success" returns to history; any other non-empty text is shown as the error.
        new ServerAppointmentRequest(getContext()).confirmAppointment(clientID, ticketID, ConfirmAppointment.answersInJson(main.getAnswers()), new GetStringCallBack() {
            @Override
            public void done(String value) {
                if ("success".equals(value)) {
                    main.gotohistory();
                } else if (value == null || value.equals("")) {
                    utility.showOkDialog(getResources().getString(R.string.text_general_error_message));
                } else {
                    utility.showOkDialog(value);
                }
            }
        });
    }
}
