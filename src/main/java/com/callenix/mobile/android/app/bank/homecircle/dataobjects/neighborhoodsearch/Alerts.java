/*
 * Holds two nullable Boolean alert flags and an open map of extra named values; Listing keeps one
 * of these per entry.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Alerts implements Serializable
{

private Boolean push_alert;
private Boolean email_alert;
/**
 * Created empty, and no setter replaces the map itself, so getAdditionalProperties never returns
 * null.
 */
private Map<String, Object> additionalProperties = new HashMap<String, Object>();

public Boolean getPush_alert() {
    return push_alert;
}

public void setPush_alert(Boolean push_alert) {
    this.push_alert = push_alert;
}

public Boolean getEmail_alert() {
    return email_alert;
}

public void setEmail_alert(Boolean email_alert) {
    this.email_alert = email_alert;
}

public Map<String, Object> getAdditionalProperties() {
    return this.additionalProperties;
}

/**
 * A repeated name overwrites its earlier value; stored values must be Serializable for this object
 * to serialize.
 */
public void setAdditionalProperty(String name, Object value) {
    this.additionalProperties.put(name, value);
}

}
