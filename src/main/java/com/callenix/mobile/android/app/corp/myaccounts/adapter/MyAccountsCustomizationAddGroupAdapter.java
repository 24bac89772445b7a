/*
 * Tracks a single radio selection among table rows used to choose a new group name. Row 0 is the
 * custom option whose text comes from an editable field, and the other rows match the suggested
 * names. Rows are registered through addRow in the same order as the names, and selection checks
 * and unchecks each row's radio button.
 */
package com.callenix.mobile.android.app.corp.myaccounts.adapter;

import android.util.Log;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class MyAccountsCustomizationAddGroupAdapter 
{
	private EditText customNameField;
	private TextView errorMsg;
	private ArrayList<String> suggestedNames = new ArrayList<String>();
	private ArrayList<TableRow> tableRows = new ArrayList<TableRow>();
	private int selectedRow = -1;
	private boolean isEnabled = true;
	
	public MyAccountsCustomizationAddGroupAdapter(ArrayList<String> suggestedNames)
	{
		// Putting a placeholder at index 0 keeps suggestedNames indexes in line with tableRows
		// indexes, so row i shows suggestedNames.get(i).
		this.suggestedNames.add(null); //First index is reserved for the custom "Other" option
		this.suggestedNames.addAll(suggestedNames);
	}
	
	public EditText getCustomNameField() {
		return customNameField;
	}
	
	public void setCustomNameField(EditText customNameField) {
		this.customNameField = customNameField;
	}
	
	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * The custom name field must be set before this is called, because it is disabled or enabled
	 * along with the adapter.
	 */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
		this.customNameField.setEnabled(isEnabled);
	}

	/**
	 * Returns the name that is represented by the selected table row 
	 */
	public String getSelectedGroupName()
	{
		// For example, selectedRow 2 returns the second suggested name. Before any selection,
		// selectedRow is -1 and the result is null.
		if(selectedRow == 0) //First row is custom name
			return customNameField.getText().toString();
		else if(selectedRow < 0)
			return null;
		else
			return suggestedNames.get(selectedRow);
	}
	
	/**
	 * Adds table rows from custom adapter for preset names
	 * @param row - table row representing a group name
	 */
	public void addRow(TableRow row)
	{
		if(row != null)
			tableRows.add(row);
		else
			Log.e("CAVAddGroupAdapter", "addRow() was given an empty row!");
	}
	
	/**
	 * Does nothing while disabled. Otherwise it unchecks the previous row's radio button, if one
	 * was selected, and checks the new one. toSelect must index a row already added through
	 * addRow.
	 */
	public void setSelectedRow(int toSelect)
	{
		if (isEnabled)
		{
			if(selectedRow >= 0)
				getSelectedRadioButton().setChecked(false);
			this.selectedRow = toSelect;
			getSelectedRadioButton().setChecked(true);
		}
	}

	public RadioButton getSelectedRadioButton()
	{
		return getRadioButton(selectedRow);
	}
	
	public int getSelectedRowIndex()
	{
		return selectedRow;
	}
	
	public RadioButton getRadioButton(int rowIndex)
	{
		return (RadioButton)tableRows.get(rowIndex).findViewById(R.id.radioAddGroup);
	}

	@Override
	public String toString() {
		return "MyAccountsCustomizationAddGroupAdapter [suggestedNames="
				+ suggestedNames + ", tableRows=" + tableRows
				+ ", customNameField=" + customNameField + ", selectedRow="
				+ selectedRow + "]";
	}

	public void setErrorMsgView(TextView errorTempText)
	{
		errorMsg = errorTempText;
	}
}
