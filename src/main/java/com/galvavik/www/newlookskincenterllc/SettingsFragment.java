/*
 * Settings screen whose three buttons each hand navigation to MainActivity's goto methods. The
 * fragment keeps no state of its own, and every button casts the host, so it only works inside
 * MainActivity.
 */
package com.galvavik.www.newlookskincenterllc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

/**
 * The client's settings: change password, the legal pages and the clinic's contacts.
 */
public class SettingsFragment extends Fragment {

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        Button changepassword = view.findViewById(R.id.changepassword_button_settings);
        Button legal = view.findViewById(R.id.legal_button_settings);
        Button contactus = view.findViewById(R.id.contactus_button_settings);

        changepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false: a change the client chose, not a temporary password to replace
                ((MainActivity) getActivity()).gotosetpassword(false);
            }
        });
        legal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).gotoLegal();
            }
        });
        contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).gotoContactus();
            }
        });
        return view;
    }
}
