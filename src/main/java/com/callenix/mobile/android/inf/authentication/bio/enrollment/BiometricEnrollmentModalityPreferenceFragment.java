/*
 * Dialog that lets the user choose face or voice as the default biometric modality. Pressing the
 * button reads the checked radio button, stores the choice in the enrollment coordinator, records
 * whether a choice was made, and dismisses the dialog in every case. Callers read
 * isPreferenceSelected after it closes to tell a real choice from an empty one.
 */
package com.callenix.mobile.android.inf.authentication.bio.enrollment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * This class handles the modality preference logic: the user picks either face or voice
 * as the default modality.
 */
public class BiometricEnrollmentModalityPreferenceFragment extends DialogFragment {
    private RadioGroup defaultModalityPreferenceRadioGroup;
    private Button biometricEnrollButton;
    /**
     * False until the button is pressed, and it stays false if it was pressed with neither option
     * checked.
     */
    private boolean isPreferenceSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_biometric_enrollment_prefs_modality, container);

        getDialog().setTitle(R.string.biometric_preferred_quick_login_label);

        defaultModalityPreferenceRadioGroup = (RadioGroup) view
                .findViewById(R.id.biometric_preferred_quick_login_radio_group);

        biometricEnrollButton = (Button) view
                .findViewById(R.id.biometric_preferred_quick_login_enroll_button);

        biometricEnrollButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // set the option selected
                int selectedPrefIndex = defaultModalityPreferenceRadioGroup.getCheckedRadioButtonId();
                if (R.id.biometric_preferred_quick_login_radio_face_btn == selectedPrefIndex) {
                    // Face preferred option selected.
                    Logger.d("Selected FACE");
                    BiometricEnrollmentCoordinator.getInstance().setDefaultModality(QuickLogonType.FACE);
                    setPreferenceSelected(true);
                } else if (R.id.biometric_preferred_quick_login_radio_voice_btn == selectedPrefIndex) {
                    // Voice preferred option selected.
                    Logger.d("Selected VOICE");
                    BiometricEnrollmentCoordinator.getInstance().setDefaultModality(QuickLogonType.VOICE);
                    setPreferenceSelected(true);
                } else {
                    // NEITHER of the options are selected. Show an error message
                    Logger.d("Unselected pref index: " + selectedPrefIndex + ", do nothing.");
                    setPreferenceSelected(false);
                    Toast.makeText(getActivity(), "Please select a biometric preference", Toast.LENGTH_SHORT).show();
                }
                
                // Dismisses even when nothing was chosen, so the toast appears after the dialog
                // closes and the caller must check isPreferenceSelected.
                dismiss();
            }
        });

        return view;
    }

    /**
     * @return - - boolean ,A Preference is selected or not.
     */
    public boolean isPreferenceSelected() {
        // Reflects only the last button press; it reads false before any press.
        return isPreferenceSelected;
    }

    /**
     * @param isPreferenceSelected - boolean ,The isPreferenceSelected to set
     */
    private void setPreferenceSelected(boolean isPreferenceSelected) {
        this.isPreferenceSelected = isPreferenceSelected;
    }
}
