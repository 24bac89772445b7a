package com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch;

import java.io.Serializable;

/**
 * The place a neighborhood search covered: its kind and name.
 */
public class Location_coverage implements Serializable
{

private String type;
private String name;
private final static long serialVersionUID = 1L;

public String getType() {
    return type;
}

public void setType(String type) {
    this.type = type;
}

public String getName() {
    return name;
}

public void setName(String name) {
    this.name = name;
}

}
