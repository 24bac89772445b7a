/*
 * An empty WebFragment subclass that adds no members and inherits all its behavior.
 */
package com.callenix.mobile.android.app.corp.militarylife;

import com.callenix.mobile.android.app.core.webview.WebFragment;

public class MilitaryLifeWebFragment extends WebFragment {

}
