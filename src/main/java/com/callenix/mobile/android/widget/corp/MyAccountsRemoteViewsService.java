/*
 * Supplies the widget host with the factory that builds the rows of the My Accounts widget's list.
 */
package com.callenix.mobile.android.widget.corp;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.callenix.mobile.android.inf.logging.Logger;

public class MyAccountsRemoteViewsService extends RemoteViewsService {

	/* (non-Javadoc)
	 * @see android.widget.RemoteViewsService#onGetViewFactory(android.content.Intent)
	 *
	 * Returns the factory that supplies the widget's rows
	 */
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		Logger.v("MyAccountsRemoteViewsService.onGetViewFactory called...");
		// A new factory on each call still shows the current accounts, because the factory keeps
		// its account list in a static field.
		return new MyAccountsRemoteViewsFactory();
	}
}
