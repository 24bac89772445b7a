/*
 * Placeholder fragment whose view is the dummy layout with its body text set to a fixed string;
 * newInstance builds it with no arguments bundle.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Dummy extends Fragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without a parent, so the view is not attached here; the fragment manager adds
		// the returned view.
		View v = inflater.inflate(R.layout.dummy, null);
		TextView tv = (TextView)v.findViewById(R.id.common_fragment_body_text);
		
		tv.setText("Fragment content");

		return v;
	}

	public static Fragment newInstance() {
		
		Dummy f = new Dummy();
		
		return f;
	}

}
