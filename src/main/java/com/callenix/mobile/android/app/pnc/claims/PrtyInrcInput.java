package com.callenix.mobile.android.app.pnc.claims;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the input parameters for party interaction requests and screens.
 */

public class PrtyInrcInput implements Parcelable{

	/**
	 * Every field starts as an empty string, so getters on a newly built instance return "" rather
	 * than null. After unparcelling, a field holds whatever was written, and a null written comes
	 * back as null.
	 */
	private String partyInteractionOwnerType = "";
	private String threadTS = "";
	private String startParentPostTS = "";
	private String additionalContext = "";
	/**
	 * Counts and indicator flags are held as strings and passed through without parsing.
	 */
	private String maxParentPostCount = "";
	private String maxChildPostCount = "";
	private String searchDirection = "";
	private String onlyIncludeNewChildPostInd = "";
	private String returnContextMapInd = "";
	private String viewFormat = "";
	private String parentPostTS = "";
	private String showRecentPost = "";
	private String caseKey = "";
	private String caseKeyType = "";
	private String failBackURL = "";
	private String action = "";
	private String target = "";
	private String enableBackButton = "";
	private String headerText = "";
	private String deepDiveInd = "";
	private String uploadPhotoPostTS = "";
	
	/**
	 * Instantiates a new party interaction input.
	 * 
	 */
	public PrtyInrcInput() {
	}
	
	/**
	 * Used by CREATOR. Fills every field from the parcel in the order writeToParcel wrote them.
	 */
	public PrtyInrcInput(Parcel inputParcel) {
		readFromParcel(inputParcel);
	}
	
	/**
	 * Gets the deepDiveInd
	 * 
	 * @return deepDiveInd
	 */
	public String getDeepDiveInd() {
		return deepDiveInd;
	}

	/**
	 * Sets the deepDiveInd
	 * 
	 * @param deepDiveInd
	 */
	public void setDeepDiveInd(String deepDiveInd) {
		this.deepDiveInd = deepDiveInd;
	}

	/**
	 * Gets the showRecentPost
	 * 
	 * @return showRecentPost
	 */
	public String getShowRecentPost() {
		return showRecentPost;
	}
	
	/**
	 * Gets the parentPostTS
	 * 
	 * @return parentPostTS
	 */
	public String getParentPostTS() {
		return parentPostTS;
	}

	/**
	 * Gets the caseKey
	 * 
	 * @return caseKey
	 */
	public String getCaseKey() {
		return caseKey;
	}

	/**
	 * Sets the caseKey
	 * 
	 * @param caseKey
	 */
	public void setCaseKey(String caseKey) {
		this.caseKey = caseKey;
	}
	
	/**
	 * Gets the partyInteractionOwnerType
	 * 
	 * @return partyInteractionOwnerType
	 */
	public String getPartyInteractionOwnerType() {
		return partyInteractionOwnerType;
	}

	/**
	 * Sets the partyInteractionOwnerType
	 * 
	 * @param partyInteractionOwnerType
	 */
	public void setPartyInteractionOwnerType(String partyInteractionOwnerType) {
		this.partyInteractionOwnerType = partyInteractionOwnerType;
	}

	/**
	 * Gets the threadTS
	 * 
	 * @return threadTS
	 */
	public String getThreadTS() {
		return threadTS;
	}

	/**
	 * Sets the threadTS
	 * 
	 * @param threadTS
	 */
	public void setThreadTS(String threadTS) {
		this.threadTS = threadTS;
	}

	/**
	 * Gets the startParentPostTS
	 * 
	 * @return startParentPostTS
	 */
	public String getStartParentPostTS() {
		return startParentPostTS;
	}

	/**
	 * Sets the startParentPostTS
	 * 
	 * @param startParentPostTS
	 */
	public void setStartParentPostTS(String startParentPostTS) {
		this.startParentPostTS = startParentPostTS;
	}

	/**
	 * Gets the additionalContext
	 * 
	 * @return additionalContext
	 */
	public String getAdditionalContext() {
		return additionalContext;
	}

	/**
	 * Sets the additionalContext
	 * 
	 * @param additionalContext
	 */
	public void setAdditionalContext(String additionalContext) {
		this.additionalContext = additionalContext;
	}

	/**
	 * Sets the maxParentPostCount
	 * 
	 * @param maxParentPostCount
	 */
	public void setMaxParentPostCount(String maxParentPostCount) {
		this.maxParentPostCount = maxParentPostCount;
	}

	/**
	 * Sets the maxChildPostCount
	 * 
	 * @param maxChildPostCount
	 */
	public void setMaxChildPostCount(String maxChildPostCount) {
		this.maxChildPostCount = maxChildPostCount;
	}

	/**
	 * Gets the searchDirection
	 * 
	 * @return searchDirection
	 */
	public String getSearchDirection() {
		return searchDirection;
	}

	/**
	 * Sets the searchDirection
	 * 
	 * @param searchDirection
	 */
	public void setSearchDirection(String searchDirection) {
		this.searchDirection = searchDirection;
	}

	/**
	 * Gets the onlyIncludeNewChildPostInd
	 * 
	 * @return onlyIncludeNewChildPostInd
	 */
	public String getOnlyIncludeNewChildPostInd() {
		return onlyIncludeNewChildPostInd;
	}

	/**
	 * Sets the onlyIncludeNewChildPostInd
	 * 
	 * @param onlyIncludeNewChildPostInd
	 */
	public void setOnlyIncludeNewChildPostInd(String onlyIncludeNewChildPostInd) {
		this.onlyIncludeNewChildPostInd = onlyIncludeNewChildPostInd;
	}
	
	/**
	 * Gets the returnContextMapInd
	 * 
	 * @return returnContextMapInd
	 */
	public String getReturnContextMapInd() {
		return returnContextMapInd;
	}

	/**
	 * Sets the returnContextMapInd
	 * 
	 * @param returnContextMapInd
	 */
	public void setReturnContextMapInd(String returnContextMapInd) {
		this.returnContextMapInd = returnContextMapInd;
	}
	
	/**
	 * Gets the viewFormat
	 * 
	 * @return viewFormat
	 */
	public String getViewFormat() {
		return viewFormat;
	}

	/**
	 * Sets the viewFormat
	 * 
	 * @param viewFormat
	 */
	public void setViewFormat(String viewFormat) {
		this.viewFormat = viewFormat;
	}
	
	/**
	 * Gets the caseKeyType
	 * 
	 * @return caseKeyType
	 */
	public String getCaseKeyType() {
		return caseKeyType;
	}

	/**
	 * Sets the caseKeyType
	 * 
	 * @param caseKeyType
	 */
	public void setCaseKeyType(String caseKeyType) {
		this.caseKeyType = caseKeyType;
	}

	/**
	 * Sets the failBackURL
	 * 
	 * @param failBackURL
	 */
	public void setFailBackURL(String failBackURL) {
		this.failBackURL = failBackURL;
	}

	/**
	 * Gets the action
	 * 
	 * @return action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * Sets the action
	 * 
	 * @param action
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Gets the target
	 * 
	 * @return target
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * Sets the target
	 * 
	 * @param target
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * Sets the enableBackButton
	 * 
	 * @param enableBackButton
	 */
	public void setEnableBackButton(String enableBackButton) {
		this.enableBackButton = enableBackButton;
	}
	
	/**
	 * Get the headerText
	 * 
	 * @return headerText
	 */
	public String getHeaderText() {
		return headerText;
	}
	
	/**
	 * Sets the headerText
	 * 
	 * @param headerText
	 */
	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}


	/**
	 * 0 because the object holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This write order is the parcel layout. readFromParcel must read the same fields in the same
	 * order, and a field added to one method must be added to the other at the same position, or
	 * every later field is read into the wrong member.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(partyInteractionOwnerType);
		dest.writeString(threadTS);
		dest.writeString(startParentPostTS);
		dest.writeString(additionalContext);
		dest.writeString(maxParentPostCount);
		dest.writeString(maxChildPostCount);
		dest.writeString(searchDirection);
		dest.writeString(onlyIncludeNewChildPostInd);
		dest.writeString(returnContextMapInd);
		dest.writeString(viewFormat);
		dest.writeString(parentPostTS);
		dest.writeString(showRecentPost);
		dest.writeString(caseKey);
		dest.writeString(caseKeyType);
		dest.writeString(failBackURL);
		dest.writeString(action);
		dest.writeString(target);
		dest.writeString(enableBackButton);
		dest.writeString(headerText);
		dest.writeString(deepDiveInd);
	}
	
	/**
	 * Android finds this through reflection by the exact name CREATOR, so it must stay public,
	 * static and final.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public PrtyInrcInput createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor so the read logic stays in one place.
            return new PrtyInrcInput(in);
        }

        // Returns an array of nulls of the requested size for the framework to fill.
        public PrtyInrcInput[] newArray(int size) {
            return new PrtyInrcInput[size];
        }
    };
	
	// Parcel functions
	private void readFromParcel(Parcel in) {
		// Mirrors writeToParcel one-to-one. Changing the order in only one of the two methods
		// scrambles every field after the change.
		partyInteractionOwnerType = in.readString();
		threadTS = in.readString();
		startParentPostTS = in.readString();
		additionalContext = in.readString();
		maxParentPostCount = in.readString();
		maxChildPostCount = in.readString();
		searchDirection = in.readString();
		onlyIncludeNewChildPostInd = in.readString();
		returnContextMapInd = in.readString();
		viewFormat = in.readString();
		
		parentPostTS = in.readString();
		showRecentPost = in.readString();
		caseKey = in.readString();
		caseKeyType = in.readString();
		failBackURL = in.readString();
		action = in.readString();
		target = in.readString();
		enableBackButton = in.readString();
		headerText = in.readString();
		deepDiveInd = in.readString();
	}

	
}
