package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

/**
* <b>Title:</b><br>
* Body of the CADCheck service response
*/
public class CADCheck_ResponseBodyDO
{
	/**
	 * Only a getter exists, so errs stays null unless something outside normal calls fills it.
	 */
	private GetVehicle_ResponseErrorsDO[] errs;
	public GetVehicle_ResponseErrorsDO[] getErrs()
		{
		return errs;
		}
    }
