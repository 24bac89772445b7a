package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * One factory option chosen on a saved lead.
 */
public class GetSavedLeadsList_OptionsDO implements Serializable {

	private static final long serialVersionUID = -4555410401713157827L;
}
