package com.callenix.mobile.android.inf.authentication.bio.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class BiometricUpdateEnrollmentRequest.
 */
public class BiometricUpdateEnrollmentRequest implements Serializable {

    /** Default. */
    private static final long serialVersionUID = 3158507884537084857L;

    private String imageExtension = null;

    private String voiceExtension = null;

    private String faceValue;

    /**
     * setVoiceList accepts any List, so serialization depends on the implementation passed in.
     */
    private List<String> voiceList;

    /**
     * If using the request to update Face, then use this constructor.
     *
     * @param imageExtension
     *            the image extension
     * @param faceValue
     *            the face value
     */
    private BiometricUpdateEnrollmentRequest(String imageExtension, String faceValue) {
        // Face variant: voiceExtension stays null, and voiceList stays unset until getVoiceList
        // creates an empty one.
        setImageExtension(imageExtension);
        setFaceValue(faceValue);
    }

    /**
     * If using the request to update Voice, then use this constructor.
     *
     * @param voiceExtension
     *            the voice extension
     * @param voiceList
     *            the voice list
     */
    private BiometricUpdateEnrollmentRequest(String voiceExtension, List<String> voiceList) {
        // Voice variant: imageExtension and faceValue stay null. The list is kept by reference,
        // not copied, and may be null.
        setVoiceExtension(voiceExtension);
        setVoiceList(voiceList);
    }

    /**
     * Gets the face request.
     *
     * @param faceValue
     *            the face value
     * @return the face request
     */
    public static BiometricUpdateEnrollmentRequest getFaceRequest(String faceValue) {
        // Fixes the image extension to JPG; faceValue is passed through unchanged.
        return new BiometricUpdateEnrollmentRequest("JPG", faceValue);
    }

    /**
     * Gets the voice request.
     *
     * @param voiceList
     *            the voice list
     * @return the voice request
     */
    public static BiometricUpdateEnrollmentRequest getVoiceRequest(List<String> voiceList) {
        // Fixes the voice extension to WAV. A null voiceList is stored as null and becomes an
        // empty list on the first getVoiceList call.
        return new BiometricUpdateEnrollmentRequest("WAV", voiceList);
    }

    /**
     * Gets the face value.
     *
     * @return the face value
     */
    public String getFaceValue() {
        return faceValue;
    }

    /**
     * Sets the face value.
     *
     * @param faceValue
     *            the new face value
     */
    private void setFaceValue(String faceValue) {
        this.faceValue = faceValue;
    }

    /**
     * Gets the voice list.
     *
     * @return the voice list
     */
    public List<String> getVoiceList() {
        // Replaces a null list with an empty ArrayList, so callers never get null, even after
        // setVoiceList(null).
        if (voiceList == null) {
            this.voiceList = new ArrayList<String>();
        }
        return voiceList;
    }

    /**
     * Sets the voice list.
     *
     * @param voiceList
     *            the new voice list
     */
    public void setVoiceList(List<String> voiceList) {
        this.voiceList = voiceList;
    }

    /**
     * @return the imageExtension
     */
    public String getImageExtension() {
        return imageExtension;
    }

    /**
     * @param imageExtension
     *            the imageExtension to set
     */
    public void setImageExtension(String imageExtension) {
        this.imageExtension = imageExtension;
    }

    /**
     * @return the voiceExtension
     */
    public String getVoiceExtension() {
        return voiceExtension;
    }

    /**
     * @param voiceExtension
     *            the voiceExtension to set
     */
    public void setVoiceExtension(String voiceExtension) {
        this.voiceExtension = voiceExtension;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "BiometricUpdateEnrollmentRequest [imageExtension=" + imageExtension + ", voiceExtension=" + voiceExtension + ", faceValue=" + faceValue + ", voiceList=" + voiceList
                + "]";
    }
}
