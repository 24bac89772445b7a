package com.callenix.mobile.android.app.imco.investments.charts;

/**
 * One point of a chart series: valueX along the time axis, valueY along the value axis.
 */
public class GraphViewData {
	public double valueX;
	public double valueY;

	public GraphViewData(double valueX, double valueY) {
		this.valueX = valueX;
		this.valueY = valueY;
	}

	public double getValueX() {
		return valueX;
	}

	public void setValueX(double valueX) {
		this.valueX = valueX;
	}

	public double getValueY() {
		return valueY;
	}
}
