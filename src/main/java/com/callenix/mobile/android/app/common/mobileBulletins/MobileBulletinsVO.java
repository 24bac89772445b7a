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
    	
    	// An unset array yields an empty string; a null element is shown as "null".
    	if (getMobileBulletins() == null) {
    		return output;
    	}
    	for(int i = 0; i < getMobileBulletins().length; i++) {
    		output += String.valueOf(i) + ": " + String.valueOf(getMobileBulletins()[i]) + "\n";
    	}
    	
    	return output;
    }
}
