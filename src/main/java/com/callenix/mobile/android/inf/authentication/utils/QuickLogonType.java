package com.callenix.mobile.android.inf.authentication.utils;

import com.callenix.mobile.android.inf.logging.Logger;

/**
 * The QuickLogonType is an enumeration of the different vip auth modes.
 */
public enum QuickLogonType {
  /**
   * getQuickLogonType matches on these constant names, not on the auth mode strings.
   */
  FACE("vipmtf"), VOICE("vipmtv"), PIN("vipmt");

  /** The auth mode */
  private String authMode;


  /**
   * Constructor
   * 
   * @param authMode
   *            - the auth mode
   */
  private QuickLogonType(final String authMode) {

    this.authMode = authMode;
  }


  /**
   * @return the authMode
   */
  public String getAuthMode() {
    return authMode;
  }

  /**
   * Gets the QuickLogonType from the String
   * 
   * @param quickLogon
   *            - the String representation for the quick logon type
   * @return the quicklogon type
   */
  public static QuickLogonType getQuickLogonType(final String quickLogon) {

    QuickLogonType retQuickLogonType;
    QuickLogonType[] quickLogons = QuickLogonType.values();
    for (int i = 0; i < quickLogons.length; i++) {
      /** if the string matches an enum name, return that quicklogon type */
      if (quickLogons[i].name().equals(quickLogon)) {
        retQuickLogonType = quickLogons[i];
        return retQuickLogonType;
      }
    }

    Logger.w("QuickLogonType: " + quickLogon + ", was not recognized, returning PIN.");
    /** if the quicklogon type is not found, return PIN */
    retQuickLogonType = PIN;

    return retQuickLogonType;

  }

}
