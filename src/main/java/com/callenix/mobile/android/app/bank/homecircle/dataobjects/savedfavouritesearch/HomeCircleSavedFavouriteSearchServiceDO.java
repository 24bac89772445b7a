/*
 * Outermost holder of the saved favourite search result: it wraps a response, which wraps a body
 * holding the error and data objects.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedfavouritesearch;

import java.io.Serializable;

public class HomeCircleSavedFavouriteSearchServiceDO implements Serializable{

	private static final long serialVersionUID = -5733415009396303426L;

private HomeCircleSavedFavouriteSearchResponseDO response;

public HomeCircleSavedFavouriteSearchResponseDO getResponse() {
	return response;
}

public void setResponse(HomeCircleSavedFavouriteSearchResponseDO response) {
	this.response = response;
}

}
