package com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch;

import java.io.Serializable;

/**
 * The parameters a neighborhood search ran with: the page address and page number.
 */
public class Params implements Serializable
{

private String url;
private String page;
private final static long serialVersionUID = 1L;

public String getUrl() {
    return url;
}

public void setUrl(String url) {
    this.url = url;
}

public String getPage() {
    return page;
}

public void setPage(String page) {
    this.page = page;
}

}
