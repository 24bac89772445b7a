/*
 * Shows a terms page in a WebView: accepting writes true to the given shared-preference key,
 * notifies the delegate and pops the back stack, while declining finishes the host activity. The
 * delegate is held both in a static field and, when it is a Fragment, as the target fragment, so
 * the accept handler can fall back to the target if the static field has been cleared. onDestroy
 * clears the static field only when it still refers to this fragment's target.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.URLConstructor;

/**
 * Fragment that shows terms and conditions in a web view with accept and
 * decline buttons.
 */
public class TermsAndConditionsWebFragment extends Fragment
{
	private String url;
	private String sharedPref;

	/**
	 * Static, so one value is shared by all instances and each newInstance call with a delegate
	 * replaces it.
	 */
	public static TermsAndConditionsDelegate callback = null;
	
	public interface TermsAndConditionsDelegate
	{
		void hasAcceptedTerms();
	}

	/**
	 * Returns null when delegate is null; arguments are set only when a delegate is given.
	 */
	public static TermsAndConditionsWebFragment newInstance(TermsAndConditionsDelegate delegate, String url, String sharedPref)
	{
		// Create a new fragment
		TermsAndConditionsWebFragment frag = new TermsAndConditionsWebFragment();

		if (delegate != null)
		{
			callback = delegate;
			if (delegate instanceof Fragment)
			{
				// Gives a second route to the delegate, used by the accept handler when callback
				// is null.
				frag.setTargetFragment((Fragment) delegate, 0);
			}
	
			Bundle args = new Bundle();
			args.putString("url", url);
			args.putString("sharedPref", sharedPref);
			frag.setArguments(args);
		}
		else
		{
			frag = null;
		}
		
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		
		if (args.containsKey("url"))
		{
			// The stored url is passed through URLConstructor before loading; without the key, url
			// stays null.
			url = URLConstructor.buildMobileURLForWebView(args.getString("url"));
		}
		
		if (args.containsKey("sharedPref"))
		{
			sharedPref = args.getString("sharedPref");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.mobile_wallet_terms_and_conditions, container, false);
		
		WebView body = (WebView) view.findViewById(R.id.mobile_wallet_terms_body);
		Button declineBtn = (Button) view.findViewById(R.id.mobile_wallet_terms_decline_button);
		Button acceptBtn = (Button) view.findViewById(R.id.mobile_wallet_terms_accept_button);
		
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		body.setWebViewClient(new WebViewClient());
		body.loadUrl(url);
		
		declineBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getActivity().finish();
			}
		});

		acceptBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The flag is written before the delegate is told, so the delegate already finds
				// acceptance stored.
				SharedPrefsHelper.writeBooleanSharedPref(sharedPref, true);
				TermsAndConditionsDelegate delegate = callback;
				if (delegate == null && getTargetFragment() instanceof TermsAndConditionsDelegate)
				{
					delegate = (TermsAndConditionsDelegate) getTargetFragment();
				}
				if (delegate != null)
				{
					delegate.hasAcceptedTerms();
				}
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		
		return view;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// When the delegate was not a Fragment the target is null, so the static callback is left
		// in place.
		if (callback == getTargetFragment())
		{
			callback = null;
		}
	}
}
