/*
 * Fragment that only shows the crash_fragment layout, inflated without a parent so the fragment
 * manager can attach the returned view.
 */
package com.callenix.mobile.android.app.core.crash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CrashFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v=inflater.inflate(R.layout.crash_fragment, null);
		return v;
	}  

}
