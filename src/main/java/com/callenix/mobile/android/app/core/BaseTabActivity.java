package com.callenix.mobile.android.app.core;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.callenix.mobile.android.app.imco.investments.IHasRefreshButton;
import com.callenix.mobile.android.app.imco.investments.ITabChild;
import com.callenix.mobile.android.inf.logging.USAATagManager;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;

import java.util.ArrayList;

/**
 * Base tab implementation, hosting an activity within each tab
 */
public abstract class BaseTabActivity extends BaseServicesActivity implements IHasRefreshButton
{
	// TabHost and activity manager for tabs
	protected TabHost tabHost;
	/**
	 * Created on the first addTab and null until then, so refresh and onActivityResult forward
	 * nothing before that. The true flag keeps only one tab activity resumed at a time.
	 */
	protected LocalActivityManager mLocalActivityManager;
	
	/**
	 * Whether the tabs are currently shown / visible
	 */
	protected boolean tabsShown = false;
	
	/**
	 * Tab list
	 */
	protected ArrayList<TabHost.TabSpec> tabs;
	
	/**
	 * Layout containing the tab widget
	 */
	protected ViewGroup tabLayout = null;
	
	/**
	 * Orientation of the device
	 */
	protected int orientation;
	
	/**
	 * This should be set to true if the current tab's parent also has a refresh
	 * Set to false for most applications
	 */
	protected boolean hasParentRefresh = false;
	
	/**
	 * Forwards the refresh to the current tab's activity if it supports refreshing
	 */
	@Override
	public void refresh()
	{
		if(mLocalActivityManager != null)
		{
			Activity currentActivity = mLocalActivityManager.getCurrentActivity();
			if(currentActivity instanceof IHasRefreshButton)
				((IHasRefreshButton)currentActivity).refresh();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Save the current orientation
		orientation = getResources().getConfiguration().orientation;
	}

	/**
	 * Get the current orientation
	 * 
	 * @return current orientation
	 */
	public int getOrientation() {
		return orientation;
	}

	protected void addTab(String label, View indicator, Intent intent)
	{
		// A view id of -1 means no view content, so a null intent here adds no tab.
		addTab(label, indicator, intent, -1);
	}

	private void addTab(String label, View indicator, Intent intent, int view)
	{
		// The host, manager, header and tab list are set up once, on the first addTab.
		if(tabHost == null)
		{
			// Our one tabhost
			tabHost = (TabHost)findViewById(android.R.id.tabhost);
			
			// Create the activity manager for the tab host
			mLocalActivityManager = new LocalActivityManager(this, true);
			
			// Create the change listener pass alone to any child activities
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				// The tab activity shown before this change: the manager already reports the new one as current
				private Activity currentActivity;

				@Override
				public void onTabChanged(String tabId) {
					Activity newActivity = mLocalActivityManager.getActivity(tabId);
					
					// Update USAATagManager to use the new activity
					USAATagManager.getInstance().trackView(newActivity);
					
					// The refresh button is shown for tab activities implementing
					// IHasRefreshButton, or for every tab when hasParentRefresh is set.
					if((newActivity != null && newActivity instanceof IHasRefreshButton) || hasParentRefresh)
						getActionBarCompat().showRefreshButton();
					else
						getActionBarCompat().hideRefreshButton();
					// The new tab is notified with true before the tab it replaces is notified
					// with false.
					if(newActivity != null && newActivity instanceof ITabChild)
						((ITabChild)newActivity).onTabChanged(true);
					if(currentActivity != null && currentActivity instanceof ITabChild)
						((ITabChild)currentActivity).onTabChanged(false);
					currentActivity = newActivity;
				}
			});
			
			// If we're in portrait or spinner navigation is forced, set the 
			// tab layout to be at the top
			// Otherwise, set to landscape
			if(orientation == Configuration.ORIENTATION_PORTRAIT || getResources().getBoolean(R.bool.forceSpinnerNav))
				tabLayout = (ViewGroup)findViewById(R.id.tablayout_portrait);
			else
				tabLayout = (ViewGroup)findViewById(R.id.tablayout_landscape);
			
			// Replace the tab layout's contents with the tab header
			if(tabLayout != null)
			{
				// Clearing first leaves a single header even if the layout already had children.
				tabLayout.removeAllViews();
			
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflater.inflate(R.layout.tabs_header, tabLayout);
			}
			
			// Finish
			tabHost.setup(mLocalActivityManager); 
			// Null state means tab activities are created without restored state.
			mLocalActivityManager.dispatchCreate(null);
			
			// Create our tab list
			tabs = new ArrayList<TabHost.TabSpec>();
		}
		
		// The label becomes the tab tag, which onConfigurationChanged uses to look up the tab's
		// activity.
		TabHost.TabSpec spec = tabHost.newTabSpec(label).setIndicator(indicator);
		
		// Only attach if we have an activity or a view
		if(intent != null)
			spec.setContent(intent);
		else if(view != -1)
			spec.setContent(view);
		else
			return; // Don't add tab header if we have no activity / view to attach to

		// Add the spec to the tab list and tab host
		tabHost.addTab(spec);
		// Reached only when content was attached, so tabs lists exactly the specs added to
		// tabHost.
		tabs.add(spec);

		// If tabs are not yet shown, show them
		if(!tabsShown)
			showTabs();
	}

	protected View buildIndicator(int labelId, int layoutResource)
	{
		TextView indicator = (TextView)getLayoutInflater().inflate(layoutResource,
		(ViewGroup)findViewById(android.R.id.tabs), false);
		
		indicator.setText(labelId);
		
		return indicator;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only to the current tab's activity, and only when it extends
		// BaseActivity.
		if(tabHost != null && mLocalActivityManager != null && mLocalActivityManager.getCurrentActivity() instanceof BaseActivity)
			((BaseActivity)mLocalActivityManager.getCurrentActivity()).forwardResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		// Child activities are destroyed after this activity's own teardown. The true flag marks
		// them as finishing.
		super.onDestroy();
		
		// Tell the local activity manager that it can destroy activities
		if(mLocalActivityManager != null)
			mLocalActivityManager.dispatchDestroy(true);
	}

	public void showTabs()
	{
		if(tabLayout != null)
		{
			tabsShown = true;
			tabLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideTabs()
	{
		if(tabLayout != null)
		{
			tabsShown = false;
			tabLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Trigger onConfigChange for all child activities
		if(tabs != null && mLocalActivityManager != null)
		{
			for(TabHost.TabSpec tab : tabs)
			{
				Activity activity = mLocalActivityManager.getActivity(tab.getTag());
				if(activity != null)
				{
					activity.onConfigurationChanged(newConfig);
				}
			}
		}
		
		// Compared with the orientation saved in onCreate or at the last change. Child activities
		// have already been notified above.
		boolean changeOrientation = orientation != newConfig.orientation;
		
		if(changeOrientation)
		{
			orientation = newConfig.orientation;
			
			// Unless spinner navigation is forced, move the tab widget between
			// the portrait and landscape layouts
			boolean tabsForce = !getResources().getBoolean(R.bool.forceSpinnerNav);
			// The widget moves only when forceSpinnerNav is false. When it is true, the tabs stay
			// in the portrait layout chosen in addTab.
			if(tabsForce)
			{
				ViewGroup portrait = (ViewGroup)this.findViewById(R.id.tablayout_portrait);
				ViewGroup landscape = (ViewGroup)this.findViewById(R.id.tablayout_landscape);
				ViewGroup from = null;
				ViewGroup to = null;
				
				if(orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					from = portrait;
					to = landscape;
				}
				else if(orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					from = landscape;
					to = portrait;
				}
				
				if(from != null && to != null)
				{
					// Move the widget to the new layout
					View widget = from.findViewById(android.R.id.tabs);
					// The old container is hidden even when it held no widget.
					from.setVisibility(View.GONE);
					if(widget != null) // Does not do anything if there is no widget
					{
						from.removeView(widget);
						to.addView(widget);
					}
					
					// Tabs should only be shown if they were before this
					to.setVisibility(tabsShown ? View.VISIBLE : View.GONE);
				}
			}
		}
	}
	
	/**
	 * Responses reaching this class are discarded unless a subclass overrides this.
	 */
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response)
	{
		// Ignore
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
}
