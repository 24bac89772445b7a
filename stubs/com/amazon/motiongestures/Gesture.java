// Stand-in for the Amazon motion gestures Gesture: a device gesture by id.
package com.amazon.motiongestures;

public final class Gesture {
	private final int id;

	private Gesture(int id) {
		this.id = id;
	}

	public static Gesture getGestureFromId(int id) {
		return new Gesture(id);
	}
}
