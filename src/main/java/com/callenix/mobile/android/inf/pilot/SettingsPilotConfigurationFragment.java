/*
 * Debug screen for pilot configuration that lets a tester force a pilot reload from the service
 * while logged on, show the pilot list held in memory, and check whether a typed pilot name is in
 * that list. All three actions go through the PilotConfigurationManager singleton, and the view
 * fields are set in onCreateView before any click handler can read them.
 */
package com.callenix.mobile.android.inf.pilot;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * Fragment Utility controller to debug the pilot configuration from a debug
 * screen. Capabilities include forcing the table to load while logged on, 
 * verify it is loaded, and test it for membership.
 */
public class SettingsPilotConfigurationFragment extends PreferenceFragment
{   
    /**
     * These three views stay null until onCreateView runs and are shared by the anonymous
     * listeners below.
     */
    EditText pilotSearchText = null;
    TextView pilotListData = null;
    TextView searchResultsText = null;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        Logger.v("Pilot Configurations Test Page [{}]", this.getActivity());
    }

    @Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
        // The attach flag is false because the fragment returns the view and the framework adds it
        // to the container.
        final View v = inflater.inflate(R.layout.fragment_settings_pilot_config, container, false );

        Button reloadPilotButton = (Button)v.findViewById(R.id.pilotReloadButton);
        Button loadStoredPilotButton = (Button)v.findViewById(R.id.loadPilotButton);
        pilotSearchText = (EditText)v.findViewById(R.id.pilotSearchText);
        pilotSearchText.setHint(getString(R.string.debug_test_pilot_hint));
        pilotSearchText.setMaxLines(1);
        searchResultsText = (TextView)v.findViewById(R.id.pilotDataLabelSearch);
        final Button pilotSearchButton = (Button)v.findViewById(R.id.pilotSearchButton);
        pilotListData = (TextView)v.findViewById(R.id.pilotListData);
        
        pilotSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                // Only the IME Done action is handled here; it reuses the search button's click
                // path, so both routes run the same search, while other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //Perform search on click of IME Done
                    pilotSearchButton.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        //Click Handler for Forced Refresh of pilot Table Cache
        reloadPilotButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // A reload is attempted only while the logged-on UI is shown; otherwise a toast
                // reports that nothing was reloaded.
                if( AuthenticationManager.getInstance().shouldShowLoggedOnUI() )
                {
                    //Check for updates
                    PilotConfigurationManager.getInstance().checkForUpdatesForce();
                    // The forced check resets the call flag and sends the request asynchronously,
                    // and onResponse updates the stored list later, so this text may show the list
                    // held before that response arrives.
                    pilotListData.setText(PilotConfigurationManager.getInstance().getPilotsAsString());
                    Toast.makeText(getActivity().getApplicationContext(),
                            getString(R.string.debug_pilot_table_reloaded_msg), Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(getActivity().getApplicationContext(),
                            getString(R.string.debug_pilot_table_not_reloaded_msg), Toast.LENGTH_LONG).show();
                }
            }            
        });
        loadStoredPilotButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                //Use the PilotConfigurationManager to get the list stored in Singleton in memory
                String pilotString = PilotConfigurationManager.getInstance().getPilotsAsString();
                // The pilot string is the comma-joined list, for example "a,b" for pilots a and b,
                // and it is empty when no pilots are held, so this check covers a missing list.
                if( StringFunctions.isNullOrEmpty(pilotString) )
                {
                    pilotListData.setText(getString(R.string.debug_pilot_stored_empty_msg));
                }
                else{
                    pilotListData.setText(pilotString);
                }
            }
        });
        pilotSearchButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                String pilotString = pilotSearchText.getText().toString();
                // The checks run in order: empty input first, then a missing or empty pilot list,
                // and only then a membership lookup, so the lookup never runs on an empty set.
                if( StringFunctions.isNullOrEmpty(pilotString) )
                {
                    searchResultsText.setText(getString(R.string.debug_pilot_search_null_result));
                    Logger.v("SettingsPilot the search is null or empty");
                }
                else if (PilotConfigurationManager.getInstance().getPilots() == null
                        || PilotConfigurationManager.getInstance().getPilots().length <= 0)
                {
                    searchResultsText.setText(getString(R.string.debug_pilot_table_empty_search_result));
                    Logger.v("SettingsPilot cant search on an empty set, try loading the pilot table");
                }
                else if( PilotConfigurationManager.getInstance().isInPilot(pilotString) )
                {
                    // The pilot name is placed into the format string taken from the resources.
                    searchResultsText.setText(String.format(getString(R.string.debug_pilot_search_success), pilotString));
                    Logger.v("SettingsPilot the pilots list contains that value");
                }
                else
                {
                    searchResultsText.setText(String.format(getString(R.string.debug_pilot_search_fail), pilotString));
                    Logger.v("SettingsPilot User is not enrolled in '"+pilotString+"' pilot");
                }                
            }
        });

        return v;
	}


}
