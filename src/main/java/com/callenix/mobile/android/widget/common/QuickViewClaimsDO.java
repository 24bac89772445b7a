package com.callenix.mobile.android.widget.common;

import com.callenix.mobile.android.inf.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 
 * Holds populated data for use with Quick View widget if user is logged in.
 *
 */

public class QuickViewClaimsDO
{
	/**
	 * Holds the claim detail.
	 */

	String claimDetail;

	/**
	 * Holds the claim date.
	 */

	String claimDate;

	/**
	 * Holds the claimsURL
	 */

	String claimURL;

	/**
	 * Constructs using claim detail, claim date and claim URL
	 * 
	 * @param inClaimDetail
	 * @param inClaimDate
	 * @param inClaimURL
	 */

	public QuickViewClaimsDO(String inClaimDetail, String inClaimDate, String inClaimURL)
	{
		this.claimDetail = inClaimDetail;
		this.claimDate = inClaimDate;

		try
		{
			this.claimURL = URLEncoder.encode(inClaimURL, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// With an empty URL the list row does not build a webview link for this claim.
			this.claimURL = "";
			// If encoding is not supported, continue
			Logger.e("Unsupported Encoding", e);
		}
	}

	/**
	 * Returns the claim detail.
	 * 
	 * @return
	 */

	public String getClaimDetail()
	{
		return claimDetail;
	}

	/**
	 * Returns the claim date.
	 * 
	 * @return
	 */

	public String getClaimDate()
	{
		return claimDate;
	}

	/**
	 * Returns the claim URL
	 * 
	 * @return
	 */

	public String getClaimURL()
	{
		return this.claimURL;
	}

}
