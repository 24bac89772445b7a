/*
 * Shows the money manager opt-in details screen with three controls. The yes button opens
 * OptinProgressActivity, the info icon shows a disclaimers dialog, and the no-thanks button closes
 * this screen. The screen sends no service requests itself, so processResponse is empty. The menu
 * key is swallowed, and up navigation adds an AutoLaunchScreen extra naming the opt-in screen.
 */
package com.callenix.mobile.android.app.corp.optin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

/**
 *This Activity shows all the details of opting in to the money manager.
 *
 */
public class OptinMoreDetailsActivity extends BaseServicesActivity implements IUSAANavigationDelegate {
    /**
     * Holds this activity so the inner click listeners can pass it to DialogHelper as the dialog
     * context; it is assigned in onCreate before any listener can run.
     */
    private Context context;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optin_more_details);
        getActionBar().setTitle("Enable USAA\u00ae Money Manager");

        context=this;
        Button yesButton=(Button)findViewById(R.id.yesbutton);
        ImageView infoButton=(ImageView)findViewById(R.id.infoButton);
        Button noThanks=(Button)findViewById(R.id.nothanks);
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
        	// Uses plain startActivity, not a start for a result, and does not finish, so this
        	// details screen stays beneath the progress screen.
        	Intent intent = new Intent(getApplicationContext(), OptinProgressActivity.class);
        	startActivity(intent);

            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
        	// The dialog's single Close button only dismisses the dialog and leaves this screen
        	// open.
        	DialogHelper.showAlertDialog(context, "Disclaimers", getResources().getString(R.string.optin_disclaimers), 0, "Close", new DialogInterface.OnClickListener() {
        	    @Override
        	    public void onClick(DialogInterface dialog, int which) {
        	        dialog.dismiss();
        	    }
        	});

            }
        });
        noThanks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
        	finish();
            }
        });
    }

    @Override
    public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the menu key so no options menu opens; every other key falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public Bundle getUpNavigationExtras(Bundle bundle) {
        // Writes into the bundle passed in and returns that same bundle rather than a new one.
        bundle.putString("AutoLaunchScreen", getString(R.string.opt_in));
        return bundle;
    }

}
