/*
 * Shows map search results as a scrolling list, where the user can open a detail screen for one
 * result or switch to the map view. onCreate reads the input, config, search response, optional
 * message and plottable flag from the launching intent's extras. It then sets the title, subtitle
 * and Map/List toggle. Finally it hands the results array to an adapter that MapUtilClassMapper
 * picks from the config's list item id. The map screen and this screen launch each other with the
 * same three extras, so the user can toggle between them in either direction.
 */
package com.callenix.mobile.android.app.core.maputil;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.maputil.util.MapUtilClassMapper;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class MapUtilListActivity extends BaseActivity {

	private final Context mContext = this;
	private MapUtilInput mMapUtilInput = null;
	private MapUtilConfig mMapUtilConfig = null;
	private MapUtilSearchResponse mMapUtilSearchResponse = null;
	private String mMapUtilDisplayMessage;
	/**
	 * Null when the launcher left the flag out; only an explicit false hides the toggle buttons.
	 */
	private Boolean mMapUtilPlottableLocationsFound;
	private TextView mSubtitle;
	private Button mLeftToggleButton;
	private Button mRightToggleButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Each extra is read by key with a cast, so the launching code must have put it under
		// exactly these names. The display message and the plottable flag may be absent, and then
		// they read as null.
		Bundle extras = getIntent().getExtras();
		mMapUtilInput = (MapUtilInput) (extras.get("MapUtil_Input"));
		mMapUtilConfig = (MapUtilConfig) (extras.get("MapUtil_Config"));
		mMapUtilSearchResponse = (MapUtilSearchResponse) (extras.get("MapUtil_SearchResponse"));
		mMapUtilDisplayMessage = (String) (extras.get("MapUtil_DisplayMessage"));
		mMapUtilPlottableLocationsFound = (Boolean) (extras.get("MapUtil_PlottableLocationFoundInd"));

		setContentView(R.layout.maputil_list_view);

		getActionBar().setTitle(mMapUtilConfig.getMainTitle());

		// Get ref to text view in the maputil_list_view
		mSubtitle = (TextView) findViewById(R.id.MapUtilSubTitleTextView);
		mSubtitle.setText(mMapUtilConfig.getListSubtitle());

		mLeftToggleButton = (Button) findViewById(R.id.toggle_left_button);
		mRightToggleButton = (Button) findViewById(R.id.toggle_right_button);

		// If $ctxData.plottableLocationFoundInd is present and false, hide the buttons
		if (mMapUtilPlottableLocationsFound != null && mMapUtilPlottableLocationsFound.equals(Boolean.FALSE))
		{
			mLeftToggleButton.setVisibility(View.GONE);
			mRightToggleButton.setVisibility(View.GONE);
		}
		else
		{
			buildMapAndListToggleButtons(mLeftToggleButton, mRightToggleButton);
		}

		// Get a reference to ListView in the maputil_list_view
		ListView listView = (ListView) findViewById(R.id.MapUtilListView);
		// The adapter gets the getLocationResults array, the same array the click listener below
		// indexes by list position.
		listView.setAdapter(MapUtilClassMapper.getListItemIdClass(mContext, mMapUtilConfig
				.getListItemId(), mMapUtilSearchResponse.getLocationResults()));

		AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> listAdapter, View listView, int listPosition, long listDrawableId)
			{
				// Call MapUtilDetailActivity here to display details
				Intent intent = new Intent(mContext, MapUtilDetailActivity.class);
				intent.putExtra("MapUtil_Input", mMapUtilInput);
				intent.putExtra("MapUtil_Config", mMapUtilConfig);
				intent.putExtra("MapUtil_SearchLocation", mMapUtilSearchResponse.getSearchLocation());
				// listPosition is used directly as an index into the results array. Only the
				// chosen result and the search location are passed on, not the whole search
				// response.
				intent.putExtra("MapUtil_SelectedLocation", mMapUtilSearchResponse.getLocationResults()[listPosition]);
				mContext.startActivity(intent);
			}
		};

		listView.setOnItemClickListener(listViewListener);

		if (!StringFunctions.isNullOrEmpty(mMapUtilDisplayMessage))
		{
			// Shown only when a non-empty message came with the intent.
			DialogHelper.showAlertDialog(mContext, "", mMapUtilDisplayMessage,
					android.R.drawable.ic_dialog_info, new DialogInterface.OnClickListener()
					{
						// Runs when the dialog button is pressed, so the extra is removed only
						// after the user has acknowledged the message.
						public void onClick(DialogInterface dialog, int which)
						{
							// remove flag once message is shown
							getIntent().removeExtra("MapUtil_DisplayMessage");
							return;
						}
					}, false);
		}
	}

	/**
	 * Decides which half of the two-part toggle is the selected, inert one and which half launches
	 * the map, based on the input's initial view.
	 */
	private void buildMapAndListToggleButtons(Button leftToggleButton, Button rightToggleButton)
	{
		View.OnClickListener mapClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, MapUtilMapActivity.class);
				intent.putExtra("MapUtil_Input", mMapUtilInput);
				intent.putExtra("MapUtil_Config", mMapUtilConfig);
				intent.putExtra("MapUtil_SearchResponse", mMapUtilSearchResponse);

				// When the map was the starting screen (initial view null, empty or "Map"), it
				// already sits below this activity. FLAG_ACTIVITY_CLEAR_TOP then brings that
				// instance back and drops this list, instead of stacking a new map on top.
				if (StringFunctions.isNullOrEmpty(mMapUtilInput.getInitialView()) ||
						"Map".equalsIgnoreCase(mMapUtilInput.getInitialView()))
				{
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				startActivity(intent);
			}

		};

		// Only an initial view of "List" (any case) puts List on the left; any other value,
		// including null or empty, puts Map on the left. In both layouts the List half gets the
		// selected background and no click listener, because this screen is already the list.
		if (!StringFunctions.isNullOrEmpty(mMapUtilInput.getInitialView()) &&
				"List".equalsIgnoreCase(mMapUtilInput.getInitialView()))
		{
			leftToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.toggle_button_s_l));
			leftToggleButton.setText("List");
			rightToggleButton.setText("Map");
			rightToggleButton.setOnClickListener(mapClickListener);
		}
		else
		{
			leftToggleButton.setText("Map");
			leftToggleButton.setOnClickListener(mapClickListener);
			rightToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.toggle_button_s_r));
			rightToggleButton.setText("List");
		}

	}
}
