package com.callenix.mobile.android.app.core.maputil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base for detail sections. The constructor inflates the subclass layout, then calls
 * initializeDetailSection and populateDetailSection in that order.
 */
public abstract class MapUtilDetailSection {
	// Class variables
	protected Context mContext;
	
	// MapUtil IO objects
	protected MapUtilInput mMapUtilInput;
	protected MapUtilConfig mMapUtilConfig;
	protected MapUtilLocationResult mMapUtilSelectedLocation;
	
	// View inflater
	private LayoutInflater mInflater;
	private View mDetailSectionView;
	
	/**
	 * The abstract hooks run inside this constructor, before any subclass field initializer or
	 * constructor body. A subclass field given an initializer would overwrite what the hooks
	 * assigned.
	 */
	public MapUtilDetailSection(Context context, MapUtilInput mapUtilInput, MapUtilConfig mapUtilConfig, MapUtilLocationResult mapUtilSelectedLocation) {
		this.mContext = context;
		this.mMapUtilInput = mapUtilInput;
		this.mMapUtilConfig = mapUtilConfig;
		this.mMapUtilSelectedLocation = mapUtilSelectedLocation;
		this.mInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.buildDetailSection();
	}
	
	/**
	 * Builds the visual representation of the detail section
	 */
	private final void buildDetailSection() {
		// Initialize the view using the layout defined in getDetailSectionLayout
		mDetailSectionView = this.mInflater.inflate(getDetailSectionLayout(), null);
		
		// Allow subclasses to initialize themselves re: child views
		initializeDetailSection(this.mDetailSectionView);
		
		// Populate the detail section with it's values
		populateDetailSection();
	}
	
	/**
	 * Returns the view inflated in the constructor, the same instance on every call.
	 */
	public final View getView() {
		return this.mDetailSectionView;
	}
	
	/**
	 * Gets the resource ID of the detail layout
	 * @return resource ID of the detail layout
	 */
	protected abstract int getDetailSectionLayout();
	
	/**
	 * Initializes the detail section
	 */
	protected abstract void initializeDetailSection(View view);
	
	/**
	 * Populates the detail section with the appropriate data
	 */
	protected abstract void populateDetailSection();
	

}
