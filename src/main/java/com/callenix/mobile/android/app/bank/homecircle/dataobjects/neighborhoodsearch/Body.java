package com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;

import java.io.Serializable;

/**
 * Body of a neighborhood search answer: the data, or the error.
 */
public class Body implements Serializable
{

private Data data;
private HomeEventErrorMsgDO err;
private final static long serialVersionUID = 1L;

public Data getData() {
    return data;
}

public void setData(Data data) {
    this.data = data;
}

public HomeEventErrorMsgDO getErr() {
    return err;
}

public void setErr(HomeEventErrorMsgDO err) {
    this.err = err;
}

}
