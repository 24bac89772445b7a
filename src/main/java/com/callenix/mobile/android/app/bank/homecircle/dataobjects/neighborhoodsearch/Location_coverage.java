package com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch;

import java.io.Serializable;

/**
 * The place a neighborhood search covered.
 */
public class Location_coverage implements Serializable
{

private final static long serialVersionUID = 1L;
}
