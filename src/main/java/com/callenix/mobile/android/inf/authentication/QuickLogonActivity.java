/*
 * Picks one of two logon layouts when created. If the biometric pilot and CCM flags are on, the
 * user is enrolled in biometrics and a quick logon preference is stored, it shows a three-tab
 * pager (face at 0, PIN at 1, voice at 2) opened on the preferred tab; otherwise it hosts a single
 * QuickLogonUiFragment and stores PIN as the preference. In the tabbed layout the biometric and
 * PIN coordinators share one listener that freezes swiping and touch while a logon is processing,
 * and tab changes restart or switch the capture fragments. Back always cancels authentication and
 * returns to the home screen.
 */
package com.callenix.mobile.android.inf.authentication;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.authentication.bio.verification.BiometricVerificationCoordinator;
import com.callenix.mobile.android.inf.authentication.bio.verification.BiometricVerificationFaceCaptureFragment;
import com.callenix.mobile.android.inf.authentication.bio.verification.BiometricVerificationVoiceCaptureFragment;
import com.callenix.mobile.android.inf.authentication.utils.IQuickLogonProcessingListener;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonTabPagerAdapter;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonUserPreferenceManager;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonViewPager;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.utils.USAAPagerTabStrip;

/**
 * This is the main activity for the quick logon tab layout and user experience.  It contains the
 * tab strip which is used to display all quick logon content.  It also makes a call out to the
 * QuickLogonTabPagerAdapter to load the appropriate views.
 */
public class QuickLogonActivity extends BaseActivityInfrastructure implements ViewPager.OnPageChangeListener, ITaggablePage {

    private final String ACTIVITY_TITLE = "Quick Logon";
    /**
     * Set only in the tabbed layout, so it is null in the single-fragment layout; onDestroy uses
     * that to tell the layouts apart and onPageSelected depends on it being set.
     */
    private QuickLogonTabPagerAdapter tabPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d("Quick Logon, IN MAIN onCreate");
        super.onCreate(savedInstanceState);
        String quickLogonPref = QuickLogonUserPreferenceManager.getInstance().retrieveQuickLogonUserPreference();
        if (shouldDisplayQuickLogonPilot(quickLogonPref)) {
            setContentView(R.layout.quick_logon_activity);
            QuickLogonViewPager tabViewPager = (QuickLogonViewPager) findViewById(R.id.quick_logon_pager);
            tabPagerAdapter = new QuickLogonTabPagerAdapter(getSupportFragmentManager());
            tabViewPager.setAdapter(tabPagerAdapter);
            // A limit of two pages on each side keeps all three tabs alive from any position, so
            // the face and voice fragments are not destroyed when another tab is shown.
            tabViewPager.setOffscreenPageLimit(2);

            USAAPagerTabStrip tabStrip = (USAAPagerTabStrip) findViewById(R.id.tabs);
            tabStrip.setViewPager(tabViewPager);
            tabStrip.setBackgroundResource(R.drawable.quick_logon_home_tab_view_rect);
            tabStrip.setTextColorResource(R.color.quick_logon_selected_text_color);
            tabStrip.setOnPageChangeListener(this);

            // Set the spacing between the tabs according to the device orientation
            final Display display = getWindowManager().getDefaultDisplay();
            final DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // Padding is one fourteenth of what is normally the longer side: landscape takes the
            // width, portrait the height, so a 1080x1920 portrait screen gives 1920 / 14 = 137
            // pixels by integer division.
            final int width = dm.widthPixels;
            final int height = dm.heightPixels;
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                tabStrip.setTabPaddingLeftRight(width / 14);
            } else {
                tabStrip.setTabPaddingLeftRight(height / 14);
            }

            // Set the initial tab to a different preference than the default initial tab
            // if the user preference is set
            if (QuickLogonType.FACE.name().equals(quickLogonPref)) {
                tabViewPager.setCurrentItem(0);
            } else if (QuickLogonType.PIN.name().equals(quickLogonPref)) {
                tabViewPager.setCurrentItem(1);
            } else if (QuickLogonType.VOICE.name().equals(quickLogonPref)) {
                tabViewPager.setCurrentItem(2);
            }

            // The same listener goes to both coordinators; starting a process disables swiping,
            // tab strip scrolling and all window touches, and completing restores them, so each
            // start needs a matching completion or the screen stays untouchable.
            IQuickLogonProcessingListener listener = new IQuickLogonProcessingListener() {

                @Override
                public void onStartProcess() {
                    Logger.d("Inside onStartProcess");
                    if (tabViewPager != null && tabStrip != null) {
                        tabViewPager.setSwipingEnabled(false);
                        tabStrip.setHorizontalScrollBarEnabled(false);
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCompleteProcess() {
                    Logger.d("Inside onCompleteProcess");
                    if (tabViewPager != null && tabStrip != null) {
                        tabViewPager.setSwipingEnabled(true);
                        tabStrip.setHorizontalScrollBarEnabled(true);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };

            BiometricVerificationCoordinator.getInstance().setQuickLogonProcessingListener(listener);
            QuickLogonPinCoordinator.getInstance().setQuickLogonProcessingListener(listener);

            // Lock the tabbed view to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setContentView(R.layout.empty_container_layout);
            // Looking the fragment up by tag first keeps a recreated activity, whose fragments the
            // manager restores, from adding a second copy.
            if (getSupportFragmentManager().findFragmentByTag("QuickLogonUiFragment") == null) {
                getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new QuickLogonUiFragment(), "QuickLogonUiFragment")
                    .commit();
            }
            
            // Update the preference
            QuickLogonUserPreferenceManager.getInstance().createOrUpdateQuickLogonUserPreference(QuickLogonType.PIN);
        }

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(ACTIVITY_TITLE);
        // The action bar offers no up navigation; leaving by the back key is handled in
        // onBackPressed.
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Returns a boolean for whether or not the Quick Logon ui should be displayed
     * 
     * @return true if the biometric quick logon tabs should be shown
     */
    private boolean shouldDisplayQuickLogonPilot(String quickLogonPref) {
        // All five conditions must hold; a null or empty preference alone sends the user to the
        // single-fragment PIN layout.
        boolean isEnrolledInBiometric = BiometricUtil.isEnrolledInBiometrics();
        return (BiometricUtil.isBioEnabledPilot() && BiometricUtil.isBioEnabledCcm() && quickLogonPref != null
            && quickLogonPref.length() > 0 && isEnrolledInBiometric);
    }

    @Override
    protected void onDestroy() {
        // The tabbed layout registered a listener that holds this activity's views and window.
        // Only the PIN coordinator checks its listener for null, so only it is cleared here.
        if (tabPagerAdapter != null) {
            QuickLogonPinCoordinator.getInstance().setQuickLogonProcessingListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Runs after the default back handling: opens the home screen, reports the logon as
        // cancelled and finishes.
        super.onBackPressed();
        Logger.d("Inside QuickLogonActivity.onBackPressed");
        BaseApplicationSession.getInstance().launchHomeScreen();
        AuthenticationManager.getInstance().authenticationNotSuccessfulFor(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logger.d("Inside onPageScrollStatechanged. state: " + state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Logger.d("Inside onPageSelected: " + position);
        // Selecting face restarts automatic face capture and calls onRealTimeSwitch on voice;
        // selecting PIN initialises the PIN coordinator and calls it on both biometric tabs;
        // selecting voice calls it on face only. The casts assume the adapter keeps the order
        // face, PIN, voice.
        switch (position) {
            case 0:
                ((BiometricVerificationFaceCaptureFragment) tabPagerAdapter.getFragment(0)).restartAutomaticFaceCapture();
                ((BiometricVerificationVoiceCaptureFragment) tabPagerAdapter.getFragment(2)).onRealTimeSwitch();
                break;
            case 1:
                QuickLogonPinCoordinator.getInstance().initControl();
                ((BiometricVerificationFaceCaptureFragment) tabPagerAdapter.getFragment(0)).onRealTimeSwitch();
                ((BiometricVerificationVoiceCaptureFragment) tabPagerAdapter.getFragment(2)).onRealTimeSwitch();
                break;
            case 2:
                ((BiometricVerificationFaceCaptureFragment) tabPagerAdapter.getFragment(0)).onRealTimeSwitch();
                break;
            default:
                Logger.w("Unknown position! " + position);
                break;
        }
    }

    @Override
    public PageTypeDO getPageInfo() {
        // Fixed page tags for logging; "quick_login" identifies this screen.
        return new PageTypeDO("svc", "ent", "ent", "n_a", "n_a", "n_a", "quick_login");
    }
}
