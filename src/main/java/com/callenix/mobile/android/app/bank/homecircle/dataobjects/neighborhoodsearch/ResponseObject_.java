package com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch;

import java.io.Serializable;

/**
 * Answer of the neighborhood search: the response with its body.
 */
public class ResponseObject_ implements Serializable
{

private Response response;
private final static long serialVersionUID = 1L;

public Response getResponse() {
    return response;
}

}
