package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * Meta part that comes with the option categories of a vehicle.
 */
public class VehicleInformationFromModelId_VehicleOptionsMetaDO implements Serializable {

	private static final long serialVersionUID = -3401358888284425770L;
}
