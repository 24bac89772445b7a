// Stand-in for the Amazon motion gestures GestureManager: keeps the registrations; this device has no gesture sensors, so no event arrives.
package com.amazon.motiongestures;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class GestureManager {
	private final Context context;
	private final List<Object[]> registrations = new ArrayList<Object[]>();

	private GestureManager(Context context) {
		this.context = context;
	}

	public static GestureManager createInstance(Context context) {
		return new GestureManager(context);
	}

	public void registerListener(GestureListener listener, Gesture gesture, int direction) {
		registrations.add(new Object[] { listener, gesture, direction });
	}

	public void unregisterListener(GestureListener listener) {
		for (int i = registrations.size() - 1; i >= 0; i--) {
			if (registrations.get(i)[0] == listener) {
				registrations.remove(i);
			}
		}
	}
}
