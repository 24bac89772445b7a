/*
 * Supplies the introduction pager with one AppIntroFragment per page. Each page is built from
 * three parallel string-array resources, holding descriptions, titles and drawable names, which
 * are loaded once in the constructor. getItem takes the entries at the page index, resolves the
 * drawable name to a resource id and passes all three to the fragment through its arguments
 * Bundle.
 */
package com.callenix.mobile.android.app.common.introduction;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.session.ApplicationSession;

public class AppIntroFragmentPagerAdapter extends FragmentStatePagerAdapter {

    String[] appIntroDescriptions;
    String[] appIntroTitles;
    String[] appIntroImages;
    Context context;
    
    /**
     * Constructor for a custom ViewPager Adapter for the App Introduction Activity
     * @param fm
     *                FragmentManager
     * @param context
     *                Context
     */
    public AppIntroFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        appIntroDescriptions = context.getResources().getStringArray(R.array.app_introduction_descriptions_array);
        appIntroTitles = context.getResources().getStringArray(R.array.app_introduction_title_array);
        appIntroImages = context.getResources().getStringArray(R.array.app_introduction_images_array);
        this.context = context;
    }

    // (non-Javadoc)
    // @see android.support.v4.view.PagerAdapter#getCount()
    @Override
    public int getCount() {
        // The page count is fixed at five, so each of the three arrays needs at least five entries
        // or getItem throws ArrayIndexOutOfBoundsException.
        return 5;
    }

    // (non-Javadoc)
    // @see android.support.v4.app.FragmentStatePagerAdapter#getItem(int)
    @Override
    public Fragment getItem(int index) {
        String introDescription = appIntroDescriptions[index];
        String introTitle = appIntroTitles[index];
        // Looks up the image name as a drawable in the session's package. getIdentifier returns 0
        // when no drawable has that name.
        int drawableId = context.getResources().getIdentifier(appIntroImages[index], "drawable", ApplicationSession.getInstance().getPackageName());
        AppIntroFragment fragment = new AppIntroFragment();
        Bundle arguments = new Bundle();
        // These keys must match the ones AppIntroFragment reads back in onCreateView.
        arguments.putString("AppIntroductionTitle", introTitle);
        arguments.putString("AppIntroductionDescription", introDescription);
        arguments.putInt("AppIntroductionDrawableId", drawableId);
        fragment.setArguments(arguments);
        return fragment;
    }

}
