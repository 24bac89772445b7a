// Stand-in for the Amazon motion gestures GestureEvent: one detected gesture.
package com.amazon.motiongestures;

public final class GestureEvent {
}
