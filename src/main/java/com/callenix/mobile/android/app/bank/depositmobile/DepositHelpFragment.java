/*
 * Supplies the rear camera help layout as a dialog fragment with no behavior beyond inflation;
 * DepositHelpActivity shows it when the front-facing option is off.
 */
package com.callenix.mobile.android.app.bank.depositmobile;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// Help page for a rear camera capable device.
public class DepositHelpFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.deposit_help_layout, null);
        return v;
    }
}
