package com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch;

import java.io.Serializable;

/**
 * Body of a neighborhood search answer: its data.
 */
public class Body implements Serializable
{

private Data data;
private final static long serialVersionUID = 1L;

public Data getData() {
    return data;
}

}
