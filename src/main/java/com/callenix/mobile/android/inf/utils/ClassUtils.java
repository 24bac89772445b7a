package com.callenix.mobile.android.inf.utils;

/**
 * Short class names used as page names in logging, ClickTrail and cross-channel requests.
 */
public final class ClassUtils {

	private ClassUtils() {
	}

	/**
	 * Returns the class name without its package (a nested class keeps its outer name,
	 * e.g. "Outer$Inner"). With stripSuffix a trailing "Activity" or "Fragment" is removed, so
	 * WebActivity gives "Web".
	 */
	public static String getSimpleClassNameForClass(Class<?> clazz, boolean stripSuffix) {
		if (clazz == null) {
			return null;
		}
		String name = clazz.getName();
		name = name.substring(name.lastIndexOf('.') + 1);
		if (stripSuffix) {
			if (name.endsWith("Activity") && name.length() > "Activity".length()) {
				name = name.substring(0, name.length() - "Activity".length());
			} else if (name.endsWith("Fragment") && name.length() > "Fragment".length()) {
				name = name.substring(0, name.length() - "Fragment".length());
			}
		}
		return name;
	}

	/**
	 * Returns the short name of the object's class with a trailing "Activity" or "Fragment"
	 * removed, or null for null.
	 */
	public static String getSimpleClassNameForObject(Object object) {
		return object != null ? getSimpleClassNameForClass(object.getClass(), true) : null;
	}
}
