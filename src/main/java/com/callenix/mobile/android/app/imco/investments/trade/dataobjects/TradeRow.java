package com.callenix.mobile.android.app.imco.investments.trade.dataobjects;

import java.io.Serializable;

/**
 * Data object for how each row in the order screen should be presented
 * 
 */
public class TradeRow implements Serializable
{
	/**
	 * Fixed id: changing it stops rows serialized under the old id from being read back.
	 */
	private static final long serialVersionUID = 4069083242878537118L;
	private String label;
	/**
	 * rowType, type and selectedPosition start at -1 so that "not set" is distinct from a real 0.
	 */
	private int rowType = -1;
	private String value;
	private String incrementingValue;
	private String valueDescription;
	/**
	 * The field starts with a capital L, while setLeftValue and getLeftValue use the usual
	 * spelling.
	 */
	private String LeftValue;
	private String leftValueDescription;
	private String subLabel;
	/**
	 * Stored and returned by reference; serializing a row also writes these TradeActions.
	 */
	private TradeAction[] action;
	private int imageId;
	private int type = -1;
	private int selectedPosition = -1;
	/**
	 * editable and toggling start false. isValid starts true, so a new row counts as valid until
	 * setValid(false).
	 */
	private boolean editable = false;
	private boolean toggling = false;
	private boolean isValid = true;

	/**
	 * Returns the label.
	 * 
	 * @return
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * Sets the label.
	 * 
	 * @param label
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Returns the row type.
	 * 
	 * @return
	 */
	public int getRowType()
	{
		return rowType;
	}

	/**
	 * Sets the row type.
	 * 
	 * @param rowType
	 */
	public void setRowType(int rowType)
	{
		this.rowType = rowType;
	}

	/**
	 * Sets the value.
	 * 
	 * @param value
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * Returns the value.
	 * 
	 * @return
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Sets the value description.
	 * 
	 * @param valueDescription
	 */
	public void setValueDescription(String valueDescription)
	{
		this.valueDescription = valueDescription;
	}

	/**
	 * Returns the value description.
	 * 
	 * @return
	 */
	public String getValueDescription()
	{
		return valueDescription;
	}

	/**
	 * Sets the action.
	 * 
	 * @param action
	 */
	public void setAction(TradeAction[] action)
	{
		this.action = action;
	}

	/**
	 * Returns the action.
	 * 
	 * @return
	 */
	public TradeAction[] getAction()
	{
		return action;
	}

	/**
	 * Sets the image id.
	 * 
	 * @param imageId
	 */
	public void setImageId(int imageId)
	{
		this.imageId = imageId;
	}

	/**
	 * Returns the image id.
	 * 
	 * @return
	 */
	public int getImageId()
	{
		return imageId;
	}

	/**
	 * Sets whether the row is editable.
	 * 
	 * @param editable
	 */
	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	/**
	 * Returns true if editable; otherwise false.
	 * 
	 * @return
	 */
	public boolean isEditable()
	{
		return editable;
	}

	/**
	 * Sets selected row position.
	 * 
	 * @param selectedPosition
	 */
	public void setSelectedPosition(int selectedPosition)
	{
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Returns selected row position.
	 * 
	 * @return
	 */
	public int getSelectedPosition()
	{
		return selectedPosition;
	}

	/**
	 * Sets the incrementing value.
	 * 
	 * @param incrementingValue
	 */
	public void setIncrementingValue(String incrementingValue)
	{
		this.incrementingValue = incrementingValue;
	}

	/**
	 * Returns the incrementing value.
	 * 
	 * @return
	 */
	public String getIncrementingValue()
	{
		return incrementingValue;
	}

	/**
	 * Sets the field type.
	 * 
	 * @param type
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * Returns the field type.
	 * 
	 * @return
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Sets the second label for row string type
	 * 
	 * @param subLabel
	 */
	public void setSubLabel(String subLabel)
	{
		this.subLabel = subLabel;
	}

	/**
	 * Returns the sub label.
	 * 
	 * @return
	 */
	public String getSubLabel()
	{
		return subLabel;
	}

	/**
	 * Sets if row is toggling.
	 * 
	 * @param toggling
	 */
	public void setToggling(boolean toggling)
	{
		this.toggling = toggling;
	}

	/**
	 * Returns true if row is marked as toggling.
	 * 
	 * @return
	 */
	public boolean isToggling()
	{
		return toggling;
	}

	public void setLeftValueDescription(String leftValueDescription)
	{
		this.leftValueDescription = leftValueDescription;
	}

	public String getLeftValueDescription()
	{
		return leftValueDescription;
	}

	public void setLeftValue(String leftValue)
	{
		LeftValue = leftValue;
	}

	public String getLeftValue()
	{
		return LeftValue;
	}
	
    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }
}
