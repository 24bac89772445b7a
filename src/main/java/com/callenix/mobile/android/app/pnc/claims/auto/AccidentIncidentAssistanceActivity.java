package com.callenix.mobile.android.app.pnc.claims.auto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.callenix.mobile.android.app.common.adapter.USAAExpandableListAdapter;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.URLConstructor;

/**
 * Lists auto claim options built from three string arrays read in parallel. Names, classes and
 * links must match in length and order.
 */
public class AccidentIncidentAssistanceActivity extends BaseActivity {

	private final String CLASS_NAME = "AccidentIncidentAssistanceActivity";

	private String[] _names = null;
	private String[] _classes = null;
	private String[] _links = null;
	private ListView _accidentAssistanceList = null;
	USAAExpandableListAdapter uela;
	Context context;
	ExpandableListView expandableListView;


	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentViewWithActionBar(R.layout.accidentincidentassistancelayout, "Report an Auto Claim");	  		

		context = this;

		//2. Get the array elements from the resources
		_names = getResources().getStringArray(R.array.accidentincidentassistance_names);
		// Entries are class names relative to the package com.callenix.mobile.android.app, which is
		// prepended when they are launched.
		_classes = getResources().getStringArray(R.array.accidentincidentassistance_classes);
		_links = getResources().getStringArray(R.array.accidentincidentassistance_links);

		//5. Get a list of group names
		String[] groupNames = { "Report an Auto Claim"};

		//6. Create the expandable list adapter
		uela = new USAAExpandableListAdapter(this, groupNames, new String[][] { _names }, 
		// 7. Set the activity class list to the class array as this links to the java classes
		new String[][] { _classes }, new String[][] { _links }, R.layout.category_list_item, R.layout.child_list_item);

		// 8. Find the expandable list view ID and set the adapter
		expandableListView = (ExpandableListView) findViewById(R.id.acc_incident_assistance_exp_list_view);
		expandableListView.setAdapter(uela);

		// 9. Set the OnChildClickListner
		expandableListView.setOnChildClickListener(childClickListener);

		// Every group is expanded first so that loadState, which runs after it, can override this
		// with the saved state.
		uela.expandAllGroups(expandableListView);

		// 10. Get the saved expanded items group to restore
		uela.loadState(this, expandableListView);
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		super.onPause();

		// The state is saved on pause so that loadState in a later onCreate can restore it.
		uela.saveState(this, expandableListView);	
	}

	private final ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
				long id) {
			// 1. Declare the usaaMenuItem and assign the clicked child items
			USAAMenuItem listItem = (USAAMenuItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);

			// 2. Run class activity that corresponds with the clicked group or child position
			try {
				// If the class name cannot be resolved, the error is only logged, and the click is
				// still reported as handled.
				Intent intent = new Intent(getApplicationContext(), Class.forName("com.callenix.mobile.android.app." + listItem.getAppLink()));
				intent.putExtra("Url", listItem.getUrlLink());
				startActivity(intent);
				
			} catch (ClassNotFoundException cnf) {
				Logger.e("class not found - " + "com.callenix.mobile.android.app." + listItem.getAppLink());
			}
			return true;
		}
	};
	
	/** Handles the list item clicks. */
	public AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			try {
				// position indexes _links and _classes together. Any exception, such as an unknown
				// class, is only logged.
				String link = URLConstructor.buildMobileURL(_links[position]);	
				Intent intent = new Intent();

				intent.setClass(AccidentIncidentAssistanceActivity.this, Class.forName("com.callenix.mobile.android.app." + _classes[position]));				
				intent.putExtra("Url", link);
				startActivity(intent);
			} catch (Exception e) {
				Logger.e(CLASS_NAME, "====CLASS CAST Exception = " + e.toString());
			}
		}	
	};
	
}
