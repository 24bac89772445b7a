package com.callenix.mobile.android.app.pnc.claims.auto;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.maputil.MapUtilConfig;
import com.callenix.mobile.android.app.core.maputil.MapUtilDetailSection;
import com.callenix.mobile.android.app.core.maputil.MapUtilInput;
import com.callenix.mobile.android.app.core.maputil.MapUtilLocationResult;
import com.callenix.mobile.android.app.core.maputil.util.MapUtilPostDataBuilder;
import com.callenix.mobile.android.app.core.webview.WebActivity;

/**
 * Renders the detail panel for a location in the AUSOC shop search. It fills the layout with the
 * name and address, and flags shops whose ArrangementType is DRP with a note and an image. It also
 * sets up an action button that opens the submit page in WebActivity. initializeDetailSection
 * stores the views that populateDetailSection later fills, so that order is required.
 */
public class MapUtilDetailSection_ClaimsAppraisalAUSOC extends
		MapUtilDetailSection {
	private TextView mTitle;
	private TextView mLine1;
	private TextView mLine2;
	private TextView mLine3;
	private TextView mActionButton;
	/**
	 * This image is shown only for shops arranged as DRP.
	 */
	private ImageView mImage;

	public MapUtilDetailSection_ClaimsAppraisalAUSOC(Context context,
			MapUtilInput mapUtilInput, MapUtilConfig mapUtilConfig,
			MapUtilLocationResult mapUtilSelectedLocation) {
		super(context, mapUtilInput, mapUtilConfig, mapUtilSelectedLocation);
	}

	@Override
	protected int getDetailSectionLayout() {
		return R.layout.claims_appraisal_auso_maputil_detail_section;
	}

	@Override
	protected void initializeDetailSection(View detailSectionView) {
		mTitle = (TextView) detailSectionView
				.findViewById(R.id.ausoc_maputil_detail_title);
		mLine1 = (TextView) detailSectionView
				.findViewById(R.id.ausoc_maputil_detail_line1);
		mLine2 = (TextView) detailSectionView
				.findViewById(R.id.ausoc_maputil_detail_line2);
		mLine3 = (TextView) detailSectionView
				.findViewById(R.id.ausoc_maputil_detail_line3);
		// The action view is cast to Button and stored as TextView; only TextView methods are
		// called on it.
		mActionButton = (Button) detailSectionView
				.findViewById(R.id.ausoc_maputil_detail_action_button);
		mImage = (ImageView) detailSectionView
				.findViewById(R.id.ausoc_maputil_detail_image);
	}

	@Override
	protected void populateDetailSection() {
		mTitle.setText(mMapUtilSelectedLocation.getName());
		mLine1.setText(mMapUtilSelectedLocation.getAddr1());
		// The address follows the same rule as the generic detail section: a DomesticInd of Y, in
		// any case, gives city, state and zip; otherwise it gives city and country.
		if ("Y".equalsIgnoreCase((String) mMapUtilSelectedLocation.getAddInfo()
				.get("DomesticInd"))) {
			mLine2.setText(mMapUtilSelectedLocation.getCity() + ", "
					+ mMapUtilSelectedLocation.getState() + " "
					+ mMapUtilSelectedLocation.getZip());
		} else {
			mLine2.setText(mMapUtilSelectedLocation.getCity() + ", "
					+ mMapUtilSelectedLocation.getCtry());
		}

		// An ArrangementType of DRP, in any case, shows the note line and the image. Any other or
		// missing value sets both to GONE, so they take up no space.
		if ("DRP".equalsIgnoreCase((String) mMapUtilSelectedLocation
				.getAddInfo().get("ArrangementType"))) {
			mLine3.setText("This shop is USAA-approved.");
			mImage.setVisibility(View.VISIBLE);
		} else {
			mLine3.setVisibility(View.GONE);
			mImage.setVisibility(View.GONE);
		}

		mActionButton.setText(mMapUtilConfig.getSelectButtonText());
		mActionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The submit flow is the same as in the generic section: index 0 holds the post
				// URL and index 1 the post body.
				String[] postUrlAndDataArray = MapUtilPostDataBuilder
						.retrievePostURLAndDataForSubmitPage(mMapUtilInput,
								mMapUtilSelectedLocation);

				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("PostUrl", postUrlAndDataArray[0]);
				intent.putExtra("PostData", postUrlAndDataArray[1]);
				// CLEAR_TOP removes the activities above an existing WebActivity in the task
				// instead of stacking another one on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
			}
		});

	}
}
