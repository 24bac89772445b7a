/*
 * Holds WebView link loads that arrive before the session is initialized and replays them once the
 * session state manager reports state 0. The singleton registers itself as a state listener when
 * it is built. queueRequestIfNecessary stores the URL with a weak handle to its WebView, starts
 * initialization and returns true so the caller consumes the click. onSessionStateChange then
 * loads each stored URL and empties the set.
 */
package com.callenix.mobile.android.inf.web;

import android.webkit.WebView;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.application.SessionStateManager;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.ref.WeakReference;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;

import java.util.HashSet;
import java.util.Set;

public class WebViewSessionStateCollaborator implements SessionStateManager.ISessionStateChangeListener
{
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile WebViewSessionStateCollaborator instance;
	
	private Set<WebViewRequest> queuedRequests = new HashSet<WebViewRequest>();

	private WebViewSessionStateCollaborator()
	{
		BaseApplicationSession.getInstance().getSessionStateManager().addStateChangeListener(this);
	}
	
	
	public static WebViewSessionStateCollaborator getInstance()
	{
        if ( instance == null )
        {
            synchronized (AuthenticationManager.class)
            {
                // The second check inside the lock stops two threads from each building an
                // instance and registering a second listener.
                if ( instance == null )
                {
                	instance = new WebViewSessionStateCollaborator();
                }
            }
        }
        return instance;
	}
	
	@Override
	public void onSessionStateChange(int oldState, int newState, long idleTimeSeconds)
	{
		// State 0 means the session has been initialized.
		if (newState == 0)
	     {
			Logger.d("session initialized, processing queued requests");
	         // A HashSet keeps no order, so queued URLs replay in no set order; WebViewRequest
	         // keeps identity equality, so two clicks on the same URL are both kept.
	         for (WebViewRequest request: queuedRequests)
	         {
	        	 Logger.v("executing queued request: {}", request);
	        	 request.execute();
	         }
	         
	         // Cleared only after replay so the same requests are not loaded again on a later
	         // initialization.
	         queuedRequests.clear();
	     }
		
	}
	
	
	public boolean queueRequestIfNecessary(String url, WebView req)
	{
		boolean queued = true;
		SessionStateManager sessionStateManager = BaseApplicationSession.getInstance().getSessionStateManager();
		
		if (!sessionStateManager.isSessionInitialized())
		{
			Logger.d("queueing request for URL:  {}" + url);
			queuedRequests.add(new WebViewRequest(url, req));
			// Runs on every click queued while uninitialized, not just the first.
			sessionStateManager.initialize();
		}
		else
		{
			queued = false;
		}
		
		return queued;
	}
	
	private static class WebViewRequest
	{
		private String url;
		/**
		 * Weak so a queued request does not keep its WebView alive; execute skips the load if the
		 * view was collected.
		 */
		private WeakReference<WebView> viewRef;
		
		WebViewRequest(String url, WebView view)
		{
			this.url = url;
			this.viewRef = new WeakReference<WebView>(view);
		}
		
		void execute()
		{
			if (viewRef != null && url != null)
			{
				WebView tempRef = viewRef.get();
				if (tempRef != null)
				{
					tempRef.loadUrl(url, ServiceRequestHelper.getUSAAHttpHeaders());
				}
			}
		}

		@Override
		public String toString()
		{
			StringBuilder builder = new StringBuilder();
			builder.append("WebViewRequest [url=");
			builder.append(this.url);
			builder.append(", viewRef=");
			builder.append(this.viewRef);
			builder.append("]");
			return builder.toString();
		}
		
		
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("WebViewSessionStateCollaborator [queuedRequests=");
		builder.append(this.queuedRequests);
		builder.append("]");
		return builder.toString();
	}
}
