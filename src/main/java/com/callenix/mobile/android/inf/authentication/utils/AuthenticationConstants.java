package com.callenix.mobile.android.inf.authentication.utils;

/**
 * The Class AuthenticationConstants.
 */
public class AuthenticationConstants {

  /**
   * Default authentication type
   * 
   */
  public static enum DefaultAuthType {
    /**
     * The display names differ from name() in case. For example, WEB.getDisplayName() gives "Web",
     * not "WEB".
     */
    WEB("Web"), NATIVE("Native");

    /**
     * The string value representing auth type
     */
    private String displayName;


    /**
     * @param name
     *            - string value
     */
    private DefaultAuthType(final String name) {
      this.displayName = name;
    }


    /**
     * @return the display name
     */
    public String getDisplayName() {
      return this.displayName;
    }
  }

}
