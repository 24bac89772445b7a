package com.callenix.mobile.android.inf.application;

import android.app.Activity;

import com.google.android.maps.MapActivity;

/**
 * Base class that all other activities will extend from This is used to notify the session object that any activity is paused.
 * 
 */
public class BaseMapActivityInfrastructure extends MapActivity
{
    /**
     * @return whether or not a route is currently displayed.
     */
    protected boolean isRouteDisplayed()
    {
        return false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Unlike BaseActivityInfrastructure, pauses here are always reported, with no opt-out
        // hook.
        BaseApplicationSession.getInstance().getSessionStateManager().onActivityPaused();

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // No kill check is made before the resume is reported.
        BaseApplicationSession.getInstance().getSessionStateManager().onActivityResumed();

    }

    @Override
    public void onUserInteraction()
    {
        BaseApplicationSession.getInstance().getSessionStateManager().onUserInteraction();
    }

    public Activity getActivity()
    {
        return this;
    }
}
