/*
 * Host-activity callbacks for adding support or framework fragments and reporting a changed
 * preference.
 */
package com.callenix.mobile.android.app.common.settings;

import android.app.Fragment;

public interface SettingsUpdateDelegate
{
  public void addSupportFragment(android.support.v4.app.Fragment fragment);

  public void addFragment(Fragment fragment);

  public void onPreferenceUpdated();
}
