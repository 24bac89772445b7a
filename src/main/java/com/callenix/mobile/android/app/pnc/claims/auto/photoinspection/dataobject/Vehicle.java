/*
 * Holds a replaceable VehicleAttributes, created up front, and renders it inside a JSON object
 * keyed vehicle.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject;

public class Vehicle {
	private VehicleAttributes vehicle = new VehicleAttributes();

	public VehicleAttributes getVehicle() {
		return vehicle;
	}
	
	/**
	 * A null argument is stored as given.
	 */
	public void setVehicle( VehicleAttributes provided ) {
		this.vehicle = provided;
	}

	@Override
	public String toString() {
        return "{\"vehicle\":{" + vehicle.toString() + "}}";
	}
}
