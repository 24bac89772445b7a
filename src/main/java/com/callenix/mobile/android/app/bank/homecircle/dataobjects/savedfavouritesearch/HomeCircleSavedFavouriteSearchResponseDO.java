/*
 * Wraps a single body object, null until setBody is called, as one level of the nested response.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedfavouritesearch;

import java.io.Serializable;

public class HomeCircleSavedFavouriteSearchResponseDO implements Serializable {
	private static final long serialVersionUID = -8573340728775395676L;
private  HomeCircleSavedFavouriteSearchBodyDO body;
public HomeCircleSavedFavouriteSearchBodyDO getBody() {
	return body;
}
public void setBody(HomeCircleSavedFavouriteSearchBodyDO body) {
	this.body = body;
}

   
}
