package com.callenix.mobile.android.widget.imco;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * RemoteViewsService supplying the list factory for the Stock Quote Widget.
 */
public class InvestmentsGetQuoteRemoteViewsService extends
		RemoteViewsService 
{
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent)
	{
		return new InvestmentsGetQuoteRemoteViewsFactory();
	}
}
