/*
 * Renders the detail panel for one selected location in the map search. It binds the views of the
 * detail layout, fills them with the location's name, address and distance, and makes the action
 * button open a submit page in WebActivity. The base class provides the context, input, config and
 * selected location fields. initializeDetailSection must run before populateDetailSection, because
 * the latter writes to the views the former looks up.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.maputil.MapUtilConfig;
import com.callenix.mobile.android.app.core.maputil.MapUtilDetailSection;
import com.callenix.mobile.android.app.core.maputil.MapUtilInput;
import com.callenix.mobile.android.app.core.maputil.MapUtilLocationResult;
import com.callenix.mobile.android.app.core.maputil.util.MapUtilPostDataBuilder;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * This class is used by maputil framework to render application specific
 * information on the screen.
 */

public class MapUtilDetailSection_ClaimsAppraisal extends MapUtilDetailSection {
	/**
	 * These view fields start null and are set only by initializeDetailSection.
	 */
	private TextView mTitle;
	private TextView mLine1;
	private TextView mLine2;
	private TextView mLine3;
	private TextView mActionButton;

	/**
	 * Constructor for MapUtilDetailSection object
	 * 
	 * @param mapUtilInput
	 * @param mapUtilSelectedLocation
	 * @param mapUtilConfig
	 * @param context
	 */
	public MapUtilDetailSection_ClaimsAppraisal(Context context,
			MapUtilInput mapUtilInput, MapUtilConfig mapUtilConfig,
			MapUtilLocationResult mapUtilSelectedLocation) {
		super(context, mapUtilInput, mapUtilConfig, mapUtilSelectedLocation);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.callenix.mobile.android.app.core.maputil.MapUtilDetailSection#
	 * getDetailSectionLayout()
	 */
	@Override
	protected int getDetailSectionLayout() {
		return R.layout.claims_appraisal_maputil_detail_section;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.callenix.mobile.android.app.core.maputil.MapUtilDetailSection#
	 * initializeDetailSection(android.view.View)
	 */
	@Override
	protected void initializeDetailSection(View detailSectionView) {
		mTitle = (TextView) detailSectionView
				.findViewById(R.id.maputil_detail_title);
		mLine1 = (TextView) detailSectionView
				.findViewById(R.id.maputil_detail_line1);
		mLine2 = (TextView) detailSectionView
				.findViewById(R.id.maputil_detail_line2);
		mLine3 = (TextView) detailSectionView
				.findViewById(R.id.maputil_detail_line3);
		// The action view is cast to Button but stored as TextView. Only setText and
		// setOnClickListener are called on it, and both exist on TextView.
		mActionButton = (Button) detailSectionView
				.findViewById(R.id.common_maputil_detail_action_button);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.callenix.mobile.android.app.core.maputil.MapUtilDetailSection#
	 * populateDetailSection()
	 */
	@Override
	protected void populateDetailSection() {
		mTitle.setText(mMapUtilSelectedLocation.getName());
		mLine1.setText(mMapUtilSelectedLocation.getAddr1());
		// A DomesticInd of Y, in any case, gives a city, state and zip line. Any other value, or a
		// missing key, gives city and country. For example, Y with Austin, TX, 78701 shows
		// "Austin, TX 78701".
		if ("Y".equalsIgnoreCase((String) mMapUtilSelectedLocation.getAddInfo()
				.get("DomesticInd"))) {
			mLine2.setText(mMapUtilSelectedLocation.getCity() + ", "
					+ mMapUtilSelectedLocation.getState() + " "
					+ mMapUtilSelectedLocation.getZip());
		} else {
			mLine2.setText(mMapUtilSelectedLocation.getCity() + ", "
					+ mMapUtilSelectedLocation.getCtry());
		}

		if (StringFunctions.isNullOrEmpty(mMapUtilSelectedLocation.getDist())) {
			mLine3.setVisibility(View.GONE);
		} else {
			mLine3.setText("Distance: " + mMapUtilSelectedLocation.getDist()
					+ " miles");
		}

		mActionButton.setText(mMapUtilConfig.getSelectButtonText());
		mActionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The builder's result is read positionally: the post URL at index 0 and the post
				// body at index 1. Both are passed to WebActivity as extras.
				String[] postUrlAndDataArray = MapUtilPostDataBuilder
						.retrievePostURLAndDataForSubmitPage(mMapUtilInput,
								mMapUtilSelectedLocation);

				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("PostUrl", postUrlAndDataArray[0]);
				intent.putExtra("PostData", postUrlAndDataArray[1]);
				// CLEAR_TOP removes any activities above an existing WebActivity in the task, so
				// the submit page does not stack on top of them.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
			}
		});

	}

}
