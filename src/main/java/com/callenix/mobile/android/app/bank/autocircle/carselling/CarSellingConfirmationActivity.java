/*
 * Shows the submission-complete screen, built according to the "FlowType" intent extra.
 * "UsedFindFlow" hides the cancel button and shows a disclaimer passed in the intent.
 * "ReviewDetails" reads the vehicle map held statically in CarSellingConstants and shows its first
 * image, year, make and model, mileage, price, and a bulleted list of next steps. The flow type is
 * kept in a field so that onClick and onKeyDown can decide where Done and Back lead: a plain
 * finish in the find flow, or the sell-a-vehicle screen in the review flow.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.CarSellingConstants;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.PriceFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Submission Complete screen
 */
public class CarSellingConfirmationActivity extends CarSellingBaseActivity implements View.OnClickListener
{

    /**
     * Stays null when the intent has no "FlowType", and then Done and Back do no flow-specific
     * work.
     */
    private String flowType = null;
    private Context mContext;

    private Button btnCarSellingNextStep = null;
    private Button btnCarSellingCancelSave = null;
    private Button btnCarSellingWithoutSave = null;
    private TextView txtCarSellingSubmissionContent = null;

    private TextView txtCarSellingSubmissionMakeYear = null;
    private TextView txtCarSellingSubmissionMiles = null;
    private TextView txtCarSellingSubmissionPrice = null;
    private ImageView imgCarSellingSubmission = null;
    private LinearLayout carSellingMessageLinear = null;
    private RelativeLayout subLinear = null;
    private View submissionDivider = null;
    private HashMap<String, Object> selectedVehicleData = null;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(R.string.car_selling_submission_confirmation_title);
        setContentView(R.layout.car_selling_submission_confirmation_screen);
        clickTrail.logSpotlightInfo("auto_circle_fsbo", "Confirmation", "Bank", "");

        imgCarSellingSubmission = (ImageView) findViewById(R.id.imgCarSellingSubmission);

        btnCarSellingNextStep = (Button) findViewById(R.id.btnCarSellingNextStep);
        btnCarSellingNextStep.setText("Done");
        btnCarSellingNextStep.setTextColor(Color.WHITE);
        btnCarSellingNextStep.setEnabled(true);
        btnCarSellingNextStep.setOnClickListener(this);

        btnCarSellingCancelSave = (Button) findViewById(R.id.btnCarSellingCancelNoSave);
        btnCarSellingWithoutSave = (Button) findViewById(R.id.btnCarSellingSubmitWithoutSave);
        // The submit-without-save button is hidden in every flow on this screen.
        btnCarSellingWithoutSave.setVisibility(View.GONE);

        txtCarSellingSubmissionContent = (TextView) findViewById(R.id.txtCarSellingSubmissionContent);

        // Kept as the Context handed to the CarSellingConstants navigation helper from the click
        // and key handlers.
        mContext = this;
        // Without a "FlowType" extra, only the Done button is set up, and the rest of the layout
        // keeps its defaults.
        if (getIntent().getStringExtra("FlowType") != null)
        {
            flowType = getIntent().getStringExtra("FlowType");
            if ("UsedFindFlow".equals(flowType)) // landed here from Used Car Find Flow
            {
                btnCarSellingCancelSave.setVisibility(View.GONE);
                carSellingMessageLinear = (LinearLayout) findViewById(R.id.carSellingMessageLinear);
                carSellingMessageLinear.setVisibility(View.VISIBLE);
                txtCarSellingSubmissionContent.setText(getIntent().getStringExtra("DisclaimerMessage"));
                txtCarSellingSubmissionContent.setTextColor(getResources().getColor(R.color.black_text));
            }
            else if ("ReviewDetails".equals(flowType)) // landed here from Review Flow
            {
                // This static map is shared with earlier screens and must already hold "images",
                // "year", "make", "model", "mileage" and "price" before this screen opens.
                selectedVehicleData = CarSellingConstants.vehicleInformationOptionsData;
                ArrayList<String> imageIDs = (ArrayList<String>) selectedVehicleData.get("images");
                // Only the first image ID is used, so the "images" list must not be empty. The ID
                // is turned into a URL through the saved URL map.
                String imageUrl = CarSellingConstants.savedImageUrls.get(imageIDs.get(0));
                if (!StringFunctions.isNullOrEmpty(imageUrl))
                {
                    ImageService imageTask = new ImageService(imgCarSellingSubmission, "http:" + imageUrl);
                    imageTask.execute();
                }
                subLinear = (RelativeLayout) findViewById(R.id.subLinear);
                submissionDivider = findViewById(R.id.submissionDivider);
                txtCarSellingSubmissionMakeYear = (TextView) findViewById(R.id.txtCarSellingSubmissionMakeYear);
                txtCarSellingSubmissionMiles = (TextView) findViewById(R.id.txtCarSellingSubmissionMiles);
                txtCarSellingSubmissionPrice = (TextView) findViewById(R.id.txtCarSellingSubmissionPrice);
                btnCarSellingCancelSave.setText("Shop For a Vehicle");
                btnCarSellingCancelSave.setTextColor(Color.WHITE);
                btnCarSellingCancelSave.setOnClickListener(this);

                subLinear.setVisibility(View.VISIBLE);
                submissionDivider.setVisibility(View.VISIBLE);
                // The values are joined as objects, so a missing key shows up as the text "null".
                txtCarSellingSubmissionMakeYear.setText(selectedVehicleData.get("year") + " "
                        + selectedVehicleData.get("make") + " "
                        + selectedVehicleData.get("model"));

                // Mileage is stored as a string and parsed to an int before grouping. For example,
                // "45000" becomes "45,000", shown as "45,000 miles". Text that isn't numeric
                // throws NumberFormatException.
                DecimalFormat integerFormat = new DecimalFormat("#,###,###");
                String milesValue = integerFormat.format(Integer.parseInt((String) selectedVehicleData.get("mileage")));
                txtCarSellingSubmissionMiles.setText(milesValue + " miles");
                String priceValue = PriceFormatter.formatPrice((String) selectedVehicleData.get("price"), true);
                txtCarSellingSubmissionPrice.setText(priceValue);

                // Replaces the text and colour of the content view, so it has to run after the
                // view is found.
                constructBulletedList();
            }
        }
    }

    /**
     * Construct bulleted list
     */
    private void constructBulletedList()
    {
        // Builds the text from an intro, six bullet strings and a closing intro. Each bullet is
        // wrapped over its full length in a BulletSpan with a gap width of 10. TextUtils.concat
        // keeps those spans when joining the parts.
        final CharSequence firstIntro = getText(R.string.car_selling_submission_first_introduction);
        final CharSequence firstBullet = getText(R.string.car_selling_submission_first_bullet);
        SpannableString firstBulletSpan = new SpannableString(firstBullet);
        firstBulletSpan.setSpan(new BulletSpan(10), 0, firstBullet.length(), 0);
        final CharSequence secondBullet = getText(R.string.car_selling_submission_second_bullet);
        SpannableString secondBulletSpan = new SpannableString(secondBullet);
        secondBulletSpan.setSpan(new BulletSpan(10), 0, secondBullet.length(), 0);
        final CharSequence thirdBullet = getText(R.string.car_selling_submission_third_bullet);
        SpannableString thirdBulletSpan = new SpannableString(thirdBullet);
        thirdBulletSpan.setSpan(new BulletSpan(10), 0, thirdBullet.length(), 0);
        final CharSequence fourthBullet = getText(R.string.car_selling_submission_fourth_bullet);
        SpannableString fourthBulletSpan = new SpannableString(fourthBullet);
        fourthBulletSpan.setSpan(new BulletSpan(10), 0, fourthBullet.length(), 0);
        final CharSequence fifthBullet = getText(R.string.car_selling_submission_fifth_bullet);
        SpannableString fifthBulletSpan = new SpannableString(fifthBullet);
        fifthBulletSpan.setSpan(new BulletSpan(10), 0, fifthBullet.length(), 0);
        final CharSequence sixthBullet = getText(R.string.car_selling_submission_sixth_bullet);
        SpannableString sixthBulletSpan = new SpannableString(sixthBullet);
        sixthBulletSpan.setSpan(new BulletSpan(10), 0, sixthBullet.length(), 0);
        final CharSequence secondIntro = getText(R.string.car_selling_submission_second_introduction);

        // The review flow uses a different text colour from the black set in the find flow.
        txtCarSellingSubmissionContent.setTextColor(getResources().getColor(R.color.usaa_robin_egg_blue));
        txtCarSellingSubmissionContent.setText(TextUtils.concat(firstIntro, firstBulletSpan, secondBulletSpan,
                thirdBulletSpan, fourthBulletSpan, fifthBulletSpan, sixthBulletSpan, secondIntro));
    }

    @Override
    public void onClick(View v)
    {
        // What Done does depends on the flow type saved in onCreate.
        if (v.getId() == R.id.btnCarSellingNextStep)
        {
            if ("UsedFindFlow".equals(flowType))
            {
                finish();
            }
            else if ("ReviewDetails".equals(flowType))
            {
                CarSellingConstants.gotoSellAVehicleActivity(mContext);
            }
        }
        else if (v.getId() == R.id.btnCarSellingCancelNoSave)
        {
            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MyUSAAActivity in
            // the task, including this one, instead of stacking a new copy on top.
            // "StartNewSearch" is passed as an extra.
            Intent autoIntent = new Intent(getApplicationContext(), MyUSAAActivity.class);
            autoIntent.putExtra("StartNewSearch", true);
            autoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(autoIntent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back does the flow's own navigation first. super.onKeyDown then still runs, so the
        // default Back handling happens as well.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if ("UsedFindFlow".equals(flowType))
            {
                finish();
            }
            else if ("ReviewDetails".equals(flowType))
            {
                CarSellingConstants.gotoSellAVehicleActivity(mContext);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
