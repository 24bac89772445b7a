package com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch;

import java.io.Serializable;

/**
 * Response part of a neighborhood search answer.
 */
public class Response implements Serializable
{

private Body body;
private final static long serialVersionUID = 1L;

public Body getBody() {
    return body;
}

}
