/*
 * Default detail panel for a selected location. The base constructor inflates the layout; this
 * class then finds the title, four text lines and the call button, and fills them from the
 * location result. The phone line, the call button and the distance line are hidden when their
 * value is null or empty, and tapping the button opens a call dialog.
 */
package com.callenix.mobile.android.app.core.maputil;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class MapUtilDetailSection_Default extends MapUtilDetailSection {
	
	// View elements
	private TextView mTitle;
	/**
	 * These fields are assigned from inside the base constructor, before this class's field
	 * initializers would run; they must stay without initializers, or the found views would be
	 * reset to null after super returns.
	 */
	private TextView mLine1;
	private TextView mLine2;
	private TextView mLine3;
	private TextView mLine4;
	private Button mCallButton;

	public MapUtilDetailSection_Default(Context context, MapUtilInput mapUtilInput, MapUtilConfig mapUtilConfig, MapUtilLocationResult mapUtilSelectedLocation) {
		super(context, mapUtilInput, mapUtilConfig, mapUtilSelectedLocation);
	}
	
	/**
	 * Gets the resource ID of the detail layout
	 * @return resource ID of the detail layout
	 */
	@Override
	protected int getDetailSectionLayout() {
		return R.layout.maputil_detail_section_default;
	}
	
	/**
	 * Initializes the detail section
	 */
	@Override
	protected void initializeDetailSection(View view) {
		this.mTitle = (TextView) view.findViewById(R.id.MapDetailSectionLabel_Title);
		this.mLine1 = (TextView) view.findViewById(R.id.MapDetailSectionLayout_Line1);
		this.mLine2 = (TextView) view.findViewById(R.id.MapDetailSectionLayout_Line2);
		this.mLine3 = (TextView) view.findViewById(R.id.MapDetailSectionLayout_Line3);
		this.mLine4 = (TextView) view.findViewById(R.id.MapDetailSectionLayout_Line4);
		this.mCallButton = (Button) view.findViewById(R.id.MapDetailSectionButton_CallButton);
	}
	
	/**
	 * Populates the detail section with the appropriate data
	 */
	@Override
	protected void populateDetailSection() {
		this.mTitle.setText(this.mMapUtilSelectedLocation.getName());
		this.mLine1.setText(this.mMapUtilSelectedLocation.getAddr1());
		
		if ("USA".equalsIgnoreCase(this.mMapUtilSelectedLocation.getCtry())) {
			// For example, a USA location gives "Austin, TX 78701", and any other country gives
			// the city followed by the country.
			this.mLine2.setText(this.mMapUtilSelectedLocation.getCity() + ", " + this.mMapUtilSelectedLocation.getState() + " " + this.mMapUtilSelectedLocation.getZip());
		} else {
			this.mLine2.setText(this.mMapUtilSelectedLocation.getCity() + ", " +  this.mMapUtilSelectedLocation.getCtry());
		}
		
		// The listener reads the phone again at tap time rather than capturing the value shown
		// now.
		if (!StringFunctions.isNullOrEmpty(this.mMapUtilSelectedLocation.getPhone())) {
			this.mLine3.setText("Phone: " + this.mMapUtilSelectedLocation.getPhone());
			this.mCallButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					callPhoneNumber(mContext, mMapUtilSelectedLocation.getPhone());
				}
			});
		} else {
			this.mLine3.setVisibility(View.GONE);
			this.mCallButton.setVisibility(View.GONE);
		}
		
		if (!StringFunctions.isNullOrEmpty(this.mMapUtilSelectedLocation.getDist())) {
			// For example, a distance of 4.2 and a metric value of 6.8 give "Distance: 4.2 mi (6.8
			// km)"; without the metric value, only the miles part is shown.
			String distanceStr = "Distance: " + this.mMapUtilSelectedLocation.getDist() + " mi";
			if (!StringFunctions.isNullOrEmpty(this.mMapUtilSelectedLocation.getMtrc())) distanceStr += " (" + this.mMapUtilSelectedLocation.getMtrc() + " km)";
			this.mLine4.setText(distanceStr);
		} else {
			this.mLine4.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Shows a call dialog for the given phone number
	 * @param context
	 * @param phoneNumber
	 */
	protected void callPhoneNumber(Context context, String phoneNumber) {
		// The string resource prefix is joined directly to the number, with no reformatting,
		// before being handed to the dialog helper.
		DialogHelper.showCallDialog(context, context.getString(R.string.web_telephone_link_prefix) + phoneNumber);
	}
}
