/*
 * Opens a PDF from a deep link. It URL-decodes the url parameter and hands the result to
 * USAADownloadManager with an application/pdf content type, started from the application session.
 * When the parameter is missing or empty, or cannot be decoded, nothing is started and an error is
 * logged instead. External launch is never supported.
 */
package com.callenix.mobile.android.app.core.protocol.delegates;

import android.content.Intent;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAAURISchemeDelegate;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class PdfViewerURISchemeDelegate implements IUSAAURISchemeDelegate 
{
	@Override
	public void handleRequest(String componentName, String pageName, Map urlParameters) 
	{
		String url = null;

		try
		{
			// Callers must pass a non-null map, because only the encoding exception is caught
			// around this lookup.
			String encodedUrl = (String) urlParameters.get("url"); 

			if (!StringFunctions.isNullOrEmpty(encodedUrl))
				url = URLDecoder.decode(encodedUrl, "UTF-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
			url = null;
			Logger.eml("PdfViewerURISchemeDelegate: unable to decode given encoded url parameter.", e);
		}

		if (!StringFunctions.isNullOrEmpty(url))
		{
			Intent intent = new Intent(BaseApplicationSession.getInstance(), USAADownloadManager.class);

			intent.putExtra("UrlToDownload", url);
			intent.putExtra("ContentType", "application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplicationSession.getInstance().startActivity(intent);
		}
		else
		{
			Logger.eml("PdfViewerURISchemeDelegate: url parameter is null.");
		}
	}

	@Override
	public boolean supportsExternalLaunch(String componentName, String pageName, Map urlParameters) 
	{
		return false;
	}
}
