package com.callenix.mobile.android.inf.authentication.utils;

import com.callenix.mobile.android.inf.services.IClientServicesDelegate;

import java.io.Serializable;

/**
 * The Class QuickLogonRegisterDO.
 */
public class QuickLogonRegisterDO implements Serializable {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = -5153300646716340613L;

  /** The activation code. */
  private String activationCode = null;

  /** The authentication mode. */
  private String authenticationMode = null;

  /** The endpoint. */
  private String endpoint = null;

  /** The prefix. */
  private String prefix = null;

  /** The delegate ref. */
  private IClientServicesDelegate delegateRef = null;


  /**
   * @return the activation code
   */
  public String getActivationCode() {
    // Every field starts null, and nothing here checks that any field was set before the object is
    // used.
    return this.activationCode;
  }


  /**
   * @param activationCode
   *            the activation code to set
   */
  public void setActivationCode(final String activationCode) {
    this.activationCode = activationCode;
  }


  /**
   * @return the authentication mode
   */
  public String getAuthenticationMode() {
    return this.authenticationMode;
  }


  /**
   * @param authenticationMode
   *            the authentication mode to set
   */
  public void setAuthenticationMode(final String authenticationMode) {
    this.authenticationMode = authenticationMode;
  }


  /**
   * @return the endpoint
   */
  public String getEndpoint() {
    return this.endpoint;
  }


  /**
   * @param endpoint
   *            the endpoint to set
   */
  public void setEndpoint(final String endpoint) {
    this.endpoint = endpoint;
  }


  /**
   * @return the prefix
   */
  public String getPrefix() {
    return this.prefix;
  }


  /**
   * @param prefix
   *            the prefix to set
   */
  public void setPrefix(final String prefix) {
    this.prefix = prefix;
  }


  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Lists the four string fields, one per line. delegateRef is left out, and null fields print
    // as "null".
    String retString = new String();
    retString += "ActivationCode = " + this.activationCode + "\n";
    retString += "AuthenticationMode = " + this.authenticationMode + "\n";
    retString += "Endpoint = " + this.endpoint + "\n";
    retString += "Prefix = " + this.prefix + "\n";
    return retString;
  }


  /**
   * @return the delegate ref
   */
  public IClientServicesDelegate getDelegateRef() {
    return this.delegateRef;
  }


  /**
   * @param delegate
   *            the delegate to set
   */
  public void setDelegateRef(final IClientServicesDelegate delegate) {
    // The delegate is held strongly here, unlike QuickLogonToken.setDelegateRef, which wraps it.
    this.delegateRef = delegate;
  }
}
