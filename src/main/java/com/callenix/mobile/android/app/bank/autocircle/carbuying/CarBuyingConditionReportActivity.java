/*
 * Shows one section of a used vehicle's condition report as a list of label and value rows. The
 * section comes from the "ConditionReportType" intent extra and the data from the "VEHICLE_DATA"
 * extra. The screen closes at once if the type is null or empty. Each of the four recognized type
 * strings reads its matching sub-report and adds a fixed set of rows, each row a map from the
 * adapter keys to text. A SimpleAdapter then binds those maps to the three labels of the list row
 * layout, and only when at least one row was built.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicle_ExteriorReportDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicle_InteriorReportDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicle_MechanicalReportDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicle_OwnerInfoReportDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicle_VehicleInfoDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Displays either exterior, interior, mechanical, or owner information condition
 * report details.
 */
public class CarBuyingConditionReportActivity extends CarBuyingBaseActivity {
	
	private final String CLASS_NAME = "CarBuyingConditionReportActivity";
	
	/**
	 * The section title from the intent; it must be one of the four strings compared below for any
	 * rows to appear.
	 */
	private String reportType = null;
	/**
	 * May be null; each branch checks it before reading the condition report.
	 */
	private GetUsedVehicle_VehicleInfoDO usedVehicleData = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.v("Entering page: " + CLASS_NAME);
		
		// Get the report type and vehicle data
		reportType = getIntent().getStringExtra("ConditionReportType");
		usedVehicleData = (GetUsedVehicle_VehicleInfoDO) getIntent().getSerializableExtra("VEHICLE_DATA");
		
		// The title is set from the raw extra before the empty check, so a missing type still
		// reaches setTitle before the activity finishes.
		setTitle(reportType);
		setContentView(R.layout.car_buying_conditionreport_scrolllayout);
		
		// Finishing and returning keeps the reportType.equals calls below from running on a null
		// type.
		if (StringFunctions.isNullOrEmpty(reportType)) {
			finish();
			return;
		}
		
		ListView reportDetailsList = (ListView) findViewById(R.id.car_buying_conditionreport_reportdetailslist);
		// Each map becomes one list row; its keys must match the from array given to the
		// SimpleAdapter below.
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		
		// Configure the list for the type of report we're displaying.
		if (reportType.equals("Exterior Condition")) {
			// Every level from the vehicle down to the sub-report is checked, so a missing section
			// yields an empty list rather than an exception.
			if (usedVehicleData != null 
	    			&& usedVehicleData.getConditionReport() != null 
	    			&& usedVehicleData.getConditionReport().getExteriorReport() != null) {
				GetUsedVehicle_ExteriorReportDO exteriorReportData = usedVehicleData.getConditionReport().getExteriorReport();
				
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("rowLeftValue", "Paint");
				// Getter results may be null; SimpleAdapter shows empty text for a null value and
				// for any key a row leaves out, such as rowBottomValue here.
				row.put("rowRightValue", exteriorReportData.getPaintCondition());
				rows.add(row);
				
				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Body");
				row.put("rowRightValue", exteriorReportData.getBodyCondition());
				rows.add(row);
				
				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Glass");
				row.put("rowRightValue", exteriorReportData.getGlassCondition());
				rows.add(row);
				
				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Lights");
				row.put("rowRightValue", exteriorReportData.getLightsCondition());
				rows.add(row);
				
				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Modifications");
				row.put("rowRightValue", exteriorReportData.getModifications());
				rows.add(row);
			}
		} else if (reportType.equals("Interior Condition")) {
			// Same null checks as the exterior branch, applied to the interior sub-report.
			if (usedVehicleData != null 
	    			&& usedVehicleData.getConditionReport() != null 
	    			&& usedVehicleData.getConditionReport().getInteriorReport() != null) {
				
				GetUsedVehicle_InteriorReportDO interiorReportData = usedVehicleData.getConditionReport().getInteriorReport();
				
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("rowLeftValue", "Material");
				row.put("rowRightValue", interiorReportData.getMaterial());
				rows.add(row);
				
				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Seats");
				row.put("rowRightValue", interiorReportData.getSeatCondition());
				rows.add(row);
				
				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Odor");
				row.put("rowRightValue", interiorReportData.getOdor());
				rows.add(row);
				
				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Carpets");
				row.put("rowRightValue", interiorReportData.getCarpetCondition());
				rows.add(row);
				
				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Interior Items");
				row.put("rowRightValue", interiorReportData.getInteriorItems());
				rows.add(row);
			}
		} else if (reportType.equals("Mechanical Condition")) {
			// The mechanical section builds the longest list, eight rows, in the order the labels
			// appear on screen.
			if (usedVehicleData != null 
	    			&& usedVehicleData.getConditionReport() != null 
	    			&& usedVehicleData.getConditionReport().getMechanicalReport() != null) {
				GetUsedVehicle_MechanicalReportDO mechanicalReportData = usedVehicleData.getConditionReport().getMechanicalReport();
				
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("rowLeftValue", "Engine");
				row.put("rowRightValue", mechanicalReportData.getEngineCondition());
				rows.add(row);
				
				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Transmission");
				row.put("rowRightValue", mechanicalReportData.getTransmissionCondition());
				rows.add(row);
				
				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Fluid");
				row.put("rowRightValue", mechanicalReportData.getFluidCondition());
				rows.add(row);

				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Air Conditioning");
				row.put("rowRightValue", mechanicalReportData.getAcCondition());
				rows.add(row);

				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Brakes");
				row.put("rowRightValue", mechanicalReportData.getBrakeCondition());
				rows.add(row);

				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Tires");
				row.put("rowRightValue", mechanicalReportData.getTireCondition());
				rows.add(row);
				
				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Modifications");
				row.put("rowRightValue", mechanicalReportData.getModifications());
				rows.add(row);
				
				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Warning Lights");
				row.put("rowRightValue", mechanicalReportData.getWarningLightIndicators());
				rows.add(row);
			}
		} else if (reportType.equals("Owner Information")) {
			// The owner section builds four rows; its last row differs in layout from the rest.
			if (usedVehicleData != null 
	    			&& usedVehicleData.getConditionReport() != null 
	    			&& usedVehicleData.getConditionReport().getOwnerInfoReport() != null) {
				GetUsedVehicle_OwnerInfoReportDO ownerInfoReportData = usedVehicleData.getConditionReport().getOwnerInfoReport();
				
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("rowLeftValue", "Original Owner");
				row.put("rowRightValue", ownerInfoReportData.getOriginalOwner());
				rows.add(row);
				
				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Branded Title");
				row.put("rowRightValue", ownerInfoReportData.getTitleBrand());
				rows.add(row);
				
				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Lien Holder");
				row.put("rowRightValue", ownerInfoReportData.getLienHolder());
				rows.add(row);
				
				row = new HashMap<String, String>();
				row.put("rowLeftValue", "Miscellaneous");
				// Miscellaneous text goes under rowBottomValue, so it shows in the row's bottom
				// label while the right label stays empty; every other row leaves the bottom label
				// empty.
				row.put("rowBottomValue", ownerInfoReportData.getMiscellaneous());
				rows.add(row);
			}
		}
		
		// If we have data to display, finish populating the list.
		if (rows.size() > 0) {
			// The key and view-id arrays pair by position: rowLeftValue goes to the left label,
			// rowRightValue to the right label and rowBottomValue to the bottom label.
			SimpleAdapter adapter = new SimpleAdapter(this, rows, 
	    			R.layout.car_buying_conditionreport_fivesquares_listrow, 
	    			new String[] {"rowLeftValue", "rowRightValue", "rowBottomValue"}, 
	    			new int[] {R.id.car_buying_conditionreport_fivesquares_listrow_leftlabel,
	    						R.id.car_buying_conditionreport_fivesquares_listrow_rightlabel,
	    						R.id.car_buying_conditionreport_fivesquares_listrow_bottomlabel});
			reportDetailsList.setAdapter(adapter);
		}
	}
}
