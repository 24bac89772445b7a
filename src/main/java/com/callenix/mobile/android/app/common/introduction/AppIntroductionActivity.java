package com.callenix.mobile.android.app.common.introduction;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

public class AppIntroductionActivity extends BaseActivity {

    private Button startUsingAppButton;
    private LinearLayout pageIndicatorContainer;
    private ImageView[] pageIndicator;
    private ViewPager pager;
    private AppIntroFragmentPagerAdapter pagerAdapter;
    
    // (non-Javadoc)
    // @see com.callenix.mobile.android.app.core.BaseActivity#onCreate(android.os.Bundle)
    public void onCreate(Bundle icicle){
        // Window features must be requested before any content is set. Calling this after
        // setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        setContentView(R.layout.app_intro_activity);
        // Touching outside the window does not close it. Only the button or Back ends the intro.
        this.setFinishOnTouchOutside(false);
        
        startUsingAppButton = (Button)findViewById(R.id.startUsingAppButton);
        pageIndicatorContainer = (LinearLayout)findViewById(R.id.pageIndicatorContainer);
        
        pager = (ViewPager)findViewById(R.id.pager);
        pagerAdapter = new AppIntroFragmentPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // (non-Javadoc)
            // @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // (non-Javadoc)
            // @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }

            // (non-Javadoc)
            // @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
            @Override
            public void onPageSelected(int index) {
                Logger.v("onPageSelected=" + index);
                // pageIndicator is built by addPageIndicators at the end of onCreate, before any
                // page can be selected. Every dot is reset to inactive and only the selected index
                // is lit. An index at or past the array length leaves all dots inactive.
                int length = pageIndicator.length;
                for (int i=0; i<length; i++){
                    pageIndicator[i].setImageResource(R.drawable.page_indicator_inactive);
                    if (i == index){
                        pageIndicator[i].setImageResource(R.drawable.page_indicator_active);
                    }
                }
                
            }});
        
        startUsingAppButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Write a boolean to SharedPreferences indication the user has been through the Intro
                SharedPrefsHelper.writeBooleanSharedPref("IntroHasBeenShowFor7.0", true);
                finish();
            }
        });
            
        // Must equal the adapter's getCount, 5, or the dots and pages fall out of step.
        this.addPageIndicators(5);
    }

    /**
     * If the user hits the back button, consider the Introduction shown and kill the Activity
     */
    @Override
    public void onBackPressed() {
        // Write a boolean to SharedPreferences indication the user has been through the Intro
        SharedPrefsHelper.writeBooleanSharedPref("IntroHasBeenShowFor7.0", true);
        // The flag is written before the Activity goes away, so leaving with Back also counts as
        // having seen the intro.
        finish();
        super.onBackPressed();
    }

    /**
     * Adds indicators at the bottom of the Activity to indicate the page we're on
     * @param numOfIndexes
     *                  Number of indexes (currently 5)
     */
    private void addPageIndicators(int numOfIndexes){
        
        // A new array and an emptied container mean a repeated call replaces the dots instead of
        // adding more.
        this.pageIndicator = new ImageView[numOfIndexes];
        this.pageIndicatorContainer.removeAllViews();
        
        for (int i=0; i<numOfIndexes; i++){
            this.pageIndicator[i] = new ImageView(this);
            this.pageIndicator[i].setImageResource(R.drawable.page_indicator_inactive);
            // Padding is in raw pixels, not dp.
            this.pageIndicator[i].setPadding(5, 5, 5, 5);
            this.pageIndicatorContainer.addView(this.pageIndicator[i]);
        }
        
        // Set the first indicator as Active
        if (numOfIndexes > 0){
            // The pager opens on page 0, so the first dot starts active.
            this.pageIndicator[0].setImageResource(R.drawable.page_indicator_active);
        }
    }
    
}
