// Stand-in for the Fire hero widget API's HeroWidgetActivityStarterIntent: starts the named activity.
package com.amazon.device.home;

public class HeroWidgetActivityStarterIntent extends HeroWidgetIntent {

	private final String activityClassName;

	public HeroWidgetActivityStarterIntent(String activityClassName) {
		this.activityClassName = activityClassName;
	}
}
