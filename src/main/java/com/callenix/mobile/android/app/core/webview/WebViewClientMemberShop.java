package com.callenix.mobile.android.app.core.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;

import java.net.URLDecoder;
import java.util.Locale;

/**
 * WebView client for the shopping pages. Known partner page ids open a call dialog, the online
 * mall selector URL is rewritten and reloaded, member-host links load in place with extra headers,
 * and any other link goes to an external browser.
 */
public class WebViewClientMemberShop extends WebViewClientEx
{
	Activity activityContext;
	
	public WebViewClientMemberShop(Activity act, ProgressBar progress, String _requestedURL)
	{
		super(act, progress, _requestedURL);

		activityContext = act;
	}

	/**
	 * Branches are tested in order and the first match wins. Every branch loads, dials or hands
	 * the URL off itself, so the method returns true except when decoding the mall URL fails.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();

		// Member Shop Mobile: Avis Phone Call - click to call
		String telephonePrefix = activityContext.getString(R.string.message_telephone_prefix);
		// Page ids are matched as substrings, so "mid=2357" also matches "mid=23571". A config id
		// that is a prefix of another id would take that id's branch if it comes earlier.
		if (url.contains("mid=" + ccm.getProperty("AlliancePartners", "avisPageID", "2357")))
		{
			// Dialog text is the telephone prefix resource followed by the number read from the
			// AlliancePartners config, with the literal passed as the default.
			DialogHelper.showCallDialog(activityContext, telephonePrefix + ccm.getProperty("AlliancePartners", "avisPhoneNumber", "1-800-501-1695"));
		}
		// Member Shop Mobile: Budget Phone Call - click to call
		else if (url.contains("mid=" + ccm.getProperty("AlliancePartners", "budgetPageID", "2356")))
		{
			DialogHelper.showCallDialog(activityContext, telephonePrefix + ccm.getProperty("AlliancePartners", "budgetPhoneNumber", "1-888-411-5084"));
		}
		// Member Shop Mobile: Hertz Phone Call - click to call
		else if(url.contains("mid=" + ccm.getProperty("AlliancePartners", "hertzPageID", "2355")))
		{
			DialogHelper.showCallDialog(activityContext, telephonePrefix	+ ccm.getProperty("AlliancePartners", "hertzPhoneNumber", "1-800-654-9141"));
		}
		// Member Shop Mobile: Enterprise Phone Call - click to call
		else if(url.contains("mid=" + ccm.getProperty("AlliancePartners", "enterprisePageID", "2956")))
		{
			DialogHelper.showCallDialog(activityContext, telephonePrefix	+ ccm.getProperty("AlliancePartners", "enterprisePhoneNumber", "1-877-223-5838"));
		}
		// Member Shop Mobile: ADT Phone Call - click to call
		else if (url.contains("mid=" + ccm.getProperty("AlliancePartners", "ADTPageID", "2350")))
		{
			DialogHelper.showCallDialog(activityContext, telephonePrefix + ccm.getProperty("AlliancePartners", "ADTPhoneNumber", "1-877-557-5633"));
		}
		// Member Shop Mobile: Travel Insured Phone Call - click to call
		else if (url.contains("mid=" + ccm.getProperty("AlliancePartners", "travelInsuredPageID", "2353")))
		{
			DialogHelper.showCallDialog(activityContext, telephonePrefix + ccm.getProperty("AlliancePartners", "travelInsuredPhoneNumber","1-866-759-1722"));
		}
		// Member Shop Mobile: Explore Cruise Phone Call - click to call
		else if (url.contains("mid=" + ccm.getProperty("AlliancePartners", "exploreCruisePageID", "2352")))
		{
			DialogHelper.showCallDialog(activityContext, telephonePrefix + ccm.getProperty("AlliancePartners", "exploreCruisePhoneNumber", "1-800-571-4202"));
		}
		// Member Shop Mobile: Fed-EX Phone Call - click to call
		else if (url.contains("mid=" + ccm.getProperty("AlliancePartners",	"fedexPageID", "2351")))
		{
			DialogHelper.showCallDialog(activityContext, telephonePrefix + ccm.getProperty("AlliancePartners", "fedexPhoneNumber", "1-800-256-6717"));
		}
		// Member Shop Mobile: FTD Phone Call - click to call
		else if (url.contains("mid=" + ccm.getProperty("AlliancePartners",	"FTDPageID", "2457")))
		{
			DialogHelper.showCallDialog(activityContext, telephonePrefix + ccm.getProperty("AlliancePartners", "FTDPhoneNumber", "1-877-557-5633"));
		}
		// Member Shop Mobile: Diamond Site Phone Call - click to call
		else if (url.contains("mid=" + ccm.getProperty("AlliancePartners", "diamondSitePageID", "2354")))
		{
			DialogHelper.showCallDialog(activityContext, telephonePrefix + ccm.getProperty("AlliancePartners", "diamondSitePhoneNumber", "1-888-825-2536"));
		}
		// Member Shop Mobile: Turbo Tax Phone Call - click to call
		else if (url.contains("mid=" + ccm.getProperty("AlliancePartners",	"turboTaxPageID", "2560")))
		{
			DialogHelper.showCallDialog(activityContext, telephonePrefix + ccm.getProperty("AlliancePartners", "turboTaxPhoneNumber", "1-800-555-0100"));
		}
		// Member Shop Mobile: Logo Store Phone Call - click to call
		else if (url.contains("mid=" + ccm.getProperty("AlliancePartners",	"logoStorePageID", "2358")))
		{
			DialogHelper.showCallDialog(activityContext, telephonePrefix + ccm.getProperty("AlliancePartners", "logoStorePhoneNumber", "1-866-770-0979"));
		}
		// Member Shop Mobile: Movers Advantage Phone Call - click to call
		else if (url.contains("mid=" + ccm.getProperty("AlliancePartners", "moversAdvantagePageID", "3056")))
		{
			DialogHelper.showCallDialog(activityContext, telephonePrefix + ccm.getProperty("AlliancePartners", "moversAdvantagePhoneNumber", "1-800-854-9375"));
		}		
		// Custom handling of the OnLine Mall
		else if (url.contains("component=MbOnlineMall&parameters=action%3dSELECTOR"))
		{
			String urlModified = null;
			try
			{
				// Decoded twice so double-encoded parameters become plain, e.g. "%253d" becomes
				// "%3d" and then "=".
				urlModified = URLDecoder.decode(URLDecoder.decode(url, "UTF-8"), "UTF-8");
			}
			catch (Exception ex)
			{
				// Returning false lets the WebView load the original, undecoded URL itself.
				return false;
			}
			
			// After decoding, a second '?' can appear before lookAndFeel. For example
			// "...?a=b?lookAndFeel=X" becomes "...?a=b&lookAndFeel=X".
			urlModified = urlModified.replace("?lookAndFeel", "&lookAndFeel");
			
			// Adds lookAndFeel=Android only when no lookAndFeel is present, using '?' if the URL
			// has no query yet and '&' otherwise.
			if(!urlModified.contains("?"))
			{
				urlModified = urlModified.concat("?lookAndFeel=Android");				
			}
			else if(!urlModified.contains("lookAndFeel"))
			{
				urlModified = urlModified.concat("&lookAndFeel=Android");
			}
			
			// The extra request headers go only to member hosts.
			if (isMemberHost(urlModified))
			{
				view.loadUrl(urlModified, ServiceRequestHelper.getUSAAHttpHeaders());
			}
			else
			{
				view.loadUrl(urlModified);
			}
		}
		else if (isMemberHost(url))
		{
			//for a member web page, the web view will load it
			view.loadUrl(url, ServiceRequestHelper.getUSAAHttpHeaders());
		}
		else
		{
		    //External link, outside of the member domain.
						
			//We need to launch external browser activity to load the page
			Intent i = new Intent(BaseApplicationSession.getInstance(), LaunchExternalBrowserActivity.class);
			// The external URL travels as intent data. The activity context starts the intent
			// because the intent was built on the application session.
			i.setData(Uri.parse(url));
			activityContext.startActivity(i);
		}

		// True means the WebView does not load this URL on its own.
		return true;
	}

	/**
	 * True only for the host "example" or any subdomain of it. A URL without a host, such as a
	 * relative or mailto link, gives false and takes the external-browser branch.
	 */
	private static boolean isMemberHost(String url)
	{
		String host = Uri.parse(url).getHost();
		if (host == null)
		{
			return false;
		}
		// Locale.US keeps the lowercasing independent of the device language, e.g. the Turkish
		// dotless i.
		host = host.toLowerCase(Locale.US);
		// The leading dot stops hosts such as "notexample" from matching.
		return host.equals("example") || host.endsWith(".example");
	}
}
