package com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch;

import java.io.Serializable;

/**
 * Message part of a neighborhood search answer: its type and text.
 */
public class Message implements Serializable
{

private String type;
private String content;
private final static long serialVersionUID = 1L;

public String getType() {
    return type;
}

public void setType(String type) {
    this.type = type;
}

public String getContent() {
    return content;
}

public void setContent(String content) {
    this.content = content;
}

}
