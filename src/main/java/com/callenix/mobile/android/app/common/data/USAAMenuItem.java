/*
 * Holds the display and navigation data for one entry in a menu list (title, subtitle, image
 * resource or image name, group, app and URL links, id and info-icon texts) and moves it between
 * components as an Android Parcel. writeToParcel and the private Parcel constructor must write and
 * read the same fields in the same order. CREATOR passes a Parcel to that constructor so the
 * platform can rebuild an item, for example after it travels in an Intent or Bundle.
 */
package com.callenix.mobile.android.app.common.data;

import android.os.Parcel;
import android.os.Parcelable;

public class USAAMenuItem implements Parcelable
{
	private String title;
	private int imageResource;
	private String imageName;
	private String subTitle;
	private String groupName;
	private String urlLink;
	private String appLink;
	private String id;
	private String infoIconTitle;
	private String infoIconMessage;
	
	/**
	 * Boolean to know if this is a USAAMenuItem or Header in list
	 */
	private boolean isHeader;
	/**
	 * Travels through a Parcel as a single byte, 1 for true and 0 for false.
	 */
	private boolean isSubMenuItem;

	/**
	 * Builds an empty item through the five-argument constructor: every string is null and the
	 * image resource is 0.
	 */
	public USAAMenuItem(){
		this(null,null,0,null,null);
	}

	/**
	 * Delegates with a null group name, so items built this way belong to no group until
	 * setGroupName is called.
	 */
	public USAAMenuItem(String title, String subTitle, int imageResource, String appLink, String urlLink){
		this(title,subTitle,imageResource,appLink,urlLink,null);
	}	
	
	/**
	 * isHeader keeps its default false here, and id, image name and info-icon texts stay null
	 * until their setters run.
	 */
	public USAAMenuItem(String title, String subTitle, int imageResource, String appLink, String urlLink,String groupName) {
		this.title = title;
		this.subTitle = subTitle;
		this.imageResource = imageResource;
		this.appLink = appLink;
		this.urlLink = urlLink;
		this.groupName = groupName;
		isSubMenuItem = false;
	}
	
	/**
	 * Builds a header row: only the title and header flag are set, so the links stay null and
	 * imageResource is 0.
	 */
	public USAAMenuItem(String title, boolean isHeader){
		this.title = title;
		this.isHeader = isHeader;
	}
	
	/**
	 * @return the urlLink
	 */
	public String getUrlLink() {
		return urlLink;
	}
	
	/**
	 * @param urlLink the urlLink to set
	 */
	public void setUrlLink(String urlLink) {
		this.urlLink = urlLink;
	}
	
	/**
	 * @return the appLink
	 */
	public String getAppLink() {
		return appLink;
	}
	
	/**
	 * @param appLink the appLink to set
	 */
	public void setAppLink(String appLink) {
		this.appLink = appLink;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public int getImageResource(){
		return imageResource;
	}

	public void setImageResource(int imageResource){
		this.imageResource = imageResource;
	}

	public String getSubTitle(){
		return subTitle;
	}

	public void setSubTitle(String subTitle){
		this.subTitle = subTitle;
	}
	
	public void setGroupName(String groupName){
		this.groupName = groupName;
	}
	
	public String getGroupName(){
		return groupName;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the infoIconTitle
	 */
	public String getInfoIconTitle() {
		return infoIconTitle;
	}

	/**
	 * @param infoIconTitle the infoIconTitle to set
	 */
	public void setInfoIconTitle(String infoIconTitle) {
		this.infoIconTitle = infoIconTitle;
	}

	/**
	 * @return the infoIconMessage
	 */
	public String getInfoIconMessage() {
		return infoIconMessage;
	}

	/**
	 * @param infoIconMessage the infoIconMessage to set
	 */
	public void setInfoIconMessage(String infoIconMessage) {
		this.infoIconMessage = infoIconMessage;
	}
	
	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	
	/**
	 * Returns 0 because no file descriptors are among the written fields.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * @return the isHeader
	 */
	public boolean isHeader() {
		return isHeader;
	}

	/**
	 * This order is the wire format. The Parcel constructor reads the fields back by position, so
	 * a new field must be added at the same position on both sides.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeInt(imageResource);
		out.writeString(subTitle);
		out.writeString(urlLink);
		out.writeString(appLink);
		out.writeString(groupName);
		out.writeString(id);
		out.writeString(infoIconTitle);
		out.writeString(infoIconMessage);
		out.writeByte((byte) (isSubMenuItem ? 1 : 0));
		out.writeString(imageName);
	}
	
	  /**
	   * The platform finds this static field by name to recreate items; newArray supplies typed
	   * arrays of them.
	   */
	  public static final Parcelable.Creator<USAAMenuItem> CREATOR = new Parcelable.Creator<USAAMenuItem>() {
		  
	        @Override
	        public USAAMenuItem createFromParcel(Parcel source) {
	            return new USAAMenuItem(source);
	        }

	        @Override
	        public USAAMenuItem[] newArray(int size) {
	            return new USAAMenuItem[size];
	        }

	    };
	    
	    /**
	     * Reads in exactly the order writeToParcel wrote. A mismatch shifts every later read; for
	     * example, swapping the subtitle and URL reads would put each value in the other's field.
	     */
	    private USAAMenuItem(Parcel in) {
	    	title = in.readString();
	    	imageResource = in.readInt();
	    	subTitle = in.readString();
	    	urlLink = in.readString();
	    	appLink = in.readString();
	    	groupName = in.readString();
	    	id = in.readString();
	    	infoIconTitle = in.readString();
	    	infoIconMessage = in.readString();
	    	// Any byte other than 1 reads as false.
	    	isSubMenuItem = in.readByte() == 1;
	    	imageName = in.readString();
	    }

}
