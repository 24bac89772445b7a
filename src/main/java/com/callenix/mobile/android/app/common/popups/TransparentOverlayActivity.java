package com.callenix.mobile.android.app.common.popups;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;

/** Class: TransparentOverlayActivity
 * 
 * Purpose: Shows an overlay image passed in the intent; tapping the overlay closes it.
 */
public class TransparentOverlayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.transparent_overlay_activity);
        ImageView screenImage = (ImageView) findViewById(R.id.transparent_overlay_image);
        Intent intent = getIntent();
        screenImage.setImageResource(intent.getIntExtra("ExtraOverlayImage", 0));
        
        // Tapping anywhere closes the overlay.
        LinearLayout parentLayout = (LinearLayout)findViewById(R.id.transparent_overlay_parent);

        parentLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }
    
    /** This is an overridden method from the Activity class for Android.
     */
    @Override 
    public void onDestroy() {
        // Tie up all the loose ends.
        View fullContent = findViewById(R.id.transparent_overlay_image);
        cleanupBackground(fullContent);

        View parentView = findViewById(R.id.transparent_overlay_parent);
        cleanupBackground(parentView);
        
        super.onDestroy();
    }

    /** This method performs all the necessary undoing of the 
     *  system drawn Drawable in order to avoid memory leaks from occurring.
     * @param theView The top-level view to perform the drawable cleanup.
     */
    private void cleanupBackground(View theView) {
        if ((theView != null) && (theView.getBackground() != null)) {
            if ((theView instanceof ImageView) && ((ImageView)theView).getDrawable() != null) {
                ((ImageView)theView).getDrawable().setCallback(null);
                ((ImageView)theView).setImageDrawable(null);
            }
            theView.getBackground().setCallback(null);
            theView.setBackgroundDrawable(null);
            theView.destroyDrawingCache();
            System.gc();
        }
    }
    
}
