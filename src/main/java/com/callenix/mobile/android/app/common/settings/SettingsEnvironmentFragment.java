/*
 * Lets the user choose the app server environment from a spinner. A fixed entry applies as soon as
 * it is selected. The CIT, Lab and Other entries instead reveal an edit text: CIT and Lab text
 * gets a prefix string added in front, and Other text is used as typed. updateEnvironment saves
 * the result under "EnvironmentUrl", sets it as the session's mobile domain and tells the host
 * activity. onViewCreated maps the session's current domain back to a spinner entry and seeds
 * lastCIT, lastLab and lastOther, which onItemSelected puts back into the matching field.
 */
package com.callenix.mobile.android.app.common.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.help.utils.Utils;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

public class SettingsEnvironmentFragment extends Fragment implements AdapterView.OnItemSelectedListener, TextWatcher {

    private EditText labEditText;
    private EditText citEditText;
    private EditText otherEditText;
    private ArrayAdapter<String> adapter;
    private String[] environments;
    private String environment;
    private Spinner environmentSpinner;
    String lastOther = "https://", lastCIT, lastLab;
    /**
     * Assigned only in onAttach, and only when the host activity implements the interface.
     */
    SettingsUpdateDelegate delegate;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings_environment_fragment, null);
        environmentSpinner = (Spinner)v.findViewById(R.id.environment_spinner);
        environments = getResources().getStringArray(R.array.settings_app_server_environment);
        citEditText = (EditText)v.findViewById(R.id.cit_edittext);
        otherEditText = (EditText)v.findViewById(R.id.other_edittext);
        labEditText = (EditText)v.findViewById(R.id.lab_edittext);

        // All three fields stay hidden until onItemSelected shows the one for the chosen entry.
        citEditText.setVisibility(View.GONE);
        otherEditText.setVisibility(View.GONE);
        labEditText.setVisibility(View.GONE);

        otherEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other applies only on the keyboard's Done action, taking the whole text, rather
                // than on each keystroke.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    environment = v.getText().toString();
                    v.clearFocus();
                    dismissSoftKeyboard(v);

                    updateEnvironment();
                    lastOther = environment;

                    return true;
                }
                return false;
            }
        });

        citEditText.addTextChangedListener(this); // Handle text changes

        labEditText.addTextChangedListener(new TextWatcher() {

        	public void onTextChanged(CharSequence s, int start, int before, int count) {
        		// Lab applies by itself once the text differs from lastLab and has at least 4
        		// characters; for example, typing "ab12" sets the environment to the lab prefix
        		// plus "ab12". A fifth character applies the environment again.
        		if(!s.toString().equals(lastLab) && s.length() >= 4) {
        			environment = getString(R.string.env_lab_prefix) + s;
        			labEditText.clearFocus();
        			lastLab = s.toString();
        			dismissSoftKeyboard(labEditText);
                    updateEnvironment();
                    Logger.d("lastLab: " + lastLab);
        		}
        	}
        	@Override
        	public void afterTextChanged(Editable s) {
        	}

        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        	}
        });

        // Built here because onViewCreated looks up positions in it.
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.usaa_list_item_2, environments);

        environmentSpinner.setAdapter(adapter);
        environmentSpinner.setOnItemSelectedListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getActionBar().setTitle("Environment Settings") ;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The domain plus the optional target environment is rebuilt into one string, so it can be
        // matched against spinner labels or the CIT and Lab prefixes.
        environment = ApplicationSession.getInstance().getMobileDomain();

        if(ApplicationSession.getInstance().getTargetEnvironment() != null){
            environment += ApplicationSession.getInstance().getTargetEnvironment();
        }
        // This finds an exact match for fixed entries and gives -1 otherwise. A prefix match below
        // overrides it and keeps the remainder as the last custom value.
        int position = adapter.getPosition(environment);

            if(environment.startsWith(getString(R.string.env_cit_prefix))){
                position = adapter.getPosition(getString(R.string.settings_environment_cit));
                lastCIT = environment.substring(getString(R.string.env_cit_prefix).length());
            }
            if(environment.startsWith(getString(R.string.env_lab_prefix))){
                position = adapter.getPosition(getString(R.string.settings_environment_lab));
                lastLab = environment.substring(getString(R.string.env_lab_prefix).length());
            }
            // Any string that matches nothing is treated as Other, and the full value is kept in
            // lastOther.
            if(position == -1){
                position = adapter.getPosition(getString(R.string.settings_environment_other));
                lastOther = environment;
            }
        if(position != -1){
            // Selecting the entry lets onItemSelected show the matching field, filled with the
            // value seeded above.
            environmentSpinner.setSelection(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        if(activity instanceof SettingsUpdateDelegate){
            delegate = (SettingsUpdateDelegate)activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,  long id) {
        // Every field is hidden first, so that only the one for this entry ends up visible.
        environment = adapter.getItem(position);

        citEditText.setVisibility(View.GONE);
        otherEditText.setVisibility(View.GONE);
        labEditText.setVisibility(View.GONE);

        if (environment.equals(getString(R.string.settings_environment_cit))) {
            citEditText.setVisibility(View.VISIBLE);
            // setText fires the watcher, but the text equals lastCIT, so it does not reapply the
            // environment; the Lab field behaves the same way.
            citEditText.setText(lastCIT);
            citEditText.requestFocus();
        } else if (environment.equals(getString(R.string.settings_environment_other))) {
            otherEditText.setVisibility(View.VISIBLE);
            otherEditText.setText(lastOther);
            otherEditText.requestFocus();
        } else if(environment.equals(getString(R.string.settings_environment_lab))) {
        	labEditText.setVisibility(View.VISIBLE);
        	labEditText.setText(lastLab);
        	labEditText.requestFocus();
        } else {
            // Any other entry is a complete environment and is applied right away.
            updateEnvironment(); 
        }
    }

    @Override
    public void onNothingSelected (AdapterView<?> parent) {
    }

    /**
     * The host activity must implement SettingsUpdateDelegate, because getActivity() is cast to it
     * without a check.
     */
    public void updateEnvironment(){
    	
        // In non-market builds the dynamic grammar cache is cleared before the switch.
        if(!ApplicationSession.getInstance().isMarketBuild()) {
            Logger.i("Clearing dynamic grammar cache");
            Utils.clearDynamicGrammerCache();
        }

        SharedPrefsHelper.writeStringSharedPref("EnvironmentUrl", environment);
        ApplicationSession.getInstance().setMobileDomian(environment);
    	
        
        ((SettingsUpdateDelegate)getActivity()).onPreferenceUpdated();
    }

    
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // CIT applies when the text is exactly 3 characters and differs from lastCIT; for example,
        // "a1b" gives the CIT prefix plus "a1b". A fourth character does not apply it again.
        if(!s.toString().equals(lastCIT) && s.length() == 3) {
            environment = getString(R.string.env_cit_prefix) + s;
            citEditText.clearFocus();
            lastCIT = s.toString();
            dismissSoftKeyboard(citEditText);
            updateEnvironment();
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    private void dismissSoftKeyboard(TextView tv) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
    }

}
