// Stand-in for the Fire hero widget API's HeroWidgetIntent: the data a tapped entry hands to its target.
package com.amazon.device.home;

public class HeroWidgetIntent {

	private String data;

	public HeroWidgetIntent setData(String data) {
		this.data = data;
		return this;
	}
}
