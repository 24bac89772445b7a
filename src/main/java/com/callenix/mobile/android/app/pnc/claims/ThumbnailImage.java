package com.callenix.mobile.android.app.pnc.claims;

/**
 * JSON object holding a thumbnail image.
 */
public class ThumbnailImage
{
	/**
	 * There are no setters or constructor arguments, so the fields are filled by JSON
	 * deserialization.
	 */
	private String postTS;

	private String seqNr;

	private String base64Img;

	/**
	 * @return the postTS
	 */
	public String getPostTS()
	{
		return postTS;
	}

	/**
	 * @return the seqNr
	 */
	public String getSeqNr()
	{
		return seqNr;
	}

	/**
	 * @return the base64Img
	 */
	public String getBase64Img()
	{
		return base64Img;
	}
}
