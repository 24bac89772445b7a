package com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch;

import java.io.Serializable;

/**
 * The parameters a neighborhood search ran with.
 */
public class Params implements Serializable
{

private final static long serialVersionUID = 1L;
}
