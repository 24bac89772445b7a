/*
 * Shows a seek bar dialog for a delay in milliseconds that starts from the decrypted value stored
 * under "DemoNetworkDelay" in the common shared preferences. The label follows the bar as it
 * moves, and the chosen progress goes to the preference's change listener only when the positive
 * button is pressed.
 */
package com.callenix.mobile.android.inf.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Preference for allowing developers to add a network delay value to simulate
 * slow network transactions
 * 
 */
public class SeekBarDialogPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener{

    /**
     * Both views are set in onCreateDialogView, so the listener callbacks and onClick rely on that
     * having run first.
     */
    private TextView seekBarValue;
    private SeekBar seekBar;
    
    public SeekBarDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.seekbar, null);
        seekBar = (SeekBar) v.findViewById(R.id.network_delay_seekbar);
        seekBarValue = (TextView) v.findViewById(R.id.seekbar_value);
        
        String defaultDelay = SharedPrefsHelper.retrieveStringSharedPref("DemoNetworkDelay");
        // A missing value becomes "0"; any stored value must parse as an int.
        if (TextUtils.isEmpty(defaultDelay)) {
            defaultDelay = "0";
        }
        seekBarValue.setText(defaultDelay + " ms");
        seekBar.setProgress(Integer.parseInt(defaultDelay));
        // The listener is attached after setProgress, and the label is already set by then.
        seekBar.setOnSeekBarChangeListener(this);
        
        return v;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekBarValue.setText(progress + " ms");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //nothing
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // Other buttons close the dialog without reporting a value.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            callChangeListener(seekBar.getProgress());
        }
    }
}
