package com.callenix.mobile.android.app.common.submenus;

import com.callenix.mobile.android.app.core.webview.WebFragment;

/**
 * About USAA web page.
 * 
 */
public class AboutUsaaFragment extends WebFragment
{
}
