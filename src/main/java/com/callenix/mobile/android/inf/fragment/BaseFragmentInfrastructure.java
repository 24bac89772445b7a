/*
 * Each time the fragment resumes, it reports itself to the shared tag manager through trackView.
 */
package com.callenix.mobile.android.inf.fragment;

import android.support.v4.app.Fragment;

import com.callenix.mobile.android.inf.logging.USAATagManager;

public class BaseFragmentInfrastructure extends Fragment
{
	@Override
	public void onResume()
	{
		super.onResume();
		USAATagManager.getInstance().trackView(this);
	}
}
