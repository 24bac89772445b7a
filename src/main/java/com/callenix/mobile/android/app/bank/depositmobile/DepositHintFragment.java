/*
 * Inflates the deposit hint layout and nothing more; DepositHelpActivity shows it whenever the
 * "ShowHints" extra is present.
 */
package com.callenix.mobile.android.app.bank.depositmobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DepositHintFragment extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.deposit_hint_layout, null);
        return v;
    }
}
