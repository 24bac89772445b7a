/*
 * Lets the user choose a vehicle make, then a model, then a trim, each on a criteria-list screen
 * started for a result, and then passes the choice on to a location search. onCreate fills the
 * shared fields from a preferred-vehicle extra or a saved-lead extra and wires the row and Next
 * listeners. onActivityResult writes the returned ids and names back into those same fields, which
 * the listeners read when they are clicked later. Request codes 0 to 3 match the
 * CriteriaSelectionType each launch sends, so a result can be routed to the right row.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetBestValue_PreferredVehicleResponseObjectDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetSavedLeadsList_ResponseListDO;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * Description: This activity presents the select criteria screen
 * of the carbuying option.
 */

public class CarBuyingSelectCriteriaActivity extends CarBuyingBaseActivity {
	private String title;
	LinearLayout makeLayout, modelLayout, trimLayout;
	TextView makeSelection, modelSelection, trimSelection;
	private GetSavedLeadsList_ResponseListDO savedLead = null;
	private GetBestValue_PreferredVehicleResponseObjectDO preferredVehicleObj = null;
	Button nextButton;
	private String makeName, modelName, year;
	private String makeChromeId, modelChromeId, chromeTrimId, zagTrimId,
			bodyStyleName;
	/**
	 * Boxed, but it is set from getBooleanExtra with a default of false, so it is never null once
	 * onCreate has run.
	 */
	private Boolean disableMakeModel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.carBuyingText);
		setContentView(R.layout.activity_carbuyingselectcriteria);
		
		makeLayout = (LinearLayout)findViewById(R.id.makeLayout);
		modelLayout = (LinearLayout)findViewById(R.id.modelLayout);
		trimLayout = (LinearLayout)findViewById(R.id.trimLayout);
		makeSelection = (TextView)findViewById(R.id.makeSelectionText);
		modelSelection = (TextView)findViewById(R.id.modelSelectionText);
		trimSelection = (TextView)findViewById(R.id.trimSelectionText);
		this.savedLead = (GetSavedLeadsList_ResponseListDO)this.getIntent().getSerializableExtra("SavedLead");
		nextButton = (Button)findViewById(R.id.btnNext);
		title = getString(R.string.carBuyingText);
		
		// get preferred vehicle object
		this.preferredVehicleObj = (GetBestValue_PreferredVehicleResponseObjectDO)this.getIntent().getSerializableExtra("PreferredVehicle");
		// check to see if make/model sections should be disabled.
		this.disableMakeModel = this.getIntent().getBooleanExtra("disableMakeModel", false);
		// The preferred vehicle wins if both extras are present. In that branch no make or model
		// ids are set, so the model row does nothing until a make is picked, and the trim row only
		// works when make and model are locked.
		if (this.preferredVehicleObj != null){
			if (this.disableMakeModel){
				// disable make and model sections.
				makeLayout.setClickable(false);
				modelLayout.setClickable(false);
				makeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rowitem_readonly_background));
				modelLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rowitem_readonly_background));
			}
			this.makeName = this.preferredVehicleObj.getMake();
			// The model text on screen keeps the raw model name, while modelName keeps the
			// removeChar form that is later sent as VehicleSearchSelection and ModelName.
			this.modelName = StringFunctions.removeChar((preferredVehicleObj.getModel()), ' ');
			// The year arrives as an int here (for example 2015 becomes "2015") but as a String
			// from a saved lead, so both paths store it as text.
			this.year = Integer.toString(preferredVehicleObj.getYear());
			makeSelection.setText(this.makeName);
			modelSelection.setText(this.year + " " + preferredVehicleObj.getModel());
			this.title = "Configure Vehicle";
			trimLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rowitem_background));
			nextButton.setEnabled(false);
		}
		else if (this.savedLead != null){
			this.makeName = this.savedLead.getVehicle().getMakeName();
			makeSelection.setText(this.makeName);
			this.modelName = StringFunctions.removeChar(savedLead.getVehicle().getModelName(), ' ');
			this.year = savedLead.getVehicle().getModelYear();
			modelSelection.setText(this.year + " " + savedLead.getVehicle().getModelName());
			this.bodyStyleName = savedLead.getVehicle().getTrimName();
			trimSelection.setText(this.bodyStyleName);
			// The saved lead supplies every id up front, so the model and trim rows open at once
			// and Next can be used without any new selection.
			makeChromeId = savedLead.getVehicle().getZagMakeId();
			modelChromeId = savedLead.getVehicle().getZagModelId();
			zagTrimId = savedLead.getVehicle().getZagTrimId();
			chromeTrimId = savedLead.getVehicle().getChromeTrimId();
			modelLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rowitem_background));
			trimLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rowitem_background));
			nextButton.setEnabled(true);
		}
		else {
			nextButton.setEnabled(false);
		}
		
		// Type 0 is the make list, with the current make sent as the preselected value.
		makeLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if (!disableMakeModel){
					Intent intent = new Intent(getApplicationContext(), CarBuyingCriteriaListActivity.class);
					intent.putExtra("SelectCriteriaTitle", title);
					intent.putExtra("CriteriaSelectionType", 0);
					intent.putExtra("VehicleSearchSelection", makeName);
					startActivityForResult(intent, 0);
				}
			}});	
		
		modelLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if (!disableMakeModel){
					// The model list needs a make id to query by. With a preferred vehicle that is
					// not locked, makeChromeId stays null until a make result arrives.
					if (makeChromeId != null){
						Intent intent = new Intent(getApplicationContext(), CarBuyingCriteriaListActivity.class);
						intent.putExtra("SelectCriteriaTitle", title);
						intent.putExtra("CriteriaSelectionType", 1);
						intent.putExtra("MakeChromeId", makeChromeId);
						intent.putExtra("VehicleSearchSelection", year + " " + modelName);
						startActivityForResult(intent, 1);
					}
				}
			}});	
		
		trimLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// A known model id opens the normal trim list (type 2). Without one, the trim list
				// opens only when make and model are locked, and then it is type 3, which carries
				// the whole preferred vehicle object instead of an id.
				if (modelChromeId != null){
					Intent intent = new Intent(getApplicationContext(), CarBuyingCriteriaListActivity.class);
					intent.putExtra("SelectCriteriaTitle", title);
					intent.putExtra("CriteriaSelectionType", 2);
					intent.putExtra("ModelChromeId", modelChromeId);
					intent.putExtra("VehicleSearchSelection", bodyStyleName);
					startActivityForResult(intent, 2);
				}
				else if (disableMakeModel){
					Intent intent = new Intent(getApplicationContext(), CarBuyingCriteriaListActivity.class);
					intent.putExtra("SelectCriteriaTitle", title);
					intent.putExtra("CriteriaSelectionType", 3);
					intent.putExtra("VehicleSearchSelection", bodyStyleName);
					intent.putExtra("PreferredVehicle", preferredVehicleObj);
					intent.putExtra("isFromPreferredVehicle",getIntent().getBooleanExtra("isFromPreferredVehicle", Boolean.FALSE));
					startActivityForResult(intent, 3);
				}
			}});	
		
		nextButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// A locked preferred vehicle may go on with no Zag trim id and even a null model
				// id. TrimZagId is left out in that case.
				if (zagTrimId != null || disableMakeModel){
					Intent intent = new Intent(getApplicationContext(), VehicleLocationSearchActivity.class);
					intent.putExtra("ModelChromeId", modelChromeId);
					intent.putExtra("TrimChromeId", chromeTrimId);
					if (!disableMakeModel)
						intent.putExtra("TrimZagId", zagTrimId);
					intent.putExtra("MakeName", makeName);
					intent.putExtra("ModelName", modelName);
					intent.putExtra("Year", year);
					startActivity(intent);
				}
			}});	
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results leave every field unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0){
				// The previous id is kept so that picking the same make again keeps the model and
				// trim already chosen.
				String tempMake = this.makeChromeId;
				this.makeChromeId = data.getStringExtra("MakeChromeId");
				this.makeName = StringFunctions.removeChar(data.getStringExtra("MakeName"), ' ');
				if (!this.makeChromeId.equals(tempMake)){
					// A new make makes the old model and trim meaningless. For example, switching
					// make after a full selection resets both rows to "Select", nulls their ids,
					// greys the trim row and disables Next until a new trim is picked.
					modelSelection.setText("Select"); trimSelection.setText("Select");
					modelChromeId = null; chromeTrimId = null; zagTrimId = null; 
					modelName = null; bodyStyleName = null; year = null;
					trimLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rowitem_readonly_background));
					nextButton.setEnabled(false);
					if (this.makeChromeId  != null){
						makeSelection.setText(data.getStringExtra("SelectionText"));
						modelLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rowitem_background));
					}
				}
			}
			else if (requestCode == 1){
				// The same pattern one level down: a different model clears only the trim, and the
				// make stays as it was.
				String tempModel = this.modelChromeId;
				this.modelChromeId = data.getStringExtra("ModelChromeId");
				this.modelName = StringFunctions.removeChar(data.getStringExtra("ModelName"), ' ');
				this.year = data.getStringExtra("Year");
				if (!this.modelChromeId.equals(tempModel)){
					trimSelection.setText("Select");
					chromeTrimId = null; zagTrimId = null; bodyStyleName = null; 
					trimLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rowitem_readonly_background));
					nextButton.setEnabled(false);
					if (this.modelChromeId  != null){
						modelSelection.setText(data.getStringExtra("SelectionText"));
						trimLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rowitem_background));
					}
				}
			}
			else if (requestCode == 2 || requestCode == 3){
				// The normal and preferred-vehicle trim lists both return trim data. Next is
				// enabled only when a Chrome trim id comes back, and a null id leaves the row text
				// as it was.
				chromeTrimId = data.getStringExtra("TrimChromeId"); zagTrimId = data.getStringExtra("TrimZagId");
				bodyStyleName = data.getStringExtra("BodyStyle");
				if (chromeTrimId  != null){
					trimSelection.setText(data.getStringExtra("SelectionText"));
					nextButton.setEnabled(true);
				}
			}
		}
	}
}
