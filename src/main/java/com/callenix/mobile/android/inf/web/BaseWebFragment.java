package com.callenix.mobile.android.inf.web;

import android.support.v4.app.Fragment;

/**
 * Base Fragment class for web content.
 */
public class BaseWebFragment extends Fragment
{
}
