package com.callenix.mobile.android.app.core.webview;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.callenix.mobile.android.inf.authentication.CookieFacade;

import java.util.ArrayList;

/**
 * Dialog listing the cookies for one URL. Reload loads that URL in the WebFragment and closes the
 * dialog.
 */
public class WebViewToolsetCookiesFragment extends DialogFragment
{
	ArrayList<WebViewCookieVO> cookies = new ArrayList<WebViewCookieVO>();
	WebViewCookieListAdapter cookieListAdapter;
	ListView cookieListView;
	String url;
	WebFragment outerParent;
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		  
		// The window feature must be requested before the dialog's content is set, which happens
		// after this method returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); // Hide Title
		
		// inflate the layout for this fragment
		View view =  inflater.inflate(R.layout.webview_toolset_cookie_view, null);

		cookieListView = (ListView) view.findViewById(R.id.webView_toolset_cookie_listview);
		cookieListAdapter = new WebViewCookieListAdapter(getActivity(), cookieListView, cookies);
		cookieListView.setAdapter(cookieListAdapter);
		// The adapter already holds this same list, so later changes to cookies show up after
		// notifyDataSetChanged.
		cookieListAdapter.setCookies(cookies);
		
		Button close = (Button) view.findViewById(R.id.webView_toolset_cookies_cancel_button);
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WebViewToolsetCookiesFragment.this.dismiss();
			}
		});
		
		Button reload = (Button) view.findViewById(R.id.webView_toolset_cookies_reload_button);
		reload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reload does nothing until setCookiesForUrl has supplied a parent.
				if (outerParent != null)
				{
					outerParent.loadURL(url);
					WebViewToolsetCookiesFragment.this.dismiss();
				}
			}
		});		
		
		// make sure we don't get the keyboard yet
		cookieListView.requestFocus();
		
		// just return the layout
		return view;
	}

	public static WebViewToolsetCookiesFragment newInstance()
	{
		return new WebViewToolsetCookiesFragment();
	}

	/**
	 * May run before or after onCreateView. The list is filled either way and only refreshed when
	 * the view exists. With a null url the empty string splits into one empty entry, which has no
	 * '=', so the list ends up empty.
	 */
	void setCookiesForUrl(String url, WebFragment webFragment)
	{
		// get the cookies as a string first
		String cookieString = "";
		if (url != null)
		{
			this.url = url;
			cookieString = CookieFacade.getInstance().getCookies(url);
		}

		this.outerParent = webFragment;
		
		// now split to get name/value pairs
		String [] cookieArray = cookieString.split("[;]");
		
		// now populate the list of cookies
		cookies.clear();
		for (int i = 0; i < cookieArray.length; i++)
		{
			// split between name and value
			String [] nameValuePair = cookieArray[i].split("[=]", 2);
			
			WebViewCookieVO cookie = new WebViewCookieVO();
			// Only entries containing '=' are kept. The value is everything after the first '='
			// and may be empty. Names after the first keep the space that follows
			// ';'.
			if (nameValuePair.length == 2)
			{
				cookie.setName(nameValuePair[0]);
				cookie.setValue(nameValuePair[1]);
				cookies.add(cookie);
			}
		}
		
		if ((cookieListAdapter != null) && (cookieListView != null))
		{
			cookieListAdapter.notifyDataSetChanged();
		}
	}


}
