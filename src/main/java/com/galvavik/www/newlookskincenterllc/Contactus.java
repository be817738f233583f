/*
 * Contact screen with a location spinner, a call button and a directions button. Choosing one of
 * four spinner positions writes that location's address string into a text view. The call button
 * works only on devices with telephony: it shows the formatted phone number and can open the
 * dialer. Get directions reads the address from the text view and starts a navigation intent, so
 * directions always follow the last spinner selection.
 */
package com.galvavik.www.newlookskincenterllc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class Contactus extends Fragment implements AdapterView.OnItemSelectedListener
{
    private View contactView;
    private ArrayAdapter<CharSequence> adapter;
    private Spinner locationspinner;
    private TextView locationtextview;
    private Button callnow,getdirections;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        contactView = inflater.inflate(R.layout.fragment_contactus, container, false);
        initcontrol(contactView);
        return contactView;
    }

    /**
     * Finds the views and wires the two buttons and the spinner; it must run before the views are
     * used, which onCreateView ensures.
     */
    private void initcontrol(View theBigView)
    {
        locationspinner = theBigView.findViewById(R.id.locationspiner_incontactus);
        locationtextview = theBigView.findViewById(R.id.locationtextview_incontactus);
        getdirections = theBigView.findViewById(R.id.getdirections_incontactus);
        callnow = theBigView.findViewById(R.id.callbtn_incontactus);

        callnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                    // On devices without telephony the button does nothing.
                    if (isPhone())
                    {

                        // Removes whitespace, hyphens and parentheses so the number fits a tel:
                        // URI; for example "(555) 123-4567" becomes "5551234567". The dialog still
                        // shows the unformatted string.
                        final String pNumber = Contactus.this.getResources().getString(R.string.phone_number).replaceAll("[\\s\\-()]", "");

                        AlertDialog phoneNumber = new AlertDialog.Builder(Contactus.this.getContext()).create();
                        phoneNumber.setTitle(Contactus.this.getResources().getString(R.string.call_nlsc));
                        phoneNumber.setMessage(" "+Contactus.this.getResources().getString(R.string.phone_number));


                        phoneNumber.setButton(DialogInterface.BUTTON_NEUTRAL, "CALL", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.dismiss();
                                try
                                {
                                    // ACTION_DIAL only opens the dialer with the number filled in
                                    // and does not place the call. A failure to start it is only
                                    // logged.
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +pNumber.trim()));
                                    startActivity(callIntent);

                                }
                                catch (Exception e)
                                {
                                    Log.d("deb", "exception e: "+ e);
                                }
                            }
                        });

                        phoneNumber.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });

                        phoneNumber.show();

                    }




            }
        });
        getdirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The address is whatever onItemSelected last put in the text view; spaces become
                // '+' for the query.
                String tocall = getAddressgoogleready(locationtextview.getText().toString());
                Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" +tocall));
                try
                {
                    startActivity(navigation);
                }
                catch (Exception e)
                {
                    // Failures such as no navigation app are only logged.
                    Log.d("deb", "exception e: "+ e);
                }
            }
        });
        locationspinner.setOnItemSelectedListener(this);

    }
    /**
     * Positions 0 to 3 pick the four address strings; any other position leaves the text view
     * unchanged.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)
        switch (pos)
        {
            case 0:
                locationtextview.setText(this.getResources().getString(R.string.Glendale_Address));
                break;
            case 1:
                locationtextview.setText(this.getResources().getString(R.string.Encino_Address));
                break;
            case 2:
                locationtextview.setText(this.getResources().getString(R.string.Irvine_Address));
                break;
            case 3:
                locationtextview.setText(this.getResources().getString(R.string.Newportbeach_Address));
                break;
            default:
                break;
        }

    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Uses the presence of the telephony system feature to decide whether calling is offered.
     */
    private boolean isPhone()
    {
        PackageManager pm = getActivity().getPackageManager();
        return (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY));
    }
    /**
     * Replaces each space with '+' and leaves other characters as they are; "100 Main St" becomes
     * "100+Main+St".
     */
    private String getAddressgoogleready(String addresstogoogleready)
    {

        return addresstogoogleready.replace(" ", "+");

    }
}
