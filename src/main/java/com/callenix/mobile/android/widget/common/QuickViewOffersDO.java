package com.callenix.mobile.android.widget.common;

import android.os.SystemClock;

import com.callenix.mobile.android.inf.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 
 * Data object for quick view offers.
 * 
 *
 */

public class QuickViewOffersDO
{

	/**
	 * Holds the title.
	 */

	private String title;

	/**
	 * Holds the subtitle.
	 */

	private String subTitle;

	/**
	 * Holds the url.
	 */

	private String url;

	/**
	 * Holds the timestamp.
	 */
	private long timestamp;

	/**
	 * Constructs using title, subtitle and url of offers.
	 * 
	 * @param title
	 * @param subTitle
	 * @param url
	 */

	public QuickViewOffersDO(String title, String subTitle, String url)
	{
		this.title = title;
		this.subTitle = subTitle;
		try
		{
			this.url = URLEncoder.encode(url, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// If encoding is not supported, continue
			Logger.e("Unsupported Encoding", e);
			this.url = "";
		}

		// Milliseconds since boot, counting sleep. It is unaffected by wall clock changes, but it
		// is not a date and restarts at reboot.
		this.timestamp = SystemClock.elapsedRealtime();
	}

	/**
	 * Return title of QuickViewOffer
	 * 
	 * @return
	 */

	public String getTitle()
	{
		return title;
	}

	/**
	 * Gets subtitle of QuickViewOffer
	 * 
	 * @return
	 */

	public String getSubTitle()
	{
		return subTitle;
	}

	/**
	 * Gets url of QuickViewOffer
	 * 
	 * @return
	 */

	public String getUrl()
	{
		return url;
	}

	/**
	 * Returns the timestamp.
	 * 
	 * @return
	 */
	public long getTimestamp()
	{
		return timestamp;
	}
}
