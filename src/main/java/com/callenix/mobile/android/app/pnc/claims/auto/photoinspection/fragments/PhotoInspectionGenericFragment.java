/*
 * Builds one of four photo-inspection pages in a single shared layout, picking the page from the
 * integer "fragment_type" argument read in onCreateView. Each setup method reads the title,
 * instruction and button texts from the client configuration, with a bundled string resource
 * passed as the default. It then fills the views found in onCreateView and wires the button to the
 * host activity. The host is cast to PhotoInspectionAppCallback in onAttach, which the fragment
 * lifecycle runs before onCreateView, so the button listeners have a callback when they fire.
 * getPageInfo reports a page name from the same type value, so it needs onCreateView to have run
 * first.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;

public class PhotoInspectionGenericFragment extends Fragment implements ITaggablePage {
	/**
	 * Boxed page type that stays null until onCreateView, so a getPageInfo call before then throws
	 * NullPointerException when the switch unboxes it.
	 */
	private Integer type = null;
	
	private Button submitButton = null;
	private TextView pageTitle = null;
	private TextView instruction = null;
	private ImageView instructionImage = null;
	
	/**
	 * Texts of the current page, written only by the setup methods and only when ccm is non-null.
	 */
	private String pageTitleText;
	private String instructionText;
	private String buttonText;
	
	/**
	 * Shared configuration instance fetched once when the fragment is constructed; if it is null,
	 * the three text fields stay null.
	 */
	private ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
	private PhotoInspectionAppCallback callbackListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// getInt returns 0 when the argument is absent, which falls to the default branch below:
		// the layout keeps its own texts and the button gets no listener.
		type = getArguments().getInt("fragment_type");
		View v = inflater.inflate(R.layout.auto_photoinspection_generic, container, false);
		
        pageTitle = (TextView)v.findViewById(R.id.title);
        instruction = (TextView)v.findViewById(R.id.instruction);
        instructionImage = (ImageView)v.findViewById(R.id.instructionImage);
        submitButton = (Button)v.findViewById(R.id.submitButton);
        
        // Values 1 to 4 select the intro, mileage, full-damage and vehicle-damage pages, and
        // getPageInfo uses the same numbering.
        switch(type){
        case 1:
        	setupIntroPage();
        	break;
        case 2:
        	setupMileagePage();
        	break;
        case 3:
        	setupFullDamagePage();
        	break;
        case 4:
        	setupVehicleDamagePage();
        	break;
        default:
        	break;    	
        }
        
        return v;
    }
	
	@Override
	public void onAttach(Activity activity) {
			super.onAttach(activity);

			try {
				// Rethrows with a message that names the activity, so a host lacking the callback
				// fails at attach time.
				callbackListener = (PhotoInspectionAppCallback) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement PhotoInspectionAppCallback");
			}
	}

	public void setupIntroPage(){
		if (ccm != null) {
			// Each text is read from the "pc/claims/photoest" configuration group by a
			// page-specific key, with the matching bundled string resource passed as the default.
			pageTitleText = ccm.getProperty("pc/claims/photoest", "pinsp_intro_title", getResources().getString(R.string.pinsp_default_intro_title));
			instructionText = ccm.getProperty("pc/claims/photoest", "photo_insp_intro_instruction", getResources().getString(R.string.pinsp_default_intro_instruction));
			buttonText = ccm.getProperty("pc/claims/photoest", "pinsp_intro_button_text", getResources().getString(R.string.pinsp_default_intro_button_text));
		}
		
		pageTitle.setText(pageTitleText);
		// Converts dp to pixels for the screen density and truncates; at density 1.5, 30dp becomes
		// 45px, 25dp becomes 37px (37.5 truncated) and 35dp becomes 52px.
		int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.getResources().getDisplayMetrics());
		int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, this.getResources().getDisplayMetrics());
		int botPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, this.getResources().getDisplayMetrics());
		instruction.setPadding(horizontalPadding, topPadding, horizontalPadding, botPadding);
		instruction.setText(instructionText);
		
		submitButton.setText(buttonText);

		// Of the four pages, only the intro page advances to the next fragment; the other three
		// open the camera.
		submitButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				callbackListener.launchNextFragment();
			}
    	});
	}
	
	private void setupMileagePage(){
		if (ccm != null) {
			pageTitleText = ccm.getProperty("pc/claims/photoest", "pinsp_mileage_title", getResources().getString(R.string.pinsp_default_mileage_title));
			instructionText = ccm.getProperty("pc/claims/photoest", "pinsp_mileage_instruction", getResources().getString(R.string.pinsp_default_mileage_instruction));
			buttonText = ccm.getProperty("pc/claims/photoest", "pinsp_mileage_button_text", getResources().getString(R.string.pinsp_default_mileage_button_text));
		}
		
        pageTitle.setText(pageTitleText);
        instruction.setGravity(Gravity.CENTER);
        instruction.setText(instructionText);
        instructionImage.setImageResource(R.drawable.odometer);
        instructionImage.setVisibility(View.VISIBLE);
        submitButton.setText(buttonText);
        
        submitButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The number passed to the camera matches this page's type value (2), as it does
				// on the full-damage (3) and vehicle-damage (4) pages.
				callbackListener.launchCameraActivity(2);
			}
        });        
    }

	private void setupFullDamagePage(){
		if (ccm != null) {
			pageTitleText = ccm.getProperty("pc/claims/photoest", "pinsp_full_damage_title", getResources().getString(R.string.pinsp_default_full_damage_title));
			instructionText = ccm.getProperty("pc/claims/photoest", "pinsp_full_damage_instruction", getResources().getString(R.string.pinsp_default_full_damage_instruction));
			buttonText = ccm.getProperty("pc/claims/photoest", "pinsp_full_damage_button_text", getResources().getString(R.string.pinsp_default_full_damage_button_text));
		}
		
        pageTitle.setText(pageTitleText);
        instruction.setGravity(Gravity.CENTER);
        instruction.setText(instructionText);
        instructionImage.setImageResource(R.drawable.fulldamage);
        instructionImage.setVisibility(View.VISIBLE);
        submitButton.setText(buttonText);
        
        submitButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				callbackListener.launchCameraActivity(3);
			}
        });        
    }
	
	private void setupVehicleDamagePage(){
		if (ccm != null) {
			pageTitleText = ccm.getProperty("pc/claims/photoest", "pinsp_veh_damage_title", getResources().getString(R.string.pinsp_default_vehicle_damage_title));
			instructionText = ccm.getProperty("pc/claims/photoest", "pinsp_veh_damage_instruction", getResources().getString(R.string.pinsp_default_vehicle_damage_instruction));
			buttonText = ccm.getProperty("pc/claims/photoest", "pinsp_veh_damage_button_text", getResources().getString(R.string.pinsp_default_vehicle_damage_button_text));
		}
		
        pageTitle.setText(pageTitleText);
        instruction.setText(instructionText);
        // GONE rather than INVISIBLE, so the image takes up no layout space; unlike the mileage
        // and full-damage pages, instruction gravity is left as the layout defines it.
        instructionImage.setVisibility(View.GONE);
        submitButton.setText(buttonText);
        
        submitButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				callbackListener.launchCameraActivity(4);
			}
        });        
    }
	
	@Override
	public PageTypeDO getPageInfo() {
		String pageName = null;
		// Unboxes type, so this must run after onCreateView; an unknown type leaves pageName null
		// in the returned PageTypeDO.
		switch (type) {
		case 1:
			pageName = "PhotoInspection: Introduction page";
			break;
		case 2:
			pageName = "PhotoInspection: Mileage page";
			break;
		case 3:
			pageName = "PhotoInspection: Full Damage page";
			break;
		case 4:
			pageName = "PhotoInspection: Vehicle Damage page";
			break;
		default:
			break;
		}
		// The first six analytics fields are the same for every page of this fragment; only the
		// page name varies.
		PageTypeDO pt = new PageTypeDO("svc", "pnc", "aut", "aut", "n_a", "n_a", pageName);
		return pt;
	}

}
