/*
 * Declares no fields, so it carries nothing beyond its type and serialization id.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * Who posted a used-vehicle listing.
 */
public class GetUsedVehicle_AuthorInfoDO implements Serializable {

	private static final long serialVersionUID = 1652124432619690538L;
}
