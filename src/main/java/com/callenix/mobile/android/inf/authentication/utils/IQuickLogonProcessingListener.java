package com.callenix.mobile.android.inf.authentication.utils;

/**
 * The Interface IQuickLogonProcessingListener.
 */
public interface IQuickLogonProcessingListener {

  /**
   * Callback method to notify the receiver that processing has begun.
   */
  public void onStartProcess();


  /**
   * Callback method to notify the receiver that processing has ended.
   */
  public void onCompleteProcess();
}
