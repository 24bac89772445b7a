package com.callenix.mobile.android.inf.utils;

import android.view.MotionEvent;

/**
 * Older Android MotionEvent classes do not come with multi-touch APIs.
 * This class replicates multitouch APIs by forwarding calls to
 * {@link #getX(MotionEvent, int)} and {@link #getY(MotionEvent, int)} to
 * {@link MotionEvent#getX()} and{@link MotionEvent#getY()} methods when
 * multi-touch is not available.
 * 
 *
 */
public class MotionEventUtils {

	/** Indicates if the MotionEvent multi-touch api is available */
	public static boolean sMultiTouchApiAvailable;
	
	static {
		// Probed once when the class loads; every method below branches on the result.
		try {
			// see if the methods exist
			MotionEvent.class.getMethod("getPointerId", new Class<?>[] { Integer.TYPE });
			sMultiTouchApiAvailable = true;
		} catch (NoSuchMethodException nsme) {
			sMultiTouchApiAvailable = false;
		}
	}

	/**
	 * Wrapped static MotionEvent methods for getX and getY methods. Class has to be
	 * wrapped so that we get lazy loaded and thus avoid the java.lang.VerifyError
	 * problem.
	 * 
	 *
	 */
	private static class WrappedStaticMotionEvent {

		/**
		 * Wrapped call on {@link MotionEvent#getX(int)}.
		 * 
		 * @param event
		 *            MotionEvent instance
		 * @param pointerIndex
		 *            index of the pointer
		 * @return the x value
		 */
		public static float getX(MotionEvent event, int pointerIndex) {
			// Methods in this class are called only after sMultiTouchApiAvailable is true, so the
			// multi-touch APIs they use are resolved only where they exist.
			return event.getX(pointerIndex);
		}

		/**
		 * Wrapped call on {@link MotionEvent#getY(int)}.
		 * 
		 * @param event
		 *            MotionEvent instance
		 * @param pointerIndex
		 *            index of the pointer
		 * @return the y value
		 */
		public static float getY(MotionEvent event, int pointerIndex) {
			return event.getY(pointerIndex);
		}
		
		/**
		 * Wrapped call on the {@link MotionEvent#getPointerId()}.
		 * 
		 * @param event
		 *            MotionEvent instance
		 * @param pointerIndex
		 *            to id the pointer
		 * @return the pointer id
		 */
		public static int getPointerId(MotionEvent event, int pointerIndex) {
			return event.getPointerId(pointerIndex);
		}
		
		/**
		 * Wrapped call on the {@link MotionEvent#findPointerIndex()}.
		 * 
		 * @param event
		 *            MotionEvent instance
		 * @param id
		 *            to id the pointer index
		 * @return the pointer index value
		 */
		public static int findPointerIndex(MotionEvent event, int id) {
			return event.findPointerIndex(id);
		}
	}

	/**
	 * Returns a movement's x co-ordinate. Handles differences in API method
	 * access between Android releases.
	 * 
	 * @param event
	 *            {@link MotionEvent} to process
	 * @param pointerIndex
	 *            to indicate which X we are interested in. (If the device does
	 *            not have multi-touch support, this parameter will be ignored.)
	 * @return the x value for the pointer, <i>or</i> the event's x value if multi-touch is <i>not</i> available.
	 */
	public static float getX(MotionEvent event, int pointerIndex) {
		// check if our static instance is defaulted
		if (!sMultiTouchApiAvailable) {
			// Without multi-touch there is one pointer, so pointerIndex is ignored and the primary
			// coordinate is returned.
			return event.getX();
		}
		// call the wrapped method
		return WrappedStaticMotionEvent.getX(event, pointerIndex);
	}

	/**
	 * Returns a movement's y co-ordinate. Handles differences in API method
	 * access between Android releases.
	 * 
	 * @param event
	 *            {@link MotionEvent} to process
	 * @param pointerIndex
	 *            to indicate which Y we are interested in. (If the device does
	 *            not have multi-touch support, this parameter will be ignored.)
	 * @return the y value for the pointer, <i>or</i> the event's y value if multi-touch is <i>not</i> available.
	 */
	public static float getY(MotionEvent event, int pointerIndex) {
		// check if our static instance is defaulted
		if (!sMultiTouchApiAvailable) {
			// Same single-pointer fallback as getX: pointerIndex is ignored.
			return event.getY();
		}
		// call the wrapped method
		return WrappedStaticMotionEvent.getY(event, pointerIndex);
	}
	
	/**
	 * Returns a movement's pointer id. Handles differences in API method
	 * access between Android releases.
	 * 
	 * @param event
	 *            {@link MotionEvent} to process
	 * @param pointerIndex
	 *            to indicate which pointer we are interested in. (If the device does
	 *            not have multi-touch support, this parameter will be ignored.)
	 * @return 0 if multi-touch is <i>not</i> available otherwise pointerId is returned.
	 */
	public static int getPointerId(MotionEvent event, int pointerIndex) {
		// check if our static instance is defaulted
		if (!sMultiTouchApiAvailable) {
			// The only pointer on single-touch devices is reported as id 0, matching
			// findPointerIndex below.
			return 0;
		}
		// call the wrapped method
		return WrappedStaticMotionEvent.getPointerId(event, pointerIndex);
	}
	
	/**
	 * Returns a movement's pointer index. Handles differences in API method
	 * access between Android releases.
	 * 
	 * @param event
	 *            {@link MotionEvent} to process
	 * @param pointerId
	 *            to indicate which pointer ID we are interested in.
	 * @return the pointer index if multi-touch is available; otherwise 0 if pointerId
	 * is zero and -1 for any other id.
	 */
	public static int findPointerIndex(MotionEvent event, int pointerId) {
		// check if our static instance is defaulted
		if (!sMultiTouchApiAvailable) {
			// Id 0 maps to index 0 and any other id is not found, returned as -1, the same result
			// the platform method gives for an unknown id.
			return (pointerId == 0) ? 0 : -1;
		}
		// call the wrapped method
		return WrappedStaticMotionEvent.findPointerIndex(event, pointerId);
	}
}
