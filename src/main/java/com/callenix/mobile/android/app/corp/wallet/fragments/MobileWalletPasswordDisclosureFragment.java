/*
 * Shows a disclosure screen in front of password creation. Next swaps the create-password fragment
 * into the activity container as a back-stack transaction, so back returns here, and Cancel pops
 * the latest back-stack entry.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.callenix.mobile.android.usaa.R;

public class MobileWalletPasswordDisclosureFragment extends Fragment
{
    public static MobileWalletPasswordDisclosureFragment newInstance()
    {
        return new MobileWalletPasswordDisclosureFragment();
    }
    
    @Override
    public void onCreate(Bundle onSavedInstanceState)
    {
        super.onCreate(onSavedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        
        // Inflated with the container for its layout params but not attached, because the fragment
        // manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_password_disclosure, container, false);
        
        Button next = (Button) v.findViewById(R.id.disclosureNextBtn);
        next.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                // replace takes off whatever fragment is shown in activity_container, and
                // addToBackStack lets back undo the swap.
                getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace
                            (
                                    R.id.activity_container, 
                                    MobileWalletCreatePasswordFragment.newInstance(),
                                    MobileWalletCreatePasswordFragment.TAG
                            )
                            .addToBackStack(null)
                            .commit();
                
            }
        });
        
        
        Button cancel = (Button) v.findViewById(R.id.disclosureCancelBtn);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                // Undoes the most recent back-stack transaction; if the stack is empty, nothing is
                // popped.
                getActivity().getSupportFragmentManager().popBackStack();
                
            }
        });
        return v;
    }
    
    
}
