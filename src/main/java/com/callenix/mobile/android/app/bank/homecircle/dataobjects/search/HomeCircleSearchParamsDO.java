package com.callenix.mobile.android.app.bank.homecircle.dataobjects.search;

import java.io.Serializable;

/**
 * The parameters a search ran with, as the server echoes them.
 */
public class HomeCircleSearchParamsDO implements Serializable {

	private static final long serialVersionUID = 878680575875317016L;
}
