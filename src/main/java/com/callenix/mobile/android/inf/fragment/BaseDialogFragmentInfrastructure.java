/*
 * Each time the dialog resumes, it reports itself to the shared tag manager through trackView.
 */
package com.callenix.mobile.android.inf.fragment;

import android.support.v4.app.DialogFragment;

import com.callenix.mobile.android.inf.logging.USAATagManager;

public class BaseDialogFragmentInfrastructure extends DialogFragment
{
	/**
	 * trackView runs after super.onResume(), so it sees the dialog already resumed.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		USAATagManager.getInstance().trackView(this);
	}
}
