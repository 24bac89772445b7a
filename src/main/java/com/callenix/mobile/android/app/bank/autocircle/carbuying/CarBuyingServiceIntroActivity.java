/*
 * Shows the car-buying introduction. When Continue is pressed with the checkbox ticked, it stores
 * false under "ShowCarBuyingIntro" in a private preferences file of the same name. It then opens
 * the login screen whether or not the box was ticked.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.callenix.mobile.android.app.core.BaseActivity;

/**
 * Description: This activity introduces the service; the user can choose
 * not to have it shown again.
 */
public class CarBuyingServiceIntroActivity extends BaseActivity {
	Button continueButton;
	CheckBox dontShowAgainCheckbox;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.carBuyingText);
		setContentView(R.layout.activity_carbuyingserviceintro);
		
		continueButton = (Button)findViewById(R.id.btnContinue);
		this.dontShowAgainCheckbox = (CheckBox)findViewById(R.id.chkFirstTimeCarBuying);
		
		continueButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if (dontShowAgainCheckbox.isChecked()){
					SharedPreferences settings = getSharedPreferences("ShowCarBuyingIntro", MODE_PRIVATE); 
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("ShowCarBuyingIntro", false);
					// commit writes synchronously, so the flag is already stored before the next
					// screen starts.
					editor.commit(); 
				}
				Intent intent = new Intent(getApplicationContext(), CarBuyingLoginActivity.class);
				// This activity is not finished here, so pressing Back from login returns to the
				// intro.
				startActivity(intent);
			}});
	}

}
