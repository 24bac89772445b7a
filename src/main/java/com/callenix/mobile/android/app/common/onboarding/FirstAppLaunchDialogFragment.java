/*
 * Shows a title-less dialog of onboarding choices with four buttons, all handled by one onClick
 * method registered in onCreateView. Each choice first logs a click-trail event, then opens a web
 * page, opens a native screen with an auto-launch hint, or just closes the dialog; every path ends
 * in dismiss(). The fragment must still be attached when a button is tapped, because each
 * navigating branch reads getActivity().
 */
package com.callenix.mobile.android.app.common.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.logging.ClickTrail;

public class FirstAppLaunchDialogFragment extends DialogFragment implements View.OnClickListener
{
	/**
	 * Obtained from ClickTrail.getInstance with the whitelist and label arrays; every onClick
	 * branch logs through it before it navigates or dismisses.
	 */
	public ClickTrail clickTrail = ClickTrail.getInstance(R.array.clicktrail_whitelist, R.array.clicktrail_labels);
	public FirstAppLaunchDialogFragment()
	{
	}
	
	/**
	 * Sets no arguments bundle, so the dialog's behaviour depends only on which button is tapped.
	 */
	public static FirstAppLaunchDialogFragment newInstance()
	{
		FirstAppLaunchDialogFragment frag = new FirstAppLaunchDialogFragment();
		return frag;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the view is built, so the dialog window has no title bar and
        // uses the platform dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.first_app_launch_dialog, container, false);
		Button becomeAMemberBtn = (Button) v.findViewById(R.id.first_launch_become_member_button);
		Button productsBtn = (Button) v.findViewById(R.id.first_launch_products_button);
		Button logonBtn = (Button) v.findViewById(R.id.first_launch_logon_button);
		Button startBtn = (Button) v.findViewById(R.id.first_launch_start_button);
		
		// All four buttons share this fragment as their listener and onClick tells them apart by
		// view id, so a new button needs both a listener here and a case there.
		becomeAMemberBtn.setOnClickListener(this);
		productsBtn.setOnClickListener(this);
		logonBtn.setOnClickListener(this);
		startBtn.setOnClickListener(this);
		
		return v;
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.first_launch_become_member_button:
				clickTrail.logClicktrail("ImageCaptureFirstLaunch", "Onboarding", "Eligibility_Become_Member_Selected");
				// The Url extra is a server-relative path, not a full address.
				Intent joinwebintent = new Intent(getActivity().getApplicationContext(), WebActivity.class);
				joinwebintent.putExtra("Url", "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=why-join-usaa-mobile-main");
				getActivity().startActivity(joinwebintent);
				dismiss();
				break;
			case R.id.first_launch_products_button:
				clickTrail.logClicktrail("ImageCaptureFirstLaunch", "Onboarding", "Eligibility_Browse_Products_Selected");
				// Set auto launch screen.
				Intent intent = new Intent(getActivity().getApplicationContext(), MyUSAAActivity.class);
				// CLEAR_TOP finishes any activities stacked above an existing instance of the
				// target and brings that instance forward, rather than stacking a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("AutoLaunchScreen", getString(R.string.auto_launch_products));
				getActivity().startActivity(intent);
				dismiss();
				break;
			case R.id.first_launch_logon_button:
				clickTrail.logClicktrail("ImageCaptureFirstLaunch", "Onboarding", "Eligibility_Log_On_Selected");
				Intent registerWebIntent = new Intent(getActivity().getApplicationContext(), WebActivity.class);
				registerWebIntent.putExtra("Url", "/inet/ent_proof/proofingEvent?channel=mobileMember&action=Init&event=registration");
				getActivity().startActivity(registerWebIntent);
				dismiss();
				break;
			case R.id.first_launch_start_button:
				clickTrail.logClicktrail("ImageCaptureFirstLaunch", "Onboarding", "Eligibility_Start_Using_App");
				// Only closes the dialog and leaves the user on the screen underneath.
				dismiss();
				break;
			default:
				break;
		}
	}

}
