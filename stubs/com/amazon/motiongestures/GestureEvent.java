// Stand-in for the Amazon motion gestures GestureEvent: one detected gesture.
package com.amazon.motiongestures;

public final class GestureEvent {
	private final Gesture gesture;

	GestureEvent(Gesture gesture) {
		this.gesture = gesture;
	}

	public Gesture getGesture() {
		return gesture;
	}
}
