/*
 * Value object for one mobile bulletin: title, description, icon and link URLs, id, a
 * dark-foreground flag and a background color. The class declares no setters, and its fields start
 * as null or false. Getters expose every field except id, which appears only in toString. toString
 * puts each field on its own labelled line.
 */
package com.callenix.mobile.android.app.common.mobileBulletins;

public class MobileBulletinVO {
    private String title = null;
    private String description = null;
    private String iconURL = null;
    private String linkURL = null;
    private String id = null;
    private boolean useDarkForeground = false;
    private String backgroundColor = null;
    
    public MobileBulletinVO() {
    	
    }
    
    /**
     * This method will format the Mobile Bulletin Information into a String.
     */
    @Override
    public String toString() {
    	String output = "";
    	// Concatenation prints an unset field as the text "null".
    	output += "title: " + title + "\n";
    	output += "description: " + description + "\n";
    	output += "iconURL: " + iconURL + "\n";
    	output += "linkURL: " + linkURL + "\n";
    	output += "id: " + id + "\n";
    	output += "useDarkForeground: " + String.valueOf(useDarkForeground) + "\n";
    	output += "backgroundColor: " + backgroundColor + "\n";
    	
    	return output;
    }
    
    public String getTitle() {
    	return title;
    }
    
    /**
     * Returns the description field.
     */
    public String getText() {
    	return description;
    }
    
    public String getIconURL() {
    	return iconURL;
    }
    
    public String getLinkURL() {
    	return linkURL;
    }
    
    public boolean getUseDarkForeground() {
    	return useDarkForeground;
    }
    
    public String getBackgroundColor() {
    	return backgroundColor;
    }
}
