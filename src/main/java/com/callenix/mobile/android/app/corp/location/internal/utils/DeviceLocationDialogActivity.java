/*
 * Shows a dialog-styled activity describing a device location problem, built from a title, a
 * message and a LocationError passed in the launching intent. For the five provider-disabled
 * errors it offers a Settings button, which opens the system location source settings, and a
 * Cancel button. For any other error it hides Settings and turns Cancel into a centered OK button.
 * Both buttons finish the activity, and the title and its divider are shown only when a non-empty
 * title is supplied.
 */
package com.callenix.mobile.android.app.corp.location.internal.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.location.LocationError;

public class DeviceLocationDialogActivity extends BaseActivity
{
    private String deviceLocationDialogTitle;
    private String deviceLocationMessage;
    private LocationError deviceLocationPromptType;
    private TextView dialogTitleView = null;
    private ImageView dialogTitleDividerImageView = null;
    private TextView dialogMessage = null;
    private Button cancelButton = null;
    private Button settingsButton = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        //  disable default header
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // The theme is set before super.onCreate and setContentView so that the inflated views
        // pick up the device-default dialog styling.
        int themeId = android.R.style.Theme_DeviceDefault_Dialog ;
        setTheme(themeId);
        
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_location_dialog);

        // These three extra keys are the contract with whoever starts this activity; the title may
        // be absent, and that case is handled at the end of onCreate.
        deviceLocationDialogTitle = getIntent().getStringExtra("DeviceLocationDialogTitle");
        deviceLocationMessage = getIntent().getStringExtra("DeviceLocationCustomMessage");
        deviceLocationPromptType = (LocationError)getIntent().getSerializableExtra("DeviceLocationErrorType");

        dialogTitleView = (TextView) findViewById(R.id.device_location_dialog_title);
        dialogTitleDividerImageView = (ImageView) findViewById(R.id.device_location_dialog_title_divider);
        dialogMessage = (TextView) findViewById(R.id.device_location_dialog_message);
        cancelButton = (Button) findViewById(R.id.device_location_dialog_cancel_button);
        settingsButton = (Button) findViewById(R.id.device_location_dialog_settings_button);

        settingsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog finishes right after launching settings, so pressing back from
                // settings does not return to it.
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                DeviceLocationDialogActivity.this.finish();
            }
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DeviceLocationDialogActivity.this.finish();
            }
        });

        // The provider-disabled errors keep both buttons because settings can change them. For
        // example, WIFI_DISABLED keeps Settings and Cancel, while any other value shows a single
        // OK button.
        switch(deviceLocationPromptType)
        {
            case GPS_DISABLED:
            case WIFI_DISABLED:
            case MULTIPLE_PROVIDERS_DISABLED:
            case ALL_PROVIDERS_DISABLED:
            case ALL_NON_FUSED_PROVIDERS_DISABLED:
                break;
            default:
            {
                settingsButton.setVisibility(View.GONE);
                cancelButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                // The OK label is the platform's android.R.string.ok, read through the application
                // session's resources.
                cancelButton.setText(BaseApplicationSession.getInstance().getResources().getString(android.R.string.ok));                
                break;
            }
        }
        
        dialogMessage.setText(deviceLocationMessage);
        
        // TextUtils.isEmpty treats null and "" alike, so a missing extra or an empty title leaves
        // the title view and divider untouched.
        if(!TextUtils.isEmpty(deviceLocationDialogTitle))
        {
            dialogTitleView.setText(deviceLocationDialogTitle);
            dialogTitleView.setVisibility(View.VISIBLE);
            dialogTitleDividerImageView.setVisibility(View.VISIBLE);
        }
    }
}
