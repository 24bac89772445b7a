/*
 * Shows a member survey prompt with two buttons: start survey asks for confirmation and then opens
 * the survey URL in an external browser activity, while no thanks finishes the activity. onCreate
 * reads the "URL" and "offerID" intent extras, stores the URL in the static field through setUrl
 * and copies it into surveyUrl, which the confirm handler later parses. Back finishes the activity
 * and menu is swallowed; other keys go to the base class.
 */
package com.callenix.mobile.android.app.corp.offers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;

public class MemberSurveyActivity extends BaseActivity {

    /**
     * Static, so it is shared by all instances and replaced on every onCreate. The browser launch
     * reads the value this instance received at creation.
     */
    private static String url = null;

    private Button startSurveyBtn = null;
    private Button noThanksBtn = null;
    private String surveyUrl = null;
    String offerID = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_survey);
        this.getActionBar().setTitle("USAA Member Survey");

        clickTrail.logClicktrail("Member Survey", "Enterprise",
                false);

        this.startSurveyBtn = (Button) this.findViewById(R.id.btn_start_survey);
        this.noThanksBtn = (Button) this.findViewById(R.id.btn_no);

        // The static url is overwritten by every onCreate, so the instance copy in surveyUrl keeps
        // the value this activity was started with even if another instance later replaces the
        // static one.
        this.setUrl((String) this.getIntent().getSerializableExtra("URL"));
        this.surveyUrl = getUrl();
        this.offerID = (String) this.getIntent().getSerializableExtra("offerID");

        this.startSurveyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The first listener starts the browser activity; the second only cancels the
                // dialog and stays on this screen.
                DialogHelper.showGenericChoiceDialog(MemberSurveyActivity.this,
                        "Launching External Browser",
                        "You are now leaving the USAA app.  Do you want to continue?",
                        android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent i = new Intent(
                                BaseApplicationSession
                                        .getInstance(),
                                LaunchExternalBrowserActivity.class);
                        // A missing "URL" extra leaves surveyUrl null at this point.
                        i.setData(Uri.parse(MemberSurveyActivity.this.surveyUrl));
                        startActivity(i);
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

            }

        });

        this.noThanksBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MemberSurveyActivity.this.finish();
            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the key as handled; only keys other than back and menu take the
        // base class result.
        boolean retVal = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is consumed without action.
        } else {
            retVal = super.onKeyDown(keyCode, event);
        }
        return retVal;
    }

    public static String getUrl() {
        return url;
    }

    /**
     * Static setter, so calling it through this at onCreate still writes the value shared by all
     * instances.
     */
    public static void setUrl(String url) {
        MemberSurveyActivity.url = url;
    }

}
