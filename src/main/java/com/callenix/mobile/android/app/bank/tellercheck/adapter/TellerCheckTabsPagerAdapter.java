/*
 * Supplies the four Official Check tabs (order, location, pick up, complete) to the main
 * activity's pager and passes the device coordinates to the first three. The constructor pre-fills
 * fragmentMap with one fragment per tab and builds a Bundle with latitude and longitude as
 * strings. getItem replaces the map entry with a new fragment for positions 0 to 2 but keeps the
 * original Complete fragment. It links each fragment to this adapter and attaches the shared
 * bundle to all but Complete.
 */
package com.callenix.mobile.android.app.bank.tellercheck.adapter;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.callenix.mobile.android.app.bank.tellercheck.complete.TellerCheckCompleteFragment;
import com.callenix.mobile.android.app.bank.tellercheck.location.TellerCheckLocationMainFragment;
import com.callenix.mobile.android.app.bank.tellercheck.order.TellerCheckOrderMainFragment;
import com.callenix.mobile.android.app.bank.tellercheck.pickup.TellerCheckPickUpMainFragment;
import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckBaseTabFragment;
import com.callenix.mobile.android.inf.logging.Logger;

public class TellerCheckTabsPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Keyed by tab position; entry 3 is set only by initializeFragmentMap, so every lookup of the
	 * Complete tab finds that first instance.
	 */
	private SparseArray<TellerCheckBaseTabFragment> fragmentMap = new SparseArray<TellerCheckBaseTabFragment>();
	private Bundle bundle;

	public TellerCheckTabsPagerAdapter(FragmentManager fm, Location location) {
		super(fm);
		bundle = new Bundle();
		initializeFragmentMap();

		// Coordinates are stored as Double.toString text, e.g. 38.5 becomes "38.5", so they are
		// read back with getString rather than getDouble.
		bundle.putString("latitude", Double.toString(location.getLatitude()));
		bundle.putString("longitude",
				Double.toString(location.getLongitude()));

		Logger.d("TellerCheck: TellerCheckTabsPagerAdapter() - Lat: "
				+ bundle.getString("latitude") + " Long: "
				+ bundle.getString("longitude"));

	}

	@Override
	public Fragment getItem(int position) {
		String temp = "";
		switch (position) {
		case 0:
			// Positions 0 to 2 get a fresh fragment on each call, which replaces the one stored
			// before; only the returned fragment is linked and given the bundle.
			fragmentMap.put(position, TellerCheckOrderMainFragment.newInstance(null));
			temp = "OrderMainFragment";
			break;
		case 1:
			fragmentMap.put(position, TellerCheckLocationMainFragment
					.newInstance(null));
			temp = "LocationMainFragment";
			break;
		case 2:
			fragmentMap.put(position, TellerCheckPickUpMainFragment.newInstance(null));
			temp = "PickUpMainFragment";
			break;
		case 3:
			// The Complete fragment is kept from initializeFragmentMap()
			temp = "CompleteMainFragment";
			break;
		default:
			// getCount is 4, so the pager never asks for this case; any other index stores a new
			// Order fragment under that key.
			fragmentMap.put(position, TellerCheckOrderMainFragment.newInstance(null));
			temp = "OrderMainFragment";
			break;
		}
		
		if (fragmentMap.get(position) != null){
			fragmentMap.get(position).setParentPagerAdapter(this);
		}

		Logger.d("TellerCheck: TabsPager Location passed to " + temp
				+ " - Lat: " + bundle.getString("latitude") + " Long: "
				+ bundle.getString("longitude"));
		// Complete tab does not need the location bundle; set it on the others
		if (position != 3)
			fragmentMap.get(position).setArguments(bundle);

		return fragmentMap.get(position);
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = "";
		switch (position) {
		case 0:
			title = "ORDER";
			break;
		case 1:
			title = "LOCATION";
			break;
		case 2:
			title = "PICK UP";
			break;
		case 3:
			title = "COMPLETE";
			break;
		default:
			break;
		}
		return title;
	}
	
	@Override
	public int getItemPosition(Object object){
	    // POSITION_NONE makes notifyDataSetChanged rebuild every page through getItem, which
	    // creates new Order, Location and Pick Up fragments but reuses the Complete one.
	    return POSITION_NONE;
	}
	
	private void initializeFragmentMap() {
		fragmentMap.put(0, TellerCheckOrderMainFragment.newInstance(null));
		fragmentMap.put(1, TellerCheckLocationMainFragment.newInstance(null));
		fragmentMap.put(2, TellerCheckPickUpMainFragment.newInstance(null));
		fragmentMap.put(3, TellerCheckCompleteFragment.newInstance(null));
	}

}
