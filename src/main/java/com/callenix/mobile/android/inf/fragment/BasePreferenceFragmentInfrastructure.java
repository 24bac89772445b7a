/*
 * Each time this preference screen resumes, it reports itself to the shared tag manager through
 * trackView.
 */
package com.callenix.mobile.android.inf.fragment;

import android.preference.PreferenceFragment;

import com.callenix.mobile.android.inf.logging.USAATagManager;

public class BasePreferenceFragmentInfrastructure extends PreferenceFragment
{
	@Override
	public void onResume()
	{
		super.onResume();
		USAATagManager.getInstance().trackView(this);
	}
}
