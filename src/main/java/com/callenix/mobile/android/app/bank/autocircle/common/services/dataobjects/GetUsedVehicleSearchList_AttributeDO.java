package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.CarBuyingDO;

import java.io.Serializable;

/**
 * Holds one search-list attribute and adapts it to CarBuyingDO's list contract: value serves as
 * the list name and the source of an image resource name, and the selection flag backs
 * isSelectionState.
 */
public class GetUsedVehicleSearchList_AttributeDO extends CarBuyingDO implements Serializable {
    private static final long serialVersionUID = 6418249578096173811L;

    private String id = null;

    private String value = null;

    private String url;

    private boolean isSelected = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean isSelectionState() {
        return isSelected;
    }

    @Override
    public String getImageResource() {
        // Appends the lowercased text before the first space, else before the first hyphen, else
        // all of value: "Land Rover" gives car_logo_land, "Mercedes-Benz" gives car_logo_mercedes.
        // value must be non-null here.
        String image = "car_logo_";
        if (this.getValue().contains(" ")) {
            image = image + this.getValue().substring(0, this.getValue().indexOf(" ")).toLowerCase();
        } else if (this.getValue().contains("-")) {
            image = image + this.getValue().substring(0, this.getValue().indexOf("-")).toLowerCase();
        } else {
            image = image + this.getValue().toLowerCase();
        }
        return image;
    }

    @Override
    public String getListName() {
        return this.getValue();
    }

    @Override
    public String getSubListName() {
        // Attributes have no secondary line.
        return null;
    }
}
