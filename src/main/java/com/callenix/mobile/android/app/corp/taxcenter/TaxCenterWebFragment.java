/*
 * Declares a tax center web fragment that adds nothing to WebFragment.
 */
package com.callenix.mobile.android.app.corp.taxcenter;

import com.callenix.mobile.android.app.core.webview.WebFragment;

public class TaxCenterWebFragment extends WebFragment {

}
