// Stand-in for the Amazon motion gestures GestureListener.
package com.amazon.motiongestures;

public interface GestureListener {
	void onGestureEvent(GestureEvent event);
}
