/*
 * Shows a two-step question: first a text entry with a Continue button, then Yes and No buttons
 * under a second heading. The "texts" argument array supplies the first heading, the second
 * heading, the message shown on No, and a minimum age. A Yes, or an entry at or above that age,
 * becomes an Answers object handed to MainActivity, and the fragment then pops itself off the back
 * stack. A No shows a dialog whose OK calls MainActivity.removeAllFragments.
 */
package com.galvavik.www.newlookskincenterllc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class Waiverinput extends Fragment {

    TextView toptitle;
    EditText medicineInputs;
    Button continueBtn, yesbtn, nobtn;
    String topwaivertext;
    String alertmessege;
    /**
     * Null when no arguments were given or the fourth string is null, and then the age check is
     * skipped.
     */
    private String minimum_age;

    public Waiverinput() {
        // Required empty public constructor
    }

    /**
     * Holds the entry from the first step; saveandcontinue reads it on both save paths.
     */
    String medicineInputtext = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_waiverinput, container, false);

        toptitle = v.findViewById(R.id.waiverinputtop_textview);
        medicineInputs = v.findViewById(R.id.medicineinput_edittext);
        continueBtn = v.findViewById(R.id.continuewaiverinput_button);
        yesbtn = v.findViewById(R.id.waiveryes_button);
        nobtn = v.findViewById(R.id.waiverno_button);

        Bundle bundle = getArguments();
        if(bundle != null){
            // Index 3 is read unconditionally, so the array must hold at least four entries.
            String[] textarray = bundle.getStringArray("texts");
            toptitle.setText(textarray[0]);
            topwaivertext = textarray[1];
            alertmessege = textarray[2];
            minimum_age = textarray[3];
        }

        // Each new view starts on the entry step.
        medicineInputs.setEnabled(true);
        medicineInputs.setVisibility(View.VISIBLE);

        continueBtn.setEnabled(true);
        continueBtn.setVisibility(View.VISIBLE);

        yesbtn.setEnabled(false);
        yesbtn.setVisibility(View.GONE);
        nobtn.setEnabled(false);
        nobtn.setVisibility(View.GONE);

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                medicineInputtext = medicineInputs.getText().toString();

                // With no minimum age, any entry moves on to Yes/No, even an empty one.
                if (minimum_age == null) {
                    setyesnovisible();
                } else {
                    try {
                        // Both values are parsed as integers. With a minimum of "18", an entry of
                        // "20" shows the age dialog and saves on OK without asking Yes/No, while
                        // "16" moves on to Yes/No.
                        if (Integer.parseInt(medicineInputtext) >= Integer.parseInt(minimum_age)) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                            alertDialogBuilder.setTitle("");
                            alertDialogBuilder.setMessage(getResources().getString(R.string.error_age_higher_than_agelimit));
                            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    saveandcontinue("Yes");
                                }
                            });
                            alertDialogBuilder.show();
                        } else {
                            setyesnovisible();
                        }
                    } catch (Exception e) {
                        // A non-numeric entry or minimum is only logged, so the screen stays on
                        // the entry step and no message is shown.
                        Log.e("debug", "***************** ERROR Waiverinput try to make int");
                    }
                }
            }
        });

        return v;
    }

    private void setyesnovisible() {
        toptitle.setText(this.topwaivertext);

        medicineInputs.setEnabled(false);
        medicineInputs.setVisibility(View.GONE);

        continueBtn.setEnabled(false);
        continueBtn.setVisibility(View.GONE);

        yesbtn.setEnabled(true);
        yesbtn.setVisibility(View.VISIBLE);
        nobtn.setEnabled(true);
        nobtn.setVisibility(View.VISIBLE);

        // Listeners are attached only when this step is reached; before that the buttons are
        // hidden and disabled.
        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveandcontinue("Yes");
            }
        });

        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle("");
                alertDialogBuilder.setMessage(alertmessege);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity)(getActivity())).removeAllFragments();
                    }
                });
                alertDialogBuilder.show();
            }
        });
    }

    private void saveandcontinue(String typeofanswer){
        // The first argument is always "Yes"; only the entry text and the passed answer vary.
        Answers answers = new Answers("Yes", medicineInputtext, typeofanswer);
        ((MainActivity)getActivity()).setTemporaryAnswers(answers, true);
        // The cast above needs MainActivity as host, and popping returns to the screen that opened
        // this fragment.
        getFragmentManager().popBackStack();
    }

}
