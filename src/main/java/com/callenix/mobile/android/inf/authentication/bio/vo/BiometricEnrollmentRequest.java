package com.callenix.mobile.android.inf.authentication.bio.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Request payload for perform enrollment.
 */
public class BiometricEnrollmentRequest implements Serializable
{

	/** Default */
	private static final long serialVersionUID = 2358182742446473570L;
	
	private String imageExtension;
	private String voiceExtension;
	private String faceValue;
	/**
	 * Always the ArrayList made in getVoiceList, so this field never breaks serialization of the
	 * request.
	 */
	private List<String> voiceList;
	private String defaultModality;
	
	/**
	 * Instantiates a new biometric enrollment request.
	 *
	 * @param imageExtension the image extension
	 * @param voiceExtension the voice extension
	 * @param faceValue the face value
	 * @param voiceList the voice list
	 * @param defaultModality the default modality
	 */
	public BiometricEnrollmentRequest(String imageExtension, String voiceExtension, String faceValue, List<String> voiceList, String defaultModality)
	{
		setImageExtension(imageExtension);
		setVoiceExtension(voiceExtension);
		// Copies into the lazily created list instead of keeping the caller's reference. A null
		// voiceList throws NullPointerException here, before faceValue and defaultModality are
		// set.
		getVoiceList().addAll(voiceList);
		setFaceValue(faceValue);
		setDefaultModality(defaultModality);
	}
	
	/**
	 * Gets the image extension.
	 *
	 * @return the image extension
	 */
	public String getImageExtension()
	{
		return imageExtension;
	}
	
	/**
	 * Sets the image extension.
	 *
	 * @param imageExtension the new image extension
	 */
	private void setImageExtension(String imageExtension)
	{
		this.imageExtension = imageExtension;
	}
	
	/**
	 * Gets the voice extension.
	 *
	 * @return the voice extension
	 */
	public String getVoiceExtension()
	{
		return voiceExtension;
	}
	
	/**
	 * Sets the voice extension.
	 *
	 * @param voiceExtension the new voice extension
	 */
	private void setVoiceExtension(String voiceExtension)
	{
		this.voiceExtension = voiceExtension;
	}
	
	/**
	 * Gets the face value.
	 *
	 * @return the face value
	 */
	public String getFaceValue()
	{
		return faceValue;
	}
	
	/**
	 * Sets the face value.
	 *
	 * @param faceValue the new face value
	 */
	private void setFaceValue(String faceValue)
	{
		this.faceValue = faceValue;
	}
	
	/**
	 * Gets the voice list.
	 *
	 * @return the voice list
	 */
	public List<String> getVoiceList()
	{
		// Lazily creates the list so neither the constructor nor callers see null. The returned
		// list is live, so edits to it change this request.
		if(this.voiceList == null)
		{
			this.voiceList = new ArrayList<String>();
		}
		
		return voiceList;
	}

	/**
	 * Gets the default modality.
	 *
	 * @return the default modality
	 */
	public String getDefaultModality() {
		return defaultModality;
	}

	/**
	 * Sets the default modality.
	 *
	 * @param defaultModality the new default modality
	 */
	public void setDefaultModality(String defaultModality) {
		// Only public setter; the other fields are fixed once constructed.
		this.defaultModality = defaultModality;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "BiometricEnrollmentRequest [imageExtension=" + imageExtension + ", voiceExtension=" + voiceExtension + ", faceValue=" + faceValue + ", voiceList=" + voiceList
				+ ", defaultModality=" + defaultModality + "]";
	}
}
