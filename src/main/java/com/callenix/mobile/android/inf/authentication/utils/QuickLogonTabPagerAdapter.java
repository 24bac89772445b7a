package com.callenix.mobile.android.inf.authentication.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.callenix.mobile.android.inf.authentication.QuickLogonUiFragment;
import com.callenix.mobile.android.inf.authentication.bio.verification.BiometricVerificationFaceCaptureFragment;
import com.callenix.mobile.android.inf.authentication.bio.verification.BiometricVerificationVoiceCaptureFragment;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * A PagerAdapter that creates the fragments and provides them when pages are swiped
 * into view in the QuickLogon activity.
 * 
 */
public class QuickLogonTabPagerAdapter extends FragmentStatePagerAdapter {

  /** the fragments */
  private final Fragment[] mFragments;


  /**
   * Constructor
   * 
   * @param fm
   */
  public QuickLogonTabPagerAdapter(final FragmentManager fm) {
    super(fm);
    // All three fragments are built once here and reused. Their order must match getPageTitle: 0
    // FACE, 1 PIN, 2 VOICE.
    mFragments = new Fragment[3];
    mFragments[0] = new BiometricVerificationFaceCaptureFragment();
    mFragments[1] = QuickLogonUiFragment.getInstance();
    mFragments[2] = BiometricVerificationVoiceCaptureFragment.getInstance();
  }


  /*
   * (non-Javadoc)
   * 
   * @see
   * android.support.v4.app.FragmentStatePagerAdapter#getItem(int)
   */
  @Override
  public Fragment getItem(final int pos) {

    Logger.d("Inside getItem: " + pos);
    Fragment frag = null;
    switch (pos) {
    case 0:
      frag = mFragments[0];
      break;
    case 1:
      frag = mFragments[1];
      break;
    case 2:
      frag = mFragments[2];
      break;
    default:
      // Any position outside 0-2 gets the PIN page rather than null.
      frag = mFragments[1];
      break;
    }

    return frag;
  }


  /*
   * (non-Javadoc)
   * 
   * @see android.support.v4.view.PagerAdapter#getCount()
   */
  @Override
  public int getCount() {
    // Must stay equal to the array length and to the range checked in getFragment.
    return 3;
  }


  /*
   * (non-Javadoc)
   * 
   * @see
   * android.support.v4.view.PagerAdapter#getPageTitle(int)
   */
  @Override
  public CharSequence getPageTitle(final int pos) {

    String title = "";

    switch (pos) {
    case 0:
      title = QuickLogonType.FACE.name();
      break;
    case 1:
      title = QuickLogonType.PIN.name();
      break;
    case 2:
      title = QuickLogonType.VOICE.name();
      break;
    // Unknown positions get an empty title, never null.
    default:
      break;
    }

    return title;
  }


  /**
   * Returns a reference to the Fragment.
   * 
   * @param index
   *            - the index of the fragment
   * @return Fragment
   */
  public Fragment getFragment(final int index) {

    Fragment frag = null;

    /** check that the index is in range */
    if (index >= 0 && index < 3) {

      frag = this.mFragments[index];
    } else {
      Logger.w("index was out of range [0-2], index: " + index);
    }

    return frag;
  }


  /**
   * @see android.support.v4.view.PagerAdapter#setPrimaryItem(android.view.ViewGroup,
   *      int, java.lang.Object)
   */
  @Override
  public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {

    // Positions 1 and 2 notify the face fragment. Positions 0 and 1 notify the voice fragment.
    if (position == 1 || position == 2) {
      BiometricVerificationFaceCaptureFragment faceFragment = (BiometricVerificationFaceCaptureFragment) mFragments[0];
      faceFragment.onRealTimeSwitch();
    }
    if (position == 0 || position == 1) {
      BiometricVerificationVoiceCaptureFragment voiceFragment = (BiometricVerificationVoiceCaptureFragment) mFragments[2];
      voiceFragment.onRealTimeSwitch();
    }
  }

}
