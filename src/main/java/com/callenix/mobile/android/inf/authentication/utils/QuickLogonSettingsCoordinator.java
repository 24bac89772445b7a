package com.callenix.mobile.android.inf.authentication.utils;

import com.callenix.mobile.android.inf.authentication.bio.IOptionListener;

/**
 * QuickLogonSettingsCoordinator is a Singleton class that is used to store a reference
 * to an IOptionListener. This is used to communicate back to the settings UI once
 * the quickLogon registration has completed.
 */
public class QuickLogonSettingsCoordinator {
    /** Instance */
    private static volatile QuickLogonSettingsCoordinator instance;
    
    /** The reference to IOptionListener */
    private IOptionListener optionListener;

    /**
     * gets the instance of QuickLogonSettingsCoordinator
     * @return instance
     */
    public static QuickLogonSettingsCoordinator getInstance() {
       // Created lazily on first use. The second null check inside the lock stops two threads that
       // both saw null from each making an instance.
       if (instance == null) {
           synchronized (QuickLogonSettingsCoordinator.class) {
               if (instance == null) {
                   instance = new QuickLogonSettingsCoordinator();
               }
           }
       }
       return instance;
   }
    
    /**
     * sets the IOptionListener
     * @param optionListener
     */
    public void setOptionListener(IOptionListener optionListener) {
        // Holds one listener at a time. A new call replaces the previous listener, and null clears
        // it.
        this.optionListener = optionListener;
    }
    
    /**
     * gets the IOptionListener
     * @return option listener
     */
    public IOptionListener getOptionListener() {
        return optionListener;
    }

}
