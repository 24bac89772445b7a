/*
 * Dialog shown when face or voice enrollment fails; it shows the message from the "displayMsg"
 * argument and offers retry or cancel. Retry starts retryActivity with request code 3, dismisses
 * the dialog and finishes the failing host activity. Cancel shows a toast, tells the quick logon
 * option listener to update its selection, and finishes the host. retryActivity is saved under
 * "retryActivity" so it survives recreation through the no-argument constructor.
 */
package com.callenix.mobile.android.inf.authentication.bio.enrollment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonSettingsCoordinator;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * This class handles when a problem occurs when attempting to enroll
 * a QLI, either face or voice.
 */
public class BiometricEnrollmentFailureFragment extends DialogFragment {
    /**
     * Activity class that retry launches; it comes from the constructor or is restored from saved
     * state.
     */
    private Class<? extends Activity> retryActivity;
    
    /**
     * Used when the framework recreates the dialog; retryActivity is then restored in onCreate.
     */
    public BiometricEnrollmentFailureFragment() {
    }
    
    public BiometricEnrollmentFailureFragment(Class<? extends Activity> retryActivity) {
        this.retryActivity = retryActivity;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value passed through the constructor takes priority over the saved one.
        if (savedInstanceState != null && retryActivity == null) {
            retryActivity = (Class<? extends Activity>) savedInstanceState.getSerializable("retryActivity");
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A Class object is Serializable, so it can be stored in the Bundle directly.
        outState.putSerializable("retryActivity", retryActivity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_biometric_enrollment_failure, container);
        
        getDialog().setTitle(R.string.biometric_enroll_customer_cancellation_label);

        TextView txtView = (TextView) view
                .findViewById(R.id.biometric_enroll_failure_txt);
        
        // Requires an arguments bundle; without one, getArguments returns null and this line
        // throws.
        txtView.setText(getArguments().getString("displayMsg"));
        
        Button retryButton = (Button) view
                .findViewById(R.id.biometric_enroll_retry_btn);
        
        retryButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // The retry activity is started before the dialog is dismissed and the failing
                // activity finished.
                Intent i = new Intent(BaseApplicationSession.getInstance(), retryActivity);
                startActivityForResult(i, 3);
                BiometricEnrollmentFailureFragment.this.getDialog().dismiss();
                //finish the given activity that failed
                getActivity().finish();
            }

        });
        
        Button cancelButton = (Button) view
                .findViewById(R.id.biometric_enroll_cancel_btn);
                
        cancelButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Logger.d("User has cancelled enrollment");
                
                // Alert User that enrolment is cancelled.
                Toast.makeText(getActivity(), R.string.biometric_enroll_customer_cancelled_alert,
                        Toast.LENGTH_SHORT).show();
                
                // QLI is not enabled because enrolment is not completed.
                QuickLogonSettingsCoordinator.getInstance().getOptionListener().onUpdateSelection();
                
                // end activity
                getActivity().finish();
            }
        });
        
        return view;
    }

}
