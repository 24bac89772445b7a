/*
 * Shows a full-screen overlay image whose resource id comes from the OverlayResource extra, and
 * closes when the image is tapped. On launch it also stores false under the SharedPreferences key
 * given in the SharedPrefsKey extra.
 */
package com.callenix.mobile.android.app.common.layouts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

public class WhatsNewOverlayActivity extends BaseActivity {

   private ImageView overlay;
   private String encryptedKey;
   private int img;

   // (non-Javadoc)
   // @see com.callenix.mobile.android.app.core.BaseActivity#onCreate(android.os.Bundle)
   public void onCreate(Bundle inInstanceState) {
      super.onCreate(inInstanceState);
      setContentView(R.layout.whats_new_overlay_activity);

      // Get the overlay Image resource to display
      img = getIntent().getIntExtra("OverlayResource", -1);

      overlay = (ImageView) findViewById(R.id.whatsNewOverlay);
      overlay.setImageResource(img);
      overlay.setOnClickListener(overlayClickListener);

      // Get the encrypted Key for SharedPrefs
      encryptedKey = getIntent().getStringExtra("SharedPrefsKey");
      // The flag is written during onCreate, before any tap, so it is stored however the overlay
      // is closed.
      SharedPrefsHelper.writeBooleanSharedPref(encryptedKey, false);

      Logger.v("What's New Overlay Launched: Image = " + img);
   }

   /**
    * Remove the Activity when the user clicks on it
    */
   private View.OnClickListener overlayClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
         // Any tap on the image ends the Activity, and no result is set.
         finish();
      }
   };
}
