/*
 * Shows the rental car product page in a web view by loading a fixed mobile storefront URL with
 * the app's request headers.
 */
package com.callenix.mobile.android.app.bank.autocircle.rentallocation;

import android.os.Bundle;

import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.URLConstructor;

public class RentalServiceSelectFragment extends WebFragment
{

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    requestedURL = URLConstructor.buildMobileURL("/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=shopping-discounts-mobile-car-rental-product");
  }
  
  @Override
  protected void loadURL() {
    
    setUpWebView();
    // setUpWebView runs first so the view is configured before this request starts.
    webView.loadUrl(requestedURL,ServiceRequestHelper.getUSAAHttpHeaders());
  }
}
