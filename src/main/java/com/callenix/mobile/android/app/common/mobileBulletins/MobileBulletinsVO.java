package com.callenix.mobile.android.app.common.mobileBulletins;

public class MobileBulletinsVO {
    public MobileBulletinsVO() {
    	
    }
    
    private MobileBulletinVO[] mobileBulletins;
    
    public MobileBulletinVO[] getMobileBulletins() {
    	return mobileBulletins;
    }
    
    /**
     * This method will format the Mobile Bulletins Information into a String.
     */
    @Override
    public String toString() {
    	String output = "";
    	
    	// Throws NullPointerException if the array was never set or if any element is null.
    	for(int i = 0; i < getMobileBulletins().length; i++) {
    		output += String.valueOf(i) + ": " + getMobileBulletins()[i].toString() + "\n";
    	}
    	
    	return output;
    }
}
