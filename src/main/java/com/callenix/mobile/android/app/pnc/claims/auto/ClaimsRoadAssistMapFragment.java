package com.callenix.mobile.android.app.pnc.claims.auto;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map tab of roadside assistance: shows the member's location on the map.
 */
public class ClaimsRoadAssistMapFragment extends SupportMapFragment {

	/**
	 * The location may be null when the map tab is built before the device location is known;
	 * the map then shows its own my-location layer until showLocation gets the fix.
	 */
	public static Fragment create(Location location) {
		ClaimsRoadAssistMapFragment f = new ClaimsRoadAssistMapFragment();
		Bundle args = new Bundle();
		args.putParcelable("location", location);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		GoogleMap map = getMap();
		if (map == null) {
			return;
		}
		map.setMyLocationEnabled(true);
		showLocation(getArguments() != null ? (Location) getArguments().getParcelable("location") : null);
	}

	/** Centres the map on the location and marks it; the roadside screen hands on a fix that comes after this page was built. */
	public void showLocation(Location location) {
		GoogleMap map = getMap();
		if (map != null && location != null) {
			LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
			map.clear();
			map.addMarker(new MarkerOptions().position(position).title(getString(R.string.claims_roadassist_map_my_location)));
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, getResources().getInteger(R.integer.map_activity_zoom_quantity)));
		}
	}
}
