package com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch;

import java.io.Serializable;

/**
 * Message part of a neighborhood search answer.
 */
public class Message implements Serializable
{

private final static long serialVersionUID = 1L;
}
