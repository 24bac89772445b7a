package com.callenix.mobile.android.inf.protocol;

import android.content.Context;

import java.util.Map;

/**
 * 
 * Implemented by invokable components that provide integrated functionality.
 * 
 *
 */
public interface IUSAAInvokableComponentDelegate {

	void invokeComponent(Context context, Map<String, String> parms);
}
