/*
 * Lets the user pick an exterior color for the vehicle passed in the "VehicleDetailObj" extra,
 * listing each color through CarBuyingColorSelectionAdapter with the previous choice from
 * "SelectedColor" marked. A click on a row's radio button makes the adapter call sendResult, which
 * returns the chosen color and closes the screen. A missing or wrongly typed vehicle extra, or an
 * empty color list, shows an error dialog instead of a list.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_VehicleExteriorColorsDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_VehicleInfoDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.io.Serializable;

/**
 * Screen for showing Vehicle color options. Builds off of the VehicleInfo
 * object.
 * 
 */
public class CarBuyingColorActivity extends CarBuyingBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setTitle("Select Color");
		this.setContentView(R.layout.carbuyingcolor);

		// Get intent for the activities
		Intent intent = getIntent();
		VehicleInformation_VehicleInfoDO vehicleInfoDO = null;
		Serializable vehicleParm = intent.getSerializableExtra("VehicleDetailObj");

		// A missing extra is null, which fails this instanceof test and takes the error path.
		if (vehicleParm instanceof VehicleInformation_VehicleInfoDO) {
			vehicleInfoDO = (VehicleInformation_VehicleInfoDO) vehicleParm;
		} else {
			Logger.e("Error since extra data was not VehicleInformation_VehicleInfoDO");
			DialogHelper.showAlertDialog(this, "", getString(R.string.err_general_fatal), 0);
			// Returning here keeps the code below from reading colors from a null vehicle.
			return;
		}

		// Exterior colors available for the vehicle
		VehicleInformation_VehicleExteriorColorsDO[] exteriorColors =
				vehicleInfoDO.getExteriorColorList();

		// Stays null when no color was passed in, so the adapter marks no row as selected.
		String currentSelection = null;
		Serializable selectedE = intent.getSerializableExtra("SelectedColor");
		if (selectedE instanceof VehicleInformation_VehicleExteriorColorsDO) {
			currentSelection =
					((VehicleInformation_VehicleExteriorColorsDO) selectedE).getExteriorColorId();
		}

		if (exteriorColors == null || exteriorColors.length == 0) {
			DialogHelper.showAlertDialog(this, "", getString(R.string.err_general_fatal), 0);
		} else {

			ListView list = (ListView) findViewById(R.id.idColorListView);

			CarBuyingColorSelectionAdapter adapter =
					new CarBuyingColorSelectionAdapter(this, 0, exteriorColors, currentSelection, list);

			list.setAdapter(adapter);

		}
	}

	/**
	 * @param selectedColor
	 *            Color object to be passed back to the calling activity
	 */
	void sendResult(VehicleInformation_VehicleExteriorColorsDO selectedColor) {
		Intent intent = new Intent();
		// The result uses the same "SelectedColor" key that this screen reads its current
		// selection from.
		intent.putExtra("SelectedColor", selectedColor);
		setResult(Activity.RESULT_OK, intent);
		this.finish();
	}
}
