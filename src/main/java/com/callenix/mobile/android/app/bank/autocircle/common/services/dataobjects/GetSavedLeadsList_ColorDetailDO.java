package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
* <b>Title:</b><br>
* Data Object for the GetSavedLeadsList service call
*/
public class GetSavedLeadsList_ColorDetailDO implements Serializable
{

	/**
	 * Keep this value fixed, because changing it breaks deserialization of instances serialized
	 * earlier. All fields are Strings, so serializing needs nothing further.
	 */
	private static final long	serialVersionUID	= 6418249578096173811L;

	/**
	 * Every field defaults to null. Setters replace values without checks, so null and empty
	 * strings pass through unchanged.
	 */
	private String interiorColorId = null;

	/**
	 * @return the interiorColorId
	 */
	public String getInteriorColorId() {
		return interiorColorId;
	}

	/**
	 * @param interiorColorId the interiorColorId to set
	 */
	public void setInteriorColorId(String interiorColorId) {
		this.interiorColorId = interiorColorId;
	}

	/**
	 * @return the interiorColorName
	 */
	public String getInteriorColorName() {
		return interiorColorName;
	}

	/**
	 * @param interiorColorName the interiorColorName to set
	 */
	public void setInteriorColorName(String interiorColorName) {
		this.interiorColorName = interiorColorName;
	}

	/**
	 * @return the exteriorColorId
	 */
	public String getExteriorColorId() {
		return exteriorColorId;
	}

	/**
	 * @param exteriorColorId the exteriorColorId to set
	 */
	public void setExteriorColorId(String exteriorColorId) {
		this.exteriorColorId = exteriorColorId;
	}

	/**
	 * @return the exteriorColorName
	 */
	public String getExteriorColorName() {
		return exteriorColorName;
	}

	/**
	 * @param exteriorColorName the exteriorColorName to set
	 */
	public void setExteriorColorName(String exteriorColorName) {
		this.exteriorColorName = exteriorColorName;
	}

	/**
	 * @return the exteriorImageId
	 */
	public String getExteriorImageId() {
		return exteriorImageId;
	}

	/**
	 * @param exteriorImageId the exteriorImageId to set
	 */
	public void setExteriorImageId(String exteriorImageId) {
		this.exteriorImageId = exteriorImageId;
	}

	/**
	 * @return the exteriorSmallImagePath
	 */
	public String getExteriorSmallImagePath() {
		return exteriorSmallImagePath;
	}

	/**
	 * @param exteriorSmallImagePath the exteriorSmallImagePath to set
	 */
	public void setExteriorSmallImagePath(String exteriorSmallImagePath) {
		this.exteriorSmallImagePath = exteriorSmallImagePath;
	}

	/**
	 * @return the exteriorMediumImagePath
	 */
	public String getExteriorMediumImagePath() {
		return exteriorMediumImagePath;
	}

	/**
	 * @param exteriorMediumImagePath the exteriorMediumImagePath to set
	 */
	public void setExteriorMediumImagePath(String exteriorMediumImagePath) {
		this.exteriorMediumImagePath = exteriorMediumImagePath;
	}

	/**
	 * @return the exteriorLargeImagePath
	 */
	public String getExteriorLargeImagePath() {
		return exteriorLargeImagePath;
	}

	/**
	 * @param exteriorLargeImagePath the exteriorLargeImagePath to set
	 */
	public void setExteriorLargeImagePath(String exteriorLargeImagePath) {
		this.exteriorLargeImagePath = exteriorLargeImagePath;
	}

	/**
	 * @return the exteriorXLargeImagePath
	 */
	public String getExteriorXLargeImagePath() {
		return exteriorXLargeImagePath;
	}

	/**
	 * @param exteriorXLargeImagePath the exteriorXLargeImagePath to set
	 */
	public void setExteriorXLargeImagePath(String exteriorXLargeImagePath) {
		this.exteriorXLargeImagePath = exteriorXLargeImagePath;
	}

	/**
	 * These fields are declared after the accessors, which Java allows. Since each starts as null,
	 * their position changes nothing.
	 */
	private String interiorColorName = null;

	private String exteriorColorId = null;

	private String exteriorColorName = null;

	private String exteriorImageId = null;

	/**
	 * The four exterior image paths are separate fields, so setting one size leaves the others
	 * unchanged.
	 */
	private String exteriorSmallImagePath = null;

	private String exteriorMediumImagePath = null;

	private String exteriorLargeImagePath = null;

	private String exteriorXLargeImagePath = null;
}
