/*
 * Shows checklist content for one of two loss types, chosen by the "title" extra, and turns a
 * button tap into a claim-start URL opened in WebActivity. onCreate copies the report values from
 * the intent extras into fields. It then hides the content block for the other loss type, or
 * finishes if the title matches neither. Both buttons are sized to half the screen width and given
 * listeners that build the URL from the stored fields at tap time. getPageInfo returns fixed
 * page-tagging values.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
* Presents checklist of mobile features and two buttons to start the mobile claim
*/
public class AccidentChecklistActivity extends BaseActivity implements ITaggablePage {
	private Button _btnTheftMobileClaim = null;
	private Button _btnCollisionMobileClaim = null;
	private LinearLayout _collisionContent = null;
	private LinearLayout _theftContent = null;
	/**
	 * These hold the extras exactly as received. A missing extra stays null and is appended to the
	 * URL as the literal text "null", because Java string concatenation converts null that way.
	 */
	private String today, typeOfLoss, injuryOrFatality, atScene, safeToDrive, latitude, longitude;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);     	
        setContentView(R.layout.accident_checklist);
        getActionBar().setTitle(getString(R.string.acc_chklst_header));
        _collisionContent = (LinearLayout)findViewById(R.id.ACHK_layoutContentCollision);
        _theftContent = (LinearLayout)findViewById(R.id.ACHK_layoutContentTheft);
        today = getIntent().getStringExtra("DeviceDate");
        typeOfLoss = getIntent().getStringExtra("TypeOfLoss");
        injuryOrFatality = getIntent().getStringExtra("InjuryOrFatality");
        atScene = getIntent().getStringExtra("AtScene");
        safeToDrive = getIntent().getStringExtra("SafeToDrive");
        latitude = getIntent().getStringExtra("Latitude");
        longitude = getIntent().getStringExtra("Longitude");
        
      //determine which content should be shown based on passed in string
        if (getIntent().getExtras().getString("title").toString().contentEquals("Collision Damage")) {
        	// Matching is exact and case-sensitive. "Collision Damage" keeps only the collision
        	// block and "Theft or Other Damage" keeps only the theft block. Any other title
        	// finishes the activity, but the button setup below still runs.
        	_theftContent.setVisibility(View.GONE);
        } else if (getIntent().getExtras().getString("title").toString().contentEquals("Theft or Other Damage"))
        	_collisionContent.setVisibility(View.GONE);
        else
        	finish();

        _btnCollisionMobileClaim = (Button)findViewById(R.id.ACHK_btnCollisionMobileClaim);
        _btnTheftMobileClaim = (Button)findViewById(R.id.ACHK_btnTheftMobileClaim);
        
        setButtonWidth(_btnCollisionMobileClaim);
        setButtonWidth(_btnTheftMobileClaim);
        setButtonListenters();
    }    
    
    /**
     * Sets the button width to half of the screen width
     * @param button - button
     */
    private void setButtonWidth(Button button) {
    	// The width is read from the default display on each call. Integer halving rounds down, so
    	// 1081 pixels gives buttons 540 wide.
    	DisplayMetrics displaymetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    	int width = displaymetrics.widthPixels;
    	button.setWidth(width / 2);
    }
    
    /**
     * Set Button Listeners
     */
    public void setButtonListenters() {
    	
    	View.OnClickListener btnCollisionMobileClaimListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), WebActivity.class);
						// The path is relative, and each value is appended as-is with no URL
						// encoding.
						String autoClaimURL = "/inet/pc_claims_ext/PcMELRAuto?action=INIT&claimType=AUTO";
						
						autoClaimURL = autoClaimURL + "&deviceDate=" + today;
						autoClaimURL = autoClaimURL + "&typeOfLoss=" + typeOfLoss;
						autoClaimURL = autoClaimURL + "&injOrFatl=" + injuryOrFatality;
						autoClaimURL = autoClaimURL + "&atScene=" + atScene;
						autoClaimURL = autoClaimURL + "&safeToDrive=" + safeToDrive;
						// Location is sent only when both coordinates are non-empty; if either is
						// missing, both are left out.
						if (!StringFunctions.isNullOrEmpty(latitude) && !StringFunctions.isNullOrEmpty(longitude)) {
							autoClaimURL = autoClaimURL + "&latitude=" + latitude;
							autoClaimURL = autoClaimURL + "&longitude=" + longitude;
						}

						// The intver parameter is always appended last with the fixed value 7.
						autoClaimURL = autoClaimURL + "&intver=7";
						intent.putExtra("Url", autoClaimURL);
						startActivity(intent);
					}
				};
			
				View.OnClickListener btnTheftMobileClaimListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                        // The theft URL uses the same base as the collision URL but omits the
                        // typeOfLoss and injOrFatl parameters.
                        String autoClaimURL = "/inet/pc_claims_ext/PcMELRAuto?action=INIT&claimType=AUTO";
						autoClaimURL = autoClaimURL + "&deviceDate=" + today;
						autoClaimURL = autoClaimURL + "&atScene=" + atScene;
						autoClaimURL = autoClaimURL + "&safeToDrive=" + safeToDrive;
						if (!StringFunctions.isNullOrEmpty(latitude) && !StringFunctions.isNullOrEmpty(longitude)) {
							autoClaimURL = autoClaimURL + "&latitude=" + latitude;
							autoClaimURL = autoClaimURL + "&longitude=" + longitude;
						}
						autoClaimURL = autoClaimURL + "&intver=7";
						intent.putExtra("Url", autoClaimURL);
						startActivity(intent);
					}
				};
				
    	_btnCollisionMobileClaim.setOnClickListener(btnCollisionMobileClaimListener);
    	_btnTheftMobileClaim.setOnClickListener(btnTheftMobileClaimListener);
    }
    
    
   @Override
   public PageTypeDO getPageInfo()
   {
       // The seven fixed strings identify this screen to the page-tagging logger.
       return new PageTypeDO("svc", "pnc", "aut", "aut", "per", "accident_checklist", "claims_center_accident_checklist");
   }
}
