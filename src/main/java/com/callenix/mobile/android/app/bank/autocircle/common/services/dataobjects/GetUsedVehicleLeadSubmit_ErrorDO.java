/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

public class GetUsedVehicleLeadSubmit_ErrorDO {

}
