package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.os.Bundle;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.utils.CarBuyingConstants;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_VehicleInfoDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_VehicleSpecificationsDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_VehicleWarrantiesDO;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * This activity is used to display highlights of the vehicle.
 */

public class CarBuyingVehicleDetailsHighlightsActivity extends BaseActivity{
	
	/**
	 * Used as the log tag for every message in this class.
	 */
	private final String CLASS_NAME = "CarBuyingVehicleDetailsHighlightsActivity";
	private VehicleInformation_VehicleInfoDO currentVehicle = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Vehicle Details");
		setContentView(R.layout.car_buying_vd_highlights_body_main);
		// The extra must hold a VehicleInformation_VehicleInfoDO, or the cast throws. If it is
		// absent, no field is filled and the layout keeps its own texts.
		currentVehicle = (VehicleInformation_VehicleInfoDO)getIntent().getSerializableExtra("VehicleDetailObj");
		if (currentVehicle != null) {
			// Each value stays null when its spec type is not in the list, and is then shown as
			// "N/A".
			String sMpgCity = null;
			String sMpgHwy = null;
			String sSeating = null;
			String sHorsepower = null;
			//get city, hwy, seating, horsepower, from specs.
			VehicleInformation_VehicleSpecificationsDO [] specs = currentVehicle.getSpecifications();
			if (specs != null) {
				// Spec types are matched ignoring case and unknown types are skipped. If a type
				// appears twice, the later entry in the array wins.
				for(VehicleInformation_VehicleSpecificationsDO spec : specs) {
					if (spec != null) {
						String specType = spec.getSpecificationType();
						if ("SpecMilesPerGallonCity".equalsIgnoreCase(specType)) {
							sMpgCity = spec.getSpecificationValue();
						} else if ("SpecMilesPerGallonHwy".equalsIgnoreCase(specType)) {
							sMpgHwy = spec.getSpecificationValue();
						} else if ("SpecSeating".equalsIgnoreCase(specType)) {
							sSeating = spec.getSpecificationValue();
						} else if ("SpecEngineHorsepower".equalsIgnoreCase(specType)) {
							sHorsepower = spec.getSpecificationValue();
						}
					}
				}
			} else {
				Logger.e(CLASS_NAME, "No specification information available. Continuing.");
			}

			String sWarrantyBasic = null;
			String sWarrantyCorrosion = null;
			String sWarrantyPowertrain = null;
			
			VehicleInformation_VehicleWarrantiesDO [] warranties = currentVehicle.getWarranties();
			if (warranties != null) {
				// Same rules as the specs loop: the last warranty of a given type wins. Each value
				// is already reformatted here, and is "N/A" if its text has an unexpected format.
				for (VehicleInformation_VehicleWarrantiesDO warranty : warranties){
					if (warranty != null) {
						String warrantyType = warranty.getWarrantyType();
						if ("BASIC".equalsIgnoreCase(warrantyType)) {
							sWarrantyBasic = getWarrantyLinesFromWarranty(warranty);
						} else if ("CORROSION".equalsIgnoreCase(warrantyType)) {
							sWarrantyCorrosion = getWarrantyLinesFromWarranty(warranty);
						} else if ("POWERTRAIN".equalsIgnoreCase(warrantyType)) {
							sWarrantyPowertrain = getWarrantyLinesFromWarranty(warranty);
						}
					}
				}
			} else {
				Logger.e(CLASS_NAME, "No warranty information available. Continuing.");
			}

			// Each view is looked up and filled on its own. A missing view is only logged, and the
			// other fields are still set.
			TextView txtGasMileage = (TextView)findViewById(R.id.car_buying_vd_highlights_body_gas_mileage_value);
			if ( txtGasMileage != null) {
				String sMileage = buildMileageDisplayString(sMpgCity, sMpgHwy);
				sMileage = transformNullOrEmptyToDefault(sMileage);
				txtGasMileage.setText(sMileage);
			} else {
				Logger.e(CLASS_NAME, "TextView txtGasMileage: null");
			}
			
			TextView txtEngine = (TextView)findViewById(R.id.car_buying_vd_highlights_body_engine_value);
			if ( txtEngine != null) {
				String sEngine = currentVehicle.getEngineName();
				//perform check for null or empty string after transformations
				sEngine = transformNullOrEmptyToDefault(sEngine);
				txtEngine.setText(sEngine);
			} else {
				Logger.e(CLASS_NAME, "TextView txtEngine: null");
			}

			TextView txtTransmission = (TextView)findViewById(R.id.car_buying_vd_highlights_body_transmission_value);
			if ( txtTransmission != null) {
				String sTransmission = currentVehicle.getTransmissionName();
				//perform check for null or empty string after transformations
				sTransmission = transformNullOrEmptyToDefault(sTransmission);
				txtTransmission.setText(sTransmission);
			} else {
				Logger.e(CLASS_NAME, "TextView txtTransmission: null");
			}

			TextView txtDrive = (TextView)findViewById(R.id.car_buying_vd_highlights_body_drive_value);
			if ( txtDrive != null) {
				String sDrive = currentVehicle.getDrivetrainName();
				//perform check for null or empty string after transformations
				sDrive = transformNullOrEmptyToDefault(sDrive);
				txtDrive.setText(sDrive);
			} else {
				Logger.e(CLASS_NAME, "TextView txtDrive: null");
			}

			TextView txtSeating = (TextView)findViewById(R.id.car_buying_vd_highlights_body_seating_value);
			if ( txtSeating != null) {
				//only text to change
				sSeating = transformNullOrEmptyToDefault(sSeating);
				txtSeating.setText(sSeating);
			} else {
				Logger.e(CLASS_NAME, "TextView txtSeating: null");
			}
			
			TextView txtDoors = (TextView)findViewById(R.id.car_buying_vd_highlights_body_doors_value);
			if ( txtDoors != null) {
				String sDoors = currentVehicle.getDoors();
				//perform check for null or empty string after transformations
				sDoors = transformNullOrEmptyToDefault(sDoors);
				txtDoors.setText(sDoors);
			} else {
				Logger.e(CLASS_NAME, "TextView txtDoors: null");
			}
	
			TextView txtHorsepower = (TextView)findViewById(R.id.car_buying_vd_highlights_body_horsepower_engine_value);
			if ( txtHorsepower != null) {
				//only text to change
				sHorsepower = transformNullOrEmptyToDefault(sHorsepower);
				txtHorsepower.setText(sHorsepower);
			} else {
				Logger.e(CLASS_NAME, "TextView txtHorsepower: null");
			}
	
			TextView txtBasicWarranty = (TextView)findViewById(R.id.car_buying_vd_highlights_body_basic_warranty_value);
			if ( txtBasicWarranty != null) {
				//only text to change
				sWarrantyBasic = transformNullOrEmptyToDefault(sWarrantyBasic);
				txtBasicWarranty.setText(sWarrantyBasic);
			} else {
				Logger.e(CLASS_NAME, "TextView txtBasicWarranty: null");
			}
			
			TextView txtCorrosionPerformance = (TextView)findViewById(R.id.car_buying_vd_highlights_body_corrosion_perf_value);
			if ( txtCorrosionPerformance != null) {
				//only text to change
				sWarrantyCorrosion = transformNullOrEmptyToDefault(sWarrantyCorrosion);
				txtCorrosionPerformance.setText(sWarrantyCorrosion);
			} else {
				Logger.e(CLASS_NAME, "TextView txtCorrosionPerformance: null");
			}
			TextView txtPowertrain = (TextView)findViewById(R.id.car_buying_vd_highlights_body_powertrain_warranty_value);
			if ( txtPowertrain != null) {
				//only text to change
				sWarrantyPowertrain = transformNullOrEmptyToDefault(sWarrantyPowertrain);
				txtPowertrain.setText(sWarrantyPowertrain);
			} else {
				Logger.e(CLASS_NAME, "TextView txtPowertrain: null");
			}
		} else {
			Logger.e(CLASS_NAME, "currentVehicle: null");
		}
	}   
	
	/*
	 * returns "N/A" if checks on originalString (trimmed): null or zero length
	 * else, returns originalString (input param)
	 */
	protected String transformNullOrEmptyToDefault(String originalString){
		// Whitespace-only input also gives "N/A". Other input is returned untrimmed, so " 6 "
		// stays " 6 ".
		return (isNullOrEmpty(originalString) ? "N/A" : originalString);
	}
	
	/*
	 * Expected warranty format: "WarrantyType: 50,000 miles/ 5 years"
	 * retVal:"50,000 miles/\n 5 years"
	 * returns "N/A" if checks: empty warranty string, unknown format
	 */
	private String getWarrantyLinesFromWarranty (VehicleInformation_VehicleWarrantiesDO warranty){
		//set retVal to default error value as default. 
		//overwrite within if conditions when "Returns" are found
		String retVal = "N/A";		
		if (warranty != null) {
			String sWarranty = warranty.getWarranty();
			if (sWarranty != null) {
				//sample format: "WarrantyType: mileage/ duration"
				String [] beforeAndAfterColon = sWarranty.split(": ");
				if ((beforeAndAfterColon != null) && (beforeAndAfterColon.length == 2)) {
					//sample format: retVal:split: "50,000 miles", "5 years"
					String [] lines = beforeAndAfterColon[1].split("/ ");
					//Instead of going through the trouble of tweaking the delimiter, we
					//brut force it and add back a slash ("/") before the added "\n"
					if (lines != null) {
						// One part means there was no "/ ", so the mileage text is shown
						// unchanged. A trailing "/ " also ends here, since split drops the empty
						// last part: "5 years/ " gives "5 years".
						if (lines.length == 1) {
							//return string as-is
							retVal = lines[0];
						} else if (lines.length == 2) {
							retVal = lines[0] + "/" + CarBuyingConstants.NEWLINE + lines[1];
						} else {
							// Three or more parts, such as two "/ " separators, are logged and the
							// result stays "N/A".
							Logger.e(CLASS_NAME,"unexpected warranty value: " + sWarranty + ". Using default error value.");
						}
						
					}
				}
			}
		}
		return retVal;
	}

	/*
	 * returns "true" for null, whitespace-only or zero length strings
	 */
	protected boolean isNullOrEmpty(String text){
		// trim() removes all characters up to and including the space character, so control
		// characters also count as empty.
		return (text == null || text.trim().length() == 0);
	}

	/*
	 * Format: "[mpgCity] City / [mpgHwy] Hwy"
	 */
	protected String buildMileageDisplayString (String mpgCity,String mpgHwy){
		// Each half gets its default on its own, so the result is never null or empty. Example:
		// city "22" and highway null give "22 City / N/A Hwy".
		return (transformNullOrEmptyToDefault(mpgCity) + " City / " + transformNullOrEmptyToDefault(mpgHwy) + " Hwy");
	}

}
