package com.callenix.mobile.android.widget.common;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * 
 * Adapts to the quick view view factory.
 * 
 */

public class QuickViewRemoteViewsService extends RemoteViewsService
{
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent)
	{
		// Each request gets a new factory, and each factory registers its own receiver.
		return new QuickViewRemoteViewsFactory();
	}
}
