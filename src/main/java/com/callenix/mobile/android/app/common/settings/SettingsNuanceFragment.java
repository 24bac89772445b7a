/*
 * Lets a developer pick a server environment from a fixed string array and applies the choice at
 * once. The selection is written to shared preferences and set on ApplicationSession. The hosting
 * activity is then told through SettingsUpdateDelegate, and the connection is reinitialised.
 * onCreateView builds the adapter, and onViewCreated preselects the environment currently held by
 * the session.
 */
package com.callenix.mobile.android.app.common.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.callenix.mobile.android.app.common.help.utils.NinaConnectionUtils;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.usaa.R;

public class SettingsNuanceFragment extends Fragment  {
    private Spinner environmentSpinner;
    private ArrayAdapter<String>  adapter;
    private String environment;
    private String[] environments;
    /**
     * Spinners also report their first selection after layout, so this listener runs when the
     * screen opens, not only on user choice, and rewrites the stored value.
     */
    private AdapterView.OnItemSelectedListener environmentListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                long id) {
            // The value comes from the adapter, so it is always one of the entries of the
            // environments array.
            environment=adapter.getItem(pos);
            updateEnvironment();
        }
        

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            
        }
        
    };
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_nuance_setting, null);
        environmentSpinner= (Spinner)v.findViewById(R.id.nuanceEnvironments);
        environments=getResources().getStringArray(R.array.nuanceEnvironments);
        adapter= new ArrayAdapter<String>(getActivity(), R.layout.spinner_list_item,
                environments);
        environmentSpinner.setAdapter(adapter);
        environmentSpinner.setOnItemSelectedListener(environmentListener);
        return v;
    }
    
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getActionBar().setTitle("Nuance Environment Settings");
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fields across configuration changes, but onCreateView
        // still rebuilds the spinner and adapter each time.
        setRetainInstance(true);
    }
    
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        environment=ApplicationSession.getInstance().getMobileNuanceIP();
        // If the session value is not in the array, getPosition returns -1. The spinner then stays
        // on item 0, and that item is what the listener reports and saves.
        int position= adapter.getPosition(environment);
            if(position!=-1){
                environmentSpinner.setSelection(position);
            }
    }
    
    /**
     * The host activity must implement SettingsUpdateDelegate or the cast throws. The connection
     * is reinitialised last, after the new value is stored in both places.
     */
    public void updateEnvironment() {
        SharedPrefsHelper.writeStringSharedPref("NuanceURL", environment);
        ApplicationSession.getInstance().setMobileNuanceIP(environment);
        ((SettingsUpdateDelegate) this.getActivity()).onPreferenceUpdated();
        NinaConnectionUtils.initalizeNuanceConnection();
    }
}
