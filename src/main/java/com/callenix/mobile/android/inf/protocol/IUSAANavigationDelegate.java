package com.callenix.mobile.android.inf.protocol;

import android.os.Bundle;

/**
 * 
 * Provides the extras used to handle up navigation.
 * 
 *
 */
public interface IUSAANavigationDelegate {

	public Bundle getUpNavigationExtras(Bundle extras);
}
